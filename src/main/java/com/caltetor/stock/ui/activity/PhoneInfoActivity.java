/*
 * Shows debug details: the signed-in user's title and id, the app version, the device brand and
 * model, and the Android release. Tapping the button copies them to the clipboard as one labelled
 * text block. All values are set once in initView, and the remaining lifecycle hooks do nothing.
 */
package com.caltetor.stock.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.UserBeanNew;
import com.stock.util.AppUtils;
import com.stock.util.DensityUtil;

public class PhoneInfoActivity extends BaseActivity {

    public TextView nameView;
    public TextView idView;
    public TextView versionView;
    public TextView photoView;
    public TextView sysView;
    public TextView btnView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_phone_info);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1WithRightText(-1, R.mipmap.img_arrow_left_grey, -1, "调试信息", Color.BLACK, DensityUtil.dp2px(this, 10.0F), -1, "", Color.LTGRAY);

        nameView = (TextView) findViewById(R.id.tv_name);
        idView = (TextView) findViewById(R.id.tv_id);
        versionView = (TextView) findViewById(R.id.tv_version);
        photoView = (TextView) findViewById(R.id.tv_photo);
        sysView = (TextView) findViewById(R.id.tv_sys);
        btnView = (TextView) findViewById(R.id.tv_btn);

        // With no user signed in, the name and id views keep their layout text, and that text is
        // what the copy button puts on the clipboard.
        UserBeanNew user = App.USER;
        if (user != null) {
            nameView.setText(user.getTitle());
            // Concatenating with an empty string turns the id into text, for example 42 becomes
            // "42".
            idView.setText(user.getId() + "");
        }
        // Declared final so the click listener below can capture it. The copied text uses this raw
        // value, not the "V "-prefixed label shown on screen.
        final String appVersion = AppUtils.getVersionName(PhoneInfoActivity.this);
        versionView.setText("V " + appVersion);
        // Formatted as the brand followed by the model in angle brackets, for example
        // "Brand<Model>".
        photoView.setText(Build.BRAND + "<" + Build.MODEL + ">");
        sysView.setText(Build.VERSION.RELEASE);

        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The text is read back from the views at tap time, with one labelled line per
                // field joined by newlines, so it matches what the screen shows.
                clip.setPrimaryClip(ClipData.newPlainText("Label", "用户昵称:" + nameView.getText().toString() +
                        "\n用户ID:" + idView.getText().toString() + "\n当前版本:" + appVersion + "\n手机型号:" +
                        photoView.getText().toString() + "\n操作系统:" + sysView.getText().toString()));
                Toast.makeText(PhoneInfoActivity.this, "复制成功", Toast.LENGTH_SHORT).show();

            }
        });


    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initLogic() {

    }

    @Override
    public void onClick(View v) {

    }

}
