/*
 * Shows a product's detail page in a WebView and lets the user redeem the product with points. The
 * launching Intent supplies the page URL, the points price and the product fields. initView reads
 * them, initEvent shows the price, initData configures and loads the WebView, and initLogic routes
 * clicks to onClick. The redeem button sends a guest to login, redeems product types 2 and 3
 * directly through exchangeProduct, or forwards every product extra to the confirmation screen.
 * onDestroy takes the WebView apart before the base class is destroyed.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.constant.Constants;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.AgentWebView;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页
 */
public class GoodsDetailActivity extends BaseActivity {

    /**
     * Page to load here; it is also forwarded unchanged to the confirmation screen.
     */
    private String url;
    private WebView webView;
    /**
     * Points cost of the product, -1 when the Intent lacks it; exchangeProduct compares it against
     * the user's balance.
     */
    private int bonus;
    private TextView tvBonus;
    private TextView tvExchange;
    private int productId;
    private String productName;
    private String productCover;
    private float marketPrice;
    /**
     * Selects the redeem path in onClick: 2 or 3 redeem directly, and any other value, including
     * the -1 default, goes to the confirmation screen.
     */
    private int productType;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_goods_detail);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        Intent intent = getIntent();
        // Missing extras fall back to -1 for numbers and null for strings, so a launch without
        // them still builds the screen.
        if (intent != null) {
            url = intent.getStringExtra("url");
            bonus = intent.getIntExtra("bonus", -1);
            productId = intent.getIntExtra("product_id", -1);
            productName = intent.getStringExtra("product_name");
            productCover = intent.getStringExtra("product_cover");
            marketPrice = intent.getFloatExtra("market_price", -1);
            productType = intent.getIntExtra("product_type", -1);
        }

        setupToolbar1WithRightText(-1, R.mipmap.img_arrow_left_grey,
                -1, " 商品详情", Color.BLACK, DensityUtil.dp2px(this, 10), -1, "", Color.LTGRAY);

        webView = (AgentWebView) findViewById(R.id.wv);
        tvBonus = (TextView) findViewById(R.id.tv_bonus);
        tvExchange = (TextView) findViewById(R.id.tv_exchange);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {

        // Relies on tvBonus having been found in initView; a missing bonus extra shows as "-1积分".
        tvBonus.setText(bonus + "积分");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(true);
        //设置后能弹出alert提示框
        webView.setWebChromeClient(new WebChromeClient());
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        //支持自动加载图片
        webView.getSettings().setBlockNetworkImage(false);
        // Wide viewport plus overview mode fit the page width to the screen, and SINGLE_COLUMN
        // reflows the content into one column.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The loading dialog is shown at each page start and dismissed at each page finish, so
        // every navigation inside the page shows it again.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LoadingDialog.showLoading(GoodsDetailActivity.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoadingDialog.dismissLoading(GoodsDetailActivity.this);
            }

            // Every link is loaded into this same WebView, and returning true tells WebView the
            // load was handled, so navigation never leaves the screen.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void initLogic() {
        // All listeners route to onClick, which matches on view id.
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        tvExchange.setOnClickListener(this);
        tvBonus.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finishWithAnim();
                break;

            case R.id.tv_exchange:
                // With no logged-in user, login opens with a tag naming this screen as the source,
                // and nothing is redeemed.
                if (App.USER == null) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("login_type", Constants.LOGIN_GOODS_DETAIL);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    // Types 2 and 3 are redeemed at once, without the confirmation screen.
                    if (productType == 2 || productType == 3) {
                        exchangeProduct(App.USER.getId(), productId);
                    } else {
                        // Other types pass every product field on, so the confirmation screen can
                        // show and submit the same product.
                        Intent intent = new Intent(this, ExchangeConfirmActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("bonus", bonus);
                        intent.putExtra("product_name", productName);
                        intent.putExtra("market_price", marketPrice);
                        intent.putExtra("product_cover", productCover);
                        intent.putExtra("product_id", productId);
                        intent.putExtra("product_type", productType);
                        this.startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }

                break;
        }

    }

    //直接用积分兑换商品
    private void exchangeProduct(int userId, int productId) {

        // A local balance check runs before any request: a balance of 80 against a bonus of 100
        // shows the shortage toast and sends nothing.
        if (App.USER.getPoint() < bonus) {
            Toast.makeText(this, "积分不足", Toast.LENGTH_SHORT).show();
            return;
        }

        // The parameters shadow the productId field; the reply is JSON holding a code plus either
        // msg or error.
        ApiRequests.addVirtualPointProduct(this, userId, productId, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String exchangeData = response.body();
                logDebug(" exchangeData s = " + exchangeData);

                // The base class handles a token-expiry reply, and parsing stops there.
                if (handleTokenExpired(exchangeData, GoodsDetailActivity.this)) return;

                try {
                    JSONObject json = new JSONObject(exchangeData);
                    int code = json.optInt("code");
                    // On code 200 the screen moves on only when msg is non-empty: it toasts msg,
                    // opens the exchange record list and closes itself. An empty msg leaves the
                    // screen as it is.
                    if (code == 200) {
                        String msg = json.optString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(GoodsDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                            startActivityWithAnim(ExchangeRecordActivity.class);
                            finishWithAnim();
                        }

                    } else {
                        // Any other code shows the server's error text, or nothing if that text is
                        // empty.
                        String error = json.optString("error");
                        if (!TextUtils.isEmpty(error)) {
                            Toast.makeText(GoodsDetailActivity.this, error, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // Unparseable replies are only logged; the user sees no message.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clients are detached and scripts disabled first. The view is then removed from its
        // parent before destroy, since a WebView must not be destroyed while still attached, and
        // super.onDestroy runs last.
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearCache(true);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
