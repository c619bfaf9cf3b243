/*
 * Plays the stream at the Intent's "url" full screen in landscape. Playback starts only once the
 * SurfaceView's surface is created: that callback builds or resets the AliVcMediaPlayer, binds the
 * listeners and calls prepareAndPlay. Touches on the surface go through a GestureDetector. A tap
 * toggles the toolbar and control bar, and a vertical drag changes window brightness on the left
 * half and player volume on the right half, with a popup showing the value. A Handler hides the
 * controls 3 seconds after playback starts or the controls are shown, and it also delays popup
 * dismissal. Leaving broadcasts ACTION_HALF_SCREEN and pauses the player, and onDestroy releases
 * the player, surface, listeners and handler.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.bumptech.glide.Glide;
import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.constant.Constants;
import com.stock.util.DensityUtil;
import com.stock.util.ScreenUtils;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * 横屏 直播界面
 */
public class FullBroadcastActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * 直播地址
     */
    private String url;
    /**
     * 标题
     */
    private String title;
    /**
     * The video is drawn here, and it also receives the clicks and touches that drive the
     * controls; releaseSurface sets it to null.
     */
    private SurfaceView surfaceView;
    /**
     * Holds the animated loading GIF; the player info listener shows or hides it around buffering
     * and the first frame.
     */
    private ImageView loadingView;

    /**
     * 放大的图标
     */
    private ImageView fullScreenButton;
    /**
     * 播放按钮
     */
    private ImageView playButton;
    /**
     * 静音按钮
     */
    private ImageView voiceButton;
    /**
     * 回看开关按钮
     */
    private SwitchButton playbackSwitch;

    /**
     * This activity is registered as its callback, and surfaceCreated is the only place that
     * starts playback.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * 控制栏布局
     */
    private RelativeLayout controlLayout;
    /**
     * 播放器
     */
    private AliVcMediaPlayer player;
    /**
     * 隐藏控制栏的消息id
     */
    private static final int MSG_HIDE_CONTROLS = 6435;

    /**
     * Built in onStart and cleared in onDestroy; the surface touch listener passes every event to
     * it.
     */
    private GestureDetector gestureDetector;

    /**
     * 准备监听器
     */
    private PreparedListener preparedListener = new PreparedListener();
    /**
     * 错误监听器
     */
    private ErrorListener errorListener = new ErrorListener();
    /**
     * 信息监听器
     */
    private InfoListener infoListener = new InfoListener();
    /**
     * 缓冲监听器
     */
    private FullBroadcastActivity.BufferingListener bufferingListener = new FullBroadcastActivity.BufferingListener();
    /**
     * 完成监听器
     */
    private FullBroadcastActivity.CompletedListener completedListener = new FullBroadcastActivity.CompletedListener();

    /**
     * 延时
     */
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the auto-hide message is handled here. It clears controlsVisible so the next
            // tap shows the bars again instead of hiding them.
            if (msg.what == MSG_HIDE_CONTROLS) {
                controlsVisible = false;
                toolbar.setVisibility(View.GONE);
                controlLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 是否静音
     */
    private boolean muted = false;
    /**
     * 音量
     */
    private int volume;
    /**
     * 播放控制栏是否可见
     */
    private boolean controlsVisible = true;
    /**
     * 是否正在滑动
     */
    private boolean scrolling = false;

    /**
     * Created together on the first showOverlay call and then reused for every brightness or
     * volume change.
     */
    private PopupWindow popupWindow = null;
    private View popupView = null;
    private ImageView popupImage = null;
    private TextView popupText = null;

    /**
     * 是否播放完成
     */
    private boolean playbackCompleted = false;

    /**
     * requestWindowFeature must run before setContentView, because the framework throws once
     * content has been added.
     */
    @Override
    protected void initVariables() {
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Hides the status bar so the video uses the whole screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_broadcast);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // If there is no Intent or no extras, url and title stay null, and that null url is what
        // prepareAndPlay later receives.
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
        }

        // The title from the Intent is passed to the base class's top bar setup.
        initTopBar(0x7F000000, R.mipmap.img_arrow_left, -1, title, -1, DensityUtil.dip2px(this, 10), -1, View.VISIBLE);

        surfaceView = (SurfaceView) findViewById(R.id.sv);
        controlLayout = (RelativeLayout) findViewById(R.id.rl_control);
        fullScreenButton = (ImageView) findViewById(R.id.img_full_screen_broadcast);
        playButton = (ImageView) findViewById(R.id.img_play_broadcast);
        voiceButton = (ImageView) findViewById(R.id.img_voice_broadcast);
        playbackSwitch = (SwitchButton) findViewById(R.id.sb_back);

        // The playback switch state is kept under the key "isPlayBack" and defaults to false. The
        // listener set in initLogic writes the same key, so the choice survives restarts; red
        // means on and gray means off.
        boolean playBack = App.spUtils.getBoolean("isPlayBack", false);
        playbackSwitch.setChecked(playBack);
        if (playBack) {
            playbackSwitch.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_red));
        } else {
            playbackSwitch.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_gray));
        }

        loadingView = (ImageView) findViewById(R.id.iv_loading);
        // The GIF keeps animating until the info listener hides the view.
        Glide.with(this).asGif().load(R.mipmap.img_loading).into(loadingView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Only the surface callback is registered here; the player needs a valid Surface, so its
     * creation waits for surfaceCreated.
     */
    @Override
    protected void initEvent(Bundle savedInstanceState) {
        setupSurfaceHolder();
    }

    /**
     * Called once from initEvent; registering the callback twice would run surfaceCreated's setup
     * twice.
     */
    public void setupSurfaceHolder() {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    /**
     * Builds the player only when none exists, then resets it before binding the surface, scaling
     * mode and listeners. Because of this reset, every new surface gets a player with its old
     * state cleared.
     */
    public void preparePlayer() {
        if (player == null && surfaceView != null) {
            player = new AliVcMediaPlayer(this, surfaceView);
        }
        player.reset();
        player.setVideoSurface(surfaceView.getHolder().getSurface());  // 设置显示窗口
        player.setDefaultDecoder(0);
        player.setMaxBufferDuration(20000);
        // 选择自适应铺满模式
        player.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);

        // These are the field instances; releasePlayer detaches them by passing null before
        // destroying the player.
        player.setPreparedListener(preparedListener);
        player.setErrorListener(errorListener);
        player.setInfoListener(infoListener);
        player.setBufferingUpdateListener(bufferingListener);
        player.setCompletedListener(completedListener);
    }

    /**
     * This activity is the single click listener, and onClick tells the views apart by id.
     */
    @Override
    protected void initLogic() {
        voiceButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        surfaceView.setOnClickListener(this);

        // Every event goes to the gesture detector first. On finger lift after a drag, the popup
        // is dismissed 1.5 s later via hideHandler, so the value stays readable briefly.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = gestureDetector.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP && scrolling && popupWindow != null) {
                    scrolling = false;
                    hideHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popupWindow.dismiss();
                        }
                    }, 1500);
                }
                return handled;
            }
        });
        // Stores the new state right away and recolours the switch background the same way
        // initView does.
        playbackSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                App.spUtils.putBoolean("isPlayBack", isChecked);
                if (isChecked) {
                    playbackSwitch.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_red));
                } else {
                    playbackSwitch.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_gray));
                }
            }
        });
    }

    /**
     * Broadcasts ACTION_HALF_SCREEN with page 2 and pauses the player without releasing it, since
     * release happens in onDestroy. Removing the pending hide message stops it from touching the
     * views after finishing.
     */
    @Override
    public void finishWithAnim() {
        super.finishWithAnim();

        Intent intent = new Intent(Constants.ACTION_HALF_SCREEN);
        intent.putExtra("page", 2);
        sendBroadcast(intent);
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        //取消定时隐藏
        hideHandler.removeMessages(MSG_HIDE_CONTROLS);
    }

    /**
     * Runs the same broadcast, pause and hide cancellation for the system back key, which reaches
     * the base class directly instead of through finishWithAnim.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(Constants.ACTION_HALF_SCREEN);
        intent.putExtra("page", 2);
        sendBroadcast(intent);
        if (player != null && player.isPlaying()) {
            player.pause();
        }

        //取消定时隐藏
        hideHandler.removeMessages(MSG_HIDE_CONTROLS);
    }

    /**
     * Dispatches on the clicked view's id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The toggle switches between fixed volumes 50 and 0 and does not use the volume
            // field. For example, after dragging the volume to 80, mute then unmute gives 50.
            case R.id.img_voice_broadcast:
                if (player != null) {
                    if (muted) {
                        player.setVolume(50);
                        voiceButton.setImageResource(R.mipmap.img_voice);
                    } else {
                        player.setVolume(0);
                        voiceButton.setImageResource(R.mipmap.img_mute);
                    }
                    muted = !muted;
                }

                break;
            // The full-screen icon leaves this screen, handing playback back to the half-screen
            // view through finishWithAnim's broadcast.
            case R.id.img_full_screen_broadcast:
                finishWithAnim();
                break;

            // Pausing here cancels the auto-hide so the controls stay up while paused. Playing
            // restarts the 3000 ms hide timer, and the earlier removeMessages keeps only one timer
            // pending.
            case R.id.iv_control_play:
                if (player != null) {
                    if (player.isPlaying()) {
                        playButton.setImageResource(R.mipmap.img_play);
                        player.pause();
                        toolbar.setVisibility(View.VISIBLE);
                        controlLayout.setVisibility(View.VISIBLE);
                        hideHandler.removeMessages(MSG_HIDE_CONTROLS);
                    } else {
                        playButton.setImageResource(R.mipmap.img_pause);
                        player.play();
                        hideHandler.removeMessages(MSG_HIDE_CONTROLS);
                        hideHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 3000);

                    }
                }
                break;
            // The top bar's back arrow and its surrounding layout both leave the same way.
            case R.id.rl_left_1:
            case R.id.iv_left_1:
                finishWithAnim();
                break;
            // Toggles pause and resume and swaps the icon to match: img_play while paused and
            // img_pause while playing. Control visibility is left as it is.
            case R.id.img_play_broadcast:
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                        playButton.setImageResource(R.mipmap.img_play);
                    } else {
                        player.resume();
                        playButton.setImageResource(R.mipmap.img_pause);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * A new detector replaces the old one each time the activity starts.
     */
    @Override
    public void onStart() {
        super.onStart();

        gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            // Schedules popup dismissal if a popup exists, then toggles the bars. Showing them
            // restarts the 3000 ms auto-hide, while hiding them takes effect at once.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                scrolling = false;
                if (!scrolling) {
                    if (popupWindow != null) {
                        hideHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                popupWindow.dismiss();
                            }
                        }, 1500);
                    }
                }
                if (!controlsVisible) {
                    controlsVisible = true;
                    toolbar.setVisibility(View.VISIBLE);
                    controlLayout.setVisibility(View.VISIBLE);
                    hideHandler.removeMessages(MSG_HIDE_CONTROLS);
                    hideHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 3000);
                } else {
                    controlsVisible = false;
                    toolbar.setVisibility(View.GONE);
                    controlLayout.setVisibility(View.GONE);
                }
                return false;
            }

            // e1 is the touch-down event and e2 the current one, so direction comes from the net
            // drag since touch-down, not from the last step. Both points must lie in the same half
            // of the screen width. For example, starting at y=600 on the left half and now at
            // y=500 gives 100 > 0.5, so brightness rises by 2/255; dragging down lowers it
            // instead.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                scrolling = true;
                //左屏幕上下滑动
                if (e1.getY() - e2.getY() > 0.5 && Math.abs(distanceY) > 0.5
                        && e1.getX() < ScreenUtils.getScreenWidth(FullBroadcastActivity.this) / 2
                        && e2.getX() < ScreenUtils.getScreenWidth(FullBroadcastActivity.this) / 2) {
                    float light = adjustBrightness(+2);
                    // Shows brightness as a whole percent, so 0.508 is displayed as 50.
                    showOverlay(R.mipmap.img_sun, "" + ((int) (light * 100)));
                }
                if (e1.getY() - e2.getY() < 0.5 && Math.abs(distanceY) > 0.5
                        && e1.getX() < ScreenUtils.getScreenWidth(FullBroadcastActivity.this) / 2
                        && e2.getX() < ScreenUtils.getScreenWidth(FullBroadcastActivity.this) / 2) {
                    float light = adjustBrightness(-2);
                    showOverlay(R.mipmap.img_sun, "" + ((int) (light * 100)));
                }
                //音量
                if (e1.getY() - e2.getY() > 0.5 && Math.abs(distanceY) > 0.5
                        && e1.getX() > ScreenUtils.getScreenWidth(FullBroadcastActivity.this) / 2
                        && e2.getX() > ScreenUtils.getScreenWidth(FullBroadcastActivity.this) / 2) {
                    // Volume changes in steps of 2 on the 0 to 100 scale kept by adjustVolume.
                    int voice = adjustVolume(+2);
                    showOverlay(R.mipmap.img_voice, "" + voice);
                }
                if (e1.getY() - e2.getY() < 0.5 && Math.abs(distanceY) > 0.5
                        && e1.getX() > ScreenUtils.getScreenWidth(FullBroadcastActivity.this) / 2
                        && e2.getX() > ScreenUtils.getScreenWidth(FullBroadcastActivity.this) / 2) {
                    int voice = adjustVolume(-2);
                    showOverlay(R.mipmap.img_voice, "" + voice);
                }
                // Returning true marks the drag as consumed by the detector.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            // After a fling, the popup is dismissed 1.5 s later, as for a lift after a drag.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                scrolling = false;
                if (!scrolling) {
                    if (popupWindow != null) {
                        hideHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                popupWindow.dismiss();
                            }
                        }, 1500);

                    }

                }
                return true;
            }
        });
    }

    /**
     * 调节亮度
     */
    public float adjustBrightness(float change) {
        // Only this window's attributes change, so the system brightness setting stays as it was.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Brightness moves by change/255 per scroll event, so ±2 is about 0.0078. The window's
        // default value is -1, which means no override, so the first drag starts from the system
        // brightness setting. Values stay within 0.1 to 1; for example 0.5 becomes about 0.508.
        if (layoutParams.screenBrightness < 0) {
            layoutParams.screenBrightness = ScreenUtils.getSystemBrightness(this);
        }
        layoutParams.screenBrightness = layoutParams.screenBrightness + change / 255;
        if (layoutParams.screenBrightness > 1) {
            layoutParams.screenBrightness = 1;
        } else if (layoutParams.screenBrightness < 0.1) {
            layoutParams.screenBrightness = (float) 0.1;
        }
        // Setting the changed values back on the window is what applies them; the returned value
        // is the clamped brightness.
        getWindow().setAttributes(layoutParams);
        return layoutParams.screenBrightness;
    }


    /**
     * 调节音量
     */
    public int adjustVolume(int change) {
        // volume starts at 0, so the first upward drag on the right half gives 2. With a player
        // present, the value is clamped to 0 to 100. For example, 99+2 becomes 100 with the voice
        // icon, and 1-2 becomes 0 with the mute icon and muted true. Reaching exactly 0, as in
        // 2-2, goes through the else branch and leaves muted false.
        volume = volume + change;
        if (player != null) {
            if (volume > 100) {
                volume = 100;
                muted = false;
                voiceButton.setImageResource(R.mipmap.img_voice);
            } else if (volume < 0) {
                volume = 0;
                muted = true;
                voiceButton.setImageResource(R.mipmap.img_mute);
            } else {
                voiceButton.setImageResource(R.mipmap.img_voice);
                muted = false;
            }
            player.setVolume(volume);
        }
        return volume;
    }

    /**
     * 弹出弹出窗口, 显示亮度和音量变化
     */
    public void showOverlay(int image, String text) {
        // The first call inflates the layout and builds a 100x60 dp popup. Each later call only
        // updates the icon and text and shows the popup again at the centre of the decor view.
        if (popupView == null && popupWindow == null) {
            // 获取亮度/音量弹窗布局的视图
            popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_brightness_or_volume, null);
            // 创建PopupWindow实例,宽100dp,高60dp
            popupWindow = new PopupWindow(popupView, DensityUtil.dip2px(this, 100), DensityUtil.dip2px(this, 60));
            popupImage = (ImageView) popupView.findViewById(R.id.iv_brightness_or_volume_popupwindow);
            popupText = (TextView) popupView.findViewById(R.id.tv_brightness_or_volume_popupwindow);
        }
        popupImage.setImageResource(image);
        popupText.setText(text);
        //参照控件位置居中
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Stops the player only if it is playing, then releases it. releasePlayer already calls
     * releaseSurface, so the second call finds both fields null and does nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            releasePlayer();
            releaseSurface();
        }
        preparedListener = null;
        errorListener = null;
        infoListener = null;
        bufferingListener = null;
        completedListener = null;
        // removeCallbacksAndMessages(null) drops the pending hide message and any delayed popup
        // dismissals before the handler is cleared.
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler = null;
        }
        // Dismissing a popup that is still showing keeps its window from outliving the activity.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        gestureDetector = null;
    }

    /**
     * 销毁播放器
     */
    public void releasePlayer() {
        // Resets the player and releases its surface first, then detaches every listener so no
        // callback reaches this activity. It destroys the player last and clears the field, so
        // later null checks skip it.
        if (player != null) {
            player.reset();
            player.releaseVideoSurface();
            player.setPreparedListener(null);
            player.setErrorListener(null);
            player.setInfoListener(null);
            player.setBufferingUpdateListener(null);
            player.setCompletedListener(null);
            player.destroy();
            player = null;
        }
        releaseSurface();
    }

    /**
     * Removing the callback stops surface events from reaching this activity.
     */
    public void releaseSurface() {
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(this);
            surfaceHolder = null;
        }
        if (surfaceView != null) {
            surfaceView = null;
        }
    }

    /**
     * Runs on every new surface: preparePlayer resets the player, and if it is not playing, the
     * stream restarts from url and the 3000 ms hide timer starts. For example, returning from the
     * background recreates the surface and reloads the stream.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        preparePlayer();
        if (player != null && !player.isPlaying()) {
            player.prepareAndPlay(url);
            hideHandler.removeMessages(MSG_HIDE_CONTROLS);
            hideHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 3000);
        }
    }

    /**
     * Size changes need no handling because the player scales the video to fit.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Nothing happens here; all teardown is in onDestroy.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * 准备事件
     */
    private class PreparedListener implements MediaPlayer.MediaPlayerPreparedListener {

        /**
         * This only logs, because prepareAndPlay starts playback on its own.
         */
        @Override
        public void onPrepared() {
            logDebug("准备播放");
        }
    }

    /**
     * 错误事件
     */
    private class ErrorListener implements MediaPlayer.MediaPlayerErrorListener {

        /**
         * Each code only produces a log line, with no user-facing message or retry. A Java switch
         * matches by value, so placing default before the last cases does not change which branch
         * runs.
         */
        @Override
        public void onError(int what, String msg) {
            switch (what) {
                case 4008:
                    logDebug("视频加载超时，请检查网络状况");
                    break;
                case 4019:
                    logDebug("视频编码格式不支持");
                    break;

                case 4014:
                    logDebug("当前网络不可用");
                    break;
                case 4003:
                    logDebug("无效的输入，请检查输入地址或者网络链接");
                    break;
                case 4005:
                    logDebug("读取视频源失败");
                    break;
                case 4004:
                    logDebug("没有设置视频源或视频地址不存在");
                    break;
                default:
                    logDebug("播放器错误 VideoErrorListener onError code" + what + "msg == " + msg);
                    break;
                case 4022:
                    logDebug("没有设置显示窗口，请先设置播放视图");
                    break;
                case 4021:
                    logDebug("非法的播放器状态");
                    break;
            }
        }
    }

    /**
     * 信息事件
     */
    private class InfoListener implements MediaPlayer.MediaPlayerInfoListener {

        /**
         * Only the branches shown change state. The first-frame code hides the loading view. The
         * buffering-start code shows it, clears App.IS_PLAYER_PLAYING and shows a toast. The
         * buffering-end code hides it and sets the flag to true. Other codes are ignored or only
         * logged.
         */
        @Override
        public void onInfo(int what, int extra) {
            switch (what) {
                case 3:
                    logDebug("首帧显示时间");
                    loadingView.setVisibility(View.GONE);
                    break;
                case 101:
                    logDebug("开始缓冲");
                    loadingView.setVisibility(View.VISIBLE);
                    App.IS_PLAYER_PLAYING = false;
                    Toast.makeText(FullBroadcastActivity.this, "亲，视频正在缓冲，稍后自动播放", Toast.LENGTH_SHORT).show();
                    break;
                case 102:
                    loadingView.setVisibility(View.GONE);
                    App.IS_PLAYER_PLAYING = true;
                    logDebug("结束缓冲");
                    break;
                case 100:
                    logDebug("未知信息");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 缓存事件
     */
    public class BufferingListener implements MediaPlayer.MediaPlayerBufferingUpdateListener {

        /**
         * Buffering progress updates are ignored.
         */
        @Override
        public void onBufferingUpdateListener(int i) {

        }
    }

    /**
     * 播放完成事件
     */
    public class CompletedListener implements MediaPlayer.MediaPlayerCompletedListener {
        /**
         * Stops and resets the player, then starts the same url again, so the stream loops. The
         * auto-hide is cancelled and the bars are shown, so they stay up until the user taps.
         */
        @Override
        public void onCompleted() {
            playbackCompleted = true;
            player.stop();
            player.reset();
            playButton.setImageResource(R.mipmap.img_pause);

            if (player != null) {
                player.prepareAndPlay(url);
            }

            Toast.makeText(FullBroadcastActivity.this, "视频已播放完", Toast.LENGTH_SHORT).show();

            hideHandler.removeMessages(MSG_HIDE_CONTROLS);
            toolbar.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.VISIBLE);
        }
    }
}
