/*
 * Loads a product introduction page from the "stock_introduce" URL into a web view, using the
 * "stock_name" extra as the toolbar title. initData turns JavaScript on and file access off, opens
 * the URL, and installs a client that hands non-web links to other apps. The same client shows a
 * loading dialog while each page loads. The back key walks back through web history before closing
 * the screen, and a retry after a network failure reloads the same URL.
 */
package com.caltetor.stock.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseActivity;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.AgentWebView;
import com.caltetor.stock.widget.LoadingDialog;

public class ProductIntroduceActivity extends BaseActivity {

    private AgentWebView webView;

    private String introduceUrl;
    private String title;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_product_introduce);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        Intent intent = getIntent();
        if (intent != null) {
            introduceUrl = intent.getStringExtra("stock_introduce");
            logDebug("productIntroduceUrl == " + introduceUrl);
            title = intent.getStringExtra("stock_name");
            // A missing name falls back to the default product-details title, but an empty string
            // is kept as it is.
            if (title == null) {
                title = "产品详情";
            }
        }

        setupToolbar1(-1, R.mipmap.img_arrow_left_grey, -1, title, Color.BLACK, DensityUtil.dp2px(this, 10.0F), -1, Color.LTGRAY);

        initBadNetworkView();

        webView = (AgentWebView) findViewById(R.id.wv_product_introduce);

    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        setRetryClickListener(this, badNetworkLayout);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LoadingDialog.showLoading(ProductIntroduceActivity.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoadingDialog.dismissLoading(ProductIntroduceActivity.this);
            }
        });
        // Without the extra nothing is loaded, and the web view stays blank.
        if (introduceUrl != null) {
            webView.loadUrl(introduceUrl);
        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links whose text begins with "http" return the default result, so the web view
                // loads them itself. Anything else, such as "tel:123", is sent to the system as an
                // ACTION_VIEW intent.
                if (url.startsWith("http") || url.startsWith("https")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        logDebug("no activity for url == " + url);
                    }
                    // Returning true stops the web view from loading the scheme itself, whether or
                    // not another app opened it.
                    return true;
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Non-web requests get null, which tells the web view to load them normally with
                // no substitute response.
                if (url.startsWith("http") || url.startsWith("https")) {
                    return super.shouldInterceptRequest(view, url);
                }
                return null;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LoadingDialog.showLoading(ProductIntroduceActivity.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoadingDialog.dismissLoading(ProductIntroduceActivity.this);
            }
        });
    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Every click is first passed to handleRetryClick, and then the back arrow or its layout
        // closes the screen.
        handleRetryClick(this, v.getId());
        int viewId = v.getId();
        if (viewId == R.id.iv_left_1 || viewId == R.id.rl_left_1) {
            finish();
        }
    }

    /**
     * 重新加载页面
     */
    @Override
    protected void onNetworkRestored() {
        // Reloads the original URL, not whichever page the user had navigated to.
        webView.loadUrl(introduceUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with web history steps back one page and consumes the key, while other keys keep
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back with no web history left closes the screen.
        finish();
        return false;
    }
}
