/*
 * Serves as the game-facing singleton of the SDK. init() configures the shared SuchGameSdkEngine,
 * creates a SuchGameProxyActivity and stores the game's listener. After that, login() and pay()
 * ask the proxy to show the login or payment fragment, and submitRoleInfoData() sends role data
 * through the engine and reports the outcome through the listener. The host activity forwards its
 * lifecycle, intent, result, configuration and permission callbacks to the matching methods here,
 * which fan them out to each registered activity listener. Login state is not kept here; it is
 * read from the engine's stored login info.
 */
package com.valroren.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.valroren.content.SuchGameActivityListener;
import com.valroren.content.SuchGameProxyActivity;
import com.valroren.pojo.ProductInfo;
import com.valroren.pojo.RoleInfo;
import com.valroren.protocol.SuchGameHttpResponseSimpleHandler;
import com.valroren.protocol.SuchGameResponseResult;
import com.valroren.utils.SGLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The entry to SuchGame.
 */
public final class SuchGame {

	private static final String TAG = SuchGame.class.getSimpleName();

	/**
	 * Created lazily by getInstance(); both static methods lock the class and the constructor is
	 * private, so only one instance is ever built.
	 */
	private static SuchGame mInstance = null;

	/**
	 * Receivers of the forwarded activity callbacks. Each init() call appends a new proxy here,
	 * while mProxyActivity keeps only the latest one.
	 */
	private final List<SuchGameActivityListener> mActivityListener = new ArrayList<>();
	/**
	 * Receives every result and error this class reports, including role-report success; assigned
	 * only by init().
	 */
	private SuchGameListener mListener;

	/**
	 * Assigned on each init() call; the fragment requests from login() and pay() go through it.
	 */
	private SuchGameProxyActivity mProxyActivity;

	private SuchGame() { /* Nothing */ }

	private static final synchronized void newInstance() {
		if (mInstance == null) {
			mInstance = new SuchGame();
		}
	}

	/**
	 * newInstance() repeats the null check under the same class lock, so this outer check only
	 * skips a redundant call.
	 */
	public static final synchronized SuchGame getInstance() {
		if (mInstance == null) {
			newInstance();
		}
		return mInstance;
	}

	public SuchGameListener getSuchGameListener() {
		return mListener;
	}

	/**
	 * Engine init runs first, so a null config throws IllegalArgumentException before any proxy or
	 * listener is stored. A repeated init keeps the engine's first configuration but still clears
	 * its stored login.
	 */
	public void init(SuchGameConfiguration config, SuchGameListener listener) {
		SuchGameSdkEngine.getInstance().init(config);
		mProxyActivity = new SuchGameProxyActivity();
		mListener = listener;
		mActivityListener.add(mProxyActivity);
	}

	/**
	 * The proxy is set only by init(), so it doubles as the initialization check. Without it, no
	 * listener is set either, so CODE_UNINIT is only logged.
	 */
	public void login(Activity context) {
		if (mProxyActivity != null) {
			mProxyActivity.onShowFragment(null, "login_fragment");
		} else if (mListener != null) {
			mListener.onError(SuchGameCode.CODE_UNINIT, "Try to login() SuchGame which had already been initialized before.");
		} else {
			SGLog.e(TAG, "code " + SuchGameCode.CODE_UNINIT + ": login() before init().");
		}
	}

	/**
	 * Checks run in order: initialized, then logged in according to the engine, and only then is
	 * the product handed to the proxy with the "payment_fragment" tag. A user who is not logged in
	 * gets CODE_NOT_LOGIN through the listener.
	 */
	public void pay(ProductInfo info) {
		if (mProxyActivity != null) {
			if (isLogin()) {
				mProxyActivity.onShowFragment(null, "payment_fragment", info);
			} else {
				mListener.onError(SuchGameCode.CODE_NOT_LOGIN, "The user has not logged in yet.");
			}
		} else if (mListener != null) {
			mListener.onError(SuchGameCode.CODE_UNINIT, "Try to pay() SuchGame which had already been initialized before.");
		} else {
			SGLog.e(TAG, "code " + SuchGameCode.CODE_UNINIT + ": pay() before init().");
		}
	}

	/**
	 * Check whether the user has logged in SuchGame server.
	 *
	 * @return true to user logged in before; false otherwise
	 */
	boolean isLogin() {
		// Delegates to the engine, where logged in means a LoginInfo is currently stored via
		// setLoginInfo().
		return SuchGameSdkEngine.getInstance().isLogin();
	}

