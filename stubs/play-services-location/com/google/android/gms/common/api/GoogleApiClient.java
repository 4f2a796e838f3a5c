/*
 * Stand-in for Google Play services' location API (not a copy of it): the device service that it
 * talks to is not on these machines. Only what TrackingService calls, handed on to the platform's
 * LocationManager.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/**
 * A client of the location service. connect() reports onConnected on the main thread.
 */
public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final Context m_context;
	private final ConnectionCallbacks m_callbacks;
	private boolean m_bConnected = false;

	GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
		m_context = context;
		m_callbacks = callbacks;
	}

	public Context getContext() {
		return m_context;
	}

	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				m_bConnected = true;
				if (m_callbacks != null)
					m_callbacks.onConnected(null);
			}
		});
	}

	public void disconnect() {
		m_bConnected = false;
	}

	public boolean isConnected() {
		return m_bConnected;
	}

	public static class Builder {
		private final Context m_context;
		private ConnectionCallbacks m_callbacks;

		public Builder(Context context) {
			m_context = context;
		}

		public Builder addApi(Object api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			m_callbacks = callbacks;
			return this;
		}

		/**
		 * Connecting to the platform's LocationManager does not fail, so the listener is not kept.
		 */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(m_context, m_callbacks);
		}
	}
}
