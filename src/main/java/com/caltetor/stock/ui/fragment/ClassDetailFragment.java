/*
 * Shows the title, teacher, total duration, lesson count and introduction of a course once
 * ClassPlayActivity delivers its data through onClassDataLoaded.
 */
package com.caltetor.stock.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseFragment;
import com.caltetor.stock.bean.ClassInfoBean;
import com.caltetor.stock.ui.activity.ClassPlayActivity;

import java.util.Map;

/**
 * 详情
 */
public class ClassDetailFragment extends BaseFragment implements ClassPlayActivity.ClassDataListener {

    /**
     * These views are looked up in initViews and written only by onClassDataLoaded, which
     * therefore needs initViews to have run first.
     */
    private TextView className;
    private TextView classTeacher;
    private TextView classDuration;
    private TextView classTimes;
    private TextView classIntro;

    @Override
    protected void initVariables() {
        layoutId = R.layout.fragment_class_detail;
    }

    @Override
    protected void initViews() {
        className = (TextView) rootView.findViewById(R.id.tv_class_name);
        classTeacher = (TextView) rootView.findViewById(R.id.tv_class_teacher);
        classDuration = (TextView) rootView.findViewById(R.id.tv_class_duration);
        classTimes = (TextView) rootView.findViewById(R.id.tv_class_times);
        classIntro = (TextView) rootView.findViewById(R.id.tv_class_intro);
    }

    /**
     * The host is cast to ClassPlayActivity, so this fragment can only be attached to that
     * activity. The course data then arrives through onClassDataLoaded.
     */
    @Override
    protected void setListeners() {
        ((ClassPlayActivity) activity).setClassDataListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onClassDataLoaded(ClassInfoBean.DataBean classInfo) {
        // A null course leaves the fields as they were. The labels are added in code, so a period
        // of 12 displays as 课时：12课时.
        if (classInfo != null) {
            className.setText(classInfo.getTitle());
            classTeacher.setText("主讲人：" + classInfo.getTname());
            classDuration.setText("总时长：" + classInfo.getHours());
            classTimes.setText("课时：" + classInfo.getPeriod() + "课时");
            classIntro.setText(classInfo.getIntro());
        }
    }

    @Override
    public <T> Fragment createFragment(Map<String, T> map) {
        // Always returns null, so no instance comes from this factory.
        return null;
    }
}
