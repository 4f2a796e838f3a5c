/*
 * Stand-in for Google Play services' location API (not a copy of it): the device service that it
 * talks to is not on these machines. Only what TrackingService calls.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
