/*
 * Shows the live room class schedule in a list, fetched from the chat data endpoint. loadSchedules
 * empties the shared schedules list and requests data with the logged-in user's phone and token.
 * When nobody is logged in, it sends empty strings. It then appends the returned schedule entries
 * and tells the adapter to redraw.
 */
package com.caltetor.stock.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseFragment;
import com.caltetor.stock.bean.BroadcastEntity;
import com.caltetor.stock.ui.adapter.ScheduleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveClassFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private TextView titleView;
    private ListView listView;

    private ScheduleAdapter scheduleAdapter;
    private List<BroadcastEntity.Schedule> schedules = new ArrayList<>();

    @Override
    protected void initVariables() {
        layoutId = R.layout.fragment_live_class;
    }

    @Override
    protected void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_classes_flive_class);
        // The adapter shares the schedules list instance, so filling the list and notifying is
        // enough to refresh the rows.
        scheduleAdapter = new ScheduleAdapter(activity, schedules, R.layout.adapter_schedule);
        listView.setAdapter(scheduleAdapter);
    }

    @Override
    protected void setListeners() {
    }


    @Override
    protected void initData() {
        loadSchedules();
    }

    /**
     * 清空并重新获取直播课程表
     */
    public void loadSchedules() {
        schedules.clear();
        // These stay empty unless App.USER is set.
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
                BroadcastEntity broadcastEntity = new Gson().fromJson(s, BroadcastEntity.class);
                // A missing body or data object leaves the list cleared without notifying the
                // adapter. A null schedule still notifies, which shows an empty list.
                if (broadcastEntity != null &&  broadcastEntity.getData() !=null){
                    List<BroadcastEntity.Schedule> schedule = broadcastEntity.getData().getSchedule();
                    if (schedule != null) {
                        schedules.addAll(schedule);
                    }
                    scheduleAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public <T> Fragment createFragment(Map<String, T> params) {
        return null;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {

    }
}
