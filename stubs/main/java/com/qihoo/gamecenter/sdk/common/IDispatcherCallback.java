/*
 * Stand-in for the 360 game-center SDK (com.qihoo.gamecenter.sdk), which no registry serves: the
 * callback that a screen's JSON reply goes to.
 */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
