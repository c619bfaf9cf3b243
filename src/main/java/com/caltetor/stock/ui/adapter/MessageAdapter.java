package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.MessageBean;
import com.caltetor.stock.bean.UserBeanNew;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageAdapter extends BaseListAdapter {

    public MessageAdapter(Context context, List data, int layoutRes) {
        super(context, data, layoutRes);
    }

    @Override
    protected void convert(View convertView, ViewHolder viewHolder, int position, ViewGroup parent) {
        TextView tvTitle = (TextView) viewHolder.findView(R.id.tv_title_message_adapter);
        TextView tvTime = (TextView) viewHolder.findView(R.id.tv_time_message_adapter);
        ImageView imageView = (ImageView) viewHolder.findView(R.id.iv_message_adapter);
        TextView textView = (TextView) viewHolder.findView(R.id.tv_read_message_adapter);

        MessageBean.Data bean = (MessageBean.Data) data.get(position);
        if (bean != null) {
            tvTitle.setText(bean.getContent());

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            // add_time is in seconds. The long literal makes the product a long, so large second
            // values cannot overflow int before formatting.
            tvTime.setText(sdf.format(bean.getAdd_time() * 1000l));

            int id = bean.getId();

            Map map = App.spUtilsMyMessage.getAll();
            // With nothing stored, no message counts as read, so the row is marked unread and the
            // key scan is skipped.
            if (map == null || map.isEmpty()) {
                textView.setText("未读");
                textView.setTextColor(Color.parseColor("#D1141A"));
                return;
            }
            Set<String> keys = map.keySet();
            for (String key : keys) {
                // Only keys at least 11 characters long and starting with "1" are treated as read
                // markers. All other stored entries are ignored.
                if (key.length() < 11) continue;

                if (!key.startsWith("1")) continue;

                // key: 11-digit phone number, one separator character, then the message id
                String phone = key.substring(0, 11);
                // Index 11 is the separator, so the id starts at 12. For a 14-character key, the
                // phone is chars 0–10 and the id is chars 12–13.
                String newId = key.substring(12, key.length());


                String realPhone;
                if (!TextUtils.isEmpty(phone)) {
                    realPhone = phone;
                } else {
                    realPhone = "";
                }


                // Every key rewrites the label. Only a key for this id and the logged-in phone
                // returns early with "read", so otherwise the last key scanned leaves "unread".
                if (id == Integer.parseInt(newId)) {
                    if (App.USER != null && !TextUtils.isEmpty(App.USER.getPhone()) && App.USER.getPhone().equals(realPhone)) {
                        textView.setText("已读");
                        textView.setTextColor(Color.parseColor("#8C8C8C"));
                        return;
                    } else {
                        textView.setText("未读");
                        textView.setTextColor(Color.parseColor("#D1141A"));
                    }
                } else {
                    textView.setText("未读");
                    textView.setTextColor(Color.parseColor("#D1141A"));
                }
            }
        }

    }

}
