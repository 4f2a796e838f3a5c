/*
 * The launcher screen starts MessengerService on each create. While it is between onStart and
 * onStop, it publishes itself through instance(), so SingleSms can append received SMS parts to
 * its text view.
 */
package com.zenvotec.dps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The launcher. It starts MessengerService and shows the SMS parts that SingleSms hands it while
 * it is open.
 */
public class SingleLogin extends Activity {
	/**
	 * Set only from onStart until onStop, so instance() returns null while the screen is not
	 * visible.
	 */
	private static SingleLogin m_instance = null;
	TextView m_tvMessages;

	public static SingleLogin instance() {
		return m_instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singlelogin);
		m_tvMessages = (TextView) findViewById(R.id.tv_messages);
		// Each call reaches MessengerService.onStartCommand: the first builds the job manager and
		// its worker, and later ones call startJob.
		startService(new Intent(this, MessengerService.class));
	}

	@Override
	protected void onStart() {
		super.onStart();
		m_instance = this;
	}

	@Override
	protected void onStop() {
		// The check keeps a newer instance, whose onStart may run before this one's onStop, from
		// being cleared.
		if (m_instance == this)
			m_instance = null;
		super.onStop();
	}

	/**
	 * Callers get this object through instance(), so this only runs on the screen that is visible.
	 */
	public void ReceiveMessage(String sender, String message) {
		m_tvMessages.append(sender + ": " + message + "\n");
	}
}
