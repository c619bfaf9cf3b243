/*
 * Renders home items in a BaseQuickAdapter list, showing each title with any bracketed lead-in
 * removed and the add time as month/day.
 */
package com.caltetor.stock.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caltetor.stock.R;
import com.caltetor.stock.bean.HomeDataBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HomeTitleAdapter extends BaseQuickAdapter<HomeDataBean, BaseViewHolder> {

    public HomeTitleAdapter(int layoutResId, @Nullable List<HomeDataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeDataBean item) {
        if (item == null) {
            return;
        }

        String title = "";
        if (!TextUtils.isEmpty(item.getTitle())) {
            // 去掉标题开头以 ] 或 】 结尾的前缀
            int index;
            // A ']' at index 0 counts as absent, so the full-width '】' is searched instead. If
            // neither occurs, index is -1 and substring(0) keeps the whole title.
            if (item.getTitle().indexOf(']') > 0) {
                index = item.getTitle().indexOf(']');
            } else {
                index = item.getTitle().indexOf('】');
            }
            title = item.getTitle().substring(index + 1) + "";
        }
        helper.setText(R.id.tv_title, title);
        try {
            // add_time is read as epoch seconds and scaled to milliseconds. A non-numeric value
            // throws, and the catch shows its first five characters instead.
            String time = new SimpleDateFormat("MM/dd").format(new Date(Long.parseLong(item.getAdd_time()) * 1000));
            helper.setText(R.id.tv_time, time);
        } catch (Exception e) {
            String time = item.getAdd_time();
            helper.setText(R.id.tv_time, time.substring(0, 5));
        }
    }



}
