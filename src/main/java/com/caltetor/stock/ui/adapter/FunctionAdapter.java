/*
 * Fills each function row with an icon and a label read from the FunctionBean at that position.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.FunctionBean;

import java.util.List;

public class FunctionAdapter extends BaseListAdapter{

    public FunctionAdapter(Context context, List data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void convert(View convertView, ViewHolder holder, int position, ViewGroup parent) {
        ImageView iv = (ImageView) holder.findView(R.id.iv_function_adapter);
        TextView funtionTv = (TextView) holder.findView(R.id.tv_function_name_function_adapter);

        FunctionBean functionBean = (FunctionBean) data.get(position);
        if (functionBean != null) {
            // getImgRes is used as a drawable resource id and set directly, without Glide; a null
            // bean leaves a recycled row's old icon and label.
            iv.setImageResource(functionBean.getImgRes());
            funtionTv.setText(functionBean.getFuntion());
        }
    }
}
