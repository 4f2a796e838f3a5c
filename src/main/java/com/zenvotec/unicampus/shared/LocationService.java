/*
 * Finds the device position and posts it to the given Handler as message 2. The message object is
 * a "latitude, longitude" string, or the stored city name when no fix is known. identifyLocation
 * sets the interval and the mode, then setup registers the network listener. When GPS is
 * available, setup also registers the GPS listener and a 15-second timer that ends in TimeUp. The
 * listeners, TimeUp and removeUpdates share the manager, the timer, the stored fix and the
 * interval, and timer changes are guarded by this object's lock.
 */
package com.zenvotec.unicampus.shared;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class LocationService   {

	private final Handler m_Handler;
	public LocationManager m_LocationManager=null;
	/**
	 * Interval in milliseconds passed to requestLocationUpdates. Only setup reads it, so changes
	 * made in the listeners take effect only when setup runs again.
	 */
	private int m_nChangeTime;
	private int m_nStartTime;
	protected static final String TAG = "Gps Sttatus";
	private Context m_Context;
	/**
	 * True for tracking mode and false for static mode. The constructor starts it at true.
	 */
	private boolean m_bMode;
	/**
	 * A value of 1 adds GPS alongside the network provider. Any other value uses the network
	 * provider only.
	 */
	private int m_nGpsAvail;
	private Timer m_timer;
	/**
	 * Holds the newest last-known fix found by setup, then each network fix in tracking mode.
	 * TimeUp reports it, and the network listener compares new fixes against it.
	 */
	private Location m_NetwrkLocation=null;
	public LocationService(Context context,Handler handler,int GpsAvail) {
		m_bMode=true;
		m_Handler = handler;
		m_Context=context;
		m_nGpsAvail=GpsAvail;
	}
	
	/**
	 * nTime is in seconds, so 10 gives 10000 ms for both the current and the starting interval.
	 * The mode test ignores case, so "Static" selects static mode and any other string selects
	 * tracking.
	 */
	public void identifyLocation(String strMode,int nTime)
	{
		m_nChangeTime=nTime*1000;
		m_nStartTime=nTime*1000;
	
		if(strMode.equalsIgnoreCase("static"))
		{
			m_bMode=false;
			
		}
		else
		{
			m_bMode=true;
		}
		// setup reads the fields set just above. If setup is called before this method, both
		// intervals are still 0.
		setup();
				
	}
	public  void setup() {
		/*
		 * Use the LocationManager class to obtain GPS locations
		 */
		m_LocationManager = (LocationManager) m_Context.getSystemService(Context.LOCATION_SERVICE);
		Location net_loc;
		
		// The GPS path needs the network provider enabled first. Otherwise nothing is registered
		// and only a toast is shown.
		if(m_nGpsAvail==1)
		{
			if(m_LocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			{
				m_LocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, m_nChangeTime, 0,m_locationListenerNetwork);
				net_loc=m_LocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				// If GPS is off here, the network listener stays registered and only the toast
				// follows.
				if(m_LocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
				{
					m_LocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, m_nChangeTime, 0, m_locationListenerGps);
					// Fallback timer: if no GPS fix arrives within 15 s, TimeUp stops GPS and
					// reports the stored fix or the city.
					m_timer= new Timer();
					m_timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							TimeUp();
							
						}
					},15000);
					Location gps_loc=m_LocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					// Keeps the newer of the two cached fixes by getTime. For example, GPS at 1000
					// and network at 900 picks GPS, while equal times pick the network fix.
					if(gps_loc!=null && net_loc!=null)
					{
						if(gps_loc.getTime() > net_loc.getTime())
						m_NetwrkLocation=gps_loc;
						else
						m_NetwrkLocation=net_loc;
						
					}
					else
					{
						if(gps_loc!=null)
						m_NetwrkLocation=gps_loc;
						else if(net_loc!=null)
							m_NetwrkLocation=net_loc;
					
					}
				}
				else
					Toast.makeText(m_Context, "Please Enable Gps and Network Provider", Toast.LENGTH_LONG).show();
			}
			else {
				Toast.makeText(m_Context, "Please Enable Network Provider", Toast.LENGTH_LONG).show();
			}
			
		}
		else {
			// Without GPS, only the network listener is registered, and the cached network fix is
			// seeded when one exists.
			Toast.makeText(m_Context, "using only Network provider updates", Toast.LENGTH_LONG).show();
			if(m_LocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			{
			m_LocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, m_nChangeTime, 0, m_locationListenerNetwork);
			net_loc=m_LocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if(net_loc!=null)
			m_NetwrkLocation=net_loc;
	
			}
			else {
				Toast.makeText(m_Context, "Please Enable Network Provider", Toast.LENGTH_LONG).show();
			}
			
		}

	}
	/*
	 * Stops GPS updates and reports the last known location,
	 * or the stored city when no location is known
	 */
	public synchronized void TimeUp() {
		// Runs on the Timer's own thread, not the UI thread, so it shares this object's lock with
		// the listeners and removeUpdates. Cancelling the timer from inside its own task is
		// allowed. After removeUpdates it reports nothing.
		if(m_LocationManager==null)
			return;
		m_LocationManager.removeUpdates(m_locationListenerGps);
		if(m_timer!=null)
		{
			m_timer.cancel();
			m_timer=null;
		}
		// Restores the starting interval, which the network listener may have raised while fixes
		// repeated.
		m_nChangeTime=m_nStartTime;
		if(m_NetwrkLocation!=null)
		{
			// Sends the stored fix, for example "12.5, 77.25".
			Message.obtain(m_Handler, 2, m_NetwrkLocation.getLatitude() + ", " + m_NetwrkLocation.getLongitude()).sendToTarget();
		}
		else {
			// Falls back to the "CITY" entry of the "AppSettings" preferences, or the literal
			// default when that entry is unset.
			String strcity					= m_Context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).getString("CITY", "hyderabad");
			Message.obtain(m_Handler, 2, strcity).sendToTarget();
		}
	}
	/*
	 * Event Listener for handling GPS Updates
	 */
	public final LocationListener m_locationListenerGps = new LocationListener() {
		// The first GPS fix is reported at once. Removing this listener means each GPS request
		// yields one fix. Static mode also drops network updates.
		public void onLocationChanged(Location location) {
			Toast.makeText(m_Context, "In GPS : Update from Gps", Toast.LENGTH_LONG).show();
			m_LocationManager.removeUpdates(m_locationListenerGps);
			if(!m_bMode)
			{
			m_LocationManager.removeUpdates(m_locationListenerNetwork);
			}
			// Lock needed because TimeUp touches m_timer from the timer thread.
			synchronized (LocationService.this) {
			 if(m_timer!=null)
			{
				m_timer.cancel();
				m_timer=null;
			}
			}
			 m_nChangeTime=m_nStartTime;
			// The GPS fix is posted but not stored in m_NetwrkLocation.
			Message.obtain(m_Handler, 2, location.getLatitude() + ", " + location.getLongitude()).sendToTarget();
		}

		public void onProviderDisabled(String provider) { }
		public void onProviderEnabled(String provider) { }

		// Shows a toast for each of the three status codes; other codes are ignored.
		public void onStatusChanged(String provider, int status, Bundle extras) {
			switch (status) {
			case LocationProvider.OUT_OF_SERVICE:
				Toast.makeText(m_Context, "Status Changed: Out of Service",Toast.LENGTH_LONG).show();

				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				Toast.makeText(m_Context, "Status Changed: Temporarily Unavailable",Toast.LENGTH_LONG).show();
				break;
			case LocationProvider.AVAILABLE:
				Log.e("", "Status Changed: Available");
				Toast.makeText(m_Context, "Status Changed: Available",Toast.LENGTH_LONG).show();
				break;
			}
		}

	};

	
	public final LocationListener m_locationListenerNetwork = new LocationListener() {
		
		public void onLocationChanged(Location location) {
			if(m_bMode)
			{
				//New location is available based on the previous location & current
				if(m_NetwrkLocation!=null)
				{
					//previous location is equal to current location
					if(m_NetwrkLocation.getLatitude()==location.getLatitude() && m_NetwrkLocation.getLongitude()==location.getLongitude())
					{
						if(m_nChangeTime<30000)
						{
						//increase the time by 5 sec
						m_nChangeTime=m_nChangeTime+5000;
						Toast.makeText(m_Context, "In Network : Changed time"+m_nChangeTime, Toast.LENGTH_LONG).show();
						}
						else {
							Toast.makeText(m_Context, "time more than 30 sec", Toast.LENGTH_LONG).show();
						}
					
					}
					else {
						//update the gps on to network
						if(m_nGpsAvail==1)
						{
						m_LocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, m_locationListenerGps);
						synchronized (LocationService.this) {
						if(m_timer==null)
						{
							m_timer= new Timer();
							m_timer.schedule(new TimerTask() {
								@Override
								public void run() {
									TimeUp();
									
								}
							},20000);
						}
						}
						}
						else {
							// Without GPS, the moved network fix is reported directly and the
							// interval resets.
							Message.obtain(m_Handler, 2, location.getLatitude() + ", " + location.getLongitude()).sendToTarget();
							Toast.makeText(m_Context, "Using only Network provider Updates", Toast.LENGTH_LONG).show();
							m_nChangeTime=m_nStartTime;
						}
					}
				}
				else {
					// The first network fix with nothing stored is reported straight away, and the
					// GPS listener and its fallback timer are dropped.
					Message.obtain(m_Handler, 2, location.getLatitude() + ", " + location.getLongitude()).sendToTarget();
					m_LocationManager.removeUpdates(m_locationListenerGps);
					synchronized (LocationService.this) {
						if(m_timer!=null)
						{
							m_timer.cancel();
							m_timer=null;
						}
					}
				}
			// Stored in tracking mode only, as the base for the next comparison and for TimeUp.
			m_NetwrkLocation=location;
			}
			else {
				// Static mode reports once and removes both listeners and the fallback timer.
				Message.obtain(m_Handler, 2, location.getLatitude() + ", " + location.getLongitude()).sendToTarget();
				// Grows the interval by 10 s, which takes effect only if setup runs again.
				m_nChangeTime=m_nChangeTime+10000;
				m_LocationManager.removeUpdates(m_locationListenerNetwork);
				m_LocationManager.removeUpdates(m_locationListenerGps);
				synchronized (LocationService.this) {
					if(m_timer!=null)
					{
						m_timer.cancel();
						m_timer=null;
					}
				}
				Toast.makeText(m_Context, "In static", Toast.LENGTH_LONG).show();
			}
		}

		public void onProviderDisabled(String provider) { }
		public void onProviderEnabled(String provider) { }

		public void onStatusChanged(String provider, int status, Bundle extras) {
			// Every status change of the network provider shows the same toast.
			Toast.makeText(m_Context, "Unable to fetch Network location",Toast.LENGTH_LONG).show();
		}
	};
	
	/*
	 * Stops the timer and all location updates
	 */
	public synchronized void removeUpdates() {
		if(m_LocationManager != null) {
			if(m_timer!=null)
				m_timer.cancel();
			m_LocationManager.removeUpdates(m_locationListenerNetwork);
			m_LocationManager.removeUpdates(m_locationListenerGps);
			
			m_LocationManager = null;
		}
	}
}
