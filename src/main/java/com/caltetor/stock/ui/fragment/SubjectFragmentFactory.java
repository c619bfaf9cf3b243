/*
 * Shows one of six content streams in a pull-to-refresh list, chosen by the "cid" argument, which
 * defaults to "1". initData maps that value to one of three loaders: the info stream, a news
 * column with a fixed server id, or the time-paged word broadcast. Each loader turns the server
 * items into HomeBean3 rows, tagged normal or video by their type field, and appends them to the
 * list the adapter holds. It then advances the cursor. Load more simply runs initData again with
 * the current cursor. Refresh first empties the list and resets lastId to 0.
 */
package com.caltetor.stock.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseFragment;
import com.caltetor.stock.bean.HomeBean3;
import com.caltetor.stock.bean.HomeDataBean;
import com.caltetor.stock.bean.InfoStreamBean;
import com.caltetor.stock.bean.WordBroadcastBean;
import com.caltetor.stock.ui.adapter.InfoStreamAdapter;
import com.stock.util.DensityUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 栏目信息Fragment
 */
public class SubjectFragmentFactory extends BaseFragment implements OnRefreshLoadmoreListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private String categoryId;
    /**
     * The adapter holds this same list instance, so every append is followed by a notify call;
     * only onRefresh removes rows.
     */
    private List<HomeBean3> dataList = new ArrayList<>();
    /**
     * Cursor for the info stream and column loaders: the id of the last item received. The word
     * broadcast loader also updates it but pages by create time instead.
     */
    private int lastId = 0;
    private InfoStreamAdapter infoStreamAdapter;

    @Override
    public <T> Fragment createFragment(Map<String, T> map) {
        return null;
    }

    public static Fragment newInstance(String cid) {
        SubjectFragmentFactory fragment = new SubjectFragmentFactory();
        Bundle args = new Bundle();
        args.putString("cid", cid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initVariables() {
        layoutId = R.layout.fragment_information_detail_2;
    }

    @Override
    protected void initViews() {
        // A missing "cid" key gives "1", the info stream.
        categoryId = getArguments().getString("cid", "1");

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.srl);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setHeaderHeightPx(DensityUtil.dp2px(getActivity(), 30f));
        refreshLayout.setFooterHeightPx(DensityUtil.dp2px(getActivity(), 30f));

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        infoStreamAdapter = new InfoStreamAdapter(activity, recyclerView, dataList, null);
        recyclerView.setAdapter(infoStreamAdapter);

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {
        // Example: "3" loads server column "13". A value outside "1" to "6" loads nothing, and a
        // refresh or load more then leaves the indicator running. Initial load, load more and
        // refresh all dispatch through this switch.
        switch (categoryId) {
            case "1":
                loadInfoStream();
                break;
            case "2":
                loadCategoryInfo("7", lastId);
                break;
            case "3":
                loadCategoryInfo("13", lastId);
                break;
            case "4":
                loadCategoryInfo("14", lastId);
                break;
            case "5":
                loadCategoryInfo("15", lastId);
                break;
            case "6":
                loadWordBroadcast();
                break;
        }
    }

    public void loadInfoStream() {
        int userId = 0;
        if (App.USER != null) {
            userId = App.USER.getId();
        }

        ApiRequests.getNewsVideos(activity, userId, lastId, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                // 停止刷新
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                // Both indicators were stopped above before any check, so a 400 body or an empty
                // page still ends the spinner.
                String s = response.body();
                log("getInfoStream s = " + s);
                // Only a 400 code is caught here, by substring and before parsing; other codes are
                // parsed and then ignored by the check for 200.
                if (s.contains("\"code\":400")) { // 如果请求错误
                    return;
                }
                Gson gson = new GsonBuilder().serializeNulls().create();
                InfoStreamBean bean = gson.fromJson(s, InfoStreamBean.class);
                if (bean.getCode() == 200) {
                    List<HomeDataBean> data = bean.getData();
                    // An empty page shows the toast and leaves lastId unchanged, so the next load
                    // more repeats the same cursor.
                    if (data.size() == 0) {
                        Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    for (int i = 0; i < data.size(); i++) {
                        HomeDataBean infoStream = data.get(i);
                        HomeBean3 homeBean3 = new HomeBean3();
                        int type = infoStream.getType();
                        // Type 0 stores the item as info and type 1 as a video bean; any other
                        // type is appended with no item type or payload set.
                        if (type == 0) {
                            homeBean3.setItemType(InfoStreamAdapter.TYPE_NORMAL_INFO);
                            homeBean3.setInfo(infoStream);
                        } else if (type == 1) {
                            homeBean3.setItemType(InfoStreamAdapter.TYPE_VIDEO_LIST);
                            homeBean3.setVideoBean(infoStream);
                        }
                        dataList.add(homeBean3);
                    }
                    infoStreamAdapter.notifyDataSetChanged();
                    // 设置请求成功时lastId
                    if (data.size() > 0) {
                        lastId = data.get(data.size() - 1).getId();
                    }
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                // 停止刷新
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    /**
     * The parameter cid is the server column id chosen in initData, not categoryId; the callback
     * writes the cursor field through SubjectFragmentFactory.this because the parameter lastId
     * shadows it.
     */
    private void loadCategoryInfo(final String cid, final int lastId) {
        String phone = "";
        String app_token = "";
        int id = 0;
        if (App.USER != null) {
            id = App.USER.getId();
            phone = App.USER.getPhone();
            app_token = App.USER.getApp_token();
        }
        ApiRequests.getNewsDetail(activity, id, phone, app_token, cid, lastId, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                // 停止刷新
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                String s = response.body();
                log("getInformation cid == " + cid + ",s = " + s);
                // The substring needs an opening brace right before the code key, so it matches
                // only where code starts a JSON object.
                if (s.contains("{\"code\":400")) { // 如果请求错误
                    return;
                }
                synchronized (cid) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    InfoStreamBean infoStreamBean = gson.fromJson(s, InfoStreamBean.class);
                    List<HomeDataBean> list = infoStreamBean.getData();
                    if (list.size() == 0) {
                        Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        HomeDataBean bean = list.get(i);
                        HomeBean3 homeBean3 = new HomeBean3();
                        int type = bean.getType();
                        // Unlike loadInfoStream, both item types are stored through setInfo, which
                        // is where the word broadcast loader also reads create times.
                        if (type == 0) {
                            homeBean3.setItemType(InfoStreamAdapter.TYPE_NORMAL_INFO);
                        } else if (type == 1) {
                            homeBean3.setItemType(InfoStreamAdapter.TYPE_VIDEO_LIST);
                        }
                        homeBean3.setInfo(bean);
                        dataList.add(homeBean3);
                    }
                    infoStreamAdapter.notifyDataSetChanged();
                    // 设置请求成功时lastId
                    if (list.size() > 0) {
                        SubjectFragmentFactory.this.lastId = list.get(list.size() - 1).getId();
                    }
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                // 停止刷新
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    private void loadWordBroadcast() {
        int userId = 0;
        if (App.USER != null) {
            userId = App.USER.getId();
        }
        // The news are paged by time: the create time of the last item shown, or 0 (the newest)
        // when the list is empty, as after a refresh.
        long lastTime = dataList.isEmpty() ? 0 : dataList.get(dataList.size() - 1).getInfo().getCreate_time();
        ApiRequests.getNewsByTime(getActivity(), userId, lastTime, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                // 停止刷新
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                String s = response.body();
                log("getWordBroadcast s = " + s);
                // Only non-empty bodies that contain a 200 code are parsed; TextUtils.isEmpty also
                // covers a null body.
                if (TextUtils.isEmpty(s) || !s.contains("\"code\":200")) { // 如果请求错误
                    return;
                }

                Gson gson = new GsonBuilder().serializeNulls().create();
                WordBroadcastBean bean = gson.fromJson(s, WordBroadcastBean.class);
                List<HomeDataBean> list = bean.getData();
                // There is no empty-page toast here: an empty list only triggers a redraw.
                for (int i = 0; i < list.size(); i++) {
                    HomeDataBean info = list.get(i);
                    HomeBean3 homeBean3 = new HomeBean3();

                    int type = info.getType();
                    if (type == 0) {
                        homeBean3.setItemType(InfoStreamAdapter.TYPE_NORMAL_INFO);
                    } else if (type == 1) {
                        homeBean3.setItemType(InfoStreamAdapter.TYPE_VIDEO_LIST);
                    }
                    homeBean3.setInfo(info);
                    dataList.add(homeBean3);
                }

                infoStreamAdapter.notifyDataSetChanged();
                if (list.size() > 0) {
                    // The id cursor is kept in step, although this loader's next request uses the
                    // last row's create time.
                    lastId = list.get(list.size() - 1).getId();
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                // 停止刷新
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // One listener object handles both gestures, so refresh and load more both end up in
        // initData.
        refreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Load more reruns the same loader, which reads the cursor left by the last successful
        // page.
        initData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The list is emptied and the cursor reset when the request is sent. The adapter is
        // told at once.
        dataList.clear();
        infoStreamAdapter.notifyDataSetChanged();
        this.lastId = 0;
        initData();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check covers the case where initViews never created the adapter; otherwise the
        // adapter's receiver is unregistered along with the fragment.
        if (infoStreamAdapter != null) {
            infoStreamAdapter.unregisterActionReceiver();
        }
    }
}
