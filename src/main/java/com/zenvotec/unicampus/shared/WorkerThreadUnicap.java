/*
 * Runs a background loop that, while the user is logged in and online and both a route id and a
 * location id are stored in settings, sends them with the partner and academic-year ids as a GET
 * request to the server's notification endpoint and writes the reply to the audit log. The thread
 * works through the job manager passed to its constructor, which holds the stop flag, the
 * semaphore it waits on, the settings and the base URL. After each attempt it waits up to two
 * minutes unless signalled; when logged out or offline it blocks until signalled.
 */
package com.zenvotec.unicampus.shared;

import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

class WorkerThreadUnicap extends Thread
{
	int m_nRetryInterval =  15;
	UnicampusJobManager unicapJobManager = null;
	boolean bexit = false;
	
	public WorkerThreadUnicap(UnicampusJobManager unicapJM)
	{
		unicapJobManager = unicapJM;
	}

	public void run()
	{
		
		// The shared stop flag is checked only between passes, so a stop request takes effect
		// after the current wait returns.
		while(!unicapJobManager.bStopRunning){
			unicapJobManager.unicapSemaphore.resetEvent();
			bexit=false;
			try {
				// The base URL is read again from settings on every pass, so a changed server
				// address is used without restarting the thread.
				unicapJobManager.m_strUrl = unicapJobManager.m_appSettings.getAppSetting("SettingURL");
		        unicapJobManager.m_client.setURL(unicapJobManager.m_strUrl);

				if(unicapJobManager.dad.bLoggedIn && unicapJobManager.dad.bOnline) 
				{
					String strRouteId = unicapJobManager.m_appSettings.getAppSetting("RouteId");
					String strLocationId = unicapJobManager.m_appSettings.getAppSetting("LocationId");
					
					// Nothing is sent unless both ids are non-empty, but the two-minute wait below
					// still applies.
					if(!strRouteId.equalsIgnoreCase("") && !strLocationId.equalsIgnoreCase(""))
					{
						HashMap<String, String> object = new HashMap<String, String>();
						object.put("RouteId", strRouteId);
			    		object.put("LocationId", strLocationId);
			    		object.put("PartnerID", unicapJobManager.m_appSettings.getAppSetting("PartnerID"));
			    		object.put("AcademicYearID", unicapJobManager.m_appSettings.getAppSetting("AcademicYearID"));
			    		
			    		// The map's toString text, such as {RouteId=4, LocationId=9}, is the input
			    		// that GetResponse parses back into query parameters.
			    		String strResp = GetResponse(unicapJobManager.m_strUrl + "SendNotificationByLocation/?", object.toString());
						Log.d("UNICAMPUS", "MATCHING");
			    						
						AuditLog.AuditLogWriter(unicapJobManager.m_appSettings.getAppSetting("USERNAME"), ":UnicampusJobManger", ":Location Matched : ", ": Location Updated : " + strResp);
					}
					// 120000 ms is two minutes between attempts, unless the semaphore is signalled
					// sooner.
					unicapJobManager.unicapSemaphore.waitEventForTime(120000);	
				}
				else
				{					
					unicapJobManager.unicapSemaphore.waitEvent();	
				}				
			} 
			catch (Exception e) 
			{
				// A failure is logged and the loop goes on, so one bad pass does not end the
				// thread.
				AuditLog.AuditLogWriter(unicapJobManager.m_appSettings.getAppSetting("USERNAME"), ":UnicampusJobManger", ":Exception : BackgroundThread" + e.getLocalizedMessage(), e.toString());
				Log.e("Thread State",unicapJobManager.workerUnicap.getState().toString());
				Log.e("CatchException",""+e.toString());
			}
		}
	}
	
	/**
	 * Rounds half up on the exact binary value of the double, so round(1.25, 1) gives 1.3.
	 */
	public double round (double value, int precision) 
	{
		BigDecimal bigDecimal = new BigDecimal(value);		
		bigDecimal = bigDecimal.setScale(precision, BigDecimal.ROUND_HALF_UP);		
		return bigDecimal.doubleValue();
	}
	public String GetResponse(String strURL, String strkeyValuePairs) 
	{
		String strActivatedPortalResp = "";
		try
		{
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			Uri.Builder builder = Uri.parse(strURL).buildUpon();
			if(strkeyValuePairs.length()>0){ //[RouteId=X, LocationId=Y]
				// substring drops the first and last characters (the map's braces), then each
				// comma-separated entry is split at '='; an entry without '=' or with nothing
				// after it adds no parameter.
				String keyvalues[] = strkeyValuePairs.substring(1, strkeyValuePairs.length()-1).split(",");
				for (String val : keyvalues) {
				
					if(val!=null && !val.equalsIgnoreCase("")){
						if(val.contains("=")){
						String splitVal[] = val.split("=");
						if(splitVal.length>1){
							builder.appendQueryParameter(splitVal[0].trim(), splitVal[1].trim());
						}						
						}
					}
				}
			}
			// undo the encoding of '%' and turn '~' back into commas
			String url = builder.build().toString().replace("%25", "%").replace("~", ",");
			HttpGet get = new HttpGet(url);
			AuditLog.AuditLogWriter(unicapJobManager.m_appSettings.getAppSetting("USERNAME"), ":UnicampusJobManger", ":GetResponse : ", url);
			HttpResponse response = httpClient.execute(get, localContext);
			HttpEntity httpEntity = response.getEntity();
			strActivatedPortalResp = getASCIIContentFromEntity(httpEntity);
			httpClient.getConnectionManager().shutdown();
		}
		catch (Exception e) 
		{
			AuditLog.AuditLogWriter(unicapJobManager.m_appSettings.getAppSetting("USERNAME"), ":UnicampusJobManger", ":Exception : GetResponse : ", e.getLocalizedMessage());
			// On failure the caller gets the exception message instead of a body, so the text
			// written to the audit log in run can be an error message.
			strActivatedPortalResp = e.getLocalizedMessage();			
		}						
		return strActivatedPortalResp;
	}
	
	/**
	 * Reads the body to the end in 4096-byte chunks and decodes it once with the platform default
	 * charset. An empty body gives "".
	 */
	public String getASCIIContentFromEntity(HttpEntity httpEntity) 
			throws IllegalStateException, IOException {      
		InputStream in = httpEntity.getContent();       
		ByteArrayOutputStream out = new ByteArrayOutputStream();        
		// n starts at 1 only so the loop is entered; the loop ends when read returns -1 at end of
		// stream.
		int n = 1;        
		while (n > 0) {
			byte[] b = new byte[4096];            
			n =  in.read(b);            
			
			if (n>0) out.write(b, 0, n);
		}       
		in.close();
		return out.toString();    
	}
}
