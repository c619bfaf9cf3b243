/*
 * Runs the wristband screen: it checks Bluetooth and location, scans for bands, and lets the user
 * pick one from a popup list to connect. Once connected, it shows the band's step, calorie,
 * heart-rate and distance totals for today. Control runs through a local broadcast receiver: scan
 * results, readiness, connection state and data payloads arrive as actions and update the shared
 * bandList, the btOk flag and the views. initView must find the views before initLogic attaches
 * listeners to them. initEvent registers the receiver that onDestroy removes. A switch stores a
 * refuse-push preference, and a tip popup appears when Bluetooth or location is not ready.
 */
package com.caltetor.stock.ui.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.WristBandBean;
import com.caltetor.stock.function.bluetooth.BluetoothHelper;
import com.caltetor.stock.function.bluetooth.BroadcastSender;
import com.caltetor.stock.function.bluetooth.StepData;
import com.caltetor.stock.ui.adapter.WristBandAdapter;
import com.stock.util.AppUtils;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.LoadingDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.zeroner.blemidautumn.bean.WristBand;
import com.zeroner.blemidautumn.bluetooth.cmdimpl.ZGSendBluetoothCmdImpl;
import com.zeroner.blemidautumn.bluetooth.model.TDay;
import com.zeroner.blemidautumn.task.BackgroundThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能炒股手环
 */
