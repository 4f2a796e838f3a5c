/*
 * Stores and reads organization and notification rows in a local SQLite database through
 * SQLiteHelper. Each public method opens its own writable connection, does one insert or query,
 * and closes the helper before returning, so calls are independent and need no set-up by the
 * caller. Inserts report success as a boolean, and reads return empty collections when the
 * database cannot be opened or the query fails. getNotifications1 leaves the connection open and
 * hands back the live cursor.
 */
package com.zenvotec.unicampus.shared;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DBHandler{

	/**
	 * Assigned only by open and valid only until close; every method below opens and closes it
	 * around its own work.
	 */
	private SQLiteDatabase database;
	private final SQLiteHelper dbHelper;
	Context m_context;

	public DBHandler(Context context) {
		m_context = context;
		dbHelper = new SQLiteHelper(context);
	}

	
	/**
	 * Any failure to get a writable database is logged and returned as false rather than thrown.
	 */
	public boolean open() throws SQLException {
		 boolean bSuccess = true;
		 try 
		 {
			 database = dbHelper.getWritableDatabase();
		 }
		 catch (Exception e)
		 {
			 bSuccess = false;
			 Log.e("ERROR", e.toString());
		 }
		 return bSuccess;
	 }

	public void close() {
		dbHelper.close();
	}
	
	/**
	 * A null or empty map returns false without touching the database; a missing key binds NULL
	 * for that column.
	 */
	public boolean saveOrganization(HashMap<String, String> hshMap)
	{
		boolean bSuccess = false;
		if(hshMap != null && hshMap.size() > 0)
		{
			String strPID = hshMap.get("PartnerID");
			String strUID = hshMap.get("UserId");
			String strPName = hshMap.get("PartnerName");
			String strIsMain = hshMap.get("ismainbranch");
			String strSchoolImage = hshMap.get("WebSiteHeaderLogo");
		
			bSuccess = open();

			if(bSuccess)
			{
				try 
				{
					StringBuilder stbInst = new StringBuilder();
					stbInst.append("INSERT INTO ");
					stbInst.append("ORGANIZATION_DATA");
					stbInst.append(" (");
					stbInst.append("PARTNER_ID");
					stbInst.append(", ");
					stbInst.append("USER_ID");
					stbInst.append(", ");
					stbInst.append("PARTNER_NAME");
					stbInst.append(", ");
					stbInst.append("IS_MAIN_BRANCH");
					stbInst.append(", ");
					stbInst.append("SCHOOL_IMAGE");
					stbInst.append(") VALUES (?, ?, ?, ?, ?)");

					String strInst = stbInst.toString();

					// values are bound, not concatenated, so quotes in names are kept intact
					database.execSQL(strInst, new Object[]{strPID, strUID, strPName, strIsMain, strSchoolImage});
				}
				catch (Exception e) 
				{
					Log.e("ERROR", e.toString());
					bSuccess = false;
				}
			}
			// close runs even when open failed, so the helper is released on every path.
			close();
		}
		return bSuccess;
	}

	/**
	 * Rows are keyed by PARTNER_NAME, so two rows with the same name collapse into one, and the
	 * row read later wins.
	 */
	public HashMap<String, HashMap<String, String>> getOrganizations()
	{
		HashMap<String, HashMap<String,String>> hshItems = new HashMap<String, HashMap<String,String>>();
		boolean bSuccess = open();
		if(bSuccess)
		{
			try 
			{
				Cursor cursor = database.rawQuery("select * from ORGANIZATION_DATA", null);
				
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) 
				{
					HashMap<String, String> hshItem = new HashMap<String, String>();

					// Columns are read by position starting at index 1, so the table's column
					// order must match; "" + turns a NULL text column into the string "null".
					hshItem.put("PartnerID", "" + cursor.getInt(1));
					hshItem.put("UserId", "" + cursor.getInt(2));
					hshItem.put("PartnerName", "" + cursor.getString(3));
					hshItem.put("ismainbranch", "" + cursor.getString(4));
					hshItem.put("WebSiteHeaderLogo", "" + cursor.getString(5));

					hshItems.put(cursor.getString(3), hshItem);
					cursor.moveToNext();
				}
				// make sure to close the cursor
				cursor.close();
			} catch (Exception e) {
				Log.e("ERROR", e.toString());
			}
		}
		close();
		return hshItems;
	}

	/**
	 * Returns every PARTNER_NAME in query order, duplicates included, or an empty list on failure.
	 */
	public List<String> getExistingOrganisations1()
	{
		List<String> lsRecords = new ArrayList<String>();
		boolean bSuccess = open();
		if(bSuccess)
		{
			try 
			{
				Cursor cursor = database.rawQuery("select PARTNER_NAME from ORGANIZATION_DATA", null);
				
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) 
				{
					lsRecords.add(cursor.getString(0));
					cursor.moveToNext();
				}
				// make sure to close the cursor
				cursor.close();
			} catch (Exception e)
			{
				Log.e("ERROR", e.toString());
			}
		}
		close();
		return lsRecords;
	}
	
	/**
	 * Works like saveOrganization: an empty or null map returns false, and the connection is
	 * always closed.
	 */
	public boolean saveNotification(HashMap<String, String> hshMap)
	{
		boolean bSuccess = false;
		if(hshMap != null && hshMap.size() > 0)
		{
			String strUID = hshMap.get("UserId");
			String strMessage = hshMap.get("Message");
			String strStatus = hshMap.get("Status");
			String strDate = hshMap.get("Date");

			bSuccess = open();
			
			if(bSuccess)
			{
				try 
				{
					StringBuilder stbInst = new StringBuilder();
					stbInst.append("INSERT INTO ");
					stbInst.append("TABLE_NOTIFICATION_DATA");
					stbInst.append(" (");
					stbInst.append("USER_ID");
					stbInst.append(", ");
					stbInst.append("MESSAGE");
					stbInst.append(", ");
					stbInst.append("STATUS");
					stbInst.append(", ");
					stbInst.append("DATE");
					stbInst.append(") VALUES (?, ?, ?, ?)");

					String strInst = stbInst.toString();

					database.execSQL(strInst, new Object[]{strUID, strMessage, strStatus, strDate});
				}
				catch (Exception e)
				{
					Log.e("ERROR", e.toString());
					bSuccess = false;
				}
			}
			close();
		}
		return bSuccess;
	}

	/**
	 * Builds one MessagesRow per matching row with the fixed sender "Unicampus", reading columns
	 * by position; failures yield the rows read so far.
	 */
	public List<MessagesRow> getNotifications(String strUserId)
	{
		List<MessagesRow> lsRecords = new ArrayList<MessagesRow>();
		boolean bSuccess = open();
		if(bSuccess)
		{
			try 
			{
				// String.valueOf turns a null id into the text "null", so a null id matches only
				// rows stored with that text.
				Cursor cursor = database.rawQuery("select * from TABLE_NOTIFICATION_DATA where USER_ID = ?", new String[]{String.valueOf(strUserId)});

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) 
				{
					MessagesRow msgRow = new MessagesRow(cursor.getString(1), cursor.getString(3), "Unicampus", cursor.getString(2), cursor.getString(4));
					lsRecords.add(msgRow);
					cursor.moveToNext();
				}
				// make sure to close the cursor
				cursor.close();
			} catch (Exception e)
			{
				Log.e("ERROR", e.toString());
			}
		}
		close();
		return lsRecords;
	}

	/**
	 * On success the caller owns the cursor and must close it, then call close() to release the
	 * connection.
	 */
	public Cursor getNotifications1(String strUserId)
	{
		Cursor cursor = null;
		boolean bSuccess = open();
		if(bSuccess)
		{
			try
			{
				// the database stays open so the caller can read the returned cursor
				return database.rawQuery("select * from TABLE_NOTIFICATION_DATA where USER_ID = ?", new String[]{String.valueOf(strUserId)});
			}
			catch (Exception e)
			{
				Log.e("ERROR", e.toString());
			}
		}
		// Reached only when open or the query failed, so null is returned with the helper closed.
		close();
		return cursor;
	}
}
