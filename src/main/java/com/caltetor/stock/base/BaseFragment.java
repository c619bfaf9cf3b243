/*
 * Provides an abstract fragment base that inflates layoutId and then runs a fixed series of
 * subclass hooks. It also looks up optional header layouts by id in the inflated view, and offers
 * helpers for navigation, a share popup, point bonuses and server responses. onAttach caches the
 * application, context and host activity, and most helpers read those fields, so they only work
 * once the fragment is attached. Subclasses set layoutId in initVariables, and initViews,
 * setListeners, initData and loadData then run in that order. handleResponse checks a server reply
 * for login expiry, parses its JSON and passes the result to the overridable onRequestSuccess or
 * onRequestFailed hooks.
 */
package com.caltetor.stock.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.stock.util.Logger;
import com.stock.util.NetworkUtil;
import com.stock.util.UserUtils;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares View.OnClickListener but leaves onClick to concrete subclasses.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * These header views stay null until the matching setup method looks them up, and some are
     * assigned only on certain branches.
     */
    protected RelativeLayout titleBarLayout;
    protected RelativeLayout toolbarLeftLayout;
    protected RelativeLayout publicBarLayout;
    protected  Context context;

    protected Toolbar toolbar;
    protected ImageView toolbarLeftIcon;
    protected ImageView toolbarRightIcon;
    protected ImageView toolbarTitleIcon;
    protected ImageView publicBarLeftIcon;
    protected ImageView publicBarRightIcon;
    protected ImageView publicBarTitleIcon;
    protected ImageView titleBarLeftIcon;
    protected ImageView titleBarRightIcon;

    protected TextView toolbarTitleText;
    protected TextView toolbarRightText;
    protected TextView publicBarLeftText;
    protected TextView publicBarTitleText;
    protected TextView publicBarRightText;
    protected SlidingTabLayout tabLayout;

    protected View titleBarDivider;
    protected View toolbarDivider;
    protected View rootView;
    protected View publicBarDivider;
    protected View publicBarRootView;
    /**
     * Cached in onAttach and used by the navigation, share and toast helpers, so it is null before
     * attachment.
     */
    protected FragmentActivity activity;
    protected ClipboardManager clipboardManager;
    /**
     * Holds the most recently shown share popup so onDestroyView can dismiss it.
     */
    private PopupWindow sharePopupWindow;
    /**
     * Holds the runtime subclass's simple name, so log output names the concrete fragment rather
     * than BaseFragment.
     */
    protected final String tag = getClass().getSimpleName();
    protected App app;

    /**
     * Must be assigned in initVariables, because onCreateView inflates it right after that call; a
     * later assignment has no effect on the view.
     */
    protected int layoutId;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.app = App.getApp();

        // Takes the context from the fragment itself, which is the attached host by now, rather
        // than from the parameter.
        this.context = getContext();
        this.activity = getActivity();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // initVariables runs before inflation so it can choose layoutId. The other hooks run after
        // rootView exists, so they can call findViewById on it and the setup methods.
        initVariables();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(layoutId, container, false);
        initViews();
        setListeners();
        initData();
        loadData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Dismisses a popup still on screen so it does not outlive the fragment's view. The
        // reference is cleared even when the popup was already closed.
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
        }
        sharePopupWindow = null;
        super.onDestroyView();
    }

    /**
     * 图片加载
     * @param iconId    图片资源id
     * @param iconImage 加载控件
     */
    public void setIconOrHide(int iconId, ImageView iconImage) {
        if (iconImage == null) {
            return;
        }
        // Valid resource ids are positive, so 0 or a negative value hides the view instead of
        // setting an image.
        if (iconId > 0) {
            iconImage.setVisibility(View.VISIBLE);
            iconImage.setImageResource(iconId);
        } else {
            iconImage.setVisibility(View.GONE);
        }
    }


    /**
     * setup title bar with parameters
     *
     * @param backgroundColor     background color
     * @param leftIcon            left icon resource
     * @param titleIcon           title icon resource, -1 for no icon displayed
     * @param titleTxt            title text content , null for no text displayed
     * @param titleTxtColor       title text color
     * @param titleTxtSize        (optional) title text size if necessary
     * @param rightIcon           right icon resource, -1 for no icon displayed
     * @param dividerColor 层次设计，splitLineColor
     */

    protected void setupToolbar(int backgroundColor,int leftIcon,int titleIcon,String titleTxt,int
            titleTxtColor,float titleTxtSize,int rightIcon,int dividerColor){

        // Expects rootView to contain toolbar_1, so this must run after inflation, for example
        // from initViews. Setting an empty title keeps the Toolbar's own title from showing over
        // the custom title views.
        toolbar = (Toolbar)rootView.findViewById(R.id.toolbar_1);
        toolbar.setTitle("");
        toolbar.setBackgroundColor(backgroundColor);
        toolbarLeftLayout = (RelativeLayout)toolbar.findViewById(R.id.rl_left_1);
        toolbarLeftIcon = (ImageView)toolbar.findViewById(R.id.iv_left_1);
        // A leftIcon of 0 or below keeps whatever icon the layout defines.
        if (leftIcon > 0) {
            toolbarLeftIcon.setImageResource(leftIcon);
        }
        toolbarTitleIcon = (ImageView)toolbar.findViewById(R.id.iv_title_1);
        // Any value of 0 or more shows the title icon, while a negative value such as -1 hides it.
        if (titleIcon >= 0) {
            toolbarTitleIcon.setImageResource(titleIcon);
            toolbarTitleIcon.setVisibility(View.VISIBLE);
        }else{
            toolbarTitleIcon.setVisibility(View.GONE);
        }

        // A null title leaves toolbarTitleText unassigned, so code that uses it later must allow
        // for null.
        if (titleTxt != null) {
            toolbarTitleText = (TextView)toolbar.findViewById(R.id.tv_title_1);
            toolbarTitleText.setText("" + titleTxt);
            toolbarTitleText.setTextColor(titleTxtColor);
        }

        // A negative rightIcon leaves toolbarRightIcon null and the layout's right icon unchanged.
        if (rightIcon >= 0) {
            toolbarRightIcon = (ImageView)toolbar.findViewById(R.id.iv_right_1);
            toolbarRightIcon.setImageResource(rightIcon);
        }

        // The divider is looked up in rootView, not inside the toolbar, so it sits outside the
        // toolbar view.
        toolbarDivider = rootView.findViewById(R.id.divider_1);
        toolbarDivider.setBackgroundColor(dividerColor);
    }

    /**
     * Works like setupToolbar, with two differences: toolbarLeftIcon is looked up only when
     * leftIcon is above 0, and toolbarLeftLayout is not assigned.
     */
    protected void setupToolbarWithRightText(int backgroundColor,int leftIcon,int titleIcon,
                                             String titleTxt,int titleTxtColor,float titleTxtSize,int rightIcon,String rightText,int dividerColor){
        toolbar = (Toolbar)rootView.findViewById(R.id.toolbar_1);
        toolbar.setTitle("");
        toolbar.setBackgroundColor(backgroundColor);

        if (leftIcon > 0) {
            toolbarLeftIcon = (ImageView)toolbar.findViewById(R.id.iv_left_1);
            toolbarLeftIcon.setImageResource(leftIcon);
        }

        toolbarTitleIcon = (ImageView)toolbar.findViewById(R.id.iv_title_1);
        if (titleIcon >= 0) {
            toolbarTitleIcon.setImageResource(titleIcon);
            toolbarTitleIcon.setVisibility(View.VISIBLE);
        }else{
            toolbarTitleIcon.setVisibility(View.GONE);
        }
        if (titleTxt != null) {
            toolbarTitleText = (TextView)toolbar.findViewById(R.id.tv_title_1);
            toolbarTitleText.setText("" + titleTxt);
            toolbarTitleText.setTextColor(titleTxtColor);
        }
        if (rightIcon >= 0) {
            toolbarRightIcon = (ImageView)toolbar.findViewById(R.id.iv_right_1);
            toolbarRightIcon.setImageResource(rightIcon);
        }

        // Non-null text takes priority over the icon. With rightIcon set and rightText "Save", the
        // icon is set above and then hidden here, so only the text shows.
        if (rightText != null) {
            toolbarRightText = (TextView)toolbar.findViewById(R.id.tv_right_1);
            toolbarRightText.setText(rightText);
            toolbarRightIcon = (ImageView)toolbar.findViewById(R.id.iv_right_1);
            toolbarRightIcon.setVisibility(View.GONE);
        }

        toolbarDivider = rootView.findViewById(R.id.divider_1);
        toolbarDivider.setBackgroundColor(dividerColor);
    }

    protected void setupToolbarWithRightTextColor(int backgroundColor,int leftIcon,int titleIcon,
                                                  String titleTxt,int titleTxtColor,float titleTxtSize,int rightIcon,String rightText,int rightTextColor,int dividerColor){
        setupToolbarWithRightText(backgroundColor,leftIcon,titleIcon,titleTxt,titleTxtColor,
                titleTxtSize,rightIcon,rightText,dividerColor);
        // toolbarRightText is assigned only when rightText is non-null, so the same guard is
        // needed before it is used.
        if (rightText != null) {
                toolbarRightText.setVisibility(View.VISIBLE);
                toolbarRightText.setTextColor(rightTextColor);
        }
    }


    /**
     * Marked for API 16 because View.setBackground, used for the right text, exists only from that
     * level.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void setupPublicBar(int backgroundColor, int leftIcon, int titleIcon, String titleTxt, int titleTxtColor, int rightIcon, String rightText, GradientDrawable rightTxtBG, int dividerColor){
        publicBarRootView = rootView.findViewById(R.id.v);
//        关于R.id.rl_public_3--直接唯一id定位到这个被共同使用的公共布局标题
        publicBarLayout = (RelativeLayout)rootView.findViewById(R.id.rl_public_3);
        // Only the bar layout is null-checked, while the child lookups below assume that the ids
        // exist in rootView.
        if (publicBarLayout != null) {
            publicBarLayout.setBackgroundColor(backgroundColor);
        }

        publicBarLeftText = (TextView)rootView.findViewById(R.id.tv_left_up_3);
        publicBarLeftIcon = (ImageView)rootView.findViewById(R.id.iv_left_3);
        if (leftIcon > 0) {
            publicBarLeftIcon.setImageResource(leftIcon);
        }

        publicBarTitleIcon = (ImageView)rootView.findViewById(R.id.iv_title_3);
        // Unlike the toolbar, this uses a strict greater-than check, so a titleIcon of 0 hides the
        // icon here.
        if (titleIcon > 0) {
            publicBarTitleIcon.setImageResource(titleIcon);
            publicBarTitleIcon.setVisibility(View.VISIBLE);
        }else{
            publicBarTitleIcon.setVisibility(View.GONE);
        }

        publicBarTitleText = (TextView)rootView.findViewById(R.id.tv_title_3);
        if (titleTxt != null) {
            publicBarTitleText.setText("" + titleTxt);
            publicBarTitleText.setTextColor(titleTxtColor);
        }
        publicBarRightIcon = (ImageView)rootView.findViewById(R.id.iv_right_3);
        if (rightIcon >= 0) {
            publicBarRightIcon.setImageResource(rightIcon);
        }
        publicBarRightText = (TextView)rootView.findViewById(R.id.tv_right_up_3);
        // TextUtils.isEmpty treats null and "" alike, so neither value changes the text. The
        // background drawable is applied only together with non-empty text.
        if (!TextUtils.isEmpty(rightText)) {
            if (rightTxtBG != null) {
                publicBarRightText.setBackground(rightTxtBG);
            }
            publicBarRightText.setText(rightText);
        }
        publicBarDivider = rootView.findViewById(R.id.divider_3);
        publicBarDivider.setBackgroundColor(dividerColor);
        
    }

    /**
     * Both icons are set only for values of 0 or more. tabLayout is looked up here, but its tabs
     * must be bound by the caller.
     */
    public void setupTitleBar(int backgroundColor,int leftIcon,int rightIcon,int dividerColor){
        titleBarLayout = (RelativeLayout)rootView.findViewById(R.id.rl_title_4);
        titleBarLayout.setBackgroundColor(backgroundColor);

        if (leftIcon >= 0) {
            titleBarLeftIcon = (ImageView)titleBarLayout.findViewById(R.id.iv_left_4);
            titleBarLeftIcon.setImageResource(leftIcon);
        }

        // The SlidingTabLayout sits inside the title bar, between the two icons.
        tabLayout = (SlidingTabLayout)titleBarLayout.findViewById(R.id.stl_main);

        if (rightIcon >= 0) {
            titleBarRightIcon = (ImageView)titleBarLayout.findViewById(R.id.iv_right_4);
            titleBarRightIcon.setImageResource(rightIcon);
        }
        titleBarDivider = rootView.findViewById(R.id.divider_4);
        titleBarDivider.setBackgroundColor(dividerColor);
    }

    /**
     * overridePendingTransition must follow finish for the slide-in-from-left and out-to-right
     * animation to apply to this close.
     */
    public void finishWithAnimation() {
        activity.finish();
        activity.overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
    }

    /**
     * Without a logged-in user, the request is sent with an empty phone and token. Only a reply
     * with code 200 and a positive data.value changes the cached points: for example, value 5 on
     * 120 points gives 125 and a "+5" points toast.
     */
    protected void requestAddBonus(final Context context,String type){
        String Phone = "";
        String token = "";
        if (App.USER != null) {
            Phone = App.USER.getPhone();
            token = App.USER.getApp_token();
        }
        ApiRequests.addUserPoint(context, Phone, token, type, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                log("addBonus s=" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        int value = data.optInt("value");
                        if (value > 0) {
                            if (App.USER != null) {
                                App.USER.setPoint(App.USER.getPoint() + value);
                            }
                            // Uses the context parameter, which shadows the field, so the toast
                            // appears in the caller's context.
                            Toast.makeText(context,"+" + value + "积分",Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * open activity to right with animation
     *
     * @param clazz destination activity
     */
    public void openActivity(Class<?> clazz) {
        // Opens the target with a slide from the right. It relies on the cached activity, so it
        // cannot be used before onAttach.
        Intent intent = new Intent(activity, clazz);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * open activity to right with animation and create a new task
     *
     * @param clazz destination activity
     */
    public void openNewTaskActivity(Class<?> clazz) {
        Intent intent = new Intent(activity, clazz);
        // NEW_TASK starts the target in a new task where one is needed, rather than in the current
        // stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * open activity to right with animation
     *
     * @param clazz  destination activity
     * @param extras extras of destination activity
     */
    public void openActivityWithExtras(Class<?> clazz, Map<String, Object> extras) {
        Intent intent = new Intent(activity, clazz);

        // Only Integer, Boolean, Float, Byte and String values are copied. Any other value,
        // including null, Long or Double, ends the method without starting anything, even if
        // earlier keys were already added. For example, {"id":3, "price":2.5} opens nothing,
        // because 2.5 is boxed as a Double.
        Set<String> strings = extras.keySet();
        for (String key : strings) {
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
                // 不支持的参数类型，不打开页面
                return;
            }
        }

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    /** about Logger */
    protected void log(String msg) {
        // Logs at error level under the subclass tag.
        Logger.error(tag, msg);
    }

    /**
     * Runs first in onCreateView, before inflation, and must set layoutId.
     */
    protected abstract void initVariables();

    protected abstract void initViews();

    protected abstract void setListeners();

    protected abstract void initData();

    /**
     * Runs last in onCreateView, after the views, listeners and initial data are ready.
     */
    protected abstract void loadData();

    /**
     * Shows the no-network layout only when NetworkUtil reports no connection, and hides it
     * otherwise.
     */
    protected void updateLayoutVisibility(Context context, RelativeLayout rlNoNet) {
        if (NetworkUtil.isNetworkConnected(context)) {
            rlNoNet.setVisibility(View.GONE);
        } else {
            rlNoNet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param resultStr 返回的请求结果
     * @param context
     * @return 登录操作是否已经失效 是  ：true
     */
    protected boolean handleLoginExpired(String resultStr, Context context) {
        // Matches the raw text, so 410 is detected only when "code" is the first key and has no
        // spaces around its colon.
        if (resultStr.contains("{\"code\":410")) {
            Toast.makeText(context, "账号登录已失效，请重新登录!", Toast.LENGTH_SHORT).show();
            //跳转到登陆界面
            Intent loginIntent = new Intent(context, LoginActivity.class);
            loginIntent.putExtra("login_type", Constants.LOGIN_TOKEN_INVALID);
            // The login screen is started before clearActivities, and the login type marks the
            // reason as an invalid token.
            startActivity(loginIntent);
            App.clearActivities();
            // The logout broadcast is sent only if a user was cached, while the stored user info
            // is cleared in every case.
            if (App.USER != null) {
                App.USER = null;
                activity.sendBroadcast(new Intent(Constants.ACTION_LOGOUT));
            }
            UserUtils.clearUserInfo(app, null);
            // Returning true tells callers such as handleResponse to stop processing this reply.
            return  true;
        }

        return  false;
    }

    /**
     * Shows a full-screen share popup over the window of the given context, which must be an
     * Activity because of the cast. Every option dismisses the popup before it acts.
     */
    protected void showShareDialog(Context context, final String url, final UMShareListener umShareListener) {
        View shareView = LayoutInflater.from(context).inflate(R.layout.layout_public_share, null);
        LinearLayout llWeChat = shareView.findViewById(R.id.ll_wechat);
        LinearLayout llCircleFriend = shareView.findViewById(R.id.ll_cycle);
        LinearLayout llWeibo = shareView.findViewById(R.id.ll_weibo);
        LinearLayout llLink = shareView.findViewById(R.id.ll_link);
        TextView tvCancel = shareView.findViewById(R.id.tv_cancel);

        final PopupWindow popupWindow = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Kept so onDestroyView can dismiss the popup; a second call replaces the reference.
        sharePopupWindow = popupWindow;
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        llWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Hands off to ShareUtils with the matching SHARE_MEDIA target and passes the
                // caller's listener through for the share result.
                ShareUtils.shareDefaultWeb(activity, SHARE_MEDIA.WEIXIN, umShareListener);
            }
        });

        llCircleFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ShareUtils.shareDefaultWeb(activity, SHARE_MEDIA.WEIXIN_CIRCLE, umShareListener);
            }
        });

        llWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ShareUtils.shareDefaultWeb(activity, SHARE_MEDIA.SINA, umShareListener);
            }
        });

        // The clipboard service is fetched once and reused on later calls.
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        llLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Copies the url as plain text labelled "url" and confirms it with a toast.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("url", url));
                Toast.makeText(activity, "链接已复制", Toast.LENGTH_SHORT).show();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    protected void sendBroadcastAction(String action) {
        Intent intent = new Intent(action);
        // Uses getActivity() rather than the cached field, so it needs a currently attached
        // activity.
        getActivity().sendBroadcast(intent);
    }

    protected  void  dismissLoadingAndToast(String msg) {
        // Dismisses the loading dialog only if one is showing, then always shows the message.
        if (LoadingDialog.isLoadingShowing()) {
            LoadingDialog.dismissLoading(activity);
        }

        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 处理请求结果
     * @param partURL  解析业务URL
     * @param response   返回的数据对象
     * @param defaultMsg  默认提示信息
     */
    protected void handleResponse(String partURL, Response<String> response, String defaultMsg) {
        // Dismisses the loading dialog and logs the body before any checks, so both happen even on
        // login expiry or parse failure.
        String s = response.body();

        if (LoadingDialog.isLoadingShowing()) {
            LoadingDialog.dismissLoading(activity);
        }

        log(partURL +" = " + s);
        // Login expiry is handled before parsing and calls neither hook.
        if (handleLoginExpired(s, activity)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = jsonObject.optInt("code");
            // optString turns a nested object into its JSON text and a missing data field into "",
            // so onRequestSuccess always gets a string.
            String data = jsonObject.optString("data");
            if (code == 200) {
                onRequestSuccess(partURL, data);
            } else {
                // The message falls back from msg to error to defaultMsg. For example,
                // {"code":500,"msg":"","error":"busy"} shows "busy".
                String msg = jsonObject.optString("msg", "");
                if (TextUtils.isEmpty(msg)) {
                    msg = jsonObject.optString("error", "");
                }

                Toast.makeText(activity, TextUtils.isEmpty(msg) ? defaultMsg: msg, Toast.LENGTH_SHORT).show();
                onRequestFailed(partURL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity, "数据解析错误", Toast.LENGTH_SHORT).show();
            onRequestFailed(partURL);
        } catch (Exception e) {
            Toast.makeText(activity, defaultMsg, Toast.LENGTH_SHORT).show();
            onRequestFailed(partURL);
        }
    }
    /**
     * Does nothing by default; subclasses override it to handle the data string of a code-200
     * reply.
     */
    protected void onRequestSuccess(String partURL, String data) {

    }

    /**
     * Does nothing by default; it runs after the error toast for a non-200 code or a failed parse.
     */
    protected void onRequestFailed(String partURL) {

    }

    /**
     * Subclasses build a configured instance of their fragment from the given extras.
     */
    public abstract <T> Fragment createFragment(Map<String, T> extrasMap);
}
