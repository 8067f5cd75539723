package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

/**
 * Stand-in for the channel SDK's account switch notifier, for a switch made in the SDK's own menu.
 */
public interface SwitchAccountNotifier
{
	void onSuccess(UserInfo userInfo);
	
	void onFailed(String msg, String trace);
	
	void onCancel();
}
