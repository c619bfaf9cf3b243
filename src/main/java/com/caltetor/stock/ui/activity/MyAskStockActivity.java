/*
 * Shows the signed-in user's own community posts as a paged ListView with pull-to-refresh and
 * load-more. The field page names the next page to request. loadAskList sends it, and a parsed
 * success response appends its rows to dataList (the adapter's backing list) and advances page.
 * onRefresh resets page to 1 and empties the list before reloading, while the initial load,
 * load-more and network recovery all request the current page, so each of those appends rather
 * than replaces. The not-logged-in, error and normal success paths close the refresh and load-more
 * indicators so the layout can take the next gesture.
 */
package com.caltetor.stock.ui.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.MyAskStockBean;
import com.caltetor.stock.ui.adapter.AskStockAdapter2;
import com.stock.util.DensityUtil;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyAskStockActivity extends BaseActivity implements com.scwang.smartrefresh.layout.listener.OnLoadmoreListener, OnRefreshListener {

    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private AskStockAdapter2 adapter;
    private List<MyAskStockBean.Data> dataList = new ArrayList<>();
    /**
     * 1-based number of the next page to fetch, advanced only after a response is parsed. Example:
     * after pages 1 and 2 load, it holds 3.
     */
    private int page = 1;

    @Override
    protected void initVariables() {
        // initView looks up views inside this layout, so the layout has to be set before it.
        setContentView(R.layout.activity_my_ask_stock);
    }

    @TargetApi(16)
    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1WithRightText(Color.WHITE,
                R.mipmap.img_arrow_left_grey,
                Color.WHITE, "我的问股", Color.BLACK, DensityUtil.dp2px(this, 10),
                Color.WHITE, "提问", Color.LTGRAY);
        initBadNetworkView();

        // Builds a white rounded badge with a 1dp red outline behind the right-hand toolbar text;
        // the text colour is set to the same red.
        GradientDrawable rightTvBg = new GradientDrawable();
        rightTvBg.setColor(Color.WHITE);
        rightTvBg.setStroke(DensityUtil.dp2px(this, 1), 0xFFE34C48);
        rightTvBg.setCornerRadius(DensityUtil.dp2px(this, 5));
        tvRight.setPadding(10, 3, 10, 3);
        tvRight.setBackground(rightTvBg);
        tvRight.setTextColor(0xFFE34C48);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_my_ask_stock);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setHeaderHeightPx(DensityUtil.dp2px(this, 30));
        refreshLayout.setFooterHeightPx(DensityUtil.dp2px(this, 30));
        // Both callbacks are this activity: refresh restarts from page 1, and load-more fetches
        // the current page.
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadmoreListener((com.scwang.smartrefresh.layout.listener.OnLoadmoreListener) this);

        listView = (ListView) findViewById(R.id.lv_my_ask_stock);
        // The adapter is built on dataList itself, so later addAll and clear calls followed by
        // notifyDataSetChanged update the list view.
        adapter = new AskStockAdapter2(this, dataList, R.layout.adapter_my_ask_stock);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        updateBadNetworkVisibility(this, badNetworkLayout);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadAskList(page);
    }

    /**
     * The parameter shadows the field; the success callback advances the field through
     * MyAskStockActivity.this.page.
     */
    public void loadAskList(int page) {
        // Without a user nothing is requested, so both indicators are closed here; otherwise a
        // pull gesture would stay spinning.
        if (App.USER == null) {
            Toast.makeText(this, "请先登录，再查看您的问股", Toast.LENGTH_SHORT).show();
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
            return;
        }
        ApiRequests.getMyCommunityPosts(this, App.USER.getPhone(), App.USER.getApp_token(), App.USER.getId(), page, new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                logDebug("getMyAskStockList s = " + s);
                // When handleTokenExpired reports true, the callback stops here, before parsing
                // and before the indicator checks below.
                if (handleTokenExpired(s, MyAskStockActivity.this)) return;
                // Success is detected by a substring of the raw body, so any other code leaves the
                // list and page unchanged and only closes the indicators.
                if (s.contains("\"code\":200")) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    MyAskStockBean myAskStockBean = gson.fromJson(s, MyAskStockBean.class);
                    if (myAskStockBean != null) {
                        // Advanced before rows are added, so the next load-more asks for the
                        // following page even when this one returned no rows.
                        MyAskStockActivity.this.page++;
                        List<MyAskStockBean.Data> lis = myAskStockBean.getData();
                        dataList.addAll(lis);
                        adapter.notifyDataSetChanged();
                    }
                }

                // Only the active indicator is finished, because this one callback serves both
                // refresh and load-more requests.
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
        tvRight.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class's retry handling runs for every click before the toolbar cases are
        // checked.
        handleRetryClick(this, v.getId());
        switch (v.getId()) {
            // The back arrow and the right-hand text both close the screen.
            case R.id.iv_left_1:
            case R.id.tv_right_1:
                finish();
                break;
        }
    }

    @Override
    protected void onNetworkRestored() {
        // Reuses the current page value, so after a restore the next unloaded page is appended
        // instead of the list restarting.
        initData(null);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        loadAskList(page);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The reset and clear happen before the request so the new first page is not appended
        // after stale rows.
        page = 1;
        dataList.clear();
        adapter.notifyDataSetChanged();
        loadAskList(page);
    }

}
