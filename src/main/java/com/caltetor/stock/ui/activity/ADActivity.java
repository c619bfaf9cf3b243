/*
 * Shows a full-screen ad image, loaded with Glide from the "image_url" extra, and counts down on
 * the skip label before moving on. onResume starts the countdown through countdownHandler. The
 * next screen opens when the count runs out or the image is tapped, and a tap on the skip label
 * opens it as well. That screen is MainActivity when App.USER is set and JoinOrExperienceActivity
 * otherwise. The "bundle_restart" extra is forwarded to it and this activity finishes.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;

/**
 * 广告屏的页面
 */
public class ADActivity extends BaseActivity {

    private static final int countdownMsgId = 2200;//调整时间的handler的消息ID
    private static final int maxSkipCount = 3;//跳过倒数秒数

    /**
     * Ticks already counted, from 0 up to maxSkipCount; the label shows maxSkipCount minus this
     * value.
     */
    private int skipCount = 0;
    private ImageView adPicture;
    private TextView skipText;//时间
    private String imageUrl;
    private Bundle restartBundle;

    /**
     * Each tick writes the remaining count, then either schedules the next tick one second later
     * or opens the next screen. With maxSkipCount 3 the label reads 3, 2, 1, 0, and the screen
     * changes on the tick that shows 0, about three seconds after the first.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == countdownMsgId) {
                skipText.setText("跳过 " + (maxSkipCount - skipCount));
                if (skipCount < maxSkipCount) {
                    skipCount++;
                    countdownHandler.sendEmptyMessageDelayed(countdownMsgId, 1000);
                } else {
                    //close the ad automatically when the countdown ends
                    openNextScreen(false);
                }
            }
        }
    };

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_ad);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            restartBundle = intent.getBundleExtra("bundle_restart");
            imageUrl = intent.getStringExtra("image_url");
        }
        adPicture = (ImageView) findViewById(R.id.iv_picture);
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(this).load(imageUrl).into(adPicture);
        }
        skipText = (TextView) findViewById(R.id.tv_time);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initLogic() {
        skipText.setOnClickListener(this);
        adPicture.setOnClickListener(this);
    }

    /**
     * send a Handler message to start the countdown
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Clearing any pending tick first keeps a repeated resume from running two tick chains at
        // once; skipCount is not reset, so a resumed screen continues the count instead of
        // restarting it.
        countdownHandler.removeMessages(countdownMsgId);
        countdownHandler.sendEmptyMessage(countdownMsgId);
    }

    /**
     * onclick event
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_time:
                Intent intent;
                // Same destination rule as openNextScreen, but the restart bundle's bundle_type is
                // left unmarked.
                if (App.USER == null) {
                    intent = new Intent(this, JoinOrExperienceActivity.class);
                } else {
                    intent = new Intent(this, MainActivity.class);
                }
                if (restartBundle != null) {
                    intent.putExtra("bundle_restart", restartBundle);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                finish();
                break;
            case R.id.iv_picture:
                // Removing the queued tick keeps the countdown's last tick from calling
                // openNextScreen a second time.
                countdownHandler.removeMessages(countdownMsgId);
                openNextScreen(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping every queued tick stops a delayed message from opening the next screen after
        // this activity is destroyed.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        countdownHandler = null;
    }

    private void openNextScreen(boolean isFromImageClicked) {
        Intent intent;
        if (App.USER == null) {
            intent = new Intent(this, JoinOrExperienceActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        if (restartBundle != null) {
            intent.putExtra("bundle_restart", restartBundle);
            // Only an image tap tags the bundle, appending "_clicked" to bundle_type, so "x"
            // becomes "x_clicked"; a missing type yields "null_clicked" because getString returns
            // null for an absent key.
            if (isFromImageClicked) {
                restartBundle.putString("bundle_type", restartBundle.getString("bundle_type") + "_clicked");
            }
        }
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }
}
