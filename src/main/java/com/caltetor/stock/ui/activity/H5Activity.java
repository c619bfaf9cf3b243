/*
 * Hosts a web page passed in by Intent and turns non-web links into either an indicator download
 * or an external app launch. When a title is given, it also keeps its own back stack of followed
 * links. initData installs the WebView client; shouldOverrideUrlLoading pushes http(s) links into
 * urlHistory, and onBackPressed pops them. The custom-scheme path calls downloadIndicator, whose
 * successful reply opens the share popup built in showShareDialog. The activity itself receives
 * the share results and grants points to a logged-in user when a share succeeds.
 */
package com.caltetor.stock.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.TargetAddressBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.function.share.ShareUtils;
import com.stock.util.DensityUtil;
import com.stock.util.Logger;
import com.stock.util.UserUtils;
import com.caltetor.stock.widget.AgentWebView;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yhao.floatwindow.FloatWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页展示页面
 */
public class H5Activity extends BaseActivity implements UMShareListener {

    /**
     * Intent extra key holding the page to load.
     */
    public static final String AD_URL = "ad_url";
    private String adUrl;
    private String title;
    private AgentWebView webView;
    /**
     * Holds the most recent URL at index 0. It is filled only when a title extra is present;
     * otherwise it stays empty and back falls through to the default.
     */
    private List<String> urlHistory = new ArrayList<>();
    protected ClipboardManager clipboardManager;
    /**
     * Posts the delayed hide in onNetworkRestored and is set to null in onDestroy.
     */
    private Handler handler = new Handler();

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_h5);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {

            adUrl = intent.getStringExtra(AD_URL);
            title = intent.getStringExtra("title");
            // Seeding the history with adUrl gives one entry, so back from the first page closes
            // the screen rather than reloading.
            if (!TextUtils.isEmpty(title)) {
                urlHistory = new ArrayList<>();
                urlHistory.add(adUrl);
            }
        }
        setupToolbar1(-1, R.mipmap.img_arrow_left_grey,
                -1, TextUtils.isEmpty(title) ? "详情" : title, Color.BLACK, DensityUtil.dp2px(this, 10), -1, Color.LTGRAY);
        initBadNetworkView();
        webView = (AgentWebView) findViewById(R.id.wv_ad);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {

        updateBadNetworkVisibility(this, badNetworkLayout);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL not starting with http, a test that also covers https, is handled here
                // and is never loaded by the WebView, because true is returned.
                if (!url.startsWith("http") && !url.startsWith("https")) {//非http开头的地址在这里处理
                    // The custom scheme checked here asks for an indicator download keyed by the
                    // current user's parameter.
                    if (url.startsWith("ngjj://")) {//表示目标地址为直接下载指标
                        downloadIndicator(UserUtils.getUserParam());
                    } else {
                        // Other schemes go to an external app. The browsable category plus the
                        // cleared component and selector limit matching to activities that accept
                        // browsable intents, and a missing handler is only logged.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        try {
                            H5Activity.this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Logger.error(TAG, "no app handles " + url);
                        }
                    }
                    return true;
                } else {
                    // With a title set, each followed web link is pushed to the front of
                    // urlHistory: after opening B and then C from A, the list is [C, B, A].
                    if (!TextUtils.isEmpty(title)) urlHistory.add(0, url);
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Non-web requests return null so the WebView fetches them itself; web requests
                // use the default behavior.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    return null;
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LoadingDialog.showLoading(H5Activity.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoadingDialog.dismissLoading(H5Activity.this);
            }
        });
        // Loads only when adUrl exists. onNetworkRestored reruns this method, which reinstalls the
        // client and reloads the same page.
        if (adUrl != null) {
            webView.loadUrl(adUrl);
        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public void onBackPressed() {
        // Pops the current page and reloads the previous one: with [C, B, A], back removes C and
        // loads B. Once one entry is left, the activity closes normally.
        if (urlHistory.size() > 1) {
            urlHistory.remove(0);
            webView.loadUrl(urlHistory.get(0));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Dismissing here covers every exit path, including the finish call in onKeyDown.
        super.finish();
        LoadingDialog.dismissLoading(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed hide so it cannot touch the layout after destroy; the handler
        // is then cleared.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        LoadingDialog.dismissLoading(this);
    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Toolbar back goes through onBackPressed and therefore urlHistory, and every click id is
        // also passed to the base retry handler.
        if (v.getId() == R.id.iv_left_1 || v.getId() == R.id.rl_left_1) {
            onBackPressed();
        }
        handleRetryClick(this, v.getId());
    }

    @Override
    protected void onNetworkRestored() {
        // Reruns initData to reload the page, then hides the bad-network layout 1.5 s later.
        initData(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                badNetworkLayout.setVisibility(View.GONE);
            }
        }, 1500);
    }


    public void downloadIndicator(String indicatorName) {

        // Avoids stacking a second loading dialog when one is already showing.
        if (!LoadingDialog.isLoadingShowing()) {
            LoadingDialog.showLoading(this);
        }

        ApiRequests.getProductIndicator(this, indicatorName, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadingDialog.dismissLoading(H5Activity.this);
                String s = response.body();
                // Gson yields null for an empty body, and the null check below catches that case.
                TargetAddressBean addressBean = new Gson().fromJson(s, TargetAddressBean.class);

                // A download link is shared only when the reply has code 200 and a non-empty cover
                // path, which is appended to a fixed base address. Any other reply shows a message
                // asking the user to contact their advisor.
                if (addressBean != null && addressBean.getCode() == 200
                        && addressBean.getData() != null && !TextUtils.isEmpty(addressBean.getData().getCover())) {
                    showShareDialog(H5Activity.this, "https://app.example/" + addressBean.getData().getCover(), H5Activity.this);
                } else {
                    Toast.makeText(H5Activity.this, "暂无可下载指标，请联系您的私人投顾", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Errors only close the dialog; no message is shown.
                LoadingDialog.dismissLoading(H5Activity.this);
            }
        });
    }

    @Override
    protected void showShareDialog(Context context, String url, UMShareListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_public_share, null);
        LinearLayout friendLayout = (LinearLayout) view.findViewById(R.id.ll_wechat);
        LinearLayout friendCircleLayout = (LinearLayout) view.findViewById(R.id.ll_cycle);
        LinearLayout weiboLayout = (LinearLayout) view.findViewById(R.id.ll_weibo);
        LinearLayout linkLayout = (LinearLayout) view.findViewById(R.id.ll_link);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        // The copy-link row is hidden, so only the three platform rows and cancel can be tapped.
        linkLayout.setVisibility(View.GONE);

        // Builds a full-screen popup anchored to the decor view and also stores it in the base
        // class field sharePopupWindow.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sharePopupWindow = popupWindow;
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        // Each platform row closes the popup, hides the floating window tagged "float_window_tag"
        // and sets Constants.SHOW_FLOAT_WINDOW. It then shares a prompt plus the link as text,
        // with results sent to listener.
        friendLayout.setOnClickListener(v -> {
            popupWindow.dismiss();
            FloatWindow.get("float_window_tag").hide();
            Constants.SHOW_FLOAT_WINDOW = true;
            ShareUtils.shareText(this, "请复制下面链接，到浏览器打开下载" + url, SHARE_MEDIA.WEIXIN, listener);
        });

        friendCircleLayout.setOnClickListener(v -> {
            popupWindow.dismiss();
            FloatWindow.get("float_window_tag").hide();
            Constants.SHOW_FLOAT_WINDOW = true;
            ShareUtils.shareText(this, "请复制下面链接，到浏览器打开下载" + url, SHARE_MEDIA.WEIXIN_CIRCLE, listener);
        });

        weiboLayout.setOnClickListener(v -> {
            FloatWindow.get("float_window_tag").hide();
            Constants.SHOW_FLOAT_WINDOW = true;
            popupWindow.dismiss();
            ShareUtils.shareText(this, "请复制下面链接，到浏览器打开下载" + url, SHARE_MEDIA.SINA, listener);
        });

        // The clipboard service is looked up once and reused on later calls.
        if (clipboardManager == null) { //复制链接功能
            clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        }
        linkLayout.setOnClickListener(v -> {
            popupWindow.dismiss();
            FloatWindow.get("float_window_tag").hide();
            Constants.SHOW_FLOAT_WINDOW = true;

        });
        tvCancel.setOnClickListener(v -> popupWindow.dismiss());
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
        Logger.error(TAG, "UMShareListener onStart");
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Logger.error(TAG, "UMShareListener onResult");
        // Points for sharing are granted only to a logged-in user.
        if (App.USER != null) {
            rewardPoints(this, "recommend");
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {

        Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Logger.error(TAG, "UMShareListener onCancel");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the WebView's own history first, separately from urlHistory. With no
        // history left it finishes and returns false, and other keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        finish();
        return false;
    }
}
