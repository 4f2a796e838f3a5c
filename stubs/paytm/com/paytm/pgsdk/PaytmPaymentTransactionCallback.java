/*
 * Stand-in for the payment gateway SDK (not a copy of it): a billing service is not rebuilt here.
 * It answers as the gateway would, unpaid (TXN_FAILURE), unless a test itself asks for a paid
 * answer.
 */
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {
	void someUIErrorOccurred(String inErrorMessage);

	void onTransactionResponse(Bundle inResponse);

	void networkNotAvailable();

	void clientAuthenticationFailed(String inErrorMessage);

	void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl);

	void onBackPressedCancelTransaction();

	void onTransactionCancel(String inErrorMessage, Bundle inResponse);
}
