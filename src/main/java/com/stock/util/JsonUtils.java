/*
 * Each method parses the given string as a JSON object afresh and reads one top-level field,
 * turning a parse failure into false, -1 or null rather than throwing.
 */
package com.stock.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json工具类
 */
public class JsonUtils {
    /**
     * True only when result is exactly "success"; "fail", any other value or a missing field gives
     * false.
     */
    public static boolean isSuccess(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            String result = obj.getString("result");
            if ("fail".equals(result)) return false;
            else if ("success".equals(result)) return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * A missing code gives -1; a present code that is not numeric gives optInt's default of 0.
     */
    public static int getCode(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            return obj.has("code") ? obj.optInt("code") : -1;
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Null or empty input gives "", unparsable input null, and a missing msg "" from optString.
     */
    public static String getMsg(String json) {
        if (TextUtils.isEmpty(json)) return "";
        try {
            JSONObject obj = new JSONObject(json);
            return obj.optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getData(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            return obj.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getStringField(String json, String fieldName) {
        try {
            JSONObject obj = new JSONObject(json);
            return obj.getString(fieldName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
