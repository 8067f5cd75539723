/*
 * Returns the device ID read directly from the TelephonyManager the caller passes.
 */
package com;

import android.telephony.TelephonyManager;

/**
 * Device identity read for SDKManager.getDeviceID.
 */
public class Stack
{
	/**获取设备ID*/
	public static String getDeviceId(TelephonyManager manager)
	{
		return manager.getDeviceId();
	}
}
