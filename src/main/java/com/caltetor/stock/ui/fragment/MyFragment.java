/*
 * Shows the signed-in user's profile tab: avatar, name, membership icon and points, plus a list of
 * entries that open other screens, dial a hotline or share the app. Setup runs through the base
 * class hooks: initViews finds the views and sets their default visibility, setListeners routes
 * every tap to onClick, and initData starts two remote config requests, one toggling the wristband
 * entry and one replacing the hotline number. onResume redraws the profile header from App.USER
 * each time the tab returns, so sign-in or sign-out elsewhere shows up here. Most entries pass
 * through checkLoginAndGo, which sends users with no session to a login screen instead of the
 * target. The fragment is also its own share listener and awards points after a successful share.
 */
package com.caltetor.stock.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseFragment;
import com.caltetor.stock.bean.UserBeanNew;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.function.share.ShareUtils;
import com.caltetor.stock.ui.activity.AboutUsActivity;
import com.caltetor.stock.ui.activity.AccountSettingActivity;
import com.caltetor.stock.ui.activity.AdviceFeedbackActivity;
import com.caltetor.stock.ui.activity.BonusExchangeActivity2;
import com.caltetor.stock.ui.activity.LoginActivity;
import com.caltetor.stock.ui.activity.MyAccountActivity;
import com.caltetor.stock.ui.activity.MyBillListActivity;
import com.caltetor.stock.ui.activity.MyCollectionActivity;
import com.caltetor.stock.ui.activity.MyInformationActivity;
import com.caltetor.stock.ui.activity.MyMemberActivity;
import com.caltetor.stock.ui.activity.MyMessageActivity;
import com.caltetor.stock.ui.activity.MyOrderActivity;
import com.caltetor.stock.ui.activity.MyProductActivity;
import com.caltetor.stock.ui.activity.SignContractActivity5;
import com.caltetor.stock.ui.activity.UploadIDcardActivity;
import com.caltetor.stock.ui.activity.WristBandActivity;
import com.caltetor.stock.ui.loader.AvatarTransform;
import com.stock.util.DensityUtil;
import com.stock.util.Logger;
import com.stock.util.PermissionUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends BaseFragment implements UMShareListener {

    private RelativeLayout backLayout, myMessageLayout, wristBandLayout, myProductLayout;
    private RelativeLayout aboutUsLayout, adviceLayout, recommendLayout, setAccountLayout, centerLayout;
    private RelativeLayout myIdCardLayout, myRecordLayout, myOrderLayout, myBillLayout, myCollectionLayout;
    private RelativeLayout editLayout;
    private LinearLayout econtractLayout, bonusPointLayout, myVipLayout, bonusAccountLayout;
    private ImageView ivBack, ivLevel, ivHat, ivEdit;
    private TextView tvName, tvTime, tvCredit, tvAdvicePhone, tvLeft;
    private ImageView ivAvatar;
    /**
     * Created lazily in onResume and cleared in onDestroy; it only carries the delayed name-width
     * adjustment.
     */
    private Handler handler;

    /**
     * Returns no instance; this fragment is not built through this factory hook.
     */
    @Override
    public <T> Fragment createFragment(Map<String, T> object) {
        return null;
    }

    /**
     * Selects the layout inflated for this fragment; rootView is searched against it in initViews.
     */
    @Override
    protected void initVariables() {
        layoutId = R.layout.fragment_my;
    }

    /**
     * Default visibility set here holds until later code changes it: the hat stays INVISIBLE and
     * keeps its space, while level icon, time and wristband entry are GONE until onResume or
     * loadBandStatus show them.
     */
    @Override
    protected void initViews() {
        backLayout = rootView.findViewById(R.id.rl_back);
        ivBack = rootView.findViewById(R.id.iv_back);

        ivHat = rootView.findViewById(R.id.iv_hat);
        ivHat.setVisibility(View.INVISIBLE);

        ivAvatar = rootView.findViewById(R.id.iv_avatar);
        tvName = rootView.findViewById(R.id.tv_name);

        ivEdit = rootView.findViewById(R.id.iv_edit);
        editLayout =  rootView.findViewById(R.id.rl_edit);

        ivLevel = rootView.findViewById(R.id.iv_level);
        ivLevel.setVisibility(View.GONE);

        tvTime = rootView.findViewById(R.id.tv_time);
        tvTime.setVisibility(View.GONE);

        tvCredit = rootView.findViewById(R.id.tv_credit);

        econtractLayout = rootView.findViewById(R.id.ll_econtract);
        bonusPointLayout = rootView.findViewById(R.id.ll_bonus_point);
        myVipLayout = rootView.findViewById(R.id.ll_my_vip);
        bonusAccountLayout = rootView.findViewById(R.id.ll_bonus_account);

        myMessageLayout = rootView.findViewById(R.id.rl_my_message);
        myCollectionLayout = rootView.findViewById(R.id.rl_my_collection);

        myProductLayout = rootView.findViewById(R.id.rl_my_product);
        wristBandLayout = rootView.findViewById(R.id.rl_wrist_band);
        wristBandLayout.setVisibility(View.GONE);

        myOrderLayout = rootView.findViewById(R.id.rl_my_order);
        myIdCardLayout = rootView.findViewById(R.id.rl_my_id_card);
        myRecordLayout = rootView.findViewById(R.id.rl_my_record);
        myBillLayout = rootView.findViewById(R.id.rl_my_bill);

        aboutUsLayout = rootView.findViewById(R.id.rl_about_us);
        adviceLayout = rootView.findViewById(R.id.rl_advice);

        tvAdvicePhone = rootView.findViewById(R.id.tv_advice_phone);
        recommendLayout = rootView.findViewById(R.id.rl_recommend);
        setAccountLayout = rootView.findViewById(R.id.rl_set_account);
        centerLayout = rootView.findViewById(R.id.rl_center);

        tvLeft = rootView.findViewById(R.id.tv_left);
    }

    /**
     * Both requests run asynchronously and independently; the screen is usable before either
     * returns.
     */
    @Override
    protected void initData() {
        loadBandStatus();
        loadHotline();
    }

    /**
     * Asks remote config for "band_status" and shows the wristband entry only when data.value is
     * exactly "1", for example {"data":{"value":"1"}} shows it, while "0", an empty value or no
     * data object hides it.
     */
    private void loadBandStatus() {
        ApiRequests.getAppConfig(getActivity(), "band_status", new com.lzy.okgo.callback.StringCallback(){
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String result = response.body();
                try {
                    log(" getBandShow = " + result);
                    JSONObject object = new JSONObject(result);

                    JSONObject data = object.optJSONObject("data");
                    String value = data == null ? "" : data.optString("value");
                    if(!TextUtils.isEmpty(value) && value.equals("1")) {
                        wristBandLayout.setVisibility(View.VISIBLE);
                    } else {
                        wristBandLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request always hides the entry, so it never stays visible on network
            // errors.
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                wristBandLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Deliberately empty; all loading is started from initData and onResume.
     */
    @Override
    protected void loadData() {
    }

    /**
     * Every view gets this fragment as its click listener, so a tap only has an effect if onClick
     * has a matching id case.
     */
    @Override
    protected void setListeners() {
        ivEdit.setOnClickListener(this);
        editLayout.setOnClickListener(this);

        ivAvatar.setOnClickListener(this);
        econtractLayout.setOnClickListener(this);
        bonusPointLayout.setOnClickListener(this);
        myVipLayout.setOnClickListener(this);
        bonusAccountLayout.setOnClickListener(this);

        myMessageLayout.setOnClickListener(this);
        myProductLayout.setOnClickListener(this);
        myOrderLayout.setOnClickListener(this);
        myIdCardLayout.setOnClickListener(this);
        myRecordLayout.setOnClickListener(this);
        myBillLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        adviceLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        setAccountLayout.setOnClickListener(this);
        wristBandLayout.setOnClickListener(this);
        centerLayout.setOnClickListener(this);

        ivBack.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        tvName.setOnClickListener(this);
        tvAdvicePhone.setOnClickListener(this);

        myCollectionLayout.setOnClickListener(this);
    }

    /**
     * Dispatches on the tapped view's id. Cases that call MobclickAgent.onEvent log a named
     * analytics event before navigating, so the event is recorded even if the user is then sent to
     * login.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_econtract:
                MobclickAgent.onEvent(context, "event_e_contract");
                checkLoginAndGo(SignContractActivity5.class, LoginActivity.class, Constants.LOGIN_ECONTRACT);
                break;
            case R.id.rl_my_bill:
                MobclickAgent.onEvent(context, "event_my_bill");
                checkLoginAndGo(MyBillListActivity.class, LoginActivity.class, Constants.LOGIN_MY_BILL);
                break;
            case R.id.rl_my_record:

                break;
            case R.id.ll_bonus_point:
                MobclickAgent.onEvent(context, "event_bonus");
                openActivity(BonusExchangeActivity2.class);
                break;
            case R.id.ll_my_vip:
                MobclickAgent.onEvent(context, "event_my_menbership");
                checkLoginAndGo(MyMemberActivity.class, LoginActivity.class, Constants.LOGIN_MY_MEMBER);
                break;
            case R.id.ll_bonus_account:
                MobclickAgent.onEvent(context, "event_my_account");
                checkLoginAndGo(MyAccountActivity.class, LoginActivity.class, Constants.LOGIN_MY_ACCOUNT);
                break;
            // Passing the target as the login class too means the page opens whether or not a user
            // is signed in; only the login_type extra differs.
            case R.id.rl_about_us:
                checkLoginAndGo(AboutUsActivity.class, AboutUsActivity.class, "");
                break;
            case R.id.rl_advice:
                MobclickAgent.onEvent(context, "event_advice");
                checkLoginAndGo(AdviceFeedbackActivity.class, LoginActivity.class, Constants.LOGIN_ADVICE_FEEDBACK);
                break;
            case R.id.rl_recommend:
                // Shares the app store link through the share dialog with this fragment as
                // listener, so the result arrives in onResult, onError or onCancel below.
                showShareDialog(activity, Constants.APP_STORE_URL, this);
                break;
            case R.id.rl_set_account:
                openActivity(AccountSettingActivity.class);
                break;
            // The edit icon, its row and the avatar all lead to the same profile info screen with
            // the same login type.
            case R.id.iv_edit:
            case R.id.rl_edit:
            case R.id.iv_avatar:
                checkLoginAndGo(MyInformationActivity.class, LoginActivity.class, Constants.LOGIN_MY_INFORMATION);
                break;
            case R.id.rl_my_product:
                checkLoginAndGo(MyProductActivity.class, LoginActivity.class, Constants.LOGIN_MY_PRODUCT);
                break;
            case R.id.rl_wrist_band:
                checkLoginAndGo(WristBandActivity.class, LoginActivity.class, Constants.LOGIN_WRIST_BAND);
                break;
            // Like about us, the message screen opens for signed-out users as well.
            case R.id.rl_my_message:
                MobclickAgent.onEvent(context, "event_my_message");
                checkLoginAndGo(MyMessageActivity.class, MyMessageActivity.class, "");
                break;
            case R.id.rl_my_order:
                MobclickAgent.onEvent(context, "event_my_order");
                checkLoginAndGo(MyOrderActivity.class, LoginActivity.class, Constants.LOGIN_MY_ORDER);
                break;
            case R.id.rl_my_id_card:
                checkLoginAndGo(UploadIDcardActivity.class, LoginActivity.class, Constants.LOGIN_MY_ID_CARD);
                break;
            // Same target as the avatar, but tagged with a different login type for the login
            // screen.
            case R.id.tv_name:
                checkLoginAndGo(MyInformationActivity.class, LoginActivity.class, Constants.LOGIN_MY);
                break;
            case R.id.rl_center :
            case R.id.tv_advice_phone :
                // Dials whatever number Constants.HOTLINE holds at click time, which may be the
                // hotline fetched by loadHotline.
                callPhone(Constants.HOTLINE);
                break;

            case R.id.rl_my_collection:
                checkLoginAndGo(MyCollectionActivity.class, LoginActivity.class, Constants.LOGIN_MY_COLLECTION);
                break;

            // Both the back arrow and its surrounding row close the screen with the base class
            // exit animation.
            case R.id.iv_back:
            case R.id.rl_back:
                finishWithAnimation();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Share to QQ once the storage permission has been granted
        if(requestCode == 3001) {
            if (!PermissionUtils.showToastIfDenied(activity, grantResults, "分享qq需使用本地读写权限")) {
                ShareUtils.shareDefaultWeb(activity, SHARE_MEDIA.QQ, this);
            }
        }
    }

    /**
     * Can be called before initViews, so the view check prevents touching unbound fields; once
     * bound, both labels show the current hotline.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (tvAdvicePhone != null) {
            tvLeft.setText(Constants.HOTLINE);
            tvAdvicePhone.setText(Constants.HOTLINE);
        }
    }

    /**
     * Refreshes both hotline labels whenever the visibility hint is read, then reports the base
     * class value unchanged; unlike the setter, it relies on the views already being bound.
     */
    @Override
    public boolean getUserVisibleHint() {
        tvLeft.setText(Constants.HOTLINE);
        tvAdvicePhone.setText(Constants.HOTLINE);
        return super.getUserVisibleHint();
    }

    /**
     * Fetches "hotline" from remote config. Only a response whose code is 200 and whose data.value
     * is non-empty replaces the number; anything else keeps the previous Constants.HOTLINE.
     */
    private void loadHotline() {
        ApiRequests.getAppConfig(getActivity(), "hotline", new com.lzy.okgo.callback.StringCallback(){
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String result = response.body();
                try {
                    log(" getHotline = " + result);
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("code");
                    if (code != 200) {
                        return;
                    }
                    JSONObject data = object.optJSONObject("data");
                    String value = data.optString("value");
                    if (!TextUtils.isEmpty(value)) {
                        // This writes the shared static, so later dial taps and other readers of
                        // Constants.HOTLINE see the new number. tvAdvicePhone is updated only
                        // on the visibility-hint paths.
                        Constants.HOTLINE = value;
                        tvLeft.setText(Constants.HOTLINE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * App.USER being non-null counts as signed in. Signed in, the target opens through
     * openActivity; otherwise loginClass starts with loginType under the "login_type" extra and a
     * right-to-left slide. A null target with a session does nothing.
     */
    private void checkLoginAndGo(Class targetClass, Class loginClass, String loginType) {
        if (App.USER != null) {
            if (targetClass != null) {
                openActivity(targetClass);
            }
        } else {
            Intent intent = new Intent(activity, loginClass);
            intent.putExtra("login_type", loginType);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still presses call, so
     * no call permission is involved.
     */
    public void callPhone(String phoneNum) {
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(phoneIntent);
    }

    /**
     * Runs on every return to the tab, so the header always reflects the current App.USER,
     * including changes made on screens opened from here.
     */
    @Override
    public void onResume() {
        super.onResume();
        UserBeanNew user = App.USER;

        if (user != null) {
            // Both branches load through the same circular avatar transform with the default
            // avatar as placeholder; the signed-out branch loads that default image itself.
            tvCredit.setText("可用积分：" + user.getPoint());
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.mipmap.img_avatar)
                    .transform(new AvatarTransform(activity));
            Glide.with(this)
                    .load(user.getFace())
                    .apply(options)
                    .into(ivAvatar);
            tvName.setText(user.getTitle());
            showLevelIcon(user);
            // INVISIBLE rather than GONE keeps the time row's space in the signed-in layout, while
            // the signed-out branch collapses it.
            tvTime.setVisibility(View.INVISIBLE);
            if (handler == null) {
                handler = new Handler();
            }
            // Narrow the name view when the title is too long to fit
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tvName.getText().length() * DensityUtil.dpToPx(activity, 22) > DensityUtil.dpToPx(activity, 154)) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tvName.getLayoutParams();
                        params.width = DensityUtil.dpToPx(activity, 147);
                        params.leftMargin = DensityUtil.dpToPx(activity, 20);
                        tvName.setLayoutParams(params);
                    } else {
                        // A fresh params object replaces the old one, so a fixed width from an
                        // earlier longer name does not linger, though any layout rules in the old
                        // params are dropped too.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.leftMargin = DensityUtil.dpToPx(activity, 20);
                        tvName.setLayoutParams(params);
                    }
                }
            }, 100);
        } else {
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.mipmap.img_avatar)
                    .transform(new AvatarTransform(activity));
            Glide.with(this)
                    .load(R.mipmap.img_avatar)
                    .apply(options)
                    .into(ivAvatar);
            tvName.setText("登录");
            tvTime.setVisibility(View.GONE);
            ivLevel.setVisibility(View.GONE);
            tvCredit.setText("可用积分：" + 0);
        }
    }

    /**
     * Hides the hat and picks the level icon from the user's type: 1 to 7 each map to a separate
     * image, and any other value falls back to the type 1 image.
     */
    private void showLevelIcon(UserBeanNew user) {
        ivHat.setVisibility(View.GONE);
        ivLevel.setVisibility(View.VISIBLE);
        // The placeholder shows while Glide loads the chosen icon.
        com.bumptech.glide.request.RequestOptions options =  new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.img_place_holder);
        switch (user.getType()) {
            case 1:
                Glide.with(this)
                        .load(R.mipmap.img_putong)
                        .apply(options)
                        .into(ivLevel);
                break;
            case 2:
                Glide.with(this)
                        .load(R.mipmap.img_baiyin)
                        .apply(options)
                        .into(ivLevel);
                break;
            case 3:
                Glide.with(this)
                        .load(R.mipmap.img_huangjin)
                        .apply(options)
                        .into(ivLevel);
                break;
            case 4:
                Glide.with(this)
                        .load(R.mipmap.img_zhuanshi)
                        .apply(options)
                        .into(ivLevel);
                break;
            case 5:
                Glide.with(this)
                        .load(R.mipmap.img_huangguan)
                        .apply(options)
                        .into(ivLevel);
                break;
            case 6:
                Glide.with(this)
                        .load(R.mipmap.img_assitant)
                        .apply(options)
                        .into(ivLevel);
                break;
            case 7:
                Glide.with(this)
                        .load(R.mipmap.img_anchor)
                        .apply(options)
                        .into(ivLevel);
                break;
            default:
                Glide.with(this)
                        .load(R.mipmap.img_putong)
                        .apply(options)
                        .into(ivLevel);
                break;
        }
    }



    /**
     * Dropping all queued messages stops the delayed name-width runnable from touching views after
     * the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Share start and cancel are only logged; neither changes the screen.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {
        Logger.error(tag, "UMShareListener onStart");
    }

    /**
     * Points for sharing are requested only when a user is signed in at the moment the share
     * completes; signed-out shares earn nothing.
     */
    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Logger.error(tag, "UMShareListener onResult");
        if (App.USER != null) {
            requestAddBonus(activity, "recommend");
        }
    }

    /**
     * Any share failure shows a short toast and nothing else; no points are requested.
     */
    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Logger.error(tag, "UMShareListener onCancel");
    }


}
