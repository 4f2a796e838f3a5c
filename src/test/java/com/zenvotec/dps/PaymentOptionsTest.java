package com.zenvotec.dps;

import static com.zenvotec.TestSupport.store;
import static com.zenvotec.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.paytm.pgsdk.PaytmPGService;
import com.zenvotec.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.SchoolServices;

@RunWith(RobolectricTestRunner.class)
public class PaymentOptionsTest {
	SchoolServices services;

	@Before
	public void setUp() throws Exception {
		services = TestSupport.startServices();
		store("USERNAME", "parent001", "AdmissionNo", "ADM001", "PartnerID", "1", "AcademicYearID", "2026", "MODULE", "0");
	}

	@After
	public void tearDown() {
		// The paid/unpaid switch is static, so it is reset here or it would carry into the next
		// test.
		PaytmPGService.answerPaidForTest(false);
		services.stop();
	}

	/** Opens PaymentOptions with the intent, pays, and returns the dialog's text after the answer is saved. */
	static String pay(PaymentOptions po, final SchoolServices services) throws Exception {
		// Pressing pay before the activity has its transaction id would send an empty id, so the
		// helper waits for one first.
		waitFor(() -> !po.PaymentTransactionID.isEmpty());
		po.findViewById(R.id.btn_payMerchantDC).performClick();
		// Both conditions are needed: the save request lands before the dialog is drawn on the
		// main thread.
		waitFor(() -> services.requests("SaveGatewayResponseDetailsPaytm").size() == 1 && ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing());
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView1)).getText().toString();
	}

	@Test
	public void unpaidAnswerIsSavedShownAndReturnsResult10() throws Exception {
		Intent in = new Intent(TestSupport.app(), PaymentOptions.class).putExtra("amount", "1500.5")
				.putExtra("Fine_amount", "0.0").putExtra("fee_header", "Exam Fee-Transport Fee")
				.putExtra("Feeheadidueidpayingamount", "13-104-1500.5-0-0-0");
		PaymentOptions po = Robolectric.buildActivity(PaymentOptions.class, in).setup().get();
		assertEquals("1500.5", ((TextView) po.findViewById(R.id.et_nb_amt)).getText().toString());
		// The '-'-joined fee heads are shown separated by ", ".
		assertEquals("Exam Fee, Transport Fee", ((TextView) po.findViewById(R.id.tv_feeheader)).getText().toString());

		String shown = pay(po, services);
		Map<String, String> pending = services.requests("SaveGatewayFeePaymentDetailsByPG").get(0);
		assertEquals("13-104-1500.5-0-0-0", pending.get("Feeheadidueidpayingamount"));
		assertTrue(pending.get("signature").length() > 40);
		Map<String, String> saved = services.requests("SaveGatewayResponseDetailsPaytm").get(0);
		assertEquals("ADM001", saved.get("admissionno"));
		assertTrue(saved.get("Response").contains("\"STATUS\":\"TXN_FAILURE\""));
		assertTrue(saved.get("Response").contains("\"TXNAMOUNT\":\"1500.5\""));
		// The message starts with the receipt reference built from the payment id and the amount,
		// and ends with the SDK's failure text.
		assertTrue(shown, shown.startsWith("Referencenumber :RCPT" + po.PaymentId + "\nAmount :1500.5"));
		assertTrue(shown, shown.endsWith("Payment not completed: no payment was made"));

		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's second text view acts as its close button. It sets result 10 and finishes
		// the activity.
		dialog.findViewById(R.id.textView2).performClick();
		assertEquals(10, shadowOf(po).getResultCode());
		assertTrue(po.isFinishing());
	}

	@Test
	public void paidAnswerShowsAsPaidInTheDues() throws Exception {
		PaytmPGService.answerPaidForTest(true);
		FeeDetails fd = FeeDetailsTest.openWithDues();
		FeeDetailsTest.check(fd, 0).setChecked(true);
		fd.findViewById(R.id.payonline).performClick();
		Intent in = shadowOf(fd).getNextStartedActivityForResult().intent;
		PaymentOptions po = Robolectric.buildActivity(PaymentOptions.class, in).setup().get();

		assertTrue(pay(po, services).endsWith("Payment received"));
		ShadowDialog.getLatestDialog().findViewById(R.id.textView2).performClick();
		// Handing result 10 back to FeeDetails makes it reload the dues. The total then drops from
		// 24500.0 by the 11000.0 just paid, to 13500.0.
		shadowOf(fd).receiveResult(in, 10, null);
		waitFor(() -> ((TextView) fd.findViewById(R.id.text_totalvalue)).getText().toString().equals("13500.0"));
		assertEquals("Tuition Fee 0.0", ((TextView) FeeDetailsTest.dues(fd).getChildAt(0).findViewById(R.id.tv_feeHead)).getText().toString());
	}
}
