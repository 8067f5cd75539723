package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

/**
 * Stand-in for the channel SDK's sign-in service. The host's side enters the account that a person
 * would type (enterAccount) and switches accounts as the SDK's own menu would (switchAccount).
 */
public class User
{
	private static User ins = null;
	
	/**the account entered, null when none*/
	private UserInfo account = null;
	private GameRoleInfo gameRoleInfo = null;
	private boolean create = false;
	
	public static User getInstance()
	{
		if ( ins == null )
			ins = new User();
		return ins;
	}
	
	public void enterAccount(UserInfo account)
	{
		this.account = account;
	}
	
	public void login(Activity activity)
	{
		if ( account != null )
			QuickSDK.getInstance().loginNotifier.onSuccess(account);
		else
			QuickSDK.getInstance().loginNotifier.onCancel();
	}
	
	public void logout(Activity activity)
	{
		account = null;
		QuickSDK.getInstance().logoutNotifier.onSuccess();
	}
	
	public void switchAccount(UserInfo newAccount)
	{
		account = newAccount;
		QuickSDK.getInstance().switchAccountNotifier.onSuccess(newAccount);
	}
	
	public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreate)
	{
		this.gameRoleInfo = gameRoleInfo;
		this.create = isCreate;
	}
	
	public GameRoleInfo getGameRoleInfo()
	{
		return gameRoleInfo;
	}
	
	public boolean isCreate()
	{
		return create;
	}
}
