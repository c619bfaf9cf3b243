/*
 * First step of a password change: the user proves control of the logged-in phone number by SMS
 * before moving on to SetPasswordActivity. The phone comes from App.USER, is shown read-only and
 * is what both requests send; the code typed in codeEdit is tracked in verifyCode. Tapping send
 * calls sendVerifyCode, which starts a 60-second countdown on countdownHandler and requests an SMS
 * of type "3"; isCounting blocks a second request until the countdown ends. Submitting checks the
 * code under the same type and, on a 200 reply, passes phone, code and type to SetPasswordActivity
 * and closes this screen.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ModifyPasswordActivity
 * @Description: 修改密码 第一步：验证手机号
 */
public class ModifyPasswordActivity extends BaseActivity {

    //"发送验证码"倒计时
    private int countdownTotal = 60;                       //倒计时总计60秒
    /**
     * Seconds left; decremented once per handler message and reset to countdownTotal when it
     * reaches 0.
     */
    private int countdown = countdownTotal;                //剩余秒数
    /**
     * Identifies countdown messages in the handler; messages with any other what value are
     * ignored.
     */
    private static final int MSG_COUNTDOWN = 26;           //发送的msg
    private static final int COUNTDOWN_DELAY = 1000;       //倒计时1秒钟
    /**
     * Set when sending starts and cleared when the countdown ends; onClick checks it so a new SMS
     * cannot be requested mid-countdown.
     */
    private boolean isCounting = false;                    //判断是否正在倒计时的标志
    private TextView sendCodeView;

