/*
 * Channel subclass that drives QuickSDK through its `Sdk`, `User`, `Payment` and `Extend`
 * singletons. `init` installs an init notifier and then starts SDK init; on success, `doInit`
 * installs login, logout, switch-account, pay and exit notifiers, marks the manager inited and
 * runs the pending action. A login success builds a map of channel and user fields, sets
 * `logined`, reports LoginSuccess and starts the real-name check. `doOrder` and `onLoginServer`
 * turn key-value strings from the game into `GameRoleInfo` and `OrderInfo` objects for the SDK.
 */
package com.ixdaro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.unity3d.player.UnityPlayer;
import com.ixdaro.SDKCallback.UserResultCode;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKManagerImpl extends SDKManager
{
	/**
	 * Returned by `getChannelID` and `getChannelName`, and copied into every login-success map as
	 * "channel" along with `CHANNEL_SDK` as "user_sdk".
	 */
	protected static final String CHANNEL_ID = "900071";
	protected static final String CHANNEL_NAME = "珍玩3专服";
	protected static final String CHANNEL_SDK = "zhenwan3";
	
	protected static final String PRODUCT_KEY = "YOUR_PRODUCT_KEY";
	protected static final String PRODUCT_CODE = "YOUR_PRODUCT_CODE";
	
	protected static boolean isLandScape = true;
	
	public SDKManagerImpl()
	{
		// Must be filled here because the base `isSupport` reads this list and the base leaves it
		// null; only these six names report as supported.
		supportMethod = new ArrayList<String>();
		supportMethod.add("IsLogined");
		supportMethod.add("Login");
		supportMethod.add("Logout");
		supportMethod.add("Quit");
		supportMethod.add("Order");

		supportMethod.add("OnLoginServer");
	}
	
	@Override
	public String getChannelID() 
	{
		return CHANNEL_ID;
	}

	@Override
	public String getChannelName()
	{
		return CHANNEL_NAME;
	}
	
	@Override
	public void init(final Runnable onDone)
	{
		// The notifier is installed before `Sdk init` starts so the result is not missed. On
		// failure, LoginFailed is reported, `onDone` never runs and `inited` stays false, so a
		// later `init` call tries again.
		if ( inited == false )
		{
			UnityPlayer.currentActivity.runOnUiThread
			( 
				new Runnable()
				{
					@Override
					public void run()
					{
						QuickSDK.getInstance().setInitNotifier(new InitNotifier() 
						{
							@Override
							public void onSuccess() 
							{
								// `onDone` runs only after the other notifiers are installed, so a
								// login it starts already has its result handlers in place.
								inited = doInit();
								if ( onDone != null )
									onDone.run();
							}

							@Override
							public void onFailed(String msg, String trace)
							{
								userCallback.invokeWithMsg(UserResultCode.LoginFailed, "Init failed!");
							}
						});
						
						// 初始化SDK
						Sdk.getInstance().init(UnityPlayer.currentActivity, PRODUCT_CODE, PRODUCT_KEY);
					}
				}
			);
		}
		else
		{
			if ( onDone != null )
				UnityPlayer.currentActivity.runOnUiThread( onDone );
		}
	}
	
	@Override
	protected boolean doInit()
	{
		// Registers all notifiers through chained setters and returns true regardless, so init
		// success depends only on the init notifier.
		QuickSDK.getInstance().setLoginNotifier(new LoginNotifier()
		{
			@Override
			public void onSuccess(UserInfo userInfo) 
			{
				/** 登录成功，进入游戏 */
				if (userInfo != null)
				{
					// Keys sent with LoginSuccess; the same set is rebuilt after an account
					// switch.
					HashMap<String,String> map = new HashMap<String,String>();
					map.put("channel", CHANNEL_ID);
					map.put("user_sdk", CHANNEL_SDK);
					map.put("uid", userInfo.getUID());
					map.put("token", userInfo.getToken());
					map.put("username", userInfo.getUserName());
					map.put("channel_code", ""+Extend.getInstance().getChannelType());
					// "moye_channel" is added only when the extras value is non-null and
					// non-empty.
					String tmpid = Extend.getInstance().getExtrasConfig("MOYE_CHANNEL_ID");
					if(tmpid!=null && !tmpid.equals(""))
					{
						map.put("moye_channel", Extend.getInstance().getExtrasConfig("MOYE_CHANNEL_ID"));
					}
					logined = true;
					userCallback.invokeWithMsg(UserResultCode.LoginSuccess, SDKUtil.mapToStr(map));
					
					// Runs after LoginSuccess is reported, so the game already has the user data
					// when the real-name check starts.
					verifyRealName();
				}
			}

			@Override
			public void onCancel() 
			{
				userCallback.invokeWithMsg(UserResultCode.LoginFailed, "Login Cancel!");
			}

			@Override
			public void onFailed(String msg, String trace)
			{
				userCallback.invokeWithMsg(UserResultCode.LoginFailed, "Login Failed! Message="+msg+" "+"Trace="+trace);
			}
		}).setLogoutNotifier(new LogoutNotifier()
		{
			@Override
			public void onSuccess() 
			{
				// Logout success goes through the base `onLogout`, which clears `logined` and
				// reports LogoutSuccess.
				onLogout();
			}
			@Override
			public void onFailed(String msg, String trace) 
			{
			}
		}).setSwitchAccountNotifier(new SwitchAccountNotifier()
		{
			@Override
			public void onSuccess(final UserInfo userInfo) 
			{
				if (userInfo != null)
				{
					// 退出当前账号，延迟后以新账号登录
					onLogout();
					// The old account is reported as logged out first, then LoginSuccess for the
					// new one follows 3000 ms later. `new Handler()` binds to the calling thread's
					// Looper, so that thread must have one. Unlike normal login, no real-name
					// check follows.
					new Handler().postDelayed(new Runnable() 
					{
						@Override
						public void run() 
						{
							HashMap<String,String> map = new HashMap<String,String>();
							map.put("channel", CHANNEL_ID);
							map.put("user_sdk", CHANNEL_SDK);
							map.put("uid", userInfo.getUID());
							map.put("token", userInfo.getToken());
							map.put("username", userInfo.getUserName());
							map.put("channel_code", ""+Extend.getInstance().getChannelType());
							String tmpid = Extend.getInstance().getExtrasConfig("MOYE_CHANNEL_ID");
							if(tmpid!=null && !tmpid.equals(""))
							{
								map.put("moye_channel", Extend.getInstance().getExtrasConfig("MOYE_CHANNEL_ID"));
							}
							logined = true;
							userCallback.invokeWithMsg(UserResultCode.LoginSuccess, SDKUtil.mapToStr(map));
						}
					}, 3000);
				}
			}
			@Override
			public void onFailed(String msg, String trace) 
			{
				
			}
			@Override
			public void onCancel() 
			{
				
			}
		}).setPayNotifier(new PayNotifier(){
			@Override
			public void onSuccess(String sdkOrderID, String cpOrderID,
					String extrasParams) 
			{
			}
			@Override
			public void onCancel(String cpOrderID) 
			{
			}
			@Override
			public void onFailed(String cpOrderID, String msg, String trace) 
			{
			}
		}).setExitNotifier(new ExitNotifier() 
		{
			@Override
			public void onSuccess() 
			{
				// A confirmed exit closes the Unity activity.
				UnityPlayer.currentActivity.finish();
			}

			@Override
			public void onFailed(String msg, String trace) 
			{
				// 退出失败
			}
		});
		
		return true;
	}
	
	@Override
	protected void doLogin() 
	{
		// 登录
		User.getInstance().login(UnityPlayer.currentActivity);
	}
	
	@Override
	protected void doLogout()
	{
		/** 登出账号 */
		User.getInstance().logout(UnityPlayer.currentActivity);
	}
	
	@Override
	protected void doQuit()
	{
		// 退出
		if (QuickSDK.getInstance().isShowExitDialog()) 
		{
			// Exit is called directly when `isShowExitDialog` is true. Otherwise a local confirm
			// dialog asks first; its cancel button has no listener and only closes the dialog.
			Sdk.getInstance().exit(UnityPlayer.currentActivity);
		}
		else
		{
			// 如果不想SDK调起退出框，可以使用以下代码实现:
			new AlertDialog.Builder(UnityPlayer.currentActivity).setTitle("退出").setMessage("是否退出游戏?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Sdk.getInstance().exit(UnityPlayer.currentActivity);
					}
				}).setNegativeButton("取消", null).show();
		}
	}
	
	@Override
	protected void doOrder(String orderInfoStr)
	{
		// A missing key yields null. `Product_Price` must be integer text, or `parseInt` throws on
		// the UI thread before payment starts.
		HashMap<String,String> info = SDKUtil.strToMap(orderInfoStr);
		final String CpOrder_Id = info.get("CpOrder_Id");
		final String Server_Id = info.get("Server_Id");
		final String Server_Name = info.get("Server_Name");
		final String Role_Id = info.get("Role_Id");
		final String Role_Name = info.get("Role_Name");
		final String Role_Level = info.get("Role_Level");
		final String Role_CreateTime = info.get("Role_CreateTime");
		final String Product_Name = info.get("Product_Name");
		final String Product_Id = info.get("Product_Id");
		final String Product_Desc = info.get("Product_Desc");
		final String Product_Price = info.get("Product_Price");
		final String Role_Guild = info.get("Role_Guild");
		final String Role_VIP = info.get("Role_VIP");
		final String Role_Balance = info.get("Role_Balance");
		
		
		// 商品名开头的数字为购买数量，从商品名中去掉
		int num_item = getNumbers(Product_Name);
		// The count comes from the name's leading digits: "60Gems" gives 60 and the name "Gems",
		// "Gems" gives 1 and stays unchanged, and "1Gem" also stays unchanged because a count of 1
		// is never stripped. `replace` removes every occurrence of the digit text, e.g. "10Pack10"
		// becomes "Pack".
		String goodsName = Product_Name;
		if(num_item == 1 ){
			goodsName = Product_Name; 
		}else{
			goodsName = Product_Name.replace(""+num_item, "");
		}
		
		
		// a.角色数据
		GameRoleInfo gameRoleInfo = new GameRoleInfo();
		gameRoleInfo.setServerID(Server_Id);
		gameRoleInfo.setServerName(Server_Name);
		gameRoleInfo.setGameRoleName(Role_Name);
		gameRoleInfo.setGameRoleID(Role_Id);
		gameRoleInfo.setGameUserLevel(Role_Level);
		gameRoleInfo.setVipLevel(Role_VIP);
		gameRoleInfo.setGameBalance(Role_Balance);
		gameRoleInfo.setPartyName(Role_Guild);
		gameRoleInfo.setRoleCreateTime(Role_CreateTime);		
		
		// b.订单数据
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setCpOrderID(CpOrder_Id);
		orderInfo.setGoodsName(goodsName);
		orderInfo.setCount(num_item);
		// The same integer is used for both amount and price, in whatever units the game sends.
		orderInfo.setAmount(Integer.parseInt(Product_Price));
		orderInfo.setPrice(Integer.parseInt(Product_Price));
		orderInfo.setGoodsID(Product_Id);		
		orderInfo.setGoodsDesc(Product_Desc);
		// The game's order ID is also passed as the extras parameter.
		orderInfo.setExtrasParams(CpOrder_Id);	
		
		// c.启动支付
		Payment.getInstance().pay(UnityPlayer.currentActivity, orderInfo, gameRoleInfo);
	}
	
	@Override
	protected void onLoginServer(String info) 
	{
		HashMap<String,String> map = SDKUtil.strToMap(info);
		// "Type" must be integer text; only the value 1 becomes true in the flag passed to
		// `setGameRoleInfo`.
		final int Is_First = Integer.parseInt(map.get("Type"));

		GameRoleInfo gameRoleInfo = new GameRoleInfo();
		gameRoleInfo.setServerID(map.get("Server_Id"));
		gameRoleInfo.setServerName(map.get("Server_Name"));
		gameRoleInfo.setGameRoleName(map.get("Role_Name"));
		gameRoleInfo.setGameRoleID(map.get("Role_Id"));
		gameRoleInfo.setGameUserLevel(map.get("Role_Level"));
		gameRoleInfo.setVipLevel(map.get("Role_VIP"));
		gameRoleInfo.setGameBalance(map.get("Role_Balance"));
		gameRoleInfo.setPartyName(map.get("Role_Guild"));
		gameRoleInfo.setRoleCreateTime(map.get("Role_CreateTime"));
		// The fields from here on that are not taken from the map receive fixed values ("0" or
		// "无").
		gameRoleInfo.setPartyId("0");
		gameRoleInfo.setGameRoleGender("无");
		gameRoleInfo.setGameRolePower(map.get("Role_Power"));
		gameRoleInfo.setPartyRoleId("0"); 						//帮派角色id
		gameRoleInfo.setPartyRoleName("无");					//帮派角色名
		gameRoleInfo.setProfessionId("0");
		gameRoleInfo.setProfession("无");
		gameRoleInfo.setFriendlist("无");
		User.getInstance().setGameRoleInfo(UnityPlayer.currentActivity,gameRoleInfo,Is_First==1);
	}
	
	//验证实名
	private void verifyRealName()
	{
		// Runs on the UI thread because it may show a dialog. Nothing happens when the feature is
		// not supported or the call fails.
		UnityPlayer.currentActivity.runOnUiThread
		( 
			new Runnable()
			{
				public void run()
				{
					// 105: 实名认证功能
					boolean isSupported =  Extend.getInstance().isFunctionSupported(105);
				    if(isSupported) 
				    {
				    	Extend.getInstance().callFunctionWithParamsCallBack(UnityPlayer.currentActivity,
				    			105,new BaseCallBack()
				    			{
                                	@Override
                                	public void onSuccess(Object... arg0)
                                	{
                                    	// An empty or missing result leaves the game running with
                                    	// no dialog.
                                    	if (arg0==null || arg0.length<=0)
                                        {
                                            return;
                                        }
                                        JSONObject extInfo = (JSONObject)arg0[0];
                                        try
                                        {
                                            // If the key is missing, `getBoolean` throws, and the
                                            // `JSONException` is printed with no dialog shown.
                                            final boolean resumeGame = extInfo.getBoolean("resumeGame");
                                            if(!resumeGame)
                                            {
                                                // 请勿恢复游戏，打开实名制弹框
                                        		new AlertDialog.Builder(UnityPlayer.currentActivity).setTitle("实名认证").setMessage("请先完成实名认证?")
                            						.setPositiveButton("确定", new DialogInterface.OnClickListener()
                            						{
                            							@Override
                            							public void onClick(DialogInterface dialog, int which)
                            							{
                            								// The dialog has only a confirm button, and
                            								// confirming re-runs the whole check, so it keeps
                            								// reappearing until `resumeGame` is true.
                            								verifyRealName();
                            							}
                            						}).show();
                                            }
                                        }
                                        catch (JSONException e)
                                        {
                                            e.printStackTrace();
                                        }
                                	}
                                	@Override
                                	public void onFailed(Object... arg0)
                                	{
                                	}
                        		}); 
				    }
				}
			}
		);
	}
	/**
	 * Trims the text, then collects ASCII digits from the start up to the first non-digit: "12
	 * Gems" gives 12, while null, empty or "Gems" give 1.
	 */
	public static int getNumbers(String content) 
	{
		String returnNum = "";
		if(content==null || content.isEmpty()){
			
		}else{
			content = content.trim();
			for(int i=0;i<content.length();i++){
				char number = content.charAt(i);
				if(number >= '0' && number <= '9'){
					returnNum += number;
				}else{
					break;
				}
			}
		}
		
		if(returnNum.isEmpty()){
			returnNum = "1";
		}
		return Integer.parseInt(returnNum);
	}
	
}
