/*
 * Shows an about screen with a toolbar titled "关于" and the app's version name from AppUtils. A tap
 * on the toolbar's back arrow or on its surrounding layout finishes the activity.
 */
package com.caltetor.stock.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseActivity;
import com.stock.util.AppUtils;
import com.stock.util.DensityUtil;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity {
    private TextView versionText;
    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1(-1, R.mipmap.img_arrow_left_grey, -1, "关于", Color.BLACK, DensityUtil.dip2px(this,10), Color.WHITE, Color.LTGRAY);
        versionText=(TextView)findViewById(R.id.tv_app_version_about);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
       // versionText is looked up in initView, so initView must have run before this call or
       // setText fails on a null reference.
       String appver = AppUtils.getVersionName(this);
       versionText.setText(appver);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initLogic() {
        // ivLeft and leftLayout are toolbar views inherited from BaseActivity; onClick treats both
        // ids the same and closes the screen.
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finish();
                break;
        }
    }
}
