/*
 * Sets or changes a password in one of three flows, chosen by the "type_set_password" intent
 * extra: "1" registers with a phone and verification code and then logs in, "2" resets the
 * password with a code, and "3" changes the logged-in user's password after checking the old one.
 * Each flow checks the input locally, builds a JSON string, encrypts it with RsaUtils and posts it
 * through ApiRequests. The intent extras are read in initView, and the text fields are copied into
 * fields on each finish click before handleSubmit dispatches by type. After a successful
 * registration, loginWithPassword passes the login response on under the action "loginNew", which
 * onDataReceived handles by storing the user and moving to MainActivity.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.UserBeanNew;
import com.caltetor.stock.constant.Constants;
import com.stock.util.DensityUtil;
import com.stock.util.RsaUtils;
import com.stock.util.UserUtils;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置密码的页面
 */
public class SetPasswordActivity extends BaseActivity {

    /**
     * Filled from intent extras in initView and read later by handleSubmit and the callbacks; type
     * holds "1", "2" or "3" and picks the flow.
     */
    private String identifyCode;
    private String phone;
    private String type;

    /**
     * Refreshed from the three edit texts on each finish-button click; confirmPassword is also
     * what onDataReceived saves as the stored password after the post-registration login.
     */
    private String oldPassword = "";
    private String newPassword = "";
    private String confirmPassword = "";
    /**
     * Holds the old-password row, which is visible only in mode "3".
     */
    private RelativeLayout oldPwdLayout;
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private Button finishButton;


    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_set_password);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1(Color.WHITE, R.mipmap.img_arrow_left_grey, -1, "设置密码", Color.BLACK, DensityUtil.dp2px(this, 10), Color.WHITE, Color.LTGRAY);
        Intent intent = getIntent();
        if (intent != null) {
            identifyCode = intent.getStringExtra("identifyCode");
            phone = intent.getStringExtra("phone");
            type = intent.getStringExtra("type_set_password");

        }
        finishButton = findViewById(R.id.btn_finish_register_finish);
        oldPwdLayout = findViewById(R.id.rl_old_pwd_register_finish);
        oldPwdEdit = findViewById(R.id.et_old_pwd_register_finish);
        newPwdEdit = findViewById(R.id.et_new_pwd_register_finish);
        confirmPwdEdit = findViewById(R.id.et_concern_pwd_register_finish);
        // Modes "1" and "2" hide the old-password row and mode "3" shows it; any other value
        // leaves the layout's own visibility untouched.
        switch (type) {
            case "1"://注册
                oldPwdLayout.setVisibility(View.GONE);
                break;
            case "2"://找回密码
                oldPwdLayout.setVisibility(View.GONE);
                break;
            case "3"://修改密码
                oldPwdLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // LengthFilter(10) stops typing at 10 characters, the same upper bound the validators
        // check; the empty anonymous subclass acts as a plain LengthFilter. The old-password field
        // gets no filter.
        newPwdEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10) {

        }});
        confirmPwdEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10) {
        }});
    }

    @Override
    protected void initLogic() {
        // ivLeft and leftLayout are inherited toolbar views, so the back arrow and the area around
        // it both close the page through onClick.
        finishButton.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_finish_register_finish:
                // Trimming here means leading and trailing spaces never count toward the 6–10
                // length rule in the validators.
                oldPassword = oldPwdEdit.getText().toString().trim();
                newPassword = newPwdEdit.getText().toString().trim();
                confirmPassword = confirmPwdEdit.getText().toString().trim();
                handleSubmit(type);
                break;
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finish();
                break;

        }
    }

    /**
     * Mode "3" takes the phone from the logged-in App.USER instead of the intent extra, and does
     * nothing when no user is set; 1 + "" and 2 + "" produce the request type strings "1" and "2".
     */
    private void handleSubmit(String type) {
        switch (type) {
            case "1"://注册
                registerWithCode(phone, identifyCode, newPassword, confirmPassword, 1 + "");
                break;
            case "2"://找回密码
                setPasswordWithCode(phone, identifyCode, newPassword, confirmPassword, 2 + "");
                break;
            case "3"://修改密码
                if (App.USER == null)
                    return;
                modifyPassword(App.USER.getPhone(), oldPassword, newPassword, confirmPassword);
                break;
        }
    }

    /**
     * 修改密码
     */
    public void modifyPassword(String phone, String o, String n, String re) {
        // Checks run in order: old password present, old password equal to the "password" value
        // saved in App.spUtils, new and confirm present, both 6–10 characters after trimming, then
        // equal; the first failure shows a toast and stops.
        if (TextUtils.isEmpty(o) || o.trim().length() <= 0) {
            Toast.makeText(this, "原密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (!o.trim().equals(App.spUtils.getString("password"))) {
            Toast.makeText(this, "原密码不正确", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(n.trim()) || TextUtils.isEmpty(re.trim())) {
            Toast.makeText(this, "新密码或确认密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else {
            int ns = n.trim().length();
            int res = re.trim().length();

            // For example, n = "abc123" and re = "abc1234" both pass the length rule (6 and 7) but
            // fail the equality check below.
            if (ns < 6 || ns > 10 || res < 6 || res > 10) {
                Toast.makeText(this, "密码应为6-10个数字或字母！", Toast.LENGTH_SHORT).show();
                return;
            } else if (!n.equals(re)) {
                Toast.makeText(this, "新密码和确认密码不同", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        final String json = buildModifyPasswordJson(phone, o, n, re);
        ApiRequests.setNewPass(this, RsaUtils.encrypt(json), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                logDebug("modifyPassword s = " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    // On code 200 the saved password becomes n, so the next old-password check
                    // compares against it; the server's "msg" is shown only when present.
                    if (code == 200) {
                        App.spUtils.putString("password", n);

                        String msg = jsonObject.optString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(SetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                        Toast.makeText(SetPasswordActivity.this, "SetPasswordActivity", Toast.LENGTH_SHORT).show();

                        startActivityWithAnim(AccountSettingActivity.class);
                        finishWithAnim();
                    } else {
                        // A non-200 reply shows the "error" text only when it is non-empty;
                        // otherwise the page stays open with no message.
                        String error = jsonObject.optString("error");
                        if (!TextUtils.isEmpty(error)) {
                            Toast.makeText(SetPasswordActivity.this, error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SetPasswordActivity.this, "密码重置失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Toast.makeText(SetPasswordActivity.this, "密码重置失败", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * JSONObject.quote wraps each value in quotes and escapes quotes and backslashes, so any
     * password still yields valid JSON; the keys here differ from the set-password body (oldpass,
     * newpass, repass).
     */
    public String buildModifyPasswordJson(String phone, String o, String n, String re) {
        String json = "{" +
                "\"phone\":" + JSONObject.quote(phone) + "," +
                "\"oldpass\":" + JSONObject.quote(o) + "," +
                "\"newpass\":" + JSONObject.quote(n) + "," +
                "\"repass\":" + JSONObject.quote(re) +
                "}";
        return json;
    }

    /**
     * 根据校验码执行注册逻辑
     */
    public void registerWithCode(String phone, String code, String password, String repassword, String type) {
        // The values arrive already trimmed from onClick; a null check comes first, and then, for
        // example, "abc12" (length 5) or an 11-character value is rejected.
        if (password == null || password.length() < 6 || password.length() > 10) {
            Toast.makeText(this, "新密码:密码应为6-10个数字或字母！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (repassword == null || repassword.length() < 6 || repassword.length() > 10) {
            Toast.makeText(this, "确认密码:密码应为6-10个数字或字母！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!repassword.equals(password)) {
            Toast.makeText(this, "两次输入的密码不同，请检查！", Toast.LENGTH_SHORT).show();
            return;
        }

        // The register body adds a platform value of 10 to the same fields as the set-password
        // body.
        final String json = buildRegisterJson(phone, code, type, password, repassword, 10);
        final String entrypted = RsaUtils.encrypt(json);

        // The dialog shown here is dismissed first thing in both callbacks, so it closes on every
        // outcome except an exception thrown before parsing.
        LoadingDialog.showLoading(this);
        ApiRequests.registerUserData(this, entrypted, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadingDialog.dismissLoading(SetPasswordActivity.this);
                String s = response.body();
                Log.e("stocklog", "register onSuccess s = " + s);
                logDebug("s == " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        // On success the same phone and password are used to log in at once, so
                        // the user is not sent to the login screen.
                        loginWithPassword(phone, password);
                    } else {
                        String error = jsonObject.optString("error");
                        Toast.makeText(SetPasswordActivity.this, "注册失败,失败原因：" + error, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    Toast.makeText(SetPasswordActivity.this, "注册失败，请重试！", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Response<String> response) {
                LoadingDialog.dismissLoading(SetPasswordActivity.this);
                Log.e("stocklog", "register onError  s = " + response.code());
                Toast.makeText(SetPasswordActivity.this, "注册失败，请重试！", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Uses the same three checks as registerWithCode; handleSubmit only calls it in mode "2", but
     * the success branch switches on the activity's type field, not this method's type parameter.
     */
    public void setPasswordWithCode(String phone, String code, String password, String repassword, String type) {
        if (password == null || password.length() < 6 || password.length() > 10) {
            Toast.makeText(this, "新密码:密码应为6-10个数字或字母！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (repassword == null || repassword.length() < 6 || repassword.length() > 10) {
            Toast.makeText(this, "确认密码:密码应为6-10个数字或字母！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!repassword.equals(password)) {
            Toast.makeText(this, "两次输入的密码不同，请检查！", Toast.LENGTH_SHORT).show();
            return;
        }

        final String json = buildSetPasswordJson(phone, code, type, password, repassword);
        final String entrypted = RsaUtils.encrypt(json);
        LoadingDialog.showLoading(this);

        ApiRequests.resetPasswordData(this, entrypted, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                LoadingDialog.dismissLoading(SetPasswordActivity.this);
                logDebug("s == " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        // Mode "1" only falls through to finish, mode "2" opens the login screen,
                        // and mode "3" also saves the new password before opening account
                        // settings.
                        switch (SetPasswordActivity.this.type) {
                            case "1"://注册
                                break;

                            case "2"://找回密码
                                Toast.makeText(SetPasswordActivity.this, "设置密码成功，请登录！", Toast.LENGTH_SHORT).show();
                                startActivityWithAnim(LoginActivity.class);
                                break;
                            case "3"://修改密码
                                App.spUtils.putString("password", password);
                                Toast.makeText(SetPasswordActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                                startActivityWithAnim(AccountSettingActivity.class);
                                break;
                        }
                        // Runs after every case of the switch, so a successful reply always closes
                        // this page.
                        finish();
                    } else {
                        Toast.makeText(SetPasswordActivity.this, "设置密码失败，请重试！", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SetPasswordActivity.this, "设置密码失败，请重试！", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Response<String> response) {
                LoadingDialog.dismissLoading(SetPasswordActivity.this);
                Toast.makeText(SetPasswordActivity.this, "设置密码失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Produces a body such as
     * {"phone":"...","code":"...","type":"2","password":"...","repassword":"..."}, with each value
     * escaped by JSONObject.quote.
     */
    public String buildSetPasswordJson(String phone, String code, String type, String password, String repassword) {
        String json = "{" +
                "\"phone\":" + JSONObject.quote(phone) + "," +
                "\"code\":" + JSONObject.quote(code) + "," +
                "\"type\":" + JSONObject.quote(type) + "," +
                "\"password\":" + JSONObject.quote(password) + "," +
                "\"repassword\":" + JSONObject.quote(repassword) +
                "}";
        return json;
    }

    public String buildRegisterJson(String phone, String code, String type, String password, String repassword, int platform) {

        String json = "{" +
                "\"phone\":" + JSONObject.quote(phone) + "," +
                "\"code\":" + JSONObject.quote(code) + "," +
                "\"type\":" + JSONObject.quote(type) + "," +
                "\"password\":" + JSONObject.quote(password) + "," +
                "\"repassword\":" + JSONObject.quote(repassword) + "," +
                "\"platform\":" + "\"" + platform + "\"" +
                "}";
        return json;
    }

    /**
     * Only "loginNew" is handled, and any other action is ignored; confirmPassword is stored
     * because registerWithCode already required it to equal the new password.
     */
    @Override
    protected void onDataReceived(String action, String json) {
        switch (action) {
            case "loginNew":
                Gson gson = new Gson();
                UserBeanNew userBean = gson.fromJson(json, UserBeanNew.class);
                App.spUtils.putString("username", phone);
                App.spUtils.putString("password", confirmPassword);
                App.USER = userBean;

                Intent intent = new Intent();
                intent.setAction(Constants.ACTION_LOGIN);
                sendBroadcast(intent);
                startActivityWithAnim(MainActivity.class);
                finish();
                break;
        }
    }

    /**
     * 使用密码登录
     */
    public void loginWithPassword(final String phone, final String password) {

        // The login body also carries App.PUSH_REGID; if the request fails, the user is sent to
        // LoginActivity to sign in manually, since the account already exists.
        final String loginJson = UserUtils.buildLoginJson(phone, password, App.PUSH_REGID);
        ApiRequests.signInUser(this, RsaUtils.encrypt(loginJson), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                handleResponse("loginNew", response, "");
            }

            @Override
            public void onError(Response<String> response) {
                SetPasswordActivity.this.startActivityWithAnim(LoginActivity.class);
                SetPasswordActivity.this.finish();
            }
        });
    }
}
