/*
 * Drives the first registration step: the user enters a phone number, requests an SMS code, then
 * submits the code for checking before moving on to password setup. Two text watchers copy the
 * trimmed field text into fields that the click handler passes to the send and verify requests.
 * Sending the code starts a one-second Handler loop that counts the send button down and disables
 * it. Either the end of that loop or a 400 reply from the server restores the button. A successful
 * check opens SetPasswordActivity with the phone, the code and a type of "1".
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */

public class RegisterActivity extends BaseActivity{
    private TextView sendCodeView;//发送验证码
    private EditText phoneEdit;//手机
    private EditText codeEdit;//验证码
    /**
     * Kept in step with the phone field by the watcher in initLogic. It stays null until the user
     * first types, and the validation in both request methods rejects null.
     */
    private String phone;//手机
    /**
     * Kept in step with the code field the same way, and also null until the first edit.
     */
    private String verificationCode;//验证码
    private Button nextButton;
    private TextView agreementView;
    /**
     * The Message.what value that marks a countdown tick. The handler also uses the literal 26,
     * which equals this value.
     */
    private final static int msg_countDown=26;
    private final static int time_delay=1000;
    /**
     * Length of the countdown in ticks; with a 1000 ms delay per tick this is about 60 seconds.
     */
    private int countDownTime=60;
    /**
     * Remaining ticks. Each handler tick lowers it, and it goes back to countDownTime when the
     * countdown ends or the server answers 400.
     */
    private int currentCountDown=countDownTime;
    /**
     * Set when a send starts, so taps on the send view during a countdown do not fire a second
     * request. It is cleared only when the countdown finishes or on a 400 reply.
     */
    private boolean isSending=false;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //头部
        setupToolbar1(-1, R.mipmap.img_arrow_left_grey,-1, "注册", Color.BLACK,
                DensityUtil.dip2px(this,10), -1, Color.LTGRAY);
        phoneEdit = (EditText) findViewById(R.id.et_phone_register);//手机
        codeEdit = (EditText) findViewById(R.id.et_verification_code_register);//验证码
        sendCodeView = (TextView) findViewById(R.id.tv_send_verification_code_register);//发送验证码
        nextButton = (Button) findViewById(R.id.btn_next_register);
        agreementView = (TextView) findViewById(R.id.tv_service_agreement);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {

    }

