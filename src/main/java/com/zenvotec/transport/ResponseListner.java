package com.zenvotec.transport;

import org.json.JSONException;

/**
 * Gets TransportTask's reply on the UI thread, with the case the request was made for.
 */
public interface ResponseListner {
	void onTaskComplete(String response, int ncase) throws JSONException, Exception;
}
