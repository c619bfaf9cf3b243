/*
 * Collects a phone number and an SMS code, asks the server to send a code, then verifies it and
 * hands the phone, code and type "2" to SetPasswordActivity. Text watchers copy both fields into
 * phone and verificationCode, and onClick passes those to sendVerificationCode and
 * checkVerificationCode. Sending starts a Handler countdown that relabels the send button each
 * second and detaches its click listener until the count ends. isCounting, remainingSeconds and
 * the button's listener are shared by onClick, sendVerificationCode and the handler. onDestroy
 * clears pending countdown messages.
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
import com.caltetor.stock.base.BaseActivity;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回显原页面的登录名
 * 忘记密码验证手机号页面
 *
 */

public class ForgetPasswordActivity extends BaseActivity {


    private EditText etPhone, etVerificationCode;
    private TextView tvSendCode;
    private Button btnNext;
    /**
     * Latest trimmed text of the code field; it stays null until the user types, and
     * checkVerificationCode rejects null.
     */
    private String verificationCode;
    /**
     * Marks countdown ticks, so the handler acts only on these messages and removeMessages clears
     * only them.
     */
    private static final int COUNTDOWN_MSG_WHAT = 0x001A;
    private static final int COUNTDOWN_DELAY_MS = 1000;

    /**
     * Length of one countdown run; remainingSeconds is reset to this value when a run ends.
     */
    private int countdownSeconds = 60;
    private int remainingSeconds = countdownSeconds;
    /**
     * Set when a send is attempted with a number that passes the format check, cleared when the
     * countdown reaches zero; onClick skips sending while it is true.
     */
    private boolean isCounting = false;


    /**
     * Seeded from the launching intent, then overwritten by the field's watcher on every edit.
     */
    private String phone;


