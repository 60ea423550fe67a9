package com.cyrinix.g1.channel;

import android.os.Looper;

import com.cyrinix.g1.jijia.JiJia;
import com.cyrinix.g1.jijia.qihoo360.GameAppServer;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game with the app-server stand-in on loopback, plays the native code and the player
 * through a login and a pay order, and prints what reached the native side and the pay screen.
 * Run it with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void loginThenPay() throws Exception {
		GameAppServer appServer = new GameAppServer();
		appServer.addUser("token-1", "1001", "玩家一");
		Robolectric.buildActivity(JiJia.class).setup();

		QiHoo360Util.showLoginJNI();
		Matrix.callback.onFinished("{\"errno\":0,\"data\":{\"access_token\":\"token-1\"}}");
		for (int i = 0; i < 500 && Matrix.screen.getIntExtra("function_code", 0) != 2052; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		Matrix.callback.onFinished("{\"error_code\":0,\"content\":{\"ret\":[{\"status\":1}]}}");

		QiHoo360Util.showPayJNI("{\"money\":6,\"serverneed2\":\"s1\"}");
		System.out.println("pay screen " + Matrix.screen.getIntExtra("function_code", 0)
				+ ", amount " + Matrix.screen.getStringExtra("amount"));
		appServer.stop();
	}
}
