/*
 * Stand-in for the payment gateway SDK (not a copy of it): a billing service is not rebuilt here.
 * It answers as the gateway would, unpaid (TXN_FAILURE), unless a test itself asks for a paid
 * answer.
 */
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a payment: answers through the callback on the main thread with the order's id and amount
 * and STATUS TXN_FAILURE, or TXN_SUCCESS after a test's call to answerPaidForTest(true).
 */
public class PaytmPGService {
	private static boolean s_bAnswerPaid = false;
	private static int s_nTxnId = 0;
	private PaytmOrder m_order;

	/**
	 * For tests only: nothing in the app calls this.
	 */
	public static void answerPaidForTest(boolean paid) {
		s_bAnswerPaid = paid;
	}

	public static PaytmPGService getProductionService() {
		return new PaytmPGService();
	}

	public void initialize(PaytmOrder order, Object clientCertificate) {
		m_order = order;
	}

	public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
			final PaytmPaymentTransactionCallback callback) {
		final Bundle response = new Bundle();
		response.putString("MID", m_order.getRequestParamMap().get("MID"));
		response.putString("ORDERID", m_order.getRequestParamMap().get("ORDER_ID"));
		response.putString("TXNAMOUNT", m_order.getRequestParamMap().get("TXN_AMOUNT"));
		response.putString("CURRENCY", "INR");
		if (s_bAnswerPaid) {
			response.putString("TXNID", "TXN" + (++s_nTxnId));
			response.putString("STATUS", "TXN_SUCCESS");
			response.putString("RESPCODE", "01");
			response.putString("RESPMSG", "Txn Success");
		} else {
			response.putString("STATUS", "TXN_FAILURE");
			response.putString("RESPCODE", "227");
			response.putString("RESPMSG", "Payment not completed: no payment was made");
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onTransactionResponse(response);
			}
		});
	}
}
