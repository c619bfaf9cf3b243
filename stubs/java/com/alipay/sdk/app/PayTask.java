/* Stand-in for Alipay's PayTask (com.alipay.sdk.app, a payment service that can't be had here):
 * no payment is made. payV2 answers "not paid": resultStatus 6001 (the user left the payment),
 * unless a test has set another answer with setResultStatus, e.g. "9000" for a paid order. The
 * answer has the keys resultStatus, result and memo. On a paid answer only, Alipay's notice goes
 * to the merchant's server first: a form post to the order info's notify_url (through the
 * stock.server setting, as OkGo sends requests) with out_trade_no, trade_status TRADE_SUCCESS and
 * total_amount from the order info's biz_content. */
package com.alipay.sdk.app;

import android.app.Activity;

import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTask {

    private static final String NOT_PAID = "6001";

    private static volatile String resultStatus = NOT_PAID;

    private static final OkHttpClient HTTP = new OkHttpClient();

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Sets the answer later payV2 calls give (tests only); null goes back to "not paid". */
    public static void setResultStatus(String status) {
        resultStatus = status == null ? NOT_PAID : status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = resultStatus;
        if ("9000".equals(status)) {
            notifyPaid(orderInfo);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "9000".equals(status) ? "" : "payment not completed");
        return result;
    }

    /** Posts the notice of a paid order to the order info's notify_url. */
    private static void notifyPaid(String orderInfo) {
        try {
            // the order info is a query string: read it as the query of a URL
            HttpUrl fields = HttpUrl.get("http://order.info/?" + orderInfo);
            HttpUrl notifyUrl = fields.queryParameter("notify_url") == null ? null : HttpUrl.parse(fields.queryParameter("notify_url"));
            if (notifyUrl == null) {
                return;
            }
            String bizContent = fields.queryParameter("biz_content");
            JSONObject biz = new JSONObject(bizContent == null ? "{}" : bizContent);
            String outTradeNo = biz.optString("out_trade_no");
            FormBody notice = new FormBody.Builder()
                    .add("notify_type", "trade_status_sync")
                    .add("app_id", fields.queryParameter("app_id") == null ? "" : fields.queryParameter("app_id"))
                    .add("out_trade_no", outTradeNo)
                    .add("trade_no", "ALI" + outTradeNo)
                    .add("trade_status", "TRADE_SUCCESS")
                    .add("total_amount", biz.optString("total_amount"))
                    .build();
            HTTP.newCall(new Request.Builder().url(OkGo.targetUrl(notifyUrl)).post(notice).build()).execute().close();
        } catch (IOException | JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
