/*
 * Logout success callback; failures arrive through the inherited onError.
 */
package com.valroren.sdk;

public interface SuchGameLogoutListener extends SuchGameErrorListener {
	void onLogoutSuccess();
}
