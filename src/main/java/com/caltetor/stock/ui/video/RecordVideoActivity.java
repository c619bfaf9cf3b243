/*
 * Runs a video capture screen that, once camera, audio and storage permissions are granted,
 * previews a camera on a SurfaceView. It records up to about 90 seconds of MP4 into the app's
 * external cache and hands the file path back to the caller. The surface callback opens the camera
 * when the surface changes and frees it when the surface is destroyed. The record button toggles
 * startRecording and stopRecording, while a Handler-driven timer updates the clock once a second
 * and ends recording after 90 seconds. The confirm button returns the path under "videoUrl" only
 * when more than 3 seconds were counted.
 */
package com.caltetor.stock.ui.video;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetor.stock.R;
import com.stock.util.PermissionUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecordVideoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Passed with every permission request; onRequestPermissionsResult does not check it.
     */
    public static int PERMISSION_REQUEST_CODE = 123;
    private static final String TAG = "RecordVideoActivity";

    private Handler handler = new Handler();
    /**
     * Timer ticks since recording started. The value is copied into recordedSeconds when recording
     * stops, and the confirm button checks that copy.
     */
    private int elapsedSeconds = 0;
    private int recordedSeconds = 0;

    /**
     * Starts as true, so the first openCamera opens camera id 1; the switch button flips it.
     */
    private boolean frontCamera = true;
    private Camera camera;
    private MediaRecorder recorder;
    private SurfaceView preview;
    private String videoPath;
    private boolean isRecording = false;
    private ImageView backButton;
    private ImageView recordButton;
    private ImageView confirmButton;
    private TextView timerText;
    private ImageView switchCameraButton;
    private TextView tipsText;
    /**
     * Default frame rate until openCamera finds an fps range starting at 20 or more. videoWidth
     * and videoHeight stay 0 until openCamera sets them.
     */
    private int frameRate = 30;
    private int videoWidth;
    private int videoHeight;

    /**
     * Each tick shows the current count, schedules the next tick one second later and then
     * increments. The first tick therefore shows 00:00 and leaves elapsedSeconds at 1, and
     * stopping just after 3 seconds leaves 4, which is enough for confirm. Once the count passes
     * 90, that is at 91, it stops recording instead.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (elapsedSeconds > 90) {
                recordedSeconds = elapsedSeconds;
                stopRecording();
                return;
            }
            timerText.setText(formatTime(elapsedSeconds));
            handler.postDelayed(this, 1000);
            elapsedSeconds++;
        }
    };

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_record_video);
        Log.d(TAG, "onCreate: ");

        backButton = (ImageView) findViewById(R.id.iv_back);
        recordButton = (ImageView) findViewById(R.id.iv_start_record);
        confirmButton = (ImageView) findViewById(R.id.sure);
        preview = (SurfaceView) findViewById(R.id.surfaceView);
        switchCameraButton = (ImageView) findViewById(R.id.reverse_camera);
        tipsText = (TextView) findViewById(R.id.tips_tv);
        // Optional hint text from the launching intent; a missing extra gives null.
        String textTips = getIntent().getStringExtra("msg");
        tipsText.setText(textTips);
        timerText = (TextView) findViewById(R.id.play_record_tv);

        backButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        // The camera is not opened here. initPreview only registers the surface callback, and the
        // camera opens when the surface changes.
        checkPermissionsAndPreview();
    }


    /**
     * 校验权限和预览
     */
    private void checkPermissionsAndPreview() {
        if (hasPermissions()) {
            initPreview();
        } else {
            // Requests four permissions, including read storage, while hasPermissions checks only
            // camera, audio and write storage.
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }


    /**
     * 打开指定相机
     */
    private void openCamera(boolean b) {
        // Releases the previous camera before opening another. The id comes from frontCamera: 1
        // when true, 0 otherwise.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        camera = Camera.open(frontCamera ? 1 : 0);
        try {
            camera.setPreviewDisplay(preview.getHolder());
            camera.setDisplayOrientation(90);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Camera.Parameters cameraParameters = camera.getParameters();

        // Fps ranges are in thousandths, so [24000, 30000] gives frameRate 24. With no range from
        // 20 fps up, the earlier value stays.
        for (int[] range : cameraParameters.getSupportedPreviewFpsRange()) {
            if (range[0] >= 20000) {
                frameRate = range[0] / 1000;
                break;
            }
        }

        List<String> focusModes = cameraParameters.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        cameraParameters.setRecordingHint(true);
        if (cameraParameters.isVideoStabilizationSupported()) {
            cameraParameters.setVideoStabilization(true);
        }
        // Picks the widest supported picture size; on equal widths, the first one in the list is
        // kept.
        List<Camera.Size> pictureSizes = cameraParameters.getSupportedPictureSizes();
        Camera.Size pictureSize = pictureSizes.get(0);
        for (int i = 0; i < pictureSizes.size(); i++) {
            if (pictureSizes.get(i).width > pictureSize.width) {
                pictureSize = pictureSizes.get(i);
            }
        }
        cameraParameters.setPictureSize(pictureSize.width, pictureSize.height);

        List<Camera.Size> sizes = cameraParameters.getSupportedPreviewSizes();
        // Null when the camera has no separate video output; it then records at its preview sizes.
        List<Camera.Size> videoSizes = cameraParameters.getSupportedVideoSizes() != null ? cameraParameters.getSupportedVideoSizes() : sizes;

        // Uses the first listed preview size and skips this step if the list is empty.
        if (sizes.size() > 0) {
            cameraParameters.setPreviewSize(sizes.get(0).width, sizes.get(0).height);
        }
        // findBestSizeIndex sorts videoSizes in place, so the returned index refers to the sorted
        // list read on the next two lines. These sizes feed setVideoSize when recording.
        int newSize = findBestSizeIndex(videoSizes, 720, 480);
        videoHeight = videoSizes.get(newSize).height;
        videoWidth = videoSizes.get(newSize).width;

        try {
            // All parameter changes take effect only here. A rejected set is logged, and preview
            // still starts.
            camera.setParameters(cameraParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }


    /**
     * 初始化视频
     */
    private void initPreview() {
        // Files go under videos/ in the app's external cache. The path is chosen once and named
        // after the current time in milliseconds, so every recording made in this activity writes
        // to the same file.
        String mediaStorageDir = getExternalCacheDir().getAbsolutePath() + "/videos/";
        File mediaStorageDirFile = new File(mediaStorageDir);
        if (!mediaStorageDirFile.exists()) {
            mediaStorageDirFile.mkdirs();
        }
        if (TextUtils.isEmpty(videoPath)) {
            videoPath = mediaStorageDir + System.currentTimeMillis() + ".mp4";
        }

        preview.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        preview.setKeepScreenOn(true);
        preview.getHolder().addCallback(new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder holder) {
            }

            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // The camera opens on every surface change; openCamera releases any camera already
                // open first.
                openCamera(true);
            }

            public void surfaceDestroyed(SurfaceHolder holder) {
                // A surface lost mid-recording ends the recording and keeps its length for
                // confirm, and then the camera is freed. After onDestroy the handler is null, so
                // this stop is skipped.
                if (isRecording && handler != null) {
                    recordedSeconds = elapsedSeconds;
                    stopRecording();
                }
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
            }
        });
    }


    /**
     * 配置录制器
     */
    private void configureRecorder() {
        // Reuses an existing recorder. stopRecording nulls it, so each recording after the first
        // gets a new instance.
        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        // The camera must be unlocked before MediaRecorder can use it via setCamera. Sources go
        // before the output format and encoders after it.
        camera.unlock();
        recorder.setCamera(camera);
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);


        recorder.setAudioChannels(1);
        // The recorder stops itself at 90 seconds or 60 MiB (62,914,560 bytes). Video is coded at
        // 1536000 bit/s and mono AAC audio at 22050 bit/s.
        recorder.setMaxDuration(90000);
        recorder.setMaxFileSize(60 * 1024 * 1024);
        recorder.setAudioEncodingBitRate(22050);
        recorder.setVideoFrameRate(frameRate);
        recorder.setVideoEncodingBitRate(1536000);
        recorder.setVideoSize(videoWidth, videoHeight);
    }


    /**
     * 选择视频分辨率
     */
    private int findBestSizeIndex(List<Camera.Size> videoSizes, int width, int height) {
        // Sorts the list in place, ascending by width only. Collections.sort is stable, so sizes
        // of equal width keep their order.
        Collections.sort(videoSizes, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareSizes((Camera.Size) o1, (Camera.Size) o2);
            }

            public int compareSizes(Camera.Size lhs, Camera.Size rhs) {
                if (lhs.width > rhs.width) {
                    return 1;
                }

                if (lhs.width == rhs.width) {
                    return 0;
                }
                return -1;
            }
        });

        // Returns the first size at least width by height, that is the narrowest that fits. For
        // 640x480, 1280x720 and 1920x1080 with 720x480, this gives 1. With no fit, it returns 0.
        for (int j = 0; j < videoSizes.size(); j++) {
            if (videoSizes.get(j).width >= width && videoSizes.get(j).height >= height) {
                return j;
            }
        }
        return 0;
    }

    /**
     * 将已录制秒数格式化为 mm:ss
     */
    private String formatTime(int second) {
        // Reads elapsedSeconds rather than the argument, which the timer passes anyway; 75 gives
        // 01:15.
        int minute = elapsedSeconds / 60;
        int seconds = elapsedSeconds % 60;
        return String.format("%02d:%02d", minute, seconds);
    }


    /**
     * 开始录制
     */
    private void startRecording() {
        // The flag is set before prepare, so after a failed prepare it is stopRecording that
        // clears it again.
        isRecording = true;
        recordButton.setImageResource(R.mipmap.video_recording);
        confirmButton.setVisibility(View.GONE);
        configureRecorder();
        recorder.setOutputFile(videoPath);
        recorder.setPreviewDisplay(preview.getHolder().getSurface());
        // Front camera output is tagged 270 degrees and back camera output 90; the hint only marks
        // the file.
        recorder.setOrientationHint(frontCamera ? 270 : 90);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure, stopRecording releases the recorder and restores the buttons, and the
            // camera is locked again for preview. Returning here skips the timer.
            stopRecording();
            camera.lock();
            return;
        }

        timerText.setVisibility(View.VISIBLE);
        // The counter restarts at 0, and the first tick runs as soon as the handler reaches it.
        elapsedSeconds = 0;
        handler.post(timerRunnable);
    }


    /**
     *  停止录制
     */
    private void stopRecording() {
        // stop throws a RuntimeException when nothing usable was recorded, for example when called
        // right after start. It is caught so the recorder is still reset and released.
        if (recorder != null) {
            recorder.setOnErrorListener(null);
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.setPreviewDisplay(null);
            recorder.reset();
            recorder.release();
            recorder = null;
        }

        // The UI and timer are reset even when no recorder existed, so this also cleans up after a
        // failed start.
        recordButton.setImageResource(R.mipmap.video_start);
        confirmButton.setVisibility(View.VISIBLE);
        timerText.setVisibility(View.GONE);

        handler.removeCallbacks(timerRunnable);
        isRecording = false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        // Same teardown as stopRecording without stop, followed by the camera, with its preview
        // callback detached first.
        if (recorder != null) {
            recorder.setOnErrorListener(null);
            recorder.setPreviewDisplay(null);
            recorder.reset();
            recorder.release();
            recorder = null;
        }

        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }

        // Drops all pending timer ticks and nulls the handler, which also keeps surfaceDestroyed
        // from stopping a recording afterwards.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    /**
     * 判断权限
     */
    private boolean hasPermissions() {
        boolean hasCameraPermission = PermissionUtils.hasPermission(this, Manifest.permission.CAMERA);
        boolean hasAudioPermission = PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO);
        boolean hasStoragePermission = PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // READ_EXTERNAL_STORAGE is not part of this check.
        return hasCameraPermission && hasAudioPermission && hasStoragePermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result must be granted; an empty result array counts as granted.
        boolean grant = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                grant = false;
                break;
            }
        }
        if (!grant) {
            Toast.makeText(RecordVideoActivity.this, "录制视频，须先授权相机、录音和本地存储权限，否则将无法完成签约。", Toast.LENGTH_SHORT).show();
        } else {
            // Opens the camera directly as well, besides the surface callback registered by
            // initPreview.
            initPreview();
            openCamera(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Leaving is blocked while recording.
                if (isRecording) {
                    Toast.makeText(this, "正在录制中，请先停止录制！", Toast.LENGTH_SHORT).show();
                    return;
                }
                finish();
                break;
            case R.id.reverse_camera:
                // Switching is ignored while recording, since the recorder holds the unlocked
                // camera.
                if (isRecording) {
                    return;
                }
                frontCamera = !frontCamera;
                openCamera(false);
                break;
            case R.id.iv_start_record:
                if (isRecording){
                    // Keeps the length of this recording for the confirm check before stopping.
                    recordedSeconds = elapsedSeconds;
                    stopRecording();
                }else {
                    if (hasPermissions()) {
                        //开始去录制视频，而不是打开相机
                        startRecording();
                    } else {
                        PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                    }
                }
                break;
            case R.id.sure:
                // More than 3 counted seconds are needed. The caller's own intent is reused to
                // carry the path back.
                if (recordedSeconds > 3) {
                    Intent intent = getIntent();
                    intent.putExtra("videoUrl", videoPath);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(this, "录制视频不得少于3秒！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
