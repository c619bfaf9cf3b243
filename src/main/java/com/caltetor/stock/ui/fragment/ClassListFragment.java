/*
 * Shows the user's courses of one type in a list, with a hint when the list is empty. newInstance
 * stores the type in the arguments and initVariables reads it back. loadData fetches the courses
 * for that type and refills the shared classes list in place, so the adapter built in initViews
 * sees the change. Tapping a course opens ClassPlayActivity with that course's id, sliding in from
 * the right.
 */
package com.caltetor.stock.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.base.BaseFragment;
import com.caltetor.stock.bean.ClassProBean;
import com.caltetor.stock.ui.activity.ClassPlayActivity;
import com.caltetor.stock.ui.adapter.MyClassesAdapter;
import com.caltetor.stock.ui.adapter.listener.PositionCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的课程列表：type 1 学习中，type 2 已完成
 */
public class ClassListFragment extends BaseFragment implements PositionCallback {

    private static final String emptyHint = "暂无课程，请稍后查看...";
    private RecyclerView recyclerView;
    private TextView emptyText;
    private MyClassesAdapter adapter;
    private List<ClassProBean> classes = new ArrayList<>();
    private int type;

    /**
     * Use this factory so the type is kept in the arguments bundle, which initVariables reads.
     */
    public static ClassListFragment newInstance(int type) {
        ClassListFragment fragment = new ClassListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initVariables() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A bundle without the key gives type 1; with no bundle at all, type keeps its default
            // of 0.
            type = arguments.getInt("type", 1);
        }
        layoutId = R.layout.fragment_class_list;
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_class_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        adapter = new MyClassesAdapter(activity, classes, this);
        recyclerView.setAdapter(adapter);

        emptyText = (TextView) rootView.findViewById(R.id.tv_no_data);
        emptyText.setVisibility(View.GONE);
        emptyText.setText(emptyHint);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {
        loadClasses();
    }

    private void loadClasses() {
        ApiRequests.getScheduleByType(activity, type, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                log("getScheduleByType s = " + s);
                // On an expired login the method returns before the empty hint is updated, so the
                // hint keeps its previous visibility.
                if (handleLoginExpired(s, activity)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A non-200 code leaves the current list as it is; a null data list still
                    // clears it.
                    if (jsonObject.optInt("code") == 200) {
                        List<ClassProBean> list = new Gson().fromJson(jsonObject.optString("data"),
                                new TypeToken<List<ClassProBean>>() {
                                }.getType());
                        classes.clear();
                        if (list != null) {
                            classes.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after parsing whatever the code was, so a first load that fails with a
                // non-200 code shows the hint.
                emptyText.setVisibility(classes.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A network failure only shows a toast; the list and the hint stay unchanged.
                Toast.makeText(activity, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onSelected(int position) {
        Intent intent = new Intent(activity, ClassPlayActivity.class);
        // position indexes classes directly, so it must come from the adapter built on this same
        // list.
        intent.putExtra("course_id", classes.get(position).id);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public <T> Fragment createFragment(Map<String, T> map) {
        return null;
    }
}
