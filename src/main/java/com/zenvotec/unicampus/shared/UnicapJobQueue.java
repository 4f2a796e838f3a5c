package com.zenvotec.unicampus.shared;

import java.util.LinkedList;

/**
 * FIFO of job strings. Every access locks the list, so several threads can share one queue.
 */
class UnicapJobQueue {

    private final LinkedList<String> jobs = new LinkedList<String>();

    /**
     * Adds a job to the end of the queue.
     */
    public void putJob(String job) {
        synchronized (jobs) {
            jobs.addLast(job);
        }
    }

    /**
     * Removes and returns the first job, or null if the queue is empty.
     */
    public String getJob() {
    	String job=null;
    	synchronized (jobs) {
    		if(jobs.size()>0)
    			job=jobs.removeFirst();
    		return job;
        }
    }

    public int pendingJobs() {
        synchronized (jobs) {
            return jobs.size();
        }
    }

	public void removeJob(String strjob) {
		 synchronized (jobs) {
			 // Removes only the first entry equal to strjob; nothing happens if there is none.
			 jobs.remove(strjob);
	        }
		
	}
}
