/*
 * Runs as a sticky background service that gets high-accuracy fixes every ten seconds from the
 * fused location provider and checks each fix against route stops stored as JSON in the "locatons"
 * shared preferences. When a stored stop is within 100 m and the static isCalling flag is clear,
 * it sets the flag and starts a TransportTask that requests a notification for the next stop on
 * the route. TransportTask then marks the matched stop as sent and clears the flag. Each fix is
 * also broadcast while TransportDriver.islive is set, and is posted as the vehicle's current
 * location whenever a route id is stored. Updates start only after the client connects.
 */
package com.zenvotec.transport;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.zenvotec.unicampus.shared.AppSettings;
import com.zenvotec.unicampus.shared.AuditLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackingService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, ResponseListner {
	private static final String LOGSERVICE = "#######";
	private GoogleApiClient mGoogleApiClient;
	private LocationRequest mLocationRequest;
	double latti = 0.0, longi = 0.0;
	private final int TIME_INTERVAL = 10000; // location update interval in milliseconds
	static boolean isservicecalled=false;

	long service_hit_time = 0;

	String VehicleId = "", LocationId = "";

	AppSettings m_appSettings;
	/**
	 * Static, so every instance shares one list, including the instances passed to TransportTask
	 * as listeners.
	 */
	public static List<locationsDto> loc_list;
	public static boolean isCalling=false;


	public TrackingService() {
		// The list is created only once, so later constructions keep its contents.
		if(loc_list==null){

			loc_list=new ArrayList<locationsDto>();
		}
	}

	@Override
	public void onCreate()  {
		super.onCreate();

		buildGoogleApiClient();
		Log.i(LOGSERVICE, "onCreate");
		m_appSettings = new AppSettings(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(LOGSERVICE, "onStartCommand");
		
		
		// onStartCommand can run many times, so connect only when not already connected.
		if (!mGoogleApiClient.isConnected()) {
			
			mGoogleApiClient.connect();
		}
		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(LOGSERVICE, "onDestroy - Estou sendo destruido ");
		// Updates are removed before disconnecting, and only while connected, because the fused
		// API needs a connected client.
		if (mGoogleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		Log.i(LOGSERVICE, "onConnected" + bundle);
		 // The last known fix is only logged; it is not matched against stops.
		 Location l = LocationServices.FusedLocationApi.getLastLocation( mGoogleApiClient);
		 
		 if (l != null) {
			 
	        	 Log.i(LOGSERVICE, "lat " + l.getLatitude());
				 Log.i(LOGSERVICE, "lng " + l.getLongitude());
	       }
		 
		 // Updates are requested here because requestLocationUpdates needs a connected client.
		 startLocationUpdate();
	}

	@Override
	public void onConnectionSuspended(int i) {
		Log.i(LOGSERVICE, "onConnectionSuspended " + i);
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.i(LOGSERVICE, "lat " + location.getLatitude());
		Log.i(LOGSERVICE, "lng " + location.getLongitude());
		latti = location.getLatitude();
		longi = location.getLongitude();
		
		if(TransportDriver.islive)
		{
			Intent in=new Intent("loc_points");
			in.putExtra("latti",latti);
			in.putExtra("longi",longi);
			sendBroadcast(in);
		}
		
		// The preference file name must match the one TransportTask rewrites, or stops marked as
		// sent would never be seen here.
		SharedPreferences sp = getSharedPreferences("locatons", MODE_PRIVATE);
		String StrResult =	sp.getString("locations", "");
		String m_strRouteId =	sp.getString("m_strRouteId", "");
		VehicleId =	sp.getString("VehicleId", "");
		isservicecalled=sp.getBoolean("isservicecalled", false);

		try {

			// The list is rebuilt from preferences on every fix so that ids rewritten to "-1"
			// after a reply take effect at once.
			if(isservicecalled && StrResult.length()>0){

				if(loc_list!=null)
					loc_list.clear();


				// Expects {"Table":[{LocationLatitude, LocationLongitude, LocationId}, ...]}. A
				// missing key throws JSONException, which ends the matching but still lets the
				// current location be posted below.
				JSONObject job=new JSONObject(StrResult);
				JSONArray jArr=job.getJSONArray("Table");

				for (int i = 0; i < jArr.length(); i++) {

					JSONObject jj=jArr.getJSONObject(i);
					locationsDto dto=new locationsDto();
					dto.setLattitude(jj.getDouble("LocationLatitude"));
						dto.setLongitude(jj.getDouble("LocationLongitude"));
					dto.setLocationId(jj.getString("LocationId"));
					System.out.println("LocationId : " + jj.getString("LocationId"));
					dto.setRouteId(m_strRouteId);
					loc_list.add(dto);
				}


				for (int j=0;j<loc_list.size();j++){

					locationsDto loc_dto=loc_list.get(j);

					// your pickup points latlng
					double pic_latti = loc_dto.getLattitude();
					double pic_longi = loc_dto.getLongitude();

					// currunt lat long  here   device current location
					float [] results = new float[1];
					// distanceBetween writes the distance in metres into results[0].
					Location.distanceBetween(pic_latti,pic_longi,latti,longi, results);
					float distanceInMeters = results[0];
					// The test is strict: 99.9 m matches and 100.0 m does not.
					boolean isWithin100m = distanceInMeters < 100;


					Log.i(LOGSERVICE, "distance " + (int) distanceInMeters + "  points distance ");

					if (isWithin100m) 
					{
						if(isCalling==false){

							 LocationId=loc_dto.getLocationId();

							// "-1" marks a stop that was already notified.
							if(LocationId!=null && !LocationId.equals("-1")){
								// The last stop has no following stop, so reaching it sends
								// nothing.
								if(j<loc_list.size()-1){

									// notify for the next location on the route
									String loc_id=loc_list.get(j+1).getLocationId();
									System.out.println("LocationId : abc :" + LocationId);


									// map.toString() becomes the request body, in the form
									// {RouteId=..., LocationId=...}, with HashMap's key order.
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("RouteId", loc_dto.getRouteId());
									map.put("LocationId", loc_id);
									map.put("PartnerID", m_appSettings.getAppSetting("PartnerID"));
									map.put("AcademicYearID", m_appSettings.getAppSetting("AcademicYearID"));

									String url = m_appSettings.getAppSetting("SettingURL") + "SendNotificationByLocation/?";


									Log.i(LOGSERVICE, "location " + location + " in 100m miters range  ");
									AuditLog.AuditLogWriter("Location updated", ":Tracking service", ":Location Matched  distance: " + distanceInMeters, ": updated Device locations :" + latti + "  " + longi + "pickup points:" + pic_latti + "  "
											+ pic_longi +  "  l_id"+LocationId);

									// Setting the flag before starting the task makes later stops
									// in this loop, and later fixes, fall into the isCalling
									// branch until a reply clears it.
									isCalling=true;
									// The matched stop's id, not the next one, goes to the task,
									// which uses it to mark that stop as sent.
									new TransportTask(this, 111, map.toString(), new TrackingService(), LocationId).execute(url);


								}
							}

							else {
								AuditLog.AuditLogWriter("Location updated", ":Tracking service", ":Location Matched  and already sent location id: " + distanceInMeters, ": updated Device locations :" + latti + "  " + longi + "pichup points:" + pic_latti + "  "
										+ pic_longi );

							}

						}

						else {


							Log.i(LOGSERVICE, "lat " + latti + " not in 100m miters range  ");
							AuditLog.AuditLogWriter("Location updated", ":Tracking service", ":Location Matched but iscalling =true distance: " + distanceInMeters, ": updated Device locations :" + latti + "  " + longi + "pichup points:" + pic_latti + "  "
									+ pic_longi +  "  l_id"+loc_dto.getLocationId());
						}

					} 
					else 
					{
						Log.i(LOGSERVICE, "lat " + latti + " not in 100m miters range  ");
						AuditLog.AuditLogWriter("Location updated", ":Tracking service", ":Location not Matched  distance: " + distanceInMeters, ": updated Device locations :" + latti + "  " + longi + "pichup points:" + pic_latti + "  "
								+ pic_longi +  "  l_id"+loc_dto.getLocationId());
					}

				}

			}

			else {

				Log.i(LOGSERVICE, "lat " + latti + " service not yet called    ");


				AuditLog.AuditLogWriter(m_appSettings.getAppSetting("USERNAME"), ":TrackingService", ":location points and ids not loaded : ", ": Location Updated : " + location);
			}



		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs on every fix, even when the stop list failed to load. The request is made only when
		// m_strRouteId is non-empty.
		AddUpdateCurrentLocation(VehicleId, m_strRouteId, "" + latti, "" + longi);
	}

	

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

		Log.i(LOGSERVICE, "onConnectionFailed ");
		
	}
	
	private void initLocationRequest() {
		mLocationRequest = new LocationRequest();
		
		// Interval and fastest interval are both 10000 ms, so fixes should not arrive more often
		// than every ten seconds.
		mLocationRequest.setInterval(TIME_INTERVAL);
		mLocationRequest.setFastestInterval(TIME_INTERVAL);
		
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		

	}

	private void startLocationUpdate() {
		initLocationRequest();
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
	}
	
	
	/**
	 * Stops updates but leaves the client connected, unlike onDestroy.
	 */
	private void stopLocationUpdate(){
		LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
	}

	protected synchronized void buildGoogleApiClient() {

		// The client is only built here; connect() is called from onStartCommand.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addOnConnectionFailedListener(this)
				.addConnectionCallbacks(this).addApi(LocationServices.API)
				.build();
	}
	
	 public double round(double d, int decimalPlace) {

	        // BigDecimal(double) keeps the exact binary value before HALF_UP rounding, so
	        // round(1.25, 1) gives 1.3.
	        BigDecimal bd = new BigDecimal(d);
	        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
	        return bd.doubleValue();
	    }
	 
	    private double distance(double lat1, double lon1, double lat2, double lon2) {
	        double theta = lon1 - lon2;
	        // Spherical law of cosines gives the cosine of the central angle between the two
	        // points.
	        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
	        dist = Math.acos(dist);
	        dist = rad2deg(dist);
	        // Degrees of arc times 60 give nautical miles, and times 1.1515 give roughly statute
	        // miles.
	        dist = dist * 60 * 1.1515;
	        	
	        return (dist);
	    }

	    private double deg2rad(double deg) {
	        return (deg * Math.PI / 180.0);
	    }

	    private double rad2deg(double rad) {
	        return (rad * 180.0 / Math.PI);
	    }
	 
	 

	@Override
	public void onTaskComplete(String response, int ncase) throws JSONException, Exception {

		// Only case 111 is handled, so the location-post replies (case 1) are ignored.
		if(ncase==111)
		{
			// Cleared again here, after TransportTask has cleared it, so the next fix within range
			// may send a new notification.
			isCalling=false;
			String strResult = convertStandardJSONString(response);
			 AuditLog.AuditLogWriter("Server response for message", ":TrackingService", ":Server response : ", ": Location Updated : " + strResult);

			// A malformed reply throws JSONException, which TransportTask's onPostExecute catches.
			JSONObject job = new JSONObject(strResult);

			Log.i(LOGSERVICE, "Response  "+strResult);


		}
	}

	public String convertStandardJSONString(String data_json) {
		// Backslashes are removed first so that the later patterns see plain quotes. For example,
		// a quoted string holding {\"b\":1} becomes the object {"b":1}.
		data_json = data_json.replace("\\", "");
		data_json = data_json.replace("\"{", "{");
		data_json = data_json.replace("}\",", "},");
		data_json = data_json.replace("}\"", "}");
		return data_json;
	}

	private void AddUpdateCurrentLocation(String VehicleId, String RouteId, String latitude, String longitude) {

		String updatedby = m_appSettings.getAppSetting("USERNAME");
		// A missing username falls back to the literal "updatedby".
		if (updatedby == null || updatedby.equals(""))
			updatedby = "updatedby";

		if(RouteId!=null && RouteId.length()>0){
			
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("VehicleId", VehicleId);
			map.put("RouteId", RouteId);
			map.put("CurrentLatitude", latitude);
			map.put("CurrentLongitude", longitude);
			map.put("PartnerId", m_appSettings.getAppSetting("PartnerID"));
			map.put("updatedby", updatedby);

			String url = m_appSettings.getAppSetting("SettingURL") + "AddUpdateCurrentLocation/?";

			// Case 1 is not handled in onTaskComplete, so the reply is not used.
			new TransportTask(this, 1, map.toString(), new TrackingService()).execute(url);
		
		}
		

	}
	
	
	private String Checking_locationId(String locationId) {
		
		// Builds the fragment "LocationId":"<id>", the same form TransportTask searches for.
		String msg= "\"LocationId\":" +"\"" + locationId+"\"";
		return msg;
	}

}
