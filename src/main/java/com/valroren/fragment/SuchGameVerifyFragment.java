/*
 * Adds the SMS code countdown shared by fragments that send verification codes. A subclass
 * supplies the send button and code field and calls requestVerifyCode, whose task id is kept in
 * mTaskId. When the engine reports that this task has started, the button is made unclickable and
 * the timer runs. A cancel or exception for any task stops the timer and restores the button.
 */
package com.valroren.fragment;

import android.widget.Button;
import android.widget.EditText;

import com.valroren.pojo.VerifyType;
import com.valroren.protocol.response.Response;
import com.valroren.protocol.response.VerifyCode;
import com.valroren.sdk.SuchGameSdkEngine;
import com.valroren.utils.SGLog;

/**
 * 该Fragment类添加短信验证的功能，即计时器。
 *
 */

public abstract class SuchGameVerifyFragment extends SuchGameBaseFragment {

    private static final String TAG = SuchGameVerifyFragment.class.getSimpleName();
    /**
     * Id of the latest SMS request; each new request overwrites it.
     */
    private int mTaskId;
    private SuchGameCountDownTimer mCountDownTimer;

    /**
     * 获取发送验证码的按钮对象。
     */
    protected abstract Button getSendVerifyCodeView();

    /**
     * 获取编辑短信验证码的视图对象。
     */
    protected abstract EditText getEditorVerifyCodeView();

    /**
     * 开启倒计时
     */
    protected void onStartCountDownTimer() {
        Button view = getSendVerifyCodeView();
        if (view.isClickable()) {
            view.setClickable(false);
        }

        // The timer is created lazily and reused. onCancelCountDownTimer nulls it, so the next
        // start builds a new one bound to the current button.
        if (mCountDownTimer == null) {
            mCountDownTimer = new SuchGameCountDownTimer(view);
        }
        mCountDownTimer.start();
    }

    /**
     * 取消倒计时
     */
    protected void onCancelCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        Button view = getSendVerifyCodeView();
        // The label is reset only when the button was locked, so it is left alone if no countdown
        // had disabled it.
        if (!view.isClickable()) {
            view.setClickable(true);
            view.setText(getStringIdentifier("sgsdk_bind_phone_fragment_send_sms"));
        }
    }

    /**
     * 获取短信验证码
     */
    protected void requestVerifyCode(String name, VerifyType verifyType) {
        SuchGameSdkEngine sdkEngine = SuchGameSdkEngine.getInstance();

        // A VerifyType not listed here sends nothing and leaves mTaskId unchanged.
        switch (verifyType) {
            case PHONE_VERIFY:
                mTaskId = sdkEngine.sendSmsCodeByCellphone(name, obtainHandler(VerifyCode.class));
                break;

            case USERNAME_VERIFY:
                mTaskId = sdkEngine.sendSmsCodeByUsername(name, obtainHandler(VerifyCode.class));
                break;
        }

    }

    @Override
    protected void onSuchGameResponseStart(int taskId, Object... args) {
        super.onSuchGameResponseStart(taskId, args);

        // The countdown starts only for the SMS request, not for other tasks the subclass runs
        // through the same callbacks.
        if(mTaskId == taskId){
            onStartCountDownTimer();
        }
    }

    @Override
    protected void onSuchGameResponseSuccess(int taskId, Response response, Object... args) {
        super.onSuchGameResponseSuccess(taskId, response, args);

        if(mTaskId != taskId){
            onCancelCountDownTimer();
        }

        if(response instanceof VerifyCode ){
            SGLog.i(TAG, "VerifyCode: " + response.toString());
        }

    }

    @Override
    protected void onSuchGameResponseCancel(int taskId, Object... args) {
        super.onSuchGameResponseCancel(taskId, args);
        // Cancel and exception callbacks stop the timer whatever the task id.
        onCancelCountDownTimer();
    }

    @Override
    protected void onSuchGameResponseException(int taskId, Exception exception, Object... args) {
        super.onSuchGameResponseException(taskId, exception, args);
        onCancelCountDownTimer();
    }
}
