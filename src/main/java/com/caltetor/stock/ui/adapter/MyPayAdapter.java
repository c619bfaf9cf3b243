/*
 * Fills each payment-record row of a BaseQuickAdapter list. convert writes the order number,
 * payment time, channel, total amount and invoiceable amount, binds the checkbox to the item's
 * checked flag and registers it for child-click callbacks. It then shows the invoiced-amount and
 * refund-amount lines only when their parsed values are above zero.
 */
package com.caltetor.stock.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caltetor.stock.R;
import com.caltetor.stock.bean.MyPayBean;

import java.util.List;

public class MyPayAdapter extends BaseQuickAdapter<MyPayBean.DataBean, BaseViewHolder> {
    public MyPayAdapter(int layoutResId, @Nullable List<MyPayBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyPayBean.DataBean item) {
        // A null item leaves the row exactly as it was last bound.
        if (item==null)
            return;
        helper.setText(R.id.tv_order_number,"订单号：" + item.getOrderno())
              .setText(R.id.tv_order_time,""+item.getPay_time())
              .setText(R.id.tv_order_channel,"付款渠道："+item.getPay())
              .setText(R.id.tv_order_money,"订单金额："+item.getTotal_money()+"元")
              .setText(R.id.tv_order_can,"可开票金额："+item.getUnused_money()+"元")
                .setChecked(R.id.cb_check,item.isChecked()).addOnClickListener(R.id.cb_check);

        TextView textView = (TextView) helper.getView(R.id.tv_order_already);
        String usedMoney = item.getUsed_money();
        // The string is parsed only for the comparison; the label shows the original text. "0.00"
        // hides the line and "12.5" shows "已开票金额：12.5元". A non-numeric string throws
        // NumberFormatException.
        if (Float.parseFloat(usedMoney)<=0.0f){
            textView.setVisibility(View.GONE);
        }else{
           textView.setVisibility(View.VISIBLE);
           textView.setText("已开票金额："+usedMoney+"元");
        }

        TextView tv_order_drawback = (TextView) helper.getView(R.id.tv_order_drawback);
        String refund_money = item.getRefund_money();
        // Same rule for the refund amount: zero or negative hides the line, and a positive value
        // shows it with the original text.
        if (Float.parseFloat(refund_money)<=0){
            tv_order_drawback.setVisibility(View.GONE);
        }else{
            tv_order_drawback.setVisibility(View.VISIBLE);
            tv_order_drawback.setText("退款金额："+refund_money+"元");
        }

    }
}
