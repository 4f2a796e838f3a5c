package com.zenvotec.dps;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.zenvotec.unicampus.shared.AppSettings;
import com.zenvotec.unicampus.shared.NetWorkStatus;
import com.zenvotec.unicampus.shared.ServiceHandler;
import com.zenvotec.unicampus.shared.UnicampusJobManager;

/**
 * Owns the UnicampusJobManager and its worker, which sends the stored route and stop to the web
 * service while the user is logged in and the device is online. A client that binds gets this
 * service's Messenger; one that sends it a message with replyTo receives the log updates.
 */
public class MessengerService extends Service {
	public static final int MSG_UPDATE_LOGS = 1;

	public volatile boolean bOnline = false;
	public volatile boolean bLoggedIn = false;
	UnicampusJobManager m_jobManager = null;

	final Messenger m_messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.replyTo != null)
				new ServiceHandler().putHandler(msg.replyTo);
		}
	});

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		bOnline = NetWorkStatus.getNetWorkStatus();
		bLoggedIn = new AppSettings(this).getAppSetting("IS_LOGIN").equalsIgnoreCase("true");
		if (m_jobManager == null) {
			m_jobManager = new UnicampusJobManager(this);
			m_jobManager.startWorkerThread(this);
		} else {
			m_jobManager.startJob();
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return m_messenger.getBinder();
	}

	@Override
	public void onDestroy() {
		// The worker then waits until it is woken with a logged-in state again.
		bLoggedIn = false;
		if (m_jobManager != null)
			m_jobManager.setEvent();
		super.onDestroy();
	}

	public void sendMessageToLogsClient() {
		Messenger client = ServiceHandler.getHandler();
		if (client != null) {
			try {
				client.send(Message.obtain(null, MSG_UPDATE_LOGS));
			} catch (RemoteException e) {
				Log.e("MessengerService", e.toString());
			}
		}
	}

	public void SessionExpired() {
		bLoggedIn = false;
		new AppSettings(this).setAppSetting("IS_LOGIN", "false");
	}
}
