/*
 * Shows a splash screen for one or two one-second ticks and then decides which screen comes next.
 * On the very first launch a stored flag is cleared and the handler ticks toward the slide intro.
 * On later launches the first tick fetches the homepage ad config, which hands the saved
 * credentials to autoLogin, and autoLogin's result picks the next screen through
 * startNextActivity. restartBundle, read from the launching intent or built from the ad config, is
 * passed on to that screen, and onDestroy drops any ticks still queued.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.UserBeanAll;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.function.huanxing.HuanxingChatUtil;
import com.caltetor.stock.ui.service.InitService;
import com.stock.util.HttpRequestHelper;
import com.stock.util.RsaUtils;
import com.stock.util.ServiceUtils;
import com.stock.util.StatusBarUtil;
import com.stock.util.UserUtils;
import com.lzy.okgo.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

    private ImageView welcomeImage;
    private TextView jumpText;
    private RelativeLayout welcomeLayout;

    /**
     * Message codes for the two tick loops; scheduleJump queues exactly one of them.
     */
    private static final int MSG_FIRST_OPEN = 0X22;
    private static final int MSG_AUTO_LOGIN = 0X23;

    private static final int DELAY_MILLIS = 1000;

    /**
     * Counts ticks for whichever loop is running; with MAX_JUMP_COUNT 2 the first tick (count 1)
     * reschedules and the second (count 2) ends the loop.
     */
    private int jumpCount;
    private static final int MAX_JUMP_COUNT = 2;

    /**
     * Extras for the next screen: either the launching intent's "bundle_restart" or a bundle built
     * from the ad config, and forwarded by startNextActivity only when non-null.
     */
    private Bundle restartBundle;

    /**
     * Drives both tick loops on the main thread; each message re-queues itself until jumpCount
     * reaches MAX_JUMP_COUNT.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FIRST_OPEN:
                    //第一次打开APP
                    jumpCount++;
                    // Trace: the first tick raises jumpCount to 1, so it relabels the skip text
                    // and queues another tick; the next tick raises it to 2 and opens the slide
                    // intro.
                    if (jumpCount < MAX_JUMP_COUNT) {
                        jumpText.setText("跳过广告");
                        handler.sendEmptyMessageDelayed(MSG_FIRST_OPEN, DELAY_MILLIS);
                    } else {
                        startActivityWithAnim(SlideActivity2.class);
                        handler.removeMessages(MSG_FIRST_OPEN);
                        finish();
                    }
                    break;
                case MSG_AUTO_LOGIN:
                    jumpCount++;
                    // Same count rule as the first-open loop, but here the first tick also starts
                    // the ad and login requests, so they are sent only once.
                    if (jumpCount < MAX_JUMP_COUNT) {
                        jumpText.setText("跳过广告");
                        handler.sendEmptyMessageDelayed(MSG_AUTO_LOGIN, DELAY_MILLIS);

                        // Missing keys give empty strings, which fail the phone-number check in
                        // autoLogin and lead to JoinOrExperienceActivity.
                        String username = App.spUtils.getString("username", "");
                        String password = App.spUtils.getString("password", "");
                        loadAdImage(username, password);
                    } else {
                        // The second tick only stops the loop; moving to the next screen is left
                        // to the request callbacks.
                        handler.removeMessages(MSG_AUTO_LOGIN);
                    }
                    break;
            }
        }
    };

    /**
     * Fixed at "2", so it is non-empty and not "1": initVariables skips both setTheme and the
     * fullscreen branch, and initView skips the white status bar.
     */
    private String themeType = "2";

    @Override
    protected void initVariables() {
        Intent intent = getIntent();
        if (intent != null) {
            restartBundle = intent.getBundleExtra("bundle_restart");
        }
        // Ticks are queued before the isLaunched check, so they are already pending when that
        // check finishes this activity; onDestroy removes them.
        scheduleJump();
        // A second pass through this screen within the same process goes straight to MainActivity.
        if (App.isLaunched) {
            startActivityWithAnim(MainActivity.class);
            finish();
        }
        App.isLaunched = true;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (!TextUtils.isEmpty(themeType)) {
                if (themeType.equals("1")) {
                    setTheme(R.style.MyAppTheme);
                }
            } else {
                requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
            }
        }
        // The content view is set after the optional window-feature request, which Android
        // requires to come before setContentView.
        setContentView(R.layout.activity_welcome);
    }

    public void scheduleJump() {
        // A missing key counts as a first open; the flag is stored as false before the first tick,
        // so every later launch takes the auto-login path.
        if (App.spUtils.getBoolean("key_sputil_is_first_open", true)) {
            App.spUtils.put("key_sputil_is_first_open", false);
            handler.sendEmptyMessageDelayed(MSG_FIRST_OPEN, DELAY_MILLIS);
        } else {
            handler.sendEmptyMessageDelayed(MSG_AUTO_LOGIN, DELAY_MILLIS);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (!TextUtils.isEmpty(themeType) && themeType.equals("1")) {
            StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorWhite), 0);
        }
        welcomeLayout = (RelativeLayout) findViewById(R.id.rl_welcome);
        welcomeImage = (ImageView) findViewById(R.id.iv_welcome);
        jumpText = (TextView) findViewById(R.id.tv_jump_welcome);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // The HTTP helper and the init service are started here, before the first tick's requests
        // go out.
        HttpRequestHelper.init(getApplication());
        ServiceUtils.startServiceCompat(this, new Intent(this, InitService.class));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initLogic() {
        // Only the skip text gets a click handler; onClick opens MainActivity directly, and
        // onDestroy then removes any pending ticks.
        jumpText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_jump_welcome:
                startActivityWithAnim(MainActivity.class);
                finish();
                break;
        }
    }

    /**
     * Reads the "homepage_ad" config, optionally builds the ad bundle, then always ends in
     * autoLogin with an image URL that is empty when there is no usable ad.
     */
    private void loadAdImage(final String username, final String password) {
        ApiRequests.getAppConfig(WelcomeActivity.this, "homepage_ad", new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String s = response.body();
                Log.e(tag, "getAdImage s = " + s);
                try {
                    JSONObject datas = new JSONObject(s).optJSONObject("data");
                    // A response without a "data" object means no ad, so login continues with an
                    // empty image URL.
                    if (datas == null) {
                        autoLogin(username, password, "");
                        return;
                    }
                    String value = datas.optString("value");
                    String adUrl = datas.optString("url");
                    String appLink = datas.optString("app_link");
                    int param = datas.optInt("param");
                    if (!TextUtils.isEmpty(value)) {
                        String serviceUrl = "https://app.example/";
                        // index is the base length minus one, so the substring drops the trailing
                        // slash before the relative image path is appended.
                        int index = serviceUrl.length() - "/".length();
                        serviceUrl = serviceUrl.substring(0, index);
                        value = serviceUrl + value;
                        Log.e(tag, "getAdImage imageUrl = " + value);
                        String type = "";
                        String reportId = "";
                        int courseId = 0;
                        // Maps the ad's link to a target: "#coreReport" makes type "4" with param
                        // as the report id string, "#qualityLesson" makes type "5" with param as
                        // the course id; other links keep empty type and id 0.
                        if ("#coreReport".equals(appLink)) {
                            type = "4";
                            reportId = param + "";
                        } else if ("#qualityLesson".equals(appLink)) {
                            type = "5";
                            courseId = param;
                        }
                        // A push that started the app keeps its bundle; the ad's is added only
                        // when none waits.
                        if (restartBundle == null) {
                            restartBundle = new Bundle();
                            restartBundle.putString("bundle_type", "ad");
                            restartBundle.putString("type", type);
                            restartBundle.putString("report_id", reportId);
                            restartBundle.putInt("course_id", courseId);
                            restartBundle.putString("url", adUrl);
                        }
                        // A non-empty value makes startNextActivity open ADActivity instead of the
                        // login result screen.
                        autoLogin(username, password, value);
                    } else {
                        autoLogin(username, password, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable JSON is treated like a missing ad rather than stopping the
                    // launch.
                    autoLogin(username, password, "");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                Log.e(tag, "getAdImage onError = " + response.code());
                autoLogin(username, password, "");
            }
        });
    }

    /**
     * Signs in with stored credentials and picks the next screen: MainActivity on success or on a
     * network error, JoinOrExperienceActivity on a rejected login or when no usable credentials
     * are stored.
     */
    public void autoLogin(final String username, final String password, final String imageUrl) {
        // Accepts only an 11-character username starting with "1" and a non-empty password; for
        // example "" or "12345" skips the request entirely.
        if (username.startsWith("1") && username.length() == 11 && !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            String regId = JPushInterface.getRegistrationID(this);
            Log.e(tag, "--onConnected--" + regId + ",quickLoginTime:" + System.currentTimeMillis());
            // An empty registration id leaves the previous App.PUSH_REGID in place, and that value
            // is sent in the login params.
            if (!TextUtils.isEmpty(regId)) {
                App.PUSH_REGID = regId;
            }
            ApiRequests.signInUser(this, RsaUtils.encrypt(UserUtils.buildLoginParams(username, password, App.PUSH_REGID)), new StringCallback() {
                @Override
                public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                    String s = response.body();
                    logDebug("autoLogin onSuccess == " + s);
                    // A raw substring check on the body decides rejection before any full parse;
                    // the server's "error" text, if present, is shown as a toast.
                    if (s.contains("\"code\":400")) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            String msg = obj.optString("error");
                            if (!TextUtils.isEmpty(msg)) {
                                Toast.makeText(WelcomeActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startNextActivity(imageUrl, JoinOrExperienceActivity.class);
                    } else {
                        Gson gson = new Gson();
                        UserBeanAll userBean = gson.fromJson(s, UserBeanAll.class);
                        // On code 200 the user is stored globally and in preferences, the chat
                        // login is started, and a login broadcast goes out before MainActivity
                        // opens.
                        if (userBean.getCode() == 200) {
                            App.USER = userBean.getData();
                            App.spUtils.put("username", username);
                            App.spUtils.put("password", password);
                            HuanxingChatUtil.loginHuanxing(WelcomeActivity.this, App.USER.getId());

                            Intent intent = new Intent();
                            intent.setAction(Constants.ACTION_LOGIN);
                            sendBroadcast(intent);

                            UserUtils.saveUser(WelcomeActivity.this, userBean.getData());
                            startNextActivity(imageUrl, MainActivity.class);
                        } else {
                            startNextActivity(imageUrl, JoinOrExperienceActivity.class);
                        }
                    }
                }

                @Override
                public void onError(com.lzy.okgo.model.Response<String> response) {
                    super.onError(response);
                    // A failed request still opens MainActivity, unlike a rejected login, which
                    // opens JoinOrExperienceActivity.
                    startNextActivity(imageUrl, MainActivity.class);
                }
            });
        } else {
            startNextActivity(imageUrl, JoinOrExperienceActivity.class);
        }
    }

    /**
     * A non-empty imageUrl replaces cls with ADActivity; cls itself is not put into the intent.
     */
    private void startNextActivity(String imageUrl, Class cls) {
        Intent intent;
        if (!TextUtils.isEmpty(imageUrl)) {
            intent = new Intent(this, ADActivity.class);
        } else {
            intent = new Intent(this, cls);
        }
        if (restartBundle != null) {
            intent.putExtra("bundle_restart", restartBundle);
        }
        // "image_url" is always added, even when empty.
        intent.putExtra("image_url", imageUrl);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending ticks so none fire after this screen is gone.
        handler.removeMessages(MSG_FIRST_OPEN);
        handler.removeMessages(MSG_AUTO_LOGIN);
        handler = null;
    }

}
