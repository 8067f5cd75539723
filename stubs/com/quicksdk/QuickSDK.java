package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

/**
 * Stand-in for the channel SDK's notifier registry. The SDK's other stand-ins report through the
 * notifiers kept here, at once on the calling thread.
 */
public class QuickSDK
{
	private static QuickSDK ins = null;
	
	InitNotifier initNotifier;
	LoginNotifier loginNotifier;
	LogoutNotifier logoutNotifier;
	SwitchAccountNotifier switchAccountNotifier;
	PayNotifier payNotifier;
	ExitNotifier exitNotifier;
	
	public static QuickSDK getInstance()
	{
		if ( ins == null )
			ins = new QuickSDK();
		return ins;
	}
	
	public QuickSDK setInitNotifier(InitNotifier notifier)
	{
		initNotifier = notifier;
		return this;
	}
	
	public QuickSDK setLoginNotifier(LoginNotifier notifier)
	{
		loginNotifier = notifier;
		return this;
	}
	
	public QuickSDK setLogoutNotifier(LogoutNotifier notifier)
	{
		logoutNotifier = notifier;
		return this;
	}
	
	public QuickSDK setSwitchAccountNotifier(SwitchAccountNotifier notifier)
	{
		switchAccountNotifier = notifier;
		return this;
	}
	
	public QuickSDK setPayNotifier(PayNotifier notifier)
	{
		payNotifier = notifier;
		return this;
	}
	
	public QuickSDK setExitNotifier(ExitNotifier notifier)
	{
		exitNotifier = notifier;
		return this;
	}
	
	/**The stand-in shows no exit dialog of its own: the game asks.*/
	public boolean isShowExitDialog()
	{
		return false;
	}
}
