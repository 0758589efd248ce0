/*
 * Runs an Alipay payment on a background thread and reports the outcome to a SuchGamePayListener.
 * doInBackground hands the first execute argument, the order string, to PayTask.payV2 and wraps
 * the returned map in an AlipayPayResult. onPostExecute runs on the UI thread and maps the status
 * to one callback: 9000 goes to onPaySuccess, 6001 to a cancel error, 8000 or 6004 to an
 * unknown-state error, and anything else to a failure error.
 */
package com.valroren.assist;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.valroren.sdk.SuchGameCode;
import com.valroren.sdk.SuchGamePayListener;
import com.valroren.utils.SGLog;

import java.util.Map;

/**
 * 支付宝支付操作类
 *
 * 状态码：
 *     9000：支付成功；
 *     6001：用户中途取消；
 *     6004、8000：支付结果未知；
 *     其它状态值：表示支付失败。
 */
public class AlipayPayOperation extends AsyncTask<String, Integer, AlipayPayResult> {

    private final static String TAG = "AlipayPayOperation";
    private Activity activity;
    private final SuchGamePayListener listener;

    /**
     * The activity must be non-null because doInBackground builds the PayTask from it; the
     * listener may be null, and every callback checks it first.
     */
    public AlipayPayOperation(Activity activity, SuchGamePayListener listener) {
        if (activity == null) {
            throw new IllegalArgumentException("AlipayPayOperation activity can not be initialized with null");
        }
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected AlipayPayResult doInBackground(String... strings) {
        PayTask payTask = new PayTask(activity);
        // Only strings[0] is read, so execute must be called with at least one argument or this
        // throws.
        Map<String, String> result = payTask.payV2(strings[0], true);
        return new AlipayPayResult(result);
    }

    @Override
    protected void onPostExecute(AlipayPayResult alipayPayResult) {
        super.onPostExecute(alipayPayResult);
        SGLog.i(TAG, "alipayPayV1 is success.result: " + alipayPayResult.toString());
        // A result built from a null map has a null status, which matches none of the codes below
        // and ends in the failure branch.
        if (alipayPayResult.isPaySuccess()) {
            SGLog.i(TAG, "alipayPayV1 is success.");
            if (listener != null) {
                listener.onPaySuccess();
            }
        } else if (TextUtils.equals("6001", alipayPayResult.getStatus())) {
            //此标识表示用户中途取消
            SGLog.i(TAG, "alipayPayV1 is state is cancel.");
            if (listener != null) {
                listener.onError(SuchGameCode.CODE_PAY_CANCEL, "alipay pay state is cancel.");
            }
        } else if (TextUtils.equals("8000", alipayPayResult.getStatus())
                || TextUtils.equals("6004", alipayPayResult.getStatus())) {
            //支付结果未知
            SGLog.i(TAG, "alipayPayV1 is success, but state is unknown.");
            if (listener != null) {
                listener.onError(SuchGameCode.CODE_PAY_UNKNOWN, "alipay pay state is unknown.");
            }
        } else {
            //其它状态值，则失败
            SGLog.i(TAG, "alipayPayV1 is failed. errorResult: " + alipayPayResult.toString());
            if (listener != null) {
                listener.onError(SuchGameCode.CODE_PAY_FAIL, "alipay pay state is failed.");
            }
        }
    }
}
