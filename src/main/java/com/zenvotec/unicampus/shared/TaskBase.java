package com.zenvotec.unicampus.shared;

import android.content.res.Resources;
import android.os.AsyncTask;

/**
 * An AsyncTask whose progress is a String message. It keeps the arguments it will run with and
 * reports progress and its end to the AsyncTaskManager that runs it, if one is attached.
 */
public abstract class TaskBase<P, R> extends AsyncTask<P, String, R> {

	protected final Resources mResources;
	private final String[] mArgs;
	private AsyncTaskManager mManager;
	private String mProgressMessage;
	private boolean mDone = false;

	public TaskBase(Resources res) {
		this(res, null);
	}

	public TaskBase(Resources res, String[] args) {
		mResources = res;
		mArgs = args;
	}

	@SuppressWarnings("unchecked")
	void start() {
		execute((P[]) (mArgs != null ? mArgs : new String[0]));
	}

	/**
	 * Attaches the manager (null detaches it) and brings it up to date: the last progress text,
	 * or the end if the task finished while detached.
	 */
	void setManager(AsyncTaskManager manager) {
		mManager = manager;
		if (mManager != null) {
			if (mDone)
				mManager.onComplete(this);
			else if (mProgressMessage != null)
				mManager.onProgress(mProgressMessage);
		}
	}

	@Override
	protected void onProgressUpdate(String... values) {
		mProgressMessage = values[0];
		if (mManager != null)
			mManager.onProgress(mProgressMessage);
	}

	@Override
	protected void onPostExecute(R result) {
		finished();
	}

	@Override
	protected void onCancelled() {
		finished();
	}

	private void finished() {
		mDone = true;
		if (mManager != null)
			mManager.onComplete(this);
	}
}
