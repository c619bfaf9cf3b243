/*
 * Sets a new password after SMS verification, using the phone and code read from the launching
 * intent. Text watchers copy the two password fields into fields, and the finish click passes them
 * to resetPassword, which checks length and equality. A valid pair is packed by buildRequestBody
 * into a JSON string, passed through RsaUtils.encrypt and sent with resetPasswordData. On a 200
 * reply the stored "password" entry is removed and the login screen opens.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.stock.util.DensityUtil;
import com.stock.util.RsaUtils;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置新密码，
 */

@Deprecated
public class ForgetPasswordFinishActivity extends BaseActivity {

    private EditText etNewPassword, etConfirmPassword;
    private Button btnFinish;
    /**
     * Starts as an empty string so resetPassword's length check fails cleanly when the field is
     * never edited.
     */
    private String newPassword = "";
    private String confirmPassword = "";
    private String verificationCode;
    private String phone;


    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_forget_password_finish);
    }



    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1(-1, R.mipmap.img_arrow_left_red, -1, "忘记密码", -2749160, DensityUtil.dip2px(this, 10)
                , -1, Color.LTGRAY);
        Intent intent = getIntent();
        if (intent != null) {
            // Read once here; both stay null if the extras are absent, and buildRequestBody then
            // sends them as the text "null".
            verificationCode = intent.getStringExtra("identifyCode");
            phone = intent.getStringExtra("phone");
        }
        btnFinish = findViewById(R.id.btn_finish_forget_pwd_finish);
        etNewPassword = findViewById(R.id.et_new_pwd_forget_pwd_finish);
        etConfirmPassword = findViewById(R.id.et_concern_pwd_forget_pwd_finish);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {

    }


    @Override
    protected void initLogic() {
        btnFinish.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so leading or trailing spaces never count toward the length limit.
                newPassword = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                confirmPassword = s.toString().trim();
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
            case R.id.btn_finish_forget_pwd_finish:
                // Type "2" ends up in the request body as the "type" field.
                resetPassword(phone, verificationCode, newPassword, confirmPassword, "2");
                break;
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                //返回
                finish();
                break;
        }
    }


    /**
     * Validates, then sends; the loading dialog appears only after validation passes and is
     * dismissed on every callback path.
     */
    public void resetPassword(String phone, String code, String password, String repassword, String type) {

        // Accepts 6 to 10 characters after trimming: a length of 6 passes, and 11 is rejected with
        // the new-password toast.
        if (password != null && password.length() >= 6 && password.length() <= 10) {
            if (repassword != null && repassword.length() >= 6 && repassword.length() <= 10) {
                // Equality is checked only after both lengths pass, so a short confirmation
                // reports a length error, not a mismatch.
                if (!repassword.equals(password)) {
                    Toast.makeText(this, "两次输入的密码不同，请检查！", Toast.LENGTH_SHORT).show();
                    return;
                } else {

                    String body = buildRequestBody(phone, code, type, password, repassword);
                    // The whole JSON body is encrypted and sent as a single URL parameter.
                    String urlParam = RsaUtils.encrypt(body);
                    LoadingDialog.showLoading(this);
                    ApiRequests.resetPasswordData(this, urlParam, new StringCallback() {
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            String s = response.body();
                            logDebug("s == " + s);
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // This local code shadows the parameter of the same name; it holds
                                // the server's status, or 0 if absent.
                                int code = jsonObject.optInt("code");
                                if (code == 200) {
                                    // Clears the entry stored under "password" in App.spUtils
                                    // before opening the login screen.
                                    App.spUtils.remove("password");
                                    //密码重置成功，跳转到登录页面
                                    LoadingDialog.dismissLoading(ForgetPasswordFinishActivity.this);
                                    startActivityWithAnim(LoginActivity.class);
                                    finish();
                                } else {
                                    LoadingDialog.dismissLoading(ForgetPasswordFinishActivity.this);
                                    Toast.makeText(ForgetPasswordFinishActivity.this, "新密码设置失败，请重试！", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // Each failure path dismisses the dialog and shows the same retry
                                // message.
                                e.printStackTrace();
                                LoadingDialog.dismissLoading(ForgetPasswordFinishActivity.this);
                                Toast.makeText(ForgetPasswordFinishActivity.this, "新密码设置失败，请重试！", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            super.onError(response);
                            Toast.makeText(ForgetPasswordFinishActivity.this, "新密码设置失败，请重试！", Toast.LENGTH_SHORT).show();
                            LoadingDialog.dismissLoading(ForgetPasswordFinishActivity.this);
                        }
                    });

                }
            } else {
                Toast.makeText(this, "确认密码:密码长度应为6-18数字或字母！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "新密码:密码长度应为6-18数字或字母！", Toast.LENGTH_SHORT).show();
        }

    }

    // 各字段值经 JSON 转义后再拼接
    public String buildRequestBody(String phone, String code, String type, String password, String repassword) {
        // String.valueOf runs before quoting, so a null phone is sent as "phone":"null". Fields
        // always appear in the order phone, code, type, password, repassword.
        return "{" +
                "\"phone\":" + JSONObject.quote(String.valueOf(phone)) + "," +
                "\"code\":" + JSONObject.quote(String.valueOf(code)) + "," +
                "\"type\":" + JSONObject.quote(String.valueOf(type)) + "," +
                "\"password\":" + JSONObject.quote(String.valueOf(password)) + "," +
                "\"repassword\":" + JSONObject.quote(String.valueOf(repassword)) +
                "}";
    }

}
