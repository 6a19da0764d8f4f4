package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stands in for the Alipay SDK's PayTask (billing). No payment service exists on this host, so
 * payV2 answers unpaid, as the SDK does when the user cancels (resultStatus "6001"). Only a
 * test's own call to {@link #answerNextPaid()} makes the next payV2 answer paid ("9000"), after
 * it has sent the payment notice (out_trade_no, total_amount) to the order string's notify_url,
 * as the payment service tells the merchant's server.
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
            notifyPaid(orderInfo);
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

    private static void notifyPaid(String orderInfo) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        if (!fields.containsKey("notify_url")) {
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(fields.get("notify_url")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("out_trade_no=" + URLEncoder.encode(fields.get("out_trade_no"), "UTF-8")
                        + "&total_amount=" + URLEncoder.encode(fields.get("total_amount"), "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            // the notice did not arrive: the server keeps the order unpaid
        }
    }
}
