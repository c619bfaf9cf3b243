/*
 * Runs a background auto-login from saved credentials, then opens InformationActivity on success
 * or LoginActivity otherwise. onStartCommand reads the stored username and password from
 * App.spUtils and the url and login_type extras. autoLogin checks the credentials locally,
 * encrypts a JSON body with RsaUtils and sends it through ApiRequests.signInUser. Every branch
 * (local rejection, server rejection or network error) starts exactly one activity and then stops
 * the service.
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
import com.caltetor.stock.ui.activity.InformationActivity;
import com.caltetor.stock.ui.activity.LoginActivity;
import com.stock.util.RsaUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class JInfoService extends Service {

    private final static String TAG = "JInfoService";

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The empty defaults mean a user with no saved name is rejected locally, because an empty
        // string fails the startsWith check.
        String name = App.spUtils.getString("username", "");
        String passwd = App.spUtils.getString("password", "");
        // A restarted service can receive a null intent; in that case url and loginType fall back
        // to null and are forwarded as null extras.
        String url = intent != null ? intent.getStringExtra("url") : null;
        String loginType = intent != null ? intent.getStringExtra("login_type") : null;
        autoLogin(this, name, passwd, url, loginType);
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

    public void autoLogin(final Context context, final String name, final String passwd, final String url, final String loginType) {

        // Local precheck: the name must be exactly 11 characters and begin with 1, so a
        // 10-character name goes straight to the login screen without a request.
        if ((name).startsWith("1") && name.length() == 11) {
            // The password length must be 6 to 10 characters inclusive; a 5- or 11-character
            // password is rejected before any request.
            if (passwd.length() >= 6 && passwd.length() <= 10) {
                String encryptStr = RsaUtils.encrypt(buildLoginJson(name, passwd));
                ApiRequests.signInUser(context, encryptStr, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        Log.e(TAG, "login onSuccess == " + json);

                        Gson gson = new Gson();
                        UserBeanAll userBean = gson.fromJson(json, UserBeanAll.class);

                        // Only code 200 writes the credentials back and replaces App.USER with the
                        // returned data, so later screens see the signed-in user.
                        if (userBean.getCode() == 200) {
                            App.spUtils.put("username", name);
                            App.spUtils.put("password", passwd);
                            App.USER =  userBean.getData();

                            startActivityWithUrl(context, InformationActivity.class, url);
                            // Stopping the service here ends its run after the routing; every
                            // branch below does the same.
                            Intent intent = new Intent(JInfoService.this, JInfoService.class);
                            stopService(intent);
                        } else {
                            // Code 400 also shows a toast; any other non-200 code goes to the
                            // login screen without one.
                            if (userBean.getCode() == 400) {
                                Toast.makeText(context, "请您输入正确的手机号和密码", Toast.LENGTH_SHORT).show();
                            }
                            startActivityWithExtras(context, LoginActivity.class, url, loginType);
                            Intent intent = new Intent(JInfoService.this, JInfoService.class);
                            stopService(intent);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A network or HTTP failure always lands on LoginActivity, carrying the
                        // original url and login_type extras.
                        Toast.makeText(context, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "--------JInfoService 登录失败，方法：login---------");
                        startActivityWithExtras(context, LoginActivity.class, url, loginType);
                        Intent intent = new Intent(JInfoService.this, JInfoService.class);
                        stopService(intent);
                    }
                });

            } else {
                Log.e(TAG, "--------------JInfoService 自动登录失败：密码出错----------------------");
                startActivityWithExtras(context, LoginActivity.class, url, loginType);
                stopService(new Intent(this, JInfoService.class));
            }
        } else {
            Log.e(TAG, "---------------JInfoService 自动登录失败：账号出错---------------------");
            startActivityWithExtras(context, LoginActivity.class, url, loginType);
            stopService(new Intent(this, JInfoService.class));
        }
    }

    /**
     * Builds the sign-in payload by hand. JSONObject.quote escapes and wraps each value, so a
     * password containing a double quote still gives valid JSON. regid comes from App.PUSH_REGID.
     */
    public String buildLoginJson(final String name, final String password) {
        return "{"
                + "\"username\":" + JSONObject.quote(name) + ","
                + "\"password\":" + JSONObject.quote(password) + ","
                + "\"regid\":" + JSONObject.quote(App.PUSH_REGID)
                + "}";
    }

    /**
     * The activity is started from a service context, which has no activity task, so
     * FLAG_ACTIVITY_NEW_TASK is required.
     */
    public void startActivityWithExtras(Context context, Class<?> activityClass, String url, String loginType) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("url", url);
        intent.putExtra("login_type", loginType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Works like startActivityWithExtras but carries only the url extra; the success path uses it.
     */
    public void startActivityWithUrl(Context context, Class<?> activityClass, String url) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
