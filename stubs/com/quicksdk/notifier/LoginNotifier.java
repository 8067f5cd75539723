package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

/**
 * Stand-in for the channel SDK's login result notifier.
 */
public interface LoginNotifier
{
	void onSuccess(UserInfo userInfo);
	
	void onCancel();
	
	void onFailed(String msg, String trace);
}
