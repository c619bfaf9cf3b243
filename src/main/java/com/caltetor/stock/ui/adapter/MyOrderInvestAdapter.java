/*
 * Renders a list of investment-product orders as ListView rows. getView inflates or recycles a
 * row, caches its child views in MyOrderViewHolder and fills them from the RowsBean at that
 * position. The status code picks the colour of the state text. The refund state picks the refund
 * label and whether the action text shows. Two click listeners send the user to
 * SignContractActivity5, to showAuditDialog when the status is "6", or to an in-app web page for a
 * refund. The list passed to the constructor is read directly on every call rather than copied.
 */
package com.caltetor.stock.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetor.stock.R;
import com.caltetor.stock.bean.OrderInvestBean;
import com.caltetor.stock.ui.activity.H5Activity;
import com.caltetor.stock.ui.activity.SignContractActivity5;
import com.stock.util.CommonUtils;
import com.stock.util.ImageLoader2;

import java.util.List;

public class MyOrderInvestAdapter extends BaseAdapter {
    private Context context;
    private List<OrderInvestBean.DataBean.RowsBean> orders;
    private Handler handler;
    private int lastPosition;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_EMPTY = 3;
    private static final int VIEW_TYPE_COUNT = 4;

    public MyOrderInvestAdapter(Context context, List<OrderInvestBean.DataBean.RowsBean> orders, Handler handler) {
        this.context = context;
        this.orders = orders;
        this.handler = handler;
    }

