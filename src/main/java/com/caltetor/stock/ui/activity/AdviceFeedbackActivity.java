/*
 * Lets the user type feedback and send it with the toolbar's right-hand text button. Taps on that
 * button go through OnViewClickListener, which carries a @SingleClick overtime of 30000 ms and
 * splits them between onSingleClick, which validates and submits, and onMultiClick, which only
 * shows a wait toast. A submission posts through ApiRequests.postUserComment. On code 200, it
 * writes the returned point value into App.USER and clears the input.
 */
package com.caltetor.stock.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.ui.listener.OnViewClickListener;
import com.caltetor.stock.ui.listener.SingleClick;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AdviceFeedbackActivity extends BaseActivity {

    private EditText feedbackEditText;

    @Override protected void initVariables() {
        setContentView(R.layout.activity_advice_feed_back);
    }

    @Override protected void initView(Bundle savedInstanceState) {
        setupToolbar1WithRightText(
                -1,
                R.mipmap.img_arrow_left_grey,
                -1,
                "投诉建议",
                -16777216,
                DensityUtil.dpToPx(this, 10.0F),
                -1,
                "发送",
                -3355444);
        // Replaces the right text's colour, set by setupToolbar1WithRightText, with opaque grey
        // (101, 101, 101).
        tvRight.setTextColor(Color.argb(255, 101, 101, 101));
        feedbackEditText = findViewById(R.id.et_advice);
    }

    @Override protected void initEvent(Bundle savedInstanceState) {

    }

    @Override protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        tvRight.setOnClickListener(new OnViewClickListener() {
            @Override
            @SingleClick(overtime = 30000L)
            public void onSingleClick(View v, long creationTimestamp) {
                // The text is trimmed before the length checks, so leading and trailing spaces
                // count toward neither limit.
                checkAndSubmit(feedbackEditText.getText().toString().trim());
            }

            @Override
            public void onMultiClick(View v, long creationTimestamp) {
                // No request is made on this path.
                Toast.makeText(AdviceFeedbackActivity.this, "请休息片刻再留言...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left_1:
            case R.id.iv_left_1:
                // Uses plain finish(), whereas AddAddressActivity uses finishWithAnim.
                finish();
                break;
        }
    }

    /**
     * All three rejections show the same toast. For example, 9 characters is rejected, 10 and 300
     * are accepted, and 301 is rejected.
     */
    private void checkAndSubmit(String feedback) {
        if (TextUtils.isEmpty(feedback)) {
            Toast.makeText(this, "亲，请输入10-300字哟~", Toast.LENGTH_SHORT).show();
            return;
        }
        if (feedback.length() < 10) {
            Toast.makeText(this, "亲，请输入10-300字哟~", Toast.LENGTH_SHORT).show();
            return;
        }
        if (feedback.length() > 300) {
            Toast.makeText(this, "亲，请输入10-300字哟~", Toast.LENGTH_SHORT).show();
            return;
        }
        submitAdvice(feedback);
    }

    private void submitAdvice(final String feedback) {
        // With no user, empty phone and token strings are sent instead of aborting, unlike
        // AddAddressActivity.saveAddress.
        String phone = "";
        String token = "";
        if (App.USER != null) {
            phone = App.USER.getPhone();
            token = App.USER.getApp_token();
        }
        LoadingDialog.showLoading(this);
        ApiRequests.postUserComment(this, phone, token, feedback, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // The dialog is dismissed before parsing, so a JSONException still leaves no
                    // dialog on screen.
                    LoadingDialog.dismissLoading(AdviceFeedbackActivity.this);
                    String s = response.body();
                    logDebug("submitAdvice s = " + s);
                    if (handleTokenExpired(s, AdviceFeedbackActivity.this)) return;

                    // A body that is not a JSON object throws here, and the catch below shows the
                    // failure toast.
                    JSONObject json = new JSONObject(s);
                    if (json.optInt("code") == 200) {
                        // The server's point value replaces the cached count rather than adding to
                        // it. optInt yields 0 when "point" is missing.
                        int points = json.optJSONObject("result").optInt("point");
                        if (App.USER != null) {
                            App.USER.setPoint(points);
                        }
                        Toast.makeText(AdviceFeedbackActivity.this, "意见提交成功", Toast.LENGTH_SHORT).show();
                        // The input is cleared only on success, so a failed send keeps the text
                        // for another try.
                        feedbackEditText.setText("");

                    } else {
                        Toast.makeText(AdviceFeedbackActivity.this, "意见提交失败，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AdviceFeedbackActivity.this, "意见提交失败，请稍候再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadingDialog.dismissLoading(AdviceFeedbackActivity.this);
                Toast.makeText(AdviceFeedbackActivity.this, "意见提交失败，请稍候再试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
