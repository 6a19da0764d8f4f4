package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stands in for the Alipay SDK's PayTask (billing). No payment service exists on this host, so
 * payV2 answers unpaid, as the SDK does when the user cancels (resultStatus "6001"). Only a
 * test's own call to {@link #answerNextPaid()} makes the next payV2 answer paid ("9000").
 */
public class PayTask {
    private static final AtomicBoolean nextPaid = new AtomicBoolean(false);
    public PayTask(Activity activity) {
    }

    /** For tests only: the next payV2 call (on any thread) answers paid. */
    public static void answerNextPaid() {
        nextPaid.set(true);
    }

    /** Answers the SDK's result map: resultStatus, result (the order string paid for) and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (nextPaid.getAndSet(false)) {
            result.put("resultStatus", "9000");
            result.put("result", orderInfo);
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户取消");
        }
        return result;
    }
}
