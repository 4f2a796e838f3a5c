/*
 * Drives one worker thread through a UnicapSemaphore. startWorkerThread prepares the settings, GPS
 * tracker and web client, starts the thread if it is not alive, and then signals. startJob and
 * setEvent signal only while the worker is waiting. stopJobs may block its caller until another
 * thread signals. Log and session updates are forwarded to the owning MessengerService.
 */
package com.zenvotec.unicampus.shared;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;

import com.zenvotec.dps.GPSTracker;
import com.zenvotec.dps.MessengerService;

public class UnicampusJobManager {

public UnicampusJobManager(MessengerService messengerService) {
		dad							= messengerService;
	}

MessengerService dad		= null;
GPSTracker gps = null;
/**
 * Volatile so the worker thread sees updates. The code here only ever sets it to false.
 */
volatile boolean bStopRunning = false;
UnicapSemaphore unicapSemaphore = new UnicapSemaphore();
/**
 * Created once with the manager. A Java thread can be started only once.
 */
WorkerThreadUnicap workerUnicap = new WorkerThreadUnicap(this);
AppSettings m_appSettings;
KYCWSClient m_client;
String m_strUrl;
String m_strFileName;
String m_strReferenceNo = "";

public synchronized void startJob()
	{
	bStopRunning		= false;
	try
	{
		// Signals only while the service reports itself online.
		if (dad.bOnline)
		{
		Thread.State state = workerUnicap.getState();	
			if ((state.equals(Thread.State.WAITING)) || (state.equals(Thread.State.TIMED_WAITING))) 
				{
				// wake up the waiting worker thread
				unicapSemaphore.setEvent();
				}
		}
      }
	 	catch (Exception ex)
	 	{
	 		Log.e("Catch",ex.toString());
	 	}
	
}

BroadcastReceiver ReceverSent;
BroadcastReceiver ReceverDeliver;

public synchronized void startWorkerThread(Context context)
{
	try {
        Boolean bworker=workerUnicap.isAlive();
        Log.e("Worker Alive", bworker.toString());
        Thread.State state = workerUnicap.getState();
        Log.e("Thread State", state.toString());
		if(!bworker)
		{
			 m_appSettings		= new AppSettings(context);
			 gps = new GPSTracker(context);
		     m_strUrl			= m_appSettings.getAppSetting("SettingURL");
			 m_client			= new KYCWSClient(m_strUrl);
			// A terminated thread cannot be started again, so start is skipped in that case.
			if (!state.equals(Thread.State.TERMINATED))
			workerUnicap.start();
		}
		
		// Signals even right after start. The flag persists, so the worker's first waitEvent
		// returns at once.
		unicapSemaphore.setEvent();
	
	}
	catch (Exception ex)
	{
		Log.e("Catch",ex.toString());
	}
}

public void setEvent()
{
		bStopRunning		= false;
	  	Thread.State state = workerUnicap.getState();
	   	if ((state.equals(Thread.State.WAITING))	|| (state.equals(Thread.State.TIMED_WAITING))) 
	      		{
	      		// wake up the waiting worker thread
	      			unicapSemaphore.setEvent();
	      		}
}

/**
 * Clears the flag and blocks the caller until setEvent, but only while the worker is neither
 * waiting nor timed-waiting.
 */
public void  resetEvent()
{
	try {
		Thread.State state = workerUnicap.getState();
		// only wait while the worker is still busy
		if (!state.equals(Thread.State.WAITING) && !state.equals(Thread.State.TIMED_WAITING))
		{
			unicapSemaphore.resetEvent();
			unicapSemaphore.waitEvent();
		}
	} catch (InterruptedException e) {
		e.printStackTrace();
	}
}

public void stopJobs() {	
	if (workerUnicap.isAlive()) {
		try {
			// stopJobs does not hold the manager's lock while resetEvent blocks, so startJob and
			// startWorkerThread can still signal.
			resetEvent();
		} catch (Exception e) {

		}
	}

}
public void UpdateLogs()
{
	// Forwards to the owning service; this class adds no logic of its own.
	dad.sendMessageToLogsClient();
}
public void UpdateSessionExpired() {
	dad.SessionExpired();
}

}
