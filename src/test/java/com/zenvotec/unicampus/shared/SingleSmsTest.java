/*
 * Sends SMS_RECEIVED broadcasts while the login screen is open, with a user and a message sender
 * stored. A broadcast without pdus changes nothing. Two PDU parts show on the screen as two lines
 * and are stored, joined, as one entry in that user's message preferences.
 */
package com.zenvotec.unicampus.shared;

import static com.zenvotec.TestSupport.store;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.zenvotec.TestSupport;
import com.zenvotec.dps.R;
import com.zenvotec.dps.SingleLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleSmsTest {
	static final String HELLO = "00040B915155214365F700004210510103000011C8329BFD0699E5EF36084AAC826832";
	static final String BUS = "00040B915155214365F70000421051010300000FC2FA1C14A683E8E832E81CA69701";

	/**
	 * Turns a hex string into bytes, two hex digits per byte; the length is taken to be even.
	 */
	static byte[] pdu(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return bytes;
	}

	@Test
	public void partsReachTheLoginScreenAndTheJoinedTextIsStored() {
		store("USERNAME", "parent001", "MESSAGE_SENDER", "5551234567");
		SingleLogin login = Robolectric.buildActivity(SingleLogin.class).setup().get();
		// The preferences file is named by the user name followed by Msg_storage.
		SharedPreferences stored = TestSupport.app().getSharedPreferences("parent001Msg_storage", 0);

		TestSupport.app().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
		shadowOf(Looper.getMainLooper()).idle();
		// A broadcast with no pdus extra stores nothing.
		assertEquals(0, stored.getAll().size());

		TestSupport.app().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu(HELLO), pdu(BUS) }));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("+15551234567: Hello from PDU 42\n+15551234567: Bus at the gate\n",
				((TextView) login.findViewById(R.id.tv_messages)).getText().toString());
		assertEquals(1, stored.getAll().size());
		// The stored value is the sender, then ":::", then both parts' texts joined with no
		// separator; the screen instead shows one "sender: text" line per part.
		assertEquals("+15551234567:::Hello from PDU 42Bus at the gate", stored.getAll().values().iterator().next());
	}
}
