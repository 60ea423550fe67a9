package com.cyrinix.g1.channel;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keys and values handed to the native side, which reads them as the JSON text of toString().
 */
public class AsObject {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public void put(String key, Object value) {
		values.put(key, value);
	}

	@Override
	public String toString() {
		return new JSONObject(values).toString();
	}
}
