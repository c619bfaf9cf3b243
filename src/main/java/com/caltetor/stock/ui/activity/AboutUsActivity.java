/*
 * Shows a web page in an AgentWebView under a toolbar titled "关于我们", with JavaScript, file access
 * and zoom controls enabled. A LoadingDialog is shown when each page starts and dismissed when it
 * finishes. It is dismissed again on finish and destroy so it cannot outlive the screen. When the
 * base class reports the network is back, the page is reloaded and the bad-network layout is
 * hidden after a delay.
 */
package com.caltetor.stock.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseActivity;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.AgentWebView;
import com.caltetor.stock.widget.LoadingDialog;

/**
 * 关于我们的页面
 */
public class AboutUsActivity extends BaseActivity {
    private AgentWebView webView;
    /**
     * Used only for the delayed hide in onNetworkRestored; cleared and set to null in onDestroy.
     */
    private Handler handler = new Handler();


    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_about_us);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1(-1, R.mipmap.img_arrow_left_grey, -1, "关于我们", Color.BLACK, DensityUtil.dip2px(this, 10), Color.WHITE, Color.LTGRAY);
        initBadNetworkView();
        webView = (AgentWebView) findViewById(R.id.wv_about_us);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        updateBadNetworkVisibility(this, badNetworkLayout);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                LoadingDialog.showLoading(AboutUsActivity.this);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                LoadingDialog.dismissLoading(AboutUsActivity.this);
            }
        });
        webView.loadUrl("https://app.about.example/index/about/index.html");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Dismissing here covers exits through the toolbar or back key while a page is still
        // loading, when onPageFinished may not have run.
        LoadingDialog.dismissLoading(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending hide keeps it from touching views of a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        LoadingDialog.dismissLoading(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finish();
                break;
        }
        // Called for every click after the switch, so the base class can act on its own retry view
        // id.
        handleRetryClick(this, view.getId());
    }

    @Override
    protected void onNetworkRestored() {
        webView.loadUrl("https://app.about.example/index/about/index.html");
        // The layout is hidden 1500 ms after the reload is issued, not when the page finishes
        // loading.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                badNetworkLayout.setVisibility(View.GONE);
            }
        }, 1500);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history and returns true so the key counts as handled;
        // only when there is no history left does it close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {  //表示按返回键 时的操作
            webView.goBack();   //后退
            return true;    //已处理
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
