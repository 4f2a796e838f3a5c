package com.zenvotec.dps;

import android.app.Application;

import com.zenvotec.unicampus.shared.AuditLog;
import com.zenvotec.unicampus.shared.NetWorkStatus;

import java.io.File;

/**
 * The app's start: opens the audit log in the app's files folder and lets NetWorkStatus ask the
 * device whether it is online.
 */
public class DpsApplication extends Application {
	public static final String AUDIT_LOG = "AuditLog.txt";

	@Override
	public void onCreate() {
		super.onCreate();
		new AuditLog(this, new File(getFilesDir(), AUDIT_LOG).getAbsolutePath());
		new NetWorkStatus(this);
	}
}
