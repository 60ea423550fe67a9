package com.cyrinix.g1.jijia.qihoo360;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * The game's app server, which turns a 360 authorization code into an access token and an access
 * token into the user's id and name.
 */
public class AppServer {
	// 应用服务器地址
	public static String address = "http://game.example:8086/ServerList/";

	interface Listener {
		// answer is null when the server gave no answer, an error reply or bad JSON
		void onAnswer(JSONObject answer);
	}

	/**
	 * Asks path with the given names and values off the UI thread, and hands the JSON answer to
	 * the listener on the UI thread.
	 */
	static void request(final String path, final String[] namesAndValues,
			final Listener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject answer = null;
				try {
					StringBuilder url = new StringBuilder(address).append(path);
					for (int i = 0; i < namesAndValues.length; i += 2) {
						url.append(i == 0 ? '?' : '&').append(namesAndValues[i]).append('=')
								.append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
					}
					InputStream in = new URL(url.toString()).openStream();
					try {
						answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
					} finally {
						in.close();
					}
				} catch (Exception e) {
					Log.w("AppServer", "request " + path + " failed", e);
				}
				final JSONObject result = answer;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onAnswer(result);
					}
				});
			}
		}).start();
	}
}
