/*
 * Adapter with empty defaults for every SDK callback, so games override only what they need;
 * onError also carries role-report results.
 */
package com.valroren.sdk;

import com.valroren.protocol.response.LoginInfo;

public abstract class SuchGameListener implements SuchGameLoginListener, SuchGameLogoutListener, SuchGamePayListener, SuchGameErrorListener {

	@Override
	public void onLoginSuccess(LoginInfo loginInfo) { }

	@Override
	public void onLogoutSuccess() { }

	@Override
	public void onPaySuccess() { }

	@Override
	public void onError(int errorCode, String description) { }
}
