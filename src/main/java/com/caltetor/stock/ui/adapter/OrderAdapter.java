/*
 * Binds a list of order records to list rows and lets the user cancel an unpaid order or pay it
 * again. Each row uses one of three layouts, chosen by order type. For report and video rows,
 * repay sends the user to OrderActivity for a result; for subscription rows it goes straight to
 * Alipay or WeChat Pay. Cancel goes through a confirmation dialog and then a server call. Payment
 * and cancel outcomes write the new status into the shared order list and call
 * notifyDataSetChanged so the rows redraw. WeChat results arrive later by broadcast, so the
 * constructor registers a receiver and payWeChat records the row in pendingPosition for it. The
 * context is cast to Activity throughout, so it must be one.
 */
package com.caltetor.stock.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.bean.OrderBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.activity.CenterReportActivity;
import com.caltetor.stock.ui.activity.OrderActivity;
import com.stock.util.CommonUtils;
import com.stock.util.ImageLoader2;
import com.caltetor.stock.widget.LoadingDialog;
import com.caltetor.stock.widget.RoundImageView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over OrderBean.DataBean items that keeps one receiver registered from construction until
 * release().
 */
public class OrderAdapter extends BaseAdapter {

    /**
     * View type ids must run from 0 to TYPE_COUNT - 1, because ListView keeps one recycle pool per
     * id. TYPE_SPECIAL has its own id but reuses the info layout and holder.
     */
    private static final int TYPE_INFO = 0;
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_SUBSCRIPT = 2;
    private static final int TYPE_SPECIAL = 3;
    private static final int TYPE_COUNT = 4;

    public int listMode = 0;
    /**
     * Backing list, which may be null; getCount then reports 0. Status changes from payment and
     * cancel are written into these items in place.
     */
    private List<OrderBean.DataBean> orders;
    /**
     * Used only to delay the WeChat payment request.
     */
    private Handler handler;
    private Context context;
    /**
     * Created with the adapter and registered in the constructor; release() unregisters it and
     * sets the field to null.
     */
    private PayResultReceiver payReceiver = new PayResultReceiver();
    /**
     * Holds the most recently shown cancel dialog, so the dialog's buttons can dismiss it; each
     * showCancelDialog call replaces it.
     */
    private AlertDialog cancelDialog = null;
    /**
     * Row index of the last payWeChat call. PayResultReceiver reads it when the broadcast arrives,
     * because the broadcast itself carries no position.
     */
    private int pendingPosition;
    /**
     * Told the order id after the server confirms a cancel.
     */
    private OrderCancelListener cancelListener;