	/**
	 * The interface report the game role info to the server.
	 *
	 * @param roleInfo An instance of RoleInfo class
	 */
	public void submitRoleInfoData(RoleInfo roleInfo) {
		// Requires a stored login; otherwise the listener gets CODE_NOT_LOGIN and no request is
		// sent.
		if (!isLogin()) {
			mListener.onError(SuchGameCode.CODE_NOT_LOGIN, "The user has not logged in yet.");
			return;
		}
		// Each outcome is turned into one onError call. Success uses CODE_REPORT_ROLE_SUCCESS with
		// the server's state message. A server rejection, a cancellation and an exception all use
		// CODE_REPORT_ROLE_FAILED.
		final SuchGameHttpResponseSimpleHandler handler = new SuchGameHttpResponseSimpleHandler() {

			@Override
			public void onAsyncResponseSuccess(int requestCode, SuchGameResponseResult result) {
				// In all three overrides the base handler runs before the listener is notified.
				super.onAsyncResponseSuccess(requestCode, result);
				if (result.isSuccessfull()) {
					mListener.onError(SuchGameCode.CODE_REPORT_ROLE_SUCCESS, result.getStateMessage());
					SGLog.i(TAG, "submitRoleInfoData ---> submit role info to server success.");
				} else {
					mListener.onError(SuchGameCode.CODE_REPORT_ROLE_FAILED, result.getStateMessage());
					SGLog.i(TAG, "submitRoleInfoData ---> submit role info to server failed. message: " + result.getStateMessage());
				}
			}

			@Override
			public void onAsyncCancel(int requestCode) {
				super.onAsyncCancel(requestCode);
				mListener.onError(SuchGameCode.CODE_REPORT_ROLE_FAILED, "Report game role cancellation.");
			}

			@Override
			public void onAsyncException(int requestCode, Exception e) {
				super.onAsyncException(requestCode, e);
				e.printStackTrace();
				SGLog.i(TAG, "submitRoleInfoData ---> submit role info to server exception.");
				mListener.onError(SuchGameCode.CODE_REPORT_ROLE_FAILED, "Failure to report the game role.");
			}
		};

		// An uninitialized engine throws HttpEngineInitializeException here on the calling thread.
		// A null roleInfo goes straight to onAsyncException above with request code 0.
		SuchGameSdkEngine.getInstance().reportRoleInfo(roleInfo, handler);
	}

	/**
	 * Only onCreate passes the Activity on; the forwarding methods below accept it but call their
	 * listener without it. Null entries in the list are skipped everywhere.
	 */
	public void onCreate(Activity activity) {
		for (SuchGameActivityListener listener : mActivityListener) {
			if (listener != null) {
				listener.onCreate(activity);
			}
		}
	}

	public void onStart(Activity activity) {
		for (SuchGameActivityListener listener : mActivityListener) {
			if (listener != null) {
				listener.onStart();
			}
		}
	}

	public void onRestart(Activity activity) {
		for (SuchGameActivityListener listener : mActivityListener) {
			if (listener != null) {
				listener.onRestart();
			}
		}
	}

	public void onResume(Activity activity) {
		for (SuchGameActivityListener listener : mActivityListener) {
			if (listener != null) {
				listener.onResume();
			}
		}
	}

	public void onPause(Activity activity) {
		for (SuchGameActivityListener listener : mActivityListener) {
			if (listener != null) {
				listener.onPause();
			}
		}
	}

	public void onStop(Activity activity) {
		for (SuchGameActivityListener listener : mActivityListener) {
			if (listener != null) {
				listener.onStop();
			}
		}
	}

	public void onDestroy(Activity activity) {
		for (SuchGameActivityListener listener : mActivityListener) {
			if (listener != null) {
				listener.onDestroy();
			}
		}
	}

	public void onBackPressed(Activity activity) {
		for (SuchGameActivityListener listener : mActivityListener) {
			if (listener != null) {
				listener.onBackPressed();
			}
		}
	}

	public void onNewIntent(Activity activity, Intent intent) {
		for (SuchGameActivityListener listener : mActivityListener) {
			if (listener != null) {
				listener.onNewIntent(intent);
			}
		}
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		for (SuchGameActivityListener listener : mActivityListener) {
			if (listener != null) {
				listener.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		for (SuchGameActivityListener listener : mActivityListener) {
			if (listener != null) {
				listener.onConfigurationChanged(newConfig);
			}
		}
	}

	/**
	 * Forwards to onRequestPermissionResult on each listener, passing the same arrays it received.
	 */
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		for (SuchGameActivityListener listener : mActivityListener) {
			if (listener != null) {
				listener.onRequestPermissionResult(requestCode, permissions, grantResults);
			}
		}
	}
}
