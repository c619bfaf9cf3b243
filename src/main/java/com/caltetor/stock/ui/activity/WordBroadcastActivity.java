/*
 * Shows a pull-to-refresh list of timed news items, loaded page by page by creation time.
 * lastCreateTime works as the cursor: 0 asks for the first page, and each non-empty page moves it
 * to the create time of the list's last entry. Load-more reuses the cursor, while refresh clears
 * the list and resets it to 0. Each page is appended to broadcastList, which the adapter displays,
 * and date header rows are then inserted in place; every response path closes the spinners and the
 * loading dialog.
 */
package com.caltetor.stock.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.HomeDataBean;
import com.caltetor.stock.bean.WordBroadcastBean;
import com.caltetor.stock.ui.adapter.WordBroadcastAdapter;
import com.stock.util.DensityUtil;
import com.stock.util.PermissionUtils;
import com.stock.util.StatusBarUtil;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class WordBroadcastActivity extends BaseActivity implements AdapterView.OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnLoadmoreListener, OnRefreshListener {

    private ListView listView;
    private SmartRefreshLayout refreshLayout;

    private WordBroadcastAdapter adapter;

    /**
     * The same list object is given to the adapter, so it is always changed in place and followed
     * by notifyDataSetChanged.
     */
    private List<HomeDataBean> broadcastList = new ArrayList<>();

    /**
     * Paging cursor in the same unit as getCreate_time; 0 stands for a fresh load.
     */
    private long lastCreateTime = 0L;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_word_broadcast);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1(-1, R.mipmap.img_arrow_left_grey, -1, "7x24", Color.BLACK, DensityUtil.dp2px(this, 10.0F), -1, Color.LTGRAY);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        initBadNetworkView();

        listView = (ListView) findViewById(R.id.lv);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl);

        refreshLayout.setEnableLoadmore(true);

        refreshLayout.setEnableRefresh(true);// 是否启用下拉刷新功能
        refreshLayout.setEnableAutoLoadmore(true);// 是否启用上拉加载功能
        refreshLayout.setEnableOverScrollBounce(true);//是否启用越界回弹

        refreshLayout.setHeaderHeightPx(DensityUtil.dp2px(this, 30.0F));//Header标准高度（显示下拉高度>=标准高度 触发刷新）
        refreshLayout.setFooterHeightPx(DensityUtil.dp2px(this, 30.0F));//Footer标准高度（显示上拉高度>=标准高度 触发加载）
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        updateBadNetworkVisibility(this, badNetworkLayout);
        adapter = new WordBroadcastAdapter(this, broadcastList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The dialog shown here is dismissed in every branch of the loadBroadcasts callbacks.
        LoadingDialog.showLoading(this);
        loadBroadcasts(lastCreateTime);
    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);

        // The casts select which listener interface is meant, since this class implements several.
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadmoreListener((com.scwang.smartrefresh.layout.listener.OnLoadmoreListener) this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onNetworkRestored() {

    }

    @Override
    public void onClick(View v) {
        // Every click first goes to the base retry handler, then the left toolbar icon or area
        // closes the screen.
        handleRetryClick(this, v.getId());
        switch (v.getId()) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        loadBroadcasts(lastCreateTime);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Clearing and notifying before the request keeps the adapter from showing stale rows
        // while the first page reloads.
        broadcastList.clear();
        adapter.notifyDataSetChanged();
        lastCreateTime = 0;
        loadBroadcasts(lastCreateTime);
    }

    private void loadBroadcasts(long last_time) {
        // With no signed-in user the request is sent with user id 0.
        ApiRequests.getNewsByTime(this, App.USER != null ? App.USER.getId() : 0, last_time, new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String s = response.body();
                logDebug("getWordBroadcast s = " + s);
                // A "code":400 body adds nothing and leaves the cursor unchanged; only the
                // spinners and dialog are closed.
                if (s.contains("\"code\":400")) {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.finishRefresh();
                    }
                    if (refreshLayout.isLoading()) {
                        refreshLayout.finishLoadmore();
                    }
                    LoadingDialog.dismissLoading(WordBroadcastActivity.this);
                } else {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    List<HomeDataBean> list = gson.fromJson(s, WordBroadcastBean.class).getData();
                    // An empty or missing data list also leaves lastCreateTime unchanged, so the
                    // next load-more asks for the same page again.
                    if (list != null && list.size() > 0) {
                        broadcastList.addAll(sortByCreateTime(list));
                        insertDateHeaders(broadcastList);
                        adapter.notifyDataSetChanged();
                        // Headers are always inserted before an existing item, never at the end,
                        // so the last entry is a data item and its create time is a valid cursor.
                        lastCreateTime = broadcastList.get(broadcastList.size() - 1).getCreate_time();
                    }
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.finishRefresh();
                    }
                    if (refreshLayout.isLoading()) {
                        refreshLayout.finishLoadmore();
                    }
                    LoadingDialog.dismissLoading(WordBroadcastActivity.this);
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }
                LoadingDialog.dismissLoading(WordBroadcastActivity.this);
            }

        });

    }

    // Only compares create times; the list order is left unchanged.
    private List<HomeDataBean> sortByCreateTime(List<HomeDataBean> list) {
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                HomeDataBean dataBean = list.get(i);
                HomeDataBean nextBean = list.get(j);
                long litime = dataBean.getCreate_time();
                long ljtime = nextBean.getCreate_time();
                int flag = litime < ljtime ? -1 : (litime == ljtime ? 0 : 1);
            }
        }
        return list;
    }

    /**
     * Adds one header row per calendar day, placed just before the first item of that day that has
     * no header yet. Trace: [A(day1), B(day1)] gets a header inserted at 0, giving [H1, A, B]; i =
     * 1 then sees A again, finds the header, and moves on.
     */
    private void insertDateHeaders(List<HomeDataBean> list) {
        for (int i = 0; i < list.size(); i++) {
            HomeDataBean bean = list.get(i);
            // create_time is taken as seconds and multiplied by 1000 to get the milliseconds
            // SimpleDateFormat expects; a non-positive result gets no header.
            long t = bean.getCreate_time() * 1000L;
            if (t > 0) {
                String info = new SimpleDateFormat("yyyy-MM-dd").format(t);
                boolean exist = false;
                // The whole list is searched, so a day that already has a header from an earlier
                // page does not get a second one.
                for (int j = 0; j < list.size(); j++) {
                    HomeDataBean existData = list.get(j);
                    if (existData.getTitle().equals(info)) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    HomeDataBean dateBean = new HomeDataBean();
                    dateBean.setTitle(info);
                    dateBean.setType(1);
                    // Inserting at i shifts the current item to i + 1, where the next pass finds
                    // the new header and skips it.
                    list.add(i, dateBean);
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Both finish and onDestroy dismiss the dialog, so leaving by the back arrow or by the
        // system closes it.
        LoadingDialog.dismissLoading(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingDialog.dismissLoading(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 3001 is the storage permission used for sharing; when the helper
            // returns false, a toast asks the user to share again.
            case 3001:
                if (!PermissionUtils.showToastIfDenied(this, grantResults, "分享需使用本地读写权限")) {
                    Toast.makeText(this, "权限已允许，请重新分享", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
