/*
 * Wraps the legacy android.hardware.Camera and a MediaRecorder to show a rotated preview on a
 * SurfaceView, record MP4 video and take still photos. A caller first hands over the view with
 * setup, and then startPreview opens the camera for the current facing and creates the recorder.
 * configureCamera tunes focus, stabilisation and frame rate and picks the video size that
 * startRecording later passes on through configureRecorder. The camera, recorder and facing fields
 * are shared by all of these, and startRecording needs the recorder that only startPreview
 * creates. release or releaseResources tears both objects down again.
 */
package com.caltetor.stock.ui.video;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraRecorder {

    private Camera camera;
    private MediaRecorder recorder;
    private SurfaceView surfaceView;
    private Context context;
    /**
     * Tracks which side is open. switchCamera flips it, and startPreview and startRecording read
     * it to pick the camera id and the orientation hint.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private String fileName = "video.mp4";
    /**
     * Joined to fileName by plain concatenation in startRecording, so it must end with a
     * separator.
     */
    private String saveDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Movies/";
    /**
     * Replaced by configureCamera when the camera offers a suitable fps range; otherwise 30 is
     * passed to the recorder.
     */
    private int frameRate = 30;
    /**
     * Defaults that the recorder uses until chooseVideoSize replaces them with a supported size.
     */
    private int videoWidth = 480;
    private int videoHeight = 720;


    /**
     * Only stores references. Nothing is opened until startPreview or openCamera, which read this
     * view's holder.
     */
    public void setup(SurfaceView surfaceView, Context context) {
        this.context = context;
        this.surfaceView = surfaceView;
    }


    /**
     * Stores the target for the next recording, with .mp4 appended to the name, makes sure the
     * directory exists and deletes an older file of the same name. path is concatenated directly,
     * as in "/sdcard/Movies/" + "clip.mp4", so it needs a trailing separator.
     */
    public void setOutputFile(String path, String fileName) {
        this.saveDirectory = path;
        this.fileName = fileName + ".mp4";

        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        File outputFile = new File(path + this.fileName);
        if (outputFile.exists()) {
            outputFile.delete();
        }
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        // Scans cameras in id order and opens the first one facing the other way from
        // cameraFacing. If none does, nothing is opened and the facing stays unchanged.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();

        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                openCamera(i);
                cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                break;
            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK && cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                openCamera(i);
                cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
                break;
            }
        }
    }


    /**
     * 打开指定相机
     */
    public void openCamera(int cameraId) {
        // A camera must be released before another can be opened, so the old one is stopped and
        // freed first.
        if (this.camera != null) {
            this.camera.stopPreview();
            this.camera.release();
            this.camera = null;
        }

        this.camera = Camera.open(cameraId);
        try {
            this.camera.setPreviewDisplay(this.surfaceView.getHolder());
            // Rotates only the on-screen preview by 90 degrees; the recorded file's rotation is
            // set separately in startRecording.
            this.camera.setDisplayOrientation(90);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Preview starts even when binding the holder failed, since the IOException is only
        // logged.
        this.camera.startPreview();
    }


    /**
     * 开始录制
     */
    public void startRecording() {
        // The camera must be unlocked before MediaRecorder can take it over with setCamera.
        // recorder must already exist, and only startPreview creates it.
        this.camera.unlock();
        recorder.setCamera(this.camera);
        // Sources, format and encoders are set after setCamera and before the output file and
        // prepare.
        configureRecorder();
        recorder.setOutputFile(this.saveDirectory + this.fileName);
        recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
        // Back camera output is tagged 90 degrees and front camera output 270. The hint only marks
        // the file; frames are not rotated.
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            recorder.setOrientationHint(90);
        } else if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            recorder.setOrientationHint(270);
        }
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            // After a failed prepare, the recorder is reset for reuse and the camera is locked
            // again so the app can drive it.
            recorder.reset();
            this.camera.lock();
        }
    }

    /**
     * 重新打开相机并开始预览
     */
    public void startPreview() {
        // Drops any existing recorder and camera. It then reopens the camera for the stored facing
        // and creates a fresh recorder for the next startRecording.
        releaseRecorder();
        releaseCamera();
        this.camera = Camera.open(findCameraId(cameraFacing));
        this.recorder = new MediaRecorder();
        bindPreview(this.surfaceView.getHolder());
    }

    /**
     *  释放
     */
    public void release() {
        // Releases whichever exists, stops preview and clears the fields, as releaseResources does.
        releaseRecorder();
        releaseCamera();
    }

    /**
     * Returns the first camera id with the requested facing. When none matches, it returns the
     * facing constant itself (BACK is 0, FRONT is 1) as the id.
     */
    private int findCameraId(int facing) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                return i;
            }
        }
        return facing;
    }


    /**
     * 释放资源
     */
    public void releaseResources() {
        releaseRecorder();
        releaseCamera();
    }

    /**
     * 绑定预览
     */
    private void bindPreview(SurfaceHolder surfaceHolder) {
        try {
            this.camera.setPreviewDisplay(surfaceHolder);
            this.camera.setDisplayOrientation(90);
            this.camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 配置相机
     */
    public void configureCamera() {
        final Camera camera = this.camera;
        if (camera == null) {
            return;
        }
        final Camera.Parameters cameraParameters = camera.getParameters();
        for (final int[] range : cameraParameters.getSupportedPreviewFpsRange()) {

            // Fps ranges are scaled by 1000, so the first range whose minimum is at least 20 fps
            // wins; [24000, 30000] gives frameRate 24. With no such range the old value stays.
            if (range[0] >= 20000) {
                this.frameRate = range[0] / 1000;
                break;
            }
        }
        // Prefers continuous video focus, then continuous picture focus, and falls back to auto.
        final List<String> focusModes = cameraParameters.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        // Hints to the camera that video will be recorded.
        cameraParameters.setRecordingHint(true);
        if (cameraParameters.isVideoStabilizationSupported()) {
            cameraParameters.setVideoStabilization(true);
        }
        // A 1280x720 picture size when supported, applied together with the focus and stabilisation
        // settings.
        for (Camera.Size size : cameraParameters.getSupportedPictureSizes()) {
            if (size.width == 1280 && size.height == 720) {
                cameraParameters.setPictureSize(1280, 720);
                break;
            }
        }
        // All changes live in the Parameters copy and take effect only here; chooseVideoSize then
        // works from a fresh copy.
        camera.setParameters(cameraParameters);
        chooseVideoSize();
    }


    /**
     * 录制配置
     */
    private void applyCamcorderProfile() {
        // Takes the best of 1080p, 720p and 480p that the device has a profile for. With none of
        // them, the recorder settings are left as they are.
        CamcorderProfile cpHigh;
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P))
            cpHigh = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
        else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P))
            cpHigh = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
        else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P))
            cpHigh = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
        else
            cpHigh = null;
        if (cpHigh != null) {
            recorder.setProfile(cpHigh);
        }
    }

    /**
     * 设置视频的尺寸大小
     */
    private void chooseVideoSize() {
        final Camera.Parameters cameraParams = this.camera.getParameters();

        final List<Camera.Size> supportedPreviewSizes = cameraParams.getSupportedPreviewSizes();
        // Falls back to the preview sizes when the camera reports no separate video list.
        final List<Camera.Size> supportedVideoSizes = cameraParams.getSupportedVideoSizes() != null
                ? cameraParams.getSupportedVideoSizes() : supportedPreviewSizes;

        cameraParams.setPreviewSize(supportedPreviewSizes.get(0).width, supportedPreviewSizes.get(0).height);

        // findBestSizeIndex sorts supportedVideoSizes in place, so the returned index is read from
        // that same sorted list. The chosen width and height are what configureRecorder passes to
        // setVideoSize.
        int newSize = findBestSizeIndex(supportedVideoSizes, 720, 480);
        this.videoHeight = supportedVideoSizes.get(newSize).height;
        this.videoWidth = supportedVideoSizes.get(newSize).width;
    }


    /**
     * 找到最合适视频尺寸的索引
     */
    public int findBestSizeIndex(List<Camera.Size> supportedVideoSizes, int targetVideoWidth, int targetVideoHeight) {
        // Sorts the caller's list in place, ascending by width only. Collections.sort is stable,
        // so sizes of equal width keep their relative order.
        Collections.sort(supportedVideoSizes, new Comparator() {
            public int compare(final Object o1, final Object o2) {
                return this.compareSizes((Camera.Size) o1, (Camera.Size) o2);
            }



            public int compareSizes(final Camera.Size lhs, final Camera.Size rhs) {
                if (lhs.width > rhs.width) {
                    return 1;
                }
                if (lhs.width == rhs.width) {
                    return 0;
                }
                return -1;
            }
        });

        // Returns the first size at least as wide and as tall as the target, which is the
        // narrowest that fits. For 640x480, 1280x720 and 1920x1080 with target 720x480, this gives
        // index 1. If nothing fits, it returns 0, the narrowest size.
        for (int i = 0; i < supportedVideoSizes.size(); ++i) {
            if (supportedVideoSizes.get(i).width >= targetVideoWidth && supportedVideoSizes.get(i).height >= targetVideoHeight) {
                return i;
            }
        }
        return 0;
    }


    /**
     * 配置录制器
     */
    private void configureRecorder() {
        // Audio and video sources must be set before the output format and the encoders after it,
        // or MediaRecorder throws an IllegalStateException.
        this.recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        this.recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        this.recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        this.recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        this.recorder.setAudioChannels(1);
        // Recording stops itself after 90000 ms (90 seconds) or about 60 MiB (62,914,560 bytes),
        // whichever comes first.
        this.recorder.setMaxDuration(90000);
        this.recorder.setMaxFileSize(60 * 1024 * 1024);
        this.recorder.setAudioEncodingBitRate(22050);
        this.recorder.setVideoFrameRate(this.frameRate);
        // Video is coded at 1536000 bit/s, and audio is mono AAC at 22050 bit/s.
        this.recorder.setVideoEncodingBitRate(1536000);
        this.recorder.setVideoSize(this.videoWidth, this.videoHeight);
    }


    /**
     * 释放相机
     */
    private void releaseCamera() {
        // The null check and clearing the field make repeated calls harmless. The preview callback
        // is detached before release.
        if (this.camera != null) {
            this.camera.setPreviewCallback(null);
            this.camera.stopPreview();
            this.camera.release();
            this.camera = null;
        }
    }

    /**
     * 释放录制器
     */
    private void releaseRecorder() {
        // reset returns the recorder to idle before release frees it. The field is nulled, so a
        // later startRecording needs startPreview again.
        if (this.recorder != null) {
            this.recorder.setOnErrorListener(null);
            this.recorder.setPreviewDisplay(null);
            this.recorder.reset();
            this.recorder.release();
            this.recorder = null;
        }
    }


    /**
     * 拍摄照片
     */
    public void takePhoto(String saveDirectory, String fileName) {
        // The camera stops preview while taking the picture, and the saver restarts it. The photo
        // goes to the given directory and name, not to the video output fields.
        this.camera.takePicture(null, null, new PhotoSaver(saveDirectory, fileName));
    }


    /**
     * 照片保存类
     */
    private class PhotoSaver implements Camera.PictureCallback {
        private String directory;
        private String fileName;


        public PhotoSaver(String directory, String fileName) {
            this.directory = directory;
            this.fileName = fileName;
        }


        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            File directoryFile = new File(this.directory);
            if (!directoryFile.exists()) {
                directoryFile.mkdirs();
            }
            // File(parent, child) adds the separator itself, unlike setOutputFile. An existing
            // file is deleted so the write starts from empty.
            File pictureFile = new File(this.directory, this.fileName);
            if (pictureFile.exists()) {
                pictureFile.delete();
            }
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                try {
                    // Errors are only logged, and the stream is closed in finally even when the
                    // write fails.
                    fos.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Preview stays stopped after takePicture until it is restarted here, which happens
            // even when saving failed.
            camera.startPreview();
        }
    }
}
