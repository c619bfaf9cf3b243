/*
 * Static points-explanation screen with a white toolbar and a back button that closes it.
 */
package com.caltetor.stock.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseActivity;
import com.stock.util.DensityUtil;

public class BonusIntroduceActivity extends BaseActivity {

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_bonus_introduce);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Right-hand text is empty, so the toolbar shows only the grey back arrow and the title.
        setupToolbar1WithRightText(Color.WHITE, R.mipmap.img_arrow_left_grey, Color.WHITE,
                "积分说明", Color.BLACK, DensityUtil.dpToPx(this, 10.0F),
                Color.WHITE,"", Color.LTGRAY);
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
    }

    /**
     * Both the arrow icon and its surrounding layout are clickable so that a larger touch area
     * closes the screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finishWithAnim();
                break;
        }
    }
}
