/*
 * Stand-in for the 360 game-center SDK (com.qihoo.gamecenter.sdk), a sign-in and billing service
 * that no registry serves. It opens each screen that it is asked for and keeps its Intent and
 * callback; whoever plays the player reads the Intent's extras and answers through the callback
 * with the screen's JSON reply. It makes up no reply of its own.
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

public class Matrix {
	/** The activity that init got, until destroy. */
	public static Activity activity;
	/** The screen opened last, and the callback that its reply goes to. */
	public static Intent screen;
	public static IDispatcherCallback callback;

	public static void init(Activity gameActivity) {
		activity = gameActivity;
	}

	public static void destroy(Context context) {
		activity = null;
	}

	// the app's QHOPENSDK_APPKEY meta-data
	public static String getAppKey(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("QHOPENSDK_APPKEY");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback dispatcherCallback) {
		invokeActivity(context, intent, dispatcherCallback);
	}

	public static void invokeActivity(Context context, Intent intent,
			IDispatcherCallback dispatcherCallback) {
		screen = intent;
		callback = dispatcherCallback;
		context.startActivity(intent);
	}
}
