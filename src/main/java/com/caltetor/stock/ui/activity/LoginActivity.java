/*
 * Signs a user in with a phone number and password, then opens the screen that the caller's login
 * type asks for. The base-class hooks read the intent extras, bind the views, prefill stored
 * credentials and attach click listeners. initVariables must run before initView, because
 * initView's view lookups need the layout that initVariables sets. A login tap runs attemptLogin,
 * which checks the input, encrypts the parameters and sends the request. A success is handed on
 * under the id "loginNew" to onDataReceived, which stores the user, sends broadcasts and events,
 * and navigates by loginType. loginType is read by the back button and by the success step, and it
 * also decides whether startActivity adds a reorder flag.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.UserBeanNew;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.function.event.LoginEvent;
import com.caltetor.stock.function.huanxing.HuanxingChatUtil;
import com.stock.util.DensityUtil;
import com.stock.util.RsaUtils;
import com.stock.util.StatusBarUtil;
import com.stock.util.UserUtils;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;

/**
 * One screen serves many entry points, and the string in loginType is the only thing that tells
 * them apart, both when the user backs out and after a successful login.
 */
public class LoginActivity extends BaseActivity {

    private TextView forgetPasswordText;
    private ImageView forgetPasswordIcon;
    private TextView loginButton;
    private TextView registerText;
    private RelativeLayout remindLayout;
    private EditText phoneInput;
    /**
     * Refreshed from the input on each login tap, so onDataReceived saves the same trimmed number
     * that was sent, not the text as it is at response time.
     */
    private String phone = "";
    private EditText passwordInput;
    /**
     * Holds the trimmed password from the last login tap, and onDataReceived persists it only when
     * the remember box is checked.
     */
    private String password = "";
    private ImageView remindIcon;
    private TextView remindText;
    private CheckBox rememberCheckBox;
    private Handler handler = new Handler();
    /**
     * Taken from the "login_type" extra and set to LOGIN_NORMAL when that extra is absent. Every
     * branch compares it with equals, so those comparisons rely on this default being applied.
     */
    private String loginType;
    private String webUrl;//InformationActivity的url
    /**
     * Passed unchanged to MainActivity under the same "bundle_restart" key, but only on the
     * LOGIN_NORMAL path. It may be null if the caller gave none.
     */
    private Bundle restartBundle;

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initVariables() {
        // The extras are read before the layout is set. Without an intent, loginType, webUrl and
        // restartBundle all keep their default values.
        Intent intent = getIntent();
        if(intent != null){
            loginType = intent.getStringExtra("login_type");
            if(loginType == null){
                loginType = Constants.LOGIN_NORMAL;
            }
            webUrl = intent.getStringExtra("url");
            restartBundle = intent.getBundleExtra("bundle_restart");
        }
        // The layout is set here so that the findViewById calls in initView find their views.
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // tvRight, ivLeft and leftLayout are inherited rather than declared here. tvRight is
        // recoloured only after this toolbar setup, and initLogic later attaches listeners to all
        // three.
        setupToolbar1WithRightText(-1, R.mipmap.img_arrow_left_grey,
                -1, "登录",
                Color.BLACK, DensityUtil.dip2px(this, 10.0F), -1, "",Color.LTGRAY);
        tvRight.setTextColor(0xFF1FACF1);
        forgetPasswordText = (TextView) findViewById(R.id.tv_forget_password_login);
        forgetPasswordIcon = (ImageView) findViewById(R.id.iv_forget_password_login);
        phoneInput = (EditText) findViewById(R.id.et_phone_login);
        passwordInput = (EditText) findViewById(R.id.et_password_login);
        loginButton = (TextView) findViewById(R.id.btn_login_login);
        registerText = (TextView) findViewById(R.id.tv_register);
        remindLayout = (RelativeLayout) findViewById(R.id.rl_remind);
        remindIcon = (ImageView) findViewById(R.id.iv);
        remindText = (TextView)findViewById(R.id.tv_remind);
        rememberCheckBox = (CheckBox)findViewById(R.id.cb_remember);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBar(this , 0);
        // Both keys are written by onDataReceived. The password key holds an empty string when the
        // remember box was unchecked at the last login, so the password field then stays blank.
        phone = App.spUtils.getString("username", "");
        password = App.spUtils.getString("password", "");
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
        }
        if (!TextUtils.isEmpty(password)) {
            passwordInput.setText(password);
        }
    }

    @Override
    protected void initLogic() {
        tvRight.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        forgetPasswordIcon.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                // Most login types simply close this screen. LOGIN_TOKEN_INVALID opens
                // MainActivity and then closes it. LOGIN_MODIFY_PASSWORD and LOGIN_BUY_REPORT
                // start a screen without calling finish, so the login screen stays in the back
                // stack under it. Any type not listed here, including LOGIN_NORMAL, reaches the
                // final else and finishes.
                if(loginType.equals(Constants.LOGIN_TOKEN_INVALID)){
                    startActivityWithAnim(MainActivity.class);
                    finish();
                } else if(loginType.equals(Constants.LOGIN_MY)){
                    finish();
                } else if (loginType.equals(Constants.LOGIN_MODIFY_PASSWORD)) {
                    Toast.makeText(this, "LoginActivity", Toast.LENGTH_SHORT).show();
                    startActivityWithAnim(AccountSettingActivity.class);
                } else if (loginType.equals(Constants.LOGIN_ECONTRACT)) {
                    finish();
                } else if (loginType.equals(Constants.LOGIN_BONUS_EXCHANGE)) {
                    finish();
                } else if(loginType.equals(Constants.LOGIN_MY_MEMBER)) {
                    finish();
                } else if(loginType.equals(Constants.LOGIN_BONUS_ACCOUNT)){
                    finish();
                } else if(loginType.equals(Constants.LOGIN_MY_ACCOUNT)){
                    finish();
                } else if (loginType.equals(Constants.LOGIN_MY_PRODUCT)){
                    finish();
                }  else if (loginType.equals(Constants.LOGIN_ADVICE_FEEDBACK)) {
                    finish();
                } else if(loginType.equals(Constants.LOGIN_MY_G_RECORD)){
                    finish();
                } else if (loginType.equals(Constants.LOGIN_MY_INFORMATION)) {
                    finish();
                } else if (loginType.equals(Constants.LOGIN_GOODS_DETAIL)) {
                    finish();
                } else if (loginType.equals(Constants.LOGIN_WRIST_BAND)) {
                    finish();
                } else if (loginType.equals(Constants.LOGIN_BUY_REPORT_OR_CLASS)) {
                    finish();
                } else if (loginType.equals(Constants.LOGIN_LOGOUT)) {
                    finish();
                } else if (loginType.equals(Constants.LOGIN_MY_ORDER)) {
                    finish();
                } else if (loginType.equals(Constants.LOGIN_CUSTOM_SERVICE)) {
                    finish();
                } else if (loginType.equals(Constants.LOGIN_BUY_REPORT)) {
                    startActivityWithAnim(CenterReportActivity.class);
                } else if (loginType.equals(Constants.LOGIN_MY_BILL)) {
                    finish();
                } else if (loginType.equals(Constants.LOGIN_MY_COLLECTION)) {
                    finish();
                } else if (loginType.equals(Constants.LOGIN_IS_COLLECTED)) {
                    finish();
                } else if (loginType.equals(Constants.LOGIN_SUPERME_PLAY)) {
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.tv_register:
                startActivityWithAnim(RegisterActivity.class);
                break;
            case R.id.btn_login_login:
                // Both values are trimmed and kept in the fields before validation, because the
                // success handler reads the fields rather than the inputs.
                phone = phoneInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                attemptLogin(phone, password);
                break;
            case R.id.iv_forget_password_login:
            case R.id.tv_forget_password_login:
                // Passes the current phone text, even if it is empty or invalid, so the
                // forgotten-password screen can start with it filled in.
                startActivityWithData(ForgetPasswordActivity.class,phoneInput.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    /**
     * login user with phone and password
     */
    public void attemptLogin(String phone, String password) {
        // Requires exactly 11 characters starting with "1". For example, "10000000000" passes,
        // while "1000000000" (ten digits) or "20000000000" are rejected. Only the first character
        // is checked, so other characters are not tested for being digits.
        if (!(phone.startsWith("1") && phone.length() == 11)) {
            Toast.makeText(this, "请您输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The username is saved before the request is sent, so it is kept even if the login then
        // fails.
        App.spUtils.put("username",phone);
        // The push registration id is fetched only while App.PUSH_REGID is empty. Once cached,
        // later logins reuse it without asking JPush again.
        if (TextUtils.isEmpty(App.PUSH_REGID)) {
            String regId = JPushInterface.getRegistrationID(this);
            Log.e(tag,"--onConnected--" + regId + ",loginTime:"+System.currentTimeMillis());
            App.PUSH_REGID = regId;
        }
        // The whole parameter string, with phone, password and registration id, is encrypted as
        // one value before it is handed to signInUser.
        String params = UserUtils.buildLoginParams(phone, password, App.PUSH_REGID);
        params = RsaUtils.encrypt(params);
        LoadingDialog.showLoading(this, "登录中，请稍候...");
        ApiRequests.signInUser(this, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The id "loginNew" must match the case label in onDataReceived, since
                // handleResponse passes that id on to it.
                handleResponse("loginNew", response, "登录失败，请稍后重试");
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // On a network error the toast shows the exception text appended to the message.
                showToast("登录失败，请稍后再试:" + response.getException());
            }
        });
    }

    @Override
    protected void onDataReceived(String requestId, String result) {
        switch (requestId) {
            case "loginNew":
                // App.USER is set before any broadcast or event is sent, so receivers that read
                // the global user see the new account.
                UserBeanNew ubn = new Gson().fromJson(result, UserBeanNew.class);
                App.USER = ubn;
                Intent sendIntent = new Intent();
                sendIntent.setAction(Constants.ACTION_LOGIN);
                sendBroadcast(sendIntent);

                //发送广播，更新未读消息个数
                Intent intentUpdateUnreadMessageCount = new Intent();
                intentUpdateUnreadMessageCount.setAction("action_update_unread_message_count");
                intentUpdateUnreadMessageCount.putExtra("unread_message_count", -2);
                sendBroadcast(intentUpdateUnreadMessageCount);
                // The event is posted as sticky, so EventBus also delivers it to subscribers that
                // register after this screen has finished.
                EventBus.getDefault().postSticky(new LoginEvent(true));
                App.spUtils.put("username",phone);
                // When unchecked, the stored password is overwritten with an empty string, which
                // initEvent treats as nothing to prefill.
                if (rememberCheckBox.isChecked()) {
                    App.spUtils.put("password",password);
                } else {
                    App.spUtils.put("password","");
                }
                // The chat login needs App.USER to be set already, so it must stay after the
                // assignment above. The user is then saved through UserUtils.
                HuanxingChatUtil.loginHuanxing(this, App.USER.getId());
                UserUtils.saveUser(this, ubn);
                // Picks the next screen from loginType. A type that matches no branch starts
                // nothing and only reaches the refresh broadcast and finish at the end.
                if(loginType.equals(Constants.LOGIN_NORMAL)){
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("bundle_restart", restartBundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else if(loginType.equals(Constants.LOGIN_FOR_INFO)){
                    Intent intent = new Intent(this, InformationActivity.class);
                    // webUrl comes from the "url" extra read in initVariables and may be null if
                    // the caller gave none.
                    intent.putExtra("url", webUrl);
                    startActivity(intent);
                } else if(loginType.equals(Constants.LOGIN_FOR_MESSAGE)){
                    startActivityWithAnim(MyMessageActivity.class);
                } else if(loginType.equals(Constants.LOGIN_FOR_SLIDE)){
                    startActivityWithAnim(MainActivity.class);
                } else if(loginType.equals(Constants.LOGIN_TOKEN_INVALID)){
                    startActivityWithAnim(MainActivity.class);
                } else if(loginType.equals(Constants.LOGIN_MY)){
                    startActivityWithAnim(MainActivity.class);
                } else if (loginType.equals(Constants.LOGIN_MODIFY_PASSWORD)) {
                    Intent intent = new Intent(this, SetPasswordActivity.class);
                    // Passes the phone number from the server's user object, not the typed one,
                    // together with the fixed type value "3".
                    intent.putExtra("phone", App.USER.getPhone());
                    intent.putExtra("type_set_password", "3");
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else if (loginType.equals(Constants.LOGIN_ECONTRACT)) {
                    startActivityWithAnim(SignContractActivity5.class);
                } else if (loginType.equals(Constants.LOGIN_BONUS_EXCHANGE)) {
                    startActivityWithAnim(BonusExchangeActivity.class);
                } else if(loginType.equals(Constants.LOGIN_MY_MEMBER)){
                    startActivityWithAnim(MyMemberActivity.class);
                } else if(loginType.equals(Constants.LOGIN_BONUS_ACCOUNT)){
                    startActivityWithAnim(BonusAccountActivity.class);
                } else if(loginType.equals(Constants.LOGIN_MY_PRODUCT)){
                    startActivityWithAnim(MyProductActivity.class);
                }
                else if (loginType.equals(Constants.LOGIN_ADVICE_FEEDBACK)) {
                    startActivityWithAnim(AdviceFeedbackActivity.class);
                } else if (loginType.equals(Constants.LOGIN_MY_INFORMATION)) {
                    startActivityWithAnim(MyInformationActivity.class);
                } else if (loginType.equals(Constants.LOGIN_LOGOUT)) {
                    startActivityWithAnim(AccountSettingActivity.class);
                } else if (loginType.equals(Constants.LOGIN_MY_ORDER)) {
                    startActivityWithAnim(MyOrderActivity.class);
                } else if (loginType.equals(Constants.LOGIN_MY_ID_CARD)) {
                    startActivityWithAnim(UploadIDcardActivity.class);
                }else if (loginType.equals(Constants.LOGIN_GOODS_DETAIL)) {
                    startActivityWithAnim(GoodsDetailActivity.class);
                }else if (loginType.equals(Constants.LOGIN_MY_G_RECORD)) {
                    startActivityWithAnim(ConsumingRecordActivity.class);
                }else if(loginType.equals(Constants.LOGIN_MY_ACCOUNT)){
                    startActivityWithAnim(MyAccountActivity.class);
                }else if(loginType.equals(Constants.LOGIN_BUY_REPORT)){
                    // No screen is opened here; this branch only sets the result code 39026, and
                    // the finish call below then closes this screen.
                    setResult(39026);
                } else if (loginType.equals(Constants.LOGIN_BUY_REPORT_OR_CLASS)) {
                    startActivityWithAnim(OrderActivity.class);
                } else if (loginType.equals(Constants.LOGIN_WRIST_BAND)) {
                    startActivityWithAnim(WristBandActivity.class);
                } else if (loginType.equals(Constants.LOGIN_CUSTOM_SERVICE)) {
                    // A null or empty hxmail sends the user to a help page in InformationActivity,
                    // tagged with this screen's tag as source. Any other value opens the
                    // chat-based CustomerServiceActivity.
                    if (App.USER.getHxmail() == null || (App.USER.getHxmail()!= null && App.USER.getHxmail().equals(""))){
                        Intent intent = new Intent(this, InformationActivity.class);
                        intent.putExtra("url", "https://service.example/index/about/customFaq");
                        intent.putExtra("source", tag);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }else {
                        startActivityWithAnim(CustomerServiceActivity.class);
                    }
                }else if (loginType.equals(Constants.LOGIN_MY_BILL)) {
                    startActivityWithAnim(MyBillListActivity.class);
                }else if (loginType.equals(Constants.LOGIN_MY_COLLECTION)) {
                    startActivityWithAnim(MyCollectionActivity.class);
                }else if (loginType.equals(Constants.LOGIN_SUPERME_PLAY)) {
                    startActivityWithAnim(SupermePlayActivity.class);
                }else if (loginType.equals(Constants.LOGIN_IS_COLLECTED)) {
                    // Unlike the LOGIN_FOR_INFO branch, no "url" extra is set here; only the
                    // source string is passed.
                    Intent intent = new Intent(this, InformationActivity.class);
                    intent.putExtra("source", "InfoStreamAdapter4");
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                // Every successful login, whichever branch ran, ends by broadcasting a product
                // refresh and closing this screen.
                sendLoginBroadcast();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * These login types are opened by a screen for an action on its own item (exchange goods,
     * favourite an article, buy a course or an order). The screen that the login then starts is that
     * screen, brought back to the front with its own intent and item, not a new empty copy.
     */
    @Override
    public void startActivity(Intent intent) {
        // A null loginType does not throw here, because List.contains simply finds no match. The
        // flag is added to every Intent passed to startActivity from this screen while loginType
        // is one of these four values.
        if (Arrays.asList(Constants.LOGIN_GOODS_DETAIL, Constants.LOGIN_IS_COLLECTED,
                Constants.LOGIN_SUPERME_PLAY, Constants.LOGIN_BUY_REPORT_OR_CLASS).contains(loginType)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        super.startActivity(intent);
    }

    //登录后发送刷新广播
    public void sendLoginBroadcast(){
        // The broadcast carries no extras; only the action tells receivers to refresh.
        Intent intent = new Intent();
        intent.setAction(Constants.ACTION_REFRESH_PRODUCT_FRAGMENT);
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler = null;
    }
}
