package com.zenvotec.unicampus.shared;

import static com.zenvotec.RecordingServer.params;
import static com.zenvotec.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;

import com.zenvotec.RecordingServer;
import com.zenvotec.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class WebServiceClientTest {
	RecordingServer server;
	String url;

	@Before
	public void setUp() throws Exception {
		server = new RecordingServer();
		url = server.url("/MobileService.svc/Method/?");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void getResponse1ParsesTheBracedPairs() throws Exception {
		KYCWSClient client = new KYCWSClient("");
		assertEquals("a=1&b=x%2Cy", client.GetResponse1(url, "{a=1, b=x#y}"));
		assertEquals("{key=}", params(client.GetResponse1(url, "{key=}")).toString());
		assertEquals("c=p,q&d=r,s", client.GetResponse1(url, "{c=p~q, d=r$s}"));
		assertEquals("null", client.GetResponse1(url, ""));
		assertNull(server.queries.get(3));
	}

	@Test
	public void failuresComeBackAsText() {
		String reply = new KYCWSClient("").GetResponse1("http://127.0.0.1:1/MobileService.svc/Method/?", "{a=1}");
		assertTrue(reply, reply.contains("refused"));
	}

	@Test
	public void getResponseSendsTheMapAndSavePaymentEachItem() throws Exception {
		KYCWSClient client = new KYCWSClient("");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UserId", "admin 1");
		assertEquals("{UserId=admin 1}", params(client.GetResponse(url, map)).toString());

		assertEquals("n=2", client.SavePayment(url, "{n=1}~{n=2}"));
		assertEquals(3, server.queries.size());
		assertEquals("n=1", server.queries.get(1));
	}

	@Test
	public void kycTaskRunsItsCaseThroughTheManager() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final TaskBase<?, ?>[] done = new TaskBase<?, ?>[1];
		AsyncTaskManager manager = new AsyncTaskManager(activity, task -> done[0] = task);
		KYCTask fees = new KYCTask(activity.getResources(), new String[] { "5", url, "{AdminNo=ADM001}" });
		manager.setupTask(fees);
		waitFor(() -> done[0] != null);
		assertEquals(5, fees.m_nCase);
		assertEquals("AdminNo=ADM001", fees.get());
		assertEquals(activity.getString(com.zenvotec.dps.R.string.task_feeDetails),
				shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		KYCTask academic = new KYCTask(activity.getResources(), new String[] { "4", url, "{a=1, b=2}" });
		academic.execute("4", url, "{a=1, b=2}");
		assertEquals("{a=1, b=2}", params((String) academic.get()).toString());
		KYCTask kept = new KYCTask(activity.getResources());
		kept.execute("4", url, "{a=1, b=x=y, c=}");
		assertEquals("{a=1, b=x=y, c=}", params((String) kept.get()).toString());
		KYCTask none = new KYCTask(activity.getResources());
		none.execute("4", url, "{}");
		assertEquals("null", none.get());

		KYCTask unknown = new KYCTask(activity.getResources());
		unknown.execute("99", url, "{a=1}");
		assertNull(unknown.get());
		assertEquals(0, unknown.m_nCase);
		assertEquals(4, server.queries.size());
	}
}
