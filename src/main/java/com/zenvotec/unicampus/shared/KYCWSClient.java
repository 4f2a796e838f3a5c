package com.zenvotec.unicampus.shared;

import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Sends HTTP GET requests built from a URL plus query parameters. The body or an error message is
 * returned as a String, and no exception is thrown for network failures.
 */
public class KYCWSClient {
	private String m_strURL = "";

	public KYCWSClient(String url) {
		m_strURL = url;
	}

	public void setURL(String url) {
		m_strURL = url;
	}

	/**
	 * Timeouts are in milliseconds: 10 s to connect and 15 s to wait for data.
	 */
	int timeoutConnection = 10000;
	int timeoutSocket = 15000;

	public String GetResponse(String url, HashMap<String, String> hsq) {
		String sReturn = "";

		HttpContext localContext = new BasicHttpContext();
		Uri.Builder uri = Uri.parse(url).buildUpon();

		if (hsq != null) {
			Set<String> queryParameterNames = hsq.keySet();
			for (String queryParameterName : queryParameterNames) {
				// This runs before the try block, so a null value throws NullPointerException to
				// the caller.
				uri.appendQueryParameter(queryParameterName, hsq.get(queryParameterName).toString());
			}
		}

		String strURL = uri.build().toString();

		HttpGet getRequest = new HttpGet(strURL);
		Log.d("URL", strURL);

		try {
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is
			// established.
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient httpClient = new DefaultHttpClient(httpParameters);

			HttpResponse response = httpClient.execute(getRequest, localContext);

			HttpEntity entity = response.getEntity();

			sReturn = this.getASCIIContentFromEntity(entity);
			httpClient.getConnectionManager().shutdown();
			Log.d("RESPONSE", sReturn);
		} catch (ConnectTimeoutException ex) {
			sReturn = "Internet Connection is too slow, Try again";
		} catch (Exception ex) {
			// The localized message of an exception may be null, so callers can receive null.
			sReturn = ex.getLocalizedMessage();
		}
		return sReturn;
	}

	public String SavePayment(String url, String strItems) {
		String sReturn = "";
		// several items are separated by '~'; only the last response is returned
		if (strItems.contains("~")) {
			String[] split = strItems.split("~");
			for (String strIt : split) {
				sReturn = GetResponse1(url, strIt);
			}
		} else {
			sReturn = GetResponse1(url, strItems);
		}
		return sReturn;

	}

	public String GetResponse1(String url, String strkeyValuePairs) {
		String sReturn = "";

		try {
			HttpContext localContext = new BasicHttpContext();

			Uri.Builder uri = Uri.parse(url).buildUpon();

			// An empty string adds no parameters. A null string throws inside the try block, and
			// its message is returned.
			if (strkeyValuePairs.length() > 0) {
				{
					// strip the enclosing braces of "{key=value,key=value}"
					strkeyValuePairs = strkeyValuePairs.substring(1, strkeyValuePairs.length() - 1);

					String[] pairs = strkeyValuePairs.split(",");

					for (String pair : pairs) {
						if (pair != null && !pair.equalsIgnoreCase("")) {
							if (pair.contains("=")) {
								String[] entry = pair.split("=");

								// A value containing a further '=' is cut at that sign.
								if (entry.length >= 2) {
									String strVal = entry[1];

									// '#' stands for a comma inside a value
									if (strVal.contains("#")) {
										strVal = strVal.replace("#", ",");
										entry[1] = strVal;
									}

								}

								if (entry.length > 1) {
									uri.appendQueryParameter(entry[0].trim(), entry[1].trim());
								} else {
									// "key=" splits to just ["key"], so it is sent with an empty
									// value.
									uri.appendQueryParameter(entry[0].trim(), "");
								}
							}
						}
					}
				}
			}

			String strURL = uri.build().toString();

			// This runs after Uri encoding. "%25" goes back to '%', so escapes written into values
			// pass through as typed. '~', '$' and "%24" become commas; for example, a value "a$b"
			// is encoded to "a%24b" and sent as "a,b". "%2F" goes back to '/'.
			strURL = strURL.replace("%25", "%").replace("~", ",").replace("$", ",").replace("%24", ",").replace("%2F", "/");

			HttpGet getRequest = new HttpGet(strURL);

			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is
			// established.
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient httpClient = new DefaultHttpClient(httpParameters);

			HttpResponse response = httpClient.execute(getRequest, localContext);

			HttpEntity entity = response.getEntity();

			sReturn = this.getASCIIContentFromEntity(entity);
			httpClient.getConnectionManager().shutdown();

			Log.d("RESPONSE", sReturn);
		} catch (ConnectTimeoutException ex) {
			sReturn = "Internet Connection is too slow, Try again";
		} catch (Exception ex) {
			sReturn = ex.getLocalizedMessage();
		}
		return sReturn;
	}

	/**
	 * Reads the whole body into memory in 4096-byte chunks until read returns -1, and decodes it
	 * once at the end. A null entity throws, and the callers' catch blocks handle it.
	 */
	protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
		InputStream in = entity.getContent();

		ByteArrayOutputStream out = new ByteArrayOutputStream();

		int n = 1;
		while (n > 0) {
			byte[] b = new byte[4096];
			n = in.read(b);
			if (n > 0) out.write(b, 0, n);
		}
		in.close();

		return out.toString();
	}

}
