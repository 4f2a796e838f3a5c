/*
 * Tests the driver's location service against three stored stops on route 7. startService()
 * creates the service, and fix() feeds it a GPS position, moving the main looper's clock 10 s
 * ahead each time. Each fix is reported as the vehicle's position. A fix within reach of a stop
 * notifies the next stop once and marks the reached stop as "-1" in the stored list. Later fixes
 * audit a repeat match or no match. The tests also cover the last stop, which notifies nothing,
 * and an empty route, which reports no position.
 */
package com.zenvotec.transport;

import static com.zenvotec.TestSupport.store;
import static com.zenvotec.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.zenvotec.TestSupport;
import com.zenvotec.dps.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Map;

import standin.SchoolServices;

@RunWith(RobolectricTestRunner.class)
public class TrackingServiceTest {
	/**
	 * Three stops about 0.01 degrees apart in both latitude and longitude, in route order.
	 */
	static final String STOPS = "{\"Table\":[{\"LocationId\":\"31\",\"LocationLatitude\":17.3850,\"LocationLongitude\":78.4867},"
			+ "{\"LocationId\":\"32\",\"LocationLatitude\":17.3950,\"LocationLongitude\":78.4967},"
			+ "{\"LocationId\":\"33\",\"LocationLatitude\":17.4050,\"LocationLongitude\":78.5067}]}";
	SchoolServices services;

	@Before
	public void setUp() throws Exception {
		services = TestSupport.startServices();
		store("USERNAME", "driver7", "PartnerID", "1", "AcademicYearID", "2026");
		// isCalling is static and survives between tests, so it is cleared before each one.
		TrackingService.isCalling = false;
		shadowOf(TestSupport.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	@After
	public void tearDown() {
		services.stop();
	}

	static SharedPreferences stops() {
		// The preference file name is used exactly as the service spells it.
		return TestSupport.app().getSharedPreferences("locatons", 0);
	}

	static void storeRoute(String routeId) {
		// commit() writes synchronously, so the service sees the route as soon as it is created.
		stops().edit().putString("locations", STOPS).putString("m_strRouteId", routeId).putString("VehicleId", "VEH7")
				.putBoolean("isservicecalled", true).commit();
	}

	static ServiceController<TrackingService> startService() {
		ServiceController<TrackingService> service = Robolectric.buildService(TrackingService.class).create().startCommand(0, 1);
		// Idling lets the service finish registering for location updates before the first fix
		// arrives.
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	/** A GPS fix from the device, 10 s after the one before. */
	static void fix(double lat, double lng) {
		// Moving the clock 10 s means each fix is newer than the last, so none is dropped as
		// stale.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager lm = (LocationManager) TestSupport.app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aFixNearAStopNotifiesTheNextStopOnceAndEveryFixIsReported() throws Exception {
		storeRoute("7");
		TransportDriver driver = Robolectric.buildActivity(TransportDriver.class).setup().get();
		startService();

		// This fix is 0.0001 degrees from stop 31.
		fix(17.3851, 78.4868);
		waitFor(() -> stops().getString("locations", "").contains("\"LocationId\":\"-1\"")
				&& services.requests("AddUpdateCurrentLocation").size() == 1);
		Map<String, String> sent = services.requests("SendNotificationByLocation").get(0);
		assertEquals("7", sent.get("RouteId"));
		// The notification names the next stop, 32, not the one reached.
		assertEquals("32", sent.get("LocationId"));
		assertEquals("1", sent.get("PartnerID"));
		assertEquals("2026", sent.get("AcademicYearID"));
		assertTrue(stops().getString("locations", "").contains("\"LocationId\":\"32\""));
		assertFalse(TrackingService.isCalling);
		Map<String, String> position = services.requests("AddUpdateCurrentLocation").get(0);
		assertEquals("VEH7", position.get("VehicleId"));
		assertEquals("17.3851", position.get("CurrentLatitude"));
		assertEquals("driver7", position.get("updatedby"));
		assertEquals("17.3851, 78.4868", ((TextView) driver.findViewById(R.id.tv_location)).getText().toString());

		// The second fix is near stop 31 again, which is already marked, and the third is far from
		// every stop. Both are reported, but neither notifies.
		fix(17.3852, 78.4867);
		fix(17.30, 78.40);
		waitFor(() -> services.requests("AddUpdateCurrentLocation").size() == 3);
		assertEquals(1, services.requests("SendNotificationByLocation").size());
		String audit = TestSupport.auditLog();
		assertTrue(audit.contains("Location Matched  and already sent location id"));
		assertTrue(audit.contains("Location not Matched"));
	}

	@Test
	public void theLastStopNotifiesNothing() throws Exception {
		storeRoute("7");
		ServiceController<TrackingService> service = startService();
		// This fix is exactly on stop 33, the last one, so there is no next stop to notify.
		fix(17.4050, 78.5067);
		waitFor(() -> services.requests("AddUpdateCurrentLocation").size() == 1);
		assertTrue(services.requests("SendNotificationByLocation").isEmpty());

		// a destroyed service stops its location updates
		service.destroy();
		LocationManager lm = (LocationManager) TestSupport.app().getSystemService(Context.LOCATION_SERVICE);
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void noRouteStoredSendsNoPosition() throws Exception {
		// With an empty route, a notification is still sent for the stop reached, but the position
		// update is skipped.
		storeRoute("");
		startService();
		fix(17.3851, 78.4868);
		waitFor(() -> services.requests("SendNotificationByLocation").size() == 1);
		// The test sleeps and idles so any late position request would have landed before
		// asserting none did.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(services.requests("AddUpdateCurrentLocation").isEmpty());
	}
}
