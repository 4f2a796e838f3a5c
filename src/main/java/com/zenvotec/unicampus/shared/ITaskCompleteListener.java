package com.zenvotec.unicampus.shared;

/**
 * Told by AsyncTaskManager when the task it runs has finished or was cancelled.
 */
public interface ITaskCompleteListener {
	void onTaskComplete(TaskBase<?, ?> task);
}
