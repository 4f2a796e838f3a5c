/*
 * Runs one web request chosen by a numeric case code and returns its reply. arg[0] is parsed as
 * the code, arg[1] is the full request URL and arg[2] holds the parameters. Each branch stores its
 * code in m_nCase, publishes a progress string from the resources and then calls a KYCWSClient
 * method, and the string that method returns becomes the result. Case 1 sends no parameters, case
 * 4 parses arg[2] into a map for GetResponse, and case 36 goes through SavePayment. Every other
 * known code passes arg[2] unparsed to GetResponse1, and an unknown code sends nothing and returns
 * null.
 */
package com.zenvotec.unicampus.shared;

import android.content.res.Resources;

import com.zenvotec.dps.R;

import java.util.HashMap;

public class KYCTask extends
		TaskBase<String, Object> {
	/**
	 * Each branch of doInBackground sets this to the code it runs, and an unrecognized code sets
	 * it to 0. Because it is public, other code can read it to match a result with the request
	 * that produced it.
	 */
	public int m_nCase;

	/**
	 * It starts with an empty URL, but doInBackground calls setURL with arg[1] before any request
	 * is made.
	 */
	KYCWSClient m_WSClient = new KYCWSClient("");

	/**
	 * Both constructors only forward their arguments to TaskBase, and this class keeps no copy of
	 * them.
	 */
	public KYCTask(Resources res) {
		super(res);
	}

	public KYCTask(Resources res, String[] strReq) {
		super(res, strReq);
	}

	/**
	 * arg[0] and arg[1] are always read, and every known code except 1 also reads arg[2]. A
	 * shorter array throws ArrayIndexOutOfBoundsException instead of returning an error string.
	 */
	@Override
	protected Object doInBackground(String... arg) {
		// A code that is not a plain integer throws NumberFormatException here, before anything is
		// published or sent. For example, "4 " with a trailing space throws.
		int nCase = Integer.parseInt(arg[0]);
		m_WSClient.setURL(arg[1]);

		// This stays null in case 1, so GetResponse appends no query parameters and requests
		// arg[1] unchanged.
		HashMap<String, String> keyValuePairs = null;

		boolean bServerup = true;
		Object objRet = null;
		switch (nCase) {
			case 1:
				m_nCase = 1;
				// The progress string goes out before the request because the client's execute
				// call blocks until the reply arrives or a timeout fires.
				this.publishProgress(mResources.getString(R.string.task_organizations));
				if (bServerup) {
					objRet = m_WSClient.GetResponse(arg[1], keyValuePairs);
				} else {
					objRet = "Server Problem";
				}
				break;
			// Cases 2 to 35 and 37 to 52 differ only in the code they store and the progress
			// string they publish. Each one hands arg[2] to GetResponse1, which drops the first
			// and last character, splits on ',' and then on '=', turns '#' in a value into ','.
			// After building the URL it rewrites "%25" to "%", "~", "$" and "%24" to "," and "%2F"
			// to "/". An empty arg[2] adds no parameters.
			case 2:
				m_nCase = 2;
				this.publishProgress(mResources.getString(R.string.task_login));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 3:
				m_nCase = 3;
				this.publishProgress(mResources.getString(R.string.task_profile));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 4:
				m_nCase = 4;

				this.publishProgress(mResources.getString(R.string.task_academic));

				// arg[2] has the form "{key=value,key=value}"
				arg[2] = arg[2].substring(1, arg[2].length() - 1);

				// A value cannot contain a comma, and unlike GetResponse1 this path does not turn
				// '#' into ','. For example, "{id=7, term=2}" becomes "id=7, term=2", then
				// ["id=7", " term=2"], and after trimming the map is {id=7, term=2}.
				String[] pairs = arg[2].split(",");

				keyValuePairs = new HashMap<String, String>();

				// A pair is split at its first '=', so a value keeps any further '=' and "key="
				// gives an empty value. A pair without '=', such as the one empty pair that "{}"
				// leaves, is skipped. A repeated key keeps its last value.
				for (String pair : pairs) {
					String[] entry = pair.split("=", 2);
					if (entry.length == 2)
						keyValuePairs.put(entry[0].trim(), entry[1].trim());
				}

				if (bServerup) {
					// GetResponse appends each map entry as an encoded query parameter in HashMap
					// iteration order, so the order of the parameters in the URL is not fixed.
					objRet = m_WSClient.GetResponse(arg[1], keyValuePairs);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 5:
				m_nCase = 5;
				this.publishProgress(mResources.getString(R.string.task_feeDetails));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 6:
				m_nCase = 6;
				this.publishProgress(mResources.getString(R.string.task_paymentDetails));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 7:
				m_nCase = 7;
				this.publishProgress(mResources.getString(R.string.task_Feedback));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;

			case 8:
				m_nCase = 8;
				this.publishProgress(mResources.getString(R.string.task_Timetable));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 9:
				m_nCase = 9;
				this.publishProgress(mResources.getString(R.string.task_Event));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 10:
				m_nCase = 10;
				this.publishProgress(mResources.getString(R.string.task_loginDetails));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;

			case 11:
				m_nCase = 11;
				this.publishProgress(mResources.getString(R.string.task_homework));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 12:
				m_nCase = 12;
				this.publishProgress(mResources.getString(R.string.task_msgs));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 13:
				m_nCase = 13;
				this.publishProgress(mResources.getString(R.string.task_attendance));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 14:
				m_nCase = 14;
				this.publishProgress(mResources.getString(R.string.task_notifications));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 15:
				m_nCase = 15;
				this.publishProgress(mResources.getString(R.string.task_starting));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 16:
				m_nCase = 16;
				this.publishProgress(mResources.getString(R.string.task_validate_otp));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 17:
				m_nCase = 17;
				this.publishProgress(mResources.getString(R.string.task_submit_password));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 18:
				m_nCase = 18;
				this.publishProgress(mResources.getString(R.string.task_change_password));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 19:
				m_nCase = 19;
				this.publishProgress(mResources.getString(R.string.task_submit_feedback));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 20:
				m_nCase = 20;
				this.publishProgress(mResources.getString(R.string.task_validate_user));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 21:
				m_nCase = 21;
				this.publishProgress(mResources.getString(R.string.task_get_exams));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 22:
				m_nCase = 22;
				this.publishProgress(mResources.getString(R.string.task_get_schedules));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 23:
				m_nCase = 23;
				// This case publishes the same progress string as case 22, so only m_nCase tells
				// the two results apart.
				this.publishProgress(mResources.getString(R.string.task_get_schedules));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 24:
				m_nCase = 24;
				this.publishProgress(mResources.getString(R.string.task_get_users));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 25:
				m_nCase = 25;
				this.publishProgress(mResources.getString(R.string.task_get_classes));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 26:
				m_nCase = 26;
				this.publishProgress(mResources.getString(R.string.task_get_sections));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 27:
				m_nCase = 27;
				this.publishProgress(mResources.getString(R.string.task_get_bookmarks));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 28:
				m_nCase = 28;
				this.publishProgress(mResources.getString(R.string.task_add_bookmarks));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 29:
				m_nCase = 29;
				// Cases 29 to 33 all publish the same list string and differ only in the code
				// stored in m_nCase.
				this.publishProgress(mResources.getString(R.string.task_get_stdlist));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;

			case 30:
				m_nCase = 30;
				this.publishProgress(mResources.getString(R.string.task_get_stdlist));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 31:
				m_nCase = 31;
				this.publishProgress(mResources.getString(R.string.task_get_stdlist));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 32:
				m_nCase = 32;
				this.publishProgress(mResources.getString(R.string.task_get_stdlist));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 33:
				m_nCase = 33;
				this.publishProgress(mResources.getString(R.string.task_get_stdlist));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 34:
				m_nCase = 34;
				this.publishProgress(mResources.getString(R.string.task_get_payHist));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 35:
				m_nCase = 35;
				this.publishProgress(mResources.getString(R.string.task_get_banks));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 36:
				m_nCase = 36;
				this.publishProgress(mResources.getString(R.string.task_get_payment));
				if (bServerup) {
					// SavePayment splits arg[2] on '~' and sends one GET per piece, returning only
					// the last reply. For example, "{a=1}~{a=2}" makes two requests. Each piece
					// must carry its own braces, because GetResponse1 strips the first and last
					// character of whatever it receives.
					objRet = m_WSClient.SavePayment(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 37:
				m_nCase = 37;
				// Cases 36 to 52 all publish the payment progress string, so m_nCase is the only
				// way to tell them apart.
				this.publishProgress(mResources.getString(R.string.task_get_payment));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 38:
				m_nCase = 38;
				this.publishProgress(mResources.getString(R.string.task_get_payment));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 39:
				m_nCase = 39;
				this.publishProgress(mResources.getString(R.string.task_get_payment));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 40:
				m_nCase = 40;
				this.publishProgress(mResources.getString(R.string.task_get_payment));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 41:
				m_nCase = 41;
				this.publishProgress(mResources.getString(R.string.task_get_payment));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 42:
				m_nCase = 42;
				this.publishProgress(mResources.getString(R.string.task_get_payment));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 43:
				m_nCase = 43;
				this.publishProgress(mResources.getString(R.string.task_get_payment));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 44:
				m_nCase = 44;
				this.publishProgress(mResources.getString(R.string.task_get_payment));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 45:
				m_nCase = 45;
				this.publishProgress(mResources.getString(R.string.task_get_payment));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 46:
				m_nCase = 46;
				this.publishProgress(mResources.getString(R.string.task_get_payment));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 47:
				m_nCase = 47;
				this.publishProgress(mResources.getString(R.string.task_get_payment));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 48:
				m_nCase = 48;
				this.publishProgress(mResources.getString(R.string.task_get_payment));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 49:
				m_nCase = 49;
				this.publishProgress(mResources.getString(R.string.task_get_payment));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 50:
				m_nCase = 50;
				this.publishProgress(mResources.getString(R.string.task_get_payment));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 51:
				m_nCase = 51;
				this.publishProgress(mResources.getString(R.string.task_get_payment));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;
			case 52:
				m_nCase = 52;
				this.publishProgress(mResources.getString(R.string.task_get_payment));
				if (bServerup) {
					objRet = m_WSClient.GetResponse1(arg[1], arg[2]);
				} else {
					objRet = "Server Problem";
				}
				break;		
	
			// Nothing is published or sent here, and objRet stays null.
			default:
				m_nCase = 0;
				break;
		}
		// Every known code returns a String: either the response body, the slow-connection text,
		// or the caught exception's localized message, which may be null. Failures come back as
		// text and are never thrown, so callers must look at the content to detect an error.
		return objRet;
	}
}
