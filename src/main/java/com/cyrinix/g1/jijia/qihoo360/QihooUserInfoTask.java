/*
 * Wraps one AppServer request on the user path; the listener always runs on the main thread and
 * gets null when the request or its JSON failed.
 */
package com.cyrinix.g1.jijia.qihoo360;

import android.content.Context;

import org.json.JSONObject;

// 用 Access Token 向应用服务器获取用户的 ID 和名字
public class QihooUserInfoTask {

	public static QihooUserInfoTask newInstance() {
		return new QihooUserInfoTask();
	}

	public void doRequest(Context context, String accessToken, String appKey,
			final QihooUserInfoListener listener) {
		AppServer.request("user", new String[] { "access_token", accessToken, "app_key", appKey },
				new AppServer.Listener() {
					@Override
					public void onAnswer(JSONObject answer) {
						QihooUserInfo userInfo = null;
						if (answer != null) {
							userInfo = new QihooUserInfo();
							// Defaults to null rather than empty, so an answer without an id
							// yields an invalid user.
							userInfo.setId(answer.optString("id", null));
							userInfo.setName(answer.optString("name"));
						}
						listener.onGotUserInfo(userInfo);
					}
				});
	}
}
