/*
 * Records a video through RecordVideoActivity and shows a thumbnail that opens the clip in an
 * external player. The record and refresh controls check camera, microphone and storage
 * permissions, then start the recorder on a new dated file path, either at once or after the grant
 * arrives. The recorder's result carries the saved path in the "videoUrl" extra, which becomes
 * videoPath. refreshPreview shows the play area only after at least one recording and only while
 * that file exists.
 */
package com.caltetor.stock.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.ui.video.RecordVideoActivity;
import com.stock.util.PermissionUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 上传视频界面
 */
public class UploadVideoActivity extends BaseActivity {

    private ImageView backIv,videoThumbIv,playIv,refreshIv;
    private VideoView videoView;
    private TextView saveTv,refreshTv,recordTv,warnTv,tipsTv;

    // 最新视频文件路径
    private String videoPath="";
    // 已录制视频的数量
    private int recordCount=0;

    private ConstraintLayout playLayout;

    /**
     * Permission request code; checked in onRequestPermissionsResult before starting the recorder.
     */
    private static final int REQUEST_CODE_PERMISSION = 792;

    /**
     * Result code for RecordVideoActivity; only a RESULT_OK reply under it updates videoPath.
     */
    private static final int REQUEST_CODE_RECORD = 2;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_upload_video);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        backIv = (ImageView) findViewById(R.id.iv_back);

        playLayout=(ConstraintLayout) findViewById(R.id.play_video_cl);

        videoThumbIv=(ImageView) findViewById(R.id.video_iv);
        playIv=(ImageView) findViewById(R.id.play_video_iv);
        refreshIv=(ImageView) findViewById(R.id.refresh_record_video_iv);

        tipsTv=(TextView) findViewById(R.id.tips_tv);
        warnTv=(TextView) findViewById(R.id.warn_info2);
        refreshTv=(TextView) findViewById(R.id.refresh_record_video_tv);
        recordTv=(TextView) findViewById(R.id.record_video_tv);
        saveTv=(TextView) findViewById(R.id.save_video_tv);
        videoView=(VideoView) findViewById(R.id.video_sv);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // recordCount is still 0 here, so the play area starts hidden.
        refreshPreview();
    }

    @Override
    protected void initLogic() {
        backIv.setOnClickListener(this);
        playIv.setOnClickListener(this);
        refreshIv.setOnClickListener(this);
        refreshTv.setOnClickListener(this);
        recordTv.setOnClickListener(this);
        saveTv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.play_video_iv:
                // The play icon sits inside playLayout, which is only visible while videoPath
                // points to an existing file.
                startActivity(createPlayIntent(this,videoPath));
                break;
            // All three controls share one path: permission check, then a new recording.
            case R.id.record_video_tv:
            case R.id.refresh_record_video_iv:
            case R.id.refresh_record_video_tv:
                if (checkPermissions(REQUEST_CODE_PERMISSION)) {
                    startRecorder();
                }
                break;
        }
    }

    /**
     * 创建播放视频的Intent
     * @param context
     * @param path
     * @return
     */
    Intent createPlayIntent(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent();

        intent.setAction("android.intent.action.VIEW");

        int point = file.getName().lastIndexOf(".");
        String extensionName = file.getName().substring(point+1);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp4");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.caltetor.stock.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, type);
        return intent;
    }

    /**
     * Raises recordCount before naming, so the nth recording is saved as the yyyyMMdd date
     * followed by n and ".mp4" in the Movies folder of external storage.
     */
    private String newVideoPath(){
        recordCount++;
        Date date=new Date();
        DateFormat dateFormat=new SimpleDateFormat("yyyyMMdd");
        String dateStr=dateFormat.format(date)+recordCount+".mp4";
        return Environment.getExternalStorageDirectory()
                .toString()+"/Movies/"+dateStr;
    }

    /**
     * Hides the play area before any recording or when the file at videoPath is gone; otherwise
     * shows it and loads a thumbnail from the video file with caching off.
     */
    private void refreshPreview(){
        if(recordCount==0)
        {
            playLayout.setVisibility(View.GONE);
        }else{
            File file=new File(videoPath);
            if(file.exists())
            {
                playLayout.setVisibility(View.VISIBLE);
                Glide.with(this).load(file).apply(new RequestOptions().centerCrop().dontAnimate().priority(Priority.HIGH).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(videoThumbIv);
            }else{
                playLayout.setVisibility(View.GONE);
            }
        }


    }


    /**
     * 检查相机、录音和存储权限，未全部授予时一并请求
     *
     * @param requestCode
     */
    private boolean checkPermissions(int requestCode) {
        // Unlike the ID-card screen, all three permissions are requested together even when some
        // are already granted.
        boolean cameraGranted = PermissionUtils.hasPermission(this, Manifest.permission.CAMERA);
        boolean recordGranted = PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO);
        boolean exStorageGranted = PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (cameraGranted && recordGranted && exStorageGranted) {
            return true;
        } else {
            PermissionUtils.requestPermissionsDirect(this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            return false;
        }
    }


    /**
     * Opens the recorder on a new file. A tap on record and a grant of the permissions both come
     * here.
     */
    private void startRecorder() {
        // newVideoPath runs first because it raises recordCount, so the recorder receives the
        // updated count along with the path.
        String path=newVideoPath();
        Intent intent=new Intent(this, RecordVideoActivity.class);
        intent.putExtra("videoPath",path);
        intent.putExtra("recordNumber",recordCount);
        startActivityForResult(intent,REQUEST_CODE_RECORD);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array leaves isAllGranted false.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            boolean isAllGranted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (isAllGranted) {
                startRecorder();
            } else {
                Toast.makeText(this, "拍摄视频，须先授权相机、录音和本地存储权限，否则将无法完成签约。", Toast.LENGTH_SHORT).show();
            }
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        startActivityWithAnim(MainActivity.class);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_RECORD:
                if (resultCode == RESULT_OK) {
                    // The preview follows the path the recorder reports back, not the one
                    // generated in startRecorder.
                    videoPath = data.getStringExtra("videoUrl");
                    refreshPreview();
                }
                break;
        }
    }

}
