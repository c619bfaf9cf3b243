/*
 * Shows one of two agreement web pages in a WebView, with the toolbar title chosen by the caller's
 * "tag" extra. "OrderActivity" gets the payment agreement, "AccountSettingActivity" the service
 * agreement, and any other tag the usage agreement. pageUrl picks the page from the same tag for
 * the first load and after network recovery. A loading dialog covers each page load, and the back
 * key walks the WebView's history before closing the screen.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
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

public class ServiceAgreementActivity extends BaseActivity {
    private AgentWebView webView;
    /**
     * Caller name from the "tag" extra; set to "" when absent, so the equals checks here and in
     * pageUrl cannot throw.
     */
    private String callerTag = "";

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_service_agreement);
    }

    @Override
    protected void initView(Bundle state) {
        initBadNetworkView();
        webView = findViewById(R.id.wv_service_agreement);
        Intent intent = getIntent();
        if (intent != null){
            callerTag = intent.getStringExtra("tag");
        }
        // getStringExtra gives null when the extra is missing; "" sends that case to the default
        // title.
        if (callerTag == null)
            callerTag = "";
        if (callerTag.equals("OrderActivity")){
            setupToolbar1(Color.WHITE,
                    R.mipmap.img_arrow_left_grey,
                    Color.WHITE,
                    "支付协议",
                    Color.BLACK,
                    DensityUtil.dpToPx(this, 10),
                    Color.WHITE,
                    Color.LTGRAY);
        }else if (callerTag.equals("AccountSettingActivity")){
            setupToolbar1(Color.WHITE,
                    R.mipmap.img_arrow_left_grey,
                    Color.WHITE,
                    "服务协议",
                    Color.BLACK,
                    DensityUtil.dpToPx(this, 10),
                    Color.WHITE,
                    Color.LTGRAY);
        } else {
            setupToolbar1(Color.WHITE,
                    R.mipmap.img_arrow_left_grey,
                    Color.WHITE,
                    "股管家使用协议",
                    Color.BLACK,
                    DensityUtil.dpToPx(this, 10),
                    Color.WHITE,
                    Color.LTGRAY);
        }

    }

    @Override
    protected void initEvent(Bundle state) {
        updateBadNetworkVisibility(this, badNetworkLayout);
    }

    @Override
    protected void initData(Bundle state) {
        WebSettings settings = webView.getSettings();
        //support javascript
        settings.setJavaScriptEnabled(true);
        // Settings are applied before loadUrl below, so the first page already uses them.
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        // Shows the loading dialog at every page start, back navigation included, and dismisses it
        // when that page finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LoadingDialog.showLoading(ServiceAgreementActivity.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoadingDialog.dismissLoading(ServiceAgreementActivity.this);
            }
        });
        // pageUrl reads callerTag, which must already be non-null.
        webView.loadUrl(pageUrl());
        webView.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
        webView.setVerticalScrollBarEnabled(false);//垂直不显示滚动条
    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Passes the click to the base retry handling first; the switch handles only the back
        // controls.
        handleRetryClick(this, v.getId());
        switch (v.getId()){
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finish();
                break;
        }
    }

    /**
     * Only "OrderActivity" loads protocol.html; "AccountSettingActivity" (服务协议) and every other
     * tag (股管家使用协议) load agreement.html, under different titles.
     */
    private String pageUrl() {
        return callerTag.equals("OrderActivity")
                ? "https://app.stockapp.example/index/about/protocol.html"
                : "https://app.stockapp.example/index/about/agreement.html";
    }

    @Override
    protected void onNetworkRestored() {
        // The same page as initData loads.
        webView.loadUrl(pageUrl());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with page history steps back one page and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
            //返回键
            webView.goBack();
            return true;//表示处理事件
        }
        // Keys other than back get the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back with no history left closes the screen here and returns false.
        finish();
        return false;
    }
}
