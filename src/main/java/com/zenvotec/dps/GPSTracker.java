package com.zenvotec.dps;

import android.content.Context;

/**
 * Built by UnicampusJobManager when it starts its worker; nothing reads it yet.
 */
public class GPSTracker {
	public GPSTracker(Context context) {
	}
}
