/*
 * Single error callback shared by the login, logout and pay listener interfaces.
 */
package com.valroren.sdk;

public interface SuchGameErrorListener {
	void onError(int errorCode, String description);
}
