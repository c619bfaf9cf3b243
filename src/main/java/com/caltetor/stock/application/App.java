/*
 * Application entry point that sets up process-wide state and third-party SDKs, and keeps shared
 * static fields that screens read and write directly. The static block registers the default
 * pull-to-refresh header and footer when the class loads. onCreate then stores the instance and
 * runs the initializer, chat, crash reporting and floating window setup, then binds a keep-alive
 * service. Other init methods (push, analytics and sharing, wristband Bluetooth) are public for
 * callers to run later. The wristband path binds a local BLE service only in the main process and
 * turns SDK callbacks into broadcasts. exit and clearActivities finish every activity kept in
 * activityList.
 */
package com.caltetor.stock.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;

import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.app.H5PayActivity;
import com.bumptech.glide.request.target.ViewTarget;
import com.hyphenate.chat.ChatClient;
import com.caltetor.stock.IDamon;
import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.UserBeanNew;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.function.broadcast.BroadcastSender2;
import com.caltetor.stock.function.huanxing.MessageBean;
import com.caltetor.stock.ui.activity.ADActivity;
import com.caltetor.stock.ui.activity.JoinOrExperienceActivity;
import com.caltetor.stock.ui.activity.SlideActivity2;
import com.caltetor.stock.ui.activity.WelcomeActivity;
import com.caltetor.stock.ui.service.KeepAliveService;
import com.caltetor.stock.ui.video.RecordVideoActivity;
import com.stock.util.AppUtils;
import com.stock.util.DensityUtil;
import com.stock.util.DeviceUtils;
import com.stock.util.DeviceUtils2;
import com.stock.util.AppInitializer;
import com.stock.util.PreferenceStore;
import com.mediatek.wearable.WearableManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.Screen;
import com.zeroner.blemidautumn.bean.WristBand;
import com.zeroner.blemidautumn.bluetooth.IBle;
import com.zeroner.blemidautumn.bluetooth.IDataReceiveHandler;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;
import com.zeroner.blemidautumn.bluetooth.impl.BleService;
import com.zhihu.matisse.internal.ui.BasePreviewActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class App extends Application {

    public static String CID = "";
    public static int TIME_RECORD;
    public static UserBeanNew USER;
    public static App app;
    public static PreferenceStore spUtils;
    public static PreferenceStore spUtilsMyMessage;
    /**
     * Shared registry of open activities; clearActivities and exit walk it to finish each screen.
     */
    public static List<AppCompatActivity> activityList = new ArrayList<>();
    public static List<MessageBean> messageList = new ArrayList<>();
    public static boolean isLaunched;
    public static int CURRENT_INDEX;//当前回放集数
    public static String URL_REPLAY_CACHE;//当前回放缓存路径
    public static long TIME_REPLAY_CACHE;//当前回放缓存时间
    public static String URL_BROADCAST_CACHE;//当前直播缓存路径

    //设置全局默认的刷新头和加载尾
    static {
        // Runs once when the class loads, which is before any activity inflates a
        // SmartRefreshLayout, so every layout without its own header or footer gets these
        // translate-style white and grey ones.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @Override
            @NonNull
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                ClassicsHeader header = new ClassicsHeader(context);
                header.setSpinnerStyle(SpinnerStyle.Translate);
                header.setPrimaryColorId(R.color.colorWhite);
                header.setAccentColorId(R.color.colorAAAAAA);
                return header;
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @Override
            @NonNull
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                ClassicsFooter footer = new ClassicsFooter(context);
                footer.setSpinnerStyle(SpinnerStyle.Translate);
                footer.setPrimaryColorId(R.color.colorWhite);
                footer.setAccentColorId(R.color.colorAAAAAA);
                return footer;
            }
        });
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here rather than in onCreate: classes in secondary dex files are not loadable
        // until MultiDex has been installed on this context.
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // USER is a static field, so on a fresh process start it is still null and this logs
        // "null".
        Log.e("application", USER == null ? "null" : USER.getApp_token());
        // Set before the initializers below so that any of them calling App.getApp() or using the
        // static app field gets this instance.
        this.app = this;
        // App.spUtils is read by the first screen, so the stores are set up here, before any screen starts.
        AppInitializer.getInstance().init(this);
        initHuanXing();
        initBugly();
        initFloatWindow();
        //设置glide的tag
        ViewTarget.setTagId(R.id.glide_tag);
        // Bound last, with BIND_AUTO_CREATE, so the service is created if needed; the connection
        // below keeps the remote interface it returns.
        bindService(new Intent(App.this, KeepAliveService.class), keepAliveConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection keepAliveConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder in the AIDL proxy so the app can call the service across processes.
            iDamon = IDamon.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("App", "onServiceDisconnected == ");
            try {
                // Uses the proxy stored by onServiceConnected, so this relies on a connection
                // having been made first; a RemoteException is only logged.
                iDamon.refresh();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reads the process name of the given pid from the kernel's cmdline file; on any error,
     * including a missing file, it returns null.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // cmdline holds NUL-separated arguments; String.trim strips characters at or below
                // U+0020, so trailing NULs and spaces are removed.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }



    public void initBugly() {
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(this);
        String packageName = getApplicationContext().getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        // Crash upload is turned on only in the main process, or when the process name could not
        // be read.
        userStrategy.setUploadProcess(processName == null || processName.equals(packageName))
                .setAppChannel("guguanjia")
                .setAppPackageName(AppUtils.getPackageName(App.this))
                .setAppVersion(AppUtils.getVersionName(App.this)
                        .substring(3, AppUtils.getVersionName(getApplicationContext()).length() - 2))
                .setAppReportDelay(10 * 1000)
                .setBuglyLogUpload(true)
                .setEnableANRCrashMonitor(true)
                .setDeviceID(DeviceUtils2.getDeviceId(App.this))
                .setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                    @Override
                    public synchronized Map<String, String> onCrashHandleStart(
                            int crashType, String errorType, String errorMessage,
                            String errorStack) {
                        // Builds the extra key/value pairs sent with a crash; a visitor with no
                        // USER is reported as "youke_" plus device fingerprint and model,
                        // otherwise by phone number.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("crashType", crashType + "");
                        map.put("errorType", errorType);
                        map.put("errorMessage", errorMessage);
                        map.put("username",
                                USER == null ?
                                        ("youke_" + DeviceUtils.getFingerprint() + "_" + DeviceUtils.getModel()) :
                                        USER.getPhone());
                        map.put("deviceBrand", DeviceUtils.getBrand());
                        map.put("fingerPrint", DeviceUtils.getFingerprint());
                        map.put("systemInfo", DeviceUtils.getDisplay());
                        map.put("androidVersion", DeviceUtils.getOsVersion());
                        map.put("deviceModel", DeviceUtils.getModel());
                        return map;
                    }

                    @Override
                    public byte[] onCrashHandleStart2GetExtraDatas(
                            int crashType, String errorType, String errorMessage,
                            String errorStack) {
                        // Builds the same fields as the callback above, but names the user by id
                        // and adds the CPU ABI; each pair is also stored as Bugly user data, and
                        // the result is returned as "key=value," text bytes.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("crashType", crashType + "");
                        map.put("errorType", errorType);
                        map.put("errorMessage", errorMessage);
                        map.put("username",
                                USER == null ? ("youke_" + DeviceUtils.getFingerprint() + "_" + DeviceUtils.getModel()) :
                                        String.valueOf(USER.getId()));
                        map.put("deviceBrand", DeviceUtils.getBrand());
                        map.put("fingerPrint", DeviceUtils.getFingerprint());
                        map.put("systemInfo", DeviceUtils.getDisplay());
                        map.put("androidVersion", DeviceUtils.getOsVersion());
                        map.put("deviceModel", DeviceUtils.getModel());
                        map.put("CPUABI", getCPUABI());
                        StringBuffer stringBuffer = new StringBuffer();
                        for (String key : map.keySet()) {
                            stringBuffer.append(key + "=" + map.get(key) + ",");
                            CrashReport.putUserData(App.getApp(), key, map.get(key));
                        }
                        try {
                            // Encodes as UTF-8, falling back to the platform default charset if
                            // that encoding call fails.
                            return stringBuffer.toString().getBytes("UTF-8");
                        } catch (Exception e) {
                            return stringBuffer.toString().getBytes();
                        }
                    }
                })
                .setReplaceOldChannel(false);
        // The device id needs READ_PHONE_STATE, so the user id is set only when that permission
        // has been granted.
        if(ActivityCompat.checkSelfPermission(this,android.Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED){
            CrashReport.setUserId(App.this, DeviceUtils.getDeviceId2(App.this));
        }
        CrashReport.setUserSceneTag(App.this, 7);
        CrashReport.setIsDevelopmentDevice(App.this, false);
        // Called after the strategy and tags are set so that they apply to this initialization.
        CrashReport.initCrashReport(App.this, "YOUR_BUGLY_APP_ID", false, userStrategy);
    }

    /**
     * Cache for getCPUABI; once set, later calls skip running the shell command.
     */
    private String CPUABI = null;

    /**
     * Runs "getprop ro.product.cpu.abi" once and maps the first output line to one of four ABI
     * names; any exception, including a null line when the command prints nothing, yields
     * "armeabi".
     */
    private String getCPUABI() {
        if (CPUABI == null) {
            Process exec = null;
            BufferedReader brinput = null;
            try {
                Runtime runtime = Runtime.getRuntime();
                exec = runtime.exec("getprop ro.product.cpu.abi");
                brinput = new BufferedReader(new InputStreamReader(
                        exec.getInputStream()));
                String abi = brinput.readLine();
                // Order matters: "x86_64" also contains "x86" and so maps to "x86", and any value
                // that matches none of the checks, such as plain "armeabi", falls to the default.
                if (abi.contains("x86")) {
                    CPUABI = "x86";
                } else if (abi.contains("armeabi-v7a")) {
                    CPUABI = "armeabi-v7a";
                } else if (abi.contains("arm64-v8a")) {
                    CPUABI = "arm64-v8a";
                } else {
                    CPUABI = "armeabi";
                }
            } catch (Exception e) {
                CPUABI = "armeabi";
            } finally {
                try {
                    if (brinput != null) {
                        brinput.close();
                    }
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
                if (exec != null) {
                    // Destroys the child process whether or not reading succeeded, after the
                    // reader is closed.
                    exec.destroy();
                }
            }
        }
        Log.e("getApplicationContext", "CPUABI:" + CPUABI);
        return CPUABI;
    }

    private static final String TAG = "App";

    //推送id
    public static volatile String PUSH_REGID;

    /**
     * Sets up the wristband SDKs: the wearable manager from its XML config, the local BLE service
     * (bound only in the main process), the SDK type, and a listener that forwards events as app
     * broadcasts.
     */
    public void initAiWeiWristBand() {
        isBtInit = true;
        WearableManager.getInstance()
                .init(true, getApplicationContext(), null, R.xml.wearable_config);
        Intent bleServiceIntent = new Intent(this, BleService.class);

        // BleService returns a LocalBinder that the connection casts directly, which only works
        // when the binder comes from the same process.
        if (isAppProcess()) {
            bindService(bleServiceIntent, connection, Context.BIND_AUTO_CREATE);
        }

        SuperBleSDK.switchSDKTYpe(this, SuperBleSDK.SDK_Zg);
        SuperBleSDK.addBleListener(this, new IDataReceiveHandler() {
            @Override
            public void connectStatue(boolean b) {
            }

            @Override
            public void noCallback() {
            }

            @Override
            public void onBluetoothInit() {
                // Tells receivers registered for "action_device_connect" that Bluetooth is ready,
                // with key_bt_connect set to true.
                BroadcastSender2.send(app, "action_device_connect",//发送连接手环成功的消息
                        "key_bt_connect",
                        true);
            }

            @Override
            public void onBluetoothError() {
            }

            @Override
            public void onDataArrived(int type, int length, String data) {
                // Passes the received data string through unchanged; type and length are not used.
                BroadcastSender2.send(app, "action_send_content",
                        "key_send_content",
                        data);
            }

            @Override
            public void onCmdReceive(byte[] bytes) {
            }

            @Override
            public void onCommonSend(byte[] bytes) {
            }

            @Override
            public void onPreConnect() {
            }

            @Override
            public void onSdkAutoReconnectTimesOut() {
            }

            @Override
            public void onDiscoverService(String s) {
            }

            @Override
            public void onDiscoverCharacter(String s) {
            }

            @Override
            public void onCharacteristicChange(String s) {
            }

            @Override
            public void onConnectionStateChanged(int oldState, int newState) {
            }

            @Override
            public void onScanResult(WristBand wristBand) {
                boolean isSpecil;
                // isSpecil is true for a named device whose name does not start with "Band".
                if (!TextUtils.isEmpty(wristBand.getName()) && !wristBand.getName().startsWith("Band")) {
                    isSpecil = true;
                } else {
                    isSpecil = false;
                }
                // Only devices named with the "Band" prefix are broadcast, e.g. "Band 4" is sent
                // and "Watch" or an unnamed device is dropped.
                if (!TextUtils.isEmpty(wristBand.getName()) && !isSpecil) {
                    BroadcastSender2.send(app, "action_find_device",
                            "key_wristband",
                            wristBand);
                }
            }
        });
    }

    //判断是否是主进程
    public boolean isAppProcess() {
        String processName = getProcessName2();
        // Compares ignoring case; a null process name counts as not the main process.
        if (processName != null && processName.equalsIgnoreCase(getPackageName())) {
            return true;
        }
        return false;
    }

    //获取当前进程名
    public String getProcessName2() {
        // Looks up this process's name by matching its pid against the ActivityManager's running
        // processes, returning null when none matches.
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            try {
                if (process.pid == pid) {
                    return process.processName;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }



    public void initHuanXing() {
        // Builds chat options with the app key and tenant id, then initializes the ChatClient
        // singleton with this application.
        ChatClient.Options options = new ChatClient.Options();
        options.setAppkey("YOUR_HUANXIN_APPKEY");
        options.setTenantId("YOUR_TENANT_ID");
        ChatClient.getInstance().init(this,options);
    }

    /**
     * Initializes UMeng analytics for a phone with channel "umenganalytics", collects pages
     * automatically, and registers the WeChat, QQ and Weibo share keys; the WeChat and QQ entries
     * share one file provider authority.
     */
    public void initUMeng() {
        /**
         * 设置组件化的Log开关
         * 参数: boolean 默认为false，如需查看LOG设置为true
         */
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "umenganalytics",
                UMConfigure.DEVICE_TYPE_PHONE, "");

        //页面打点
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        //微信
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setWXFileProvider("com.caltetor.stock.umengfileprovider");

        //qq
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setQQFileProvider("com.caltetor.stock.umengfileprovider");

        //微博
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET",
                Constants.APP_STORE_URL);
    }

    public void initJPush() {
        // Debug logging is turned on before init so that init's own output is logged too.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(getApplicationContext());
    }

    /**
     * 生成一个随机序列号
     */
    public static int generateSequence() {
        // Math.random is in [0, 1), so the result is in 0 to 999,999,999.
        return (int) (1000000000 * (Math.random()));
    }

    public static App getApp() {
        return app;
    }

    private IBle iBle;
    private IDamon iDamon;

    public IBle getIBle() {
        return iBle;
    }

    public static boolean btOk;
    /**
     * Handler with no Looper argument binds to the thread that builds App, which is the main
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once a user is logged in, the first message with this code removes every pending
            // message and callback on this handler.
            if (msg.what == WHAT_SET_TAG_DELAY) {
                if (USER != null) {
                    handler.removeMessages(WHAT_SET_TAG_DELAY);
                    handler.removeCallbacksAndMessages(null);
                }
            }
        }
    };
    private static final int WHAT_SET_TAG_DELAY = 250;

    //绑定AIWEI蓝牙服务
    private ServiceConnection connection = new ServiceConnection() {
        // Keeps the bound BleService and its BLE interface and sets btOk so callers know getIBle
        // has a value.
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            BleService.LocalBinder mBinder = (BleService.LocalBinder) iBinder;
            bleService = mBinder.getService();
            iBle = bleService.getBle();
            btOk = true;
        }

        public void onServiceDisconnected(ComponentName componentName) {
            // Only the service reference is cleared; iBle and btOk keep their last values.
            bleService = null;
        }
    };

    private BleService bleService;
    private boolean isBtInit;

    /**
     * Computed once when the class loads, so it stays the same for the whole process.
     */
    public static int J_SEQUENCE = generateSequence();
    public static Map<Integer, String> jpushExtra = new HashMap<>();//推送消息内容
    public static boolean IS_SHOWED_UPLOAD_NOTICE;
    public static boolean IS_SHOWED_REMIND_NOTICE;
    public static boolean IS_SHOWED_UPDATE_NOTICE;

    /**
     * Finishes every tracked activity but leaves the entries in activityList.
     */
    public static void clearActivities() {
        for (Activity appCompatActivity : activityList) {
            appCompatActivity.finish();
        }
    }

    //游客模式登陆信息
    public static String[] getVisitor() {
        String[] str = new String[2];
        // The current millisecond count modulo 100000 gives a number from 0 to 99999 for the
        // visitor name, e.g. "yk_12345".
        long l = System.currentTimeMillis() % 100000;
        str[0] = "yk_" + l;
        int l1 = (int) ((Math.random() * 10000.0) % 1000);
        // l1 is 0 to 999, so the ternary always takes l1 * 10; with l = 12345 and l1 = 67 the
        // second value is "3" + "12345" + "670" = "312345670".
        str[1] = "3" + l + (l1 < 1000 ? l1 * 10 : l1);
        return str;
    }

    /**
     * Generated once when the class loads, so every caller in this process sees the same visitor
     * name and id.
     */
    public static String[] VISITOR = getVisitor();

    //是否显示悬浮窗
    public static boolean NEED_SHOW_FLOAT_WINDOW = true;
    //招聘点击进行的入口
    public static String ORDER_TYPE;
    public static int ORDER_POSITION = -1;


    public static boolean IS_FIRST_PLAY = true;//是否是第一次打开播放器
    public static boolean IS_PLAYER_PLAYING;//当前播放器是否正在播放


    public void initFloatWindow() {
        // Returns early when a window with this tag already exists, so calling it again does not
        // build a second floating window.
        if (FloatWindow.get(Constants.FLOAT_WINDOW_TAG) != null) {
            return;
        }
        // The inflated layout is also stored in Constants.FLOAT_WINDOW_VIEW so other code can
        // reach its views; the window is 184 by 60 dp, starts at the left edge at 65% of screen
        // height, is shown on BaseActivity screens and hidden on the listed ones.
        FloatWindow
                .with(this)
                .setTag(Constants.FLOAT_WINDOW_TAG)
                .setView(Constants.FLOAT_WINDOW_VIEW = LayoutInflater.from(this).inflate(R.layout.layout_public_radio, null))
                .setWidth(DensityUtil.dip2px(this, 184))                               //设置控件宽高
                .setHeight(DensityUtil.dip2px(this, 60))
                .setX(0)                                   //设置控件初始位置
                .setY(Screen.height, 0.65f)
                .setDesktopShow(false)                        //桌面显示
                .setMoveType(3)//移动方式,边缘
                .setFilter(true, BaseActivity.class)
                .setFilter(false,               //指定不显示悬浮窗的界面（class）
                        WelcomeActivity.class,
                        SlideActivity2.class,
                        ADActivity.class,
                        JoinOrExperienceActivity.class,
                        MatisseActivity.class,
                        BasePreviewActivity.class,
                        H5PayActivity.class,
                        RecordVideoActivity.class)
                .setMoveStyle(100, new AccelerateInterpolator())      //设置动画时长和插值器
                .build();
    }


    /**
     * Finishes the tracked activities, then in finally removes the floating window, tells
     * analytics the process is ending and exits the VM, so the shutdown runs even if finishing
     * throws.
     */
    public void exit() {
        try {
            for (Activity activity : activityList) {
                if (activity != null)
                    activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FloatWindow.destroy(Constants.FLOAT_WINDOW_TAG);
            MobclickAgent.onKillProcess(this);
            System.exit(0);//退出虚拟机
        }
    }


    /**
     * Returns true as soon as any of up to 100 running tasks has a top or base activity from the
     * given package.
     */
    public static boolean isAppAlive(Context context, String packageName) {
        boolean isAppRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(packageName) || info.baseActivity.getPackageName().equals(packageName)) {
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }
}
