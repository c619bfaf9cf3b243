/*
 * ListView adapter that shows two text fields from each SimpleTextBean2 item in a left and a right
 * text view. Null items are skipped, so their row keeps its previous texts.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.SimpleTextBean2;

import java.util.List;

/**
 * 简单文本的适配器2（有两个文本）
 */
public class SimpleText2Adapter extends BaseListAdapter {

    public SimpleText2Adapter(Context context, List data, int layout) {
        super(context, data, layout);
    }

    @Override
    protected void convert(View convertView, ViewHolder holder, int position, ViewGroup parent) {
        TextView leftText = (TextView) holder.findView(R.id.tv_simple_text_adapter_2);
        TextView rightText = (TextView) holder.findView(R.id.tv_2_simple_text_adapter_2);
        // The data list must hold SimpleTextBean2 objects, or this cast fails.
        SimpleTextBean2 simpleTextBean2 = (SimpleTextBean2) this.data.get(position);
        if (simpleTextBean2 != null) {
            leftText.setText(simpleTextBean2.getText1());
            rightText.setText(simpleTextBean2.getText2());
        }
    }
}
