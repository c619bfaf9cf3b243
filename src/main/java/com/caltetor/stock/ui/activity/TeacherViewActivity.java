/*
 * Shows a teacher-opinion feed as a list whose first row is a fixed header image, followed by
 * articles fetched page by page with pull-to-refresh and load-more. The header is a HomeDataBean
 * built locally with contentType 0, and fetched articles are marked contentType 1. All rows share
 * dataList with the adapter. Each page request uses the id of the last loaded article as its
 * cursor, and tapping a row opens that row's url in InformationActivity.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.HomeDataBean;
import com.caltetor.stock.bean.TeacherViewBean;
import com.caltetor.stock.ui.adapter.HomeDataAdapter;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.LoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

// 名师观点
public class TeacherViewActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener {

    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private HomeDataAdapter adapter;
    private List<HomeDataBean> dataList = new ArrayList<>();
    /**
     * Paging cursor: id of the last article appended, 0 for the first page and again after a
     * refresh.
     */
    private int lastId;
    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_teacher_view);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1(-1, R.mipmap.img_arrow_left_grey, -1,
                "名师观点", Color.BLACK, DensityUtil.dp2px(this, 10),
                -1, Color.LTGRAY);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setHeaderHeightPx(DensityUtil.dp2px(this, 30));
        refreshLayout.setFooterHeightPx(DensityUtil.dp2px(this, 30));
        listView = (ListView) findViewById(R.id.lv);
        adapter = new HomeDataAdapter(this, dataList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // Header row: contentType 0 marks it for the adapter, and its id field carries the
        // drawable resource R.mipmap.img_teacher_view.
        HomeDataBean mainItemBean = new HomeDataBean();
        mainItemBean.contentType = 0;
        mainItemBean.id = R.mipmap.img_teacher_view;
        dataList.add(mainItemBean);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        LoadingDialog.showLoading(this);
        loadTeacherViews();
    }

    private void loadTeacherViews(){
        ApiRequests.getTeacherPoints(this, lastId,new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String s = response.body();
                // 名师观点列表
                LoadingDialog.dismissLoading(TeacherViewActivity.this);
                logDebug("getTeacherView s = " + s);
                Gson gson = new GsonBuilder().serializeNulls().create();
                // Only bodies containing "code":200 are parsed; any other body adds nothing, but
                // the refresh and load-more states below are still finished.
                if (s.contains("\"code\":200")) {
                    TeacherViewBean teacherViewBean = gson.fromJson(s, TeacherViewBean.class);
                    List<HomeDataBean> getHomeDatas = teacherViewBean.getData();
                    for (int i = 0; i < getHomeDatas.size(); i++) {
                        // Marks fetched rows as articles so they can be told apart from the
                        // contentType 0 header.
                        getHomeDatas.get(i).contentType = 1;
                    }
                    dataList.addAll(getHomeDatas);
                    adapter.notifyDataSetChanged();
                    // The cursor moves only on a non-empty page, so the last element here is
                    // always a fetched article and the header's id is never sent as the cursor.
                    if (getHomeDatas.size() > 0) {
                        lastId = dataList.get(dataList.size() - 1).id;
                    }
                }

                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                LoadingDialog.dismissLoading(TeacherViewActivity.this);

                // A failed request leaves the list and cursor unchanged, so the next load-more
                // asks for the same page.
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
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finishWithAnim();
                break;
        }
    }

    @Override
    public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // Each load-more requests the page after lastId; an empty page leaves the cursor where it
        // was.
        loadTeacherViews();
    }

    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // Rebuilds the list from scratch: the header is added back first so it stays at position
        // 0, then the first page is fetched with the cursor reset to 0.
        dataList.clear();
        lastId = 0;
        HomeDataBean mainItemBean = new HomeDataBean();
        mainItemBean.contentType = 0;
        mainItemBean.id = R.mipmap.img_teacher_view;
        dataList.add(mainItemBean);
        adapter.notifyDataSetChanged();
        loadTeacherViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes dataList directly, header row included; rows with a null or empty url
        // only show a toast.
        String url = dataList.get(position).url;
        if (url == null || url.equals("")) {
            Toast.makeText(this, "该资讯没有链接地址", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(this, InformationActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
