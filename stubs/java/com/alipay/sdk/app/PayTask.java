// Stand-in for the Alipay SDK's PayTask (billing is not rebuilt): answers unpaid unless a test sets a status.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (billing; the vendor library is not shipped here). payV2
 * opens no payment page: it answers unpaid (resultStatus 6001) unless a test's own call to
 * setResultStatus chose another status for the next payment.
 */
public class PayTask {

    private static final String UNPAID = "6001";

    private static String nextStatus = UNPAID;

    public PayTask(Activity activity) {
    }

    /** The status the next payV2 answers; it then goes back to unpaid. */
    public static synchronized void setResultStatus(String status) {
        nextStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        final Map<String, String> result = new HashMap<>();
        synchronized (PayTask.class) {
            result.put("resultStatus", nextStatus);
            nextStatus = UNPAID;
        }
        result.put("memo", "");
        result.put("result", "");
        return result;
    }
}
