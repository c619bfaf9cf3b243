/*
 * Plays one audio URL held in Constants and drives the views of a floating window, sharing
 * position, duration and flags with other screens through static Constants fields. onStartCommand
 * creates the static MediaPlayer once, loads the cover and calls playUrl, which resets and
 * prepares asynchronously. onPrepared starts playback unless the URL equals the last one prepared.
 * While playing, progressHandler polls every second, writing RADIO_POSITION and posting
 * RadioEvent. DragEvent, RadioPlayEvent and clicks on the control button pause, resume or seek. On
 * completion the same URL is prepared again without starting, and the next control click restarts
 * it.
 */
package com.caltetor.stock.ui.service;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.bingoogolapple.progressbar.BGAProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.caltetor.stock.R;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.function.event.DragEvent;
import com.caltetor.stock.function.event.ItemPlayEvent;
import com.caltetor.stock.function.event.RadioEvent;
import com.caltetor.stock.function.event.RadioPlayEvent;
import com.caltetor.stock.ui.loader.AvatarTransform;
import com.yhao.floatwindow.FloatWindow;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RadioService extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, View.OnClickListener {

    private ImageView controlButton;//播放控制按钮
    private ImageView closeButton;//关闭
    private ImageView radioImage;//音频图标
    /**
     * Code of the progress tick; the same code is used to cancel pending ticks.
     */
    public static final int MSG_UPDATE_PROGRESS = 26215;
    public static final long PROGRESS_INTERVAL_MS = 1000;
    /**
     * Static so isRadioPlaying works without an instance; it lives until onDestroy releases and
     * nulls it.
     */
    private static MediaPlayer mediaPlayer;//音频播放器
    private BGAProgressBar progressBar;//进度条
    private ObjectAnimator rotateAnimator;//音频旋转动画
    /**
     * Last URL that reached onPrepared; compared there with Constants.RADIO_URL to set sameSource.
     */
    private String currentUrl;//当前音频URL

    /*每间隔1秒 更新进度  */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_UPDATE_PROGRESS) {
                // The loop runs only while the stored position is below the duration; once they
                // meet, the pending tick is removed and the loop stays off until a start or resume
                // sends a new tick.
                if (Constants.RADIO_POSITION < Constants.RADIO_DURATION) {
                    if (mediaPlayer==null){
                        return;
                    }
                    Constants.RADIO_POSITION = mediaPlayer.getCurrentPosition();
                    if (Constants.RADIO_DURATION != 0) {
                        // Percent from milliseconds: position 45000 of duration 180000 gives
                        // 45000*100/180000 = 25. The zero check avoids dividing by zero before the
                        // duration is known.
                        progressBar.setProgress((int) (Constants.RADIO_POSITION * 100 / Constants.RADIO_DURATION));
                    }
                    /*通知视频 停止播放*/
                    Intent intent=new Intent(Constants.ACTION_STOP_VIDEO_BY_RADIO);
                    // Sent on every tick, so the stop request repeats each second while audio
                    // plays.
                    sendBroadcast(intent);
                    /*发送 音频播放中 事件*/
                    RadioEvent event = new RadioEvent();
                    event.setPlaying(1);
                    EventBus.getDefault().post(event);
                    /*1秒后再次更新进度*/
                    this.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, PROGRESS_INTERVAL_MS);
                } else {
                    this.removeMessages(MSG_UPDATE_PROGRESS);
                }
            }
        }
    };

    /**
     * True when the prepared URL matches the previous one or after a completion. onPrepared then
     * skips the automatic start, and a control click calls startPlayback instead of toggling.
     */
    private boolean sameSource = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Constants.FLOAT_WINDOW_VIEW must already be inflated before this service is created,
        // since every view is looked up in it.
        controlButton = Constants.FLOAT_WINDOW_VIEW.findViewById(R.id.iv_control);
        closeButton = Constants.FLOAT_WINDOW_VIEW.findViewById(R.id.iv_close);
        radioImage = Constants.FLOAT_WINDOW_VIEW.findViewById(R.id.iv_radio);
        progressBar = Constants.FLOAT_WINDOW_VIEW.findViewById(R.id.bpb);
        controlButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        /*EventBus 注册*/
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Created only on the first start; later starts reuse the static player, whose listeners
        // point at the instance that created it.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        }

        /*清除之前的内容 重新播放*/
        progressHandler.removeMessages(MSG_UPDATE_PROGRESS);

        /*加载头像Url*/
        RequestOptions options = new RequestOptions().transform(new AvatarTransform(this));
        // Loaded again on every start, so the cover follows the current Constants.RADIO_COVER.
        Glide.with(this).load(Constants.RADIO_COVER).apply(options).into(radioImage);

        /*播放新URL*/
        playUrl(Constants.RADIO_URL);

        return super.onStartCommand(intent, flags, startId);
    }

    /*拖拽进度条播放音频*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDragRadioEvent(DragEvent event) {
        Log.i("onClick321","iv_contro6");
        // Pausing first stops the tick loop. onSeekComplete then resumes, so a drag always ends
        // playing from the dragged point, even if playback was paused before.
        long dragedTime = event.getDragedTime();
        pausePlayback();
        if (mediaPlayer != null) {
            mediaPlayer.seekTo((int) dragedTime);
        }
        // Stored at once, so readers of Constants see the target before the seek finishes.
        Constants.RADIO_POSITION = dragedTime;
    }

    /*EventBus 停止播放 和 继续播放*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadioPlayEvent(RadioPlayEvent event) {
        Log.i("onClick321","iv_contro7");
        if (event.isPlaying()) {
            resumePlayback();
            setRotating(true, controlButton);
        } else {
            pausePlayback();
            setRotating(false, controlButton);
        }
    }

    /*播放完成 重置内容*/
    @Override
    public void onCompletion(MediaPlayer mp) {

        // Posts playing 0, which is distinct from the 1 and 2 that onClick uses.
        RadioEvent event = new RadioEvent();
        event.setPlaying(0);
        EventBus.getDefault().post(event);


        /*音频播放完毕 通知刷新*/
        Intent intent = new Intent(Constants.ACTION_REFRESH_HOME_PAGE_RADIO_SINGLE);
        intent.putExtra("id", Constants.CURRENT_TAB_INDEX);
        intent.putExtra("playing", 0);
        sendBroadcast(intent);

        // Forced to full because the one-second ticks may stop short of the end.
        progressBar.setProgress(100);
        stopPlayback();
        setRotating(false, radioImage);
        Constants.RADIO_POSITION = 0;
        // Because the URL is the same, onPrepared finds it equal to currentUrl and does not start.
        // The player then waits until a control click sees sameSource and calls startPlayback.
        playUrl(Constants.RADIO_URL);
        sameSource = true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Also fires after the seek in onDragRadioEvent, which is what restarts playback after a
        // drag.
        resumePlayback();
    }

    /*音频资源加载完毕*/
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Example: on the first play currentUrl is null, so sameSource is false and playback
        // starts. After completion the same URL is prepared again, so it stays paused.
        if (!TextUtils.isEmpty(currentUrl) && currentUrl.equals(Constants.RADIO_URL)) {
            sameSource = true;
        } else {
            sameSource = false;
        }
        currentUrl = Constants.RADIO_URL;
        if (!sameSource) {
            startPlayback();
        }
    }

    /*开始音频播放*/
    private void startPlayback() {
        if (mediaPlayer != null) {
            // Cleared so later control clicks toggle pause and resume instead of restarting.
            sameSource = false;
            mediaPlayer.start();
            progressBar.setProgress(0);
            // Read after start(); the first tick follows one second later.
            Constants.RADIO_DURATION = mediaPlayer.getDuration();
            Constants.RADIO_POSITION = mediaPlayer.getCurrentPosition();
            setRotating(true, radioImage);
            progressHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, PROGRESS_INTERVAL_MS);
            controlButton.setImageResource(R.mipmap.img_pause);
        }
    }

    /*播放新URL*/
    private void playUrl(String url) {
        // Does nothing without a player or URL. reset() lets a new data source be set from any
        // state, and the result of prepareAsync arrives later in onPrepared. On IOException the UI
        // is shown as stopped.
        if (mediaPlayer == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            controlButton.setImageResource(R.mipmap.img_play);
            setRotating(false, radioImage);
        }
    }

    /*返回音乐是否在播放*/
    public static boolean isRadioPlaying() {
        // Static check usable from any screen; returns false when no player exists.
        if (mediaPlayer == null) {
            Log.i("onClick321", "iv_controaa");
            return false;
        }
        if (!mediaPlayer.isPlaying()) {
            Log.i("onClick321", "iv_controbb");
            return false;
        }
        Log.i("onClick321", "iv_controcc");
        return true;
    }

    /*音频暂停播放*/
    private void pausePlayback() {
        Log.i("onClick321","iv_contro8");
        // Acts only while playing; removing the tick stops the progress loop.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
            controlButton.setImageResource(R.mipmap.img_play);
        }
    }
    /*音频从暂停状态继续播放*/
    private void resumePlayback() {
        Log.i("onClick321","iv_contro9");
        // Acts only when not playing. The tick is sent without delay, so progress updates at once.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            controlButton.setImageResource(R.mipmap.img_pause);
        }
    }

    /*音频停止播放*/
    private void stopPlayback() {
        Log.i("onClick321","iv_control0");
        if (mediaPlayer != null) {
            // After stop() the player must be prepared again before it can start; playUrl does
            // this through reset and prepareAsync.
            mediaPlayer.stop();
            progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
            controlButton.setImageResource(R.mipmap.img_play);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                Log.i("onClick321","iv_close");
                // Only hides the window; playback keeps running.
                FloatWindow.get(Constants.FLOAT_WINDOW_TAG).hide();
                /*悬浮窗口关闭后修改标志位*/
                Constants.SHOW_FLOAT_WINDOW = true;
                break;

            case R.id.iv_control:
                Log.i("onClick321","iv_control");
                // After a completion the player is prepared but not started, so it is started
                // fresh rather than toggled.
                if (sameSource) {
                    startPlayback();
                } else {
                    if (isRadioPlaying()) {
                        pausePlayback();
                        setRotating(false, controlButton);
                    } else {
                        resumePlayback();
                        setRotating(true, controlButton);
                    }
                }
                /*刷新列表*/
                Intent intent = new Intent(Constants.ACTION_REFRESH_HOME_PAGE_RADIO_SINGLE);
                intent.putExtra("id", Constants.CURRENT_TAB_INDEX);
                ItemPlayEvent event = new ItemPlayEvent();

                // State is read after the toggle: 1 means playing and 2 means paused or stopped.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    Log.i("onClick321","iv_contro2");
                    event.setPlaying(1);
                    intent.putExtra("playing", 1);
                } else {
                    Log.i("onClick321","iv_contro3");
                    event.setPlaying(2);
                    intent.putExtra("playing", 2);
                }
                EventBus.getDefault().post(event);
                sendBroadcast(intent);

                break;
            default:
                break;

        }
    }

    /**
     * 设置角度变化
     */
    public void setRotating(boolean isRadioPlaying, View view) {
        if (view == null) {
            return;
        }
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, 360).setDuration(15000);
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setInterpolator(new LinearInterpolator());
        }

        if (isRadioPlaying) {
            if (!rotateAnimator.isRunning()) {
                rotateAnimator.start();
            }
        } else {
            rotateAnimator.end();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        /*关闭播放器*/
        stopPlayback();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // Nulled so the next onStartCommand builds a new player.
        mediaPlayer = null;

        /*EventBus Service 销毁*/
        EventBus.getDefault().unregister(this);
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.i("onClick321","onError"+what+"s"+extra);
        // Returning false makes MediaPlayer call onCompletion, so an error runs the same reset and
        // re-prepare path.
        return false;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; binding is not supported.
        return null;
    }

}
