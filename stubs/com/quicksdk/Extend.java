package com.quicksdk;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the channel SDK's extras: its config, set by the host's side (setExtrasConfig), and
 * its one extended function, 105, the real-name check. A name counts as verified only after a
 * test's own call to setRealNameVerified.
 */
public class Extend
{
	/**实名认证*/
	private static final int REAL_NAME = 105;
	/**the stand-in's channel type*/
	private static final int CHANNEL_TYPE = 0;
	
	private static Extend ins = null;
	
	private HashMap<String,String> extras = new HashMap<String,String>();
	private boolean realNameVerified = false;
	
	public static Extend getInstance()
	{
		if ( ins == null )
			ins = new Extend();
		return ins;
	}
	
	public int getChannelType()
	{
		return CHANNEL_TYPE;
	}
	
	public void setExtrasConfig(String key, String value)
	{
		extras.put(key, value);
	}
	
	public String getExtrasConfig(String key)
	{
		return extras.get(key);
	}
	
	public void setRealNameVerified(boolean verified)
	{
		realNameVerified = verified;
	}
	
	public boolean isFunctionSupported(int functionId)
	{
		return functionId == REAL_NAME;
	}
	
	public void callFunctionWithParamsCallBack(Activity activity, int functionId, BaseCallBack callback)
	{
		if ( functionId != REAL_NAME )
		{
			callback.onFailed();
			return;
		}
		JSONObject result = new JSONObject();
		try
		{
			result.put("resumeGame", realNameVerified);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		callback.onSuccess(result);
	}
}
