package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's UnityPlayer, the host that loads this bridge. Unity sets
 * currentActivity; each message to the game is logged under the tag "Unity".
 */
public class UnityPlayer
{
	/**Unity的Activity，由宿主设置*/
	public static Activity currentActivity;
	
	/**发送消息到GameObject的方法*/
	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		// Only writes a log line here, unlike Unity, which delivers the message to the
		// GameObject's method.
		Log.i("Unity", gameObject + "." + method + ": " + message);
	}
}
