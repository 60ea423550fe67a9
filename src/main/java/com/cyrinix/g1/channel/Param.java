package com.cyrinix.g1.channel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON text that the native side hands in, such as {"money":6,"serverneed2":"s1"}.
 */
public class Param {
	private JSONObject values = new JSONObject();

	public Param(String dataString) {
		try {
			values = new JSONObject(dataString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getInt(String key) {
		return values.optInt(key);
	}

	public String getString(String key) {
		return values.optString(key);
	}
}