    /**
     * Reports four view types, but getItemViewType is not overridden, so BaseAdapter puts every
     * row under type 0 and all rows share one recycling pool.
     */
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }


    @Override
    public int getCount() {
        // A null list yields zero rows, so the ListView never calls getView and the unchecked
        // orders.get in getView is never reached in that case.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only for a null list; an index outside the list throws from List.get.
        return orders == null ? null : orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when orders are inserted or removed above a
        // row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read before recycling, so every branch below binds this position's order.
        final OrderInvestBean.DataBean.RowsBean row = orders.get(position);
        MyOrderViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the root's own layout_width and layout_height
            // attributes are not applied as layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_order_invest, null);
            holder = new MyOrderViewHolder(convertView);
            // Storing the holder as the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
            //时间
            holder.createdTimeText = (TextView) convertView.findViewById(R.id.tv_time);
            //产品图片
            holder.iconImage = (ImageView) convertView.findViewById(R.id.im_icon);
            holder.createdTimeText = (TextView) convertView.findViewById(R.id.tv_time);
            //产品名称
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            //金额
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
            //期限
            holder.periodText = (TextView) convertView.findViewById(R.id.tv_period);
            holder.thirdText = (TextView) convertView.findViewById(R.id.tv3);
            //签约状态
            holder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
            holder.labelText = (TextView) convertView.findViewById(R.id.tv);
            // 待签约or签约进度
            holder.actionText = (TextView) convertView.findViewById(R.id.tv_right);
            //item的点击，去签约
            holder.clickLayout = (RelativeLayout) convertView.findViewById(R.id.rl);
            //申请退款
            holder.refundText = (TextView) convertView.findViewById(R.id.tv_refund);
        } else {
            // A recycled row still shows the previous order, so every view set below has to be
            // reset on each bind.
            holder = (MyOrderViewHolder) convertView.getTag();
        }
        //设置数据
        if (row != null) {
            // Loads the product background into the icon view; the last two arguments are passed
            // to ImageLoader2 as given.
            ImageLoader2.loadImage(context, row.getBackground(),holder.iconImage,10,0);
            //产品名称
            holder.titleText.setText(row.getP_name());
            holder.labelText.setText(row.getP_name());
            // created_time is in seconds, and multiplying by 1000L does the arithmetic in long
            // milliseconds, so 1,600,000,000 s becomes 1,600,000,000,000 ms without int overflow.
            // Zero or below blanks the text so a recycled row drops its old date.
            if (row.getCreated_time()>0){
                //时间
                holder.createdTimeText.setText(CommonUtils.formatTime(row.getCreated_time()*1000L,"yyyy-MM-dd"));
            } else{
                holder.createdTimeText.setText("");
            }
            //期限
            if (row.getService_end()>0){
                holder.periodText.setText(CommonUtils.formatTime(row.getService_end()*1000L,"yyyy-MM-dd"));
            } else{
                holder.periodText.setText("");
            }
            //签约状态
            holder.stateText.setText(row.getStatus_text());
            // A null or empty status text, or any text without "待签约", falls to the "签约进度" label;
            // the trailing spaces are part of both labels.
            if(!TextUtils.isEmpty(row.getStatus_text()) && row.getStatus_text().contains("待签约")){
                holder.actionText.setText("待签约  ");
            }else {
                holder.actionText.setText("签约进度  ");
            }


            // Colour by status: "5" uses colorD1141B, "6" uses color2BA6FF, "9" uses colorD9D9D9,
            // and anything else uses color2BA6FF. For "7" the verify status decides, so status "7"
            // with verify "3" gives color5FA116.
            if(row.getStatus().equals("5")){
                holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.colorD1141B));
            }else if (row.getStatus().equals("6")) {
                holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.color2BA6FF));
            } else if(row.getStatus().equals("7")) {
                if (row.getVerify_status().equals("1")){
                    holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.color2BA6FF));
                } else if(row.getVerify_status().equals("2") || row.getVerify_status().equals("3") || row.getVerify_status().equals("4") || row.getVerify_status().equals("5")){
                    holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.color5FA116));
                } else {
                    holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.color2BA6FF));//默认
                }
            } else if(row.getStatus().equals("9")) {
                holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.colorD9D9D9));
            } else{
                holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.color2BA6FF));//默认
            }

            //退款进度，（0=未申请，1=申请中，2=已驳回，3=已退款）
            holder.actionText.setVisibility(View.VISIBLE);
            // "-1" hides the refund link, and "0" through "3" show it with their own label. Only
            // "1" (refunding) and "3" (refunded) also hide the signing action.
            if(row.getRefund_state().equals("-1")){
                holder.refundText.setVisibility(View.GONE);
            }else if(row.getRefund_state().equals("0")){
                holder.refundText.setText("申请退款");
                holder.refundText.setVisibility(View.VISIBLE);
            }else if(row.getRefund_state().equals("1")){
                holder.refundText.setText("退款中");
                holder.refundText.setVisibility(View.VISIBLE);
                holder.actionText.setVisibility(View.GONE);
            }else if(row.getRefund_state().equals("2")){
                holder.refundText.setText("退款驳回");
                holder.refundText.setVisibility(View.VISIBLE);
            }else if(row.getRefund_state().equals("3")){
                holder.refundText.setText("退款成功");
                holder.refundText.setVisibility(View.VISIBLE);
                holder.actionText.setVisibility(View.GONE);
            }
            //item的点击，去签约
            holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any status other than "6" opens the signing screen with the order number and
                    // from=1. Status "6" only shows the review-in-progress dialog.
                    if(!row.getStatus().equals("6")){
                        Intent intent=new Intent(context,SignContractActivity5.class);
                        intent.putExtra("orderNumber",row.getOrderNumber());
                        intent.putExtra("from", 1);
                        context.startActivity(intent);
                    } else {
                       showAuditDialog();
                    }
                }
            });
            //去退款
            holder.refundText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //申请退款
                    context.startActivity(new Intent(context,H5Activity.class).putExtra("ad_url",row.getRefund_url()).putExtra("title","申请退款"));
                }
            });
        }
        return convertView;
    }

    /**
     * Builds and shows a one-button dialog saying the order is under review. The button only
     * dismisses it.
     */
    public void showAuditDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("您的订单正在审核中");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Posts the toast to the UI thread through the Activity, so the context must be an Activity or
     * the cast throws ClassCastException.
     */
    private void showToast(final String toast) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Caches a row's child views after the first inflation; it is filled in getView, not in its
     * constructor.
     */
    static class MyOrderViewHolder {
        private View itemView;
        private TextView createdTimeText;
        private ImageView iconImage;
        private TextView titleText;
        private TextView priceText;
        private TextView periodText;
        private TextView thirdText;
        private TextView stateText;
        private TextView labelText;
        private TextView actionText;
        private TextView refundText;
        private RelativeLayout clickLayout;

        public MyOrderViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
