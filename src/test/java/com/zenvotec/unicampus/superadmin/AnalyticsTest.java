package com.zenvotec.unicampus.superadmin;

import static com.zenvotec.TestSupport.store;
import static com.zenvotec.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.TestSupport;
import com.zenvotec.dps.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.SchoolServices;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	SchoolServices services;

	@Before
	public void setUp() throws Exception {
		services = TestSupport.startServices();
		store("USERNAME", "admin", "PartnerID", "1", "AcademicYearID", "2026");
	}

	@After
	public void tearDown() {
		services.stop();
	}

	static List<String> lines(Fragment tab) {
		LinearLayout figures = ((BranchFiguresFragment) tab).ll_figures;
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < figures.getChildCount(); i++)
			lines.add(((TextView) figures.getChildAt(i)).getText().toString());
		return lines;
	}

	@Test
	public void module11ShowsTheThreeTabsForTheBranches() throws Exception {
		store("MODULE", "11");
		final Analytics analytics = Robolectric.buildActivity(Analytics.class).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_no).performClick();
		final ViewPager pager = (ViewPager) analytics.findViewById(R.id.pager);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(1, services.requests("GetAnalyticsData").size());
		assertEquals("admin", services.requests("GetCummulativeAnalyticsData").get(0).get("UserId"));
		assertEquals("People", pager.getAdapter().getPageTitle(0).toString());
		assertEquals("Finance", pager.getAdapter().getPageTitle(1).toString());
		assertEquals("Communication", pager.getAdapter().getPageTitle(2).toString());

		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		List<Fragment> tabs = analytics.getSupportFragmentManager().getFragments();
		assertEquals(3, tabs.size());
		List<String> people = lines(tabs.get(0));
		assertTrue(people.toString(), people.contains("Main Campus") && people.contains("North Campus"));
		assertTrue(people.contains("Total Students: 4"));
		assertTrue(lines(tabs.get(1)).contains("Fee Dues: 36500.0"));
		assertTrue(lines(tabs.get(2)).contains("Messages Sent: 2"));

		// entry i+1 of the chooser is branch i
		Spinner chooser = (Spinner) tabs.get(0).getView().findViewById(R.id.sp_branch);
		chooser.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("North Campus", lines(tabs.get(0)).get(0));
		assertEquals(7, lines(tabs.get(0)).size());
	}

	@Test
	public void otherModulesFillTheAdminPanel() throws Exception {
		store("MODULE", "1", "PartnerID", "2");
		final Analytics analytics = Robolectric.buildActivity(Analytics.class).setup().get();
		final View panel = analytics.findViewById(R.id.in_admin);
		waitFor(() -> ((TextView) panel.findViewById(R.id.new_admin)).getText().length() > 0);
		assertEquals(View.VISIBLE, analytics.findViewById(R.id.ll_admin).getVisibility());
		assertEquals("North Campus", ((TextView) panel.findViewById(R.id.b_name)).getText().toString());
		assertEquals("50.00", ((TextView) panel.findViewById(R.id.std_pres_pers)).getText().toString());
		assertEquals("14000.0", ((TextView) panel.findViewById(R.id.fee_dues)).getText().toString());
		assertEquals("117000.0", ((TextView) panel.findViewById(R.id.acc_bal)).getText().toString());

		ListView menu = (ListView) analytics.findViewById(R.id.list1);
		int feeItems = 0;
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			if ("Fee Management".equals(menu.getAdapter().getItem(i)))
				feeItems++;
		assertEquals(1, feeItems);
	}

	@Test
	public void emptyReplyShowsServerProblemAndOtherTextShowsAsIs() throws Exception {
		TestSupport.offline();
		store("MODULE", "1");
		Analytics analytics = Robolectric.buildActivity(Analytics.class).setup().get();
		assertTrue(services.requests("GetAnalyticsForIndividualPartner").isEmpty());

		analytics.onTaskComplete("", 25);
		assertEquals("Server Problem! try later",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView1)).getText().toString());
		analytics.onTaskComplete("Request Error: missing parameter PartnerID", 25);
		assertEquals("Request Error: missing parameter PartnerID",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView1)).getText().toString());
	}
}
