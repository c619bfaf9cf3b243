/*
 * Renders each row of the goods-order list: order number, time, title, a points price and a status
 * line whose value part is tinted red. The status code then decides an extra line: 3 shows the
 * rejection reason in red, 1 shows the tracking number in grey and copies it to the clipboard on
 * long press, and any other code hides the line. Every branch sets the line's long-press handler
 * and visibility, because rows are recycled.
 */
package com.caltetor.stock.ui.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.GoodsOrderBean;

import java.util.List;

/**
 * 商品订单适配器
 */

public class GoodsOrderAdapter extends BaseListAdapter{

    /**
     * Taken from the caller or, with the three-argument constructor, from the context. The status
     * 1 long-press handler uses it.
     */
    private ClipboardManager clipboardManager;

    /**
     * Fetches the clipboard service from the given context.
     */
    public GoodsOrderAdapter(Context context, List data, int layoutId) {
        super(context, data, layoutId);
        this.clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Uses the given ClipboardManager as is; a null one fails only when a status 1 row is
     * long-pressed.
     */
    public GoodsOrderAdapter(Context context, List data, int layoutId, ClipboardManager clipboardManager) {
        super(context, data, layoutId);
        this.clipboardManager = clipboardManager;
    }

    @Override
    protected void convert(View convertView, ViewHolder holder, int position, ViewGroup parent) {
        TextView orderNumberText = (TextView) holder.findView(R.id.tv_order_number);
        TextView orderTimetext = (TextView) holder.findView(R.id.tv_order_time);
        TextView orderTitleText = (TextView) holder.findView(R.id.tv_title);
        TextView orderBonusText = (TextView) holder.findView(R.id.tv_bonus);
        TextView orderStatusText = (TextView) holder.findView(R.id.tv_status);
        RelativeLayout reasonLayout = (RelativeLayout) holder.findView(R.id.rl_reason);
        TextView reasonText = (TextView) holder.findView(R.id.tv_reason);

        GoodsOrderBean.DataBean data = (GoodsOrderBean.DataBean) this.data.get(position);
        if (data != null) {
            orderNumberText.setText("订单号：" + data.getOrder_sn());
            orderTimetext.setText("" + data.getAdd_time());
            orderTitleText.setText(data.getProduct_title());
            int point = data.getPoint_price();
            SpannableString spannableString = new SpannableString("价格：" + point + "积分");
            // The colour span starts at 3 to skip the three-character label 价格：, so "价格：200积分"
            // tints "200积分".
            spannableString.setSpan(new ForegroundColorSpan(0xffc2130b), 3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            orderBonusText.setText(spannableString);
            SpannableString statusSpannable = new SpannableString("订单状态：" + data.getStatus_word());
            // Starts at 5 to skip the five-character label 订单状态：, tinting only the status word.
            statusSpannable.setSpan(new ForegroundColorSpan(0xffc2130b), 5, statusSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            orderStatusText.setText(statusSpannable);
            int status = data.getStatus();
            if (status == 3) {
                reasonLayout.setVisibility(View.VISIBLE);
                reasonText.setTextColor(0xffd1141a);
                reasonText.setText("" + data.getReject_reason());

                // Clears any copy handler left on this view by an earlier status 1 row.
                reasonLayout.setOnLongClickListener(null);
            } else if (status == 1) {
                reasonLayout.setVisibility(View.VISIBLE);
                reasonText.setTextColor(0xff6f6f6f);
                reasonText.setText("物流单号：" + data.getExpress_num());

                // Built once per bind and captured by the listener; "label" is the clip's
                // description, not text the user sees.
                final ClipData clipData = ClipData.newPlainText("label", "" + data.getExpress_num());

                reasonLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // copy this row's tracking number only when the user asks for it
                        clipboardManager.setPrimaryClip(clipData);
                        Toast.makeText(context, "物流单号已复制", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });
            } else {
                // Reset together with the text so nothing from an earlier status 1 or 3 row
                // carries over when this view is reused.
                reasonLayout.setOnLongClickListener(null);
                reasonLayout.setVisibility(View.GONE);
                reasonText.setText("");
            }
        }
    }
}
