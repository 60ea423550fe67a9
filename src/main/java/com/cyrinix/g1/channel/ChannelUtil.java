package com.cyrinix.g1.channel;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The part that every channel shares: it holds the game's activity, which the start hands in,
 * and runs events on its UI thread or on the engine's GL thread.
 */
public class ChannelUtil {
	protected static Cocos2dxActivity activity;

	public static void setActivity(Cocos2dxActivity gameActivity) {
		activity = gameActivity;
	}

	// 释放游戏的 activity
	public static void onDestroy() {
		activity = null;
	}

	public void runOnUiThread(Runnable event) {
		activity.runOnUiThread(event);
	}

	// Calls into native code belong on the engine's GL thread.
	public void runOnGLThread(Runnable event) {
		activity.runOnGLThread(event);
	}
}
