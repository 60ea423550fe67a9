/*
 * Sends an authorization code and app key to the app server's token path, and on the main thread
 * hands the listener a TokenInfo, or null when the request failed.
 */
package com.cyrinix.g1.jijia.qihoo360;

import android.content.Context;

import org.json.JSONObject;

// 用 Authorization Code 向应用服务器换取 Access Token
public class TokenInfoTask {

	public static TokenInfoTask newInstance() {
		return new TokenInfoTask();
	}

	public void doRequest(Context context, String authorizationCode, String appKey,
			int type, final TokenInfoListener listener) {
		AppServer.request("token", new String[] { "code", authorizationCode, "app_key", appKey },
				new AppServer.Listener() {
					@Override
					public void onAnswer(JSONObject answer) {
						// optString yields an empty token, not null, when the answer lacks the
						// key.
						listener.onGotTokenInfo(answer == null ? null
								: new TokenInfo(answer.optString("access_token")));
					}
				});
	}
}
