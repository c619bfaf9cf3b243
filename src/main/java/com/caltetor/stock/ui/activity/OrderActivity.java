/*
 * Drives a single checkout screen for three kinds of purchase, chosen by the "order_type" extra: a
 * report, a video course or a report subscription. initView reads the intent extras, shows the
 * matching layout and sets the price and point cost. For subscriptions, it loads plans from the
 * server and preselects one. The pay button leads through pay() to a gold-coin, Alipay or WeChat
 * order request, each sent through ApiRequests. Every outcome ends as a message to resultHandler,
 * which shows a timed banner and, on success, posts a PayEvent and leaves the page. WeChat results
 * arrive later as a broadcast that PayResultReceiver forwards to the same handler; that receiver
 * is registered in initEvent and unregistered in onDestroy.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.PAYTYPE;
import com.caltetor.stock.bean.ReportSubscriptionBean;
import com.caltetor.stock.bean.event.PayEvent;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.adapter.ReportSubscriptionAdapter;
import com.caltetor.stock.ui.listener.OnViewClickListener;
import com.caltetor.stock.ui.listener.SingleClick;
import com.stock.util.AppLauncher;
import com.stock.util.DensityUtil;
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

public class OrderActivity extends BaseActivity {

    /**
     * Message codes for resultHandler, sent by the three pay paths, by the Alipay worker thread
     * and by PayResultReceiver, so that each result is handled in one place on the main thread.
     */
    private static final int MSG_PAY_SUCCESS = 0x0880;
    private static final int MSG_PAY_FAILED = 0x0881;
    private static final int MSG_PAY_CANCEL = 0x0882;
    private static final int MSG_NETWORK_ERROR = 0x0883;

    /**
     * Holds "report", "video" or "subscription". It selects the visible layout in initView, the
     * channel number in getPayChannel, the success text and the page opened after payment.
     */
    private String orderType;
    // report order views
    private RelativeLayout infoLayout;
    private TextView timeText, titleText, alipayText, wxpayText,gpayText;
    private ImageView foreverIcon;
    private RelativeLayout infoDetailLayout;
    // video order views
    private RelativeLayout videoLayout;
    private TextView videoTitleText, videoTimeText, videoCountText;
    private ImageView videoCoverImage, videoForeverIcon;
    private RelativeLayout videoBottomLayout;

    private TextView contractText, payAmountText, concernText;
    private RelativeLayout insufficientLayout;// shown when the balance is not enough
    private TextView cancelText, confirmText;
    private RelativeLayout remindLayout;
    private TextView remindText;
    private ImageView statusIcon;
    private ImageView okIcon;

    private RelativeLayout subscriptionLayout;
    private RecyclerView subscriptionList;
    private ReportSubscriptionAdapter subscriptionAdapter;
    private List<ReportSubscriptionBean.DataBean> subscriptionItems = new ArrayList<ReportSubscriptionBean.DataBean>();

    private String fromPage;
    /**
     * Id of the item being bought, sent with every order. For subscriptions it is replaced by the
     * id of the checked plan, both when the list loads and on each tap.
     */
    private int targetId = -1;
    /**
     * These defaults are overwritten by getStringExtra in initView, which yields null when an
     * extra is missing.
     */
    private String reportTime="",reportTitle="",reportPrice="",reportUrl="";
    private String orderNumber;
    private String videoTitle,videoCover;
    private int videoPosition,videoPeriod;
    /**
     * A value of -1 means no point cost. updatePayAmount only shows points when the value is above
     * 0, and the balance checks compare it against the user's points.
     */
    private int reportPosition = -1;
    private int pointCost=-1;
    /**
     * The cash or coin amount to pay. It comes from "report_price" (parsed from a string), from
     * "video_price", or from the chosen subscription plan.
     */
    private float payPrice;
    /**
     * The channel used by pay() until the user taps another one. It also decides whether
     * updatePayAmount shows coins or the currency sign.
     */
    private PAYTYPE payType = PAYTYPE.ALIPAY;
    /**
     * Price passed in by the caller. loadSubscriptionList checks the plans against it with exact
     * float equality to pick the one to check first.
     */
    private float subscriptionPrice;// preselected subscription price

    /**
     * Passed unchanged to all three order-creation requests, together with reorderNumber.
     */
    private boolean isRepay;
    private String reorderNumber;

    @Override
    protected void initVariables() {
        // The view lookups in initView all expect ids from this layout.
        setContentView(R.layout.activity_order);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            orderType = intent.getStringExtra("order_type");
            // Also copied into a shared static field, so the order type can be read outside this
            // activity.
            App.ORDER_TYPE = orderType;
            fromPage = intent.getStringExtra("where");
            targetId = intent.getIntExtra("id", -1);
            reportTime = intent.getStringExtra("report_time");
            reportTitle = intent.getStringExtra("report_title");
            reportPrice = intent.getStringExtra("report_price");
            reportUrl = intent.getStringExtra("report_url");
            orderNumber = intent.getStringExtra("order_number");
            videoTitle = intent.getStringExtra("video_title");
            videoPosition = intent.getIntExtra("video_position",-1);
            videoCover = intent.getStringExtra("video_cover");
            videoPeriod = intent.getIntExtra("video_period",-1);
            isRepay = intent.getBooleanExtra("isRepay",false);
            reorderNumber = intent.getStringExtra("reorderNumber");
        }

        setupToolbar1(-1, R.mipmap.img_arrow_left_grey, -1, "\u786e\u8ba4\u8ba2\u5355", Color.BLACK,
                DensityUtil.dp2px(this, 10f), -1, Color.LTGRAY);

        okIcon = (ImageView) findViewById(R.id.iv_ok);
        contractText = (TextView) this.findViewById(R.id.tv_contract);
        payAmountText = (TextView) this.findViewById(R.id.tv_bonus);
        concernText = (TextView) this.findViewById(R.id.tv_concern);
        // result banner
        remindLayout = (RelativeLayout) findViewById(R.id.rl_remind);
        // The result banner stays hidden until resultHandler or showErrorMessage fills it in and
        // shows it for two seconds.
        remindLayout.setVisibility(View.GONE);
        statusIcon = (ImageView) findViewById(R.id.iv);
        remindText = (TextView) findViewById(R.id.tv_remind);

        insufficientLayout = (RelativeLayout) findViewById(R.id.rl_no_enough);
        cancelText = (TextView) findViewById(R.id.tv_cancels);
        confirmText = (TextView) findViewById(R.id.tv_ok);
        alipayText = (TextView) this.findViewById(R.id.tv_alipay);
        wxpayText = (TextView) this.findViewById(R.id.tv_wxpay);
        gpayText = (TextView) this.findViewById(R.id.tv_gpay);
        infoLayout = (RelativeLayout) findViewById(R.id.info);
        videoLayout = (RelativeLayout) findViewById(R.id.video);
        subscriptionLayout = (RelativeLayout) findViewById(R.id.subscript);
        subscriptionList = (RecyclerView) findViewById(R.id.rv_subscription);

        // Only one of the info, video and subscription sections is made visible. An unknown or
        // missing order type leaves all of them as the layout defines them, and leaves payPrice at
        // 0.
        if (orderType != null && orderType.equals("report")) {
            videoLayout.setVisibility(View.GONE);
            subscriptionList.setVisibility(View.GONE);
            subscriptionLayout.setVisibility(View.GONE);

            infoLayout.setVisibility(View.VISIBLE);
            timeText = (TextView) findViewById(R.id.tv_time);
            timeText.setVisibility(View.GONE);
            titleText = (TextView) findViewById(R.id.tv_title);
            titleText.setText(reportTitle);
            foreverIcon = (ImageView) findViewById(R.id.tv_forever);
            foreverIcon.setVisibility(View.VISIBLE);
            infoDetailLayout = (RelativeLayout) findViewById(R.id.rl_info);
            infoDetailLayout.setVisibility(View.GONE);

            pointCost = intent.getIntExtra("report_point",-1);
            // Report orders must carry "report_price" as a numeric string, because
            // Float.parseFloat throws on null or on text that is not a number.
            payPrice = Float.parseFloat(intent.getStringExtra("report_price"));
            reportPosition = intent.getIntExtra("report_position",-1);
        } else if (orderType != null && orderType.equals("video")) {
            infoLayout.setVisibility(View.GONE);
            subscriptionLayout.setVisibility(View.GONE);
            subscriptionList.setVisibility(View.GONE);

            videoLayout.setVisibility(View.VISIBLE);
            videoTitleText = (TextView) findViewById(R.id.tv_title_video);
            videoTitleText.setText(videoTitle);
            videoTimeText = (TextView) findViewById(R.id.tv_time_video);
            videoTimeText.setVisibility(View.GONE);
            videoCoverImage = (ImageView) findViewById(R.id.iv_cover_video);
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.img_place_holder);
            Glide.with(OrderActivity.this).load(videoCover).apply(options).into(videoCoverImage);
            videoCountText = (TextView) findViewById(R.id.tv_count_video);
            videoForeverIcon = (ImageView) findViewById(R.id.iv_forever_video);
            videoForeverIcon.setVisibility(View.VISIBLE);
            videoBottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom_video);
            videoBottomLayout.setVisibility(View.INVISIBLE);

            pointCost = intent.getIntExtra("video_point",-1);
            // If "video_price" is missing, the price becomes -1, so updatePayAmount shows only the
            // point cost (or nothing when that is also unset).
            payPrice = intent.getFloatExtra("video_price",-1);
            // "single" shows a count of one lesson and "all" shows videoPeriod lessons. Any other
            // value leaves the count text as the layout set it.
            if (orderNumber != null) {
                if (orderNumber.equals("single")) {
                    videoCountText.setText("1\u8bfe\u65f6");
                } else if (orderNumber.equals("all")) {
                    videoCountText.setText(videoPeriod+"\u8bfe\u65f6");
                }
            }
        } else if (orderType != null && orderType.equals("subscription")) {
            // The request runs asynchronously, so its callback fills subscriptionItems after the
            // adapter below has been created and attached.
            loadSubscriptionList();
            infoLayout.setVisibility(View.GONE);
            subscriptionLayout.setVisibility(View.VISIBLE);
            subscriptionList.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);

            subscriptionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            subscriptionAdapter = new ReportSubscriptionAdapter(R.layout.adapter_report_subscription, subscriptionItems);
            subscriptionList.setAdapter(subscriptionAdapter);
            // Defaults to 0 when the caller passes no price. If no plan costs exactly that, the
            // first plan is preselected.
            subscriptionPrice = intent.getFloatExtra("subscription_price",0);
            subscriptionAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                    // single choice: only the clicked plan stays checked
                    for (int i=0; i < subscriptionItems.size(); i++) {
                        subscriptionItems.get(i).setChecked(false);
                    }
                    subscriptionItems.get(position).setChecked(true);
                    adapter.notifyDataSetChanged();
                    payPrice = subscriptionItems.get(position).getPrice();
                    targetId = subscriptionItems.get(position).getId();
                    updatePayAmount();
                }
            });
        }

        // For a new subscription page, payPrice is still 0 and pointCost is -1 here, so the amount
        // text stays unchanged until the plan list arrives.
        updatePayAmount();
    }

    /**
     * Builds the amount text from payPrice, pointCost and payType. For example, a price of 9.9
     * with 100 points under GPAY gives the label, 9.9 with the coin suffix, a plus sign and 100
     * with the points suffix. Under Alipay or WeChat, the price is prefixed with the currency sign
     * instead. A price of 0 or less shows points only, and if both are unset the text is left as
     * it was.
     */
    private void updatePayAmount() {
        // gold coin pay shows the amount in coins, the other channels in yuan
        if (payPrice>0) {
            if (pointCost>0) {
                payAmountText.setText("\u652f\u4ed8\u91d1\u989d\uff1a"+(payType==PAYTYPE.GPAY?payPrice+"G\u5e01":"\uffe5"+payPrice)+"+"+ pointCost +"\u79ef\u5206");
            } else {
                payAmountText.setText("\u652f\u4ed8\u91d1\u989d\uff1a"+(payType==PAYTYPE.GPAY?payPrice+"G\u5e01":"\uffe5"+payPrice));
            }
        } else if (pointCost > 0) {
            payAmountText.setText("\u652f\u4ed8\u91d1\u989d\uff1a" + pointCost +"\u79ef\u5206");
        }
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // Listens for the WeChat pay broadcast, which comes back after payByWechat hands off to
        // the WeChat app. The registration is undone in onDestroy.
        payResultReceiver = new PayResultReceiver();
        IntentFilter filter = new IntentFilter(Constants.ACTION_WEIXIN_PAY);
        registerReceiver(payResultReceiver, filter);
    }

    private void loadSubscriptionList() {
        // The loading dialog is dismissed in both onSuccess and onError, so it never stays up
        // after the request ends.
        LoadingDialog.showLoading(this,"\u52a0\u8f7d\u4e2d...");
        ApiRequests.getSubscribePrice(OrderActivity.this, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadingDialog.dismissLoading(OrderActivity.this);
                String s = response.body();
                // A body containing a code 400 object is dropped before parsing, which leaves the
                // plan list empty and the amount unchanged.
                if (s.contains("{\"code\":400")) {
                    return;
                }
                subscriptionItems.clear();
                ReportSubscriptionBean subscriptionBean = new Gson().fromJson(s,
                        ReportSubscriptionBean.class);
                // The server list must hold at least one plan, because index 0 is read below
                // without a size check.
                List<ReportSubscriptionBean.DataBean> data = subscriptionBean.getData();
                // preselect the plan matching the passed price, else the first one
                int index = 0;
                for (int i=0; i<data.size(); i++) {
                    if (data.get(i).getPrice() == subscriptionPrice) {
                        index = i;
                        break;
                    }
                }
                data.get(index).setChecked(true);
                targetId = data.get(index).getId();
                payPrice = data.get(index).getPrice();
                // The earlier clear() ensures a reload replaces the plans instead of appending
                // duplicates.
                subscriptionItems.addAll(data);
                updatePayAmount();
                subscriptionAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadingDialog.dismissLoading(OrderActivity.this);
            }
        });
    }

    @Override
    protected void initLogic() {
        // These views are handled in onClick. The pay button gets its own listener below instead.
        contractText.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        alipayText.setOnClickListener(this);
        wxpayText.setOnClickListener(this);
        gpayText.setOnClickListener(this);

        // pay button, requires a logged in user
        concernText.setOnClickListener(new OnViewClickListener() {
            @Override
            @SingleClick(overtime = 2000)
            public void onSingleClick(View v, long timeStamp) {
                // Users who are not logged in are sent to LoginActivity with the
                // buy-report-or-class login type, and no order is created.
                if (App.USER == null) {
                    Intent intent = new Intent(OrderActivity.this, LoginActivity.class);
                    intent.putExtra("login_type", Constants.LOGIN_BUY_REPORT_OR_CLASS);
                    OrderActivity.this.startActivity(intent);
                    OrderActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    pay();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                // Both the toolbar arrow and its surrounding layout close the page without paying.
                finish();
                break;
            case R.id.tv_contract:
                Intent intent = new Intent(OrderActivity.this, ServiceAgreementActivity.class);
                intent.putExtra("tag",tag);
                startActivity(intent);
                OrderActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.tv_alipay:
                // Each channel case puts the check drawable on the tapped option and the plain
                // drawable on the other two. It then refreshes the amount, because switching to or
                // from GPAY changes the currency shown.
                alipayText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.img_alipay,
                        0, R.mipmap.img_ok, 0);
                wxpayText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.img_wxpay,
                        0, R.drawable.shape_cb, 0);
                gpayText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gold_coin_small,
                        0, R.drawable.shape_cb, 0);
                payType = PAYTYPE.ALIPAY;
                updatePayAmount();
                break;
            case R.id.tv_wxpay:
                alipayText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.img_alipay,
                        0, R.drawable.shape_cb, 0);
                wxpayText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.img_wxpay,
                        0, R.mipmap.img_ok, 0);
                gpayText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gold_coin_small,
                        0, R.drawable.shape_cb, 0);
                payType = PAYTYPE.WXPAY;
                updatePayAmount();
                break;
            case R.id.tv_gpay:
                alipayText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.img_alipay,
                        0, R.drawable.shape_cb, 0);
                wxpayText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.img_wxpay,
                        0, R.drawable.shape_cb, 0);
                gpayText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gold_coin_small,
                        0, R.mipmap.img_ok, 0);
                payType = PAYTYPE.GPAY;
                updatePayAmount();
                break;
            case R.id.tv_cancels:
                // Cancel only hides the insufficient-balance panel. The confirm button below also
                // hides it and then opens the account page.
                insufficientLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_ok:
                insufficientLayout.setVisibility(View.GONE);
                startActivityWithAnim(MyAccountActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private void pay() {
        // Every channel receives the same channel number, id, price and point cost. Only WeChat
        // has an extra check first: whether its app package is installed.
        if (payType == PAYTYPE.ALIPAY) {
            payByAlipay(getPayChannel(orderType), targetId, payPrice, pointCost);
        } else if (payType == PAYTYPE.WXPAY) {
            if (!AppLauncher.isAppInstalled(this, "com.tencent.mm")) {
                Toast.makeText(OrderActivity.this, "\u60a8\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1", Toast.LENGTH_SHORT).show();
                return;
            }
            payByWechat(getPayChannel(orderType), targetId, payPrice, pointCost);
        } else if (payType == PAYTYPE.GPAY) {
            payByGold(getPayChannel(orderType), targetId, payPrice, pointCost);
        }
    }

    /**
     * Before any request, the price is checked against the user's gold-coin balance and the point
     * cost against their points. For example, a price of 50 with a balance of 30 shows the
     * insufficient panel and sends nothing. A point cost of -1 never exceeds a balance of zero or
     * more.
     */
    private void payByGold(int channel, int id, final float payPrice, final int pointCost) {
        if (App.USER == null) {
            Toast.makeText(OrderActivity.this, "\u8bf7\u60a8\u5148\u767b\u5f55", Toast.LENGTH_SHORT).show();
            return;
        } else if (payPrice>App.USER.getGpoint()) {
            insufficientLayout.setVisibility(View.VISIBLE);
            return;
        } else if (pointCost>App.USER.getPoint()) {
            insufficientLayout.setVisibility(View.VISIBLE);
            return;
        }

        LoadingDialog.showLoading(this);
        // The gold-coin order is created through createApplePayOrder. That call also settles the
        // purchase, since no third-party SDK step follows.
        ApiRequests.createApplePayOrder(this, App.USER.getId(), App.USER.getPhone(),
                channel, id, payPrice, pointCost,isRepay,reorderNumber, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        log("gpay onSuccess = " + s);
                        LoadingDialog.dismissLoading(OrderActivity.this);
                        // The loading dialog is already dismissed, so an error response just ends
                        // here with no banner.
                        if (isErrorResponse(s, OrderActivity.this)) {
                            return;
                        }
                        try {
                            JSONObject ss = new JSONObject(s);
                            int code = ss.optInt("code");
                            if (code == 200) {
                                resultHandler.sendEmptyMessage(MSG_PAY_SUCCESS);
                                // deduct the spent gold coins locally
                                float t = App.USER.getGpoint() - payPrice;
                                App.USER.setGpoint((int) t);
                            } else {
                                resultHandler.sendEmptyMessage(MSG_PAY_FAILED);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingDialog.dismissLoading(OrderActivity.this);
                    }
                });
    }

    // maps the order type to the pay channel sent to the server
    private int getPayChannel(String type) {
        int a;
        // "report" maps to 2 and "video" maps to 1. Everything else, including "subscription" and
        // null, maps to 4, because calling equals on the literal is false for null.
        if ("report".equals(type)) {
            a = 2;
        } else if ("video".equals(type)) {
            a = 1;
        } else {
            a = 4;
        }
        return a;
    }

    /**
     * Only the point balance is checked here, because the cash part is paid through Alipay.
     */
    private void payByAlipay(int channel, int id, float payPrice, final int pointCost) {
        if (App.USER == null) {
            Toast.makeText(OrderActivity.this, "\u8bf7\u60a8\u5148\u767b\u5f55", Toast.LENGTH_SHORT).show();
            return;
        } else if (pointCost>App.USER.getPoint()) {
            insufficientLayout.setVisibility(View.VISIBLE);
            return;
        }

        LoadingDialog.showLoading(this);
        ApiRequests.createAliPayOrder(this, App.USER.getId(), App.USER.getPhone(),
                channel, id, payPrice, pointCost,isRepay,reorderNumber, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        log("alipay onSuccess = " + s);
                        LoadingDialog.dismissLoading(OrderActivity.this);
                        if (isErrorResponse(s, OrderActivity.this)) {
                            return;
                        }
                        try {
                            JSONObject ss = new JSONObject(s);
                            int code = ss.optInt("code");
                            // optString yields an empty string when "data" is absent, and the
                            // length test below treats that as nothing to pay.
                            final String data = ss.optString("data");

                            if (code == 200) {
                                // a short or empty order string means nothing is left to pay
                                if (!TextUtils.isEmpty(data) && data.length() > 20) {
                                    final Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            PayTask alipay = new PayTask(OrderActivity.this);
                                            Map<String, String> result = alipay.payV2(data, true);
                                            String resultStatus = result.get("resultStatus");
                                            // 9000 is reported as success, 6001 as cancel, 4000 as
                                            // failure and 6002 as a network error. Any other
                                            // status sends no message, so no banner appears.
                                            if (TextUtils.equals(resultStatus, "9000")) {
                                                resultHandler.sendEmptyMessage(MSG_PAY_SUCCESS);
                                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                                resultHandler.sendEmptyMessage(MSG_PAY_CANCEL);
                                            } else if (TextUtils.equals(resultStatus, "4000")) {
                                                resultHandler.sendEmptyMessage(MSG_PAY_FAILED);
                                            } else if (TextUtils.equals(resultStatus, "6002")) {
                                                resultHandler.sendEmptyMessage(MSG_NETWORK_ERROR);
                                            }
                                        }
                                    };
                                    // payV2 blocks, so it runs off the main thread
                                    Thread payThread = new Thread(payRunnable);
                                    // The runnable posts its result to resultHandler, which was
                                    // created on the main thread, so the UI updates happen there
                                    // and not on this worker thread.
                                    payThread.start();
                                } else {
                                    resultHandler.sendEmptyMessage(MSG_PAY_SUCCESS);
                                }
                            } else {
                                resultHandler.sendEmptyMessage(MSG_PAY_FAILED);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingDialog.dismissLoading(OrderActivity.this);
                    }
                });
    }

    /**
     * Like Alipay, this checks only points before the request. The final result comes back through
     * PayResultReceiver, not through this callback.
     */
    public void payByWechat(int channel, int id, float payPrice, final int pointCost) {
        if (App.USER == null) {
            Toast.makeText(OrderActivity.this, "\u8bf7\u60a8\u5148\u767b\u5f55", Toast.LENGTH_SHORT).show();
            return;
        } else if (pointCost>App.USER.getPoint()) {
            insufficientLayout.setVisibility(View.VISIBLE);
            return;
        }

        LoadingDialog.showLoading(this);
        ApiRequests.createWxPayOrder(this, App.USER.getId(), App.USER.getPhone(),
                channel, id, payPrice, pointCost,isRepay,reorderNumber, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        log("wxpay s = " + s);
                        LoadingDialog.dismissLoading(OrderActivity.this);
                        if (isErrorResponse(s, OrderActivity.this)) {
                            return;
                        }
                        try {
                            JSONObject ss = new JSONObject(s);
                            int code = ss.optInt("code");
                            if (code == 200) {
                                // When "prepay_order" is missing, the order is treated as already
                                // settled and reported as a success straight away.
                                final JSONObject data = ss.optJSONObject("prepay_order");
                                if (data != null) {
                                    // The WeChat request is sent two seconds after the order is
                                    // created, on the main thread through resultHandler.
                                    resultHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            IWXAPI api = WXAPIFactory.createWXAPI(OrderActivity.this, "YOUR_WECHAT_APP_ID");
                                            api.registerApp("YOUR_WECHAT_APP_ID");
                                            PayReq request = new PayReq();
                                            request.appId = data.optString("appid");
                                            request.nonceStr = data.optString("noncestr");
                                            // The WeChat SDK expects this fixed package value. The
                                            // other fields are copied from the server's prepay
                                            // object.
                                            request.packageValue = "Sign=WXPay";
                                            request.partnerId = data.optString("partnerid");
                                            request.prepayId = data.optString("prepayid");
                                            request.sign = data.optString("sign");
                                            // PayReq takes the timestamp as a string, so the
                                            // numeric value is converted by concatenating it with
                                            // an empty string.
                                            request.timeStamp = data.optLong("timestamp") + "";
                                            api.sendReq(request);
                                        }
                                    }, 2000);
                                } else {
                                    resultHandler.sendEmptyMessage(MSG_PAY_SUCCESS);
                                }
                            } else {
                                resultHandler.sendEmptyMessage(MSG_PAY_FAILED);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingDialog.dismissLoading(OrderActivity.this);
                    }
                });
    }

    private PayResultReceiver payResultReceiver;

    /**
     * The handler is created on the main thread, so messages from the Alipay worker thread and
     * from the receiver all run here on the UI thread.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PAY_SUCCESS:
                    // On success, the banner shows the check icon and a text chosen by order type.
                    // A PayEvent with targetId and orderType is then posted on the default
                    // EventBus, so other screens can update.
                    Glide.with(OrderActivity.this).load(Integer.valueOf(R.mipmap.img_ok)).into(statusIcon);
                    if (orderType!=null && orderType.equals("subscription")) {
                        remindText.setText("\u5df2\u8ba2\u9605\u6210\u529f");
                    } else {
                        remindText.setText("\u5151\u6362\u6210\u529f");
                    }
                    org.greenrobot.eventbus.EventBus.getDefault().post(new PayEvent(true,targetId,orderType));
                    remindLayout.setVisibility(View.VISIBLE);
                    // leave the page once the banner has been shown
                    resultHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            remindLayout.setVisibility(View.GONE);
                            if (orderType.equals("report")) {
                                Intent intent = new Intent(OrderActivity.this, MyOrderActivity.class);
                                intent = new Intent(OrderActivity.this,InformationActivity.class);
                                intent.putExtra("url",reportUrl);
                                intent.putExtra("source", tag);
                                startActivity(intent);
                                OrderActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                finishWithAnim();
                            } else if (orderType.equals("video")) {
                                if (TextUtils.isEmpty(fromPage) || !fromPage.equals("my_order_activity")) {
                                    Intent intent = new Intent(OrderActivity.this,SupermePlayActivity.class);
                                    intent.putExtra("video_position",videoPosition);
                                    setResult(RESULT_OK,intent);
                                    finishWithAnim();
                                } else {
                                    Intent intent = new Intent(OrderActivity.this, MyOrderActivity.class);
                                    intent.putExtra("id", targetId);
                                    setResult(2222, intent);
                                    finishWithAnim();
                                    return;
                                }
                            } else if (orderType.equals("subscription")) {
                                startActivityWithAnim(CenterReportActivity.class);
                                finishWithAnim();
                            }
                            // Deducts the spent points from the cached user after navigating. The
                            // branch for "my_order_activity" returns before this line, so that
                            // path skips the deduction.
                            App.USER.setPoint(App.USER.getPoint() - pointCost);
                        }
                    }, 2000);
                    break;
                case MSG_PAY_FAILED:
                    // Failure, cancel and network-error messages differ only in the text passed to
                    // the shared banner.
                    showErrorMessage("\u652f\u4ed8\u5931\u8d25");
                    break;
                case MSG_PAY_CANCEL:
                    showErrorMessage("\u652f\u4ed8\u53d6\u6d88");
                    break;
                case MSG_NETWORK_ERROR:
                    showErrorMessage("\u7f51\u7edc\u5f02\u5e38");
                    break;
            }
        }
    };

    /**
     * Shows the warning icon and the given text, then hides the banner after two seconds.
     * runOnUiThread lets this be called from any thread.
     */
    private void showErrorMessage(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(OrderActivity.this).load(Integer.valueOf(R.mipmap.img_tanhao)).into(statusIcon);
                remindText.setText(msg);
                remindLayout.setVisibility(View.VISIBLE);
                resultHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        remindLayout.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending callbacks stops the delayed banner and navigation runnables from
        // running after the page is destroyed. Nulling the handler afterwards means any later
        // message send would fail, which is why the receiver is unregistered next.
        resultHandler.removeCallbacksAndMessages(null);
        resultHandler = null;

        unregisterReceiver(payResultReceiver);
        payResultReceiver = null;
    }

    // receives the WeChat pay result broadcast
    public class PayResultReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals(Constants.ACTION_WEIXIN_PAY)) {
                    // The code extra is mapped to a message: 0 is success, -1 is failure, and -2
                    // is cancel. A broadcast without the extra also defaults to -1 and counts as
                    // failure. Any other code is ignored.
                    int code = intent.getIntExtra("code_wxpay", -1);
                    if (code == 0) {
                        resultHandler.sendEmptyMessage(MSG_PAY_SUCCESS);
                    } else if (code == -1) {
                        resultHandler.sendEmptyMessage(MSG_PAY_FAILED);
                    } else if (code == -2) {
                        resultHandler.sendEmptyMessage(MSG_PAY_CANCEL);
                    }
                }
            }
        }
    }
}
