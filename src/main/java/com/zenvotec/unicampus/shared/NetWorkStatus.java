package com.zenvotec.unicampus.shared;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is online now. The application constructs it once at its start, which
 * gives it the context to ask ConnectivityManager.
 */
public class NetWorkStatus {
	private static Context m_context;

	public NetWorkStatus(Context context) {
		m_context = context.getApplicationContext();
	}

	public static boolean getNetWorkStatus() {
		ConnectivityManager cm = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
