/*
 * A single-flag event. setEvent raises the flag and wakes one waiter. waitEvent blocks until the
 * flag is raised and then clears it, so each signal releases one wait. waitEventForTime waits at
 * most the given time and clears the flag either way.
 */
package com.zenvotec.unicampus.shared;

class UnicapSemaphore {

    private boolean signal = false;
    public synchronized void setEvent()
    {
        this.signal = true;
        // notify wakes only one of any waiting threads.
        notify();
    }
    public synchronized void resetEvent()
    {
        this.signal = false;
    }
	public synchronized void waitEvent() throws InterruptedException
    {
        try
        {
	    	// The loop repeats the wait after a wakeup without the flag. A flag raised earlier
	    	// makes the method return without waiting.
	    	while(!this.signal) {
	            wait();
	        }
        }
	    catch (InterruptedException e) {}
        catch (Exception ex) {
        }
        finally {
        	// The flag is cleared even when the wait is interrupted. The interrupt is caught
        	// above, so callers never receive the exception.
        	this.signal = false;
        }
    }
	public synchronized void waitEventForTime(long milliSecond) throws InterruptedException
    {
    	try {
	        // A single wait, so it can end by timeout or wakeup with the flag still false, and the
	        // caller cannot tell which happened.
	        if(!this.signal) {
	            wait(milliSecond);
	        } 
    	}
	    catch (InterruptedException e) {}
	    catch (Exception ex) {
	    }
	    finally {
	    	this.signal = false;
	    }
    }
}
