/*
 * Sends a result to one Unity GameObject method as JSON text holding code and msg. An instance
 * made with the no-argument constructor has no target, so it sends nothing.
 */
package com.ixdaro;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

/**
 * A result receiver in the game: a Unity GameObject and its method. Each result is sent as
 * SDKUtil's text of a map with "code" and "msg".
 */
public class SDKCallback
{
	/**用户结果码*/
	public enum UserResultCode
	{
		InitSuccess, LoginSuccess, LoginFailed, LogoutSuccess, LogoutFailed, NotSupport
	}
	
	/**订单结果码*/
	public enum OrderResultCode
	{
		OrderFailed, NotSupport
	}
	
	/**GameObject名*/
	private String gameobjName = null;
	/**方法名*/
	private String funcName = null;
	
	/**未设置回调：不发送*/
	public SDKCallback()
	{
	}
	
	public SDKCallback(String gameobjName, String funcName)
	{
		this.gameobjName = gameobjName;
		this.funcName = funcName;
	}
	
	/**发送结果到Unity*/
	public void invokeWithMsg(Enum<?> code, String msg)
	{
		// Only the object name is checked, so a set object with a null method name still sends.
		if ( gameobjName == null )
			return;
		HashMap<String,String> map = new HashMap<String,String>();
		// name() gives the constant's declared name, such as LoginSuccess, whatever toString
		// returns.
		map.put("code", code.name());
		map.put("msg", msg);
		UnityPlayer.UnitySendMessage(gameobjName, funcName, SDKUtil.mapToStr(map));
	}
}
