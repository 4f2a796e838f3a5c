package com.zenvotec.unicampus.shared;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * Runs one TaskBase at a time for an activity: shows the task's progress texts in a progress
 * dialog, hands the finished task to the listener, and keeps a running task across a
 * configuration change through retainTask and handleRetainedTask.
 */
public class AsyncTaskManager implements DialogInterface.OnCancelListener {

	private final ITaskCompleteListener mListener;
	private final ProgressDialog mProgressDialog;
	private TaskBase<?, ?> mTask;

	public AsyncTaskManager(Activity activity, ITaskCompleteListener listener) {
		mListener = listener;
		mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(this);
	}

	public void setupTask(TaskBase<?, ?> task) {
		mTask = task;
		mTask.setManager(this);
		mTask.start();
	}

	/**
	 * Drops the task that ran before, detached so that it reports nothing more.
	 */
	public void resetTask() {
		if (mTask != null)
			mTask.setManager(null);
		mTask = null;
	}

	void onProgress(String message) {
		mProgressDialog.setMessage(message);
		if (!mProgressDialog.isShowing())
			mProgressDialog.show();
	}

	void onComplete(TaskBase<?, ?> task) {
		mProgressDialog.dismiss();
		task.setManager(null);
		mTask = null;
		mListener.onTaskComplete(task);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (mTask != null)
			mTask.cancel(true);
	}

	/**
	 * Detaches the running task from this (closing) activity and returns it for the next one.
	 */
	public Object retainTask() {
		mProgressDialog.dismiss();
		if (mTask != null)
			mTask.setManager(null);
		return mTask;
	}

	public void handleRetainedTask(Object instance) {
		if (instance instanceof TaskBase) {
			mTask = (TaskBase<?, ?>) instance;
			mTask.setManager(this);
		}
	}
}
