/*
 * Activity for another version of the account page, made of fixed rows rather than a list. Each
 * onResume resets the header to the guest state: the default avatar, the text "注册/登录" and no level
 * or time. Most rows go through openOrLogin, which opens the row's screen when App.USER is set and
 * otherwise opens a login screen with a login_type extra naming the row. The recommend row opens a
 * share dialog; a successful share by a logged-in user calls rewardPoints with "recommend".
 * showLevel maps a user's type to a level badge.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.UserBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.loader.AvatarTransform;
import com.stock.util.Logger;
import com.stock.util.StatusBarUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

@Deprecated
public class MyActivity2 extends BaseActivity implements UMShareListener {
    private ImageView avatarIcon;
    private ImageView editIcon;
    private ImageView levelIcon;
    /**
     * Package-private so that NameWidthAdjuster, in the same package, can read and resize this
     * label.
     */
    TextView nameView;
    private TextView timeView;

    // 电子合同
    private LinearLayout contractLayout;
    // 积分兑换
    private LinearLayout bonusPointLayout;
    // 我的会员
    private LinearLayout vipLayout;
    // 积分账户
    private LinearLayout bonusAccountLayout;
    // 我的消息
    private RelativeLayout messageLayout;
    // 我的产品
    private RelativeLayout productLayout;
    // 关于我们
    private RelativeLayout aboutUsLayout;
    // 意见反馈
    private RelativeLayout adviceLayout;
    // 推荐给朋友
    private RelativeLayout recommendLayout;
    // 账号管理
    private RelativeLayout accountLayout;
    // 牛股掘金客户中心
    private RelativeLayout centerLayout;
    private Handler handler;

    private ImageView hatIcon;

    private RelativeLayout backLayout;
    private ImageView backIcon;

    private RelativeLayout editLayout;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_my_2);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorD1141B));
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        hatIcon = (ImageView) findViewById(R.id.iv_hat);
        // The hat, level badge and time start hidden; showLevel hides the hat and shows the badge.
        hatIcon.setVisibility(View.INVISIBLE);
        avatarIcon = (ImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        editIcon = (ImageView) findViewById(R.id.iv_edit);
        editLayout = (RelativeLayout) findViewById(R.id.rl_edit);
        levelIcon = (ImageView) findViewById(R.id.iv_level);
        levelIcon.setVisibility(View.GONE);
        timeView = (TextView) findViewById(R.id.tv_time);
        timeView.setVisibility(View.GONE);
        contractLayout = (LinearLayout) findViewById(R.id.ll_econtract);
        bonusPointLayout = (LinearLayout) findViewById(R.id.ll_bonus_point);
        vipLayout = (LinearLayout) findViewById(R.id.ll_my_vip);
        bonusAccountLayout = (LinearLayout) findViewById(R.id.ll_bonus_account);
        messageLayout = (RelativeLayout) findViewById(R.id.rl_my_message);
        productLayout = (RelativeLayout) findViewById(R.id.rl_my_product);
        aboutUsLayout = (RelativeLayout) findViewById(R.id.rl_about_us);
        adviceLayout = (RelativeLayout) findViewById(R.id.rl_advice);
        recommendLayout = (RelativeLayout) findViewById(R.id.rl_recommend);
        accountLayout = (RelativeLayout) findViewById(R.id.rl_set_account);
        centerLayout = (RelativeLayout) findViewById(R.id.rl_center);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to this screen, so the header always comes back to the default
        // avatar and the register/login text, whatever App.USER holds.
        RequestOptions options = new RequestOptions().transform(new AvatarTransform(this));

        Glide.with(this).load(R.mipmap.img_avatar).apply(options).into(avatarIcon);
        nameView.setText("注册/登录");
        timeView.setVisibility(View.GONE);
        levelIcon.setVisibility(View.GONE);
    }

    /**
     * Types 1 to 7 each pick their own badge; any other value, for example 9, falls through to
     * default and gets the same ordinary badge as type 1. The placeholder shows while the badge
     * loads.
     */
    private void showLevel(UserBean.User user) {
        hatIcon.setVisibility(View.GONE);
        levelIcon.setVisibility(View.VISIBLE);
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.img_place_holder);

        switch (user.getType()) {
            case 1://普通
                Glide.with(this).load(R.mipmap.img_putong).apply(options).into(levelIcon);
                break;
            case 2://白银
                Glide.with(this).load(R.mipmap.img_baiyin).apply(options).into(levelIcon);
                break;
            case 3://黄金
                Glide.with(this).load(R.mipmap.img_huangjin).apply(options).into(levelIcon);
                break;
            case 4://钻石
                Glide.with(this).load(R.mipmap.img_zhuanshi).apply(options).into(levelIcon);
                break;
            case 5://皇冠
                Glide.with(this).load(R.mipmap.img_huangguan).apply(options).into(levelIcon);
                break;
            case 6://助理
                Glide.with(this).load(R.mipmap.img_assitant).apply(options).into(levelIcon);
                break;
            case 7://主播
                Glide.with(this).load(R.mipmap.img_anchor).apply(options).into(levelIcon);
                break;
            default:
                Glide.with(this).load(R.mipmap.img_putong).apply(options).into(levelIcon);
                break;
        }
    }

    @Override
    protected void initLogic() {
        // Every click listener is this activity; onClick dispatches by view id.
        editIcon.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        avatarIcon.setOnClickListener(this);
        contractLayout.setOnClickListener(this);
        bonusPointLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        bonusAccountLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        productLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        adviceLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        centerLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        nameView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar, the edit icon and the edit area all lead to the member profile.
            case R.id.iv_avatar:
            case R.id.iv_edit:
            case R.id.rl_edit:
                // 会员资料
                openOrLogin(MyInformationActivity.class, LoginActivity.class, Constants.LOGIN_MY_INFORMATION);
                break;
            case R.id.ll_econtract:
                // 电子合同
                openOrLogin(SignContractActivity5.class, LoginActivity.class, Constants.LOGIN_ECONTRACT);
                break;
            case R.id.ll_bonus_point:
                // 积分兑换
                openOrLogin(BonusExchangeActivity.class, LoginActivity.class, Constants.LOGIN_BONUS_EXCHANGE);
                break;
            case R.id.ll_my_vip:
                // 我的会员
                openOrLogin(MyMemberActivity.class, LoginActivity.class, Constants.LOGIN_MY_MEMBER);
                break;
            case R.id.ll_bonus_account:
                // 积分账户
                openOrLogin(BonusAccountActivity.class, LoginActivity.class, Constants.LOGIN_BONUS_ACCOUNT);
                break;
            case R.id.rl_my_message:
                // 我的消息
                openOrLogin(MyMessageActivity.class, MyMessageActivity.class, "");
                break;
            case R.id.rl_my_product:
                // 我的产品
                openOrLogin(MyProductActivity.class, LoginActivity.class, Constants.LOGIN_MY_PRODUCT);
                break;
            case R.id.rl_about_us:
                // 关于我们
                openOrLogin(AboutUsActivity.class, AboutUsActivity.class, "");
                break;
            case R.id.rl_advice:
                // 意见反馈
                openOrLogin(AdviceFeedbackActivity.class, LoginActivity.class, Constants.LOGIN_ADVICE_FEEDBACK);
                break;
            case R.id.rl_recommend:
                // 推荐给好友
                showShareDialog(this, Constants.APP_STORE_URL, this);
                break;
            case R.id.rl_set_account:
                // 账号管理
                startActivityWithAnim(AccountSettingActivity.class);
                break;
            case R.id.rl_center:
                // 牛股掘金客户中心
                callPhone(Constants.HOTLINE);
                break;
            case R.id.iv_back:
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_name:
                // 我的
                openOrLogin(MyInformationActivity.class, LoginActivity.class, Constants.LOGIN_MY);
                break;
        }
    }

    /**
     * Logged in: opens classOpen with startActivityWithAnim, and does nothing if it is null.
     * Guest: starts classLogin with the "login_type" extra set to type. overridePendingTransition
     * has to follow startActivity so the slide applies to that transition.
     */
    private void openOrLogin(Class classOpen, Class classLogin, String type) {
        if (App.USER != null) {
            if (classOpen != null)
                startActivityWithAnim(classOpen);
        } else {
            Intent i = new Intent(this, classLogin);
            i.putExtra("login_type", type);
            startActivity(i);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }

    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        Logger.error(tag, "UMShareListener onStart");
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Points for recommending are requested only when the share succeeds and a user is logged
        // in; guests who share earn none.
        Logger.error(tag, "UMShareListener onResult");
        // 推荐给好友
        if (App.USER != null)
            rewardPoints(this, "recommend");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // Only a toast here; unlike the other callbacks, nothing is logged.
        Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Logger.error(tag, "UMShareListener onCancel");
    }

    @Override
    protected void onDestroy() {
        // When a handler is set, drops its pending callbacks and messages so none run after the
        // activity is destroyed, then releases it.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
