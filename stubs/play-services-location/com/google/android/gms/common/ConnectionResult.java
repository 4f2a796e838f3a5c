/*
 * Stand-in for Google Play services' location API (not a copy of it): the device service that it
 * talks to is not on these machines. Only what TrackingService calls, handed on to the platform's
 * LocationManager.
 */
package com.google.android.gms.common;

/**
 * Why connecting failed. Connecting to the platform's LocationManager does not fail, so none is
 * ever made.
 */
public class ConnectionResult {
}
