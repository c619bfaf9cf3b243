/*
 * Shows a grid of courses related to the one playing in ClassPlayActivity, and tells the player
 * when one is picked. initData registers this fragment as the activity's ClassInfoListener, so the
 * host must be ClassPlayActivity, and it also registers a receiver for ACTION_CHANGE_CLASS_URL.
 * When onClassInfoReady delivers course info, its relation entries are copied into relatedItems,
 * the list the adapter shares. A tap reports the view to the server and broadcasts
 * ACTION_CHANGE_CLASS_URL with the item's data. Any such broadcast that is received clears the
 * playing flag on every item.
 */
package com.caltetor.stock.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseFragment;
import com.caltetor.stock.bean.ClassInfoBean;
import com.caltetor.stock.bean.SelectedClassBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.activity.ClassPlayActivity;
import com.caltetor.stock.ui.adapter.SelectedClassAdapter;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.stock.util.AppUtils;

/**
 * 为你推荐
 */
public class RelatedClassFragment extends BaseFragment implements AdapterView.OnItemClickListener, ClassPlayActivity.ClassInfoListener {

    /**
     * Filled only through onClassInfoReady from ClassPlayActivity. loadData loads nothing itself.
     */
    private GridView gridView;
    private SelectedClassAdapter adapter;// 相关课程
    /**
     * Shared with SelectedClassAdapter, so it is only cleared and refilled in place.
     */
    private List<SelectedClassBean.DataBean.ChildrenBean> relatedItems = new ArrayList<>();
    private ClassReceiver receiver;

    @Override
    protected void initVariables() {
        layoutId = R.layout.fragment_relative_class;
    }

    @Override
    protected void initViews() {
        gridView = (GridView) rootView.findViewById(R.id.gv_relative_class);
        adapter = new SelectedClassAdapter(activity, relatedItems, R.layout.adapter_class);
        gridView.setAdapter(adapter);
    }

    /**
     * The cast throws ClassCastException if the host activity is not a ClassPlayActivity.
     */
    @Override
    protected void initData() {
        ((ClassPlayActivity) activity).setClassInfoListener(this);

        receiver = new ClassReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_CHANGE_CLASS_URL);
        AppUtils.registerLocalReceiver(activity, receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initData.
        activity.unregisterReceiver(receiver);
    }

    @Override
    protected void loadData() {

    }

    /**
     * “为你推荐” 处播放监听
     *
     * @param id 课程id
     */
    private void reportPlay(int id) {
        // Without a user, phone and token stay empty strings, and the view is still reported with
        // the course id.
        String phone = "";
        String token = "";
        if (App.USER != null) {
            phone = App.USER.getPhone();
            token = App.USER.getApp_token();
        }
        ApiRequests.addCourseView(activity, phone, token, id, new StringCallback() {
            // The response is not read, so the report's outcome does not change the screen.
            @Override
            public void onSuccess(Response<String> response) {

            }
        });
    }

    @Override
    protected void setListeners() {
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onClassInfoReady(ClassInfoBean.DataBean dataBean) {
        // A null dataBean leaves the grid as it was; a null relation list empties it.
        if (dataBean != null) {
            List<ClassInfoBean.DataBean.RelationBean> relation = dataBean.getRelation();
            relatedItems.clear();
            if (relation != null) {
                relatedItems.addAll(convertRelations(relation));
            }
            adapter.notifyDataSetChanged();
            log("relation = " + relation);
            log("datas = " + relatedItems);
        }
    }

    /**
     * 将推荐课程转换为适配器使用的课程集合
     */
    public List<SelectedClassBean.DataBean.ChildrenBean> convertRelations(List<ClassInfoBean.DataBean.RelationBean> relations) {
        // Copies title, id, pid, cover, tname, hours and period from each relation into a new
        // ChildrenBean, keeping order; a null input gives null, and onClassInfoReady checks for
        // null before calling.
        if (relations != null) {
            List<SelectedClassBean.DataBean.ChildrenBean> childrenBeanList = new ArrayList<>();
            for (int i = 0; i < relations.size(); i++) {
                SelectedClassBean.DataBean.ChildrenBean c = new SelectedClassBean.DataBean.ChildrenBean();
                ClassInfoBean.DataBean.RelationBean r = relations.get(i);
                c.setTitle(r.getTitle());
                c.setId(r.getId());
                c.setPid(r.getPid());
                c.setCover(r.getCover());
                c.setTname(r.getTname());
                c.setHours(r.getHours());
                c.setPeriod(r.getPeriod());
                childrenBeanList.add(c);
            }
            return childrenBeanList;
        } else {
            return null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // 为你推荐处监听
        reportPlay(relatedItems.get(position).getId());

        // The broadcast carries the item's URL, its grid position, this fragment's tag, and its id
        // twice, as contents_id and contents_course_id.
        Intent intent = new Intent();
        intent.setAction(Constants.ACTION_CHANGE_CLASS_URL);
        intent.putExtra("contents_url", relatedItems.get(position).getUrl());
        intent.putExtra("contents_position", position);
        intent.putExtra("contents_tag", this.tag);
        intent.putExtra("contents_id", relatedItems.get(position).getId());
        intent.putExtra("contents_course_id", relatedItems.get(position).getId());

        activity.sendBroadcast(intent);
    }

    @Override
    public <T> Fragment createFragment(Map<String, T> map) {
        return null;
    }

    private class ClassReceiver extends BroadcastReceiver {
        /**
         * Holds the action of the latest intent and is overwritten on each receive.
         */
        private String action;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();

            if (action.equals(Constants.ACTION_CHANGE_CLASS_URL)) {
                // Resets every item's playing flag so no item stays marked as playing after a
                // course change.
                for (int i = 0; i < relatedItems.size(); i++) {
                    relatedItems.get(i).setPlaying(false);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
