/*
 * Fills each system message row with the reply, the original comment, and the reply time formatted
 * to the minute.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.SystemMsgBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class SystemMsgAdapter extends BaseListAdapter {
    public SystemMsgAdapter(Context context, List data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void convert(View convertView, ViewHolder holder, int position, ViewGroup parent) {
        TextView answer = (TextView) holder.findView(R.id.tv_answer);
        TextView question = (TextView) holder.findView(R.id.tv_question);
        TextView time = (TextView) holder.findView(R.id.tv_time);
        // The base list is raw-typed, so the cast relies on every element being
        // SystemMsgBean.DataBean; null entries are skipped.
        SystemMsgBean.DataBean item = (SystemMsgBean.DataBean) data.get(position);
        if(item != null){
            answer.setText(item.getReply());
            question.setText(item.getComment());
            // reply_time is in seconds; multiplying by 1000L gives milliseconds, and the product
            // stays long.
            time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(item.getReply_time()*1000L));
        }
    }
}
