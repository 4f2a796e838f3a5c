/*
 * Keeps one Messenger in a static field, so any caller gets whatever the latest putHandler stored,
 * or null before any call.
 */
package com.zenvotec.unicampus.shared;

import android.os.Messenger;

public class ServiceHandler
{
	static	Messenger mService;
	public void  putHandler(Messenger Service)
	{
		mService=Service;
	}
	
	public static Messenger getHandler()
	{
	return mService;	
	}
}
