/*
 * Posts a key-value string to a URL through KYCWSClient off the main thread, then passes the reply
 * to a ResponseListner on the main thread. For case 111, before calling the listener, it rewrites
 * the notified stop's LocationId in the "locatons" preferences to "-1" and clears
 * TrackingService.isCalling.
 */
package com.zenvotec.transport;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.zenvotec.unicampus.shared.KYCWSClient;

import org.json.JSONException;

public class TransportTask extends AsyncTask<String, Object, String> {
	int ncase;
	MyProgressDialog mProgressDialog;
	ResponseListner responseListener;
	String strkeyValuePairs;
	Context ctx;
	String LocationId;

	public TransportTask(Context ctx, int ncase, String strkeyValuePairs) {
		this.ctx = ctx;
		this.ncase = ncase;
		this.strkeyValuePairs = strkeyValuePairs;
		// This constructor needs ctx to be an Activity that also implements ResponseListner, or
		// the cast throws ClassCastException.
		responseListener = (ResponseListner) (Activity) ctx;
	}

	/**
	 * Off by default; showProgress must be called before execute() to show the dialog.
	 */
	boolean isShowprogress = false;
	public TransportTask(Context ctx, int ncase, String strkeyValuePairs, ResponseListner listener) {
		this.ctx = ctx;
		this.ncase = ncase;
		this.strkeyValuePairs = strkeyValuePairs;
		this.responseListener = listener;
	}

	public TransportTask(Context ctx, int ncase, String strkeyValuePairs, ResponseListner listener,String LocationId) {
		this.ctx = ctx;
		this.ncase = ncase;
		this.strkeyValuePairs = strkeyValuePairs;
		this.responseListener = listener;
		this.LocationId=LocationId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is always created, but it is shown only when the flag is set.
		mProgressDialog = new MyProgressDialog(ctx);
		if (isShowprogress) {
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		// params[0] is the URL; the body is the map string given to the constructor.
		return new KYCWSClient("").GetResponse1(params[0], strkeyValuePairs);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		try {

			if (ncase == 111) {
				SharedPreferences sp=ctx.getSharedPreferences("locatons", Context.MODE_PRIVATE);
				String  jsonStrResult=sp.getString("locations", "");

				// mark the notified location as already sent
				if(jsonStrResult.contains(Checking_locationId(LocationId))){

					
					jsonStrResult=jsonStrResult.replace(Checking_locationId(LocationId), Checking_locationId("-1"));
					
					SharedPreferences.Editor editor=sp.edit();
					editor.putString("locations", jsonStrResult);
					// commit() writes synchronously, so the next fix reads the "-1".
					editor.commit();
					
				}

				// Cleared even when nothing matched, so a later fix can try again.
				TrackingService.isCalling=false;
			}
			
			responseListener.onTaskComplete(result, ncase);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// Exceptions thrown by the listener are caught and printed here.
			e.printStackTrace();
		}

	}

	public void showProgress(boolean isShowprogress) {
		this.isShowprogress = isShowprogress;
	}
	
	private String Checking_locationId(String locationId) {
		
		String msg= "\"LocationId\":" +"\"" + locationId+"\"";
		return msg;
	}
}
