/*
 * Lets the user view, replace and submit photos of both sides of an identity card. On start, the
 * user's existing card images are fetched by phone. Their server paths go into aboveImageUrl and
 * belowImageUrl and are shown as previews. Tapping a side checks camera and storage permissions
 * and opens a single-image Matisse picker under that side's request code. The picked file is
 * compressed with Luban into cacheDir, and showPreview swaps that side's server path for the new
 * local file. Saving needs each side to have a new file or a server path, sends both paths plus
 * any new files, and finishes with RESULT_OK on success.
 */
package com.caltetor.stock.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.SignBean;
import com.caltetor.stock.ui.listener.OnViewClickListener;
import com.caltetor.stock.ui.listener.SingleClick;
import com.caltetor.stock.ui.loader.GlideMatisseImageEngine;
import com.stock.util.PermissionUtils;
import com.caltetor.stock.widget.CommonDialog;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 身份证上传界面
 */
public class UploadIDcardActivity extends BaseActivity {

    private ImageView backIv, aboveImage, belowImage;
    private TextView aboveText, belowText, saveButton;
    /**
     * Each code names a card side and is used three times: as the permission request code, as the
     * Matisse result code, and in onActivityResult to route the picked image to the front (782) or
     * the back (752).
     */
    private static final int REQUEST_CODE_ABOVE = 782;
    private static final int REQUEST_CODE_BELOW = 752;

    /**
     * Raised on every successful pick for either side and appended to the compressed file name, so
     * each compression gets a new name, e.g. a third pick that is for the front is saved as
     * user_id_card_above3.jpg.
     */
    private int photoCount=0;
    /**
     * Server-side path of the current front (and below, back) image; empty when the server has
     * none or once a new local file replaces it in showPreview; sent as-is to saveUserCard.
     */
    private String aboveImageUrl = "";
    private String belowImageUrl = "";

