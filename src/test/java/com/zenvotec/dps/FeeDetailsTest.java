package com.zenvotec.dps;

import static com.zenvotec.TestSupport.store;
import static com.zenvotec.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import standin.SchoolServices;

@RunWith(RobolectricTestRunner.class)
public class FeeDetailsTest {
	SchoolServices services;

	@Before
	public void setUp() throws Exception {
		services = TestSupport.startServices();
		// These are the settings a login would leave. FeeDetails reads the admission number and
		// year from here to ask for dues.
		store("USERNAME", "parent001", "AdmissionNo", "ADM001", "PartnerID", "1", "AcademicYearID", "2026",
				"MODULE", "0", "parent001_MODULES", "Alerts:Fee Details:Examination");
	}

	@After
	public void tearDown() {
		services.stop();
	}

	/**
	 * Each child of this layout is one due row, in the order the service returned them.
	 */
	static LinearLayout dues(FeeDetails fd) {
		return (LinearLayout) fd.findViewById(R.id.due_listView);
	}

	static FeeDetails openWithDues() throws Exception {
		final FeeDetails fd = Robolectric.buildActivity(FeeDetails.class).setup().get();
		waitFor(() -> dues(fd).getChildCount() == 4);
		return fd;
	}

	static CheckBox check(FeeDetails fd, int row) {
		return (CheckBox) dues(fd).getChildAt(row).findViewById(R.id.ckbox);
	}

	/**
	 * The amount box of each row is tagged with its row index as an Integer, so the lookup needs
	 * the same boxed index.
	 */
	static String amount(FeeDetails fd, int row) {
		return ((EditText) dues(fd).getChildAt(row).findViewWithTag(row)).getText().toString();
	}

	@Test
	public void listsDuesAndOpensPaymentForTheCheckedOnes() throws Exception {
		final FeeDetails fd = openWithDues();
		// 24500.0 is the sum of all four dues before anything is paid.
		assertEquals("24500.0", ((TextView) fd.findViewById(R.id.text_totalvalue)).getText().toString());
		assertEquals("Tuition Fee 8000.0", ((TextView) dues(fd).getChildAt(0).findViewById(R.id.tv_feeHead)).getText().toString());

		check(fd, 0).setChecked(true);
		// the transport fee falls due the same day, so it is checked with the tuition fee
		assertEquals("8000.0", amount(fd, 0));
		// Row 1 was checked along with row 0, so 8000 + 3000 = 11000 appears on the pay button.
		assertEquals("3000.0", amount(fd, 1));
		assertEquals("", amount(fd, 2));
		assertEquals("Pay online 11000.0", ((TextView) fd.findViewById(R.id.payonline)).getText().toString());

		fd.findViewById(R.id.payonline).performClick();
		ShadowActivity.IntentForResult started = shadowOf(fd).getNextStartedActivityForResult();
		// The screen starts payment for a result with request code 10. PaymentOptions answers with
		// that code later.
		assertEquals(10, started.requestCode);
		Intent in = started.intent;
		assertEquals(PaymentOptions.class.getName(), in.getComponent().getClassName());
		assertEquals("11000.0", in.getStringExtra("amount"));
		assertEquals("Tuition Fee-Transport Fee", in.getStringExtra("fee_header"));
		// Checked rows are joined with '#', and each row is six '-'-separated fields. Here the
		// last three are zero because fines are off.
		assertEquals("11-101-8000.0-0-0-0#12-102-3000.0-0-0-0", in.getStringExtra("Feeheadidueidpayingamount"));

		// the Payments tab asks once and lists what was paid
		fd.findViewById(R.id.ll_payment).performClick();
		waitFor(() -> ((LinearLayout) fd.findViewById(R.id.pay_listView)).getChildCount() == 1);
		assertEquals("4000.0", ((TextView) fd.findViewById(R.id.text_paytotalvalue)).getText().toString());
		// A second click on the tab must reuse the rows already loaded, so the request count stays
		// at 1.
		fd.findViewById(R.id.ll_payment).performClick();
		assertEquals(1, services.requests("GetFeePayments").size());
	}

