/*
 * A video player view that inflates its own layout around a SurfaceView and drives an AliPlayer
 * created in the constructor. Every constructor runs initViews() and then initPlayer(), which
 * needs the views to exist. A caller supplies data through setPlayData() and playUrl(). Tapping
 * the loading image, or entering the matching password, calls prepare(), and onPrepared() hides
 * the cover, starts playback and sizes the seek bar. Player callbacks keep playerState, the time
 * labels and the seek bar current, and with a BaseActivity host a lifecycle observer pauses,
 * resumes and releases the player.
 */
package com.caltetor.stock.widget;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.bumptech.glide.Glide;
import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.stock.util.DensityUtil;
import com.stock.util.ImageLoader2;
import com.stock.util.ScreenUtils;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;

public class VideoPlayer extends RelativeLayout implements SurfaceHolder.Callback, View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        IPlayer.OnCompletionListener, IPlayer.OnErrorListener, IPlayer.OnInfoListener, IPlayer.OnLoadingStatusListener,
        IPlayer.OnPreparedListener, IPlayer.OnRenderingStartListener, IPlayer.OnSeekCompleteListener, IPlayer.OnStateChangedListener, IPlayer.OnVideoSizeChangedListener {
    private View rootView;
    private RelativeLayout container;
    private RelativeLayout floatLayout;
    private SurfaceView surfaceView;
    private RelativeLayout controlLayout;
    private ImageView playPauseButton;
    private ImageView fullscreenButton;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private SeekBar progressBar;
    private ImageView coverImage;
    private ImageView loadingImage;
    private ImageView closeButton;
    private Context context;
    private AliPlayer player;
    private String coverUrl;
    private boolean supportFloat;
    private boolean isLive;
    public boolean fullScreen;
    /**
     * Holds the last state code from onStateChanged(); onClick() and onStartTrackingTouch() branch
     * on it.
     */
    private int playerState;
    private long duration;
    /**
     * True when releasing the seek bar should start playback. It starts true and is set again when
     * a drag pauses playback or after a replay. It is cleared on completion and once used.
     */
    private boolean shouldResume = true;
    /**
     * Set only by playUrl(). The full-screen methods dereference it, and the full-screen button
     * ignores taps while it is null.
     */
    private Activity activity;
    private ArrayList<String> playList;
    private RelativeLayout passwordLayout;
    private PasswordInputEditText passwordInput;
    private Button passwordButton;
    private String password;
    private boolean passwordRequired;
    /**
     * Set by the two-argument constructor before initViews() runs, so the close button, surface
     * click and hidden controls are set up for floating mode. In that mode, play() and pause2()
     * leave the player alone.
     */
    private boolean isFloating;
    /**
     * Must be set before the surface is tapped in floating mode, because that click calls it
     * without a null check.
     */
    public PlayerListener listener;
    public boolean isPlayBack = false;
    public SwitchButton playBackSwitch;
    private RelativeLayout allLayout;

    public interface PlayerListener {
        void onCloseClick();

        void onSurfaceClick();
    }

    public VideoPlayer(Context context) {
        super(context, null, -1);
        this.context = context;
        initViews(context);
        initPlayer(context);
    }

    public VideoPlayer(Context context, boolean isFloating) {
        super(context, null, -1);
        this.context = context;
        this.isFloating = isFloating;
        initViews(context);
        initPlayer(context);
    }

    public VideoPlayer(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, -1);
    }

    public VideoPlayer(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        initViews(context);
        initPlayer(context);
    }

    /**
     * Only stores the values; onClick() reads the password and the flag later.
     */
    public void setPlayData(String password, boolean passwordRequired, ArrayList<String> playList, long duration) {
        this.password = password;
        this.passwordRequired = passwordRequired;
        this.playList = playList;
        this.duration = duration;
    }

    public void setCover(String coverUrl) {
        this.coverUrl = coverUrl;
        if (coverImage != null) {
            // A null or empty URL leaves the current cover image unchanged.
            if (!TextUtils.isEmpty(this.coverUrl)) {
                Log.i("setCover","11111111");
                ImageLoader2.loadImage(getContext(), this.coverUrl, coverImage, 0, 0);

            }
        }
    }

    public void setCheckSupportFloat(boolean supportFloat) {
        this.supportFloat = supportFloat;
        if (floatLayout != null) {
            if (this.supportFloat) {
                floatLayout.setVisibility(View.VISIBLE);
            } else {
                floatLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setisZhibo(boolean isLive) {
        this.isLive = isLive;
        // Live mode hides the seek bar and both time labels. The float layout is shown or hidden
        // according to the current supportFloat value.
        if (isLive && progressBar != null) {
            progressBar.setVisibility(View.GONE);
            totalTimeText.setVisibility(View.GONE);
            currentTimeText.setVisibility(View.GONE);
            if (supportFloat) {
                floatLayout.setVisibility(VISIBLE);
            } else {
                floatLayout.setVisibility(GONE);
            }
        }
    }

    public void showCover() {
        if (coverImage != null) {
            coverImage.setVisibility(View.VISIBLE);
            //设置默认图片
            Glide.with(getContext()).load(R.mipmap.img_no_zb).into(coverImage);
        }
        // Also hides the loading image and pauses the player, so the cover stands in place of the
        // video.
        loadingImage.setVisibility(View.GONE);
        if (player != null) {
            player.pause();
        }
    }

    private void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_video_player, null);
        addView(rootView);
        playBackSwitch = findViewById(R.id.sb_back);
        // The switch state is persisted under the key isPlayBack and defaults to true. It is
        // applied before the listener is attached, so restoring it does not fire the handler.
        isPlayBack = App.spUtils.getBoolean("isPlayBack", true);
        playBackSwitch.setChecked(isPlayBack);
        if (isPlayBack) {
            playBackSwitch.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_red));
        } else {
            playBackSwitch.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_gray));
        }

        playBackSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change flips the field, saves it and swaps the track drawable to match.
                isPlayBack = !isPlayBack;
                App.spUtils.putBoolean("isPlayBack", isPlayBack);
                if (isPlayBack) {
                    playBackSwitch.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_red));
                } else {
                    playBackSwitch.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_gray));
                }
            }
        });

        container = rootView.findViewById(R.id.relative);
        floatLayout = rootView.findViewById(R.id.rl_back);
        allLayout = rootView.findViewById(R.id.rl_all);
        surfaceView = rootView.findViewById(R.id.surfaceView);
        closeButton = rootView.findViewById(R.id.del_x);

        // In floating mode the close button is visible and forwards taps to the listener, if one
        // is set.
        if (isFloating) {
            closeButton.setVisibility(VISIBLE);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCloseClick();
                    }
                }
            });
        }

        surfaceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFloating) {
                    listener.onSurfaceClick();
                }
            }
        });

        controlLayout = rootView.findViewById(R.id.rl_control);
        playPauseButton = rootView.findViewById(R.id.iv_play_or_pause);
        fullscreenButton = rootView.findViewById(R.id.iv_fullscreen);
        currentTimeText = rootView.findViewById(R.id.tv_current_time);
        totalTimeText = rootView.findViewById(R.id.tv_all_time);
        progressBar = rootView.findViewById(R.id.pg_progress);
        coverImage = rootView.findViewById(R.id.iv_cover);
        loadingImage = rootView.findViewById(R.id.iv_play_or_loading);
        passwordLayout = rootView.findViewById(R.id.rl_password_video_play);
        passwordInput = rootView.findViewById(R.id.piet_input_video_play);
        // The password field takes six characters, which onClick() compares with the password from
        // setPlayData().
        passwordInput.setPasswordLength(6);
        passwordInput.setPasswordColor(0xffc5212c);
        passwordInput.setBorderColor(0x449e9e9e);
        passwordButton = rootView.findViewById(R.id.btn_input_video_play);

        progressBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        passwordButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        loadingImage.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        // Only a BaseActivity host gets the lifecycle observer; with any other host, the caller
        // must pause, resume and release the player itself.
        if (context != null && context instanceof BaseActivity) {
            ((BaseActivity) context).getLifecycle().addObserver(new MyLocationListener());
        }

        // 如果是悬浮播放 不显示进度条
        if (isFloating) {
            controlLayout.setVisibility(GONE);
        }
        setisZhibo(isLive);
    }


    /**
     * Stores the activity for the full-screen methods and sets the source; nothing loads until
     * prepare() runs.
     */
    public void playUrl(Activity activity, String url) {
        this.activity = activity;

        UrlSource urlSource = new UrlSource();
        urlSource.setUri(url);
        player.setDataSource(urlSource);
    }

    public void play() {
        // In floating mode the player is not started here, but the icon still changes; pause2()
        // behaves the same way.
        if (player != null && !isFloating) {
            player.start();
        }

        if (playPauseButton != null) {
            playPauseButton.setImageResource(R.mipmap.img_pause);
        }
    }

    public void pause2() {
        if (player != null && !isFloating) {
            player.pause();
        }

        if (playPauseButton != null) {
            playPauseButton.setImageResource(R.mipmap.img_play);
        }
    }

    public void exitFullScreen() {
        // The surface's own LayoutParams object is changed in place and assigned to the outer
        // layout, the container and the surface, so all three share one size. The cast requires
        // the surface to sit in a RelativeLayout.
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
        fullScreen = false;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        layoutParams.width = ScreenUtils.getScreenWidth(context);
        // Portrait size is the full screen width by 186 dp tall.
        layoutParams.height = DensityUtil.dip2px(context, 186.0F);
        allLayout.setLayoutParams(layoutParams);
        container.setLayoutParams(layoutParams);
        surfaceView.setLayoutParams(layoutParams);
    }

    public void enterFullScreen() {
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
        fullScreen = true;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Width and height take the screen height and width swapped, to match the landscape
        // orientation requested just above.
        layoutParams.width = ScreenUtils.getScreenHeight(context);
        layoutParams.height = ScreenUtils.getScreenWidth(context);
        Log.i("iv_fullscreen",layoutParams.width + "ss" + layoutParams.height);
        allLayout.setLayoutParams(layoutParams);
        container.setLayoutParams(layoutParams);
        surfaceView.setLayoutParams(layoutParams);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_input_video_play: {
                hideKeyboard();
                String s = passwordInput.getText().toString();
                // The typed text must equal the stored password exactly. A match reveals the
                // controls and prepares playback; a mismatch clears the field and shows an error
                // toast.
                if (s != null && s.equals(password)) {
                    controlLayout.setVisibility(View.VISIBLE);
                    passwordLayout.setVisibility(View.GONE);
                    prepare();
                } else {
                    passwordInput.setText("");
                    Toast.makeText(getContext(), "密码错误，请重新输入", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.iv_play_or_pause: {
                // Only these three state codes act; in any other state the button does nothing.
                if (playerState == 4) {
                    // 如果是已经暂停，则播放
                    playPauseButton.setImageResource(R.mipmap.img_pause);
                    player.start();
                } else if (playerState == 3) {
                    // 如果是播放状态，则暂停
                    playPauseButton.setImageResource(R.mipmap.img_play);
                    player.pause();
                } else if (playerState == 6) {
                    // 如果播放完成，则从头开始重新播放。
                    playPauseButton.setImageResource(R.mipmap.img_pause);
                    player.seekTo(0);
                    player.start();
                    // Re-arms shouldResume, which onCompletion() cleared.
                    shouldResume = true;
                }
            }
            break;
            case R.id.iv_fullscreen: {
                if (activity == null) {
                    return;
                }
                // The choice follows the activity's current orientation, not the fullScreen field.
                if (Configuration.ORIENTATION_PORTRAIT == activity.getResources().getConfiguration().orientation) {
                    enterFullScreen();
                } else {
                    exitFullScreen();
                }
            }
            break;
            case R.id.iv_play_or_loading: {
                // When a password is required, this tap only shows the password form; prepare()
                // then runs from the password button.
                if (passwordRequired) {
                    passwordLayout.setVisibility(View.VISIBLE);
                } else {
                    passwordLayout.setVisibility(View.GONE);
                    if (isFloating) {
                        controlLayout.setVisibility(GONE);
                    } else {
                        controlLayout.setVisibility(View.VISIBLE);
                    }
                    prepare();
                }
            }
            break;
        }
    }

    /**
     * Requires a data source from playUrl(). The player reports back through onPrepared(), which
     * starts playback.
     */
    public void prepare() {
        passwordLayout.setVisibility(View.GONE);
        loadingImage.setImageResource(R.mipmap.img_loading);
        player.prepare();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Tied to the host's lifecycle: pause calls pause2(), resume calls play(), and destroy
     * releases the player. Destroy also clears the field, so later play() and pause2() calls skip
     * the player.
     */
    class MyLocationListener implements LifecycleObserver {

        public MyLocationListener() {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        void pause() {
            pause2();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        void resume() {
            play();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void destory() {
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }

    /**
     * After this the field is null. play() and pause2() check for that, but prepare(), the
     * play/pause button and the seek-bar handlers must not run afterwards.
     */
    public void release() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void onRenderingStart() {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onCompletion() {
        playPauseButton.setImageResource(R.mipmap.img_play);
        // Clearing shouldResume keeps a seek-bar release after the end from restarting playback on
        // its own.
        shouldResume = false;
    }

    @Override
    public void onLoadingBegin() {

    }

    @Override
    public void onLoadingProgress(int percent, float netSpeed) {

    }

    @Override
    public void onLoadingEnd() {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onError(ErrorInfo errorInfo) {

    }

    @Override
    public void onPrepared() {
        // Hides the cover and the loading image and shows the controls unless floating, then
        // starts playback.
        coverImage.setVisibility(View.GONE);
        if (isFloating) {
            controlLayout.setVisibility(GONE);
        } else {
            controlLayout.setVisibility(View.VISIBLE);
        }
        loadingImage.setVisibility(View.GONE);

        player.start();
        // The duration in milliseconds becomes the seek bar's maximum. Seek-bar progress, the
        // CurrentPosition value in onInfo() and seekTo() therefore all share that unit.
        totalTimeText.setText(formatTime((int) player.getDuration()));
        progressBar.setMax((int) player.getDuration());
    }

    @Override
    public void onInfo(InfoBean infoBean) {
        // Only CurrentPosition updates the view, setting the current-time label and the seek bar
        // to the reported position.
        if (infoBean.getCode() == InfoCode.SwitchToSoftwareVideoDecoder) {
        } else if (infoBean.getCode() == InfoCode.NetworkRetry) {
        } else if (infoBean.getCode() == InfoCode.CurrentPosition) {
            currentTimeText.setText(formatTime((int) infoBean.getExtraValue()));
            progressBar.setProgress((int) infoBean.getExtraValue());
        }
    }

    private String formatTime(int duration) {
        // Converts milliseconds to mm:ss without wrapping minutes into hours, dropping any
        // sub-second remainder. For example, 754000 ms is 754 s and gives 12:34, and 3725000 ms
        // gives 62:05.
        int totalSeconds = duration / 1000;
        int second = totalSeconds % 60;
        int minute = totalSeconds / 60;
        String minuteText = "";
        // Both padded branches give two digits, so 0 minutes shows as 00 and 7 minutes as 07.
        if (minute < 1) {
            minuteText = "00";
        } else if (minute < 10) {
            minuteText = "0" + minute;
        } else {
            minuteText = minute + "";
        }
        String secondText = "";
        if (second < 10) {
            secondText = "0" + second;
        } else {
            secondText = second + "";
        }
        return minuteText + ":" + secondText;
    }


    @Override
    public void onStateChanged(int newState) {
        playerState = newState;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player draws into the surface only while it exists. It is attached here, redrawn on
        // size changes and detached when the surface is destroyed.
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (player != null) {
            player.redraw();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(null);
        }
    }

    private void initPlayer(Context context) {
        player = AliPlayerFactory.createAliPlayer(context);
        // This needs surfaceView from initViews(), which is why every constructor calls
        // initViews() first.
        surfaceView.getHolder().addCallback(this);
        //设置画面裁剪模式
        player.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
        //开始缓存
        CacheConfig mCacheConfig = new CacheConfig();
        //开启缓存功能
        mCacheConfig.mEnable = true;
        //能够缓存的单个文件最大时长。超过此长度则不缓存
        mCacheConfig.mMaxDurationS = 100;
        //缓存保存的地址
        mCacheConfig.mDir = context.getCacheDir().getAbsolutePath();
        //缓存占用最大空间（MB）
        mCacheConfig.mMaxSizeMB = 200;
        player.setCacheConfig(mCacheConfig);


        //启用硬解码
        player.enableHardwareDecoder(true);
        PlayerConfig config = player.getConfig();
//网络超时时间
        config.mNetworkTimeout = 5000;
//网络重试次数
        config.mNetworkRetryCount = 2;
//最大延迟。直播才生效
        config.mMaxDelayTime = 5000;
//最大缓存时长。点播才生效
        config.mMaxBufferDuration = 50000;
//高缓冲时长。当缓冲时长达到此时长，结束缓冲。
        config.mHighBufferDuration = 3000;
//ms 开始缓冲时长。当缓冲时长小于此时长，开始缓冲。
        config.mStartBufferDuration = 500;
        player.setConfig(config);


        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnPreparedListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnRenderingStartListener(this);
        player.setOnInfoListener(this);
        player.setOnLoadingStatusListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnStateChangedListener(this);

        // During construction coverUrl has not been set yet, so this load is skipped and
        // setCover() loads the cover later.
        if (coverImage != null) {
            if (!TextUtils.isEmpty(coverUrl)) {
                ImageLoader2.loadImage(getContext(), coverUrl, coverImage, 0, 0);
                Log.i("setCover","222222");
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // A drag pauses the player only while it is playing, and records that it should resume
        // afterwards.
        if (playerState == 3) {
            shouldResume = true;
            playPauseButton.setImageResource(R.mipmap.img_play);
            player.pause();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the seek-bar position in milliseconds. Playback restarts only when shouldResume
        // is set, and the flag is cleared.
        player.seekTo(seekBar.getProgress());
        if (shouldResume) {
            playPauseButton.setImageResource(R.mipmap.img_pause);
            shouldResume = false;
            player.start();
        }
    }
}
