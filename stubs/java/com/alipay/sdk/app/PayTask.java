/* Stand-in for Alipay's PayTask (com.alipay.sdk.app, a payment service that can't be had here):
 * no payment is made. payV2 answers "not paid": resultStatus 6001 (the user left the payment),
 * unless a test has set another answer with setResultStatus, e.g. "9000" for a paid order. The
 * answer has the keys resultStatus, result and memo. The order string it was last given is kept
 * (getLastOrderInfo). */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String NOT_PAID = "6001";

    private static volatile String resultStatus = NOT_PAID;

    private static volatile String lastOrderInfo;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Sets the answer later payV2 calls give (tests only); null goes back to "not paid". */
    public static void setResultStatus(String status) {
        resultStatus = status == null ? NOT_PAID : status;
    }

    /** The order string payV2 was last given, or null. */
    public static String getLastOrderInfo() {
        return lastOrderInfo;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        lastOrderInfo = orderInfo;
        String status = resultStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "9000".equals(status) ? "" : "payment not completed");
        return result;
    }
}
