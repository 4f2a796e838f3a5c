/*
 * Runs TransportTask against a server that echoes the raw query it receives. The tests check that
 * the reply and case number reach the listener on the main thread. They also check that case 111
 * marks a notified stop in stored preferences.
 */
package com.zenvotec.transport;

import static com.zenvotec.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.SharedPreferences;
import android.os.Looper;

import com.zenvotec.RecordingServer;
import com.zenvotec.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransportTaskTest {
	RecordingServer server;
	/**
	 * The slots hold the response, the case number and the thread that ran the listener.
	 */
	final Object[] got = new Object[3];
	final ResponseListner listener = (response, ncase) -> {
		got[0] = response;
		got[1] = ncase;
		got[2] = Thread.currentThread();
	};

	@Before
	public void setUp() throws Exception {
		server = new RecordingServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void theReplyReachesTheListenerOnTheUiThread() throws Exception {
		new TransportTask(TestSupport.app(), 40, "{UserId=admin}", listener).execute(server.url("/svc/GetCummulativeAnalyticsData/?"));
		waitFor(() -> got[0] != null);
		// The server echoes the query, so "UserId=admin" shows how the task turned
		// "{UserId=admin}" into a query string.
		assertEquals("UserId=admin", got[0]);
		assertEquals(40, got[1]);
		assertSame(Looper.getMainLooper().getThread(), got[2]);
	}

	@Test
	public void case111MarksTheNotifiedStop() throws Exception {
		SharedPreferences sp = TestSupport.app().getSharedPreferences("locatons", 0);
		sp.edit().putString("locations", "{\"Table\":[{\"LocationId\":\"31\"},{\"LocationId\":\"32\"}]}").commit();
		TrackingService.isCalling = true;
		// The extra "31" names the stop to mark once the notification reply arrives.
		new TransportTask(TestSupport.app(), 111, "{RouteId=7, LocationId=32}", listener, "31")
				.execute(server.url("/svc/SendNotificationByLocation/?"));
		waitFor(() -> got[0] != null);
		// Only stop 31's id becomes "-1". The other stop is left as it was, and isCalling is
		// cleared.
		assertEquals("{\"Table\":[{\"LocationId\":\"-1\"},{\"LocationId\":\"32\"}]}", sp.getString("locations", ""));
		assertFalse(TrackingService.isCalling);
	}
}
