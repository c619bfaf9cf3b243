/*
 * Final step of a password change: takes phone and identifyCode from the launching intent,
 * collects the new password twice and submits both. Each password box has a watcher that keeps a
 * trimmed copy in newPassword or confirmPassword, and the submit button passes both to
 * submitNewPassword with type "3". That method checks length and equality, builds the JSON with
 * buildPasswordJson, encrypts it with RsaUtils and posts it through ApiRequests.resetPasswordData.
 * A 200 reply removes the stored "password" entry and moves to LoginActivity.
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
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ModifyPasswordFinishActivity
 * @Description: 修改密码界面——最后的设置密码并且完成
 */
@Deprecated //废弃的类
public class ModifyPasswordFinishActivity extends BaseActivity {


    private Button submitButton;
    private EditText newPwdEdit;      //新密码
    private EditText confirmPwdEdit;  //确认密码
    /**
     * Both start as empty strings so a submit before any typing fails the length check instead of
     * meeting null.
     */
    private String newPassword = "";      //新密码
    private String confirmPassword = ""; //确认密码
    /**
     * Phone and code come from the intent in initView and stay null if those extras are absent.
     */
    private String phone;                //手机号
    private String identifyCode;         //验证码

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_modify_password_finish);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1(-1, R.mipmap.img_arrow_left_red, -1, "修改密码",
                -2749160, DensityUtil.dp2px(ModifyPasswordFinishActivity.this, 10),
                -1, Color.LTGRAY);
        Intent intent = getIntent();
        if (intent != null) {
            identifyCode = intent.getStringExtra("identifyCode");
            phone = intent.getStringExtra("phone");
        }
        newPwdEdit = (EditText) findViewById(R.id.et_new_pwd_modify_pwd_finish);
        confirmPwdEdit = (EditText) findViewById(R.id.et_concern_pwd_modify_pwd_finish);
        submitButton = (Button) findViewById(R.id.btn_finish_modify_pwd_finish);

    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so spaces at either end are neither part of the password nor counted in
                // its length.
                newPassword = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        confirmPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed the same way, so the equality check compares the trimmed forms.
                confirmPassword = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish_modify_pwd_finish:
                // Type "3" is fixed here, the same type the SMS step uses.
                submitNewPassword(phone, identifyCode, "3", newPassword, confirmPassword);
                break;
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finish();
                break;
        }
    }

    /**
     * Both values must be 6 to 10 characters after trimming and equal: "abc123"/"abc123" is sent,
     * "abc12" fails the first check, and "abc123"/"abc124" gets the mismatch toast. The new
     * password is checked before the confirmation, so only the first failing rule is reported.
     */
    public void submitNewPassword(String phone, String code, String type, String password, String repassword) {
        if (password != null && password.length() >= 6 && password.length() <= 10) { //密码长度--> 6-10
            if (repassword != null && repassword.length() >= 6 && repassword.length() <= 10) {//确认密码--> 6-10
                if (repassword.equals(password)) {//两次输入的密码相同
                    // The whole JSON is encrypted into one string and passed as the single data
                    // argument, so phone, code and passwords are not sent as separate values.
                    String data = RsaUtils.encrypt(buildPasswordJson(phone, code, type, password, repassword));
                    LoadingDialog.showLoading(ModifyPasswordFinishActivity.this);
                    ApiRequests.resetPasswordData(ModifyPasswordFinishActivity.this, data, new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String s = response.body();
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                int code = jsonObject.optInt("code");
                                if (code == 200) {//修改密码成功
                                    // Clears the locally saved password entry before sending the
                                    // user back to log in.
                                    App.spUtils.remove("password");//把保存的密码删除
                                    LoadingDialog.dismissLoading(ModifyPasswordFinishActivity.this);
                                    // finish after starting LoginActivity so this screen does not
                                    // stay in the back stack.
                                    startActivityWithAnim(LoginActivity.class);
                                    finish();
                                } else {
                                    //修改密码失败
                                    LoadingDialog.dismissLoading(ModifyPasswordFinishActivity.this);
                                    Toast.makeText(ModifyPasswordFinishActivity.this, "新密码设置失败，请重试！", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                               e.printStackTrace();
                                LoadingDialog.dismissLoading(ModifyPasswordFinishActivity.this);
                                Toast.makeText(ModifyPasswordFinishActivity.this, "新密码设置失败，请重试！", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            LoadingDialog.dismissLoading(ModifyPasswordFinishActivity.this);
                            Toast.makeText(ModifyPasswordFinishActivity.this, "新密码设置失败，请重试！", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(ModifyPasswordFinishActivity.this, "两次输入的密码不同，请检查！", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ModifyPasswordFinishActivity.this, "确认密码:密码长度应为6-18数字或字母！", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(ModifyPasswordFinishActivity.this, "新密码:密码长度应为6-18数字或字母！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * String.valueOf turns a null argument into the text "null", so a missing phone is sent as the
     * string "null". Example: phone 13800000000, code 123456, type 3 and both passwords a"b give
     * {"phone":"13800000000","code":"123456","type":"3","password":"a\"b","repassword":"a\"b"},
     * always with the fields in this order.
     */
    public String buildPasswordJson(String phone, String code, String type, String password, String repassword) {
        //值经过转义,避免引号等字符破坏JSON结构
        StringBuilder stringBuilder = new StringBuilder()
                .append("{\"phone\":").append(JSONObject.quote(String.valueOf(phone))).append(",")
                .append("\"code\":").append(JSONObject.quote(String.valueOf(code))).append(",")
                .append("\"type\":").append(JSONObject.quote(String.valueOf(type))).append(",")
                .append("\"password\":").append(JSONObject.quote(String.valueOf(password))).append(",")
                .append("\"repassword\":").append(JSONObject.quote(String.valueOf(repassword))).append("}");
        return stringBuilder.toString();
    }
}
