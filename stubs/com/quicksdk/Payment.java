package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/**
 * Stand-in for the channel SDK's payment service. It keeps the last order and role and answers
 * unpaid: nothing here takes money, so no order is ever paid.
 */
public class Payment
{
	private static Payment ins = null;
	
	private OrderInfo orderInfo = null;
	private GameRoleInfo gameRoleInfo = null;
	
	public static Payment getInstance()
	{
		if ( ins == null )
			ins = new Payment();
		return ins;
	}
	
	public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo)
	{
		this.orderInfo = orderInfo;
		this.gameRoleInfo = gameRoleInfo;
		QuickSDK.getInstance().payNotifier.onFailed(orderInfo.getCpOrderID(), "Not paid", "");
	}
	
	public OrderInfo getOrderInfo()
	{
		return orderInfo;
	}
	
	public GameRoleInfo getGameRoleInfo()
	{
		return gameRoleInfo;
	}
}
