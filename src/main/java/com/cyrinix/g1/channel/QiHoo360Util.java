/*
 * Bridges a native game layer to the Matrix game-center SDK for login, account switching, payment
 * and quit. Static JNI entry points reach one shared instance, store request data, set state (0
 * login, 1 switch, 2 pay) and hop to the UI thread to launch SDK screens through ContainerActivity
 * intents. SDK callbacks parse the returned JSON, fetch the user with the access token, run an
 * anti-addiction query after login, and report back through native methods run on the GL thread.
 * onCreate must run on the shared instance first, since every intent, toast and request uses the
 * context it stores.
 */
package com.cyrinix.g1.channel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cyrinix.g1.jijia.qihoo360.ProgressUtil;
import com.cyrinix.g1.jijia.qihoo360.QihooPayInfo;
import com.cyrinix.g1.jijia.qihoo360.QihooUserInfo;
import com.cyrinix.g1.jijia.qihoo360.QihooUserInfoListener;
import com.cyrinix.g1.jijia.qihoo360.QihooUserInfoTask;
import com.cyrinix.g1.jijia.qihoo360.SdkAccountListener;
import com.cyrinix.g1.jijia.qihoo360.TokenInfo;
import com.cyrinix.g1.jijia.qihoo360.TokenInfoListener;
import com.cyrinix.g1.jijia.qihoo360.TokenInfoTask;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiHoo360Util extends ChannelUtil implements SdkAccountListener,
		TokenInfoListener, QihooUserInfoListener {
	public static final String TAG = "QiHoo360";
	/**
	 * The current SDK user. The login path stores a copy holding only id and name, while the
	 * switch path stores the returned object itself; pay and the login checks read it.
	 */
	private QihooUserInfo usrInfo;
	private String qid = "201403416";
	/**
	 * When true, checkLoginInfo lets actions through without a user; the login callback resets it
	 * to false each time the SDK returns a non-cancelled login.
	 */
	private boolean mIsInOffline = false;// 是否离线模式

	/**
	 * Filled from the login or account-switch callback's JSON; getUserInfo, getUserInfoRegUser and
	 * the anti-addiction query all read it, so it must be set before they run.
	 */
	protected String mAccessToken = null;

	/**
	 * Key looked up inside the "data" object by parseAuthorizationCode.
	 */
	protected static final String RESPONSE_TYPE_CODE = "code";

	// Access Token 是否合法，获取用户信息前重置
	protected static boolean isAccessTokenValid = true;
	protected static boolean isQTValid = true;

	/**
	 * Set only by onCreate; every toast, intent and task request uses it, so calls made before
	 * onCreate have no context.
	 */
	private Context mContext;
	private static QiHoo360Util util;

	// 获取 Access Token 的对象
	private TokenInfoTask mTokenTask;
	private TokenInfo mTokenInfo;

	// 获取Qihoo User Info 的对象
	private QihooUserInfoTask mUserInfoTask;

	/**
	 * Lazy singleton with no locking. The static JNI entry points all go through it, so onCreate
	 * has to be called on this same instance.
	 */
	public static QiHoo360Util sharedUtil() {
		if (util == null) {
			util = new QiHoo360Util();
		}
		return util;
	}

	// 接收返回的 Authorization Code
	@Override
	public void onGotAuthorizationCode(String authorizationCode) {

		Log.d(TAG, "onGotAuthorizationCode --> authorizationCode = "
				+ authorizationCode);
		// An empty code only shows a toast; nothing is reported to the native side, so the token
		// step never starts.
		if (TextUtils.isEmpty(authorizationCode)) {
			Toast.makeText(mContext, "登录失败", Toast.LENGTH_LONG).show();
			return;
		}
		// 得到 Authorization Code 后，用 Authorization Code 去获取 Access Token
		mTokenTask = TokenInfoTask.newInstance();
		// Passing this as the listener routes the result to onGotTokenInfo.
		mTokenTask.doRequest(mContext, authorizationCode,
				Matrix.getAppKey(mContext), 1, this);
	}

	// 接收返回的 Access Token
	@Override
	public void onGotTokenInfo(final TokenInfo tokenInfo) {
		Log.d(TAG, "onGotTokenInfo ++++++++++++++");
		// A null token or empty access token fails here; the message depends on state, with 2
		// marking the pay flow.
		if (tokenInfo == null || TextUtils.isEmpty(tokenInfo.getAccessToken())) {
			if (state != 2) {
				Toast.makeText(mContext, "登录失败", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mContext, "支付失败", Toast.LENGTH_LONG).show();
			}
			return;
		}

		// The token is kept in every flow, but only login and switch (state not 2) go on to fetch
		// the user, whose result arrives in onGotUserInfo.
		mTokenInfo = tokenInfo;
		if (state != 2) {
			mUserInfoTask = QihooUserInfoTask.newInstance();
			mUserInfoTask.doRequest(mContext, tokenInfo.getAccessToken(),
					Matrix.getAppKey(mContext), this);
		}
	}

	// 接口返回的 UserInfo
	@Override
	public void onGotUserInfo(QihooUserInfo userInfo) {
		if (userInfo != null && userInfo.isValid()) {
			Toast.makeText(mContext, "登录成功", Toast.LENGTH_LONG).show();
			// Only the plain login flow reports the uid. Any other state is treated as an account
			// switch, which keeps the switched-to user for later pays.
			if (state == 0) {
				usrInfo = new QihooUserInfo();
				usrInfo.setId(userInfo.getId());
				usrInfo.setName(userInfo.getName());
				Result result = new Result();
				result.put("uid", userInfo.getId());
				sharedUtil().showLoginFinished(result);
			} else {
				usrInfo = userInfo;
				sharedUtil().toSwitchUserJNI();
			}
		} else {
			// A failed user fetch is reported as a login failure even when state is 1, the switch
			// flow.
			Toast.makeText(mContext, "登录失败", Toast.LENGTH_LONG).show();
			sharedUtil().showLoginFinished(new Result("登录失败"));
		}
	}

	// 接口返回的错误，不做处理
	@Override
	public void onGotError(int errorCode) {

	}

	// 进行登录，支持横屏竖屏
	protected void doSdkLogin(final boolean isLandScape) {
		// The result arrives in mLoginCallback, which carries on to the user-info request.
		Intent loginIntent = getLoginIntent(isLandScape);
		Matrix.execute(mContext, loginIntent, mLoginCallback);
	}

	// 进行支付，支持横屏竖屏
	protected void doSdkPay(final boolean isLandScape, boolean isLandScapePayWay,
			boolean isLandScapeFeedback) {
		// Without a logged-in user only a toast is shown and mPayCallback never runs.
		if (checkLoginInfo(usrInfo)) {

			final QihooPayInfo qihooPayInfo = getQihooPayInfo(isLandScapePayWay);
			final Intent payIntent = getPayIntent(isLandScape, qihooPayInfo);
			// getPayIntent puts no function_code into its bundle, so it is added here before
			// launching.
			payIntent.putExtra("function_code", 1025);
			Matrix.invokeActivity(mContext, payIntent, mPayCallback);
		}
	}

	// 游戏退出
	protected void doSdkQuit(boolean isLandScape) {
		final Intent quitIntent = getQuitIntent(isLandScape);
		// The user's choice comes back to mQuitCallback.
		Matrix.invokeActivity(mContext, quitIntent, this.mQuitCallback);
	}

	private boolean checkLoginInfo(QihooUserInfo uInfo) {
		// Online mode needs a non-null, valid user; in offline mode the check passes even with
		// null, for example a pay before any login.
		if (!mIsInOffline && (uInfo == null || !uInfo.isValid())) {
			Toast.makeText(mContext, "需要登录才能执行此操作", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	// 显示实名注册界面，结束后通知登录完成
	protected void doSdkRealNameRegister(QihooUserInfo uInfo,
			boolean isLandScape) {
		if (checkLoginInfo(uInfo)) {
			Intent realNameRegisterIntent = getRealNameRegisterIntent(
					isLandScape, uInfo != null ? uInfo.getId() : null);
			IDispatcherCallback callback = new IDispatcherCallback() {
				@Override
				public void onFinished(String data) {
					Log.d(TAG, "RealNameRegisterCallback, data is "
							+ data);
					Result result = new Result();
					// The uid is reported once the register screen finishes, whatever data it
					// returns.
					result.put("uid", uInfo.getId());
					sharedUtil().showLoginFinished(result);
				}
			};
			Matrix.invokeActivity(mContext, realNameRegisterIntent, callback);
		}
	}

	// 切换账号
	protected void doSdkSwitchAccount(boolean isLandScape,
			boolean onLoginUI) {
		// onLoginUI is passed on as the show-close-icon flag.
		Intent switchAccountIntent = getSwitchAccountIntent(isLandScape,
				onLoginUI);
		Matrix.invokeActivity(mContext, switchAccountIntent,
				this.mAccountSwitchCallback);
	}

	// 防沉迷查询：状态 0 时进行实名注册，状态 1、2 直接通知登录完成
	protected void doSdkAntiAddictionQuery(final String mAccessToken,
			final QihooUserInfo userInfo) {

		if (checkLoginInfo(userInfo)) {
			final Intent antiAddictionQuery = getAntAddictionIntent(
					mAccessToken,
					userInfo != null ? userInfo.getId() : null);

			Matrix.execute(mContext, antiAddictionQuery,
					new IDispatcherCallback() {

						@Override
						public void onFinished(String data) {
							// Empty data returns here without any login-finished call.
							if (TextUtils.isEmpty(data)) {
								return;
							}
							try {
								JSONObject json = new JSONObject(data);

								// A non-zero error_code shows the SDK's error_msg and reports the
								// login as failed.
								if (json.optInt("error_code") != 0) {
									Toast.makeText(mContext,
											json.optString("error_msg"),
											Toast.LENGTH_SHORT).show();
									sharedUtil().showLoginFinished(new Result("登录失败"));
									return;
								}

								JSONObject content = json
										.getJSONObject("content");
								if (content != null) {
									// getJSONArray throws if "ret" is missing; the catch below
									// then falls through to the generic failure.
									JSONArray arr = content.getJSONArray("ret");
									if (arr != null && arr.length() > 0) {
										JSONObject ret = arr.getJSONObject(0);
										int status = ret.optInt("status");
										// Status 0 opens real-name registration in landscape,
										// which reports the uid when it ends; 1 and 2 report the
										// uid at once. Statuses outside 0 to 2 match no case and
										// return without a login-finished call.
										switch (status) {
										case 0:
												doSdkRealNameRegister(userInfo,
														true);
												break;
										case 1:
											Result result = new Result();
											result.put("uid",userInfo.getId());
											sharedUtil().showLoginFinished(result);
											break;
										case 2:
											Result result1 = new Result();
											result1.put("uid",userInfo.getId());
											sharedUtil().showLoginFinished(result1);
											break;
										}
										// Returning here skips the generic failure below; only a
										// JSON error or an empty ret array reaches it.
										return;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							Toast.makeText(mContext, "查询出现异常", Toast.LENGTH_LONG)
									.show();
							sharedUtil().showLoginFinished(new Result("登录失败"));
						}
					});
		}
	}

	// 获取 登录的 Intent
	private Intent getLoginIntent(boolean isLandScape) {
		Intent intent = new Intent(this.mContext, ContainerActivity.class);
		// Extras are put straight on the intent rather than through a Bundle, as the switch intent
		// also does.
		intent.putExtra("function_code", 257);
		intent.putExtra("screen_orientation", isLandScape);
		return intent;
	}

	// 获取 防沉迷查询的 Intent
	private Intent getAntAddictionIntent(String accessToken,
			String qihooUserId) {
		// Builds the same extras as getAntiAddictionIntent; only the parameter order differs, so
		// arguments must match the overload chosen.
		Bundle bundle = new Bundle();
		bundle.putString("access_token", accessToken);
		bundle.putString("qihoo_user_id", qihooUserId);
		bundle.putInt("function_code", 2052);
		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	// 获取 防沉迷查询的 Intent，参数顺序为用户ID在前
	private Intent getAntiAddictionIntent(String qihooUserId,
			String accessToken) {
		Bundle bundle = new Bundle();
		bundle.putString("access_token", accessToken);
		bundle.putString("qihoo_user_id", qihooUserId);
		bundle.putInt("function_code", 2052);
		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	// 获取 支付需要的 Intent
	protected Intent getPayIntent(boolean isLandScape,
			QihooPayInfo qihooPayInfo) {
		Bundle bundle = new Bundle();

		bundle.putBoolean("screen_orientation", isLandScape);

		// Every field is copied from the pay info as a string, so the amount goes out already
		// converted to fen.
		bundle.putString("qihoo_user_id", qihooPayInfo.getQihooUserId());
		bundle.putString("amount", qihooPayInfo.getMoneyAmount());
		bundle.putString("rate", qihooPayInfo.getExchangeRate());
		bundle.putString("product_name", qihooPayInfo.getProductName());
		bundle.putString("product_id", qihooPayInfo.getProductId());
		bundle.putString("notify_uri", qihooPayInfo.getNotifyUri());
		bundle.putString("app_name", qihooPayInfo.getAppName());
		bundle.putString("app_user_name", qihooPayInfo.getAppUserName());
		bundle.putString("app_user_id", qihooPayInfo.getAppUserId());
		bundle.putString("app_ext_1", qihooPayInfo.getAppExt1());

		Intent intent = new Intent(this.mContext, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	// 获取 支付参数
	protected QihooPayInfo getQihooPayInfo(boolean isLandScape) {
		// Reads usrInfo, payMoney and ext, which must be set before the call. The amount is
		// payMoney times 100 in int arithmetic, so money 6 becomes "600".
		QihooPayInfo qihooPayInfo = new QihooPayInfo();

		// 取值为调用登录成功返回的用户ID
		qihooPayInfo.setQihooUserId(usrInfo.getId());

		// 金额单位为分，1元=100
		qihooPayInfo.setMoneyAmount("" + payMoney * 100);

		// 游戏虚拟币与人民币的兑换比例
		qihooPayInfo.setExchangeRate("10");

		// 游戏中虚拟币的名称
		qihooPayInfo.setProductName("元宝");

		// 产品ID
		qihooPayInfo.setProductId("productid");

		// 服务器回调通知网址
		qihooPayInfo.setNotifyUri("http://game.example:8086/ServerList/pay/qiHoo360Notify");

		// 游戏名称
		qihooPayInfo.setAppName("机甲三国");

		// Name and id both come from the SDK user, so the game-side user id equals the SDK user
		// id.
		qihooPayInfo.setAppUserName(usrInfo.getName());
		qihooPayInfo.setAppUserId(usrInfo.getId());

		// 游戏自身的扩展字段，充值结果通知时原样回传
		qihooPayInfo.setAppExt1(ext);

		return qihooPayInfo;
	}

	// 获取 退出的 Intent
	private Intent getQuitIntent(boolean isLandScape) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		// The result comes back through mQuitCallback, where a missing or non-zero "which"
		// finishes the activity.
		bundle.putInt("function_code", 2050);
		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	// 获取 实名注册的 Intent
	private Intent getRealNameRegisterIntent(boolean isLandScape,
			String qihooUserId) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putString("qihoo_user_id", qihooUserId);
		bundle.putString("ui_background_pictrue", "");
		bundle.putInt("function_code", 260);
		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	// 获取 实名注册的 Intent
	private Intent getRealNameRegisterIntent(boolean isLandScape,
			boolean onLoginUI, String qihooUserId) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		// Differs from the other overload by also passing onLoginUI as the transparent-background
		// flag.
		bundle.putBoolean("login_bg_transparent", onLoginUI);
		bundle.putString("qihoo_user_id", qihooUserId);
		bundle.putInt("function_code", 260);
		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	// 获取 切换账号的 Intent
	private Intent getSwitchAccountIntent(boolean isLandScape,
			boolean showCloseIcon) {
		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtra("screen_orientation", isLandScape);
		intent.putExtra("function_code", 258);
		// showCloseIcon comes from doSdkSwitchAccount's onLoginUI argument.
		intent.putExtra("login_show_close_icon", showCloseIcon);
		return intent;
	}

	// 获取奇虎的用户信息，成功后进行防沉迷查询
	private void getUserInfo() {
		// Both validity flags are reset before each new user-info request.
		isAccessTokenValid = true;
		isQTValid = true;
		QihooUserInfoTask task = QihooUserInfoTask.newInstance();
		// The dialog is dismissed first in the callback, on both success and failure.
		final ProgressDialog progress = ProgressUtil.show(mContext,
				"获取Qihoo UserInfo", "正在请求应用服务器,请稍候……");
		task.doRequest(mContext, mAccessToken, Matrix.getAppKey(mContext),
				new QihooUserInfoListener() {

					@Override
					public void onGotUserInfo(QihooUserInfo userInfo) {
						progress.dismiss();
						if (userInfo != null && userInfo.isValid()) {
							Toast.makeText(mContext, "登录成功", Toast.LENGTH_LONG).show();
							usrInfo = new QihooUserInfo();
							usrInfo.setId(userInfo.getId());
							usrInfo.setName(userInfo.getName());
							// The id-and-name copy goes to the anti-addiction query, which makes
							// the final login-finished call.
							doSdkAntiAddictionQuery(mAccessToken, usrInfo);
						} else {
							Toast.makeText(mContext, "登录失败", Toast.LENGTH_LONG)
									.show();
							sharedUtil().showLoginFinished(new Result("登录失败"));
						}
					}
				});
	}

	// 切换账号后获取用户信息，成功则通知游戏切换用户
	private void getUserInfoRegUser() {
		isAccessTokenValid = true;
		isQTValid = true;
		QihooUserInfoTask task = QihooUserInfoTask.newInstance();
		final ProgressDialog progress = ProgressUtil.show(mContext,
				"获取Qihoo UserInfo", "正在请求应用服务器,请稍候……");
		task.doRequest(mContext, mAccessToken, Matrix.getAppKey(mContext),
				new QihooUserInfoListener() {

					@Override
					public void onGotUserInfo(QihooUserInfo userInfo) {
						progress.dismiss();
						// On success the whole returned object is kept and the native side is told
						// to switch user. A failure is reported through the login-finished
						// channel, not the switch one.
						if (userInfo != null && userInfo.isValid()) {
							usrInfo = userInfo;
							sharedUtil().toSwitchUserJNI();
						} else {
							sharedUtil().showLoginFinished(new Result("登录失败"));
						}
					}
				});
	}

	// 根据登录成功的返回数据，获取用户的 access token
	private String parseAccessTokenFromLoginResult(String data) {
		// Any parse problem, such as invalid JSON or a missing "data" or "access_token", leaves
		// null. Callers treat null or empty as a failed login.
		String token = null;
		try {
			JSONObject jsonData = new JSONObject(data);

			JSONObject dataObj = jsonData.getJSONObject("data");
			token = dataObj.getString("access_token");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}

	// 通过登录接口返回的数据，判断用户是否取消了登录
	private boolean isCancelLogin(String data) {
		try {
			JSONObject jsonData = new JSONObject(data);
			// A missing errno defaults to -1, so "{}" or "{"errno":-1}" counts as cancelled and
			// "{"errno":0}" does not. Unparseable data returns false, and the token parse then
			// fails.
			int error = jsonData.optInt("errno", -1);
			if (-1 == error) {
				return true;
			}

		} catch (Exception e) {
		}
		return false;
	}

	// 解析登录返回数据中的授权码：authorization code
	private String parseAuthorizationCode(String data) {
		String authorizationCode = null;
		// Empty data returns null with no toast; a non-zero errno, or a missing errno or code,
		// returns null with the format-error toast.
		if (!TextUtils.isEmpty(data)) {
			boolean success = false;
			try {
				JSONObject jsonData = new JSONObject(data);
				int errno = jsonData.getInt("errno");
				if (errno == 0) {
					JSONObject dataJson = jsonData.getJSONObject("data");
					if (dataJson != null) {
						authorizationCode = dataJson
								.getString(RESPONSE_TYPE_CODE);
						success = true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (!success) {
				Toast.makeText(mContext, "严重错误！！接口返回数据格式错误！！", Toast.LENGTH_LONG)
						.show();
			}
		}
		Log.d(TAG, "parseAuthorizationCode=" + authorizationCode);
		return authorizationCode;
	}

	// JNI------------------------------------------------------------------------
	public static native void showLoginFinishedJNI(String datastring);

	public static native void switchUserJNI(String datastring);

	public static native void quitUser360JNI(String datastring);

	// ----------------------------------------------------------------------------------------------------------------

	private IDispatcherCallback mRealNameRegisterCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			Log.d(TAG, "mRealNameRegisterCallback, data is " + data);
		}
	};

	private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			// A cancelled login reports nothing to the native side.
			if (!isCancelLogin(data)) {
				mIsInOffline = false;
				mAccessToken = parseAccessTokenFromLoginResult(data);
				if (!TextUtils.isEmpty(mAccessToken)) {
					getUserInfo();
				} else {
					Toast.makeText(mContext, "登录失败", Toast.LENGTH_LONG).show();
					sharedUtil().showLoginFinished(new Result("登录失败"));
				}
			}
		}
	};

	/**
	 * Unlike the login callback, this neither resets offline mode nor reports a failure natively;
	 * a missing token shows only a toast.
	 */
	private IDispatcherCallback mAccountSwitchCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			if (!isCancelLogin(data)) {
				mAccessToken = parseAccessTokenFromLoginResult(data);
				if (!TextUtils.isEmpty(mAccessToken)) {
					getUserInfoRegUser();
				} else {
					Toast.makeText(mContext, "登录失败", Toast.LENGTH_LONG).show();
				}
			}

		}
	};

	protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			Log.d(TAG, "mPayCallback, data is " + data);
			boolean success = false;
			try {
				JSONObject jsonRes = new JSONObject(data);
				// A missing error_code throws and lands in the catch, leaving success false.
				int what = jsonRes.getInt("error_code");
				// 返回码为已知值时视为数据格式正确
				switch (what) {
				// Codes 1, 0, -1 and -2 all count as well-formed data; none is reported to the
				// native side here, and any other code shows the format-error toast.
				case 1:
					success = true;
					break;
				case 0:
					success = true;
					break;
				case -1:
					success = true;
					break;
				case -2:
					success = true;
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (!success) {
				Toast.makeText(mContext, "严重错误！！接口返回数据格式错误！！",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Whole currency units set by showPayJNI from "money" and turned into fen by getQihooPayInfo.
	 */
	private int payMoney;

	private Handler mHandler = new Handler();

	private boolean mShouldGameKillProcessExit = false;

	private IDispatcherCallback mBindPhoneNumCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			Log.d(TAG, "mBindPhoneNumCallback, data is " + data);
		}
	};

	private IDispatcherCallback mQuitCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			try {
				JSONObject jsonRes = new JSONObject(data);
				// A missing "which" defaults to -1, so it exits like any value other than 0.
				int which = jsonRes.optInt("which", -1);
				jsonRes.optString("label");
				switch (which) {
				case 0: // 不退出
					break;
				default: // 直接退出应用
					// activity is inherited from ChannelUtil, since this class declares no such
					// field.
					activity.finish();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Set on the UI thread just before each SDK call: 0 login, 1 account switch, 2 pay. The token
	 * and user-info callbacks branch on it.
	 */
	private int state;
	/**
	 * Taken from the "serverneed2" request field and sent as the pay's app_ext_1.
	 */
	private String ext;

	// JNI-----------------------------------------------------------------------------
	public void runquit() {
		// SDK screens are launched on the UI thread, while native callbacks are posted to the GL
		// thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				doSdkQuit(true);
			}
		});
	}

	public void showLogin() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				state = 0;
				doSdkLogin(true);
			}
		});
	}

	public void showLoginFinished(final AsObject result) {
		runOnGLThread(new Runnable() {
			public void run() {
				// Result is passed as an AsObject, and its toString form is what the native side
				// receives.
				showLoginFinishedJNI(result.toString());
			}
		});
	}

	public void toSwitchUserJNI() {
		runOnGLThread(new Runnable() {
			public void run() {
				// The switch signal carries only the fixed text "ok"; the new user is kept in
				// usrInfo.
				switchUserJNI("ok");
			}
		});
	}

	public static void changeUser() {
		sharedUtil().changeUserRun();
	}

	public void changeUserRun() {
		runOnUiThread(new Runnable() {
			public void run() {
				state = 1;
				doSdkSwitchAccount(true, true);
			}
		});
	}

	public static void quit360JNI() {
		sharedUtil().runquit();
	}

	public void payShow() {
		runOnUiThread(new Runnable() {
			public void run() {
				state = 2;
				doSdkPay(true, true, true);
			}
		});

	}

	public static void showLoginJNI() {
		sharedUtil().showLogin();
	}

	/**
	 * Fields are written on the calling thread and read later when the posted pay runnable runs on
	 * the UI thread. Money is read with getInt, so the request must hold a whole number.
	 */
	public static void showPayJNI(String dataString) {
		Param param = new Param(dataString);
		sharedUtil().payMoney = param.getInt("money");
		sharedUtil().ext = param.getString("serverneed2");
		sharedUtil().payShow();
	}

	// ----------------------------------------------------------

	public void onCreate(Context context, Activity activity) {
		this.mContext = context;
		// The SDK is initialised with the activity, while later calls use the stored context.
		Matrix.init(activity);
	}

	public void onDestroy2() {
		ChannelUtil.onDestroy();
		try {
			// Any exception from Matrix.destroy is swallowed, so destroy always returns normally
			// after ChannelUtil's cleanup.
			Matrix.destroy(mContext);
		} catch (Exception e) {
		}
	}
}