public class WristBandActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Request code passed to startActivityForResult for the Bluetooth intent; onActivityResult
     * only hands results to super, so the outcome is not read here.
     */
    private static final int REQUEST_ENABLE_BT = 0x123;
    private static final int REQUEST_BT_PERMISSION = 0x1234;
    /**
     * Preference key for the switch state, read in initView with a default of false and written in
     * onCheckedChanged.
     */
    private static final String REFUSE_PUSH_KEY = "key_refuse_push";

    // 蓝牙可被发现的时长（秒）
    private static final int DISCOVERABLE_DURATION = 120;
    // bluetooth扫描集合
    private List<WristBandBean> bandList = new ArrayList<>();
    private ListView deviceListView;
    /**
     * Created in showDevicePopup over the same bandList object, so adding to bandList and calling
     * notifyDataSetChanged refreshes the visible list.
     */
    private WristBandAdapter bandAdapter;

    private RelativeLayout btLayout;
    private ImageView btIcon;
    private TextView btText;
    private TextView connectText;
    private RelativeLayout guideLayout;
    private RelativeLayout faqLayout;
    private ImageView stepIcon;
    private TextView stepLabel;
    private TextView stepValue;
    private ImageView calorieIcon;
    private TextView calorieLabel;
    private TextView calorieValue;
    private ImageView heartIcon;
    private TextView heartLabel;
    private TextView heartValue;
    private ImageView runIcon;
    private TextView runLabel;
    private TextView runValue;
    private SwitchButton backSwitch;

    private boolean refusePush;
    /**
     * Set from App.btOk or by the action_init_bt_ok broadcast and never set back to false here;
     * scanning and the tip popup both depend on it.
     */
    private boolean btOk;
    private boolean btConnected;
    /**
     * Null means no device list exists yet; it is set to null after a band is chosen or 500 ms
     * after the list is closed, and addBand uses this to decide whether to open a new popup.
     */
    private PopupWindow devicePopup;
    private PopupWindow tipPopup;
    /**
     * Set when the user taps a band; its address is broadcast once the connection succeeds.
     */
    private WristBandBean selectedBand;

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothAdapter defaultAdapter;
    /**
     * Runs the delayed tip popup, popup cleanup and scan-stop tasks; onDestroy clears its queue
     * and sets it to null.
     */
    private Handler handler = new Handler();
    /**
     * 蓝牙连接广播接收器
     */
    private WristBandActivity.BandReceiver receiver;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_wrist_band);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1(Color.WHITE, R.mipmap.img_arrow_left_grey, -1, "智能炒股手环", Color.BLACK, DensityUtil.dip2px
                (this, 10.0F), Color.WHITE, Color.LTGRAY);

        btLayout = (RelativeLayout) findViewById(R.id.rl_2);
        btIcon = (ImageView) findViewById(R.id.iv_bt);
        btText = (TextView) findViewById(R.id.tv_bt);
        connectText = (TextView) findViewById(R.id.tv_connect);

        guideLayout = (RelativeLayout) findViewById(R.id.rl);
        faqLayout = (RelativeLayout) findViewById(R.id.rl2);

        stepIcon = (ImageView) findViewById(R.id.iv3);
        stepLabel = (TextView) findViewById(R.id.tv3);
        stepValue = (TextView) findViewById(R.id.tv33);

        calorieIcon = (ImageView) findViewById(R.id.iv4);
        calorieLabel = (TextView) findViewById(R.id.tv4);
        calorieValue = (TextView) findViewById(R.id.tv44);

        heartIcon = (ImageView) findViewById(R.id.iv5);
        heartLabel = (TextView) findViewById(R.id.tv5);
        heartValue = (TextView) findViewById(R.id.tv55);

        runIcon = (ImageView) findViewById(R.id.iv6);
        runLabel = (TextView) findViewById(R.id.tv6);
        runValue = (TextView) findViewById(R.id.tv66);

        backSwitch = (SwitchButton) findViewById(R.id.sb_back);
        // The stored flag picks the switch colour, red when true and grey when false, matching the
        // rule in onCheckedChanged.
        refusePush = App.spUtils.getBoolean(REFUSE_PUSH_KEY, false);
        if(refusePush) {
            backSwitch.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_red));
        } else {
            backSwitch.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_gray));
        }
        backSwitch.setChecked(refusePush);

        // If a band was already connected before this screen opened, today's totals are requested
        // and the connected state is shown; the numbers only appear when a matching
        // action_send_content broadcast arrives.
        if(BluetoothHelper.isConnected()) {
            syncTodayData();
            btIcon.setImageResource(R.mipmap.img_bt);
            btText.setText("蓝牙已连接");
            connectText.setText("断开连接");
        }
    }

    /**
     * 同步今日手环数据
     */
    private void syncTodayData() {
        // Builds the command bytes that ask for today's totals and queues them for writing through
        // BackgroundThreadManager.
        byte[] today = ZGSendBluetoothCmdImpl.getInstance().getTotalData(TDay.Today);
        BackgroundThreadManager.getInstance().addWriteData(WristBandActivity.this,today);
    }

    /**
     * 展示今日的手环数据
     * @param stepData 今日的手环数据
     */
    private void showStepData(StepData stepData) {
        stepIcon.setImageResource(R.mipmap.img_step);
        stepLabel.setTextColor(Color.BLACK);
        // For example, a step count of 1234 is shown as "1234步".
        stepValue.setText(stepData.getStep() + "步");
        stepValue.setTextColor(Color.BLACK);

        calorieIcon.setImageResource(R.mipmap.img_calorie);
        calorieLabel.setTextColor(Color.BLACK);
        calorieValue.setText(stepData.getCalorie() + "千卡");
        calorieValue.setTextColor(Color.BLACK);

        heartIcon.setImageResource(R.mipmap.img_heart);
        heartLabel.setTextColor(Color.BLACK);
        heartValue.setText(stepData.getHeartRate() + "次/分");
        heartValue.setTextColor(Color.BLACK);

        runIcon.setImageResource(R.mipmap.img_run);
        runLabel.setTextColor(Color.BLACK);
        // Distance is converted to float and divided by 1000, so 2500 shows as "2.5公里" and 3000 as
        // "3.0公里".
        runValue.setText(stepData.getDistance() * 1.0f / 1000 + "公里");
        runValue.setTextColor(Color.BLACK);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected void initEvent(Bundle savedInstanceState) {
        // The permission request is asynchronous, so initBluetooth runs without waiting for the
        // user's answer.
        requestPermissions();
        initBluetooth();
        receiver = new BandReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_find_device");
        filter.addAction("action_init_bt_ok");
        filter.addAction("action_device_connect");
        filter.addAction("action_send_content");
        // The receiver handles these four actions; the activity learns about scan results and
        // connection state only through them.
        AppUtils.registerLocalReceiver(this, receiver, filter);

        // Copies global readiness at start; the receiver or onResume can still turn it true later.
        btOk = App.btOk;
    }

    /**
     * 设备列表popup
     */
    private void showDevicePopup() {
        // Inflates the list layout each time it is called and binds a new adapter to the shared
        // bandList.
        View popupWindow = LayoutInflater.from(this).inflate(R.layout.popupwindow_bt_device, null);
        View rl = popupWindow.findViewById(R.id.rl);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the scan before dismissing keeps later scan results from reopening the
                // popup, because addBand reopens a closed popup only while scanning.
                if(devicePopup.isShowing()){
                    if(BluetoothHelper.isScanning()){
                        BluetoothHelper.stopScan();
                    }
                    devicePopup.dismiss();
                    connectText.setText("扫描设备");

                    // The popup reference is kept for 500 ms after dismissal; in that window
                    // addBand sees a closed popup and reopens it only if scanning, and after it
                    // any found band creates a new popup.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            devicePopup = null;
                        }
                    }, 500);
                }
            }
        });
        deviceListView = (ListView) popupWindow.findViewById(R.id.lv);
        deviceListView.setOnItemClickListener(this);
        bandAdapter = new WristBandAdapter(this, bandList);
        deviceListView.setAdapter(bandAdapter);
        // Full-screen popup centred over the window's decor view, so it covers the whole screen.
        devicePopup = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        devicePopup.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void showTipPopup() {
        // Dismisses any tip popup still showing before the reference is replaced, so only one tip
        // is on screen.
        if(tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
        View popupWindow = LayoutInflater.from(this).inflate(R.layout.popupwindow_tip, null);
        ImageView ivTip = (ImageView) popupWindow.findViewById(R.id.iv_2);
        tipPopup = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        ivTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipPopup.dismiss();
            }
        });
        tipPopup.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 初始化蓝牙
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void initBluetooth(){
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter comes from BluetoothManager; if it is null a toast is shown and setup stops.
        bluetoothAdapter = bluetoothManager.getAdapter();
        defaultAdapter = BluetoothAdapter.getDefaultAdapter();

        if(bluetoothAdapter == null) {
            Toast.makeText(this, "蓝牙不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // When Bluetooth is off, an intent is built whose action setAction replaces with the
        // discoverable request, carrying a 120-second duration, and it is started with
        // REQUEST_ENABLE_BT.
        if(!bluetoothAdapter.isEnabled()) { // 请求打开蓝牙
            Intent enableIntent =  new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableIntent.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            enableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, DISCOVERABLE_DURATION);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initLogic() {
        // ivLeft and leftLayout are inherited fields; every view here was found in initView, which
        // must run first or these calls hit null.
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        guideLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        connectText.setOnClickListener(this);
        backSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        // The back icon and area close the screen, rl and rl2 open InformationActivity with a url
        // and a source string built from tag, and tv_connect toggles the connection.
        switch (view.getId()) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finishWithAnim();
                break;
            case R.id.rl: // 使用说明
                Intent guide = new Intent(this, InformationActivity.class);
                guide.putExtra("url", "https://app.stock.example/index/about/handGuid");
                guide.putExtra("source", tag+"_Guide");
                startActivity(guide);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.rl2: // 常见问题
                Intent faq = new Intent(this, InformationActivity.class);
                faq.putExtra("url", "https://app.stock.example/index/about/handFaq");
                faq.putExtra("source", tag+"_Problem");
                startActivity(faq);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.tv_connect:
                // The list is emptied before every toggle, even when disconnecting, so each new
                // scan starts with no bands listed.
                bandList.clear();
                toggleConnect();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The OR keeps btOk true once it has been set by any source.
        btOk = btOk || App.btOk;
        // For example, with btOk true but both location providers off, the tip popup appears 500
        // ms after resume.
        if(!btOk || !isLocationEnabled(this)){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTipPopup();
                }
            }, 500);
        }
    }

    /**
     * 6.0之后需要动态申请权限才能搜索到蓝牙设备
     */
    private void requestPermissions() {
        // Runtime location permission is requested only on API 23 and above; earlier versions rely
        // on the manifest.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_BT_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Scanning stops on key down only, and the event still goes to super, so back
                // navigation works as usual.
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    BluetoothHelper.stopScan();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // After finishing, an open device list is closed, any scan is stopped and the
        // connect-enabled flag is cleared.
        super.finish();
        if(devicePopup != null && devicePopup.isShowing()) {
            devicePopup.dismiss();
            devicePopup = null;
        }
        if(BluetoothHelper.isScanning()) {
            BluetoothHelper.stopScan();
        }
        if(BluetoothHelper.isConnectEnabled()){
            BluetoothHelper.setConnectEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Handler callbacks are removed so a pending popup or scan-stop task cannot run after the
        // activity is destroyed.
        unregisterReceiver(receiver);
        receiver = null;
        devicePopup = null;
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if(tipPopup != null) {
            tipPopup.dismiss();
            tipPopup = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        // pos indexes bandList, the same list the adapter displays.
        WristBandBean band = bandList.get(pos);
        if(band != null) {
            // Any existing connection is dropped first, so only one band is connected at a time.
            if (BluetoothHelper.isConnected()) {
                BluetoothHelper.disconnect();
            }
            selectedBand = band;
            BluetoothHelper.connect(band);
            BluetoothHelper.stopScan();
            devicePopup.dismiss();
            devicePopup = null;
            connectText.setText("扫描设备");
            // The loading dialog is dismissed when a successful action_device_connect broadcast
            // arrives.
            LoadingDialog.showLoading(this, "连接蓝牙中...");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saves the new state under REFUSE_PUSH_KEY and recolours the switch to match it.
        backSwitch.setChecked(isChecked);
        if (backSwitch.isChecked()) {
            backSwitch.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_red));
            App.spUtils.putBoolean(REFUSE_PUSH_KEY, true);
        }
        else {
            backSwitch.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_gray));
            App.spUtils.putBoolean(REFUSE_PUSH_KEY, false);
        }
    }

    /**
     * Turns the local broadcasts into list, flag and view updates on the activity; it reaches the
     * outer fields directly because it is an inner class.
     */
    public class BandReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "action_find_device": { // 搜索设备后对广播接收器的操作
                    // Each found device arrives as a parcelable WristBand under key_wristband.
                    WristBand band = intent.getParcelableExtra("key_wristband");
                    addBand(band);

                }
                break;
                case "action_init_bt_ok":
                    btOk = true;
                    break;
                case "action_send_content":
                    String sendContent = intent.getStringExtra("key_send_content");
                    // Only payloads that start with a calorie key and end with a closing brace are
                    // parsed with Gson into StepData; other content is ignored.
                    if (sendContent.startsWith("{\"calorie\"") && sendContent.endsWith("}")) {
                        Gson g = new Gson();
                        StepData stepData = g.fromJson(sendContent, StepData.class);
                        showStepData(stepData);
                    }
                    break;
                case "action_device_connect":
                    boolean isConnect = intent.getBooleanExtra("key_bt_connect", false);
                    if (isConnect) {
                        LoadingDialog.dismissLoading(WristBandActivity.this);
                        btConnected = true;
                        Toast.makeText(WristBandActivity.this, "蓝牙连接成功", Toast.LENGTH_SHORT).show();

                        btIcon.setImageResource(R.mipmap.img_bt);
                        btText.setText("蓝牙已连接");
                        connectText.setText("断开连接");

                        // On success the chosen band's address is broadcast first, then the
                        // time-and-weather command is queued, then the request for today's totals.
                        BroadcastSender.send(context, "com.zeroner.app.ACTION_DEVICE_ADDRESS", selectedBand.getAddress());
                        sendTimeAndWeather();
                        syncTodayData();
                    } else {
                        btIcon.setImageResource(R.mipmap.img_no_bt);
                        btText.setText("蓝牙未连接");
                        connectText.setText("扫描设备");
                        Toast.makeText(WristBandActivity.this, "蓝牙连接失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

        /**
         * Builds the command bytes that set the band's time and weather and queues them for a
         * background write.
         */
        public void sendTimeAndWeather() {
            byte[] syncTime = ZGSendBluetoothCmdImpl.getInstance().setTimeAndWeather();
            BackgroundThreadManager.getInstance().addWriteData(WristBandActivity.this, syncTime);
        }

        /**
         * Copies the found device into a bean marked as neither mine nor connected.
         */
        private void addBand(WristBand band) {
            WristBandBean wristBandBean = new WristBandBean();
            wristBandBean.setName(band.getName());
            wristBandBean.setAddress(band.getAddress());
            wristBandBean.setAlias(band.getAlias());
            wristBandBean.setMine(false);
            wristBandBean.setConnected(false);

            // contains relies on WristBandBean.equals, so a band already listed by that rule is
            // skipped and the popup is left as it is.
            if(bandList.contains(wristBandBean)) {
                return;
            }
            bandList.add(wristBandBean);
            // A new popup opens when none exists, or when the old one is closed while a scan is
            // still running.
            if(devicePopup == null) {
                showDevicePopup();
            } else {
                if(!devicePopup.isShowing() && BluetoothHelper.isScanning()){
                    showDevicePopup();
                }
            }
            // bandAdapter is always set at this point, because showDevicePopup above creates it
            // whenever devicePopup was null.
            bandAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 断开连接或者开始搜索
     */
    private void toggleConnect() {
        // When connected, connecting is disabled through setConnectEnabled(false), the figures go
        // back to placeholders and the button offers scanning again.
        if(BluetoothHelper.isConnected()) { // 如果连接，就断开蓝牙
            BluetoothHelper.setConnectEnabled(false);
            resetStepData();

            btIcon.setImageResource(R.mipmap.img_no_bt);
            btText.setText("蓝牙未连接");
            connectText.setText("扫描设备");
        } else {
            // A tap while a scan is already running does nothing.
            if(BluetoothHelper.isScanning()) { // 如果正在扫描
                return;
            }

            // Scanning needs both an enabled location provider and btOk; without them only a toast
            // is shown.
            if(isLocationEnabled(this) && btOk) {
                // The scan is stopped by a handler task after 120000 ms, which is 120 seconds.
                BluetoothHelper.startScan();
                connectText.setText("扫描中...");

                // 120秒之后停止扫描
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothHelper.stopScan();
                    }
                }, 120000);
            } else {
                Toast.makeText(this, "请打开蓝牙和定位开关", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * check whether location is on or not
     */
    public static final boolean isLocationEnabled(Context context) {
        // Returns true if either provider is on; for example, GPS off but network on gives true.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isGPSProvider || isNetProvider;
    }

    /**
     * 手环断开连接时，重置步数数据
     */
    private void resetStepData() {
        // Greys out all four figures with placeholder text, the reverse of showStepData.
        stepIcon.setImageResource(R.mipmap.img_step_uncheck);
        stepLabel.setTextColor(0xFFA8A8A8);
        stepValue.setText("- -步");
        stepValue.setTextColor(0XFFA8A8A8);

        calorieIcon.setImageResource(R.mipmap.img_calorie_uncheck);
        calorieLabel.setTextColor(0xFFA8A8A8);
        calorieValue.setText("- -千卡");
        calorieValue.setTextColor(0XFFA8A8A8);

        heartIcon.setImageResource(R.mipmap.img_heart_uncheck);
        heartLabel.setTextColor(0xFFA8A8A8);
        heartValue.setText("--次/分");
        heartValue.setTextColor(0XFFA8A8A8);

        runIcon.setImageResource(R.mipmap.img_run_uncheck);
        runLabel.setTextColor(0xFFA8A8A8);
        runValue.setText("- -公里");
        runValue.setTextColor(0XFFA8A8A8);
    }
}
