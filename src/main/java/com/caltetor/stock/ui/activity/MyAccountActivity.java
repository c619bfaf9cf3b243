/*
 * Shows the user's G-coin balance and a grid of coin packages, and lets the user pick one package
 * and one of two payment channels. It then asks the server for a recharge order and hands that
 * order to the Alipay or WeChat client. loadGpoints fills gpointList and selects the first
 * package, onItemClick moves the selection, and both payment paths read gpointList at
 * selectedIndex. Every payment outcome ends as a message to handler: Alipay's result arrives from
 * a worker thread, and WeChat's arrives through the WxPayReceiver broadcast. handler then shows a
 * banner for two seconds, and on success it reloads the balance.
 */
package com.caltetor.stock.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.GBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.adapter.GpointAdapter;
import com.stock.util.DensityUtil;
import com.stock.util.StatusBarUtil;
import com.caltetor.stock.widget.CustomGridView;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 我的账户
 */

public class MyAccountActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    /**
     * Message codes for handler. Both payment channels translate their own result codes into these
     * four values.
     */
    private static final int MSG_PAY_SUCCESS = 555;     //支付成功
    private static final int MSG_PAY_CANCEL = 556;      //取消支付
    private static final int MSG_PAY_FAIL = 557;        //支付失败
    /**
     * Produces only a toast, not the reminder banner.
     */
    private static final int MSG_PAY_NETWORK_ERROR = 558;
    private ScrollView scrollView;
    private TextView goldCoinText;
    private CustomGridView gridView;
    private TextView bonusText;
    private TextView concernText;
    private RelativeLayout alipayLayout;
    private CheckBox alipayCheck;
    private RelativeLayout wxpayLayout;
    private CheckBox wxpayCheck;
    private RelativeLayout remindLayout;
    private ImageView remindIcon;
    private TextView remindText;
    private GpointAdapter adapter;
    /**
     * Backing list shared with the adapter. It is refilled in place, never replaced, so the
     * adapter keeps seeing the same instance after notifyDataSetChanged.
     */
    private List<GBean.GpointListBean> gpointList = new ArrayList<>();
    /**
     * Both pay methods use this value to index gpointList. It is reset to 0 whenever the list
     * reloads with items, and set by onItemClick.
     */
    private int selectedIndex = 0;//当前选中的套餐下标
    /**
     * Registered in initEvent and unregistered in onDestroy, so it lives as long as the activity.
     */
    private WxPayReceiver receiver;
    /**
     * When the intent carries a non-empty value here, leaving the screen opens MainActivity before
     * finishing. It is cleared once that happens.
     */
    private String sourceTag;

    /**
     * Created on the main thread as a field initializer, so messages sent from the Alipay worker
     * thread run here on the main thread, where the views can be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // No default branch, so a message code not listed here is ignored.
            switch (msg.what) {
                case MSG_PAY_SUCCESS:
                    showRechargeSuccess();
                    break;
                case MSG_PAY_CANCEL: // 用户中途取消支付操作
                    showRechargeCancel();
                    break;
                case MSG_PAY_FAIL: // 支付失败
                    showRechargeFail();
                    break;
                case MSG_PAY_NETWORK_ERROR: // 网络不给力
                    Toast.makeText(MyAccountActivity.this, "网络不佳，请稍后再试", Toast.LENGTH_SHORT)
                            .show();
            }
        }
    };

    /**
     * Reloads the balance without the loading dialog, shows the OK icon in the banner, and
     * schedules the banner to hide after 2000 ms.
     */
    private void showRechargeSuccess()
    {
        //充值成功后刷新G币
        loadGpoints(false);
        remindIcon.setImageResource(R.mipmap.img_ok);
        remindText.setText("您已充值成功");
        remindLayout.setVisibility(View.VISIBLE);
        //2S后上面内容隐藏
        handler.postDelayed(new Runnable() {
            @Override
            public void run()
            { remindLayout.setVisibility(View.GONE); }
        }, 2000);
    }

    /**
     * Same banner flow as the success case, but with the warning icon and no balance reload.
     */
    private void showRechargeFail()
    {
        remindIcon.setImageResource(R.mipmap.img_tanhao);
        remindText.setText("充值失败");
        remindLayout.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run()
            { remindLayout.setVisibility(View.GONE); }
        }, 2000);
    }

    /**
     * Identical to the failure banner except for the text.
     */
    private void showRechargeCancel()
    {
        remindIcon.setImageResource(R.mipmap.img_tanhao);
        remindText.setText("充值取消");
        remindLayout.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run()
            { remindLayout.setVisibility(View.GONE); }
        }, 2000);
    }

    @Override
    protected void initVariables()
    { setContentView(R.layout.activity_my_account); }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        // The same packed color value is used here and for the status bar in initEvent, so the
        // toolbar and the status bar match.
        setupToolbar1WithRightTextColor(-3075046,R.mipmap.img_arrow_left, Color.WHITE,"我的账户",
                Color.WHITE, DensityUtil.dp2px(this,10.0F),Color.WHITE,"消费明细"
                ,Color.WHITE,-3075046 );
        scrollView = (ScrollView) findViewById(R.id.sv);
        goldCoinText = (TextView) findViewById(R.id.tv_gold_coin);
        gridView = (CustomGridView) findViewById(R.id.gv);
        // The adapter is built around gpointList itself, which is why loadGpoints clears and
        // refills that list instead of assigning a new one.
        adapter = new GpointAdapter(this, gpointList, R.layout.adapter_my_account);
        gridView.setAdapter(adapter);
        bonusText = (TextView) findViewById(R.id.tv_bonus);
        concernText = (TextView) findViewById(R.id.tv_concern);
        alipayLayout = (RelativeLayout) findViewById(R.id.rl_alipay);
        alipayCheck = (CheckBox) findViewById(R.id.cb_alipay);
        wxpayLayout = (RelativeLayout) findViewById(R.id.rl_wxpay);
        wxpayCheck = (CheckBox) findViewById(R.id.cb_wxpay);
        remindLayout = (RelativeLayout) findViewById(R.id.rl_remind);
        remindIcon = (ImageView) findViewById(R.id.iv);
        remindText = (TextView) findViewById(R.id.tv_remind);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState)
    {
        // The extra is read once here. Both onBackPressed and the left toolbar button decide on
        // this value whether to return to MainActivity.
        Intent intent = getIntent();
        if (intent != null) {
            sourceTag = intent.getStringExtra("key_2_my_account");
        }
        StatusBarUtil.setColor(this, -3075046);
        //动态注册广播
        IntentFilter filter = new IntentFilter(Constants.ACTION_WEIXIN_PAY);
        receiver = new MyAccountActivity.WxPayReceiver();
        // Catches the WeChat payment outcome broadcast on Constants.ACTION_WEIXIN_PAY. The
        // matching unregister is in onDestroy.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    { loadGpoints(true); }

    /**
     * isLoading controls only whether the loading dialog shows: the first load passes true, and
     * the post-payment refresh passes false.
     */
    private void loadGpoints(boolean isLoading)
    {
        // With no logged-in user, the request is still sent with -1 as the id.
        int userId = -1;
        if (App.USER != null) {
            userId = App.USER.getId();
        }
        if (isLoading) {
            LoadingDialog.showLoading(this);
        }
        // On success it renders the balance, rebuilds the package list and scrolls back to the
        // top. Responses without code 200 are ignored, apart from dismissing the dialog.
        ApiRequests.getUserGpoint(this, userId, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response)
            {
                // Dismissed on both success and error paths, so the dialog opened above never
                // stays up after a reply.
                LoadingDialog.dismissLoading(MyAccountActivity.this);
                String s = response.body();
                logDebug("getGList s = " + s);
                // A plain substring test on the raw body. The JSON is parsed only after this check
                // passes.
                if (s.contains("\"code\":200")) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    GBean gBean = gson.fromJson(s, GBean.class);
                    // For example, a balance of 150 gives "150G币", which has length 5.
                    String gCoinNum = gBean.getGpoint() + "G币";
                    //放大数字部分：
                    SpannableString spannableString = new SpannableString(gCoinNum);
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2f); // size:具体的变化的大小
                    // End index is length minus 2, which excludes the two-character suffix. In
                    // "150G币" the span covers 0..3, so only "150" is drawn at twice the size.
                    spannableString.setSpan(sizeSpan, 0, gCoinNum.length() - 2
                            , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    //往TextView中赋值
                    goldCoinText.setText(spannableString);
                    List<GBean.GpointListBean> gpointListBeans = gBean.getGpoint_list();
                    // Preselects the first package and shows its price, so that paying without
                    // tapping the grid uses index 0.
                    if (gpointListBeans != null && gpointListBeans.size() > 0) {
                        gpointListBeans.get(0).setChoosed(true);
                        bonusText.setText("支付金额：￥" + gpointListBeans.get(0).getPrice());
                        selectedIndex = 0;
                    }
                    // Refilling the list drops any choice made before the reload. The first item,
                    // already marked above, becomes the selection.
                    gpointList.clear();
                    gpointList.addAll(gpointListBeans);
                    adapter.notifyDataSetChanged();
                    // Returns to the top so the new balance is visible after a refresh.
                    scrollView.smoothScrollTo(0, 0);
                }
            }

            @Override
            public void onError(Response<String> response)
            {
                // Only the dialog is dismissed. The balance and the list keep whatever they showed
                // before.
                super.onError(response);
                LoadingDialog.dismissLoading(MyAccountActivity.this);
            }
        });
    }

    @Override
    protected void initLogic()
    {
        // tvRight and ivLeft come from the toolbar that setupToolbar1WithRightTextColor built in
        // initView, so this must run after initView.
        tvRight.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        wxpayLayout.setOnClickListener(this);
        concernText.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        // Checking one box unchecks the other. Unchecking one leaves the other as it is, so both
        // boxes can end up off.
        alipayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked) {
                    wxpayCheck.setChecked(false);
                }
            }
        });
        // Mirror of the Alipay listener above, keeping at most one channel checked.
        wxpayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked) {
                    alipayCheck.setChecked(false);
                }
            }
        });
    }

    /**
     * Mirrors the left toolbar button: when the screen was opened with a source tag, MainActivity
     * is started before this screen finishes.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        if (!TextUtils.isEmpty(sourceTag)) {
            //重置source tag
            sourceTag = null;
            startActivityWithAnim(MainActivity.class);
        }
        finishWithAnim();
    }

    @Override
    public void onClick(View v)
    {
        // The two left ids both go through the same close path. Tapping a whole channel row checks
        // its box and clears the other.
        switch (v.getId()) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                if (!TextUtils.isEmpty(sourceTag)) {
                    //重置source tag
                    sourceTag = null;
                    startActivityWithAnim(MainActivity.class);
                }
                finishWithAnim();
                break;
            case R.id.rl_alipay:
                alipayCheck.setChecked(true);
                wxpayCheck.setChecked(false);
                break;
            case R.id.rl_wxpay:
                wxpayCheck.setChecked(true);
                alipayCheck.setChecked(false);
                break;
            // The confirm text starts the payment with whichever channel is checked.
            case R.id.tv_concern:
                payByChosenMethod();
                break;
            // The consumption record requires login. Without it, the login screen opens with the
            // record login type.
            case R.id.tv_right_1:
                checkLoginAndGo(ConsumingRecordActivity.class, LoginActivity.class,
                        Constants.LOGIN_MY_G_RECORD);
                break;
            default:
                break;
        }
    }

    /**
     * A logged-in user goes to target, or nowhere when target is null. Otherwise jump opens with
     * loginType in the "login_type" extra and the slide-in animation.
     */
    private void checkLoginAndGo(Class target, Class jump, String loginType)
    {
        if (App.USER != null) {
            if (target != null)
                startActivityWithAnim(target);
        }
        else {
            Intent intent2Login = new Intent(this, jump);
            intent2Login.putExtra("login_type", loginType);
            startActivity(intent2Login);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    private void payByChosenMethod()
    {
        // Any state other than Alipay checked, including both boxes unchecked, falls through to
        // WeChat.
        if (alipayCheck.isChecked()) {
            payByAlipay();
        }
        else {
            payByWxpay();
        }
    }

    public void payByAlipay()
    {
        //没有登录的则跳转到登录页面完成登录
        if (App.USER == null) {
            // Sends the user to login with the account login type. When a user is already logged
            // in, this path instead reopens this screen.
            checkLoginAndGo(MyAccountActivity.class, LoginActivity.class,
                    Constants.LOGIN_MY_ACCOUNT);
            return;
        }
        // The order is built from the current user's id and phone, plus the id and price of the
        // package at selectedIndex.
        ApiRequests.createAliRechargeOrder(this, App.USER.getId(), App.USER.getPhone(),
                gpointList.get(selectedIndex).getId(), gpointList.get(selectedIndex).getPrice(),
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response)
                    {
                        String s = response.body();
                        logDebug("gAlipay s = " + s);
                        // When handleTokenExpired reports true, the response is not processed
                        // further.
                        boolean jump = handleTokenExpired(s, MyAccountActivity.this);
                        if (jump) {
                            return;
                        }
                        //成功则开启线程调用支付宝客户端支付
                        try {
                            final JSONObject json = new JSONObject(s);
                            // optInt returns 0 when "code" is missing, so such a reply is treated
                            // as not 200 and ignored.
                            final int code = json.optInt("code");
                            if (code == 200) {
                                // PayTask.payV2 blocks until the Alipay client returns, so it runs
                                // off the main thread. Its outcome goes back through handler.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        PayTask alipay = new PayTask(MyAccountActivity.this);
                                        Map<String, String> result = alipay.payV2(json.optString("data"),
                                                true);
                                        // Only the four statuses below are mapped. For example,
                                        // "6001" becomes MSG_PAY_CANCEL, and any other status
                                        // sends no message.
                                        String resultStatus = result.get("resultStatus");
                                        if (TextUtils.equals(resultStatus, "9000")) {
                                            //支付成功的处理逻辑
                                            handler.sendEmptyMessage(MSG_PAY_SUCCESS);
                                        }
                                        else if (TextUtils.equals(resultStatus, "6001")) {
                                            //取消支付
                                            handler.sendEmptyMessage(MSG_PAY_CANCEL);
                                        }
                                        else if (TextUtils.equals(resultStatus, "4000")) {
                                            //支付错误
                                            handler.sendEmptyMessage(MSG_PAY_FAIL);
                                        }
                                        else if (TextUtils.equals(resultStatus, "6002")) {
                                            //网络异常
                                            handler.sendEmptyMessage(MSG_PAY_NETWORK_ERROR);
                                        }
                                    }
                                }).start();
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * Same login check and order request as payByAlipay. The order data is then turned into a
     * WeChat PayReq.
     */
    public void payByWxpay()
    {
        //没有登录的则跳转到登录页面完成登录
        if (App.USER == null) {
            checkLoginAndGo(MyAccountActivity.class, LoginActivity.class,
                    Constants.LOGIN_MY_ACCOUNT);
            return;
        }
        // The package at selectedIndex supplies the order's item id and price, exactly as in the
        // Alipay path.
        ApiRequests.createWxRechargeOrder(this, App.USER.getId(), App.USER.getPhone(), gpointList.get(selectedIndex).getId(),
                gpointList.get(selectedIndex).getPrice(),
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response)
                    {
                        String s = response.body();
                        logDebug("gWxpay s = " + s);
                        // When handleTokenExpired reports true, the response is dropped before any
                        // payment starts.
                        boolean jump = handleTokenExpired(s, MyAccountActivity.this);
                        if (jump) {
                            return;
                        }
                        //成功则调用微信客户端支付
                        try {
                            JSONObject json = new JSONObject(s);
                            int code = json.optInt("code");
                            if (code == 200) {
                                // The fields of the PayReq below are copied from this object. The
                                // "data" field used by the Alipay path is not read here.
                                final JSONObject prepayOrder = json.optJSONObject("prepay_order");

                                //延时2秒后启动微信支付
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        // The API instance is created and registered on every
                                        // payment attempt, inside the delayed runnable on the main
                                        // thread.
                                        IWXAPI msgApi = WXAPIFactory.createWXAPI(MyAccountActivity.this,
                                                "YOUR_WECHAT_APP_ID");
                                        // 将该app注册到微信
                                        msgApi.registerApp("YOUR_WECHAT_APP_ID");
                                        PayReq request = new PayReq();
                                        request.appId = prepayOrder.optString("appid");
                                        request.nonceStr = prepayOrder.optString("noncestr");
                                        // This is a fixed literal, not a value from the server.
                                        request.packageValue = "Sign=WXPay";
                                        request.partnerId = prepayOrder.optString("partnerid");
                                        request.prepayId = prepayOrder.optString("prepayid");
                                        request.sign = prepayOrder.optString("sign");
                                        // The numeric timestamp is turned into a string by
                                        // concatenating it with an empty string.
                                        request.timeStamp = "" + prepayOrder.optLong("timestamp");
                                        msgApi.sendReq(request);
                                    }
                                }, 2000);
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    //G币套餐选择结果：bonusText显示支付金额
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Clears every flag before setting one, so exactly one package is marked. For example,
        // tapping position 2 of 4 leaves only item 2 chosen and sets selectedIndex to 2.
        for (int i = 0; i < gpointList.size(); i++) {
            gpointList.get(i).setChoosed(false);
        }
        gpointList.get(position).setChoosed(true);
        selectedIndex = position;
        // Shows the chosen package's price in the same format used after loading.
        bonusText.setText("支付金额：￥" + gpointList.get(position).getPrice());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the register call in initEvent.
        unregisterReceiver(receiver);
        receiver = null;
        if (handler != null) {
            // Drops the pending banner-hide runnables, the delayed WeChat launch and any queued
            // payment messages, so none of them runs after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Inner (non-static) class, so it calls the enclosing activity's handler directly.
     */
    public class WxPayReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The action is checked again here, even though the filter passed at registration
            // already names it.
            if (intent != null && intent.getAction().equals(Constants.ACTION_WEIXIN_PAY)) {
                // A missing extra defaults to -1, which is treated as failure. 0 means success, -2
                // means cancel, and other values send nothing.
                int code = intent.getIntExtra("code_wxpay", -1);
                if (code == 0) {
                    handler.sendEmptyMessage(MSG_PAY_SUCCESS);
                }
                else if (code == -1) {
                    handler.sendEmptyMessage(MSG_PAY_FAIL);
                }
                else if (code == -2) {
                    handler.sendEmptyMessage(MSG_PAY_CANCEL);
                }
            }
        }
    }
}
