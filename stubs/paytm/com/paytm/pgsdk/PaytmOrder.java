/*
 * Stand-in for the payment gateway SDK (not a copy of it): a billing service is not rebuilt here.
 * It answers as the gateway would, unpaid (TXN_FAILURE), unless a test itself asks for a paid
 * answer.
 */
package com.paytm.pgsdk;

import java.util.HashMap;

/**
 * The order's parameters: MID, ORDER_ID, TXN_AMOUNT and the rest.
 */
public class PaytmOrder {
	private final HashMap<String, String> m_params;

	public PaytmOrder(HashMap<String, String> params) {
		m_params = params;
	}

	public HashMap<String, String> getRequestParamMap() {
		return m_params;
	}
}
