/*
 * Runs the same background auto-login as JInfoService, but routes a signed-in user by the size of
 * App.USER.getPs(). With at least one entry it opens StockRecommendDetailActivity2 for the pushed
 * recommend_stock_id; with none it opens ProductIntroduceActivity with the pushed url. Every kind
 * of failure opens LoginActivity carrying url and login_type. Each path then stops the service.
 */
package com.caltetor.stock.function.jpush;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.bean.UserBeanAll;
import com.caltetor.stock.ui.activity.LoginActivity;
import com.caltetor.stock.ui.activity.ProductIntroduceActivity;
import com.caltetor.stock.ui.activity.StockRecommendDetailActivity2;
import com.stock.util.RsaUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class JProductService extends Service {

    private static final String TAG = "JProductService";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String name = App.spUtils.getString("username", "");
        String passwd = App.spUtils.getString("password", "");
        String url = intent != null ? intent.getStringExtra("url") : null;
        // recommend_stock_id is used only when the signed-in user has a non-empty ps list; the
        // login fallback screens do not receive it.
        String id = intent != null ? intent.getStringExtra("recommend_stock_id") : null;
        String loginType = intent != null ? intent.getStringExtra("login_type") : null;
        autoLogin(this, name, passwd, url, loginType, id);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Applies the same local checks as JInfoService: an 11-character name starting with 1 and a
     * password of 6 to 10 characters. Failing either opens LoginActivity with no network call.
     */
    public void autoLogin(final Context context, final String name, final String passwd, final String url, final String loginType, final String id) {

        if ((name).startsWith("1") && name.length() == 11) {
            if (passwd.length() >= 6 && passwd.length() <= 10) {
                // The encrypted JSON is the whole request body; the id and url stay on the device.
                String encryptStr = RsaUtils.encrypt(buildLoginJson(name, passwd));
                ApiRequests.signInUser(context, encryptStr, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        Log.e(TAG, "login onSuccess == " + json);

                        Gson gson = new Gson();
                        UserBeanAll userBean = gson.fromJson(json, UserBeanAll.class);

                        // Code 200 saves the credentials and replaces App.USER before branching,
                        // so both destination screens see the new user.
                        if (userBean.getCode() == 200) {
                            App.spUtils.put("username", name);
                            App.spUtils.put("password", passwd);
                            App.USER =  userBean.getData();
                            // The size of the returned ps list chooses the destination: 3 entries
                            // lead to StockRecommendDetailActivity2, and 0 entries lead to
                            // ProductIntroduceActivity.
                            int i = App.USER.getPs().size();
                            if (i != 0 && i > 0) {
                                Intent intent = new Intent(context, StockRecommendDetailActivity2.class);
                                intent.putExtra("recommend_stock_id", id);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else if (i == 0) {
                                // Here the pushed url travels under the stock_introduce key; every
                                // other path puts it under url.
                                String destUrl = url;
                                Intent intent = new Intent(context, ProductIntroduceActivity.class);
                                intent.putExtra("stock_introduce", destUrl);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                            // This runs after either branch, so the service stops whether or not a
                            // screen was opened.
                            Intent intent = new Intent(JProductService.this, JProductService.class);
                            stopService(intent);
                        } else {
                            // Every non-200 code reaches LoginActivity; only 400 also shows a
                            // toast.
                            if (userBean.getCode() == 400) {
                                Toast.makeText(context, "请您输入正确的手机号和密码", Toast.LENGTH_SHORT).show();
                            }
                            startActivityWithExtras(context, LoginActivity.class, url, loginType);
                            Intent intent = new Intent(JProductService.this, JProductService.class);
                            stopService(intent);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Calls the base onError first, then shows the toast and routes to
                        // LoginActivity like the other failure paths.
                        super.onError(response);
                        Toast.makeText(context, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "--------JProductService 登录失败，方法：login---------");
                        startActivityWithExtras(context, LoginActivity.class, url, loginType);
                        Intent intent = new Intent(JProductService.this, JProductService.class);
                        stopService(intent);
                    }
                });

            } else {
                // A password outside 6 to 10 characters is logged and sent to LoginActivity
                // without a request.
                Log.e(TAG, "--------------JProductService 自动登录失败：密码出错----------------------");
                startActivityWithExtras(context, LoginActivity.class, url, loginType);
                stopService(new Intent(this, JProductService.class));
            }
        } else {
            // A name that is not 11 characters starting with 1, including an empty saved name, is
            // sent to LoginActivity without a request.
            Log.e(TAG, "---------------JProductService 自动登录失败：账号出错---------------------");
            startActivityWithExtras(context, LoginActivity.class, url, loginType);
            stopService(new Intent(this, JProductService.class));
        }
    }

    /**
     * Builds the same hand-made payload as JInfoService; JSONObject.quote keeps a name or password
     * containing quotes or backslashes valid JSON.
     */
    public String buildLoginJson(final String name, final String password) {
        return "{"
                + "\"username\":" + JSONObject.quote(name) + ","
                + "\"password\":" + JSONObject.quote(password) + ","
                + "\"regid\":" + JSONObject.quote(App.PUSH_REGID)
                + "}";
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because a service has no activity task to start into.
     */
    public void startActivityWithExtras(Context context, Class<?> activityClass, String url, String loginType) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("url", url);
        intent.putExtra("login_type", loginType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A variant that carries only the url extra and leaves out login_type.
     */
    public void startActivityWithUrl(Context context, Class<?> activityClass, String url) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
