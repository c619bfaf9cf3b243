package com.caltetor.stock.base;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.function.share.ShareUtils;
import com.caltetor.stock.ui.activity.LoginActivity;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.stock.util.Logger;
import com.stock.util.NetworkUtil;
import com.stock.util.StatusBarUtil;
import com.stock.util.UserUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.Set;

/**
 * Base activity. onCreate runs the hooks in a fixed order: initVariables (intent extras, window,
 * setContentView), initStatusBar, initView (find views, title bar), initEvent (adapters,
 * receivers), initData (requests) and initLogic (listeners). It also builds the title bars, opens
 * screens with slide animations, shows the bad-network view and handles server responses and an
 * expired login (code 410) the same way everywhere.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected final String tag = getClass().getSimpleName();
    protected final String TAG = tag;
    /**
     * Page name sent with recordEvent.
     */
    protected String pageName = getClass().getSimpleName();
    protected Context context;
    protected App app;
    protected ClipboardManager clipboardManager;
    protected PopupWindow sharePopupWindow;

    // Title bar 1 (toolbar_1): back arrow and its area, title, right icon(s), right text.
    protected Toolbar toolbar;
    protected RelativeLayout leftLayout;
    protected ImageView ivLeft;
    protected ImageView ivTitle;
    protected TextView tvTitle;
    protected TextView titleView;
    protected RelativeLayout rightLayout;
    protected ImageView ivRight;
    protected ImageView ivRight2;
    protected TextView tvRight;
    protected View divider;
    // The same views of title bar 1 under the names some screens use.
    protected View toolbarLeftView;
    protected ImageView toolbarLeftIcon;
    protected ImageView leftButton;
    protected ImageView rightButton;
    protected View titleBar;
    protected View titleLeftView;
    protected View titleExtraView;
    protected View titleRightView;

    // Title bar 2 (toolbar_2): back arrow and a two-line title.
    protected ImageView ivLeft2;
    protected TextView tvTitleUp;
    protected TextView tvTitleDown;

    // Title bar 4 (rl_title_4): back arrow, tabs, right icon.
    protected RelativeLayout titleBarLayout4;
    protected ImageView ivLeft4;
    protected ImageView ivRight4;
    protected SlidingTabLayout tabLayout;

    // Bad-network view (rl_bad_network) and its retry button.
    protected RelativeLayout badNetworkLayout;
    protected View retryView;
    protected Button badNetworkButton;

    /**
     * Gets the results of request code 10001 after the share SDK has seen them (see
     * BaseShareActivity). It ignores them unless a screen that starts such a request sets its own.
     */
    protected ActivityResultHandler activityResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        }
    };

    public interface ActivityResultHandler {
        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        app = App.getApp();
        App.activityList.add(this);

        initVariables();
        initStatusBar();
        initView(savedInstanceState);
        initEvent(savedInstanceState);
        initData(savedInstanceState);
        initLogic();
    }

    @Override
    protected void onDestroy() {
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
        }
        sharePopupWindow = null;
        App.activityList.remove(this);
        super.onDestroy();
    }

    /**
     * Reads the intent and sets the content view.
     */
    protected abstract void initVariables();

    /**
     * Runs right after initVariables, for screens that change the status bar. Does nothing by
     * default.
     */
    protected void initStatusBar() {
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initEvent(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initLogic();

    /**
     * Runs when the retry button of the bad-network view is tapped and the network is back.
     */
    protected void onNetworkRestored() {
    }

    /**
     * Gets the data field of a code 200 reply passed to handleResponse, with the tag given there.
     */
    protected void onDataReceived(String tag, String data) {
    }

    // ------------------------------------------------------------------ logging, toasts

    protected void log(String msg) {
        Logger.error(tag, msg);
    }

    public void logDebug(String msg) {
        Logger.debug(tag, msg);
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    // ------------------------------------------------------------------ title bars

    /**
     * Sets up title bar 1 (toolbar_1). As in BaseFragment: a leftIcon above 0 replaces the
     * layout's arrow; a titleIcon or rightIcon of 0 or more is shown and a negative one (e.g. -1)
     * hides the title icon or leaves the right icon alone; a null title leaves the text as it is.
     * The title keeps the layout's text size; titleTxtSize is not applied.
     */
    protected void setupToolbar1(int backgroundColor, int leftIcon, int titleIcon, String titleTxt,
                                 int titleTxtColor, float titleTxtSize, int rightIcon, int dividerColor) {
        toolbar = (Toolbar) findViewById(R.id.toolbar_1);
        toolbar.setTitle("");
        toolbar.setBackgroundColor(backgroundColor);

        leftLayout = (RelativeLayout) findViewById(R.id.rl_left_1);
        ivLeft = (ImageView) findViewById(R.id.iv_left_1);
        if (leftIcon > 0) {
            ivLeft.setImageResource(leftIcon);
        }

        ivTitle = (ImageView) findViewById(R.id.iv_title_1);
        if (ivTitle != null) {
            if (titleIcon >= 0) {
                ivTitle.setImageResource(titleIcon);
                ivTitle.setVisibility(View.VISIBLE);
            } else {
                ivTitle.setVisibility(View.GONE);
            }
        }

        tvTitle = (TextView) findViewById(R.id.tv_title_1);
        if (titleTxt != null) {
            tvTitle.setText(titleTxt);
            tvTitle.setTextColor(titleTxtColor);
        }

        rightLayout = (RelativeLayout) findViewById(R.id.rl_right_1);
        ivRight = (ImageView) findViewById(R.id.iv_right_1);
        if (rightIcon >= 0) {
            ivRight.setImageResource(rightIcon);
            ivRight.setVisibility(View.VISIBLE);
        }
        ivRight2 = (ImageView) findViewById(R.id.iv_right_2);
        tvRight = (TextView) findViewById(R.id.tv_right_1);

        divider = findViewById(R.id.divider_1);
        if (divider != null) {
            divider.setBackgroundColor(dividerColor);
        }

        titleView = tvTitle;
        toolbarLeftView = leftLayout;
        toolbarLeftIcon = ivLeft;
        leftButton = ivLeft;
        rightButton = ivRight;
        titleBar = toolbar;
        titleLeftView = ivLeft;
        titleExtraView = leftLayout;
        titleRightView = ivRight;
    }

    /**
     * Title bar 1 with a right text instead of a right icon. A non-null rightText replaces the
     * right icon, whatever rightIcon is.
     */
    protected void setupToolbar1WithRightText(int backgroundColor, int leftIcon, int titleIcon, String titleTxt,
                                              int titleTxtColor, float titleTxtSize, int rightIcon,
                                              String rightText, int dividerColor) {
        setupToolbar1(backgroundColor, leftIcon, titleIcon, titleTxt, titleTxtColor, titleTxtSize, rightIcon, dividerColor);
        if (rightText != null) {
            tvRight.setText(rightText);
            tvRight.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.GONE);
        }
    }

    protected void setupToolbar1WithRightTextColor(int backgroundColor, int leftIcon, int titleIcon, String titleTxt,
                                                   int titleTxtColor, float titleTxtSize, int rightIcon,
                                                   String rightText, int rightTextColor, int dividerColor) {
        setupToolbar1WithRightText(backgroundColor, leftIcon, titleIcon, titleTxt, titleTxtColor, titleTxtSize,
                rightIcon, rightText, dividerColor);
        if (rightText != null) {
            tvRight.setTextColor(rightTextColor);
        }
    }

    /**
     * @param rightTextSize right text size in sp
     */
    protected void setupToolbar1WithRightTextSize(int backgroundColor, int leftIcon, int titleIcon, String titleTxt,
                                                  int titleTxtColor, float titleTxtSize, int rightIcon,
                                                  String rightText, int rightTextColor, float rightTextSize,
                                                  int dividerColor) {
        setupToolbar1WithRightTextColor(backgroundColor, leftIcon, titleIcon, titleTxt, titleTxtColor, titleTxtSize,
                rightIcon, rightText, rightTextColor, dividerColor);
        if (rightText != null) {
            tvRight.setTextSize(rightTextSize);
        }
    }

    /**
     * Title bar 1 with a second right icon (iv_right_2, left of the first). The second icon is
     * shown only when rightIcon2 is 0 or more; screens show and set it themselves otherwise.
     */
    protected void setupToolbar1WithRightIcon2(int backgroundColor, int leftIcon, int titleIcon, String titleTxt,
                                               int titleTxtColor, float titleTxtSize, int rightIcon,
                                               int rightIcon2, int dividerColor) {
        setupToolbar1(backgroundColor, leftIcon, titleIcon, titleTxt, titleTxtColor, titleTxtSize, rightIcon, dividerColor);
        if (rightIcon2 >= 0) {
            ivRight2.setImageResource(rightIcon2);
            ivRight2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Title bar 1 for the player screens; the same as setupToolbar1.
     */
    protected void initTitleBar(int backgroundColor, int leftIcon, int titleIcon, String titleTxt,
                                int titleTxtColor, float titleTxtSize, int rightIcon, int dividerColor) {
        setupToolbar1(backgroundColor, leftIcon, titleIcon, titleTxt, titleTxtColor, titleTxtSize, rightIcon, dividerColor);
    }

    protected void setTitleBar(int backgroundColor, int leftIcon, int titleIcon, String titleTxt,
                               int titleTxtColor, float titleTxtSize, int rightIcon, int dividerColor) {
        setupToolbar1(backgroundColor, leftIcon, titleIcon, titleTxt, titleTxtColor, titleTxtSize, rightIcon, dividerColor);
    }

    /**
     * Title bar 1 without a divider; the toolbar gets the given visibility (View.VISIBLE,
     * View.GONE...).
     */
    protected void initTopBar(int backgroundColor, int leftIcon, int titleIcon, String titleTxt,
                              int titleTxtColor, float titleTxtSize, int rightIcon, int toolbarVisibility) {
        setupToolbar1(backgroundColor, leftIcon, titleIcon, titleTxt, titleTxtColor, titleTxtSize, rightIcon, 0);
        toolbar.setVisibility(toolbarVisibility);
    }

    /**
     * Sets up title bar 2 (toolbar_2): back arrow (ivLeft2) and a title over a subtitle
     * (tvTitleUp, tvTitleDown). A null text leaves that line as it is. The text sizes are not
     * applied; the lines keep the layout's sizes.
     */
    protected void setupToolbar2(int backgroundColor, int leftIcon, String titleUp, int titleUpColor,
                                 float titleUpSize, String titleDown, int titleDownColor, float titleDownSize) {
        View toolbar2 = findViewById(R.id.toolbar_2);
        toolbar2.setBackgroundColor(backgroundColor);
        ivLeft2 = (ImageView) findViewById(R.id.iv_left_2);
        if (leftIcon > 0) {
            ivLeft2.setImageResource(leftIcon);
        }
        tvTitleUp = (TextView) findViewById(R.id.tv_title_up_2);
        if (titleUp != null) {
            tvTitleUp.setText(titleUp);
        }
        tvTitleUp.setTextColor(titleUpColor);
        tvTitleDown = (TextView) findViewById(R.id.tv_title_down_2);
        if (titleDown != null) {
            tvTitleDown.setText(titleDown);
        }
        tvTitleDown.setTextColor(titleDownColor);
    }

    /**
     * Sets up title bar 4 (rl_title_4): back arrow, the tab strip (stl_main, attached by the
     * screen) and a right icon. Icons of 0 or more are set.
     */
    protected void setupTitleBar4(int backgroundColor, int leftIcon, int rightIcon, int dividerColor) {
        titleBarLayout4 = (RelativeLayout) findViewById(R.id.rl_title_4);
        titleBarLayout4.setBackgroundColor(backgroundColor);
        ivLeft4 = (ImageView) findViewById(R.id.iv_left_4);
        if (leftIcon >= 0) {
            ivLeft4.setImageResource(leftIcon);
        }
        tabLayout = (SlidingTabLayout) findViewById(R.id.stl_main);
        ivRight4 = (ImageView) findViewById(R.id.iv_right_4);
        if (rightIcon >= 0) {
            ivRight4.setImageResource(rightIcon);
        }
        View divider4 = findViewById(R.id.divider_4);
        if (divider4 != null) {
            divider4.setBackgroundColor(dividerColor);
        }
    }

    /**
     * Transparent status bar with the content drawn behind it.
     */
    protected void setStatusBar() {
        StatusBarUtil.setTranslucent(this);
    }

    // ------------------------------------------------------------------ opening and closing screens

    /**
     * Opens clazz sliding in from the right.
     */
    public void startActivityWithAnim(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Opens clazz with data as the "data" string extra.
     */
    public void startActivityWithData(Class<?> clazz, String data) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra("data", data);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Opens the dialer with the number data filled in.
     */
    public void startActivityWithData(String data) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Opens clazz with extras. Supported value types are Integer, Boolean, Float, Byte and String,
     * as in BaseFragment; any other value stops the call and no screen opens.
     */
    public void startActivityWithExtras(Class<?> clazz, Map<String, Object> extras) {
        Intent intent = new Intent(this, clazz);
        Set<String> keys = extras.keySet();
        for (String key : keys) {
            Object v = extras.get(key);
            if (v instanceof Integer) {
                intent.putExtra(key, ((Integer) v).intValue());
            } else if (v instanceof Boolean) {
                intent.putExtra(key, ((Boolean) v).booleanValue());
            } else if (v instanceof Float) {
                intent.putExtra(key, ((Float) v).floatValue());
            } else if (v instanceof Byte) {
                intent.putExtra(key, ((Byte) v).byteValue());
            } else if (v instanceof String) {
                intent.putExtra(key, (String) v);
            } else {
                return;
            }
        }
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Closes this screen sliding out to the right.
     */
    public void finishWithAnim() {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public void callPhone(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // ------------------------------------------------------------------ server replies

    /**
     * When result is a reply with code 410 (login expired): tells the user, clears the stored
     * user, sends Constants.ACTION_LOGOUT and opens the login screen, then returns true. Returns
     * false for any other reply.
     */
    protected boolean handleTokenExpired(String result, Context context) {
        if (result == null) {
            return false;
        }
        int code;
        try {
            code = new JSONObject(result).optInt("code");
        } catch (JSONException e) {
            return false;
        }
        if (code != Constants.LOGIN_EXPIRED_CODE) {
            return false;
        }
        Toast.makeText(context, Constants.ACCOUNT_EXPIRED_MESSAGE, Toast.LENGTH_SHORT).show();
        UserUtils.clearUserInfo(context, null);
        context.sendBroadcast(new Intent(Constants.ACTION_LOGOUT));
        Intent loginIntent = new Intent(context, LoginActivity.class);
        loginIntent.putExtra("login_type", Constants.LOGIN_TOKEN_INVALID);
        if (!(context instanceof Activity)) {
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(loginIntent);
        return true;
    }

    /**
     * The same check as handleTokenExpired, under the names some screens use.
     */
    protected boolean isErrorResponse(String result, Context context) {
        return handleTokenExpired(result, context);
    }

    protected boolean isRequestFailed(String result, Context context) {
        return handleTokenExpired(result, context);
    }

    protected boolean checkErrorResponse(String result, Context context) {
        return handleTokenExpired(result, context);
    }

    /**
     * Handles a reply the usual way: closes the loading dialog, handles an expired login, passes
     * the data field of a code 200 reply to onDataReceived(partURL, data), and otherwise shows
     * the reply's msg, else its error, else defaultMsg.
     */
    protected void handleResponse(String partURL, Response<String> response, String defaultMsg) {
        String s = response.body();
        if (LoadingDialog.isLoadingShowing()) {
            LoadingDialog.dismissLoading(this);
        }
        log(partURL + " = " + s);
        if (handleTokenExpired(s, this)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = jsonObject.optInt("code");
            String data = jsonObject.optString("data");
            if (code == 200) {
                onDataReceived(partURL, data);
            } else {
                String msg = jsonObject.optString("msg", "");
                if (TextUtils.isEmpty(msg)) {
                    msg = jsonObject.optString("error", "");
                }
                msg = TextUtils.isEmpty(msg) ? defaultMsg : msg;
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast("数据解析错误");
        }
    }

    // ------------------------------------------------------------------ bad-network view

    /**
     * Finds the bad-network view (rl_bad_network) and its retry button (btn_bad_network); a tap
     * on the button goes to onClick, which passes it to handleRetryClick.
     */
    protected void initBadNetworkView() {
        badNetworkLayout = (RelativeLayout) findViewById(R.id.rl_bad_network);
        retryView = findViewById(R.id.btn_bad_network);
        badNetworkButton = (Button) retryView;
        if (retryView != null) {
            retryView.setOnClickListener(this);
        }
    }

    /**
     * Shows layout when there is no network and hides it otherwise.
     */
    protected void updateBadNetworkVisibility(Context context, RelativeLayout layout) {
        if (layout == null) {
            return;
        }
        layout.setVisibility(NetworkUtil.isNetworkConnected(context) ? View.GONE : View.VISIBLE);
    }

    /**
     * Sends taps on the retry button inside layout to onClick and shows or hides layout by the
     * network state.
     */
    protected void setRetryClickListener(Context context, RelativeLayout layout) {
        if (layout == null) {
            return;
        }
        View retry = layout.findViewById(R.id.btn_bad_network);
        if (retry != null) {
            retry.setOnClickListener(this);
        }
        updateBadNetworkVisibility(context, layout);
    }

    /**
     * Called from onClick with every clicked id. A tap on the retry button hides the bad-network
     * view and calls onNetworkRestored when the network is back, and tells the user otherwise.
     */
    protected void handleRetryClick(Context context, int viewId) {
        if (viewId != R.id.btn_bad_network) {
            return;
        }
        if (NetworkUtil.isNetworkConnected(context)) {
            if (badNetworkLayout != null) {
                badNetworkLayout.setVisibility(View.GONE);
            }
            onNetworkRestored();
        } else {
            Toast.makeText(context, Constants.NO_NETWORK_TIP, Toast.LENGTH_SHORT).show();
        }
    }

    // ------------------------------------------------------------------ points, statistics, share

    /**
     * Asks the server to award the points of the given kind (e.g. "share", "read") and shows
     * "+n积分" when it awards some. Without a logged-in user, empty phone and token are sent.
     */
    protected void rewardPoints(final Context context, String type) {
        String phone = "";
        String token = "";
        if (App.USER != null) {
            phone = App.USER.getPhone();
            token = App.USER.getApp_token();
        }
        ApiRequests.addUserPoint(context, phone, token, type, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                log("rewardPoints s=" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("code") == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        int value = data == null ? 0 : data.optInt("value");
                        if (value > 0) {
                            if (App.USER != null) {
                                App.USER.setPoint(App.USER.getPoint() + value);
                            }
                            Toast.makeText(context, "+" + value + "积分", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Counts an analytics event.
     */
    protected void recordEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * Counts a click as the analytics event "click_" + the view's id name; views without an id
     * are not counted.
     */
    protected void recordClick(Context context, int viewId) {
        if (viewId == View.NO_ID) {
            return;
        }
        MobclickAgent.onEvent(context, "click_" + context.getResources().getResourceEntryName(viewId));
    }

    /**
     * Shows the share sheet (layout_public_share) over the whole window: WeChat, Moments and
     * Weibo share url as a web page; the link entry copies url.
     */
    protected void showShareDialog(Context context, final String url, final UMShareListener listener) {
        View shareView = LayoutInflater.from(context).inflate(R.layout.layout_public_share, null);
        LinearLayout llWeChat = shareView.findViewById(R.id.ll_wechat);
        LinearLayout llCircleFriend = shareView.findViewById(R.id.ll_cycle);
        LinearLayout llWeibo = shareView.findViewById(R.id.ll_weibo);
        LinearLayout llLink = shareView.findViewById(R.id.ll_link);
        TextView tvCancel = shareView.findViewById(R.id.tv_cancel);

        final PopupWindow popupWindow = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sharePopupWindow = popupWindow;
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        llWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ShareUtils.shareWebPageToUrl(BaseActivity.this, SHARE_MEDIA.WEIXIN, url, listener);
            }
        });
        llCircleFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ShareUtils.shareWebPageToUrl(BaseActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, url, listener);
            }
        });
        llWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ShareUtils.shareWebPageToUrl(BaseActivity.this, SHARE_MEDIA.SINA, url, listener);
            }
        });
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        }
        llLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                clipboardManager.setPrimaryClip(ClipData.newPlainText("url", url));
                showToast("链接已复制");
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
}
