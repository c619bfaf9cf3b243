/*
 * Activity for the user's account page: a header with avatar and name, an eight-entry function
 * list, a hotline label and four share targets. Login state lives in the global App.USER.
 * initEvent, onRestart and onActivityResult repaint the header from it when a user is set, and
 * logout clears it and resets the header to the guest state. The activity is the single listener
 * for view clicks, list item clicks and share callbacks. initView must run before initEvent and
 * initLogic, because both use the views it looks up.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.FunctionBean;
import com.caltetor.stock.bean.UserBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.function.jpush.PushManager;
import com.caltetor.stock.function.share.ShareUtils;
import com.caltetor.stock.ui.adapter.FunctionAdapter;
import com.caltetor.stock.ui.loader.AvatarTransform;
import com.stock.util.DensityUtil;
import com.stock.util.Logger;
import com.stock.util.StatusBarUtil;
import com.caltetor.stock.widget.CustomListView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@Deprecated
public class MyActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, UMShareListener {
    private ImageView avatarView;
    private TextView usernameView;
    private Button logoutButton;
    private CustomListView listView;
    private FunctionAdapter adapter;
    /**
     * Backing list handed to the adapter; it is filled in initEvent, and the order of its entries
     * is what onItemClick's positions refer to.
     */
    private List<FunctionBean> functions = new ArrayList<>();
    private TextView contactView;

    /**
     * Request code that onActivityResult matches to recognise the return from the login screen
     * started by the toolbar's right text.
     */
    private static final int REQUEST_CODE_LOGIN = 24;
    private UserBean.User user;

    // 微信
    private LinearLayout wechatLayout;
    // 微博
    private LinearLayout weiboLayout;
    // 朋友圈
    private LinearLayout circleLayout;
    // QQ
    private LinearLayout qqLayout;
    private boolean autoLoad = true;
    private String cachePath = Environment.getExternalStorageDirectory() + "/stockapp/cache.mp3";

    @Override
    protected void initVariables() {
        StatusBarUtil.setColorWithAlpha(this, ContextCompat.getColor(this, R.color.colorE34C48), 0);
        setContentView(R.layout.activity_my);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Toolbar with a left back arrow and a right text "登录" (login), which becomes tvRight; the
        // header code hides it once a user is present and shows it again on logout.
        setupToolbar1WithRightText(0xffE34C48, R.mipmap.img_arrow_left, Color.WHITE, "",
                Color.BLACK, DensityUtil.dp2px(this, 10), Color.WHITE, "登录", 0xffE34C48);
        avatarView = (ImageView) findViewById(R.id.iv_avatar_my);
        usernameView = (TextView) findViewById(R.id.tv_username_my);
        logoutButton = (Button) findViewById(R.id.btn_logout_my);
        wechatLayout = (LinearLayout) findViewById(R.id.ll_wechat_my);
        weiboLayout = (LinearLayout) findViewById(R.id.ll_weibo_my);
        circleLayout = (LinearLayout) findViewById(R.id.ll_circle_of_friend_my);
        qqLayout = (LinearLayout) findViewById(R.id.ll_qq_my);
        listView = (CustomListView) findViewById(R.id.lv_function_my);
        // The adapter gets the functions list while it is still empty; the entries are added later
        // in initEvent.
        adapter = new FunctionAdapter(this, functions, R.layout.adapter_function);
        listView.setAdapter(adapter);
        contactView = (TextView) findViewById(R.id.tv_contact_my);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        contactView.setText(Constants.HOTLINE);
        // Entry order fixes list positions 0 to 7, which onItemClick handles by index, so
        // inserting or reordering entries here means updating that method too.
        functions.add(new FunctionBean(R.mipmap.img_my_inform, "我的资料"));
        functions.add(new FunctionBean(R.mipmap.img_my_product, "我的产品"));
        functions.add(new FunctionBean(R.mipmap.img_msg, "我的消息"));
        functions.add(new FunctionBean(R.mipmap.img_blue_lock, "修改密码"));
        functions.add(new FunctionBean(R.mipmap.img_about_app, "关于软件"));
        functions.add(new FunctionBean(R.mipmap.img_about_us, "关于我们"));
        functions.add(new FunctionBean(R.mipmap.img_telephone, "联系我们"));
        functions.add(new FunctionBean(R.mipmap.img_sign_contract, "电子签约"));

        // Shows a placeholder while the avatar loads and passes the loaded image through
        // AvatarTransform.
        RequestOptions options = new RequestOptions().
                placeholder(R.mipmap.img_place_holder).transform(new AvatarTransform(this));

        // Without a logged-in user the header keeps its layout defaults and the login text stays
        // visible.
        if (App.USER != null) {
            // A null or empty face URL falls back to the bundled default avatar resource.
            if (App.USER.getFace() != null && !App.USER.getFace().equals(""))
                Glide.with(this).load(App.USER.getFace())
                        .apply(options).into(avatarView);
            else
                Glide.with(this).load(R.mipmap.img_avatar)
                        .apply(options).into(avatarView);

            usernameView.setText(App.USER.getTitle());
            // Logged in: hide the login text and show the logout button.
            tvRight.setVisibility(View.GONE);
            logoutButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRestart() {
        // Repeats the header refresh whenever the activity comes back from being stopped, so a
        // login or profile change made in another screen shows up here; this variant uses the
        // default avatar as its placeholder.
        super.onRestart();

        RequestOptions options = new RequestOptions().
                placeholder(R.mipmap.img_avatar).transform(new AvatarTransform(this));

        if (App.USER != null) {
            if (App.USER.getFace() != null && !App.USER.getFace().equals(""))
                Glide.with(this).load(App.USER.getFace())
                        .apply(options).into(avatarView);
            else
                Glide.with(this).load(R.mipmap.img_avatar)
                        .apply(options).into(avatarView);

            usernameView.setText(App.USER.getTitle());
            tvRight.setVisibility(View.GONE);
            logoutButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initLogic() {
        // Every listener is this activity; onClick dispatches by view id.
        listView.setOnItemClickListener(this);
        contactView.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_contact_my:
                callPhone(Constants.HOTLINE);
                break;
            case R.id.iv_avatar_my:
                // Guests go to the login screen, logged-in users to their profile.
                if (App.USER == null)
                    startActivityWithAnim(LoginActivity.class);
                else
                    startActivityWithAnim(MyInformationActivity.class);
                break;
            case R.id.btn_logout_my:
                // 设置推送别名和标签

                Set<String> tags = new HashSet<>();
                // Logout re-registers the push alias "alias" with the single tag "visitor"; the
                // callback only logs the returned tags when responseCode is 0, and any other code
                // is ignored.
                tags.add("visitor");
                PushManager.setAliasAndTags(this, "alias", tags, new TagAliasCallback() {
                    @Override
                    public void gotResult(int responseCode, String s, Set set) {
                        if (responseCode == 0) {
                            logDebug("----MyActivity---tag success------");
                            Iterator iterator = set.iterator();
                            while (iterator.hasNext()) {
                                Object str = iterator.next();
                                logDebug("str = " + str);
                            }
                        }
                    }
                });
                // Drops the stored username and password from App.spUtils, then clears App.USER,
                // which every later check in this activity treats as guest.
                App.spUtils.remove("username");
                App.spUtils.remove("password");
                App.USER = null;
                Glide.with(this).load(R.mipmap.img_avatar).into(avatarView);
                // Resets the header to its guest title.
                usernameView.setText("牛股掘金游客");
                tvRight.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the button's space in the layout, so the rows around it do not
                // shift.
                logoutButton.setVisibility(View.INVISIBLE);
                Toast.makeText(this, "您已退出登录", Toast.LENGTH_SHORT).show();

                // Broadcasts ACTION_LOGOUT so that any receiver registered for it can react to the
                // logout.
                Intent i = new Intent();
                i.setAction(Constants.ACTION_LOGOUT);
                sendBroadcast(i);
                break;
            // Starts the login screen for a result with type LOGIN_NORMAL; the reply comes back
            // through onActivityResult under REQUEST_CODE_LOGIN.
            case R.id.tv_right_1:
                Intent intentLogin = new Intent(this, LoginActivity.class);
                intentLogin.putExtra("login_type", Constants.LOGIN_NORMAL);
                startActivityForResult(intentLogin, REQUEST_CODE_LOGIN);
                break;
            // The back arrow and its surrounding layout both close the page.
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finish();
                break;
            // Each share entry passes this activity as the UMShareListener, so the share's outcome
            // arrives in onStart, onResult, onError or onCancel below.
            case R.id.ll_wechat_my:
                ShareUtils.shareDefaultWeb(this, SHARE_MEDIA.WEIXIN, this);
                break;
            case R.id.ll_weibo_my:
                ShareUtils.shareDefaultWeb(this, SHARE_MEDIA.SINA, this);
                break;
            case R.id.ll_circle_of_friend_my:
                ShareUtils.shareDefaultWeb(this, SHARE_MEDIA.WEIXIN_CIRCLE, this);
                break;
            case R.id.ll_qq_my:
                ShareUtils.shareDefaultWeb(this, SHARE_MEDIA.QQ, this);
                break;
        }
    }

    // 打开拨号界面
    @Override
    public void callPhone(String number) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call.
        // FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
        Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions follow the entry order set in initEvent. Positions 4, 5 and 6 open without a
        // login check; the others send guests to the login screen first.
        if (position == 0) {
            // 我的资料
            if (App.USER == null) {
                startActivityWithAnim(LoginActivity.class);
                return;
            } else
                startActivityWithAnim(MyInformationActivity.class);
        } else if (position == 1) {
            // 我的产品
            if (App.USER == null) {
                startActivityWithAnim(LoginActivity.class);
            } else {
                startActivityWithAnim(MyProductActivity.class);
            }
        } else if (position == 2) {
            // 我的消息
            if (App.USER == null) {
                startActivityWithAnim(LoginActivity.class);
            } else
                startActivityWithAnim(MyMessageActivity.class);
        } else if (position == 3) {
            // 修改密码
            if (App.USER == null) {
                startActivityWithAnim(LoginActivity.class);
            } else
                startActivityWithAnim(ModifyPasswordActivity.class);
        } else if (position == 4) {
            // 关于软件
            startActivityWithAnim(AboutAppActivity.class);
        } else if (position == 5) {
            // 关于我们
            startActivityWithAnim(AboutUsActivity.class);
        } else if (position == 6) {
            // 联系我们
            startActivityWithAnim(ContactUsActivity.class);
        } else if (position == 7) {
            // 电子签约
            if (App.USER == null) {
                startActivityWithAnim(LoginActivity.class);
            } else
                startActivityWithAnim(SignContractActivity5.class);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the login request, and only when it returns RESULT_OK with non-null data.
        // The header is drawn from App.USER rather than from the returned extra, so it changes
        // only if App.USER is set by the time the result arrives.
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    user = (UserBean.User) data.getSerializableExtra("user");
                    if (App.USER != null) {
                        String face = App.USER.getFace();
                        if (face != null && !face.equals("")) {
                            RequestOptions options = new RequestOptions().transform(new AvatarTransform(this));
                            Glide.with(this).load(face).apply(options).into(avatarView);
                        } else {
                            RequestOptions options = new RequestOptions().transform(new AvatarTransform(this));

                            Glide.with(this).load(R.mipmap.img_avatar).apply(options).into(avatarView);
                        }
                        String title = App.USER.getTitle();
                        // A null title leaves the name text as it was.
                        if (title != null)
                            usernameView.setText(title);
                        tvRight.setVisibility(View.GONE);
                        logoutButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * The share callbacks log at error level; only onError also shows the user a toast.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {
        Logger.error(tag, "UMShareListener onStart");
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Logger.error(tag, "UMShareListener onResult");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Logger.error(tag, "UMShareListener onError");
        Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Logger.error(tag, "UMShareListener onCancel");
    }


}
