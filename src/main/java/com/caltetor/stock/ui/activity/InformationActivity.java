/*
 * Shows an article page in a WebView, with share and collect actions in the toolbar. initVariables
 * reads the URL, a source tag, the item id and the collected flag from the launching intent, and a
 * push payload in the intent can replace the URL. initView uses the source tag to choose the title
 * and which toolbar icons show, and initData sets up the WebView and loads the URL. The
 * isCollected flag is set from the intent, refreshed from the server in onResume and flipped by
 * the collect icon, and it picks that icon's image. Share taps go through a popup to ShareUtils,
 * and one of the four share targets first asks for storage permission with request code 3001.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseShareActivity;
import com.caltetor.stock.bean.PushBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.function.share.ShareUtils;
import com.stock.util.DensityUtil;
import com.stock.util.GuidePopup;
import com.stock.util.PermissionUtils;
import com.caltetor.stock.widget.AgentWebView;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desction:资讯详情
 */

public class InformationActivity extends BaseShareActivity implements UMShareListener {

    /**
     * The page's JavaScript passes this value to H5Bridge.deal to leave for VideoAcademyActivity2.
     * The comparison ignores case.
     */
    public static final String VIDEO_ACADEMY_ORDER_SOURCE = "order_to_video_academy";
    private String url;
    private String source;

    /**
     * Item id sent with the like check, add and remove requests. It is -1 when the intent has no
     * "id" extra.
     */
    private int infoId;
    private PopupWindow sharePopup = null;
    /**
     * Starts from the intent and is replaced by the server answer on each resume. A click flips it
     * before the add or remove request returns.
     */
    private boolean isCollected = false;
    private AgentWebView webView;
    private LinearLayout mainLayout;
    /**
     * Loaded from the stored "has_show_mess_guide" flag and set true once the guide is posted, so
     * one activity posts it at most once.
     */
    private boolean guideShown = false;  //是否显示引导页
    /**
     * Set to 1 when the URL contains the custom FAQ path. initView can then hide the share icon.
     */
    private int faqMode = 0;

