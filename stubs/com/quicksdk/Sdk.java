package com.quicksdk;

import android.app.Activity;

/**
 * Stand-in for the channel SDK's start and exit. Both succeed.
 */
public class Sdk
{
	private static Sdk ins = null;
	
	public static Sdk getInstance()
	{
		if ( ins == null )
			ins = new Sdk();
		return ins;
	}
	
	public void init(Activity activity, String productCode, String productKey)
	{
		QuickSDK.getInstance().initNotifier.onSuccess();
	}
	
	public void exit(Activity activity)
	{
		QuickSDK.getInstance().exitNotifier.onSuccess();
	}
}
