/*
 * Drives QiHoo360Util through the real game activity under Robolectric: Matrix keeps the last
 * opened screen's Intent and callback, GameAppServer answers token and user requests on loopback,
 * and NativeGame records each call into native code. Tests play the player by answering
 * Matrix.callback with a screen's JSON, then check screen extras, toasts and native calls. Steps
 * that wait on an HTTP answer come back through a main-looper Handler and must be awaited; replies
 * handled synchronously are checked right after answering.
 */
package com.cyrinix.g1.channel;

import android.os.Looper;

import com.cyrinix.g1.jijia.JiJia;
import com.cyrinix.g1.jijia.qihoo360.GameAppServer;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QiHoo360UtilTest {
	/**
	 * The exact native calls expected for a successful login of user 1001 and for a reported login
	 * failure.
	 */
	private static final String UID = "showLoginFinishedJNI {\"uid\":\"1001\"}";
	private static final String FAILED = "showLoginFinishedJNI {\"error\":\"登录失败\"}";
	private static final String FORMAT_ERROR = "严重错误！！接口返回数据格式错误！！";

	private GameAppServer appServer;
	private ActivityController<JiJia> game;

	@Before
	public void startGame() throws Exception {
		// Clears the static shared instance so login state from an earlier test cannot carry into
		// this one.
		ReflectionHelpers.setStaticField(QiHoo360Util.class, "util", null);
		// Both are static; the null screen lets payBeforeALoginOpensNoScreen prove no screen
		// opened.
		Matrix.screen = null;
		NativeGame.calls.clear();
		appServer = new GameAppServer();
		// code-1 leads to token-1, and token-1 to user 1001, which UID relies on.
		appServer.addCode("code-1", "token-1");
		appServer.addUser("token-1", "1001", "玩家一");
		game = Robolectric.buildActivity(JiJia.class).setup();
	}

	@After
	public void stopAppServer() {
		appServer.stop();
	}

	/**
	 * Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper each
	 * pass so answers posted from the HTTP thread get delivered; the final assert fails the test
	 * on timeout.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	private static int functionCode() {
		// Throws when no screen has opened yet, since Matrix.screen is then null; a missing extra
		// reads as 0.
		return Matrix.screen.getIntExtra("function_code", 0);
	}

	private static void answer(String reply) {
		// Reaches only the callback of the screen Matrix opened last, so the order of screens
		// matters.
		Matrix.callback.onFinished(reply);
	}

	private static String loginReply(String accessToken) {
		return "{\"errno\":0,\"data\":{\"access_token\":\"" + accessToken + "\"}}";
	}

	// login up to the anti-addiction query, which it returns
	private static IDispatcherCallback loginToAntiAddiction() throws InterruptedException {
		QiHoo360Util.showLoginJNI();
		answer(loginReply("token-1"));
		await(() -> functionCode() == 2052);
		// Captured now so later replies reach this query even after another screen opens.
		return Matrix.callback;
	}

	private static String status(int status) {
		return "{\"error_code\":0,\"content\":{\"ret\":[{\"status\":" + status + "}]}}";
	}

	@Test
	public void startHandsTheActivityOn() {
		assertSame(game.get(), ChannelUtil.activity);
		assertSame(game.get(), Matrix.activity);
	}

	@Test
	public void teardownLetsGoOfTheActivity() {
		game.destroy();
		assertNull(ChannelUtil.activity);
		assertNull(Matrix.activity);
	}

	@Test
	public void loginReportsTheUidAfterTheAntiAddictionQuery() throws Exception {
		QiHoo360Util.showLoginJNI();
		assertEquals(257, functionCode());
		answer(loginReply("token-1"));
		await(() -> functionCode() == 2052);
		// The dialog shown during login must be closed by the time the query opens.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("token-1", Matrix.screen.getStringExtra("access_token"));
		assertEquals("1001", Matrix.screen.getStringExtra("qihoo_user_id"));
		// Nothing reaches native code until the anti-addiction reply; status 1 then reports the
		// uid.
		assertEquals(Collections.emptyList(), NativeGame.calls);
		answer(status(1));
		assertEquals(Arrays.asList(UID), NativeGame.calls);
	}

	@Test
	public void loginFailures() throws Exception {
		QiHoo360Util.showLoginJNI();
		// These two replies together must leave exactly one FAILED call and the 登录失败 toast.
		answer("{\"errno\":-1}");
		answer("{\"errno\":0,\"data\":{}}");
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(FAILED), NativeGame.calls);
		// The server answers 404 for this token, so the failure arrives asynchronously and must be
		// awaited.
		answer(loginReply("unknown-token"));
		await(() -> NativeGame.calls.size() == 2);
		assertEquals(Arrays.asList(FAILED, FAILED), NativeGame.calls);
	}

	@Test
	public void antiAddictionAnswers() throws Exception {
		IDispatcherCallback query = loginToAntiAddiction();
		// The same query callback is answered again for each branch; error_code 1 toasts its
		// error_msg and reports FAILED.
		query.onFinished("{\"error_code\":1,\"error_msg\":\"未实名\"}");
		assertEquals("未实名", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(FAILED), NativeGame.calls);
		query.onFinished("{\"error_code\":0}");
		assertEquals("查询出现异常", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(FAILED, FAILED), NativeGame.calls);
		NativeGame.calls.clear();
		query.onFinished(status(2));
		assertEquals(Arrays.asList(UID), NativeGame.calls);
		// Status 0 opens screen 260 for the same user, and only that screen's reply, even an empty
		// one, reports the uid.
		query.onFinished(status(0));
		assertEquals(260, functionCode());
		assertEquals("1001", Matrix.screen.getStringExtra("qihoo_user_id"));
		answer("{}");
		assertEquals(Arrays.asList(UID, UID), NativeGame.calls);
	}

	@Test
	public void switchAccountTellsTheGameToSwitchUser() throws Exception {
		loginToAntiAddiction().onFinished(status(1));
		appServer.addUser("token-2", "1002", "玩家二");
		QiHoo360Util.changeUser();
		assertEquals(258, functionCode());
		assertTrue(Matrix.screen.getBooleanExtra("login_show_close_icon", false));
		answer(loginReply("token-2"));
		// A switch opens no anti-addiction screen; native code hears switchUserJNI ok instead of a
		// second uid.
		await(() -> NativeGame.calls.size() == 2);
		assertEquals(Arrays.asList(UID, "switchUserJNI ok"), NativeGame.calls);
		QiHoo360Util.showPayJNI("{\"money\":6}");
		assertEquals("1002", Matrix.screen.getStringExtra("qihoo_user_id"));
		assertEquals("玩家二", Matrix.screen.getStringExtra("app_user_name"));
	}

	@Test
	public void switchAccountFailures() throws Exception {
		QiHoo360Util.changeUser();
		// A reply without data toasts a failure but, unlike the first-login case, sends nothing to
		// native code.
		answer("{\"errno\":0}");
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.emptyList(), NativeGame.calls);
		answer(loginReply("unknown-token"));
		await(() -> !NativeGame.calls.isEmpty());
		assertEquals(Arrays.asList(FAILED), NativeGame.calls);
	}

	@Test
	public void payOpensThePayScreenAfterALogin() throws Exception {
		loginToAntiAddiction().onFinished(status(1));
		QiHoo360Util.showPayJNI("{\"money\":6,\"serverneed2\":\"x\"}");
		assertEquals(1025, functionCode());
		assertEquals("600", Matrix.screen.getStringExtra("amount"));
		assertEquals("10", Matrix.screen.getStringExtra("rate"));
		assertEquals("1001", Matrix.screen.getStringExtra("qihoo_user_id"));
		assertEquals("1001", Matrix.screen.getStringExtra("app_user_id"));
		assertEquals("玩家一", Matrix.screen.getStringExtra("app_user_name"));
		assertEquals("x", Matrix.screen.getStringExtra("app_ext_1"));
		assertEquals("http://game.example:8086/ServerList/pay/qiHoo360Notify",
				Matrix.screen.getStringExtra("notify_uri"));
		// Pay replies with error codes 1, 0, -1 and -2 must show no new toast, leaving the login
		// toast latest; code 3 shows FORMAT_ERROR.
		for (int errorCode : new int[] { 1, 0, -1, -2 }) {
			answer("{\"error_code\":" + errorCode + "}");
			assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		}
		answer("{\"error_code\":3}");
		assertEquals(FORMAT_ERROR, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payBeforeALoginOpensNoScreen() {
		QiHoo360Util.showPayJNI("{\"money\":6,\"serverneed2\":\"x\"}");
		assertEquals("需要登录才能执行此操作", ShadowToast.getTextOfLatestToast());
		assertNull(Matrix.screen);
	}

	@Test
	public void quitFinishesTheGameUnlessThePlayerStays() {
		QiHoo360Util.quit360JNI();
		assertEquals(2050, functionCode());
		// which 0 keeps the game running; a reply without it finishes the activity.
		answer("{\"which\":0}");
		assertFalse(game.get().isFinishing());
		answer("{}");
		assertTrue(game.get().isFinishing());
	}

	@Test
	public void authorizationCodeLogsIn() throws Exception {
		// The code is exchanged for a token and then a user over two HTTP requests, and UID is
		// reported with no anti-addiction screen.
		QiHoo360Util.sharedUtil().onGotAuthorizationCode("code-1");
		await(() -> !NativeGame.calls.isEmpty());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(UID), NativeGame.calls);
		QiHoo360Util.showPayJNI("{\"money\":6}");
		assertEquals("1001", Matrix.screen.getStringExtra("app_user_id"));
		assertEquals("玩家一", Matrix.screen.getStringExtra("app_user_name"));
	}

	@Test
	public void authorizationCodeBranches() throws Exception {
		QiHoo360Util util = QiHoo360Util.sharedUtil();
		// This token has no registered user, so the token step succeeds and the user step fails.
		appServer.addCode("code-2", "token-without-user");
		util.onGotAuthorizationCode("code-2");
		await(() -> !NativeGame.calls.isEmpty());
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		util.onGotAuthorizationCode("unknown-code");
		// Awaits the toast count because the toast text stays the same.
		await(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		QiHoo360Util.changeUser();
		util.onGotAuthorizationCode("code-1");
		await(() -> NativeGame.calls.size() == 2);
		assertEquals(Arrays.asList(FAILED, "switchUserJNI ok"), NativeGame.calls);
		QiHoo360Util.showPayJNI("{\"money\":6}");
		assertEquals("1001", Matrix.screen.getStringExtra("app_user_id"));
		// After the pay screen has opened, a failing code must toast 支付失败.
		util.onGotAuthorizationCode("unknown-code");
		await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// An empty code must fail at once, checked without awaiting any server answer.
		util.onGotAuthorizationCode("");
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
	}
}
