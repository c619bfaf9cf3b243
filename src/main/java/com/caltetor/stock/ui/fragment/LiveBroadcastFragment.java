/*
 * Once visible, this fragment fetches live-broadcast data from the server and shows the cover and
 * title. Depending on the password switch and the user's purchased products, it either starts an
 * AliVcMediaPlayer stream on a SurfaceView or shows a password panel. Below the video, a ViewPager
 * holds three tabbed child fragments. The player is created when the surface is created
 * (initPlayer). startPlayback prepares the stream the first time and resumes it on later calls.
 * The listener classes switch the cover and controls and update the shared App.IS_PLAYER_PLAYING
 * flag. onDestroy clears pending handler work and tears the player down. hasLoaded stops the
 * request from running again after a successful load.
 */
package com.caltetor.stock.ui.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseFragment;
import com.caltetor.stock.bean.BroadcastEntity;
import com.caltetor.stock.bean.UserBeanNew;
import com.caltetor.stock.constant.Constants;
import com.stock.util.DensityUtil;
import com.stock.util.NetworkUtil;
import com.stock.util.ScreenUtils;
import com.caltetor.stock.widget.LoadingDialog;
import com.caltetor.stock.widget.PasswordInputEditText2;
import com.kyleduo.switchbutton.SwitchButton;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class LiveBroadcastFragment extends BaseFragment implements SurfaceHolder.Callback {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private PopupWindow tipPopup = null;
    private RelativeLayout rlParent;
    private RelativeLayout rlBroadcast; // 直播布局
    private SurfaceHolder surfaceHolder;

    private ImageView coverImage;   // 封面
    private SurfaceView surfaceView;
    private RelativeLayout rlControl;    // 底部控制布局
    private ImageView playImage;    // 底部播放按钮
    private ImageView voiceImage;   // 静音标记
    private SwitchButton backSwitch;    // 回播标记
    private RelativeLayout rlBack;   // 回播标记布局
    private LinearLayout titleLayout;
    private ImageView fullScreenImage;  // 底部全屏按钮

    private AliVcMediaPlayer player;    // 阿里云播放器实例
    private RelativeLayout rlPassword;    // 密码输入布局
    private PasswordInputEditText2 passwordInput;
    private Button confirmButton;

    private int screenWidth, screenHeight;
    private int statusBarHeight;

    private String[] tabTitles = new String[]{"直播互动", "直播课程", "直播嘉宾"};
    private BroadcastPagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();

    private PlayerPreparedListener preparedListener = new PlayerPreparedListener();
    private PlayerErrorListener errorListener = new PlayerErrorListener();
    private PlayerInfoListener infoListener = new PlayerInfoListener();
    private PlayerBufferingListener bufferingListener = new PlayerBufferingListener();
    private PlayerCompletedListener completedListener = new PlayerCompletedListener();

    /**
     * Starts from the URL cached in App, which surfaceDestroyed writes back, so a new instance
     * reuses the last stream address.
     */
    private String playUrl = App.URL_BROADCAST_CACHE;
    private String title;
    private String pendingUrl;
    private String password;


    /**
     * A one-element array holding the playback-switch state, loaded from shared preferences key
     * "isPlayBack" in initData.
     */
    final boolean[] isPlayBack = {false};
    /**
     * Set only after a non-400 response, so failed loads are retried the next time the fragment
     * becomes visible.
     */
    private boolean hasLoaded;
    /**
     * True after the first prepareAndPlay, which switches later startPlayback calls to resume.
     * onDestroy resets it.
     */
    private boolean playerPrepared;
    private PopupWindow remindPopup;

    /**
     * Stays true unless one of the user's product ids matches an id in the broadcast's no-password
     * list.
     */
    private boolean purchaseRequired = true;
    /**
     * Used only for delayed posts. onDestroy sets it to null, and the network callback checks for
     * null to skip work after the fragment is destroyed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void initVariables() {
        layoutId = R.layout.fragment_broadcast;
    }

    @Override
    protected void initViews() {
        setupToolbar(0x7E000000, -1, -1, "", -1,
                DensityUtil.dp2px(getActivity(), 10), -1, 0);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.title_broadcast);
        rlParent = (RelativeLayout) rootView.findViewById(R.id.rl_parent_broadcast);
        rlBroadcast = (RelativeLayout) rootView.findViewById(R.id.rl_broadcast);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlBroadcast.getLayoutParams();
        // The top margin equals the status-bar height, so the video area starts below the status
        // bar.
        lp.topMargin = ScreenUtils.getStatusBarHeight(getActivity());
        rlBroadcast.setLayoutParams(lp);
        coverImage = (ImageView) rootView.findViewById(R.id.iv_cover_broadcast);
        surfaceView = (SurfaceView) rootView.findViewById(R.id.sv_broadcast);
        rlControl = (RelativeLayout) rootView.findViewById(R.id.rl_control_broadcast);
        playImage = (ImageView) rootView.findViewById(R.id.img_play_broadcast);
        voiceImage = (ImageView) rootView.findViewById(R.id.img_voice_broadcast);
        backSwitch = (SwitchButton) rootView.findViewById(R.id.sb_back);
        rlBack = (RelativeLayout) rootView.findViewById(R.id.rl_back);
        fullScreenImage = (ImageView) rootView.findViewById(R.id.img_full_screen_broadcast);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_broadcast);
        viewPager = (ViewPager) rootView.findViewById(R.id.frags_container_broadcast);
        rlPassword = (RelativeLayout) rootView.findViewById(R.id.rl_password_broadcast);
        passwordInput = (PasswordInputEditText2) rootView.findViewById(R.id.piet_input_broadcast);
        // The password box takes 12 characters and is drawn in the given ARGB colours.
        passwordInput.setPasswordLength(12);
        passwordInput.setPasswordColor(0xffc5212c);
        passwordInput.setBorderColor(0x449e9e9e);
        confirmButton = (Button) rootView.findViewById(R.id.btn_input_broadcast);

        surfaceHolder = surfaceView.getHolder();
        // Registering this fragment as the surface callback is what triggers initPlayer in
        // surfaceCreated.
        surfaceHolder.addCallback(this);

        // Fixes the surface buffer to the screen width by 210 dp, the portrait video size.
        surfaceHolder.setFixedSize(ScreenUtils.getScreenWidth(getActivity()), DensityUtil.dp2px(getActivity(), 210));
    }

    @Override
    protected void initData() {
        screenWidth = ScreenUtils.getScreenWidth(getActivity());
        screenHeight = ScreenUtils.getScreenHeight(getActivity());
        statusBarHeight = NetworkUtil.getStatusBarHeight(getActivity());

        // 重置fragment集合
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).onDestroy();
        }
        fragments.clear();

        fragments.add(new LiveInteractionFragment());
        fragments.add(new LiveClassFragment());
        fragments.add(new LiveGuestFragment());
        pagerAdapter = new BroadcastPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count (3), so all three child pages are kept alive.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(viewPager);
        isPlayBack[0] = App.spUtils.getBoolean("isPlayBack", false);
        backSwitch.setChecked(isPlayBack[0]);

        // The switch background is red when playback is on and gray when it is off.
        if (isPlayBack[0]) {
            backSwitch.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_red));
        } else {
            backSwitch.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_gray));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tries to load every time the fragment becomes visible to the user, and hasLoaded turns
        // repeat calls into no-ops.
        if (getUserVisibleHint()) {
            loadBroadcastInfo();
        }
    }

    public void loadBroadcastInfo() {
        if (hasLoaded) {
            return;
        }

        // With no logged-in user, the request is sent with an empty phone and token.
        String phone = "";
        String app_token = "";
        if (App.USER != null) {
            phone = App.USER.getPhone();
            app_token = App.USER.getApp_token();
        }
        ApiRequests.getChatData(getActivity(), phone, app_token, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (handler == null) {
                    return;
                }
                String s = response.body();
                log("getBroadcastInfo s = " + s);
                // An error response is detected by a raw substring match before any parsing. Its
                // "error" field, if present, is shown as a toast, and hasLoaded stays false.
                if (s.contains("\"code\":400,")) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String error = jsonObject.optString("error");
                        if (!TextUtils.isEmpty(error)) {
                            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // Marked as loaded before parsing, so a later exception in this callback still
                // blocks another request.
                hasLoaded = true;
                Gson gson = new Gson();
                final BroadcastEntity broadcastEntity = gson.fromJson(s, BroadcastEntity.class);

                // After one second, the reminder popup is shown when no user is logged in or the
                // user's product list is empty.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (App.USER == null || (App.USER != null && App.USER.getPs().size() == 0)) {
                            showRemindPopup();
                        }
                    }
                }, 1000);
                // The cover image is loaded before the status checks, so it appears even when
                // there is no live broadcast.
                Glide.with(getActivity().getApplicationContext())
                        .load(broadcastEntity.getData().getCover())
                        .into(coverImage);
                String liveStatus = broadcastEntity.getData().getStatus(); // 0：无直播
                // An empty status or status "0" stops here and playback never starts. Only "0"
                // shows the "no live broadcast" toast.
                if (TextUtils.isEmpty(liveStatus)) {
                    return;
                }
                if (!TextUtils.isEmpty(liveStatus) && liveStatus.equals("0")) {
                    Toast.makeText(getActivity(), "当前没有直播", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The RTMP address replaces the cached playUrl before any playback starts.
                playUrl = broadcastEntity.getData().getZbUrl().getRtmp();
                title = broadcastEntity.getData().getTitle();
                toolbarTitleText.setText(title);
                toolbarTitleText.setVisibility(View.VISIBLE);
                coverImage.setVisibility(View.VISIBLE);

                password = broadcastEntity.getData().getPassword();
                String openPassword = broadcastEntity.getData().getOpenPassword(); // 0，关闭；1,开启
                // "0" plays at once and hides the password panel. "1" goes through the product
                // check. Any other value changes neither the panel nor playback.
                if (openPassword.equals("0")) {
                    // 关闭密码
                    startPlayback();
                    rlPassword.setVisibility(View.GONE);
                } else if (openPassword.equals("1")) {
                    if (App.USER == null || (App.USER != null && App.USER.getPs().size() == 0)) {
                        rlPassword.setVisibility(View.VISIBLE);
                    } else {
                        // The no-password value is turned into a string. For example, "[12, 15]"
                        // has its brackets cut off, is split into "12" and " 15", and each part is
                        // trimmed before it is compared with the user's product ids.
                        String aaa = broadcastEntity.getData().getNo_password() + "";
                        if (App.USER == null || (App.USER != null && App.USER.getPs().size() == 0)) {
                            rlPassword.setVisibility(View.VISIBLE);
                        } else {
                            if (aaa == null) {
                                rlPassword.setVisibility(View.VISIBLE);
                            } else if (aaa != null && (aaa.equals("[]") || aaa.equals(""))) {
                                rlPassword.setVisibility(View.VISIBLE);
                            } else if (aaa != null && !TextUtils.isEmpty(aaa) && !aaa.equals("[]") && !aaa.equals("")) {
                                aaa = aaa.substring(1, aaa.length() - 1);
                                String[] keyw = aaa.split(",");
                                if (App.USER != null && App.USER.getPs().size() != 0) {
                                    for (int j = 0; j < keyw.length; j++) {
                                        for (int k = 0; k < App.USER.getPs().size(); k++) {
                                            // Any single match between a listed id and a product
                                            // id of the user is enough to skip the password.
                                            if (keyw[j].trim().equals(((UserBeanNew.Product) App.USER.getPs().get(k)).getProduct_id())) {
                                                purchaseRequired = false;
                                                break;
                                            }
                                        }
                                    }
                                    // On a match, the panel is hidden, the surface view gets this
                                    // fragment as its click listener, and playback starts.
                                    // Otherwise the password panel is shown.
                                    if (!purchaseRequired) {
                                        rlPassword.setVisibility(View.GONE);
                                        surfaceView.setOnClickListener(LiveBroadcastFragment.this);
                                        startPlayback();
                                    } else {
                                        rlPassword.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    rlPassword.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // On network failure, only the loading dialog is dismissed. hasLoaded stays false,
                // so the next visibility retries.
                LoadingDialog.dismiss(getActivity());
            }
        });
    }

    public void showRemindPopup() {
        // Each call inflates a new full-screen popup and replaces the remindPopup field. Both the
        // close icon and the OK text dismiss it.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popwindow_broadcast_remind, null);

        ImageView closeImage = (ImageView) contentView.findViewById(R.id.iv_close);
        TextView knowText = (TextView) contentView.findViewById(R.id.tv_ok);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindPopup.dismiss();
            }
        });

        knowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindPopup.dismiss();
            }
        });

        remindPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup is shown 100 ms later through the handler, anchored to the activity's decor
        // view.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                remindPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        }, 100);
    }

    /**
     * 初始化视频播放器属性
     */
    public void initPlayer() {
        // The player instance is reused once created. The buffer limit, scaling mode and all five
        // listeners are reapplied on each call, for example every time the surface is re-created.
        if (player == null){
            // 初始化player
            player = new AliVcMediaPlayer(getActivity(), surfaceView);
        }
        // The maximum buffer duration is set to 10 * 1000, that is 10000.
        player.setMaxBufferDuration(10 * 1000);
        player.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        player.setPreparedListener(preparedListener);
        player.setErrorListener(errorListener);
        player.setInfoListener(infoListener);
        player.setBufferingUpdateListener(bufferingListener);
        player.setCompletedListener(completedListener);
    }

    public void startPlayback() {
        // The bottom controls become visible as soon as playback is requested, before the first
        // frame arrives.
        playImage.setVisibility(View.VISIBLE);
        voiceImage.setVisibility(View.VISIBLE);
        rlBack.setVisibility(View.VISIBLE);
        fullScreenImage.setVisibility(View.VISIBLE);
        if (player == null) {
            initPlayer();
        }
        // The first call prepares and plays playUrl and clears App.IS_FIRST_PLAY. Any later call
        // on an existing player calls resume instead.
        if (!playerPrepared && player != null) {
            player.setDefaultDecoder(0);
            player.prepareAndPlay(playUrl);
            playerPrepared = true;
            App.IS_FIRST_PLAY = false;
        } else if (player != null) {
            player.resume();
        }
    }

    public void pausePlayback() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void setListeners() {
        // Only the full-screen button is registered here. onClick handles no other id, so taps on
        // the surface view do nothing.
        fullScreenImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_full_screen_broadcast:
                enterFullScreen();
                break;
        }

    }

    /**
     * 进入直播全屏
     */
    public void enterFullScreen() {
        // 全屏并切换为横屏
        rlParent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Full screen forces landscape, sets the window's fullscreen flag and stretches the video
        // layout to match its parent.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rlBroadcast.setLayoutParams(lp);
        Intent intent = new Intent();
        // The change is announced with a system broadcast of
        // Constants.ACTION_BROADCAST_FULL_SCREEN for any registered receiver.
        intent.setAction(Constants.ACTION_BROADCAST_FULL_SCREEN);
        getActivity().sendBroadcast(intent);
        log("send broadcast = " + intent.getAction());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        log("画面创建");
        // Each new surface creates the player or reapplies its settings, but it does not start
        // playback.
        initPlayer();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        log("画面改变");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        log("画面销毁");
        // The current stream URL is saved to App, which becomes the starting playUrl of the next
        // instance.
        App.URL_BROADCAST_CACHE = playUrl;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log("onDestroy");
        // Pending delayed posts (the reminder and the popup) are dropped, and the null handler
        // tells the network callback to stop.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Stopping and destroying the player resets playerPrepared and the global playing flag, so
        // a new player will prepare from scratch.
        if (player != null) {
            player.stop();
            player.destroy();
            player = null;
            playerPrepared = false;
            App.IS_PLAYER_PLAYING = false;
        }
    }

    @Override
    public <T> Fragment createFragment(Map<String, T> map) {
        return null;
    }

    @Override
    protected void loadData() {
    }

    private class PlayerPreparedListener implements MediaPlayer.MediaPlayerPreparedListener {

        @Override
        public void onPrepared() {
            log("准备播放");
        }
    }

    /**
     * 播放器错误信息处理
     **/
    private class PlayerErrorListener implements MediaPlayer.MediaPlayerErrorListener {

        @Override
        public void onError(int i, String s) {

            // Known error codes are only logged with a message, and unknown ones are logged with
            // their code and text. Nothing is shown to the user and playback is not retried.
            switch (i) {
                case 4003:
                    log("无效的输入，请检查输入地址或者网络链接");
                    break;
                case 4004:
                    log("没有设置视频源或视频地址不存在");
                    break;
                case 4005:
                    log("读取视频源失败");
                    break;
                case 4008:
                    log("视频加载超时，请检查网络状况");
                    break;
                case 4014:
                    log("当前网络不可用");
                    break;
                case 4019:
                    log("视频编码格式不支持");
                    break;
                case 4021:
                    log("非法的播放器状态");
                    break;
                case 4022:
                    log("没有设置显示窗口，请先设置播放视图");
                    break;
                default:
                    log("播放器错误 VideoErrorListener onError code" + i + "msg == " + s);
                    break;
            }
        }
    }

    private class PlayerInfoListener implements MediaPlayer.MediaPlayerInfoListener {

        @Override
        public void onInfo(int i, int i1) {

            // Code 101 (buffering starts) clears the global playing flag and shows a toast. Code
            // 102 (buffering ends) sets the flag. Code 3 (first frame) hides the cover and shows
            // the control bar. Other codes are only logged or ignored.
            switch (i) {
                case 101:
                    // 开始缓冲
                    log("开始缓冲");
                    App.IS_PLAYER_PLAYING = false;
                    Toast.makeText(getActivity(), "亲，视频正在缓冲，稍后自动播放", Toast.LENGTH_SHORT).show();
                    break;
                case 102:
                    // 结束缓冲
                    App.IS_PLAYER_PLAYING = true;
                    log("结束缓冲");
                    break;
                case 3:
                    // 首帧显示时间
                    log("首帧显示时间");
                    coverImage.setVisibility(View.GONE);
                    rlControl.setVisibility(View.VISIBLE);
                    break;
                case 100:
                    // 未识别的信息
                    log("未知信息");
                    break;
                default:
                    break;
            }
        }
    }

    public class PlayerBufferingListener implements MediaPlayer.MediaPlayerBufferingUpdateListener {

        @Override
        public void onBufferingUpdateListener(int i) {


        }
    }

    public class PlayerCompletedListener implements MediaPlayer.MediaPlayerCompletedListener {

        @Override
        public void onCompleted() {
            // On completion, the cover is shown again, the player is stopped, the global flag is
            // cleared and an "ended" toast appears. playerPrepared is not reset here.
            coverImage.setVisibility(View.VISIBLE);
            player.stop();
            App.IS_PLAYER_PLAYING = false;

            Toast.makeText(getActivity(), "已直播完", Toast.LENGTH_SHORT).show();
        }
    }

    private class BroadcastPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        private BroadcastPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages come straight from the shared fragments list that initData rebuilds.
            return fragments == null ? null : fragments.get(position) ;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 to 2 map to the three tab titles in order, matching the three child
            // fragments. Any other position has no title.
            if (position == 0) {
                return tabTitles[0];
            } else if (position == 1) {
                return tabTitles[1];
            } else if (position == 2) {
                return tabTitles[2];
            } else {
                return null;
            }
        }
    }

}
