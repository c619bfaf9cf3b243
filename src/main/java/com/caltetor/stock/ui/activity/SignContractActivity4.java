/*
 * Hosts the bind-and-sign web page in a WebView for the logged-in user and turns certain page
 * navigations into native screens. initEvent builds the page URL from the user's phone and app
 * token, then setupWebView configures the view, loads that URL and installs the handlers. initData
 * separately asks the server for the refund_status config to decide whether to show the refund
 * button. Inside the WebViewClient, stop markers end the flow by going to MainActivity, the card
 * and voice paths open the upload screens, plain http(s) links load in place and any other scheme
 * is handed to the system as a view intent.
 */
package com.caltetor.stock.ui.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.widget.LoadingDialog;
import com.stock.util.DensityUtil;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class SignContractActivity4 extends BaseActivity {

    private static final String BASE_URL = "https://auth.sign-service.example/";
    /**
     * Every path constant below is matched with String.contains against the whole navigation URL,
     * so it may appear anywhere in the link, not only as the path.
     */
    private static final String CARD_PATH = "app/sign/card";
    private static String bindUrl = BASE_URL + "app/bind/index";
    private static final String VOICE_PATH = "app/sign/voice";
    /**
     * Two spellings of one stop marker, a query parameter and a path segment; either one ends the
     * signing flow.
     */
    private static final String STOP_PARAM = "stop=1";
    private static final String STOP_PATH = "stop/1";

    private WebView webView;
    /**
     * Set only when a user is logged in; while it is null setupWebView configures the view but
     * loads no page.
     */
    private String currentUrl = null;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_sign_contract);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1WithRightText(-1, R.mipmap.img_arrow_left_grey, -1, "电子签约", Color.BLACK, DensityUtil.dpToPx(this, 10.0F), -1, "", Color.LTGRAY);
        // setupWebView dereferences this field, so it has to be bound before that method runs.
        webView = findViewById(R.id.wv_sign_contract);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        if (App.USER != null) {
            currentUrl = bindUrl + "?phone=" + App.USER.getPhone() + "&appToken=" + App.USER.getApp_token();
            // The refund button starts hidden for a logged-in user; fetchRefundStatus may make it
            // visible again.
            tvRight.setVisibility(View.GONE);
        }
        setupWebView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        fetchRefundStatus();
    }


    //获取退款状态的接口API
    private void fetchRefundStatus() {
        // Only the success callback is handled, so a failed request leaves the refund button as it
        // was.
        ApiRequests.getAppConfig(this, "refund_status", new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                try {
                    logDebug(" getRefundStatus = " + data);
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    // Any reply code other than 200 ends here without touching the UI.
                    if (code != 200) {
                        return;
                    }
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    String value = dataObject.optString("value");
                    // The button shows only when the value is exactly "1" and the user has at
                    // least one entry in getPs(); a value of "0" or "" leaves it hidden.
                    if (!TextUtils.isEmpty(value) && value.equals("1")) {
                        if (App.USER != null && App.USER.getPs().size() > 0) {
                            tvRight.setText("我的退款");
                            tvRight.setVisibility(View.VISIBLE);
                            tvRight.setTextColor(Color.parseColor("#D1141A"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setupWebView() {
        WebSettings wset = webView.getSettings();
        wset.setJavaScriptEnabled(true);
        wset.setAllowFileAccess(true);
        wset.setBuiltInZoomControls(true);

        if (currentUrl != null) {
            webView.loadUrl(currentUrl);
        }

        // Remote debugging of page content is switched on only from KitKat up, and only when the
        // installed build carries the debuggable flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        logDebug("web_url " + "aaaa == " + currentUrl);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                logDebug("shouldOverrideUrlLoading " + "url == " + url);

                // The stop check runs first, so a link such as .../app/sign/card?stop=1 goes to
                // MainActivity rather than to the ID card screen.
                if (url.contains(STOP_PARAM) || url.contains(STOP_PATH)) {
                    Toast.makeText(SignContractActivity4.this, "签约提交成功", Toast.LENGTH_SHORT).show();
                    SignContractActivity4.this.startActivityWithAnim(MainActivity.class);
                    return true;
                }

                // Returning true after opening the native screen keeps the WebView from also
                // loading the link.
                if (url.contains(CARD_PATH)) {
                    SignContractActivity4.this.startActivityWithAnim(UploadIDcardActivity.class);
                    return true;
                }

                if (url.contains(VOICE_PATH)) {
                    SignContractActivity4.this.startActivityWithAnim(UploadVoiceActivity.class);
                    return true;
                }

                // Web links get the superclass default, which lets the WebView load them itself
                // inside this screen.
                if (url.startsWith("http") || url.startsWith("https")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                // Any other scheme becomes a browsable view intent; clearing component and
                // selector leaves it to be resolved only by action, data and category.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    // With no app for the scheme the exception is swallowed, and true is still
                    // returned so the WebView never tries to load the link.
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Only http and https requests get the default handling; every other scheme gets a
                // null response.
                if (url.startsWith("http") || url.startsWith("https")) {
                    return super.shouldInterceptRequest(view, url);
                }
                return null;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading dialog is shown on each page start and dismissed on each page
                // finish.
                LoadingDialog.showLoading(SignContractActivity4.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoadingDialog.dismissLoading(SignContractActivity4.this);
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return true;
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // With history the back key steps back one page; without it false is returned, so
                // the key goes on to the activity's normal back handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK)) {//表示按返回键时的操作
                        if (webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            // The arrow and the area around it both close the screen.
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finishWithAnim();
                break;

            case R.id.tv_right_1:
                // The right text button is the refund entry that fetchRefundStatus can reveal.
                startActivityWithAnim(MyDrawbackActivity.class);
                break;

            default:
                break;
        }
    }

}
