package com.cyrinix.g1.jijia.qihoo360;

public interface TokenInfoListener {
	// tokenInfo is null, or has no access token, when the app server gave none
	void onGotTokenInfo(TokenInfo tokenInfo);
}
