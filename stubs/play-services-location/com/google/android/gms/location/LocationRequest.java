/*
 * Stand-in for Google Play services' location API (not a copy of it): the device service that it
 * talks to is not on these machines. Only what TrackingService calls.
 */
package com.google.android.gms.location;

/**
 * How often updates are wanted. Updates come from the GPS provider at the interval, whatever the
 * fastest interval and priority.
 */
public class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	long m_lInterval = 3600000;

	public LocationRequest setInterval(long millis) {
		m_lInterval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		return this;
	}

	public LocationRequest setPriority(int priority) {
		return this;
	}
}