    @Override
    protected void initLogic() {
        agreementView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                phone = charSequence.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });//手机
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                verificationCode = charSequence.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });//验证码
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        // Drops any queued tick so the handler does not update views of a destroyed activity.
        countDownHandle.removeMessages(msg_countDown);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_next_register://下一步
                // "1" is passed as the request type, the same value used when sending the code.
                verifyCodeAndNext(phone, verificationCode, "1");
                break;
            case R.id.tv_service_agreement://服务条款
                startActivityWithAnim(ServiceAgreementActivity.class);
                break;
            case R.id.iv_left_1://返回键
            case R.id.rl_left_1:
                finish();
                break;
            case R.id.tv_send_verification_code_register://发送验证码
                // The isSending check blocks a repeat request while a countdown runs, on top of
                // the listener being removed on each tick.
                if(!isSending)sendVerificationCode(phone, "1");
                break;
        }
    }

    /**
     * Runs the countdown on the main thread. Each tick lowers currentCountDown and reposts itself
     * one second later until the value reaches zero. Starting from 60, the first tick shows
     * "(59)", and the 60th tick, about a minute after the send, reaches zero and restores the
     * button.
     */
    private Handler countDownHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==msg_countDown){
                currentCountDown--;
                if(currentCountDown>0){
                    sendCodeView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    sendCodeView.setTextColor(getResources().getColor(R.color.colorD1141B));
                    sendCodeView.setText("重新发送 (" + currentCountDown + ")");
                    // Reposting the same tick is what keeps the loop running; without it the label
                    // would stop after one step.
                    countDownHandle.sendEmptyMessageDelayed(26, time_delay);
                    // Removes the click listener while counting, so taps on the label do nothing
                    // until the else branch sets it back.
                    sendCodeView.setOnClickListener(null);
                }else{
                    // Clears any other pending tick so the loop cannot go on after the reset.
                    countDownHandle.removeMessages(26);
                    currentCountDown=countDownTime;
                    isSending = false;
                    sendCodeView.setTextColor(getResources().getColor(R.color.colorWhite));
                    sendCodeView.setText("发送验证码");
                    // Padding and the background drawable are set back explicitly because every
                    // tick replaced the background with a plain colour.
                    sendCodeView.setPadding(DensityUtil.dip2px(RegisterActivity.this, 7),
                            DensityUtil.dip2px(RegisterActivity.this, 3),
                            DensityUtil.dip2px(RegisterActivity.this, 7),
                            DensityUtil.dip2px(RegisterActivity.this, 3));
                    sendCodeView.setBackgroundResource(R.drawable.shape_send_msg);
                    sendCodeView.setOnClickListener(RegisterActivity.this);
                }
            }
        }
    };

    /**
     * 发送验证码
     * @param phone 手机号
     * @param state 类型
     */
    public void sendVerificationCode(String phone, String state){
        // Accepts only strings of exactly 11 characters that begin with "1". A 10-character
        // string, or one that begins with "2", gets the toast and no request is made. The other
        // characters are not checked.
        if(phone == null || !phone.startsWith("1") || phone.length() !=11){
            Toast.makeText(this, "请您输入正确的手机号！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The countdown starts before any reply arrives, so the button is already disabled while
        // the request is in flight.
        countDownHandle.sendEmptyMessageDelayed(msg_countDown, time_delay);
        isSending = true;

        ApiRequests.sendSmsCode(this, phone, state, new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                isSending = true;
                Toast.makeText(RegisterActivity.this, "获取验证码失败，请稍后再试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                logDebug("s == " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    // optInt gives 0 when "code" is missing or not a number. That matches neither
                    // branch, so the countdown simply keeps running.
                    int code = object.optInt("code");
                    if (code == 200) {
                        Toast.makeText(RegisterActivity.this, "验证码已发送，请注意查收！", Toast.LENGTH_SHORT).show();
                    } else if (code == 400) {
                        //发送失败
                        currentCountDown = countDownTime;
                        sendCodeView.setTextColor(getResources().getColor(R.color.colorWhite));
                        sendCodeView.setText("发送验证码");
                        sendCodeView.setPadding(DensityUtil.dip2px(RegisterActivity.this, 7),
                                DensityUtil.dip2px(RegisterActivity.this, 3),
                                DensityUtil.dip2px(RegisterActivity.this, 7),
                                DensityUtil.dip2px(RegisterActivity.this, 3));
                        sendCodeView.setBackgroundResource(R.drawable.shape_send_msg);
                        sendCodeView.setOnClickListener(RegisterActivity.this);
                        countDownHandle.removeMessages(26);
                        isSending = false;
                        // Shows the server's "error" text, or an empty string if that field is
                        // absent.
                        String error = object.optString("error", "");
                        Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(RegisterActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(RegisterActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 验证短信验证码并跳到下一步
     * @param phone_num 手机号
     * @param code 短信验证码
     * @param stateStr 类型
     */
    public void verifyCodeAndNext(final String phone_num, final String code,  String stateStr){
        // Same phone rule as in sendVerificationCode. The code must then be exactly 6 characters;
        // digits are not checked.
        if(phone_num == null || !phone_num.startsWith("1") || phone_num.length()!= 11){
            Toast.makeText(this, "请您输入正确的手机号！", Toast.LENGTH_SHORT).show();
            return;
        }

        if(code == null || code.length() != 6 ){
            Toast.makeText(this, "请您输入正确的验证码！", Toast.LENGTH_SHORT).show();
            return;
        }
        LoadingDialog.showLoading(this);

        ApiRequests.checkSmsCode(this, phone_num, stateStr, code, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                // Dismissed before parsing, so the dialog closes even when the body is not valid
                // JSON.
                LoadingDialog.dismissLoading(RegisterActivity.this);
                try {
                    JSONObject object = new JSONObject(s);
                    int code_r = object.optInt("code");
                    if(code_r == 200){
                        Toast.makeText(RegisterActivity.this, "验证成功，请设置密码", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(RegisterActivity.this, SetPasswordActivity.class);
                        // The next screen receives the checked phone and code, plus "1" under
                        // type_set_password, the same type value used for both SMS requests.
                        intent.putExtra("phone", phone_num);
                        intent.putExtra("identifyCode", code);
                        intent.putExtra("type_set_password", "1");
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }else{
                        Toast.makeText(RegisterActivity.this, "请您输入正确的手机号和验证码！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(RegisterActivity.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(RegisterActivity.this, ""+e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadingDialog.dismissLoading(RegisterActivity.this);
                // Network-level failure. Joining the message to "" turns a null message into the
                // text "null".
                Toast.makeText(RegisterActivity.this, ""+response.message(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
