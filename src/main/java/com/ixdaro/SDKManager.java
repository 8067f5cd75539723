/*
 * Bridges a Unity game to a channel login and payment SDK on Android. `getInstance` creates one
 * `SDKManagerImpl` on first use, and its `initSDK` registers a receiver that keeps battery and
 * Wi-Fi levels cached. The class also offers device, network, clipboard and package-hash helpers.
 * Public entry points check the `inited` flag, then call protected do* hooks on the UI thread; the
 * base hooks only report NotSupport and are meant to be overridden. Results go back through
 * `userCallback` or `orderCallback`, and `init` must succeed before the other entry points do more
 * than report failure.
 */
package com.ixdaro;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.Stack;
import com.unity3d.player.UnityPlayer;
import com.ixdaro.SDKCallback.OrderResultCode;
import com.ixdaro.SDKCallback.UserResultCode;

import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class SDKManager
{
	/**TD OCS平台ID*/
	protected static final String TDAppID = "YOUR_TD_APP_ID";
	
	/**
	 * Holds the single instance built by `getInstance`; the field has the base type, but the only
	 * object ever stored is an `SDKManagerImpl`, which the cast on return relies on.
	 */
	private static SDKManager ins = null;
	
	/**支持的调用接口*/
	protected ArrayList<String> supportMethod = null;
	
	/**配置*/
	protected HashMap<String,String> configMap = new HashMap<String,String>();
	
	/**用户回调*/
	protected SDKCallback userCallback = new SDKCallback();
	/**订单回调*/
	protected SDKCallback orderCallback = new SDKCallback();
	
	/**是否已初始化*/
	protected boolean inited = false;
	/**是否已登陆*/
	protected boolean logined = false;
	///////////////////////////
	/**电量*/
	private float batteryPower = 1.0f;
	/**wifi信号*/
	private int wifiLevel = 3;
	
	/**获取渠道名字*/
	public abstract String getChannelName();
	/**获取渠道ID*/
	public abstract String getChannelID();
	
	/**获取实例*/
	public static SDKManagerImpl getInstance()
	{
		// The first call builds the subclass and runs `initSDK` once; later calls reuse it. This
		// only registers the status receiver, while channel-SDK setup happens in `init`.
		if( ins == null )
		{
			ins = new SDKManagerImpl();
			// Needs `UnityPlayer.currentActivity` to be non-null at the first call, because the
			// receiver is registered on it.
			ins.initSDK();
		}
		
		return (SDKManagerImpl)ins;
	}
	
	/**初始化SDK*/
	public void initSDK()
	{
		//注册电量及wifi状态改变BroadcastReceiver
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		
		// One receiver handles all three actions, checking the intent action to decide which
		// cached value to update.
		UnityPlayer.currentActivity.registerReceiver(
			new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent) 
				{
					if( Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()) )
					{
						int level = intent.getIntExtra("level", 0);
						int scale = intent.getIntExtra("scale", 100);
						
						// Scaled by the reported maximum, e.g. level 45 with scale 100 gives 0.45;
						// if both extras are missing, the defaults give 0/100 = 0.
						batteryPower = (float)level / scale;
					}
					
					if( WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction()) || WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction()) )
					{
						WifiManager wifiManager = (WifiManager) UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
			            WifiInfo  wifiInfo = wifiManager.getConnectionInfo();
			            // RSSI is a negative dBm value, so its magnitude grows as the signal
			            // weakens: -45 gives 45 and level 3, -65 gives level 2, -80 gives level 1.
			            int signalLevel = Math.abs(wifiInfo.getRssi());
			            if(signalLevel<50)
			            {
			            	wifiLevel = 3;
			            }
			            else if(signalLevel<70)
			            {
			            	wifiLevel = 2;
			            }
			            else
			            {
			            	wifiLevel = 1;
			            }
					}
				}
			}, filter);
	}
	
	/**返回TD OCS平台ID*/
	public String getTDAppID()
	{
		return TDAppID;
	}
	
	/**获取设备ID*/
	public String getDeviceID()
	{
		// Tries the subscriber ID first and falls back to `Stack.getDeviceId` when that is empty.
		// Exceptions from either call are printed and treated as no value, so the method returns
		// an empty string rather than null.
		String deviceId = null;
		TelephonyManager mTelephonyMgr = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		try
		{
			deviceId = mTelephonyMgr.getSubscriberId();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(deviceId==null)
		{
			deviceId = "";
		}
		
		// Spaces are stripped before the emptiness check, so an ID made only of spaces also
		// triggers the fallback.
		deviceId = deviceId.replace(" ","");
		if(deviceId.isEmpty())
		{
			try
			{
				deviceId = Stack.getDeviceId(mTelephonyMgr);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		if(deviceId!=null)
		{
			deviceId = deviceId.replace(" ","");
		}
		else deviceId = "";
		return deviceId;
	}

	/**获取SDK配置信息*/
	public String getValue(String key,String defaultValue)
	{
		// A key stored with a null value is treated the same as a missing key.
		String tmp = configMap.get(key);
		if( tmp == null )
			tmp = defaultValue;
		return tmp;
	}
	
	/**获取电量*/
	public float getBatteryPower()
	{
		return batteryPower;
	}
	
	/**获取网络状态*/
	public String getNetworkName()
	{
		// Returns "UN" when no service or no available active network exists, and also for a
		// mobile network that is neither connected nor connecting. Otherwise it returns "Wifi" or
		// a 2G/3G/4G/1G class chosen from the mobile subtype.
		ConnectivityManager manager = (ConnectivityManager) UnityPlayer.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
        {
            return "UN";
        }

        String strNetworkType = "UN";
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable())
        {
            return "UN";
        }
        
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
        {
            strNetworkType = "Wifi";
        }
        else
        {
            NetworkInfo.State mobState = networkInfo.getState();
            String strSubTypeName = networkInfo.getSubtypeName();
            if (mobState != null && (mobState == NetworkInfo.State.CONNECTED || mobState == NetworkInfo.State.CONNECTING))
            {
				switch(networkInfo.getSubtype())
				{
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_HSPA:			
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						strNetworkType = "3G";
						break;
						
					case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
						strNetworkType = "2G";
						break;
						
					case TelephonyManager.NETWORK_TYPE_LTE: 
                    	strNetworkType = "4G";
                        break;
					
					// Subtypes not listed above become "1G", unless the subtype name matches
					// TD-SCDMA, WCDMA or CDMA2000 ignoring case, e.g. an unlisted code named
					// "wcdma" yields "3G".
					default:
						strNetworkType = "1G";
						if (strSubTypeName.equalsIgnoreCase("TD-SCDMA") || strSubTypeName.equalsIgnoreCase("WCDMA") 
								|| strSubTypeName.equalsIgnoreCase("CDMA2000"))
						{
							strNetworkType = "3G";
						}
						break;
				}
            }
        }
        return strNetworkType;
	}
	
	/**获取wifi状态*/
	public int getWifiLevel()
	{
		return wifiLevel;
	}
	
	/**直接复制到ClipboardManager*/
	public void copeToClipboard(String content)
	{
		ClipboardManager cManager = (ClipboardManager)UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces whatever the primary clip held; "u3d" is only the clip's label, not its
		// content.
		ClipData clip=ClipData.newPlainText("u3d",content);
		cManager.setPrimaryClip(clip);
	}
	
	/**获取PACKAGE的md5值*/
	public String getPackMD5()
	{
		// Lower-case hex MD5 of the installed package file; "" when it can't be read.
		try (FileInputStream in = new FileInputStream(UnityPlayer.currentActivity.getApplicationInfo().sourceDir))
		{
			// `sourceDir` is the installed package file, which is read in 8 KB chunks so it is
			// never held in memory at once; the stream is closed by try-with-resources on every
			// path.
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int len;
			while ( (len = in.read(buffer)) > 0 )
				md5.update(buffer, 0, len);
			StringBuilder hex = new StringBuilder();
			for ( byte b : md5.digest() )
				hex.append(String.format("%02x", b));
			return hex.toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	/**设置用户回调函数*/
	public void setUserCallback(final String gameobjName,final String funcName)
	{
		// Replaces the default no-argument callback; results reported after this go to the new
		// one.
		userCallback = new SDKCallback(gameobjName, funcName);
	}
	/**订单回调函数*/
	public void setOrderCallback(final String gameobjName,final String funcName)
	{
		orderCallback = new SDKCallback(gameobjName, funcName);
	}
	
	/**是否支持方法*/
	public boolean isSupport(String method)
	{
		// Exact, case-sensitive match against the names the subclass constructor added.
		return supportMethod.contains(method);
	}
	
	/**是否已初始化*/
	public boolean isInited()
	{
		return inited;
	}

	/**是否已登陆*/
	public boolean isLogined()
	{
		return logined;
	}
	
	/**初始化SDK*/
	public void init(final Runnable onDone)
	{
		// On first use, runs `doInit` on the UI thread, stores its result in `inited`, then runs
		// `onDone` whether or not init succeeded. Once inited, it only schedules `onDone` on the
		// UI thread.
		if ( inited == false )
		{
			UnityPlayer.currentActivity.runOnUiThread
			( 
				new Runnable()
				{
					@Override
					public void run()
					{
						inited = doInit();
						if ( onDone != null )
							onDone.run();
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
	
	/**登陆SDK*/
	public void login()
	{
		init
		(
			new Runnable()
			{
				@Override
				public void run()
				{
					// Rechecked here because `onDone` also runs after a failed `doInit`, which is
					// turned into LoginFailed.
					if ( inited )
					{
						doLogin();
					}
					else
					{
						userCallback.invokeWithMsg(UserResultCode.LoginFailed , "Not inited!" );	
					}
				}
			}
		);
	}
	/**登陆服务器*/
	protected void onLoginServer(String info)
	{
		
	}
	/**绑定游客账号*/
	protected void onBind(boolean ok,boolean relogin)
	{
		
	}
	
	/**登出回调*/
	public void onLogout()
	{
		// Cleared before notifying, so `isLogined` is already false when the LogoutSuccess report
		// is made.
		logined = false;
		userCallback.invokeWithMsg(UserResultCode.LogoutSuccess, "");
	}
	/**退出SDK*/
	public void logout()
	{
		// Unlike `login`, this does not call `init`; without a prior successful init, failure is
		// reported straight away on the calling thread.
		if ( inited )
		{
			UnityPlayer.currentActivity.runOnUiThread
			( 
				new Runnable()
				{
					@Override
					public void run()
					{
						doLogout();
					}
				}
			);
			
		}
		else
		{
			userCallback.invokeWithMsg(UserResultCode.LogoutFailed , "Not inited!" );	
		}
	}
	
	/**切换账号*/
	public void changeUser()
	{
		if ( inited )
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					doChangeUser();
				}
			});
			
		}
		else
		{
			// When not initialised, this and the following user entry points report the
			// LogoutFailed code.
			userCallback.invokeWithMsg(UserResultCode.LogoutFailed , "Not inited!" );	
		}
	}
	
	/**打开账号角色*/
	public void openUserCenter()
	{
		if ( inited )
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					doOpenUserCenter();
				}
			});
			
		}
		else
		{
			userCallback.invokeWithMsg(UserResultCode.LogoutFailed , "Not inited!" );	
		}
	}
	
	/**显示浮标*/
	public void showFloatView(final boolean display)
	{
		if ( inited )
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					doShowFloatView(display);
				}
			});
			
		}
		else
		{
			userCallback.invokeWithMsg(UserResultCode.LogoutFailed , "Not inited!" );	
		}
	}
	
	/**退出*/
	public void quit()
	{
		if ( inited )
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					doQuit();
				}
			});
			
		}
		else
		{
			userCallback.invokeWithMsg(UserResultCode.LogoutFailed , "Not inited!" );	
		}
	}
	
	/**Home键*/
	public void home()
	{
		if ( inited )
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					doHome();
				}
			});
			
		}
		else
		{
			userCallback.invokeWithMsg(UserResultCode.LogoutFailed , "Not inited!" );	
		}
	}
	
	/**SDK支付*/
	public void order(final String orderInfoStr)
	{
		// Payment failures before init go to `orderCallback`, not `userCallback`.
		if ( inited )
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					doOrder(orderInfoStr);
				}
			});
		}
		else
		{
			orderCallback.invokeWithMsg(OrderResultCode.OrderFailed, "Not inited!");
		}
	}
	
	/**取得已支付但未发货的订单*/
	public String getPaidOrder()
	{
		// Reports NotSupport and returns an empty string.
		orderCallback.invokeWithMsg(OrderResultCode.NotSupport, "Not support GetPaidOrder!");
		return "";
	}
	/**消耗已支付的订单*/
	public void consumeOrder(final String info)
	{
		orderCallback.invokeWithMsg(OrderResultCode.NotSupport, "Not support ConsumeOrder!");
	}
	///////////////////////////////////////////////////////
	//初始化
	protected boolean doInit()
	{
		// The base version reports InitSuccess and returns true, so the base `init` always marks
		// the manager as inited.
		userCallback.invokeWithMsg(UserResultCode.InitSuccess, "Init success!");
		return true;
	}
	
	//登陆
	protected void doLogin()
	{
		// Each base hook below reports NotSupport through the matching callback until a subclass
		// overrides it.
		userCallback.invokeWithMsg(UserResultCode.NotSupport, "Not support Login!");
	}
	
	//登出
	protected void doLogout()
	{
		userCallback.invokeWithMsg(UserResultCode.NotSupport, "Not support Logout!");
	}
	
	//切换用户
	protected void doChangeUser()
	{
		userCallback.invokeWithMsg(UserResultCode.NotSupport, "Not support changeUser!");
	}
	
	//打开用户中心
	protected void doOpenUserCenter()
	{
		userCallback.invokeWithMsg(UserResultCode.NotSupport, "Not support OpenUserCenter!");
	}
	
	//显示浮标
	protected void doShowFloatView(boolean isShow)
	{
		userCallback.invokeWithMsg(UserResultCode.NotSupport, "Not support ShowFloatView!");
	}
	
	//退出
	protected void doQuit()
	{
		userCallback.invokeWithMsg(UserResultCode.NotSupport, "Not support Quit!");
	}
	
	//HOME
	protected void doHome()
	{
		userCallback.invokeWithMsg(UserResultCode.NotSupport, "Not support Home!");
	}

	//订单
	protected void doOrder(String orderInfoStr)
	{
		orderCallback.invokeWithMsg(OrderResultCode.NotSupport, "Not support Pay!");
	}
}
