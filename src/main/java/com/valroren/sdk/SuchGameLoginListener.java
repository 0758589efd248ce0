/*
 * Login callback delivering the server's LoginInfo; failures arrive through the inherited onError.
 */
package com.valroren.sdk;

import com.valroren.protocol.response.LoginInfo;

public interface SuchGameLoginListener extends SuchGameErrorListener {
	void onLoginSuccess(LoginInfo loginInfo);
}
