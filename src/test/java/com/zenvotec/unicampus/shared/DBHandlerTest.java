/*
 * Checks DBHandler's storage in its SQLite file. roundTrip saves one organization and one
 * notification, each with an apostrophe in a value, and reads them back through each getter it
 * calls. It runs once on a fresh file and once on a file created as version 1 that holds only the
 * old organization table, so the handler's upgrade must give the same results.
 */
package com.zenvotec.unicampus.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHandlerTest {

	/**
	 * Builds a map from alternating keys and values; an odd count throws on the missing last
	 * value.
	 */
	static HashMap<String, String> map(String... keysAndValues) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		return map;
	}

	/** Organizations and notifications round-trip through the file, quotes and all. */
	static void roundTrip() {
		DBHandler db = new DBHandler(TestSupport.app());
		assertTrue(db.saveOrganization(map("PartnerID", "2", "UserId", "41", "PartnerName", "St. Mary's North",
				"ismainbranch", "0", "WebSiteHeaderLogo", "logo.png")));
		// getOrganizations is keyed by partner name, so the lookup uses the saved PartnerName and
		// not PartnerID.
		HashMap<String, String> org = db.getOrganizations().get("St. Mary's North");
		assertEquals("2", org.get("PartnerID"));
		assertEquals("logo.png", org.get("WebSiteHeaderLogo"));
		assertEquals("[St. Mary's North]", db.getExistingOrganisations1().toString());

		assertTrue(db.saveNotification(map("UserId", "parent001", "Message", "Fees due on 'Friday'", "Status", "unread",
				"Date", "17 Dec 2026")));
		List<MessagesRow> rows = db.getNotifications("parent001");
		assertEquals(1, rows.size());
		assertEquals("Fees due on 'Friday'", rows.get(0).getMessage());
		assertEquals("unread", rows.get(0).getStatus());
		assertEquals("17 Dec 2026", rows.get(0).getDate());
		// The cursor form must hold the same single row; the test owns the cursor and closes it.
		Cursor cursor = db.getNotifications1("parent001");
		assertEquals(1, cursor.getCount());
		cursor.close();
		// Notifications are filtered by UserId, so a user who saved nothing gets an empty list.
		assertEquals(0, db.getNotifications("someone else").size());
	}

	@Test
	public void organizationsAndNotificationsRoundTrip() {
		roundTrip();
	}

	@Test
	public void aVersion1FileIsUpgraded() {
		File file = TestSupport.app().getDatabasePath("IntenseUnicampus.sqlite");
		file.getParentFile().mkdirs();
		// The old file is written and closed before roundTrip builds DBHandler, so the handler
		// finds version 1 when it opens the file.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("create table ORGANIZATION_DATA ( ID INTEGER PRIMARY KEY AUTOINCREMENT, PARTNER_ID number not null, "
				+ "USER_ID text not null, PARTNER_NAME text not null, IS_MAIN_BRANCH text not null)");
		old.setVersion(1);
		old.close();
		roundTrip();
	}
}
