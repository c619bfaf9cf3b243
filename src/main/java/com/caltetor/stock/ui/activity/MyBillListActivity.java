/*
 * Fetches the user's invoices in a single request and shows them in a RecyclerView, with
 * pull-to-refresh as the only way to reload; load-more is disabled and its callback does nothing.
 * Each parsed response replaces the contents of dataList, which the adapter reads directly, and
 * shows or hides an empty-state text view depending on whether rows came back. A body containing a
 * 400 code only reveals the empty view and leaves earlier rows in place. The toolbar's right
 * action opens MyPayListActivity.
 */
package com.caltetor.stock.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.MyBillBean;
import com.caltetor.stock.ui.adapter.MyBillAdapter;
import com.stock.util.DensityUtil;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class MyBillListActivity extends BaseActivity implements OnRefreshLoadmoreListener {


    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyBillAdapter adapter;
    private TextView emptyView;
    /**
     * Backing list shared with MyBillAdapter; it is cleared and refilled in place, so the adapter
     * keeps reading the same object.
     */
    private List<MyBillBean.DataBean> dataList = new ArrayList<>();

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_my_bill_list);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1WithRightTextColor(Color.WHITE,
                R.mipmap.img_arrow_left_grey, Color.WHITE, "我的发票",
                Color.BLACK, DensityUtil.dp2px(this, 10),
                R.mipmap.img_add, "新增发票", 0xFFD1141A, Color.LTGRAY);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl);
        // The whole invoice list arrives in one response, so only pull-to-refresh is enabled.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setHeaderHeightPx(DensityUtil.dp2px(this, 30));
        refreshLayout.setFooterHeightPx(DensityUtil.dp2px(this, 30));
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new MyBillAdapter(R.layout.adapter_my_bill, dataList);
        recyclerView.setAdapter(adapter);
        emptyView = (TextView) findViewById(R.id.tv_public_no_info);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadBillList();
    }

    private void loadBillList() {
        // With no user, no request is sent and no view is changed.
        if (App.USER == null) return;//检查用户登录状态
        ApiRequests.getMyInvoices(this, App.USER.getId(), App.USER.getVccustomerid(), new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                logDebug("getMyBill = " + data);
                // Checked as a substring of the raw body before parsing; on this path dataList is
                // not cleared, so earlier rows stay in the adapter while the empty view is shown.
                if (data.contains("{\"code\":400")) {
                    emptyView.setVisibility(View.VISIBLE);
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.finishRefresh();
                    }
                    return;
                }

                Gson gson = new Gson();
                MyBillBean myBillBean = gson.fromJson(data, MyBillBean.class);
                // Cleared only after parsing, so each successful response replaces the list rather
                // than extending it.
                dataList.clear();
                List<MyBillBean.DataBean> dataBeanList = myBillBean.getData();
                // A null or empty data array shows the empty text, and one or more rows hide it.
                // Example: 3 invoices give an empty view set to GONE and 3 rows after the notify.
                if (dataBeanList != null && dataBeanList.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Guards addAll against a null data field, while the clear above has still removed
                // the old rows.
                if (dataBeanList != null) {
                    dataList.addAll(dataBeanList);
                }
                adapter.notifyDataSetChanged();
                // Finishing only while refreshing lets the first load, which is not a refresh,
                // pass without touching the indicator.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }

            }

            // Failures are logged and end the refresh; rows and the empty view keep their previous
            // state.
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                logDebug("getMyBill  e = " + response.message());
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }


    @Override
    protected void initEvent(Bundle savedInstanceState) {

    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        // The listener is attached here, once initView has created refreshLayout.
        refreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                // The arrow icon and its surrounding layout both close the screen.
                finishWithAnim();
                break;
            case R.id.tv_right_1://新增发票
                startActivityWithAnim(MyPayListActivity.class);
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh repeats the same full-list request; there is no paging state to reset.
        loadBillList();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {

    }
}
