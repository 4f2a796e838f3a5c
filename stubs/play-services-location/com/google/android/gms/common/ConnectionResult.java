/*
 * Stand-in for Google Play services' location API (not a copy of it): the device service that it
 * talks to is not on these machines. Only what TrackingService calls, handed on to the platform's
 * LocationManager.
 */
package com.google.android.gms.common;

/**
 * Why connecting failed.
 */
public class ConnectionResult {
	private final int m_nErrorCode;

	public ConnectionResult(int errorCode) {
		m_nErrorCode = errorCode;
	}

	public int getErrorCode() {
		return m_nErrorCode;
	}
}
