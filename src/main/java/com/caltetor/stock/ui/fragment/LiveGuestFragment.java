/*
 * Lists the live room's teachers, fetched from the same chat data endpoint as the schedule. The
 * response may carry the teachers under either teachers or teachers_list. loadTeachers prefers the
 * first, converts the second field by field into the same type, and then overwrites the teachers'
 * titles from the schedule. The adapter shares the teachers list, so the callback only has to fill
 * it and notify.
 */
package com.caltetor.stock.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseFragment;
import com.caltetor.stock.bean.BroadcastEntity;
import com.caltetor.stock.ui.adapter.TeacherAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用来显示直播间老师列表
 */

public class LiveGuestFragment extends BaseFragment {
    private ListView listView;

    private TeacherAdapter teacherAdapter;
    private List<BroadcastEntity.Teachers> teachers = new ArrayList<>();

    @Override
    protected void initVariables() {
        layoutId = R.layout.fragment_live_guest;
    }

    @Override
    protected void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_teacher);
        teacherAdapter = new TeacherAdapter(activity, teachers, R.layout.adapter_teacher);
        listView.setAdapter(teacherAdapter);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initData() {
        loadTeachers();
    }

    /**
     * 获取老师列表
     */
    public void loadTeachers() {
        teachers.clear();
        // Empty strings are sent when no user is logged in.
        String phone = "";
        String appToken = "";
        if (App.USER != null) {
            phone = App.USER.getPhone();
            appToken = App.USER.getApp_token();
        }
        ApiRequests.getChatData(activity, phone, appToken, new com.lzy.okgo.callback.StringCallback() {

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {

                String s = response.body();
                log("getBroadcastInfo s = " + s);
                // Clearing again when the response arrives means each response replaces the list,
                // even if loadTeachers ran twice before either answer came back.
                teachers.clear();

                BroadcastEntity broadcastEntity = new Gson().fromJson(s, BroadcastEntity.class);
                // Only code 200 changes the list. With any other code the list stays cleared, but
                // the adapter is not notified.
                if (broadcastEntity != null && broadcastEntity.getCode() == 200){
                    List<BroadcastEntity.Schedule> schedule = broadcastEntity.getData().getSchedule();
                    List<BroadcastEntity.TeachersList> teachersList = broadcastEntity.getData().getTeachers_list();
                    List<BroadcastEntity.Teachers> teachersList2 = broadcastEntity.getData().getTeachers();
                    //有些时候，获取到的老师信息在数据data中的teachers中；有些时候在data中的teachers_list中，所以要判断一下
                    if (teachersList2 !=null && teachersList2.size() != 0){
                        // teachers is used when it has entries. teachers_list is used only when
                        // teachers is null or empty, and if both are empty the list stays empty.
                        teachers.addAll(teachersList2);
                    }else if (teachersList != null && teachersList.size() != 0){
                        // Each teachers_list entry is copied into a new Teachers object through
                        // nine setters, so any other field of the entry is not carried over.
                        List<BroadcastEntity.Teachers> copies  = new ArrayList<>();
                        for (int i = 0; i < teachersList.size(); i++) {
                          BroadcastEntity.Teachers copy = new BroadcastEntity.Teachers();
                          BroadcastEntity.TeachersList entry = teachersList.get(i);
                          copy.setTitle(entry.getTitle());
                          copy.setCover(entry.getCover());
                            copy.setCredential(entry.getCredential());
                            copy.setId(entry.getId());
                            copy.setIntro(entry.getIntro());
                            copy.setPoster(entry.getPoster());
                            copy.setName(entry.getName());
                            copy.setStyle(entry.getStyle());
                            copy.setTag(entry.getTag());
                            copies.add(copy);
                        }
                        teachers.addAll(copies);
                    }

                    //schedule中active为0的项，将其title赋值给老师的title
                    for (int i = 0; schedule != null && i < schedule.size(); i++) {
                        // Every schedule entry with active 0 sets the title of all teachers, so
                        // with several such entries the last one wins. For example, entries B and
                        // C both with active 0, in that order, leave every teacher titled C.
                        // Entries with any other active value are ignored, and a null schedule
                        // skips the loop.
                        if (schedule.get(i).getActive() == 0){
                            for (int j = 0; j < teachers.size(); j++) {
                                teachers.get(j).setTitle(schedule.get(i).getTitle());
                            }
                        }
                    }
                    teacherAdapter.notifyDataSetChanged();
                }
            }

        });
    }

    @Override
    public <T> Fragment createFragment(Map<String, T> params) {
        return null;
    }

    @Override
    public void onClick(View v) {

    }
}
