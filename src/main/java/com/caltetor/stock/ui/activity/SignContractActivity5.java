package com.caltetor.stock.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.SignBean;
import com.caltetor.stock.bean.SignContractBean;
import com.caltetor.stock.ui.video.RecordVideoActivity;
import com.stock.util.DensityUtil;
import com.stock.util.FileChooserHelper;
import com.stock.util.PermissionUtils;
import com.caltetor.stock.widget.CommonDialog;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SignContractActivity5 extends BaseActivity {

    /**
     * Each marker is matched with contains, and shouldOverrideUrlLoading tests them in a fixed
     * order, so the first one found in a URL wins.
     */
    private static final String SELECT_IMG_SCHEME = "ngjj://selectImg";
    private static final String RECORD_VIDEO_SCHEME = "ngjj://recordvideo";
    private static final String VOICE_PATH = "app/sign/voice";
    private static final String BACK_NATIVE_SCHEME = "ngjj://backNative";
    private static final String RELOGIN_SCHEME = "ngjj://relogin";

    /**
     * REQUEST_VIDEO and REQUEST_VOICE are also the values stored in signType and passed to
     * startActivityForResult, which is how onActivityResult tells the two recordings apart.
     */
    private static final int REQUEST_ID_CARD = 2;
    private static final int REQUEST_VIDEO = 3;
    private static final int REQUEST_VOICE = 4;

    private WebView webView;
    private String contractUrl = null;

    /**
     * Never null after initView; a page link carrying order_number= overwrites it.
     */
    private String orderNumber = "";
    /**
     * Holds every URL seen by shouldOverrideUrlLoading, so after a permission prompt it still has
     * the link that caused it.
     */
    private String lastUrl;
    private int signType = 0;   // 3 视频，4 语音
    private String[] permissions = null;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_sign_contract);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A missing extra becomes "", so orderNumber can be appended to URLs and requests without
        // a null check.
        orderNumber = getIntent().getStringExtra("orderNumber");
        if (TextUtils.isEmpty(orderNumber)) {
            orderNumber = "";
        }
        setupToolbar1WithRightText(-1, R.mipmap.img_arrow_left_grey, -1, "电子签约", Color.BLACK,
                DensityUtil.dpToPx(this, 10.0F), -1, "", Color.LTGRAY);
        webView = findViewById(R.id.wv_sign_contract);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        if (App.USER != null) {
            contractUrl = "https://crm.sign-service.example/electronic-contract/?phone=" + App.USER.getPhone()
                    + "&app_token=" + App.USER.getApp_token()
                    + "&from=appUserCenter"
                    + (TextUtils.isEmpty(orderNumber) ? "" : ("&order_number=" + orderNumber));
            tvRight.setVisibility(View.GONE);
        }
        setupWebView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        fetchRefundStatus();
    }


    //获取退款状态的接口API
    private void fetchRefundStatus() {
        ApiRequests.getAppConfig(this, "refund_status", new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The tag "config" matches the branch in onDataReceived that reads the refund
                // flag.
                handleResponse("config", response, "");
            }
        });
    }

    /**
     * An empty phone stops before any loading dialog or request; otherwise the contract info for
     * the current orderNumber is fetched. Which recorder opens later depends on the signType
     * field, which the caller sets before this call.
     */
    public void requestSignInfo(String phone, int type) {

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }
        LoadingDialog.showLoading(this);

        String app_token = App.USER.getApp_token();
        ApiRequests.getContractInfo(this, phone, app_token, orderNumber,
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The tag "getSignInfo" selects the branch in onDataReceived that opens
                        // the recorder.
                        handleResponse("getSignInfo", response, "请求失败，请稍后重试");
                    }

                    @Override
                    public void onError(Response<String> response) {
                        showToast("请求失败，请稍后重试");
                    }
                });
    }

    @Override
    protected void onDataReceived(String tag, String data) {
        switch (tag) {
            case "getSignInfo":
                SignBean.Data signIfo = new Gson().fromJson(data, SignBean.Data.class);
                if (signIfo != null) {
                    // A reply with a null or empty message counts as a failure and nothing is
                    // opened.
                    if (signIfo.getMsg() == null || signIfo.getMsg().equals("")) {
                        Toast.makeText(this, "请求失败，请点击重试！", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = null;
                        // signType picks the screen: 3 opens RecordVideoActivity, 4 opens
                        // UploadVoiceActivity, any other value opens nothing. It is then reused as
                        // the request code, so the result lands in the matching branch of
                        // onActivityResult.
                        if (signType == 3) {
                            intent = new Intent(SignContractActivity5.this, RecordVideoActivity.class);
                        } else if (signType == 4) {
                            intent = new Intent(SignContractActivity5.this, UploadVoiceActivity.class);
                        }
                        if (intent == null) {
                            return;
                        }
                        intent.putExtra("orderNumber", orderNumber);
                        intent.putExtra("msg", signIfo.getMsg());
                        startActivityForResult(intent, signType);
                    }
                } else {
                    Toast.makeText(SignContractActivity5.this, "请求失败，请点击重试！", Toast.LENGTH_SHORT).show();
                }
                break;

            case "config":
                // Starting from an empty object means unparseable data gives "" from optString, so
                // the refund button stays hidden.
                JSONObject configJson = new JSONObject();
                try {
                    configJson = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String value = configJson.optString("value");
                // The button shows only for a value of exactly "1" and a user with at least one
                // entry in getPs().
                if (!TextUtils.isEmpty(value) && value.equals("1")) {
                    if (App.USER != null && App.USER.getPs().size() > 0) {
                        tvRight.setText("我的退款");
                        tvRight.setVisibility(View.VISIBLE);
                        tvRight.setTextColor(Color.parseColor("#D1141A"));
                    }
                }
                break;

            case "uploadSignContractVideo":
                try {
                    SignContractBean.Data uploadData = new Gson().fromJson(data, SignContractBean.Data.class);
                    if (uploadData != null) {
                        String videoUrl = uploadData.getVoice();
                        if (videoUrl != null && !videoUrl.equals("")) {
                            String mVideoUrl = "https://crm.sign-service.example/" + videoUrl;
                            // The video page is handed that URL through its getVideo function,
                            // while the voice page is only told to refresh().
                            if (signType == 3) {
                                webView.evaluateJavascript("getVideo(\"" + mVideoUrl + "\")", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                    }
                                });
                            } else if (signType == 4) {
                                //刷新
                                webView.evaluateJavascript("refresh()", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        /**
         * 对webview进行缓存设置
         * */
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        // The check is strictly greater than LOLLIPOP, so mixed content mode is set only from API
        // 22 up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setBlockNetworkImage(false);

        if (contractUrl != null) {
            webView.loadUrl(contractUrl);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                logDebug("shouldOverrideUrlLoading " + "url == " + url);
                // Stored before any branch, including URLs that are then loaded normally.
                lastUrl = url;
                if (url.contains(SELECT_IMG_SCHEME)) {
                    if (url.contains("order_number=")) {
                        String[] urlSplit = url.split("=");
                        orderNumber = urlSplit[urlSplit.length - 1];
                    }
                    //身份认证
                    Intent intent = new Intent(SignContractActivity5.this, UploadIDcardActivity.class);
                    intent.putExtra("orderNumber", orderNumber);
                    startActivityForResult(intent, REQUEST_ID_CARD);
                } else if (url.contains(RECORD_VIDEO_SCHEME)) {
                    //录制合同视频
                    if (url.contains("order_number=")) {
                        String[] urlSplit = url.split("=");
                        orderNumber = urlSplit[urlSplit.length - 1];
                    }
                    // The sign type is stored before the request so onDataReceived can pick the
                    // recorder when the reply arrives.
                    signType = REQUEST_VIDEO;
                    requestSignInfo(App.USER.getPhone(), signType);
                } else if (url.contains(VOICE_PATH)) {
                    //录制语音
                    if (url.contains("order_number=")) {
                        String[] urlSplit = url.split("=");
                        orderNumber = urlSplit[urlSplit.length - 1];
                    }
                    signType = REQUEST_VOICE;
                    requestSignInfo(App.USER.getPhone(), signType);
                } else if (url.contains(BACK_NATIVE_SCHEME)) {
                    SignContractActivity5.this.finishWithAnim();
                } else if (url.contains(RELOGIN_SCHEME)) {
                    // The login screen is opened and this screen closes behind it.
                    SignContractActivity5.this.startActivity(new Intent(SignContractActivity5.this, LoginActivity.class));
                    SignContractActivity5.this.finishWithAnim();
                } else if (url.contains("bestsign")) {
                    //电子签约检查权限
                    if (checkPermissions()) {
                        // The URL loads only when all three permissions are already held.
                        // Otherwise a permission request goes out, the URL is consumed, and
                        // it is loaded again once all three are granted.
                        FileChooserHelper.getInstance().prepareWebView(view, getApplicationContext());
                        view.loadUrl(url);
                    }
                } else if (url.startsWith("http") || url.startsWith("https")) {

                    // Plain web links return the superclass default, so the WebView loads them
                    // itself.
                    return super.shouldOverrideUrlLoading(view, url);
                }

                // Every other case is consumed: bestsign pages are loaded by hand above, which
                // avoids a second load, and links with an unmatched scheme are dropped.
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
                LoadingDialog.showLoading(SignContractActivity5.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each page start shows the loading dialog and each finish dismisses it.
                LoadingDialog.dismissLoading(SignContractActivity5.this);
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // FileChooserHelper receives filePathCallback along with this activity, and true
                // is returned in both cases, so the WebView leaves the callback to this side.
                if (FileChooserHelper.getInstance().onShowFileChooser(webView, filePathCallback, SignContractActivity5.this, fileChooserParams)) {
                    return true;
                }
                return true;
            }

            // The two- and three-argument forms forward to FileChooserHelper; the one-argument
            // form does nothing.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                if (FileChooserHelper.getInstance().openFileChooser(valueCallback, acceptType, SignContractActivity5.this)) {
                    return;
                }
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                if (FileChooserHelper.getInstance().openFileChooser(valueCallback, acceptType, SignContractActivity5.this)) {
                    return;
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A page titled electrionsign leaves the toolbar title as it was; any other title
                // replaces it.
                if (title.equals("electrionsign")) {
                    return;
                }
                tvTitle.setText(title);
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK)) {//表示按返回键时的操作
                        // The back key is always consumed: it steps back through page history, and
                        // only with no history left does it reach handleBackPressed.
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            handleBackPressed();
                        }
                        return true;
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

    private void handleBackPressed() {
        // With no order number the user must confirm leaving; with one the screen closes at once.
        if (TextUtils.isEmpty(orderNumber)) {
            showExitDialog();
        } else {
            finishWithAnim();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                // The arrow and its area follow the same exit rule as the back key.
                handleBackPressed();
                break;

            case R.id.tv_right_1:
                startActivityWithAnim(MyDrawbackActivity.class);
                break;

            default:
                break;
        }
    }

    private void showExitDialog() {
        // Cancel does nothing and leaves the page open; only the sure button closes the screen.
        new CommonDialog(this).setContent("您确定要退出电子签约的流程吗？").setClickListener(new CommonDialog.DialogClickListener() {
            @Override
            public void onSureClick() {
                finishWithAnim();
            }

            @Override
            public void onCancelClick() {

            }
        }).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //先交给文件选择帮助类处理
        if (FileChooserHelper.getInstance().onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        // A confirmed ID card upload makes the page reload through refresh().
        if (requestCode == REQUEST_ID_CARD) {
            if (resultCode == RESULT_OK) {
                //刷新
                webView.evaluateJavascript("refresh()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            } else {
                // Any result other than RESULT_OK, including the user backing out, closes the
                // whole signing screen.
                finish();
            }
        } else if (requestCode == REQUEST_VIDEO) {
            if (resultCode == RESULT_OK) {
                // Both recordings come back under the extra videoUrl; the request code passed on
                // tells uploadSignVideo which kind it is.
                String videoUrl = data.getStringExtra("videoUrl");
                uploadSignVideo(videoUrl, REQUEST_VIDEO);
            }

        } else if (requestCode == REQUEST_VOICE) {
            if (resultCode == RESULT_OK) {
                String videoUrl = data.getStringExtra("videoUrl");
                uploadSignVideo(videoUrl, REQUEST_VOICE);
            }
        }
    }

    /**
     * 提交视频
     */
    public void uploadSignVideo(String videoUrl, int type) {

        // phone is null when no user is logged in.
        String phone = App.USER != null ? App.USER.getPhone() : null;
        // The local path is split into folder and name: /sdcard/rec/v.mp4 gives filePath
        // /sdcard/rec and fileName v.mp4.
        File temp = new File(videoUrl);
        String filePath = temp.getParentFile().getAbsolutePath();
        String fileName = temp.getName();

        LoadingDialog.showLoading(SignContractActivity5.this);
        ApiRequests.uploadContractRecording(SignContractActivity5.this,
                phone, App.USER.getApp_token(),
                orderNumber, filePath,
                fileName,
                new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        // The tag "uploadSignContractVideo" selects the branch in onDataReceived
                        // that passes the uploaded file to the page.
                        handleResponse("uploadSignContractVideo", response, "上传视频失败，请再试");
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        showToast("上传视频失败，请再试");
                    }
                });
    }

    //视频权限
    private boolean checkPermissions() {
        // Camera, storage reading and audio recording must all be held; if any is missing all
        // three are requested under code 62, which onRequestPermissionsResult checks.
        permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        boolean hasPermission = PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)
                && PermissionUtils.hasPermission(SignContractActivity5.this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO);
        if (hasPermission) {
            return true;
        } else {
            PermissionUtils.requestPermissionsDirect(this, permissions, 62);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 62) {
            //拒绝授权弹框提示
            boolean dialogShow = true;
            // One denied permission is enough for the toast. When all are granted, the pending
            // bestsign page is loaded again.
            for (int i = 0; i < grantResults.length; i++) {
                // dialogShow starts true and turns false at the first permission that was not
                // granted.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    dialogShow = false;
                    break;
                }
            }

            if (!dialogShow) {
                Toast.makeText(this, "人脸识别，须先授权相机和和录音权限，否则将无法完成签约。", Toast.LENGTH_SHORT).show();
            } else if (grantResults.length > 0 && lastUrl != null && lastUrl.contains("bestsign")) {
                FileChooserHelper.getInstance().prepareWebView(webView, getApplicationContext());
                webView.loadUrl(lastUrl);
            }

        }
    }
}
