/*
 * The driver's screen starts TrackingService when it is created. Between onResume and onPause it
 * listens for "loc_points" broadcasts and writes each fix's latitude and longitude as "lat, lon"
 * into its text view.
 */
package com.zenvotec.transport;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvotec.dps.R;

/**
 * The driver's screen: starts TrackingService and, while shown, shows each fix that the service
 * broadcasts as "loc_points".
 */
public class TransportDriver extends Activity {
	/**
	 * True only while the screen is resumed; other code can read it to tell whether the driver
	 * screen is in front.
	 */
	public static boolean islive = false;
	TextView m_tvLocation;

	private final BroadcastReceiver m_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0, so a broadcast without coordinates shows "0.0, 0.0".
			m_tvLocation.setText(intent.getDoubleExtra("latti", 0) + ", " + intent.getDoubleExtra("longi", 0));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transport_driver);
		m_tvLocation = (TextView) findViewById(R.id.tv_location);
		startService(new Intent(this, TrackingService.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		islive = true;
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. Registering here and
		// unregistering in onPause keeps the pair balanced, so no fix arrives while the screen is
		// paused.
		registerReceiver(m_receiver, new IntentFilter("loc_points"), Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onPause() {
		islive = false;
		unregisterReceiver(m_receiver);
		super.onPause();
	}
}
