/*
 * Drives the send-SMS button through a 60-second wait: each one-second tick disables the button,
 * darkens its background and shows the remaining seconds, and finishing restores the clickable
 * state, normal background and send label.
 */
package com.valroren.fragment;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.valroren.utils.SGResUtils;

/**
 * count down view
 */
public final class SuchGameCountDownTimer extends CountDownTimer {

	private static final long MILLIS_FUTURE = 60 * 1000;
	private static final long COUNT_DOWN_INTERVAL = 1000;

	private final Context context;
	private final Button countDownView;

	public SuchGameCountDownTimer(Button countDownView) {
		super(MILLIS_FUTURE, COUNT_DOWN_INTERVAL);
		this.countDownView = countDownView;
		this.context = countDownView.getContext();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// The isClickable check makes the disable and background change happen once rather than on
		// every tick.
		if (countDownView.isClickable()) {
			countDownView.setClickable(false);
			countDownView.setBackgroundResource(SGResUtils.getDrawableIdentifier(context, "sgsdk_common_send_sms_button_dark_background"));
		}
		// Remaining time is shown in whole seconds by integer division, e.g. 59400 ms left gives
		// 59.
		final String message = context.getString(SGResUtils.getStringIdentifier(context, "sgsdk_bind_phone_fragment_surplus"), millisUntilFinished / 1000);
		countDownView.setText(message);
	}

	@Override
	public void onFinish() {
		if (!countDownView.isClickable()) {
			countDownView.setClickable(true);
			countDownView.setBackgroundResource(SGResUtils.getDrawableIdentifier(context, "sgsdk_common_send_sms_button_background"));
		}
		countDownView.setText(SGResUtils.getStringIdentifier(context, "sgsdk_bind_phone_fragment_send_sms"));
	}
}