    private EditText phoneEdit;
    private EditText codeEdit;
    private Button submitButton;
    /**
     * Trimmed code text kept current by the watcher; null until the user types, which
     * verifyCodeAndNext rejects.
     */
    private String verifyCode;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_modify_password);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1(-1, R.mipmap.img_arrow_left_grey, -1, "修改密码",
                Color.BLACK, DensityUtil.dp2px(ModifyPasswordActivity.this, 10),
                -1, Color.LTGRAY);

        phoneEdit = (EditText) findViewById(R.id.et_phone_modify_pwd);
        codeEdit = (EditText) findViewById(R.id.et_verification_code_modify_pwd);
        sendCodeView = (TextView) findViewById(R.id.tv_send_verification_code_modify_pwd);
        submitButton = (Button) findViewById(R.id.btn_modify_pwd);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // Prefilled only when App.USER has a phone; the requests read App.USER.getPhone()
        // directly, not this field's text.
        if (!TextUtils.isEmpty(App.USER.getPhone())) {
            phoneEdit.setText(App.USER.getPhone());
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initLogic() {
        submitButton.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        // The phone box is display-only, so the number cannot be changed on this screen.
        phoneEdit.setFocusable(false);//该输入框无法获取焦点
        phoneEdit.setClickable(false);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                verifyCode = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_modify_pwd:
                // Sends the stored phone rather than phoneEdit's text, together with the trimmed
                // code.
                verifyCodeAndNext(App.USER.getPhone(), verifyCode);
                break;
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finish();
                break;
            case R.id.tv_send_verification_code_modify_pwd:
                if (!isCounting) {
                    // Type "3" is also what checkSmsCode and SetPasswordActivity receive, so the
                    // code is requested and checked under one type.
                    sendVerifyCode(App.USER.getPhone(), "3");
                }
                break;
        }
    }

    public void sendVerifyCode(String phone, String type) {
        // The phone must start with 1 and be exactly 11 characters: 13800000000 passes, while a
        // 10-digit number or one starting with 2 gets the toast and no request.
        if (phone != null && phone.startsWith("1") && phone.length() == 11) {
            //先开始倒计时
            countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, COUNTDOWN_DELAY);
            isCounting = true;
            ApiRequests.sendSmsCode(ModifyPasswordActivity.this, phone, type, new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String r_s = response.body();
                    logDebug("s == " + r_s);
                    try {
                        JSONObject jsonObject = new JSONObject(r_s);
                        int code = jsonObject.optInt("code");
                        if (code == 200) {
                            Toast.makeText(ModifyPasswordActivity.this, "验证码已发送，请注意查收！", Toast.LENGTH_SHORT).show();

                        } else if (code == 400) {
                            String error = jsonObject.optString("error", "");
                            Toast.makeText(ModifyPasswordActivity.this, error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // Parse errors are reported to Bugly as handled exceptions, with no toast
                        // for the user.
                        CrashReport.postCatchedException(e);
                       e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    Toast.makeText(ModifyPasswordActivity.this, "获取验证码失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(ModifyPasswordActivity.this, "请您输入正确的手机号！", Toast.LENGTH_SHORT).show();
        }
    }

    public void verifyCodeAndNext(String phone, String code) {
        if (phone != null && phone.startsWith("1") && phone.length() == 11) {
            // The trimmed code must be exactly 6 characters, e.g. "12345" or null is rejected
            // before any request is sent.
            if (code != null && code.length() == 6) {
                LoadingDialog.showLoading(this);
                ApiRequests.checkSmsCode(ModifyPasswordActivity.this, phone, "3", code, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Dismissed first so every branch below, including the parse error, leaves
                        // no dialog up.
                        LoadingDialog.dismissLoading(ModifyPasswordActivity.this);
                        String r_s = response.body();
                        logDebug("s == " + r_s);
                        try {
                            JSONObject jsonObject = new JSONObject(r_s);
                            int resultCode = jsonObject.optInt("code");
                            if (resultCode == 200) {
                                Toast.makeText(ModifyPasswordActivity.this, "验证成功，请设置新密码", Toast.LENGTH_SHORT).show();
                                // SetPasswordActivity gets the phone, the checked code and type 3;
                                // finishing here means back from that screen does not return to
                                // this one.
                                Intent intent = new Intent(ModifyPasswordActivity.this, SetPasswordActivity.class);
                                intent.putExtra("phone", phone);
                                intent.putExtra("identifyCode", code);
                                intent.putExtra("type_set_password", "3");
                                startActivity(intent);
                                finish();
                                // Applied after startActivity and finish to swap the default
                                // transition for a slide in from the right.
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            } else {
                                Toast.makeText(ModifyPasswordActivity.this, "请您输入正确的手机号和验证码！", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            CrashReport.postCatchedException(e);
                           e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Network errors only close the dialog, with no message to the user.
                        super.onError(response);
                        LoadingDialog.dismissLoading(ModifyPasswordActivity.this);
                    }
                });
            } else {
                Toast.makeText(ModifyPasswordActivity.this, "请您输入正确的验证码！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(ModifyPasswordActivity.this, "请您输入正确的手机号！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 倒计时的Handler
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_COUNTDOWN) {
                // Each message stands for one second: from 60 the label runs 59 down to 1, and the
                // reset happens on the 60th message.
                countdown--;
                if (countdown > 0) {
                    sendCodeView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    sendCodeView.setTextColor(getResources().getColor(R.color.colorD1141B));
                    sendCodeView.setText("重新发送 (" + countdown + ")");
                    // Reschedules itself, so one message stays pending for as long as the
                    // countdown runs.
                    countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, COUNTDOWN_DELAY);
                    // Removing the listener makes the view ignore taps during the countdown, on
                    // top of the isCounting check in onClick.
                    sendCodeView.setOnClickListener(null);
                } else {
                    // Reset so the next send starts again from 60.
                    countdown = countdownTotal;
                    isCounting = false;
                    sendCodeView.setTextColor(getResources().getColor(R.color.colorWhite));  //验证码按钮文字颜色
                    sendCodeView.setText("发送验证码");
                    sendCodeView.setPadding(DensityUtil.dp2px(ModifyPasswordActivity.this, 7), DensityUtil.dp2px(ModifyPasswordActivity.this, 3)
                            , DensityUtil.dp2px(ModifyPasswordActivity.this, 7), DensityUtil.dp2px(ModifyPasswordActivity.this, 3));//设置边距
                    // Restores the idle look that the countdown branch replaced with a plain white
                    // background and red text.
                    sendCodeView.setBackgroundResource(R.drawable.shape_send_msg);//设置android:background="@drawable/shape_send_msg"
                    // Reattaches the click listener removed during the countdown.
                    sendCodeView.setOnClickListener(ModifyPasswordActivity.this);
                    //倒计时结束,移除倒计时的message
                    countdownHandler.removeMessages(MSG_COUNTDOWN);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending ticks so no countdown message is handled after the activity is
        // destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler = null;
    }
}
