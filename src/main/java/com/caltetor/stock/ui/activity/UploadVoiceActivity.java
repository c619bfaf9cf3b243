/*
 * Screen for recording a voice clip for an order, playing it back with a seek bar, and uploading
 * it, then returning the local file path to the caller once the server accepts it. initEvent
 * prepares a fresh file under external storage and builds the recorder. initData fetches contract
 * text for the current user and order, and onClick routes the back, record, play and upload
 * buttons to the recording, playback and upload methods. One Handler drives both the once-a-second
 * recording timer and the 200 ms playback progress loop, so methods that end one flow often clear
 * all its messages. Server replies arrive in onDataReceived under string tags, and onDestroy
 * drains the handler and releases the recorder and player.
 */
package com.caltetor.stock.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.qssq666.voiceutil.record.c;

import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.SignBean;
import com.caltetor.stock.bean.SignContractBean;
import com.caltetor.stock.widget.LoadingDialog;
import com.stock.util.Mp3Recorder;
import com.stock.util.PermissionUtils;
import com.lzy.okgo.callback.StringCallback;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;

public class UploadVoiceActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * What code of the self-rescheduling playback progress message; TIMER_MSG is the recording
     * timer's counterpart.
     */
    private static final int PROGRESS_MSG = 111;

    private TextView contentTv, endTimeTv, startTimeTv;
    private TextView recordStateTv;

    /**
     * Both message loops keep going by re-posting themselves, so they stop only when a remove call
     * clears them; onDestroy sets this field to null, which is why several methods check it first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case UploadVoiceActivity.PROGRESS_MSG :
                {
                    int currentPosition = UploadVoiceActivity.this.mediaPlayer.getCurrentPosition();
                    int duration = UploadVoiceActivity.this.mediaPlayer.getDuration();
                    // The start label gets whole seconds, so 30000 ms becomes 30 and shows as
                    // "00:30".
                    UploadVoiceActivity.this.startTimeTv.setText(UploadVoiceActivity.this.formatTime(currentPosition / 1000));
                    // Progress is a percentage of the clip: at 30000 ms of a 120000 ms clip, 30000
                    // * 100 / 120000 = 25, matching the seek bar max of 100 set in onPrepared.
                    UploadVoiceActivity.this.progressBar.setProgress((currentPosition * 100) / duration);
                    // Re-posting every 200 ms keeps the bar moving until pausePlaying, stopPlaying
                    // or startPlaying removes the message.
                    UploadVoiceActivity.this.handler.sendEmptyMessageDelayed(UploadVoiceActivity.PROGRESS_MSG, 200);
                    break;
                }
                case UploadVoiceActivity.TIMER_MSG :
                {
                    // startRecording resets recordSeconds to 0 and posts the first tick at once,
                    // so the label reads 0, then 1 a second later, and so on; the tick after the
                    // label shows 89 finds the counter at 90 and stops recording.
                    if (UploadVoiceActivity.this.recordSeconds < 0 ||
                            UploadVoiceActivity.this.recordSeconds >= UploadVoiceActivity.this.MAX_RECORD_SECONDS) {
                        /**超过录音时长，停止录音**/
                        UploadVoiceActivity.this.stopRecording();
                    } else {
                        UploadVoiceActivity.this.refreshTv.setText(UploadVoiceActivity.this.recordSeconds + "秒");
                        // The next tick is scheduled before the increment, so the label always
                        // shows the value from before this tick's increment.
                        UploadVoiceActivity.this.handler.sendEmptyMessageDelayed(UploadVoiceActivity.TIMER_MSG, 1000);
                        UploadVoiceActivity.this.recordSeconds++;
                    }
                    break;
                }
            }
        }
    };
    private ImageView playIv;
    private ImageView recordIv;
    private TextView refreshTv, uploadTv;

    private SeekBar progressBar;
    /**
     * Upper bound of the recording timer in seconds; the same number is passed literally to the
     * recorder's a method in startRecording.
     */
    private final int MAX_RECORD_SECONDS = 90;
    private static final int TIMER_MSG = 555;
    /** 录音时间 **/
    private int recordSeconds;
    private ImageView backIv;
    private ImageView waveIv, waveLargeIv;
    private ConstraintLayout playLayout;
    private MediaPlayer mediaPlayer;
    /**
     * Filled only when permissions must be requested; holds the three permissions asked for under
     * request code 10.
     */
    private String[] permissions = null;
    /**
     * Set once in prepareRecordFile and left null if preparing the file threw; each use checks for
     * null, and onDestroy clears it.
     */
    private c recorder;
    /**
     * Read by the AnimatorSet listener to decide whether to restart the wave cycle; written only
     * by animateRecording.
     */
    private boolean animating = false;
    /**
     * Replaced in initEvent by the "orderNumber" intent extra, which is null if the caller did not
     * put one; sent with both server requests.
     */
    private String orderNumber = "";

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_upload_voice);
    }

    @Override
    protected void initView(Bundle bundle) {
        this.backIv = (ImageView) findViewById(R.id.iv_back);
        this.contentTv = (TextView) findViewById(R.id.voice_content_tv);
        this.recordIv = (ImageView) findViewById(R.id.record_voice_iv);
        this.waveIv = (ImageView) findViewById(R.id.wave_iv);
        this.waveLargeIv = (ImageView) findViewById(R.id.wave_large_iv);
        this.playIv = (ImageView) findViewById(R.id.play_voice_iv);
        this.progressBar = (SeekBar) findViewById(R.id.voice_progress_pb);
        this.startTimeTv = (TextView) findViewById(R.id.voice_start_time_tv);
        this.endTimeTv = (TextView) findViewById(R.id.voice_end_time_tv);
        this.playLayout = (ConstraintLayout) findViewById(R.id.voice_play_cl);
        this.recordStateTv = (TextView) findViewById(R.id.voice_start_tv);
        this.refreshTv = (TextView) findViewById(R.id.refresh_voice_tv);
        this.uploadTv = (TextView) findViewById(R.id.upload_voice_tv);
    }

    @Override
    protected void initEvent(Bundle bundle) {
        // The order number read here is what requestSignInfo and uploadVoice send.
        this.orderNumber = getIntent().getStringExtra("orderNumber");
        prepareRecordFile();
    }

    @Override
    protected void initData(Bundle bundle) {
        // requestSignInfo shows a toast and sends nothing when the phone is empty.
        requestSignInfo(App.USER.getPhone());
    }

    @Override
    protected void initLogic() {
        // The activity handles all four clicks in onClick and the seek bar through its
        // OnSeekBarChangeListener methods.
        this.backIv.setOnClickListener(this);
        this.recordIv.setOnClickListener(this);
        this.playIv.setOnClickListener(this);
        this.uploadTv.setOnClickListener(this);
        this.progressBar.setOnSeekBarChangeListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back :
                onBackPressed();
                return;
            case R.id.play_voice_iv :
                // Playing needs a file over 5120 bytes; checkRecordFile shows its own toast when
                // the file fails, so this branch just returns.
                if (checkRecordFile()) {
                    // A null player and a paused one both go to startPlaying, which creates a
                    // player when null or resumes the existing one.
                    if (this.mediaPlayer == null || !this.mediaPlayer.isPlaying()) {
                        startPlaying();
                        return;
                    } else {
                        pausePlaying();
                        return;
                    }
                } else {
                    return;
                }
            case R.id.record_voice_iv :
                // When the recorder's c() returns true, this tap ends the clip, but only if its
                // d() is at least 2; otherwise a toast is shown and recording goes on.
                if (this.recorder != null && this.recorder.c()) {
                    if (this.recorder.d() < 2) {
                        Toast.makeText(this, "录音时间不能少于2s", Toast.LENGTH_SHORT).show();
                    } else {
                        stopRecording();
                    }
                } else {
                    // Playback is stopped and the player released before a new recording, so the
                    // next play builds a new MediaPlayer over the rewritten file instead of
                    // resuming the old one.
                    if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                        stopPlaying();
                    }
                    if (this.mediaPlayer != null) {
                        this.mediaPlayer.release();
                        this.mediaPlayer = null;
                    }
                    checkPermissionAndRecord();
                }
                return;
            case R.id.upload_voice_tv :
                // checkRecordingBusy blocks upload during recording and stops any playback; the
                // file must also pass the size check.
                if (checkRecordingBusy() || !checkRecordFile()) {
                    return;
                }
                // The upload always sends filePath, the fixed path prepared in prepareRecordFile.
                uploadVoice(this.filePath);
                return;
            default :
                return;
        }
    }

    private void startRecording() {
        // recorder is null when prepareRecordFile threw, so recording cannot start.
        if (this.recorder == null) {
            Toast.makeText(this, "录音遇到问题", Toast.LENGTH_SHORT).show();
            return;
        }
        // If c() already returns true, f() is called and the timer cleared before starting again,
        // so two timer loops never run at once.
        if (this.recorder.c()) {
            this.recorder.f();
            this.refreshTv.setText("0秒");
            this.handler.removeMessages(TIMER_MSG);
        }
        try {
            // a may throw IOException; on that path the timer and labels are left as they were and
            // f() is called instead.
            this.recorder.a(90);
            // Resetting the counter and posting TIMER_MSG with no delay shows the zero label at
            // once and starts the one-second loop.
            this.recordSeconds = 0;
            this.handler.sendEmptyMessage(TIMER_MSG);
            Toast.makeText(this, "开始录音", Toast.LENGTH_SHORT).show();
            this.recordStateTv.setText("正在录制 点击结束");
            this.recordStateTv.setTextSize(15.0f);
            this.refreshTv.setText("0秒");
            this.refreshTv.setVisibility(View.VISIBLE);
            // Playback controls stay hidden while recording; stopRecording makes them visible
            // again.
            this.playLayout.setVisibility(View.INVISIBLE);
            this.recordIv.setImageResource(R.mipmap.record_voice_stop);
            // Starts the looping wave on waveIv; stopRecording passes false so it ends after the
            // current cycle.
            animateRecording(true);
        } catch (IOException e) {
            this.recorder.f();
            e.printStackTrace();
            Toast.makeText(this, "录音遇到问题", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRecording() {
        // Shows the final count before it is reset; when the 90 s cap triggers this, the label
        // reads 90.
        this.refreshTv.setText(this.recordSeconds + "秒");
        if (this.handler != null) {
            this.handler.removeMessages(TIMER_MSG);
        }
        this.recordSeconds = 0;
        if (this.recorder != null) {
            this.recorder.f();
            this.startTimeTv.setText("00:00");
            // The end label is filled from the recorder's d() through formatTime, and the start
            // label resets to 00:00 until playback updates it.
            this.endTimeTv.setText(formatTime(this.recorder.d()));
            Toast.makeText(this, "停止录音", Toast.LENGTH_SHORT).show();
        }
        this.recordStateTv.setText("音频如有问题，请点击按钮重新录制");
        this.recordStateTv.setTextSize(12.0f);
        this.refreshTv.setVisibility(View.GONE);
        this.playLayout.setVisibility(View.VISIBLE);
        this.progressBar.setProgress(0);
        // The upload button switches to the red drawable once a clip has been stopped.
        this.uploadTv.setBackground(getResources().getDrawable(R.drawable.shape_drawback_red_button));
        this.recordIv.setImageResource(R.mipmap.record_voice_start);
        animateRecording(false);
    }

    private void startPlaying() {
        // When the recorder's c() returns true, its k() is called before playback starts.
        if (this.recorder != null && this.recorder.c()) {
            this.recorder.k();
        }
        if (this.handler != null) {
            // Clears both the timer and progress loops, so no stale progress message runs against
            // a player about to be created or resumed.
            this.handler.removeCallbacksAndMessages(null);
        }
        File file = new File(this.filePath);
        // A missing file makes this method do nothing, with the play icon unchanged and no toast.
        if (file != null && file.exists()) {
            this.playIv.setImageResource(R.mipmap.voice_stop);
            // A player exists only from an earlier play of the current recording, since starting a
            // new recording releases it in onClick.
            if (this.mediaPlayer == null) {
                try {
                    this.mediaPlayer = new MediaPlayer();
                    this.mediaPlayer.setDataSource(file.getAbsolutePath());
                    // Preparation is asynchronous, so setting the duration label and seek bar
                    // range and starting playback happen in this callback, not after prepareAsync
                    // returns.
                    this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            int duration = mediaPlayer.getDuration();
                            UploadVoiceActivity.this.endTimeTv.setText(UploadVoiceActivity.this.formatTime(duration / 1000));
                            UploadVoiceActivity.this.progressBar.setMax(100);
                            UploadVoiceActivity.this.mediaPlayer.start();
                            // Starts the 200 ms progress loop in handleMessage.
                            UploadVoiceActivity.this.handler.sendEmptyMessage(UploadVoiceActivity.PROGRESS_MSG);
                        }
                    });
                    this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            Log.e("onCompletion", "onCompletion");
                            Toast.makeText(UploadVoiceActivity.this, "播放完毕", Toast.LENGTH_SHORT).show();
                            // stopPlaying keeps the player rewound to 0, so the next tap resumes
                            // it through the else branch from the start.
                            UploadVoiceActivity.this.stopPlaying();
                        }
                    });
                    this.mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    // A bad data source is sent to CrashReport and shown as a toast; the player
                    // created above stays in the field.
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                    Toast.makeText(this, "播放失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Resumes the kept player from where it paused, or from 0 after stopPlaying's
                // rewind, and restarts the progress loop.
                this.mediaPlayer.seekTo(this.mediaPlayer.getCurrentPosition());
                this.mediaPlayer.start();
                this.handler.sendEmptyMessage(PROGRESS_MSG);
            }
        }
    }

    private void pausePlaying() {
        this.playIv.setImageResource(R.mipmap.voice_play);
        // Callers reach this only when mediaPlayer is non-null and playing.
        this.mediaPlayer.pause();
        this.handler.removeMessages(PROGRESS_MSG);
    }

    private void stopPlaying() {
        // Unlike onDestroy, this only pauses and rewinds the player without releasing it, so it
        // can play again without preparing anew.
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
            }
            this.mediaPlayer.seekTo(0);
        }
        this.playIv.setImageResource(R.mipmap.voice_play);
        if (this.handler != null) {
            // Removing every message also clears a recording timer tick if one is posted.
            this.handler.removeCallbacksAndMessages(null);
        }
        this.startTimeTv.setText(formatTime(0));
        this.progressBar.setProgress(0);
    }

    private boolean checkRecordFile() {
        File file = new File(this.filePath);
        // Three outcomes: a missing or empty file gives the no-recording toast, 1 to 5120 bytes
        // gives the too-small toast, and only a file over 5120 bytes passes.
        if (file.exists() && file.length() > 0) {
            if (file.length() > 5120) {
                return true;
            }
            Toast.makeText(this, "您的录音文件小于5KB，请重新录制", Toast.LENGTH_SHORT).show();
            return false;
        }
        // prepareRecordFile leaves an empty file, so before any clip is recorded this branch is
        // the one reached.
        Toast.makeText(this, "您还没有录音，请录制", Toast.LENGTH_SHORT).show();
        return false;
    }

    public void checkPermissionAndRecord() {
        if (checkRecordingBusy()) {
            return;
        }
        // Cleared before permission checks so a leftover tick cannot fire while the user answers
        // the permission prompt.
        this.handler.removeMessages(TIMER_MSG);
        // From Android 6.0 runtime grants are checked; below it, install-time grants apply and
        // recording starts at once.
        if (PermissionUtils.getSdkVersion() >= Build.VERSION_CODES.M) {
            boolean isAudioPermissionGranted = PermissionUtils.hasPermission(this, "android.permission.RECORD_AUDIO");
            boolean isStoragePermissionGranted = PermissionUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (!isAudioPermissionGranted || !isStoragePermissionGranted) {
                // Read storage is requested too, though only record audio and write storage are
                // checked; the answer arrives in onRequestPermissionsResult under code 10.
                this.permissions = new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
                PermissionUtils.requestPermissions(this, this.permissions, 10);
                return;
            }
            startRecording();
            return;
        }
        startRecording();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10) {
            // Recording starts only if at least one result came back and each was granted; an
            // empty array counts as refused.
            boolean result = grantResults.length > 0;
            int lengths = grantResults.length;
            for (int i = 0; i < lengths; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    break;
                }
            }
            if (result) {
                startRecording();
            } else {
                Toast.makeText(this, getResources().getString(R.string.text_upload_video_tips), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 请求获取合同内容
     */
    public void requestSignInfo(String phone) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }
        LoadingDialog.show(this);
        // The "getSignInfo" tag passed to handleResponse is the case onDataReceived matches; a
        // failed request only shows a toast.
        ApiRequests.getContractInfo(this, phone, App.USER.getApp_token(), this.orderNumber, new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                handleResponse("getSignInfo", response, "请求失败，请稍后重试");
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                showToast("请求失败，请稍后重试");
            }
        });
    }

    public void uploadVoice(String path) {
        String phone = null;
        if (App.USER != null) {
            phone = App.USER.getPhone();
        }
        File file = new File(path);
        // The request takes directory and name separately; with the default path these are saveDir
        // and "cache.mp3".
        String fileDir = file.getParentFile().getAbsolutePath();
        String fileName = file.getName();
        LoadingDialog.show(this);
        ApiRequests.uploadContractRecording(this, phone, App.USER.getApp_token(), orderNumber, fileDir, fileName, new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                // The "uploadSignContractVoice" tag is the second case matched in onDataReceived.
                handleResponse("uploadSignContractVoice", response, "上传音频失败，请再试");
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                showToast("上传音频失败，请再试");
            }
        });
    }

    @Override
    protected void onDataReceived(String url, String response) {
        switch (url) {
            case "getSignInfo" :
                // Parses the reply as SignBean.Data and shows its msg text as the contract
                // content; a null parse leaves the text unchanged.
                SignBean.Data data = new Gson().fromJson(response, SignBean.Data.class);
                if (data != null) {
                    this.contentTv.setText(data.getMsg());
                    return;
                }
                return;
            case "uploadSignContractVoice" :
                try {
                    SignContractBean.Data uploadData = new Gson().fromJson(response, SignContractBean.Data.class);
                    if (uploadData != null) {
                        String voice = uploadData.getVoice();
                        // Success needs a non-empty voice value and a file that still passes
                        // checkRecordFile; any other outcome returns quietly and the screen stays
                        // open.
                        if (voice != null && !voice.equals("")) {
                            String videoUrl = "https://crm.example/" + voice;
                            if (checkRecordFile()) {
                                Intent intent = getIntent();
                                // The caller gets the local recording path under the "videoUrl"
                                // extra, set on the activity's own launch intent, with RESULT_OK.
                                intent.putExtra("videoUrl", this.filePath);
                                setResult(RESULT_OK, intent);
                                finish();
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                    return;
                }
            default :
                return;
        }
    }


    /**
     * 正在录音时提示并返回true；正在播放时停止播放并返回false
     */
    private boolean checkRecordingBusy() {
        // Used before upload, back and recording: a running recording blocks them, while playback
        // is stopped so they can go on.
        if (this.recorder != null && this.recorder.c()) {
            Toast.makeText(this, "正在录音，请在停止录音后再提交录音", Toast.LENGTH_SHORT).show();
            return true;
        } else if (this.mediaPlayer == null || !this.mediaPlayer.isPlaying()) {
            return false;
        } else {
            stopPlaying();
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the recorder's c() returns true; otherwise any playback is stopped
        // and the screen closes.
        if (!checkRecordingBusy()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed before the handler is nulled, so no queued tick or progress
        // update runs after destroy.
        this.handler.removeCallbacksAndMessages(null);
        this.handler = null;
        if (this.recorder != null) {
            // f() is called only when c() returns true, then the reference is dropped.
            if (this.recorder.c()) {
                this.recorder.f();
            }
            this.recorder = null;
        }
        // Playback is stopped before release, and the field is cleared afterwards.
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
    }

    /** 拖动时候，暂停播放  */
    private boolean seeking = false;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            // seeking records that playback was running, so onStopTrackingTouch resumes only then;
            // dragging on a paused player just moves the position.
            this.seeking = true;
            pausePlaying();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.mediaPlayer == null) {
            return;
        }
        // Converts the bar's percentage back to milliseconds: a 60000 ms clip dragged to 50 gives
        // 30000 ms, shown as "00:30".
        int progress = (this.mediaPlayer.getDuration() * seekBar.getProgress()) / 100;
        this.startTimeTv.setText(formatTime(progress / 1000));
        this.mediaPlayer.seekTo(progress);
        if (this.seeking && this.mediaPlayer != null) {
            this.playIv.setImageResource(R.mipmap.voice_stop);
            // Resuming re-posts the progress loop that pausePlaying removed.
            this.mediaPlayer.start();
            this.handler.sendEmptyMessage(PROGRESS_MSG);
            this.seeking = false;
        }
    }

    /**
     * The recording lives in a fixed folder under the external storage root, which is why write
     * storage permission is requested.
     */
    private String saveDir = Environment.getExternalStorageDirectory() + "/stockapp";
    private String fileName = "cache.mp3";
    /**
     * Field initializers run in declaration order, so filePath must stay after saveDir and
     * fileName; it resolves to the storage root plus "/stockapp/cache.mp3".
     */
    private String filePath = this.saveDir + "/" + this.fileName;
    private File recordDir, recordFile;
    /** 准备录音文件  **/
    private void prepareRecordFile() {
        //设置常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        recordDir = new File(this.saveDir);
        recordFile = new File(this.filePath);
        // mkdirs creates any missing parent folders as well.
        if (!this.recordDir.exists()) {
            this.recordDir.mkdirs();
        }
        // Deleting and recreating means each visit starts from an empty file, so checkRecordFile
        // reports no recording until a new clip is made.
        if (this.recordFile.exists()) {
            this.recordFile.delete();
        }
        try {
            this.recordFile.createNewFile();
            // If createNewFile throws, this call and createRecorder are skipped and recorder stays
            // null, which startRecording reports with a toast.
            Mp3Recorder.startRecording(this.filePath);
            this.recorder = (c) Mp3Recorder.createRecorder();
        } catch (IOException e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
    }

    /**
     * Starts as an empty set so the first cancel in animateRecording has an object to act on.
     */
    AnimatorSet animatorSet = new AnimatorSet();

    private void animateRecording(boolean animate) {
        if (animate) {
            // Each cycle grows waveIv from 1.0 to 1.2 while alpha fades from 0.5 to 0.1, then
            // shrinks back while alpha rises again.
            ObjectAnimator scaleXBig = ObjectAnimator.ofFloat(this.waveIv, "scaleX", new float[]{1.0f, 1.2f});
            ObjectAnimator scaleYBig = ObjectAnimator.ofFloat(this.waveIv, "scaleY", new float[]{1.0f, 1.2f});

            ObjectAnimator scaleXSmall = ObjectAnimator.ofFloat(this.waveIv, "scaleX", new float[]{1.2f, 1.0f});
            ObjectAnimator scaleYSmall = ObjectAnimator.ofFloat(this.waveIv, "scaleY", new float[]{1.2f, 1.0f});

            ObjectAnimator alphaBig = ObjectAnimator.ofFloat(this.waveIv, "alpha", new float[]{0.5f, 0.1f});
            ObjectAnimator alphaSmall = ObjectAnimator.ofFloat(this.waveIv, "alpha", new float[]{0.1f, 0.5f});

            this.animatorSet.cancel();
            this.animatorSet = new AnimatorSet();
            this.animatorSet.play(scaleXBig).with(scaleYBig).with(alphaBig);
            this.animatorSet.play(scaleXSmall).with(scaleYSmall).with(alphaSmall);
            // Each with call ties its animators to that group's scaleX animator, so ordering
            // scaleXBig before scaleXSmall runs the whole shrink group after the grow group.
            this.animatorSet.play(scaleXBig).before(scaleXSmall);
            // The 1000 ms applies to every child, so one grow-and-shrink cycle takes 2 s.
            this.animatorSet.setDuration(1000);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The set loops by restarting itself on end while animating is true; passing
                    // false only clears the flag, so the running cycle finishes before the wave
                    // stops.
                    if (UploadVoiceActivity.this.animating) {
                        UploadVoiceActivity.this.animatorSet.start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            this.animatorSet.start();
            this.animating = true;
        } else {
            this.animating = false;
        }
    }

    private void animatePlayWave(boolean animate) {
        if (animate) {
            // Scales about the view's centre, pivot 0.5 of its own size, from 1.0 to 1.2.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(800);
            // The animation runs until clearAnimation.
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 0.1f);
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            // With the shared interpolator, the set's 800 ms duration is pushed to both children,
            // including the alpha animation that sets none.
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setDuration(800);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setFillBefore(true);
            this.waveIv.startAnimation(animationSet);
            return;
        }
        this.waveIv.clearAnimation();
    }

    private void animateLargeWave(boolean animate) {
        if (animate) {
            // The reverse of animatePlayWave on waveLargeIv: shrinking from 1.2 to 1.0 while alpha
            // rises from 0.1 to 0.5.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(800);
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 0.5f);
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setDuration(800);
            // The 800 ms start offset delays the large wave by one full 800 ms cycle.
            animationSet.setStartOffset(800);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            this.waveLargeIv.startAnimation(animationSet);
            return;
        }
        this.waveLargeIv.clearAnimation();
    }

    /**
     * 时间格式化
     */
    private String formatTime(int seconds) {
        // Example: 75 s gives 1 and 15, formatted "01:15"; 605 s gives "10:05"; minutes are not
        // capped, so 6000 s gives "100:00".
        int minutes = seconds / 60;
        int second = seconds % 60;
        String minuteStr = minutes + "";
        String secondStr = second + "";
        if (minutes < 10) {
            minuteStr = "0" + minutes;
        }
        if (second < 10) {
            secondStr = "0" + second;
        }
        return minuteStr + ":" + secondStr;
    }

    private int spToPx(Context context, Float spValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 14 sp at
        // scaledDensity 2.75 is 38.5, plus 0.5 gives 39.
        return (int) ((spValue * context.getResources().getDisplayMetrics().scaledDensity) + 0.5f);
    }
}
