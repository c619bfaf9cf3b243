/*
 * Keeps the logged-in user in the static App.USER and mirrors it as Gson JSON in a private
 * preference file, so restoreUser can rebuild it in a new process. clearUserInfo changes both at
 * once. Request values such as the token, user id and comma-joined product ids are read from
 * App.USER at call time, so they are empty until a user is set. syncUser sends the user's id and
 * product ids to the push service as alias and tags.
 */
package com.stock.util;

import android.content.Context;
import android.text.TextUtils;

import com.caltetor.stock.application.App;
import com.caltetor.stock.bean.UserBeanNew;
import com.caltetor.stock.function.jpush.PushManager;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 登录用户（App.USER）的保存、恢复和由它得出的请求参数。用户以 JSON 存在 "user_info" 偏好文件里。
 */
public class UserUtils {

    private static final String PREF_NAME = "user_info";
    private static final String KEY_USER = "user";

    /**
     * 保存用户；user 为 null 时删除保存的用户
     */
    public static void saveUser(Context context, UserBeanNew user) {
        // Each call opens a new PreferenceStore on the same named file, so saves here and reads in
        // restoreUser share one store.
        PreferenceStore store = new PreferenceStore(context, PREF_NAME);
        if (user == null) {
            store.remove(KEY_USER);
        } else {
            // The whole bean is written as one JSON string under one key, replacing any earlier
            // user.
            store.putString(KEY_USER, new Gson().toJson(user));
        }
    }

    /**
     * 读出保存的用户；没有或读不出时为 null
     */
    public static UserBeanNew restoreUser(Context context) {
        String json = new PreferenceStore(context, PREF_NAME).getString(KEY_USER);
        // A missing key also arrives here as an empty string, because getString defaults to "".
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A malformed or incompatible stored string makes Gson throw, and that is answered as
            // no saved user.
            return new Gson().fromJson(json, UserBeanNew.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 清除保存的登录用户：App.USER 和保存的用户都换成 user（null 即未登录）。记住的手机号和密码不动。
     */
    public static void clearUserInfo(Context context, UserBeanNew user) {
        // App.USER is set first, so code that reads it right after this call sees the new user
        // even while apply is still writing the file.
        App.USER = user;
        saveUser(context, user);
    }

    /**
     * 推送连上时同步：登录时别名为用户 id、标签为所购产品 id；未登录时删掉别名和标签
     */
    public static void syncUser(Context context, UserBeanNew user) {
        if (user == null) {
            PushManager.deleteAlias(context, App.J_SEQUENCE);
            PushManager.cleanTags(context, App.J_SEQUENCE);
            return;
        }
        PushManager.setAlias(context, App.J_SEQUENCE, String.valueOf(user.getId()));
        // The set drops duplicate product ids; a user without products gets an empty tag set.
        Set<String> tags = new HashSet<>(getProductIds(user));
        PushManager.setTags(context, App.J_SEQUENCE, tags);
    }

    public static void updatePush(Context context, UserBeanNew user) {
        syncUser(context, user);
    }

    /**
     * 登录请求体（RSA 加密前）：{"username":...,"password":...,"regid":...}
     */
    public static String buildLoginParams(String phone, String password, String regId) {
        // JSONObject.quote adds the surrounding quotes and escapes characters such as quotes and
        // backslashes, so a password containing a quote still gives valid JSON. A null regId is
        // sent as an empty string.
        return "{"
                + "\"username\":" + JSONObject.quote(phone) + ","
                + "\"password\":" + JSONObject.quote(password) + ","
                + "\"regid\":" + JSONObject.quote(regId == null ? "" : regId)
                + "}";
    }

    public static String buildLoginJson(String phone, String password, String regId) {
        return buildLoginParams(phone, password, regId);
    }

    public static String getToken() {
        return App.USER == null ? "" : App.USER.getApp_token();
    }

    public static String getUserToken() {
        return getToken();
    }

    public static String getUserId() {
        return App.USER == null ? "" : String.valueOf(App.USER.getId());
    }

    /**
     * 用户所购产品的 id，以逗号连接，例如 "3,7"；没有时为空串。作 product_id 参数用。
     */
    public static String getUserKey() {
        // Ids follow the order of getPs: products 3 and 7 give "3,7", and no user gives "".
        return TextUtils.join(",", getProductIds(App.USER));
    }

    public static String getUserIdentifier() {
        return getUserKey();
    }

    public static String getDeviceId() {
        return getUserKey();
    }

    public static String getUserParam() {
        return getUserKey();
    }

    /**
     * 用户所购产品里最晚的到期时间（秒），没有产品时为空串
     */
    public static String getTime() {
        // -1 marks that no end time has been parsed yet, so a user without usable times gets "".
        // Products ending at 100 and 250 give "250".
        long latest = -1;
        if (App.USER != null && App.USER.getPs() != null) {
            for (Object o : App.USER.getPs()) {
                UserBeanNew.Product product = (UserBeanNew.Product) o;
                try {
                    latest = Math.max(latest, Long.parseLong(String.valueOf(product.getProduct_end())));
                } catch (NumberFormatException e) {
                    // 到期时间不是数字的产品不参与比较
                }
            }
        }
        return latest < 0 ? "" : String.valueOf(latest);
    }

    /**
     * resourceIds 中用户已购的那些产品 id
     */
    public static List<String> getAuthorizedList(List<String> resourceIds) {
        List<String> authorized = new ArrayList<>();
        List<String> owned = getProductIds(App.USER);
        for (String id : resourceIds) {
            // Keeps resourceIds' order, duplicates included. contains compares whole strings, so "
            // 3" does not match "3".
            if (owned.contains(id)) {
                authorized.add(id);
            }
        }
        return authorized;
    }

    /**
     * permissions 中用户已购的那些产品 id（数字）
     */
    public static List<Integer> getPermissionIds(List<String> permissions) {
        List<Integer> ids = new ArrayList<>();
        for (String id : getAuthorizedList(permissions)) {
            try {
                // trim removes surrounding spaces before parsing; an id such as "3a" is skipped.
                ids.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                // 不是数字的 id 不计
            }
        }
        return ids;
    }

    private static List<String> getProductIds(UserBeanNew user) {
        List<String> ids = new ArrayList<>();
        if (user == null || user.getPs() == null) {
            return ids;
        }
        for (Object o : user.getPs()) {
            UserBeanNew.Product product = (UserBeanNew.Product) o;
            // String.valueOf turns each product_id into the text that the methods above compare,
            // join and send as tags.
            ids.add(String.valueOf(product.getProduct_id()));
        }
        return ids;
    }
}
