/*
 * Checks that displayMessage broadcasts its text under the display action, that a receiver
 * registered in-app gets it, and that the broadcast is limited to this package.
 */
package com.zenvotec.unicampus.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.zenvotec.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilitiesTest {

	@Test
	public void displayMessageReachesItsReceivers() {
		final StringBuilder got = new StringBuilder();
		TestSupport.app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.append(intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
			}
		}, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION), Context.RECEIVER_NOT_EXPORTED);
		CommonUtilities.displayMessage(TestSupport.app(), "School closes early today");
		// Broadcasts are delivered on the main looper, so it is idled before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("School closes early today", got.toString());
		// only this app may receive it
		assertEquals(TestSupport.app().getPackageName(), shadowOf(TestSupport.app()).getBroadcastIntents().get(0).getPackage());
	}
}
