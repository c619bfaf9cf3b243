/*
 * Container activity that picks one fragment and one toolbar title from the int extra "from": 1
 * shows VideoAcademyFragment and 2 shows MyMessageFragment. initVariables reads the extra, so it
 * must run before initView, which builds the toolbar and commits the chosen fragment into
 * R.id.fragment.
 */
package com.caltetor.stock.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.base.BaseFragment;
import com.caltetor.stock.ui.fragment.MyMessageFragment;
import com.caltetor.stock.ui.fragment.VideoAcademyFragment;
import com.stock.util.DensityUtil;

public class CommerActivity extends BaseActivity {

    /**
     * Defaults to 0 when the extra is absent. Any value other than 1 or 2 leaves the title empty
     * and no fragment chosen.
     */
    private int fromType = 0;
    private String title = "";

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_commer);
        fromType = getIntent().getIntExtra("from", 0);
        if (fromType == 1) {
            title = "专享视频";
        } else if (fromType == 2) {
            title = "我的消息";
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // 0x0 is a fully transparent colour and 0xFF000000 is opaque black. The 10 dp value is
        // converted to pixels.
        setupToolbar1(0x0, R.mipmap.img_arrow_left_grey, -1, title, 0xFF000000,
                DensityUtil.dp2px(this, 10), -1, 0x0);

        // The back tap closes the activity directly rather than going through onClick, which is
        // empty.
        toolbarLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommerActivity.this.finish();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        BaseFragment fragment = null;
        if (fromType == 1) {
            fragment = new VideoAcademyFragment();
        } else if (fromType == 2) {
            fragment = new MyMessageFragment();
        }
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes whatever fragment already sits in the container before adding the new
        // one.
        ft.replace(R.id.fragment, fragment);
        ft.commit();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {

    }

    @Override
    protected void initLogic() {

    }

    @Override
    public void onClick(View v) {

    }

}
