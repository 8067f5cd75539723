/*
 * Converts between JSON object text and string maps for messages to and from the game.
 */
package com.ixdaro;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts between the game's JSON object strings and string maps.
 */
public class SDKUtil
{
	/**map转JSON字符串*/
	public static String mapToStr(HashMap<String,String> map)
	{
		// Key order in the text follows the HashMap's iteration, not the order of put calls.
		return new JSONObject(map).toString();
	}
	
	/**JSON字符串转map，值都转为字符串；不是JSON对象时返回空map*/
	public static HashMap<String,String> strToMap(String str)
	{
		HashMap<String,String> map = new HashMap<String,String>();
		try
		{
			JSONObject json = new JSONObject(str);
			Iterator<String> keys = json.keys();
			while ( keys.hasNext() )
			{
				String key = keys.next();
				// Android's org.json getString turns a number into text, so 12 comes back as "12".
				map.put(key, json.getString(key));
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return map;
	}
}