    /**
     * Runs on the main thread 300 ms after onPageFinished posts message 0. It anchors the guide
     * popup to mainLayout and stores the flag so later launches skip the guide.
     */
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GuidePopup.create(InformationActivity.this).showPopup(R.layout.item_mess_guide1, mainLayout);
            App.spUtils.put("has_show_mess_guide", true);
        }
    };

    @Override
    protected void initVariables() {
        Intent intent = getIntent();
        if (intent != null) {
            // The stored guide flag is read here, before any page can finish loading and check it.
            guideShown = App.spUtils.getBoolean("has_show_mess_guide");
            url = intent.getStringExtra("url");
            source = intent.getStringExtra("source");
            // Null or empty extras become "", so the later contains and equals calls cannot throw.
            if (TextUtils.isEmpty(url)) {
                url = "";
            }
            if (TextUtils.isEmpty(source)) {
                source = "";
            }

            // For example, a URL ending in ".../index/about/customFaq?x=1" sets faqMode to 1.
            if (url.contains("index/about/customFaq")) {
                faqMode = 1;
            }

            infoId = intent.getIntExtra("id", -1);
            isCollected = intent.getBooleanExtra("is_collected", false);
            // This must run after url is assigned, because a push payload overwrites it.
            parsePushUrl();
        }
        setContentView(R.layout.activity_information);
    }

    /**
     * The JSON text comes from the "JMessageExtra" extra first, or else from the intent's data URI
     * string. It is parsed as a PushBean and n_extras.url becomes the page URL. Any parse error is
     * caught, including a missing n_extras, and the intent URL is kept.
     */
    private void parsePushUrl() {
        String jsonString = null;
        if (getIntent().getExtras() != null && !TextUtils.isEmpty(getIntent().getExtras().getString("JMessageExtra"))) {
            jsonString = getIntent().getExtras().getString("JMessageExtra");
        } else if (getIntent().getData() != null && !TextUtils.isEmpty(getIntent().getData().toString())) {
            jsonString = getIntent().getData().toString();
        }

        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        Gson gson;
        gson = new Gson();
        try {
            PushBean pushBean = gson.fromJson(jsonString, PushBean.class);
            url = pushBean.n_extras.url;
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Scans App.activityList for a MainActivity. If none is found, it starts one before finishing,
     * so closing this page when it is the only screen still lands the user on the main screen.
     */
    @Override
    public void finish() {
        boolean hasMainActivity = false;
        for (int i = 0; i < App.activityList.size(); i++) {
            if (App.activityList.get(i) instanceof MainActivity) {
                hasMainActivity = true;
                break;
            }
        }

        if (!hasMainActivity) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Sets up a toolbar with a back arrow and a share icon in the first right slot.
        setupToolbar1WithRightIcon2(-1, R.mipmap.img_arrow_left_grey, -1, "", Color.BLACK,
                DensityUtil.dpToPx(this, 10.0F), R.mipmap.img_share,
                -1, Color.LTGRAY);

        // Checked in order, and the first match wins. Most branches only set the title. The FAQ
        // group and two later branches hide the share icon. "InfoStreamAdapter4" shows the collect
        // icon, colored from isCollected, and grants "read" points. A source that matches nothing
        // keeps the default toolbar.
        if (!TextUtils.isEmpty(source)) {
            if (source.equals("CenterReportActivity")
                    || source.equals("ExclusiveReportActivity")
                    || source.equals("OrderActivity")) {
                tvTitle.setText("");
            } else if (source.equals("MyMessageActivity")) {
                tvTitle.setText("");
            } else if (source.equals("BonusExchangeActivity")) {
                tvTitle.setText("");
            } else if (source.equals("ExchangeRecordActivity")) {
                tvTitle.setText("");
            } else if (source.equals("WristBandActivity_Guide")) {
                tvTitle.setText("");
            } else if (faqMode == 1 || source.equals("WristBandActivity_Problem") || source.equals("CustomerServiceActivity")
                    || source.equals("HomeContainerFragment") || source.equals("LoginActivity")) {
                tvTitle.setText("");
                ivRight.setVisibility(View.GONE);
            } else if (source.equals("InfoStreamAdapter4")) {
                tvTitle.setText("");
                ivRight2.setVisibility(View.VISIBLE);
                if (isCollected) {
                    ivRight2.setImageResource(R.mipmap.img_collection_red);
                } else {
                    ivRight2.setImageResource(R.mipmap.img_collection_black);
                }

                rewardPoints(this, "read");

            } else if (source.equals("drawback_introduce")) {
                tvTitle.setText("");
            } else if (source.equals("drawback_material")) {
                tvTitle.setText("");
            } else if (source.equals("subscription_introduction")) {
                tvTitle.setText("");
                ivRight.setVisibility(View.GONE);
            } else if (source.equals("用户使用协议")) {
                tvTitle.setText("用户使用协议");
                ivRight.setVisibility(View.GONE);
            }
        }

        // badNetworkLayout is used in initEvent and badNetworkButton gets its click listener in
        // initLogic, so both must be looked up here first.
        initBadNetworkView();
        badNetworkLayout = (RelativeLayout) findViewById(R.id.rl_bad_network);
        mainLayout = (LinearLayout) findViewById(R.id.main);
        badNetworkButton = (Button) findViewById(R.id.btn_bad_network);
        webView = (AgentWebView) findViewById(R.id.wv_information);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        updateBadNetworkVisibility(this, badNetworkLayout);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Page scripts reach H5Bridge through the global name "dealH5". Only its
        // @JavascriptInterface method can be called.
        webView.addJavascriptInterface(new H5Bridge(), "dealH5");
        WebSettings webSettings = webView.getSettings();
        //js交互操作
        webSettings.setJavaScriptEnabled(true);
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        //显示缩放控制
        webSettings.setBuiltInZoomControls(true);
        //设置支持浏览器JS代码
        webView.setWebChromeClient(new WebChromeClient());
        //不显示滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // 数据存储
        webView.getSettings().setDomStorageEnabled(true);
        //添加对图片等的支持
        webView.getSettings().setBlockNetworkImage(false);
        //支持viewport宽度
        webSettings.setUseWideViewPort(true);
        //宽度自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //根据页面自适应
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Shows the loading dialog when each page starts and dismisses it when the page finishes.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LoadingDialog.showLoading(InformationActivity.this);
            }

            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                LoadingDialog.dismissLoading(InformationActivity.this);
                // The guide is only for the "InfoStreamAdapter4" source. guideShown is set before
                // posting, so later page loads in the same WebView do not post again.
                if ("InfoStreamAdapter4".equals(source)) {
                    if (!guideShown) {
                        guideShown = true;
                        messageHandler.sendEmptyMessageDelayed(0, 300);
                    }
                }
            }

            // Every link is loaded in this same WebView instead of an outside browser. Returning
            // true tells the WebView the load is already handled.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // This replaces the plain WebChromeClient set above. It is a second place that dismisses
        // the loading dialog, once progress reaches 100.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);

                if (progress == 100) {
                    LoadingDialog.dismissLoading(InformationActivity.this);
                }
            }
        });

        webView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the icon is synced again after the user returns, for example
        // from the login screen.
        loadCollectionState();
    }

    /**
     * 查看资讯是否收藏
     */
    public void loadCollectionState() {
        // Guests make no request, so the icon stays as initView left it.
        if (App.USER == null) {
            return;
        }

        ApiRequests.isLiked(this, App.USER.getId(), infoId, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();

                logDebug("isCollected = " + result);

                if (result.contains("{\"code:400\"")) {
                    return;
                }

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    // A "like" value of "1" means collected, and any other or missing value means
                    // not collected. With no "data" object, isCollected keeps its old value, but
                    // the icon below is still redrawn.
                    jsonObject = jsonObject.optJSONObject("data");

                    if (jsonObject != null) {
                        if ("1".equals(jsonObject.optString("like"))) {
                            isCollected = true;
                        } else {
                            isCollected = false;
                        }
                    }

                    // For "InfoStreamAdapter6" the collect icon is only shown once the server has
                    // answered.
                    if (!TextUtils.isEmpty(source) && source.equals("InfoStreamAdapter6")) {
                        ivRight2.setVisibility(View.VISIBLE);
                    }

                    if (isCollected) {
                        ivRight2.setImageResource(R.mipmap.img_collection_red);
                    } else {
                        ivRight2.setImageResource(R.mipmap.img_collection_black);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // An error only resets the flag. The icon keeps its current image.
                isCollected = false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The clients are detached and JavaScript is turned off before destroy, so the page cannot
        // call back into this closing activity. The view is removed from its parent before destroy
        // is called.
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearCache(true);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }

        if (messageHandler != null) {
            // Drops a guide message that may still be pending, so the popup cannot appear after
            // teardown.
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }

        LoadingDialog.dismissLoading(this);
        super.onDestroy();
    }


    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        ivRight2.setOnClickListener(this);
        badNetworkButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Every click is first passed to the retry handler. The bad-network button itself falls to
        // the default case.
        handleRetryClick(this, v.getId());
        switch (v.getId()) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finish();
                break;
            case R.id.iv_right_1:
                showSharePopup();
                break;

            case R.id.iv_right_2://收藏
                if (App.USER == null) {
                    // App.USER is null here, so openWithLogin always takes its login branch and
                    // tags the login with Constants.LOGIN_IS_COLLECTED.
                    openWithLogin(InformationActivity.class, LoginActivity.class, Constants.LOGIN_IS_COLLECTED);
                    return;
                }
                // The flag flips first, and that decides whether to add or remove. The icon only
                // changes when the server answers with code 200.
                isCollected = !isCollected;
                if (isCollected) {
                    addCollection();
                } else {
                    deleteCollection();
                }
                break;

            case R.id.ll_wechat_share_pop:
                sharePopup.dismiss();
                ShareUtils.shareWebPageToUrl(InformationActivity.this, SHARE_MEDIA.WEIXIN, url, this);
                break;

            case R.id.ll_circle_of_friend_share_pop:
                sharePopup.dismiss();
                ShareUtils.shareWebPageToUrl(InformationActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, url, this);
                break;

            case R.id.ll_weibo_share_pop:
                sharePopup.dismiss();
                ShareUtils.shareWebPageToUrl(InformationActivity.this, SHARE_MEDIA.SINA, url, this);
                break;

            case R.id.ll_qq_share_pop:
                sharePopup.dismiss();
                // The share continues in onPermissionGranted or onRequestPermissionsResult, both
                // matching request code 3001.
                requestStoragePermissions(3001);
                break;

            case R.id.tv_cancel_share_pop:
                sharePopup.dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPermissionGranted(int requestCode) {
        if (requestCode == 3001){
            ShareUtils.shareWebPageToUrl(InformationActivity.this, SHARE_MEDIA.QQ, url, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 3001){
            // The share only goes ahead when showToastIfDenied returns false.
            if (!PermissionUtils.showToastIfDenied(this, grantResults, "")){
                ShareUtils.shareWebPageToUrl(InformationActivity.this, SHARE_MEDIA.QQ, url, this);
            }
        }
    }

    /**
     * Logged-in users go straight to nextClass, and a null nextClass does nothing. Guests are sent
     * to loginClass with loginType in the "login_type" extra.
     */
    private void openWithLogin(Class<?> nextClass, Class<?> loginClass, String loginType) {
        if (App.USER != null) {
            if (nextClass != null) {
                startActivityWithAnim(nextClass);
            }
        } else {
            Intent intent = new Intent(this, loginClass);
            intent.putExtra("login_type", loginType);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * 添加收藏
     */
    private void addCollection() {
        if (App.USER == null) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }

        // Success is found by looking for the code 200 text in the raw body, not by parsing the
        // JSON. Only then does the icon turn red.
        ApiRequests.addLike(this, App.USER.getId(), infoId, "", new StringCallback() {
            @Override
            public void onSuccess(Response<String> props) {
                logDebug("addCollection = " + props.body());
                if (props.body().contains("{\"code\":200")) {
                    ivRight2.setImageResource(R.mipmap.img_collection_red);
                    Toast.makeText(app, "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> props) {
                super.onError(props);
                logDebug("addCollection e = " + props.body());
            }
        });
    }

    /**
     * 删除收藏
     */
    private void deleteCollection() {
        if (App.USER == null) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }

        // Mirrors addCollection: the icon turns black only when the body holds the code 200 text.
        ApiRequests.removeLike(this, App.USER.getId(), infoId, new StringCallback() {
            @Override
            public void onSuccess(Response<String> props) {
                if (props.body().contains("{\"code\":200")) {
                    ivRight2.setImageResource(R.mipmap.img_collection_black);
                    Toast.makeText(app, "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> props) {
                super.onError(props);
                logDebug("deleteCollection e = " + props.body());
            }
        });
    }

    @Override
    protected void onNetworkRestored() {
        webView.loadUrl(url);
    }

    /**
     * Builds a new full-screen popup each time, anchored bottom-start on the decor view. All four
     * share targets and cancel send their clicks to onClick, which dismisses sharePopup before
     * doing anything else.
     */
    public void showSharePopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_share_information, null);

        LinearLayout llWechatSharePop = (LinearLayout) view.findViewById(R.id.ll_wechat_share_pop);
        LinearLayout llCircleOfFriendsSharePop = (LinearLayout) view.findViewById(R.id.ll_circle_of_friend_share_pop);
        LinearLayout llWeiboSharePop = (LinearLayout) view.findViewById(R.id.ll_weibo_share_pop);
        LinearLayout llQQSharePop = (LinearLayout) view.findViewById(R.id.ll_qq_share_pop);
        TextView tvCancelPop = (TextView) view.findViewById(R.id.tv_cancel_share_pop);
        tvCancelPop.setOnClickListener(this);

        llQQSharePop.setOnClickListener(this);
        llWeiboSharePop.setOnClickListener(this);
        llCircleOfFriendsSharePop.setOnClickListener(this);
        llWechatSharePop.setOnClickListener(this);

        sharePopup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.START, 0, 0);
    }


    /**
     * Back first moves through the WebView history. On the first page it calls finish(), which may
     * start MainActivity, and returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
        logDebug("UMShareListener onStart");
    }

    /**
     * Each share that reports a result grants "share" reward points.
     */
    @Override
    public void onResult(SHARE_MEDIA platform) {
        logDebug("UMShareListener onResult");
        rewardPoints(this, "share");
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        logDebug("UMShareListener onError");
        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        logDebug("UMShareListener onCancel");
    }

    /**
     * deal is called on the WebView's JavaScript thread, not the main thread. A matching status
     * opens VideoAcademyActivity2 and closes this page, and any other status is ignored.
     */
    public class H5Bridge {

        @JavascriptInterface
        public void deal(String status) {
            if (status.equalsIgnoreCase(VIDEO_ACADEMY_ORDER_SOURCE)) {
                startActivityWithAnim(VideoAcademyActivity2.class);
                finishWithAnim();
            }
        }
    }
}