    /**
     * Prefixes of the compressed file names, which tell the uploaded files' sides apart.
     */
    private final String ABOVE_FILE_KEY = "user_id_card_above";
    private final String BELOW_FILE_KEY = "user_id_card_below";

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_upload_idcard);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        backIv = findViewById(R.id.iv_back);

        aboveImage = (ImageView) findViewById(R.id.iv_idcard_above_upload_idcard);
        belowImage = (ImageView) findViewById(R.id.iv_idcard_below_upload_idcard);

        aboveText = (TextView) findViewById(R.id.tv_take_id_card_above);
        belowText = (TextView) findViewById(R.id.tv_take_id_card_below);

        saveButton = (TextView) findViewById(R.id.tv_save_upload_idcard);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Existing images are only fetched for a logged-in user; otherwise both previews keep
        // their layout defaults.
        if (App.USER != null) {
            requestSignInfo(App.USER.getPhone());
        }
    }

    /**
     * An empty phone only shows a re-login toast and sends nothing; otherwise the loading dialog
     * is shown and the reply is handled under the tag "getSignInfo", which matches the case in
     * onDataReceived that fills in the server paths.
     */
    public void requestSignInfo(String phone) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }
        LoadingDialog.showLoading(this);
        // App.USER is read again here, so callers must have checked it is non-null, as initData
        // does.
        ApiRequests.getUserInfo(this,phone, App.USER.getApp_token(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                handleResponse("getSignInfo", response, "请求失败，请稍后重试");
            }

            @Override
            public void onError(Response<String> response) {
                showToast("请求失败，请稍后重试");
            }
        });
    }



    @Override
    protected void initEvent(Bundle savedInstanceState) {
    }

    @Override
    protected void initLogic() {
        backIv.setOnClickListener(this);
        aboveImage.setOnClickListener(this);
        belowImage.setOnClickListener(this);
        saveButton.setOnClickListener(new OnViewClickListener() {
            @SingleClick(overtime = 2000)
            @Override
            public void onSingleClick(View v, long duringMillis) {
                // A side is ready when it has a new local file (list non-empty) or a server path
                // (URL non-empty); showPreview blanks the URL when it adds a file, so at most one
                // holds. Example: new front picked, back already on server, so belowImageUrl is
                // non-empty and the upload goes ahead.
                if(abovePaths.size()>0 && belowPaths.size()>0)
                {
                    uploadIdCards();
                }else if(abovePaths.size()>0){
                    if(belowImageUrl.equals("")){
                        Toast.makeText(UploadIDcardActivity.this,"请选择身份证反面照片！",Toast.LENGTH_SHORT).show();
                    }else{
                        uploadIdCards();
                    }
                }else if(belowPaths.size()>0){
                    if(aboveImageUrl.equals("")){
                        Toast.makeText(UploadIDcardActivity.this,"请选择身份证正面照片！",Toast.LENGTH_SHORT).show();
                    }else{
                        uploadIdCards();
                    }
                }else if(aboveImageUrl.equals("") || belowImageUrl.equals("")){
                    Toast.makeText(UploadIDcardActivity.this,"请选择身份证照片！",Toast.LENGTH_SHORT).show();
                }else{
                    uploadIdCards();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_idcard_above_upload_idcard:
                // When permissions are missing, checkPermissions requests them under this same
                // code and returns false; the picker is then opened from
                // onRequestPermissionsResult instead of here.
                if (checkPermissions(REQUEST_CODE_ABOVE)) {
                    // One image at a time; capture(true) adds a camera option whose output file is
                    // shared through the authority packageName + ".PhotoPicker"; the chosen path
                    // returns to onActivityResult under this side's code.
                    Matisse.from(this)
                            .choose(MimeType.ofImage())
                            .countable(true)
                            .maxSelectable(1)
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85F)
                            .capture(true)
                            .captureStrategy(new CaptureStrategy(true, getPackageName() + ".PhotoPicker"))
                            .theme(R.style.Matisse_Zhihu)
                            .imageEngine(new GlideMatisseImageEngine())
                            .forResult(REQUEST_CODE_ABOVE);
                }
                break;
            case R.id.iv_idcard_below_upload_idcard:
                if (checkPermissions(REQUEST_CODE_BELOW)) {
                    Matisse.from(this)
                            .choose(MimeType.ofImage())
                            .countable(true)
                            .maxSelectable(1)
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85F)
                            .capture(true)
                            .captureStrategy(new CaptureStrategy(true, getPackageName() + ".PhotoPicker"))
                            .theme(R.style.Matisse_Zhihu)
                            .imageEngine(new GlideMatisseImageEngine())
                            .forResult(REQUEST_CODE_BELOW);
                }
                break;

        }
    }


    /**
     * Asks for confirmation and, on confirm, goes back exactly as the back icon does; cancel
     * leaves the screen unchanged.
     */
    private void showExitConfirm() {
        new CommonDialog(this).setContent("您确定要退出电子签约的流程吗？").setClickListener(new CommonDialog.DialogClickListener() {
            @Override
            public void onSureClick() {
                onBackPressed();
            }

            @Override
            public void onCancelClick() {

            }
        }).show();
    }


    private AlertDialog permissionDialog = null;
    /**
     * Holds only the permissions still missing at the last check.
     */
    private String[] pendingPermissions = null;

    /**
     * 检查相机和存储权限，未全部授予时请求缺少的权限
     *
     * @param requestCode
     */
    private boolean checkPermissions(int requestCode) {
        // Returns true only when both camera and storage are granted; otherwise it requests just
        // the missing ones, e.g. camera granted and storage denied requests storage alone.
        boolean cameraGranted = PermissionUtils.hasPermission(this, Manifest.permission.CAMERA);
        boolean exStorageGranted = PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (cameraGranted && exStorageGranted) {
            return true;
        } else {
            if (!cameraGranted && !exStorageGranted) {
                pendingPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            } else {
                if (!cameraGranted) {
                    pendingPermissions = new String[]{Manifest.permission.CAMERA};
                } else if (!exStorageGranted) {
                    pendingPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                }
            }
            PermissionUtils.requestPermissionsDirect(this, pendingPermissions, requestCode);
            return false;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode is passed on to forResult, so onActivityResult still knows which side was
        // picked. An empty grantResults array counts as not granted.
        if (requestCode == REQUEST_CODE_ABOVE || requestCode == REQUEST_CODE_BELOW) {
            boolean isAllGranted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (isAllGranted) {
                // Same picker settings as in onClick; the request code carried through the
                // permission request decides which side gets the result.
                Matisse.from(this)
                        .choose(MimeType.ofImage())
                        .countable(true)
                        .maxSelectable(1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85F)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, getPackageName() + ".PhotoPicker"))
                        .theme(R.style.Matisse_Zhihu)
                        .imageEngine(new GlideMatisseImageEngine())
                        .forResult(requestCode);
            } else {
                Toast.makeText(this, "上传身份证，须先授权相机和本地存储权限，否则将无法完成签约。", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rebuilt on every call from the two per-side lists, front first.
     */
    private List<String> uploadPaths = new ArrayList<>();
    /**
     * Set before the request and reset in both callbacks, so a second save while one upload is in
     * flight does nothing.
     */
    private boolean uploading = false;

    /**
     * Sends 0 to 2 new files, in front-then-back order, with their names carrying the side prefix,
     * together with both server paths; a side with a new file sends an empty server path.
     */
    public void uploadIdCards() {
        uploadPaths.clear();
        if (uploading) {
            return;
        }

        if(abovePaths.size()>0)
        {
            uploadPaths.add(abovePaths.get(0));
        }

        if(belowPaths.size()>0)
        {
            uploadPaths.add(belowPaths.get(0));
        }

        // Checked before uploading is set, so a missing user cannot leave the flag stuck at true.
        if (App.USER == null) {
            Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }
        uploading = true;
        String phone=null;
        if(App.USER!=null){
            phone=App.USER.getPhone();
        }

        List<File> files=new ArrayList<>();
        List<String> fileNames=new ArrayList<>();
        // Each path gives both a File and its bare name, e.g. ".../user_id_card_below4.jpg" yields
        // the name "user_id_card_below4.jpg".
        for (int i=0;i<uploadPaths.size();i++){
            files.add(new File(uploadPaths.get(i)));
            fileNames.add(new File(uploadPaths.get(i)).getName());
        }
        LoadingDialog.showLoading(this);
        ApiRequests.saveUserCard(this,phone, App.USER.getApp_token(),aboveImageUrl,belowImageUrl, fileNames, files, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                uploading = false;
                handleResponse("uploadSignContractIdCard", response, "上传身份证失败，请稍后再试");
            }

            @Override
            public void onError(Response<String> response) {
                // Clearing the flag lets the user press save again after a failure.
                super.onError(response);
                uploading = false;
                showToast("上传身份证失败，请稍后再试");
            }
        });
    }



    /**
     * Dispatches by the tag given to handleResponse; the two tags come from requestSignInfo and
     * uploadIdCards.
     */
    @Override
    protected void onDataReceived(String tag, String data) {
        switch (tag){
            case "getSignInfo":
                SignBean.Data signBean=new Gson().fromJson(data, SignBean.Data.class);
                if(signBean!=null)
                {
                    // Only a non-empty value replaces the default artwork. The raw value is kept
                    // for upload, and the displayed URL gets a fixed base prepended when it has no
                    // "http", e.g. "card/a.jpg" becomes base + "card/a.jpg".
                    if(signBean.getCardimg_up()!=null && !signBean.getCardimg_up().equals(""))
                    {
                        aboveImageUrl=signBean.getCardimg_up();
                        String url=aboveImageUrl;
                        if(!aboveImageUrl.contains("http"))
                        {
                            url="https://files.example/"+aboveImageUrl;
                        }
                        aboveText.setText("更新");
                        // Memory and disk caching are off, so each load fetches from the source;
                        // the side's default artwork shows while loading and on error.
                        Glide.with(UploadIDcardActivity.this).load(url).apply(new RequestOptions().centerCrop().dontAnimate().error(R.mipmap.img_idcard_above).placeholder(R.mipmap.img_idcard_above).priority(Priority.HIGH).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(aboveImage);
                    }

                    if(signBean.getCardimg_down()!=null && !signBean.getCardimg_down().equals("")) {
                        belowImageUrl = signBean.getCardimg_down();
                        String url=belowImageUrl;
                        if(!belowImageUrl.contains("http"))
                        {
                            url="https://files.example/"+belowImageUrl;
                        }
                        belowText.setText("更新");
                        Glide.with(UploadIDcardActivity.this).load(url).apply(new RequestOptions().centerCrop().dontAnimate().error(R.mipmap.img_idcard_below).placeholder(R.mipmap.img_idcard_below).priority(Priority.HIGH).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(belowImage);
                    }
                }
                break;
            // The caller gets RESULT_OK and this screen closes.
            case "uploadSignContractIdCard":
                Toast.makeText(this,"上传身份成功！",Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }



    /**
     * A cancelled picker leaves that side as it was; only RESULT_OK raises photoCount before the
     * new name is built.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ABOVE:
                if (resultCode == RESULT_OK) {
                    photoCount++;
                    // maxSelectable(1) limits this to at most one path; only the first is used.
                    List<String> paths = Matisse.obtainPathResult(data);
                    if (paths.size() > 0) {
                        compressImage(paths.get(0), ABOVE_FILE_KEY+photoCount+".jpg", true);//压缩后的图片文件名
                    }
                }
                break;
            case REQUEST_CODE_BELOW:
                if (resultCode == RESULT_OK) {
                    photoCount++;
                    List<String> paths = Matisse.obtainPathResult(data);
                    if (paths.size() > 0) {
                        compressImage(paths.get(0), BELOW_FILE_KEY+photoCount+".jpg", false);//压缩后的图片文件名
                    }
                }
        }
    }

    /**
     * Each list holds at most one absolute path, the latest compressed file for that side, because
     * showPreview clears before adding.
     */
    private List<String> abovePaths = new ArrayList<>();
    private List<String> belowPaths = new ArrayList<>();


    /**
     * Writes the compressed copy to cacheDir under fileName, skips compression for paths that are
     * empty or contain ".gif" and for files under Luban's 100 KB threshold, then shows the result
     * through showPreview; on a Luban error only a toast is shown.
     */
    private void compressImage(String imgPath, String fileName, boolean isAbove) {
        File file = new File(imgPath);
        if (!file.exists()) {
            // Nothing is compressed after this toast.
            Toast.makeText(this, "您选择的身份证不能使用，请重新选择", Toast.LENGTH_SHORT).show();
            return;
        }
        Luban.with(App.getApp())
                .load(imgPath)
                .ignoreBy(100)
                .setTargetDir(cacheDir)
                .setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String filePath) {
                        return fileName;
                    }
                })
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(path.equals("") || path.contains(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File result) {
                        showPreview(result, isAbove);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(UploadIDcardActivity.this, "图片处理出错，请重新选择", Toast.LENGTH_SHORT).show();
                    }
                }).launch();

    }

    /**
     * Fetches url into dirPath + fileName and previews it; dirPath must end with a separator,
     * since the file is rebuilt by plain string concatenation.
     */
    private void downloadImage(String url, final String dirPath, final String fileName, final boolean isAbove) {
        LoadingDialog.isLoadingShowing();

        GetRequest request = (GetRequest) OkGo.get(url).tag(this);
        request.execute(new FileCallback(dirPath, fileName) {
            @Override
            public void onSuccess(Response<File> response) {
                LoadingDialog.dismissLoading(UploadIDcardActivity.this);
                File file=new File(dirPath+fileName);
                showPreview(file, isAbove);
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                LoadingDialog.dismissLoading(UploadIDcardActivity.this);
            }
        });
    }

    /**
     * Makes the new local file the one source for that side: the server path is blanked, so upload
     * sends the file instead, and the label changes to the update text.
     */
    private void showPreview(File file, boolean isAbove) {
        if (isAbove) {
            aboveImageUrl="";
            abovePaths.clear();
            abovePaths.add(file.getAbsolutePath());

            aboveText.setText("更新");
            Glide.with(UploadIDcardActivity.this).load(abovePaths.get(0)).apply(new RequestOptions().centerCrop().dontAnimate().priority(Priority.HIGH).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(aboveImage);
        } else {
            belowImageUrl="";
            belowPaths.clear();
            belowPaths.add(file.getAbsolutePath());

            belowText.setText("更新");
            Glide.with(UploadIDcardActivity.this).load(belowPaths.get(0)).apply(new RequestOptions().centerCrop().dontAnimate().priority(Priority.HIGH).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(belowImage);
        }
    }

    /**
     * App-specific external pictures folder, resolved once when the activity object is created,
     * using the application context.
     */
    private final String cacheDir = App.getApp().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both per-side lists are emptied when the screen is destroyed.
        abovePaths.clear();
        belowPaths.clear();
    }



}
