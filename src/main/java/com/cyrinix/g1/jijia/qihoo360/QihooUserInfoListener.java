package com.cyrinix.g1.jijia.qihoo360;

public interface QihooUserInfoListener {
	// userInfo is null, or not valid, when the app server gave no user
	void onGotUserInfo(QihooUserInfo userInfo);
}