    /**
     * Registers payReceiver for Constants.ACTION_WEIXIN_PAY on the given context at once, so every
     * adapter instance needs a matching release().
     */
    public OrderAdapter(Context context, List<OrderBean.DataBean> orders,
                        Handler handler, int listMode, OrderCancelListener listener) {
        this.context = context;
        this.listMode = listMode;
        this.orders = orders;
        this.handler = handler;
        this.cancelListener = listener;
        IntentFilter intentFilter = new IntentFilter(Constants.ACTION_WEIXIN_PAY);
        // RECEIVER_NOT_EXPORTED exists from API 33. With it, only broadcasts sent from inside this
        // app reach the receiver. Older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(payReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(payReceiver, intentFilter);
        }
    }

    /**
     * Undoes the registration made in the constructor. It needs the same context the receiver was
     * registered on, and afterwards the adapter no longer hears WeChat pay results.
     */
    public void release() {
        context.unregisterReceiver(payReceiver);
        payReceiver = null;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows instead of throwing.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders == null ? null : orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id is only stable while the list keeps its order.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Four pools are declared even though TYPE_SPECIAL rows share the info layout; each id
        // still recycles only into rows of the same id.
        return TYPE_COUNT;
    }

    /**
     * Maps the server's order type to a view type. For example, type 1 gives TYPE_VIDEO, 2 gives
     * TYPE_INFO, 4 gives TYPE_SUBSCRIPT and 5 gives TYPE_SPECIAL. Type 3, any other value, and a
     * null list all fall back to TYPE_INFO.
     */
    @Override
    public int getItemViewType(int position) {
        if (orders != null) {
            switch (orders.get(position).getType()) {
                case 1:
                    return TYPE_VIDEO;
                case 2:
                    return TYPE_INFO;
                case 4:
                    return TYPE_SUBSCRIPT;
                case 5:
                    return TYPE_SPECIAL;
            }
        }

        return TYPE_INFO;
    }

    /**
     * Because getViewTypeCount and getItemViewType keep recycled views apart by type, a non-null
     * convertView always carries the holder class that its branch casts the tag to.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Read before the type switch, because the status drives the label, the repay buttons and
        // the expiry display in every branch.
        OrderBean.DataBean order = orders.get(position);
        int status = order.getStatus();
        switch (getItemViewType(position)) {
            // Special orders fall through into the info branch and are drawn with the same layout
            // and holder.
            case TYPE_SPECIAL:
            case TYPE_INFO: {
                InfoHolder infoHolder;
                // Views are looked up only once, when the row is inflated, and cached in the tag
                // holder. Recycled rows reuse those references.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_order_info, null);
                    infoHolder = new InfoHolder(convertView);
                    convertView.setTag(infoHolder);
                    infoHolder.ivIcon = (RoundImageView) convertView.findViewById(R.id.im_icon);
                    infoHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                    infoHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                    infoHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
                    infoHolder.tvPeriod = (TextView) convertView.findViewById(R.id.tv_period);
                    infoHolder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
                    infoHolder.ll = (RelativeLayout) convertView.findViewById(R.id.ll);
                    infoHolder.tvCancel = (TextView) convertView.findViewById(R.id.tv_cancel);
                    infoHolder.tvGoon = (TextView) convertView.findViewById(R.id.tv_goon);
                } else {
                    infoHolder = (InfoHolder) convertView.getTag();
                }
                // Price text joins a cash part and a points part, each shown only when positive.
                // For example, money "19.9" with 50 points gives "￥19.9 + 50积分"; money "0" with 50
                // points gives "50积分"; money "0" with 0 points gives an empty string.
                if (order != null) {
                    ImageLoader2.loadImage(context, order.getCover(), infoHolder.ivIcon, 10, 0);
                    infoHolder.tvTime.setText(order.getAdd_time());
                    infoHolder.tvTitle.setText(order.getTitle());
                    String money = order.getMoney();
                    int point = order.getPoint();
                    StringBuffer text = new StringBuffer();
                    // The string check comes first, so an empty amount skips parseFloat.
                    if (!TextUtils.isEmpty(money) && Float.parseFloat(money) > 0) {
                        text.append("￥" + money);
                    }
                    if (point > 0) {
                        if (!TextUtils.isEmpty(text.toString())) {
                            text.append(" + ");
                        }
                        text.append(point + "积分");
                    }
                    infoHolder.tvPrice.setText(text.toString());
                    // Sets the status label first; the paid branch below may overwrite it with an
                    // expiry date.
                    infoHolder.tvPeriod.setText(statusText(status));
                    // Only pending orders (status 2) show the cancel/continue bar, and only for
                    // them are click listeners set.
                    if (status == 2) {
                        infoHolder.ll.setVisibility(View.VISIBLE);
                        infoHolder.tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Captures this order's id and row position, so the dialog later
                                // cancels the row that was tapped.
                                showCancelDialog(order.getId(), position);
                            }
                        });

                        infoHolder.tvGoon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Starts a repay flow in OrderActivity as a report order. The
                                // extras carry the existing order number plus isRepay=true, and
                                // the result returns to the host activity under request code 2222.
                                Intent payIntent = new Intent(context, OrderActivity.class);
                                payIntent.putExtra("order_type", "report");
                                payIntent.putExtra("report_time", order.getAdd_time());
                                payIntent.putExtra("report_title", order.getTitle());
                                payIntent.putExtra("report_price", order.getMoney());
                                payIntent.putExtra("report_point", order.getPoint());
                                payIntent.putExtra("id", order.getTid());
                                payIntent.putExtra("report_position", position);
                                payIntent.putExtra("where", "my_order_activity");
                                payIntent.putExtra("reorderNumber", order.getOrderno());
                                payIntent.putExtra("isRepay", true);
                                // Builds the report link from the order url with query parameters
                                // id, uid, phone and appToken, reading the user fields from
                                // App.USER.
                                payIntent.putExtra("report_url", order.getUrl() + "?id=" + order.getId() + "&uid=" + App.USER.getId()
                                        + "&phone=" + App.USER.getPhone() + "&appToken=" + App.USER.getApp_token());
                                ((Activity) context).startActivityForResult(payIntent, 2222);
                                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }
                        });
                    } else {
                        infoHolder.ll.setVisibility(View.GONE);
                    }


                    // For paid orders, tv3 is shown and the status label is replaced by the
                    // expiry. An overtime above 0 is taken as seconds, multiplied by 1000 and
                    // shown as yyyy-MM-dd. 0 means the order never expires. A negative value
                    // leaves the label blank.
                    if (status == 1) {
                        infoHolder.tv3.setVisibility(View.VISIBLE);
                        if (order.getOvertime() > 0) {
                            infoHolder.tvPeriod.setText(CommonUtils.formatTime(order.getOvertime() * 1000, "yyyy-MM-dd"));
                        } else if (order.getOvertime() == 0) {
                            infoHolder.tvPeriod.setText("长期有效");
                        } else {
                            infoHolder.tvPeriod.setText("");
                        }
                    } else {
                        infoHolder.tv3.setVisibility(View.GONE);
                    }
                }
                return convertView;
            }
            case TYPE_VIDEO: {
                VideoHolder videoHolder;
                // Same holder caching as the info branch, with the video layout and its own view
                // ids.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_order_video, null);
                    videoHolder = new VideoHolder(convertView);
                    convertView.setTag(videoHolder);
                    videoHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_video);
                    videoHolder.ivCover = (RoundImageView) convertView.findViewById(R.id.iv_cover_video);
                    videoHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title_video);
                    videoHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_count_video);
                    videoHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price_video);
                    videoHolder.tvPeriod = (TextView) convertView.findViewById(R.id.tv_period_video);
                    videoHolder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
                    videoHolder.ll = (RelativeLayout) convertView.findViewById(R.id.ll);
                    videoHolder.tvCancel = (TextView) convertView.findViewById(R.id.tv_cancel);
                    videoHolder.tvGoon = (TextView) convertView.findViewById(R.id.tv_goon);
                } else {
                    videoHolder = (VideoHolder) convertView.getTag();
                }
                if (order != null) {
                    videoHolder.tvTime.setText(order.getAdd_time());
                    ImageLoader2.loadImage(context, order.getCover(), videoHolder.ivCover, 10, 0);
                    videoHolder.tvTitle.setText(order.getTitle());
                    // Shows the lesson count as the period value followed by "课时".
                    videoHolder.tvCount.setText(order.getPeriod() + "课时");
                    // Trimmed before the emptiness and parseFloat checks, so surrounding spaces do
                    // not reach the price text.
                    String money = order.getMoney().trim();
                    int point = order.getPoint();
                    StringBuffer text = new StringBuffer();
                    if (!TextUtils.isEmpty(money) && Float.parseFloat(money) > 0) {
                        text.append("￥" + money);
                    }
                    if (point > 0) {
                        if (!TextUtils.isEmpty(text.toString())) {
                            text.append(" + ");
                        }
                        text.append(point + "积分");
                    }
                    videoHolder.tvPrice.setText(text.toString());
                    videoHolder.tvPeriod.setText(statusText(status));
                    // Same expiry rules as the info branch: a positive overtime is shown as a
                    // date, 0 as the no-expiry text, and a negative value as blank.
                    if (status == 1) {
                        videoHolder.tv3.setVisibility(View.VISIBLE);
                        if (order.getOvertime() > 0) {
                            videoHolder.tvPeriod.setText(CommonUtils.formatTime(order.getOvertime() * 1000, "yyyy-MM-dd"));
                        } else if (order.getOvertime() == 0) {
                            videoHolder.tvPeriod.setText("长期有效");
                        } else {
                            videoHolder.tvPeriod.setText("");
                        }
                    } else {
                        videoHolder.tv3.setVisibility(View.GONE);
                    }
                    if (status == 2) {
                        videoHolder.ll.setVisibility(View.VISIBLE);
                        videoHolder.tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showCancelDialog(order.getId(), position);
                            }
                        });
                        videoHolder.tvGoon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Repay for a video goes to OrderActivity as a single video order.
                                // Unlike the report path, the price is passed as a parsed float
                                // rather than the money string.
                                Intent payIntent = new Intent(context, OrderActivity.class);
                                payIntent.putExtra("order_type", "video");
                                payIntent.putExtra("order_number", "single");
                                payIntent.putExtra("video_title", order.getTitle());
                                // parseFloat runs only when the button is tapped, on the untrimmed
                                // money string.
                                payIntent.putExtra("video_price", Float.parseFloat(order.getMoney()));
                                payIntent.putExtra("video_point", order.getPoint());
                                payIntent.putExtra("id", order.getTid());
                                payIntent.putExtra("video_position", position);
                                payIntent.putExtra("video_cover", order.getCover());
                                payIntent.putExtra("where", "my_order_activity");
                                payIntent.putExtra("reorderNumber", order.getOrderno());
                                payIntent.putExtra("isRepay", true);
                                ((Activity) context).startActivityForResult(payIntent, 2222);
                                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }
                        });
                    } else {
                        videoHolder.ll.setVisibility(View.GONE);
                    }
                }
                return convertView;
            }
            case TYPE_SUBSCRIPT:
                SubscriptHolder subscriptHolder;
                // Same holder caching, with the subscription layout. This layout also has a bottom
                // bar and a clickable root.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_order_subscript, null);
                    subscriptHolder = new SubscriptHolder(convertView);
                    convertView.setTag(subscriptHolder);
                    subscriptHolder.ivCover = (RoundImageView) convertView.findViewById(R.id.iv_cover_subscript);
                    subscriptHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_subscript);
                    subscriptHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price_subscript);
                    subscriptHolder.tvPeriod = (TextView) convertView.findViewById(R.id.tv_period_subscript);
                    subscriptHolder.ll = (RelativeLayout) convertView.findViewById(R.id.ll);
                    subscriptHolder.rlBottom = (RelativeLayout) convertView.findViewById(R.id.rl_bottom_subscript);
                    subscriptHolder.rlRoot = (RelativeLayout) convertView.findViewById(R.id.rl_root);
                    subscriptHolder.tvCancel = (TextView) convertView.findViewById(R.id.tv_cancel);
                    subscriptHolder.tvGoon = (TextView) convertView.findViewById(R.id.tv_goon);
                    subscriptHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title_subscript);
                    subscriptHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_count_subscript);
                } else {
                    subscriptHolder = (SubscriptHolder) convertView.getTag();
                }
                if (order != null) {
                    ImageLoader2.loadImage(context, order.getCover(), subscriptHolder.ivCover, 10, 0);
                    subscriptHolder.tvTitle.setText(order.getTitle());
                    // A paid subscription shows its expiry date, computed from overtime in seconds
                    // times 1000. Any other status shows the time the order was added.
                    if (status == 1) {
                        subscriptHolder.tvTime.setText("" + CommonUtils.formatTime(order.getOvertime() * 1000, "yyyy-MM-dd"));
                    } else {
                        subscriptHolder.tvTime.setText("" + order.getAdd_time());
                    }
                    // Subscription prices always show the cash amount with "￥" and never a points
                    // part.
                    subscriptHolder.tvPrice.setText("￥" + order.getMoney());
                    subscriptHolder.tvPeriod.setText(statusText(status));
                    // Made visible first on every bind, then hidden again below unless the order
                    // is pending, so a recycled row never keeps a stale state.
                    subscriptHolder.ll.setVisibility(View.VISIBLE);
                    // Only paid subscriptions open the report list when the row is tapped.
                    if (status == 1) {
                        subscriptHolder.rlRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳入特报列表
                                Intent intent = new Intent(context, CenterReportActivity.class);
                                ((Activity) context).startActivityForResult(intent, 2222);
                                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }
                        });

                    } else {
                        // The listener is cleared because a recycled row may still hold the one
                        // from a paid order.
                        subscriptHolder.rlRoot.setOnClickListener(null);
                    }

                    subscriptHolder.rlBottom.setVisibility(View.VISIBLE);
                    // Pending subscriptions are repaid here directly instead of through
                    // OrderActivity.
                    if (status == 2) {
                        subscriptHolder.tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showCancelDialog(order.getId(), position);
                            }
                        });

                        subscriptHolder.tvGoon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // paytype 1 pays again through Alipay and 2 through WeChat; any
                                // other value makes the button do nothing. Type, goods id, price
                                // and points are passed as 0, so the request is identified only by
                                // the order number.
                                int paytype = order.getPaytype();
                                if (paytype == 1) {
                                    payAlipay(position, 0, 0, 0, 0, order.getOrderno());
                                } else if (paytype == 2) {
                                    payWeChat(position, 0, 0, 0, 0, order.getOrderno());
                                }
                            }
                        });
                    } else {
                        subscriptHolder.ll.setVisibility(View.GONE);
                    }

                }
                return convertView;
        }

        // Every value getItemViewType returns is handled above, so this return only satisfies the
        // compiler.
        return convertView;
    }

    /**
     * Maps status codes to labels: 1 paid, 2 pending payment, 3 cancelled. Any other code gives an
     * empty string.
     */
    private String statusText(int status) {
        switch (status) {
            case 1:
                return "已付款";
            case 2:
                return "待付款";
            case 3:
                return "已取消";
            default:
                return "";
        }
    }

    /**
     * Creates a server-side Alipay order and runs the Alipay SDK with it. The user must be logged
     * in, or only a toast is shown.
     */
    private void payAlipay(final int position, final int type, final int goodsId, final float price,
                           final int point, final String orderNo) {
        if (App.USER == null) {
            Toast.makeText(context, "请您先登录", Toast.LENGTH_SHORT).show();
            return;
        }

        // The loading dialog is dismissed in both onSuccess and onError, so it never stays up
        // after a response.
        LoadingDialog.showLoading(context);
        ApiRequests.createAliPayOrder(context, App.USER.getId(), App.USER.getPhone(),
                type, goodsId, price, point, true, orderNo, new com.lzy.okgo.callback.StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String body = response.body();
                        LoadingDialog.dismissLoading(context);
                        try {
                            final JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.optInt("code");
                            final String data = jsonObject.optString("data");
                            final String error = jsonObject.optString("error");
                            // On code 200 the data field is the payment string passed to the SDK.
                            // It must be non-empty and longer than 20 characters; anything shorter
                            // is ignored without a message. A non-200 code shows the server's
                            // error text instead.
                            if (code == 200) {
                                if (!TextUtils.isEmpty(data) && data.length() > 20) {
                                    // payV2 blocks until the user finishes in the Alipay UI, so it
                                    // runs on a background thread and not the main thread.
                                    final ExecutorService service = Executors.newSingleThreadExecutor();
                                    service.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            PayTask alipay = new PayTask((Activity) context);
                                            Map<String, String> result = alipay.payV2(data, true);
                                            // The result map's resultStatus decides the message.
                                            // Codes other than the four listed produce no
                                            // feedback.
                                            String resultStatus = result.get("resultStatus");
                                            //9000	订单支付成功
                                            //4000	订单支付失败
                                            //6001	用户中途取消
                                            //6002	网络连接出错
                                            if ("9000".equals(resultStatus)) {
                                                //支付成功
                                                showToast("支付成功");
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The list and notifyDataSetChanged must be touched
                                                        // on the UI thread, so the status update runs inside
                                                        // runOnUiThread. Status 1 turns the row into a paid
                                                        // order.
                                                        orders.get(position).setStatus(1);
                                                        notifyDataSetChanged();
                                                        Intent intent = new Intent(context, CenterReportActivity.class);
                                                        context.startActivity(intent);
                                                        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                                    }
                                                });
                                            } else if ("6001".equals(resultStatus)) {
                                                showToast("支付取消");
                                            } else if ("4000".equals(resultStatus)) {
                                                showToast("支付失败");
                                            } else if ("6002".equals(resultStatus)) {
                                                showToast("网络异常");
                                            }
                                        }
                                    });
                                }
                            } else {
                                // A non-200 response shows the server's error text; an empty error
                                // still shows an empty toast.
                                Toast.makeText(context, "" + error, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON is only logged, with the loading
                            // dialog already dismissed.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        LoadingDialog.dismissLoading(context);
                    }
                });
    }

    /**
     * Safe to call from any thread, because the toast is always posted to the activity's UI
     * thread. Both payment background paths rely on this.
     */
    private void showToast(final String msg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates a server-side WeChat Pay order and sends the prepay request to the WeChat app. The
     * outcome comes back only through PayResultReceiver. App.USER must be set before this is
     * called.
     */
    public void payWeChat(final int position, final int type, final int goodsId, final float price,
                          final int point, final String orderNo) {
        // Stored before the request is sent, because the success broadcast needs to know which row
        // to mark as paid.
        pendingPosition = position;
        LoadingDialog.showLoading(context);
        ApiRequests.createWxPayOrder(context, App.USER.getId(), App.USER.getPhone(),
                type, goodsId, price, point, true, orderNo, new com.lzy.okgo.callback.StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String body = response.body();
                        LoadingDialog.dismissLoading(context);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.optInt("code");
                            String errorMsg = jsonObject.optString("error");
                            // On code 200 the payment fields are read from the prepay_order
                            // object. If that object is absent, nothing is sent and no message is
                            // shown.
                            if (code == 200) {
                                final JSONObject prepayOrder = jsonObject.optJSONObject("prepay_order");
                                if (prepayOrder != null) {
                                    // The request is sent 2000 ms after the response, through the
                                    // adapter's handler.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            String appId = "YOUR_WX_APP_ID";
                                            // The API object is created and registered with the
                                            // app id constant, while the request itself carries
                                            // the appid returned by the server.
                                            IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId);
                                            wxapi.registerApp(appId);
                                            PayReq req = new PayReq();
                                            req.appId = prepayOrder.optString("appid");
                                            req.nonceStr = prepayOrder.optString("noncestr");
                                            // The package value is the fixed string "Sign=WXPay".
                                            // The timestamp is read as a long and converted to a
                                            // string, because PayReq fields are strings.
                                            req.packageValue = "Sign=WXPay";
                                            req.partnerId = prepayOrder.optString("partnerid");
                                            req.prepayId = prepayOrder.optString("prepayid");
                                            req.sign = prepayOrder.optString("sign");
                                            req.timeStamp = prepayOrder.optLong("timestamp") + "";
                                            wxapi.sendReq(req);
                                        }
                                    }, 2000);
                                }
                            } else {
                                Toast.makeText(context, "" + errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        LoadingDialog.dismissLoading(context);
                    }
                });
    }

    /**
     * Inner class, so it can reach the adapter's list, pendingPosition and notifyDataSetChanged.
     */
    public class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again even though the filter already limits it to
            // Constants.ACTION_WEIXIN_PAY.
            if (intent != null && intent.getAction().equals(Constants.ACTION_WEIXIN_PAY)) {
                // A missing code_wxpay extra defaults to -1, so it is reported as a failure.
                int resultCode = intent.getIntExtra("code_wxpay", -1);
                switch (resultCode) {
                    case -1:
                        showToast("支付失败");
                        break;
                    // 0 means success: the row at pendingPosition is marked paid (status 1),
                    // redrawn, and the report list is opened. Codes other than -1, 0 and -2 are
                    // ignored.
                    case 0:
                        showToast("支付成功");
                        orders.get(pendingPosition).setStatus(1);
                        notifyDataSetChanged();
                        Intent jumpto = new Intent(context, CenterReportActivity.class);
                        context.startActivity(jumpto);
                        break;
                    case -2:
                        showToast("取消支付");
                        break;
                }
            }
        }
    }

    /**
     * Shows a confirmation dialog. When the user confirms, it asks the server to cancel orderId
     * and, if that succeeds, marks the row at position cancelled.
     */
    private void showCancelDialog(final int orderId, final int position) {
        View cancelView = LayoutInflater.from(context).inflate(R.layout.layout_cancel_order, null);
        cancelView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses whichever dialog is stored in cancelDialog, which is the one shown
                // last.
                if (cancelDialog != null) {
                    cancelDialog.dismiss();
                }
            }
        });

        cancelView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request, so the user gets no further feedback until
                // the response toast.
                if (cancelDialog != null) {
                    cancelDialog.dismiss();
                }

                ApiRequests.cancelOrder(context, orderId, new com.lzy.okgo.callback.StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String body = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.optInt("code");
                            // On code 200 the data field is shown as the toast text. The row's
                            // status becomes 3 (cancelled) before the listener is told and the
                            // rows are redrawn. Any other code shows the server's error text.
                            if (code == 200) {
                                String data = jsonObject.optString("data");
                                Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
                                //修改当前的订单状态
                                orders.get(position).setStatus(3);
                                cancelListener.onCancel(orderId);
                                notifyDataSetChanged();
                            } else {
                                String error = jsonObject.optString("error");
                                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // The new dialog replaces the previous reference, which the button handlers above read
        // when they are clicked.
        cancelDialog = new AlertDialog.Builder(context).setView(cancelView).create();
        cancelDialog.show();

        // The dialog's window is resized after it is shown, to 75% of the display width; on a
        // 1080-pixel-wide display that gives (int) (1080 * 0.75) = 810 pixels.
        Window dialogWindow = cancelDialog.getWindow();
        Display display = dialogWindow.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) (display.getWidth() * 0.75F);
        dialogWindow.setAttributes(p);
    }

    /**
     * Caches the views of one info or special row, stored as the row's tag. The fields are filled
     * in by getView after inflation, not by the constructor.
     */
    static class InfoHolder {
        private View root;
        private RoundImageView ivIcon;
        private TextView tvTime;
        private TextView tvTitle;
        private TextView tvPrice;
        private TextView tvPeriod;
        private TextView tv3;
        private RelativeLayout ll;
        private TextView tvCancel;
        private TextView tvGoon;

        public InfoHolder(View view) {
            root = view;
        }
    }

    /**
     * Caches the views of one video row. Compared with the info holder, it adds the lesson-count
     * text.
     */
    static class VideoHolder {
        private View root;
        private RoundImageView ivCover;
        private TextView tvTitle;
        private TextView tvTime;
        private TextView tvCount;
        private TextView tvPrice;
        private TextView tvPeriod;
        private TextView tv3;
        private RelativeLayout ll;
        private TextView tvCancel;
        private TextView tvGoon;

        public VideoHolder(View view) {
            root = view;
        }
    }

    /**
     * Caches the views of one subscription row. Besides the cancel/continue bar, it holds the
     * bottom bar and the clickable root layout.
     */
    static class SubscriptHolder {
        private View root;
        private RoundImageView ivCover;
        private TextView tvTime;
        private TextView tvTitle;
        private TextView tvCount;
        private TextView tvPrice;
        private TextView tvPeriod;
        private RelativeLayout ll;
        private RelativeLayout rlBottom;
        private RelativeLayout rlRoot;
        private TextView tvCancel;
        private TextView tvGoon;

        public SubscriptHolder(View view) {
            root = view;
        }
    }

    /**
     * Holds the same kind of view references as the other holders: time, title, price, period
     * texts and the cancel/continue bar.
     */
    static class OrderHolder {
        private View root;
        private TextView tvTime;
        private TextView tvTitle;
        private TextView tvPrice;
        private TextView tvPeriod;
        private TextView tv3;
        private RoundImageView ivCover;
        private RelativeLayout ll;
        private TextView tvCancel;
        private TextView tvGoon;

        public OrderHolder(View convertView) {
            root = convertView;
        }
    }

    /**
     * Callback for the owner of the adapter; onCancel runs only after the server answers 200 to a
     * cancel request, and only after the row has been marked cancelled.
     */
    public interface OrderCancelListener {
        void onCancel(int orderId);
    }
}
