/*
 * ListView adapter for a class schedule. For each row, convert reads a BroadcastEntity.Schedule
 * and hands the row's five views to setScheduleStatus. That method sets the time range, title,
 * teacher and status label, and chooses colours, icon and status background from the schedule's
 * active value.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.BroadcastEntity;

import java.util.List;

/**
 * 课程表 ListView 的 Adapter
 */
public class ScheduleAdapter extends BaseListAdapter {

    public ScheduleAdapter(Context context, List data, int layout) {
        super(context, data, layout);
    }

    @Override
    protected void convert(View convertView, ViewHolder holder, int position, ViewGroup parent) {
        TextView name = (TextView) holder.findView(R.id.tv_class_name_ad);
        ImageView imageView = (ImageView) holder.findView(R.id.iv_avatar);
        TextView teacher = (TextView) holder.findView(R.id.tv_class_teacher_ad);
        TextView time = (TextView) holder.findView(R.id.tv_time_status);
        TextView status = (TextView) holder.findView(R.id.tv_class_status);

        // The data list must hold BroadcastEntity.Schedule objects. A null item leaves the
        // recycled row unchanged.
        BroadcastEntity.Schedule schedule = (BroadcastEntity.Schedule) this.data.get(position);
        if (schedule != null) {
            setScheduleStatus(time, name, imageView, teacher, status, schedule);
        }
    }

    //设置课程表的三种状态
    private void setScheduleStatus(TextView time, TextView name, ImageView imageView, TextView teacher, TextView status, BroadcastEntity.Schedule realTimeSchedule) {
        // The active value picks one of three styles: -1 for ended, 0 for live and 1 for upcoming.
        // Any other value leaves all five views as they were.
        switch (realTimeSchedule.getActive()) {
            // An ended class is drawn entirely in the same light grey, with the grey teacher icon
            // and the ended status background.
            case -1:    //已结束
                String startTime = realTimeSchedule.getStart_time();
                String endTime = realTimeSchedule.getEnd_time();
                // Start and end are joined with a dash. For example, "A" and "B" give "A-B".
                time.setText(startTime + "-" + endTime);
                time.setTextColor(0xFFC7C7C7);
                name.setText(realTimeSchedule.getTitle());
                name.setTextColor(0xFFC7C7C7);
                imageView.setImageResource(R.mipmap.img_teacher_icon_gray);
                teacher.setText("嘉宾：" + realTimeSchedule.getTeacher());
                teacher.setTextColor(0xFFC7C7C7);
                status.setBackgroundResource(R.drawable.shape_class_status_end);
                status.setText("已结束");
                status.setTextColor(0xFFC7C7C7);
                break;
            // A live class uses one highlight colour on every text, the full-colour teacher icon
            // and the live status background.
            case 0:     //直播中
                time.setText(realTimeSchedule.getStart_time() + "-" + realTimeSchedule.getEnd_time());
                time.setTextColor(0xFFF22E3A);
                name.setText(realTimeSchedule.getTitle());
                name.setTextColor(0xFFF22E3A);
                imageView.setImageResource(R.mipmap.img_teacher_icon);
                teacher.setText("嘉宾：" + realTimeSchedule.getTeacher());
                teacher.setTextColor(0xFFF22E3A);
                status.setBackgroundResource(R.drawable.shape_class_status_doing);
                status.setText("直播中");
                status.setTextColor(0xFFF22E3A);
                break;
            // An upcoming class has a black time and title but a grey teacher line. The status
            // text has its own colour, and the teacher icon is the grey one also used for ended
            // classes.
            case 1:     //未开始
                time.setText(realTimeSchedule.getStart_time() + "-" + realTimeSchedule.getEnd_time());
                time.setTextColor(0xFF000000);
                name.setText(realTimeSchedule.getTitle());
                name.setTextColor(0xFF000000);
                imageView.setImageResource(R.mipmap.img_teacher_icon_gray);
                teacher.setText("嘉宾：" + realTimeSchedule.getTeacher());
                teacher.setTextColor(0xFFC7C7C7);
                status.setBackgroundResource(R.drawable.shape_class_status_coming);
                status.setText("未开始");
                status.setTextColor(0xFF63B4FF);
                break;
        }
    }

}
