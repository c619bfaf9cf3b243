/*
 * Lets the user edit one profile field, the nickname or the real name, chosen by the "modify"
 * extra of the launching intent. initView reads that extra, prefills the input with the old value
 * passed in the intent and picks the matching hint and title. The text watcher keeps inputText
 * current, and pressing the toolbar's 保存 text sends it through ApiRequests.editUserInfo. On a 200
 * reply the new value is written into App.USER and handed back to the caller with RESULT_OK before
 * the screen closes. Saving does nothing unless modifyType is 昵称 or 姓名.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ModifyMyInformationActivity
 * @Description: 修改我的信息
 */
public class ModifyMyInformationActivity extends BaseActivity {


    private TextView tv_modify_my_information;//底部的提示：如“好的昵称是一道风景”等
    private EditText et_modify_my_information;//中间的输入框
    private String modifyType;//修改信息的类型，比如是修改名字，还是昵称,....
    private String nickname;//原昵称
    private String name;//原姓名

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_modify_my_information);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // initEvent and initLogic read these two views and attach listeners to them, so they
        // depend on this lookup having already run.
        et_modify_my_information = (EditText) findViewById(R.id.et_modify_my_information);
        tv_modify_my_information = (TextView) findViewById(R.id.tv_modify_my_information);
        Intent intent = getIntent();
        if (intent != null) {
            // The extra picks the branch below and also builds the toolbar title, e.g. 昵称 gives
            // 修改昵称.
            modifyType = intent.getStringExtra("modify");
            if (modifyType.equals("昵称")) {
                //修改的是昵称
                nickname = intent.getStringExtra("nickname");
                // The old nickname comes from the intent, not from App.USER.
                et_modify_my_information.setText(nickname);
                // Puts the cursor after the prefilled text, e.g. at index 4 for a 4-character
                // nickname; it is skipped when the extra was absent, since there is no text to
                // measure.
                if(nickname!=null)
                et_modify_my_information.setSelection(nickname.length());
                // The 2-20 range in the hint is the same one modifyNickname enforces.
                tv_modify_my_information.setText("好的昵称是一道风景(2-20个字符)");
            } else if (modifyType.equals("姓名")) {
                //修改的是姓名
                name = intent.getStringExtra("name");
                // The old name likewise comes from the intent extra "name".
                et_modify_my_information.setText(name);
                if(name!=null)
                et_modify_my_information.setSelection(name.length());
                tv_modify_my_information.setText("您的真名叫什么啦？(2-20个字符)");
            }
        }

        // The title is built from modifyType, and 保存 is the right-hand text; its clicks reach
        // onClick once initLogic registers tvRight.
        setupToolbar1WithRightText(-1, R.mipmap.img_arrow_left_grey, -1, "修改" + modifyType,
                Color.BLACK, DensityUtil.dp2px(ModifyMyInformationActivity.this, 10),
                R.mipmap.ic_launcher_round, "保存", Color.LTGRAY);
        // The right text is recolored black after the toolbar call.
        tvRight.setTextColor(Color.BLACK);
    }

    /**
     * This holds the text that save submits. It starts empty, and initEvent and the text watcher
     * overwrite it.
     */
    private String inputText = "";

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // Seeds inputText with the prefilled old value, so pressing save without editing resubmits
        // that value rather than an empty string.
        inputText = et_modify_my_information.getText().toString();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initLogic() {
        // The back arrow and its surrounding layout both close the screen without saving; tvRight
        // triggers the save.
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        et_modify_my_information.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit replaces inputText with the full current text; it is not trimmed, so
                // leading or trailing spaces count toward the 2-20 limit.
                inputText = s.toString().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the two back ids and tv_right_1 are handled; clicks on any other view do nothing.
        switch (v.getId()) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finish();
                break;
            case R.id.tv_right_1:
                // The same modifyType that chose the hint chooses which field is sent; any other
                // value makes save a no-op.
                if (modifyType.equals("昵称")) {
                    modifyNickname(inputText);
                } else if (modifyType.equals("姓名")) {
                    modifyName(inputText);
                }
                break;
        }
    }

    /**
     * Checks the length, then sends the new nickname together with App.USER's current real name
     * and sex, so the request carries the whole profile with only the nickname replaced. Length
     * counts UTF-16 chars: "a" (1) is rejected with a toast, "张三" (2) passes, and 21 characters
     * are rejected.
     */
    public void modifyNickname(String s) {
        if (s != null && s.length() >= 2 && s.length() <= 20) {
            // Every callback path below closes this dialog.
            LoadingDialog.showLoading(this);
            ApiRequests.editUserInfo(this, App.USER.getPhone(), App.USER.getApp_token(), s,
                    App.USER.getReal_name(), App.USER.getSex(), new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            logDebug("modifyMyNickname s == " + result);
                            // Dismissed before the token check so that an early return on an
                            // expired token does not leave the dialog on screen.
                            LoadingDialog.dismissLoading(ModifyMyInformationActivity.this);
                            if(handleTokenExpired(result,ModifyMyInformationActivity.this)){
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // optInt yields 0 when "code" is missing, which falls into the
                                // failure branch.
                                int code = jsonObject.optInt("code");
                                if (code == 200) {
                                    //成功修改昵称
                                    App.USER.setTitle(s);//把修改的昵称放进app里面
                                    Intent intent = new Intent(ModifyMyInformationActivity.this, MyInformationActivity.class);
                                    intent.putExtra("nickname", s);
                                    // The caller receives the new nickname under "nickname" with
                                    // RESULT_OK; the failure paths set no result and keep the
                                    // screen open.
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    // Shows the server's "error" text when present, otherwise a
                                    // generic retry message.
                                    String optString = jsonObject.optString("error");
                                    if (!TextUtils.isEmpty(optString)) {
                                        Toast.makeText(ModifyMyInformationActivity.this, optString, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(ModifyMyInformationActivity.this, "亲，稍后再尝试修改昵称！", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                               e.printStackTrace();
                                // A body that is not valid JSON is treated like a failed save.
                                Toast.makeText(ModifyMyInformationActivity.this, "亲，稍后再尝试修改昵称！", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            LoadingDialog.dismissLoading(ModifyMyInformationActivity.this);
                            Toast.makeText(ModifyMyInformationActivity.this, "亲，稍后再尝试修改昵称！", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            // Rejected input never reaches the server.
            Toast.makeText(ModifyMyInformationActivity.this, "亲，昵称是2 - 20个字符！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same check and flow as modifyNickname, but for the real name: it sends App.USER's current
     * title as the nickname so only the name changes. Unlike modifyNickname, a non-200 reply
     * always shows the generic message and ignores any server error text.
     */
    public void modifyName(String s) {
        if (s != null && s.length() >= 2 && s.length() <= 20) {
            //说明姓名修改符合标准
            LoadingDialog.showLoading(this);
            //调用修改姓名的接口
            ApiRequests.editUserInfo(this, App.USER.getPhone(), App.USER.getApp_token(), App.USER.getTitle(),
                    s, App.USER.getSex(), new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            // Dismissed before the token check, for the same reason as in
                            // modifyNickname.
                            logDebug("modifyMyName s == " + result);
                            LoadingDialog.dismissLoading(ModifyMyInformationActivity.this);
                            if(handleTokenExpired(result,ModifyMyInformationActivity.this)){
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.optInt("code");
                                if (code == 200) {
                                    //成功修改姓名
                                    App.USER.setReal_name(s);//把修改的姓名放进app里面
                                    Intent intent = new Intent(ModifyMyInformationActivity.this, MyInformationActivity.class);
                                    // Returned to the caller under "name" rather than "nickname".
                                    intent.putExtra("name", s);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    Toast.makeText(ModifyMyInformationActivity.this, "亲，稍后再尝试修改姓名！", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                               e.printStackTrace();
                                Toast.makeText(ModifyMyInformationActivity.this, "亲，稍后再尝试修改姓名！", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            LoadingDialog.dismissLoading(ModifyMyInformationActivity.this);
                            Toast.makeText(ModifyMyInformationActivity.this, "亲，稍后再尝试修改姓名！", Toast.LENGTH_SHORT).show();
                        }

                    });
        } else {
            Toast.makeText(ModifyMyInformationActivity.this, "亲，名字是2 - 20个字符！", Toast.LENGTH_SHORT).show();
        }
    }
}
