/*
 * ListView adapter that shows one line of reason text per row in the platform's text1 view. The
 * first row is drawn in grey and all other rows in black, at 16sp. Text that does not fit on one
 * line is cut with an ellipsis at the end.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.ReasonBean;

import java.util.List;

/**
 * 原因的 ListView 适配器
 */
public class ReasonAdapter extends BaseListAdapter {

    public ReasonAdapter(Context context, List data, int layout) {
        super(context, data, layout);
    }

    @Override
    protected void convert(View convertView, ViewHolder holder, int position, ViewGroup parent) {
        TextView textView = (TextView) holder.findView(android.R.id.text1);
        // One line with an end ellipsis keeps every row the same height, whatever the length of
        // the text.
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        ReasonBean.DataBean data = (ReasonBean.DataBean) this.data.get(position);
        if (data != null) {
            //修改文字颜色
            if (position==0){
                textView.setTextColor(Color.parseColor("#989898"));
            }else {
                textView.setTextColor(Color.BLACK);
            }
            //修改文字大小
            textView.setText(data.getContent());
            // 16sp scales with the user's font-size setting. When the item is null, the size and
            // colour are left as they were.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

    }


}
