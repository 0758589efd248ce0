/*
 * Payment success callback; failures arrive through the inherited onError.
 */
package com.valroren.sdk;

public interface SuchGamePayListener extends SuchGameErrorListener {
	void onPaySuccess();
}
