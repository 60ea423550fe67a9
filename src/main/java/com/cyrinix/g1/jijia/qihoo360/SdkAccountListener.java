/*
 * Receives an account step's outcome: an authorization code or an error code.
 */
package com.cyrinix.g1.jijia.qihoo360;

public interface SdkAccountListener {
	void onGotAuthorizationCode(String authorizationCode);

	void onGotError(int errorCode);
}
