package com.zenvotec.transport;

import android.app.ProgressDialog;
import android.content.Context;

import com.zenvotec.dps.R;

/**
 * The progress dialog that TransportTask shows while its request runs.
 */
public class MyProgressDialog extends ProgressDialog {
	public MyProgressDialog(Context context) {
		super(context);
		setIndeterminate(true);
		setMessage(context.getString(R.string.task_get_payment));
	}
}
