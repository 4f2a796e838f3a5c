/*
 * Stand-in for Google Play services' location API (not a copy of it): the device service that it
 * talks to is not on these machines. Only what TrackingService calls.
 */
package com.google.android.gms.location;

/**
 * How often updates are wanted. Updates come from the GPS provider whatever the priority.
 */
public class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	long m_lInterval = 3600000;
	long m_lFastestInterval = 600000;
	int m_nPriority = PRIORITY_HIGH_ACCURACY;

	public LocationRequest setInterval(long millis) {
		m_lInterval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		m_lFastestInterval = millis;
		return this;
	}

	public LocationRequest setPriority(int priority) {
		m_nPriority = priority;
		return this;
	}
}
