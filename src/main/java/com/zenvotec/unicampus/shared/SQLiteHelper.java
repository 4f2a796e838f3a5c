/*
 * Creates and upgrades the local SQLite file holding an organization table and a notification
 * table. onCreate builds both tables at version 3. onUpgrade applies each missing step by
 * comparing versions.
 */
package com.zenvotec.unicampus.shared;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes the framework call onUpgrade with the version stored on the
	 * device.
	 */
	private static final int DATABASE_VERSION = 3;
	private static final String DATABASE_NAME = "IntenseUnicampus.sqlite";
	public static final String TABLE_ORGANIZATION_DATA = "ORGANIZATION_DATA";
	/**
	 * "if not exists" lets the same statement run safely from both onCreate and onUpgrade.
	 */
	private static final String TABLE_ORGANIZATION_CREATE =	"create table if not exists "+TABLE_ORGANIZATION_DATA+
															" ( ID INTEGER PRIMARY KEY AUTOINCREMENT, "+
															"PARTNER_ID number not null, "+
															"USER_ID text not null, "+
															"PARTNER_NAME text not null, "+
															"IS_MAIN_BRANCH text not null, "+
															"SCHOOL_IMAGE text"+
															");";
	
	// CLASS_DATA Table
	public static final String TABLE_CLASS_DATA = "TABLE_CLASS_DATA";
		
	// Notification table name
	public static final String TABLE_NOTIFICATION_DATA = "TABLE_NOTIFICATION_DATA";
		private static final String TABLE_NOTIFICATION_CREATE = "create table if not exists "+TABLE_NOTIFICATION_DATA+
																" ( ID INTEGER PRIMARY KEY AUTOINCREMENT, "+
																"USER_ID text not null, "+
																"MESSAGE number not null, "+
																"STATUS text not null, "+
																"DATE text"+
																");";
	
	public SQLiteHelper (Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(TABLE_ORGANIZATION_CREATE);
		database.execSQL(TABLE_NOTIFICATION_CREATE);
	}

	/**
	 * From version 1, the upgrade adds SCHOOL_IMAGE and then creates the notification table. From
	 * version 2, it only creates the notification table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

		// apply every step between the old and the new version
		if (oldVersion < 2) {
			String strSql = "ALTER TABLE ORGANIZATION_DATA ADD COLUMN SCHOOL_IMAGE text;";
			database.execSQL(strSql);
		}
		if (oldVersion < 3 && newVersion >= 3) {
		database.execSQL(TABLE_NOTIFICATION_CREATE);
		}
	}	
}
