/*
 * Immutable holder of one access token, set once in the constructor.
 */
package com.cyrinix.g1.jijia.qihoo360;

public class TokenInfo {
	private final String accessToken;

	public TokenInfo(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
