/*
 * ListView adapter that shows each SimpleTextBean item's text in one text view, in the colour the
 * item carries. Null items leave the row as it was.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.SimpleTextBean;

import java.util.List;

/**
 * 简单文本的适配器
 */
public class SimpleTextAdapter extends BaseListAdapter {

    public SimpleTextAdapter(Context context, List data, int layout) {
        super(context, data, layout);
    }

    @Override
    protected void convert(View convertView, ViewHolder holder, int position, ViewGroup parent) {
        TextView textView = (TextView) holder.findView(R.id.tv_simple_text_adapter);
        SimpleTextBean simpleTextBean = (SimpleTextBean) this.data.get(position);
        if (simpleTextBean != null) {
            textView.setText(simpleTextBean.getText());
            // The item supplies the colour as an int colour value, not a resource id.
            textView.setTextColor(simpleTextBean.getTextColor());
        }
    }
}
