package com.zenvotec.dps;

import static com.zenvotec.TestSupport.store;
import static com.zenvotec.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenvotec.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Map;

import standin.SchoolServices;

@RunWith(RobolectricTestRunner.class)
public class MessengerServiceTest {
	SchoolServices services;
	/**
	 * This stays null when a test never gets as far as starting the service, hence the check in
	 * tearDown.
	 */
	ServiceController<MessengerService> service;

	@Before
	public void setUp() throws Exception {
		services = TestSupport.startServices();
		store("USERNAME", "parent001", "PartnerID", "1", "AcademicYearID", "2026", "RouteId", "7", "LocationId", "32");
	}

	@After
	public void tearDown() {
		if (service != null)
			service.destroy();
		services.stop();
	}

	/** Opens the launcher and starts the service it asked for. */
	void startAsTheAppDoes() {
		Robolectric.buildActivity(SingleLogin.class).setup();
		// This takes the exact intent the launcher asked for, so the service gets the extras the
		// app would give it.
		Intent asked = shadowOf(TestSupport.app()).getNextStartedService();
		// startCommand(0, 1) passes no flags and a start id of 1, as the first start from the
		// system would.
		service = Robolectric.buildService(MessengerService.class, asked).create().startCommand(0, 1);
	}

	@Test
	public void loggedInSendsTheStoredStopAndAuditsTheReply() throws Exception {
		store("IS_LOGIN", "true");
		startAsTheAppDoes();
		// The worker may send twice at start (its event can stay set after the first pass): read the first.
		waitFor(() -> !services.requests("SendNotificationByLocation").isEmpty());
		Map<String, String> sent = services.requests("SendNotificationByLocation").get(0);
		assertEquals("7", sent.get("RouteId"));
		assertEquals("32", sent.get("LocationId"));
		assertEquals("1", sent.get("PartnerID"));
		assertEquals("2026", sent.get("AcademicYearID"));
		// The reply is written to the audit log in the background, so the test waits for its text
		// to appear.
		waitFor(() -> TestSupport.auditLog().contains("The school bus is coming to Lake View"));
	}

	@Test
	public void loggedOutSendsNothing() throws Exception {
		store("IS_LOGIN", "false");
		startAsTheAppDoes();
		// Nothing can be waited for here, so the test sleeps and then checks that no request was
		// made within that window.
		Thread.sleep(500);
		assertTrue(services.requests("SendNotificationByLocation").isEmpty());
	}
}
