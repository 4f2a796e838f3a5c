/*
 * Exercises LocationService against Robolectric's location manager, with fine location granted and
 * both providers enabled. Each fix the service posts to the handler with what 2 is collected as a
 * string. In static mode only the first network fix is kept. In moving mode, when no GPS fix
 * arrives within 15 s, the service falls back to the last known GPS fix or to a city name.
 */
package com.zenvotec.unicampus.shared;

import static com.zenvotec.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvotec.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
	final List<String> posted = new ArrayList<String>();
	/**
	 * The handler runs on the main looper, so posted fills only when a test idles that looper.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2)
				posted.add((String) msg.obj);
		}
	};
	ShadowLocationManager device;

	@Before
	public void setUp() {
		shadowOf(TestSupport.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		device = shadowOf((LocationManager) TestSupport.app().getSystemService(Context.LOCATION_SERVICE));
		device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	static Location at(String provider, double lat, double lng) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	@Test
	public void staticModeReportsOneNetworkFixAndStops() throws Exception {
		LocationService service = new LocationService(TestSupport.app(), handler, 1);
		service.identifyLocation("static", 5);
		device.simulateLocation(at(LocationManager.NETWORK_PROVIDER, 17.385, 78.4867));
		shadowOf(Looper.getMainLooper()).idle();
		// This second fix must not be posted, because static mode stops after its first fix.
		device.simulateLocation(at(LocationManager.NETWORK_PROVIDER, 17.5, 78.5));
		shadowOf(Looper.getMainLooper()).idle();
		// past the 15 s GPS timer, which the fix has cancelled
		Thread.sleep(16000);
		shadowOf(Looper.getMainLooper()).idle();
		// Updates are removed before the check so that the service leaves no listener behind.
		service.removeUpdates();
		// posted holds exactly one string, the first fix, so toString shows one bracketed entry.
		assertEquals("[17.385, 78.4867]", posted.toString());
	}

	@Test
	public void withoutAGpsFixIn15SecondsTheLastFixOrTheCityIsPosted() throws Exception {
		device.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(LocationManager.GPS_PROVIDER, 17.4, 78.49));
		LocationService service = new LocationService(TestSupport.app(), handler, 1);
		service.identifyLocation("moving", 5);
		// 12 s is still inside the 15 s timer, so nothing is posted yet; waitFor then idles the
		// looper for up to 10 s more until the fallback lands.
		Thread.sleep(12000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, posted.size());
		waitFor(() -> posted.size() == 1);
		// The last known GPS fix is posted as latitude and longitude joined by a comma and a
		// space.
		assertEquals("17.4, 78.49", posted.get(0));

		device.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		LocationService noFix = new LocationService(TestSupport.app(), handler, 1);
		noFix.identifyLocation("moving", 5);
		// TimeUp is called directly instead of waiting, which runs the timeout path with no last
		// known fix; the city name becomes the second posted entry.
		noFix.TimeUp();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("hyderabad", posted.get(1));
		noFix.removeUpdates();
	}
}
