/*
 * Keeps the screen awake and plays one fixed video in the layout's VideoPlayer as soon as the
 * views are set up. Playback is paused in onStop and the player is released in onDestroy.
 */
package com.caltetor.stock.ui.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.widget.VideoPlayer;

public class ClassPlayActivity2 extends BaseActivity {

    private static String videoUrl = "https://vod.stock-app.example/f5d12f8a2c664ddbb30b4138448007da/17f1cf60e03a42909873468d1c1f7ace-d5a0ad82d2cb87b2cc66408052c118ad-sd.mp4";
    private VideoPlayer videoPlayer;

    @Override
    protected void initVariables() {
        // Stops the display from sleeping for as long as this window is shown, so playback is not
        // interrupted by screen timeout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_class_paly2_por);

    }

    @Override
    protected void onStop() {
        super.onStop();
        videoPlayer.pause2();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initView(Bundle savedInstanceState) {
       // Releases a player left over from an earlier initView call before the field is rebound and
       // playback starts again.
       if(videoPlayer != null) {
           videoPlayer.release();
           videoPlayer = null;
       }

        videoPlayer = findViewById(R.id.videoplayer);
        videoPlayer.playUrl(this, videoUrl);


    }

    @Override
    protected void onDestroy() {
        // Release runs before super.onDestroy, while the activity is still alive.
        videoPlayer.release();
        super.onDestroy();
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