	@Test
	public void finesCountWholeFineDaysPeriodsPastTheDueDate() throws Exception {
		// This turns fines on, charging one fine per whole period of 3 days past the due date.
		store("Fine_Process", "true", "FineDays", "3");
		Locale deviceLocale = Locale.getDefault();
		// The device locale is switched to French to show the date handling still works under a
		// non-English default. The finally block restores it for later tests.
		Locale.setDefault(Locale.FRANCE);
		try {
			FeeDetails fd = openWithDues();
			check(fd, 0).setChecked(true);
			SimpleDateFormat sp = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
			// Formatting and re-parsing today drops the time of day, so only whole days count. Ten
			// days late gives 10 / 3 = 3 periods, so tuition reads 8000 + 3 * 50 = 8150.0.
			long periods = TimeUnit.DAYS.convert(sp.parse(sp.format(new Date())).getTime() - sp.parse("Apr 10 2026").getTime(),
					TimeUnit.MILLISECONDS) / 3;
			assertEquals("" + (8000 + periods * 50.0), amount(fd, 0));
			assertEquals("" + (3000 + periods * 20.0), amount(fd, 1));
			// each row is sent with its own fine, and the fine sent is their sum
			fd.findViewById(R.id.payonline).performClick();
			Intent in = shadowOf(fd).getNextStartedActivityForResult().intent;
			// The row fine appears in both the fifth and sixth fields, written as a long because
			// periods is a long.
			assertEquals("11-101-" + amount(fd, 0) + "-0-" + periods * 50 + "-" + periods * 50 + "#12-102-" + amount(fd, 1)
					+ "-0-" + periods * 20 + "-" + periods * 20, in.getStringExtra("Feeheadidueidpayingamount"));
			assertEquals("" + periods * 70.0, in.getStringExtra("Fine_amount"));
		} finally {
			Locale.setDefault(deviceLocale);
		}

		// a row that gives no fine amount adds no fine
		store("AdmissionNo", "ADM003");
		final FeeDetails other = Robolectric.buildActivity(FeeDetails.class).setup().get();
		waitFor(() -> dues(other).getChildCount() == 1);
		check(other, 0).setChecked(true);
		assertEquals("12000.0", amount(other, 0));
	}

	@Test
	public void duesMustBeCheckedAndUncheckedInOrder() throws Exception {
		FeeDetails fd = openWithDues();
		// Row 2 is checked while row 0 is still unchecked, so the screen refuses it, clears the
		// box and leaves the amount empty.
		check(fd, 2).setChecked(true);
		assertEquals("Please check Previous Dues", lastToast());
		assertFalse(check(fd, 2).isChecked());
		assertEquals("", amount(fd, 2));

		check(fd, 0).setChecked(true);
		check(fd, 2).setChecked(true);
		assertEquals("12000.0", amount(fd, 2));
		// Unchecking an earlier due clears every due after it, so no row remains checked.
		check(fd, 0).setChecked(false);
		assertEquals("Please check Previous Dues", lastToast());
		for (int row = 0; row < 4; row++)
			assertFalse(check(fd, row).isChecked());
	}

	@Test
	public void offlineShowsTheNetworkToastAndAsksNothing() throws Exception {
		TestSupport.offline();
		Robolectric.buildActivity(FeeDetails.class).setup();
		assertEquals(TestSupport.app().getString(R.string.netwrk_alert), lastToast());
		// With no network the screen must not even try to load dues.
		assertTrue(services.requests("LoadFeeDueDetailsByAdmNo").isEmpty());
	}

	/**
	 * The toast uses a custom layout, so its text is read from that layout's TextView.
	 */
	static String lastToast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView1)).getText().toString();
	}
}
