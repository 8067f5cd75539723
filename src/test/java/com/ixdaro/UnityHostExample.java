/*
 * Plays the game's side of one session and prints it. Both callbacks are set to SDKRoot, then come
 * a login with an entered account, a role report, an order and a logout. Each UnitySendMessage,
 * and what User and Payment recorded, appears on standard output. Unlike SDKManagerTest, it clears
 * no singleton before starting.
 */
package com.ixdaro;

import android.app.Activity;

import com.quicksdk.Payment;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays Unity's part, and no more: the game's calls into the bridge, each UnitySendMessage printed
 * as "I/Unity: object.method: payload". Run with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
	@Test
	public void run()
	{
		// Routes Robolectric's log output, including the lines under the Unity tag, to standard
		// output.
		ShadowLog.stream = System.out;
		// Assigned before getInstance(), just as the test's setup does.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		SDKManager sdk = SDKManager.getInstance();
		sdk.setUserCallback("SDKRoot", "OnUserResult");
		sdk.setOrderCallback("SDKRoot", "OnOrderResult");

		// The person types an account into the SDK's login screen.
		UserInfo account = new UserInfo();
		account.setUID("10086");
		account.setToken("t-5f2a");
		account.setUserName("player1");
		// Entering the account before login makes User.login report success rather than calling
		// onCancel.
		User.getInstance().enterAccount(account);
		sdk.login();
		// Delivers results posted to the main thread, so their lines print before the next step.
		ShadowLooper.idleMainLooper();

		sdk.onLoginServer("{\"Type\":1,\"Server_Id\":\"3\",\"Server_Name\":\"三区\",\"Role_Id\":\"900\",\"Role_Name\":\"剑客\","
			+ "\"Role_Level\":1,\"Role_VIP\":0,\"Role_Balance\":0,\"Role_Guild\":\"\",\"Role_CreateTime\":\"1765843200\",\"Role_Power\":120}");
		GameRoleInfo role = User.getInstance().getGameRoleInfo();
		// Prints what the role report handed to User, the same fields the test checks.
		System.out.println("SDK got role: " + role.getGameRoleName() + " (" + role.getGameRoleID() + ") on server "
			+ role.getServerName() + ", level " + role.getGameUserLevel() + ", isCreate " + User.getInstance().isCreate());

		sdk.order("{\"CpOrder_Id\":\"cp-20261215-1\",\"Server_Id\":\"3\",\"Server_Name\":\"三区\",\"Role_Id\":\"900\",\"Role_Name\":\"剑客\","
			+ "\"Role_Level\":1,\"Product_Name\":\"60元宝\",\"Product_Id\":\"gold60\",\"Product_Desc\":\"60元宝\",\"Product_Price\":6}");
		ShadowLooper.idleMainLooper();
		OrderInfo order = Payment.getInstance().getOrderInfo();
		System.out.println("SDK got order: " + order.getCpOrderID() + ", " + order.getCount() + " x " + order.getGoodsName()
			+ " (" + order.getGoodsID() + "), price " + order.getPrice());

		sdk.logout();
		ShadowLooper.idleMainLooper();
	}
}