    @Override
    protected void initVariables() {
        Intent it = getIntent();
        if (it != null) {
            // Name passed from the previous page under key "data"; a missing or empty extra leaves
            // phone null and the field blank.
            String extraPhone = it.getStringExtra("data");
            if (!TextUtils.isEmpty(extraPhone)) {
                phone = extraPhone;
            }
        }
        setContentView(R.layout.activity_forget_password);
    }



    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1(-1, R.mipmap.img_arrow_left_grey, -1, "忘记密码", Color.BLACK, DensityUtil.dip2px(this, 10)
                , -1, Color.LTGRAY);
        etPhone = findViewById(R.id.et_phone_forget_pwd);
        etVerificationCode = findViewById(R.id.et_verification_code_forget_pwd);
        tvSendCode = findViewById(R.id.tv_send_verification_code_forget_pwd);
        btnNext = findViewById(R.id.btn_next_forget_pwd);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // Shows the passed-in number so a code can be requested without retyping it.
        if (!TextUtils.isEmpty(phone)) {
            etPhone.setText(phone);
        }
    }

    @Override
    protected void initLogic() {
        // The activity handles every click itself, and onClick dispatches by view id.
        btnNext.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed so surrounding spaces don't break the 11-character length check.
                phone = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                verificationCode = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_verification_code_forget_pwd:
                //获取短信验证码
                if (!isCounting) {
                    // Type "2" is the same code type later sent to checkSmsCode and passed to
                    // SetPasswordActivity.
                    sendVerificationCode(phone, "2");
                }
                break;
            case R.id.btn_next_forget_pwd:
                //校验通过后跳转到设置页面
                checkVerificationCode(phone, verificationCode);
                break;
            // Either toolbar back control ends the activity.
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                //返回上一页
                finish();
                break;
        }
    }

    /**
     * 发送验证码
     *
     * @param phone 手机号
     * @param type  验证码类型
     */
    public void sendVerificationCode(String phone, String type) {
        // Only the first character and the length are checked, so any 11-character string starting
        // with "1" reaches the server.
        if (phone != null && phone.startsWith("1") && phone.length() == 11) {
            //开始倒计时
            countdownHandler.sendEmptyMessageDelayed(COUNTDOWN_MSG_WHAT, COUNTDOWN_DELAY_MS);
            isCounting = true;
            ApiRequests.sendSmsCode(this, phone, type, new StringCallback() {

                @Override
                public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                    String s = response.body();
                    logDebug("s == " + s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // optInt returns 0 when "code" is absent, so such a reply takes the error
                        // branch.
                        int code = jsonObject.optInt("code");
                        if (code == 200) {
                            Toast.makeText(ForgetPasswordActivity.this, "验证码已发送，请注意查收！", Toast.LENGTH_SHORT).show();
                        } else {
                            // Shows the server's "error" text, or an empty toast when that field
                            // is missing.
                            String error = jsonObject.optString("error", "");
                            Toast.makeText(ForgetPasswordActivity.this, error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(ForgetPasswordActivity.this, "获取验证码失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(com.lzy.okgo.model.Response<String> response) {
                    super.onError(response);
                    Toast.makeText(ForgetPasswordActivity.this, "获取验证码失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            Toast.makeText(this, "请您输入正确的手机号！", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 校验验证码
     *
     * @param phone            手机号
     * @param verificationCode 验证码
     */
    public void checkVerificationCode(final String phone, final String verificationCode) {
        if (phone != null && phone.startsWith("1") && phone.length() == 11) {
            // Exactly six characters are required; their content is not checked locally.
            if (verificationCode != null && verificationCode.length() == 6) {
                // Each callback dismisses the dialog before anything else is done with the reply.
                LoadingDialog.showLoading(ForgetPasswordActivity.this);
                ApiRequests.checkSmsCode(this, phone, "2", verificationCode, new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        LoadingDialog.dismissLoading(ForgetPasswordActivity.this);
                        try {
                            String s = response.body();
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                Toast.makeText(ForgetPasswordActivity.this, "验证成功，请设置新密码", Toast.LENGTH_SHORT).show();
                                // finish removes this screen, so pressing back from the next page
                                // does not return to the verification step.
                                Intent intent = new Intent(ForgetPasswordActivity.this, SetPasswordActivity.class);
                                intent.putExtra("phone", phone);
                                intent.putExtra("type_set_password", "2");
                                intent.putExtra("identifyCode", verificationCode);
                                startActivity(intent);
                                finish();
                                // Called after startActivity so the slide animation applies to
                                // this transition.
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            } else {
                                // Every non-200 reply gets the same message, whatever its cause.
                                Toast.makeText(ForgetPasswordActivity.this, "请您输入正确的手机号和验证码！", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A malformed body is only logged; the dialog is already dismissed, so
                            // the screen stays as it was.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        LoadingDialog.dismissLoading(ForgetPasswordActivity.this);
                        Toast.makeText(ForgetPasswordActivity.this, "验证失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(this, "请您输入正确的验证码！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请您输入正确的手机号！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each tick decrements remainingSeconds: starting from 60, the first tick shows 59, and the
     * tick that brings it to 0 restores the button. A run therefore lasts about 60 seconds and
     * shows 59 counts.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == COUNTDOWN_MSG_WHAT) {
                remainingSeconds--;
                if (remainingSeconds > 0) {
                    tvSendCode.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    tvSendCode.setTextColor(getResources().getColor(R.color.colorD1141B));
                    tvSendCode.setText("重新发送 (" + remainingSeconds + ")");
                    // Posts the next tick; clearing the listener on every tick keeps the button
                    // unclickable during the count.
                    countdownHandler.sendEmptyMessageDelayed(COUNTDOWN_MSG_WHAT, COUNTDOWN_DELAY_MS);
                    tvSendCode.setOnClickListener(null);
                } else {
                    // Resets for the next run and restores the idle look and the activity's click
                    // listener.
                    remainingSeconds = countdownSeconds;
                    isCounting = false;
                    tvSendCode.setTextColor(getResources().getColor(R.color.colorWhite));
                    tvSendCode.setText("发送验证码");
                    tvSendCode.setPadding(DensityUtil.dip2px(ForgetPasswordActivity.this, 7), DensityUtil.dip2px(ForgetPasswordActivity.this, 3), DensityUtil.dip2px(ForgetPasswordActivity.this, 7), DensityUtil.dip2px(ForgetPasswordActivity.this, 3));
                    tvSendCode.setBackgroundResource(R.drawable.shape_send_msg);
                    tvSendCode.setOnClickListener(ForgetPasswordActivity.this);
                    // Drops any queued tick so no extra decrement follows the reset.
                    countdownHandler.removeMessages(COUNTDOWN_MSG_WHAT);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, a queued tick could run after destroy and update views of a finished
        // activity.
        countdownHandler.removeCallbacksAndMessages(null);
    }


}
