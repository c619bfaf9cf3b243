package com.caltetor.stock.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.qssq666.voiceutil.record.c;

import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.stock.util.ImageUtils;
import com.stock.util.Mp3Recorder;
import com.stock.util.PermissionUtils;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class SignContractActivity extends BaseActivity {
    private WebView webView;

    /**
     * Directory, name and full path of the single recording file. All three are fixed in the
     * constructor; submitRecording rebuilds the path from cacheDir and cacheFileName instead of
     * reading cacheFilePath, so the three must stay consistent.
     */
    private String cacheDir;
    private String cacheFileName;
    private String cacheFilePath;
    /**
     * Both are built in initRecorder, and cacheFile is the file that the start_play action hands
     * to playRecording.
     */
    private File recordDir;
    private File cacheFile;

    /**
     * Stored by the WebChromeClient so a later pick can be passed back to the page.
     * filePathCallback comes from onShowFileChooser, and fileCallback from the single-Uri
     * openFileChooser variants.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filePathCallback;

    private static final String BASE_URL = "https://contract.example/";
    private static final String BIND_URL = "https://contract.example/app/bind/index";
    /**
     * Page actions are matched with equals against these exact strings, including the spelling of
     * START_SUBMIT_ID_URL. An address with a query string or a trailing slash therefore falls
     * through to the external-intent branch instead.
     */
    private static final String START_RECORD_URL = "ggj://start_record";
    private static final String STOP_RECORD_URL = "ggj://stop_record";
    private static final String START_PLAY_URL = "ggj://start_play";
    private static final String SUBMIT_FILE_URL = "ggj://submit_file";
    private static final String START_SUBMIT_ID_URL = "ggj://start_sumit_id";
    /**
     * Created in initRecorder. It stays null if creating the cache file throws, and
     * onStartRecordClicked and stopRecording check for that before using it.
     */
    private c recorder;
    private MediaPlayer mediaPlayer;
    /**
     * Stays null when App.USER is null, and then configureWebView loads no page at all.
     */
    private String contractUrl = null;
    private ArrayList<String> idCardPaths = new ArrayList<>();
    private Uri[] uploadUris = new Uri[1];
    private Handler handler = new Handler();
    /**
     * Set right before the permission dialog is shown, and read by its positive button when it
     * calls requestPermissions.
     */
    private String[] permissions = null;

    /**
     * Paths are fixed at construction from the shared external storage root, giving
     * <root>/stockapp/cache.mp3.
     */
    public SignContractActivity() {
        cacheDir = Environment.getExternalStorageDirectory() + "/stockapp";
        cacheFileName = "cache.mp3";
        cacheFilePath = cacheDir + "/" + cacheFileName;
    }

    /**
     * uploadIdCard compresses and sends every entry in this list; with an empty list the request
     * goes out with no files.
     */
    private List<String> imagePaths = new ArrayList<>();

    @Override
    protected void initVariables() {
        // The layout must be set here, before initView calls findViewById, or webView would come
        // back null.
        setContentView(R.layout.activity_sign_contract);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.wv_sign_contract);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        if (App.USER != null) {
            contractUrl = "https://contract.example/app/bind/index?phone=" + App.USER.getPhone() + "&appToken=" + App.USER.getApp_token();
        }
        initRecorder();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        configureWebView();
    }

    @Override
    protected void initLogic() {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Ensures the stockapp directory exists and replaces any old cache.mp3 with a new empty file.
     * It then hands the path to Mp3Recorder and casts the recorder it creates to c. If
     * createNewFile throws, the trace is printed and recorder is left null.
     */
    private void initRecorder() {
        recordDir = new File(cacheDir);
        cacheFile = new File(cacheFilePath);
        if (!recordDir.exists())
            recordDir.mkdirs();
        // Deleting first means a recording from an earlier visit cannot pass submitRecording's
        // non-empty check before the user records again.
        if (cacheFile.exists())
            cacheFile.delete();
        try {
            cacheFile.createNewFile();
            Mp3Recorder.startRecording(cacheFilePath);
            recorder = (c) Mp3Recorder.createRecorder();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript is required both by the page and by the javascript:status(...) and
        // javascript:stoper(...) calls that native code sends into it.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        if (contractUrl != null)
            webView.loadUrl(contractUrl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote content debugging is enabled only on API 19+ and only when the app is built
            // with the debuggable flag.
            if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        // 地址中带有appToken，日志里不输出参数
        logDebug("web_url aaaa == " + BIND_URL);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                logDebug("shouldOverrideUrlLoading url == " + url);
                if (url.startsWith("http") || url.startsWith("https")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    // 根据url进行点击事件处理
                    if (url.equals(START_RECORD_URL)) {
                        onStartRecordClicked();
                    } else if (url.equals(STOP_RECORD_URL)) {
                        stopRecording();
                    } else if (url.equals(START_PLAY_URL)) {
                        playRecording(cacheFile);
                    } else if (url.equals(SUBMIT_FILE_URL)) {
                        submitRecording();
                    } else if (url.equals(START_SUBMIT_ID_URL)) {
                        // 不处理
                    } else {
                        // Other schemes, such as tel: or an app link, are offered to the system as
                        // a browsable VIEW intent. setComponent(null) drops any explicit target,
                        // and if no app can handle the intent the exception is caught and the tap
                        // does nothing.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Both branches return null in effect, which leaves loading of every resource to
                // the WebView itself.
                if (url.startsWith("http") || url.startsWith("https")) {
                    return super.shouldInterceptRequest(view, url);
                } else {
                    return null;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading dialog follows each page start and finish, so every navigation,
                // including the first contractUrl load, shows and then hides it.
                LoadingDialog.showLoading(SignContractActivity.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoadingDialog.dismissLoading(SignContractActivity.this);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that the app owns this callback and will answer
                // it later.
                SignContractActivity.this.filePathCallback = filePathCallback;
                SignContractActivity.this.openFileChooser();
                return true;
            }

            // All three single-Uri variants do the same thing: keep the callback in fileCallback
            // and call the activity's openFileChooser.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                fileCallback = valueCallback;
                SignContractActivity.this.openFileChooser();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                fileCallback = valueCallback;
                SignContractActivity.this.openFileChooser();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                fileCallback = valueCallback;
                SignContractActivity.this.openFileChooser();
            }
        });

    }

    /**
     * Compresses each path in imagePaths with ImageUtils.compressToFile(path, 30) and builds the
     * files and fileNames lists in the same order, so fileNames[i] names files[i]. It then uploads
     * them with the phone and token, which are null without a user. On success it shows the
     * server's "msg" as a toast; a reply that is not JSON shows a failure toast, and onError only
     * hides the loading dialog.
     */
    public void uploadIdCard() {
        String phone = null;
        if (App.USER != null)
            phone = App.USER.getPhone();
        List<File> files = new ArrayList<>();
        List<String> fileNames = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            File tmpFile = ImageUtils.compressToFile(imagePaths.get(i), 30);
            files.add(tmpFile);
            fileNames.add(tmpFile.getName());
        }
        LoadingDialog.showLoading(this);
        ApiRequests.uploadContractCard(this, phone, App.USER != null ? App.USER.getApp_token() : null, fileNames, files, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                logDebug("uploadSignContractIdcard s == " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String msg = jsonObject.optString("msg", "");
                    Toast.makeText(SignContractActivity.this, msg, Toast.LENGTH_SHORT).show();
                    int status = jsonObject.optInt("status");
                    String url = jsonObject.optString("url", "");
                    // The dialog is dismissed on every path through the callbacks (success, JSON
                    // error and onError), so the loading dialog never stays on screen.
                    LoadingDialog.dismissLoading(SignContractActivity.this);
                } catch (JSONException je) {
                    je.printStackTrace();
                    LoadingDialog.dismissLoading(SignContractActivity.this);
                    Toast.makeText(SignContractActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                LoadingDialog.dismissLoading(SignContractActivity.this);
            }
        });
    }

    public void openFileChooser() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Guards against a null recorder, which happens when initRecorder failed, before any recorder
     * method is called.
     */
    private void onStartRecordClicked() {
        if (recorder == null) {
            Toast.makeText(this, "录音遇到问题", Toast.LENGTH_SHORT).show();
            return;
        }
        startRecording(0);
    }

    /**
     * On API 23 and above, both RECORD_AUDIO and WAKE_LOCK must be held, or a permission dialog is
     * shown instead. With permissions in place, the method branches on recorder.c(). When it is
     * true, recorder.d() below 2 shows the short-recording toast, and otherwise recorder.f() is
     * called. When it is false, recorder.a(90) is called and the page is told through
     * status('true'). Below API 23 the permission checks are skipped.
     */
    public void startRecording(int duration) {
        if (PermissionUtils.getSdkVersion() >= Build.VERSION_CODES.M) {
            boolean record = PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO);
            boolean wake = PermissionUtils.hasPermission(this, Manifest.permission.WAKE_LOCK);
            if (record && wake) {
                if (recorder.c()) {
                    if (recorder.d() < 2) {
                        Toast.makeText(this, "录音时间不能少于2s", Toast.LENGTH_SHORT).show();
                    } else {
                        recorder.f();
                    }
                } else {
                    try {
                        // If a(90) throws IOException, f() is called and an error toast is shown.
                        // The page's status function is not called in that case.
                        recorder.a(90);
                        // Permissions are checked again after a(90), and a toast is shown if
                        // either is now missing. In that case the page is not told that recording
                        // started.
                        record = PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO);
                        wake = PermissionUtils.hasPermission(this, Manifest.permission.WAKE_LOCK);
                        if (!wake || !record) {
                            Toast.makeText(this, "请授予录音权限，再录音", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Log.e("SignContractActivity", "开始录音");
                        webView.loadUrl("javascript:status('true')");
                        Toast.makeText(this, "开始录音", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        recorder.f();
                        e.printStackTrace();
                        Toast.makeText(this, "录音遇到问题", Toast.LENGTH_SHORT).show();
                    }

                }
            } else {
                // The three ifs overwrite one another, and the third test is true whenever this
                // branch runs. So the dialog always ends with the combined message, and
                // permissions always holds WAKE_LOCK then RECORD_AUDIO, the order that
                // onRequestPermissionsResult reads.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.mipmap.img_logo);
                builder.setTitle("申请权限");
                if (!wake) {
                    builder.setMessage("申请屏幕常亮权限");
                    permissions = new String[]{Manifest.permission.WAKE_LOCK};
                }
                if (!record) {
                    builder.setMessage("申请录音权限");
                    permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                }
                if (!record || !wake) {
                    builder.setMessage("申请屏幕常亮权限 和 申请录音权限");
                    permissions = new String[]{Manifest.permission.WAKE_LOCK, Manifest.permission.RECORD_AUDIO};
                }
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Toast.makeText(SignContractActivity.this, "权限未授予，不能录音", Toast.LENGTH_SHORT).show();

                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Request code 10 is the value that onRequestPermissionsResult matches.
                        PermissionUtils.requestPermissions(SignContractActivity.this, permissions, 10);
                    }
                });
                builder.create().show();
            }
        } else {
            if (recorder.c()) {
                if (recorder.d() < 2) {
                    Toast.makeText(this, "录音时间不能少于2s", Toast.LENGTH_SHORT).show();
                } else {
                    recorder.f();
                }
            } else {
                try {
                    recorder.a(90);
                    Log.e("SignContractActivity", "开始录音");
                    webView.loadUrl("javascript:status('true')");
                    Toast.makeText(this, "开始录音", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    recorder.f();
                    e.printStackTrace();
                    Toast.makeText(this, "录音遇到问题", Toast.LENGTH_SHORT).show();
                }

            }
        }

    }

    /**
     * 开始录音
     */
    public void requestPermissionsAndRecord() {
        // Follows the same flow as startRecording, except that it does not check permissions again
        // after recorder.a(90).
        if (PermissionUtils.getSdkVersion() >= Build.VERSION_CODES.M) {
            boolean record = PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO);
            boolean wake = PermissionUtils.hasPermission(this, Manifest.permission.WAKE_LOCK);
            if (record && wake) {
                if (recorder.c()) {
                    if (recorder.d() < 2) {
                        Toast.makeText(this, "录音时间不能少于2s", Toast.LENGTH_SHORT).show();
                    } else {
                        recorder.f();
                    }
                } else {
                    try {
                        recorder.a(90);
                        Log.e("SignContractActivity", "开始录音");
                        webView.loadUrl("javascript:status('true')");
                        Toast.makeText(this, "开始录音", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        recorder.f();
                        e.printStackTrace();
                        Toast.makeText(this, "录音遇到问题", Toast.LENGTH_SHORT).show();
                    }

                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.mipmap.img_logo);
                builder.setTitle("申请权限");
                if (!wake) {
                    builder.setMessage("申请屏幕常亮权限");
                    permissions = new String[]{Manifest.permission.WAKE_LOCK};
                }
                if (!record) {
                    builder.setMessage("申请录音权限");
                    permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                }
                if (!record || !wake) {
                    builder.setMessage("申请屏幕常亮权限 和 申请录音权限");
                    permissions = new String[]{Manifest.permission.WAKE_LOCK, Manifest.permission.RECORD_AUDIO};
                }
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Toast.makeText(SignContractActivity.this, "权限未授予，不能录音", Toast.LENGTH_SHORT).show();

                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PermissionUtils.requestPermissions(SignContractActivity.this, permissions, 10);
                    }
                });
                builder.create().show();


            }
        } else {
            if (recorder.c()) {
                if (recorder.d() < 2) {
                    Toast.makeText(this, "录音时间不能少于2s", Toast.LENGTH_SHORT).show();
                } else {
                    recorder.f();
                }
            } else {
                try {
                    recorder.a(90);
                    Log.e("SignContractActivity", "开始录音");
                    webView.loadUrl("javascript:status('true')");
                    Toast.makeText(this, "开始录音", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    recorder.f();
                    e.printStackTrace();
                    Toast.makeText(this, "录音遇到问题", Toast.LENGTH_SHORT).show();
                }

            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10) {
            for (int i = 0; i < grantResults.length; i++) {
                if (i == 0)
                    Log.e(tag, "已授予权限： " + permissions[i]);
                else
                    Log.e(tag, "未授予权限： " + permissions[i]);

            }
            //判断两项权限是否都已授予
            if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (recorder.c()) {
                    if (recorder.d() < 2) {
                        Toast.makeText(this, "tooShortToast", Toast.LENGTH_SHORT).show();
                    } else {
                        recorder.f();
                    }
                } else {
                    try {
                        // Passes 60 where the other start paths pass 90, and does not notify the
                        // page through status().
                        recorder.a(60);
                        Log.e("SignContractActivity", "开始录音");

                    } catch (IOException e) {
                        recorder.f();
                        e.printStackTrace();
                        Toast.makeText(this, "cannotToast :" + e.toString(), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }
    }

    /**
     * 停止录音
     */
    private void stopRecording() {
        // Calls k() only when recorder exists, then notifies the page through stoper('true').
        if (recorder != null) {
            recorder.k();
            Log.e(tag, "停止录音");
            webView.loadUrl("javascript:stoper('true')");
            Toast.makeText(this, "停止录音", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Notifies the page through stoper first, and calls recorder.k() when recorder.c() is true.
     * Playback happens only for a file larger than 2048 bytes: the fresh empty cache file (length
     * 0) or a 1500-byte file is skipped without any message.
     */
    public void playRecording(File file) {
        webView.loadUrl("javascript:stoper('true')");
        if (recorder != null && recorder.c()) {
            recorder.k();
        }
        Log.e(tag, "播放录音文件");
        if (file.exists() && file != null) {
            if (file.length() > 2048) {
                // A new player is created for each playback, after releasing the previous one.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                // MediaPlayer.create returns null when the file cannot be prepared, and in that
                // case the method returns without playing.
                mediaPlayer = MediaPlayer.create(SignContractActivity.this, Uri.fromFile(file));
                if (mediaPlayer == null) {
                    return;
                }
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Toast.makeText(SignContractActivity.this, "播放完毕", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        }

    }

    /**
     * 暂停播放录音
     */
    public void pausePlayback() {
        // Pausing keeps the current position, so a later start() resumes from where playback
        // stopped.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * 停止播放录音
     */
    public void stopPlayback() {
        // Pauses and rewinds instead of calling stop(), so the same player can start again from
        // the beginning without being prepared again.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        }
    }

    /**
     * Refuses to submit while recorder.c() is true, and when the cache file is missing or has
     * length 0. Otherwise it uploads the file by directory and name, with the phone and token,
     * which are null without a user.
     */
    public void submitRecording() {
        if (recorder != null && recorder.c()) {
            Toast.makeText(this, "正在录音，请在停止录音后再提交录音", Toast.LENGTH_SHORT).show();
            return;
        }
        File f = new File(cacheDir + "/" + cacheFileName);
        if (!f.exists() || f.length() <= 0) {
            Toast.makeText(this, "您还没有录音，请录制后再提交", Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = null;
        String token = null;
        if (App.USER != null) {
            phone = App.USER.getPhone();
            token = App.USER.getApp_token();
        }
        LoadingDialog.showLoading(SignContractActivity.this);
        ApiRequests.sendContractVoice(SignContractActivity.this, cacheDir, cacheFileName, phone, token, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadingDialog.dismissLoading(SignContractActivity.this);
                String s = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optInt returns 0 when "code" is absent. So {"code":200} counts as success,
                    // while {"code":500} or {} shows the failure toast and keeps the screen open.
                    if (jsonObject.optInt("code") != 200) {
                        Toast.makeText(SignContractActivity.this, "签约提交失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(SignContractActivity.this, "签约提交成功", Toast.LENGTH_SHORT).show();
                    // On success the screen moves to MainActivity and closes itself.
                    startActivityWithAnim(MainActivity.class);
                    SignContractActivity.this.finish();
                } catch (JSONException je) {
                    je.printStackTrace();
                    Toast.makeText(SignContractActivity.this, "签约提交失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A network error only hides the loading dialog, and no toast is shown.
                LoadingDialog.dismissLoading(SignContractActivity.this);
            }
        });

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (recorder != null && recorder.c()) {
            recorder.k();
        }
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

}
