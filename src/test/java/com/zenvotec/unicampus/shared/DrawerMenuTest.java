/*
 * Drives the side menu of the FeeDetails screen under Robolectric, with the device offline and a
 * logged-in user's settings stored. The tests check that the drawer opens and closes, that Back
 * closes an open drawer before anything else, and that menu items start the mapped screen with the
 * MODULE value. They also check both logout confirmations, and that AlertClass shows a generic
 * text in place of a host-resolution error.
 */
package com.zenvotec.unicampus.shared;

import static com.zenvotec.TestSupport.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.TestSupport;
import com.zenvotec.dps.CCESchedule;
import com.zenvotec.dps.FeeDetails;
import com.zenvotec.dps.R;
import com.zenvotec.dps.SingleLogin;
import com.zenvotec.unicampus.fee.FeeModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {

	/**
	 * Runs before each test, so every screen opens with no network and with parent001's module
	 * list; the modules key carries the same user name as USERNAME.
	 */
	@Before
	public void offline() {
		TestSupport.offline();
		store("USERNAME", "parent001", "parent001_MODULES", "Alerts:Fee Details:Examination:Events:Fee Management",
				"BOARD_TYPE", "CBSE", "IS_LOGIN", "true");
	}

	/**
	 * MODULE is stored as a string setting before the activity is built; the started intents carry
	 * it as an int extra, so "11" arrives as 11.
	 */
	static FeeDetails open(String module) {
		store("MODULE", module);
		return Robolectric.buildActivity(FeeDetails.class).setup().get();
	}

	/**
	 * Visibility is read from the list's parent because that is the view shown and hidden as a
	 * whole.
	 */
	static boolean drawerShown(FeeDetails fd) {
		View list = fd.findViewById(R.id.list1);
		return ((View) list.getParent()).getVisibility() == View.VISIBLE;
	}

	/** Taps the menu item with this text, as the list would. */
	static void tap(FeeDetails fd, String text) {
		ListView list = (ListView) fd.findViewById(R.id.list1);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows are matched by their tag, not their shown text, and the click passes the row's
			// position as both position and id.
			if (text.equals(row.getTag())) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	@Test
	public void menuOpensTheMappedScreensAndBackClosesTheDrawerFirst() {
		FeeDetails fd = open("0");
		assertFalse(drawerShown(fd));
		fd.findViewById(R.id.menu).performClick();
		assertTrue(drawerShown(fd));

		// Tapping the screen that is already open only closes the drawer and starts nothing.
		tap(fd, "Fee Details");
		assertFalse(drawerShown(fd));
		assertNull(shadowOf(fd).getNextStartedActivity());

		fd.findViewById(R.id.menu).performClick();
		// With the drawer open, Back closes the drawer and leaves the activity running.
		fd.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(drawerShown(fd));
		assertFalse(fd.isFinishing());

		tap(fd, "Examination");
		Intent started = shadowOf(fd).getNextStartedActivity();
		assertEquals(CCESchedule.class.getName(), started.getComponent().getClassName());
		// The extra keeps the module of the screen that sent it, and that screen finishes once the
		// other starts.
		assertEquals(0, started.getIntExtra("MODULE", -1));
		assertTrue(fd.isFinishing());

		FeeDetails admin = open("11");
		tap(admin, "Fee Management");
		started = shadowOf(admin).getNextStartedActivity();
		assertEquals(FeeModule.class.getName(), started.getComponent().getClassName());
		assertEquals(11, started.getIntExtra("MODULE", -1));
	}

	@Test
	public void logoutAsksAndYesLogsOut() {
		FeeDetails fd = open("0");
		tap(fd, "Logout");
		Dialog asked = ShadowDialog.getLatestDialog();
		assertEquals("Do you want to logout?", ((TextView) asked.findViewById(R.id.textView1)).getText().toString());
		// textView2 dismisses without logging out; textView3 in the second pass confirms and sets
		// IS_LOGIN to false.
		asked.findViewById(R.id.textView2).performClick();
		assertFalse(asked.isShowing());
		assertEquals("true", TestSupport.settings().getAppSetting("IS_LOGIN"));
		assertFalse(fd.isFinishing());

		tap(fd, "Logout");
		ShadowDialog.getLatestDialog().findViewById(R.id.textView3).performClick();
		assertEquals("false", TestSupport.settings().getAppSetting("IS_LOGIN"));
		assertTrue(fd.isFinishing());

		// the AlertDialog form reopens the login screen
		store("IS_LOGIN", "true");
		FeeDetails other = open("0");
		// logoutAlert shows a standard AlertDialog. Its positive button logs out, and SingleLogin
		// is started only after the main looper runs.
		new ClickItemListener(other, false, null).logoutAlert();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("false", TestSupport.settings().getAppSetting("IS_LOGIN"));
		assertEquals(SingleLogin.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void showAlertHidesNetworkErrorsAndOkClosesIt() {
		FeeDetails fd = open("0");
		AlertClass alert = new AlertClass(fd);
		// The message names a host that cannot be resolved, so the dialog shows the generic server
		// text instead; getAlertShowing follows whether the dialog is up.
		alert.showAlert("Alert", "Unable to resolve host \"mservice.example\"");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Server Problem! try later", ((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
		assertTrue(alert.getAlertShowing());
		dialog.findViewById(R.id.textView2).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(alert.getAlertShowing());
	}
}
