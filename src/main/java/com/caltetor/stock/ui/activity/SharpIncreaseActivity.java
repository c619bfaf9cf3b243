/*
 * Shows a growing list of items from ApiRequests.getAchievementList and fetches the next page when
 * the user scrolls to the end. The id of the last loaded item is the page cursor: it starts at 0,
 * which requests the first page and shows a loading dialog, and each successful reply sets it to
 * the id of the list's final element. Each page is appended to dataList, which the adapter shares,
 * before the adapter is notified. Pull-to-refresh is turned off, so the list is only extended and
 * never reloaded.
 */
package com.caltetor.stock.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.SharpIncreaseBean;
import com.caltetor.stock.ui.adapter.SharpIncreaseAdapter;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 业绩暴增列表
 */
public class SharpIncreaseActivity extends BaseActivity implements com.scwang.smartrefresh.layout.listener.OnLoadmoreListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * The adapter reads this same list, so items added here appear after notifyDataSetChanged; it
     * is only appended to and never cleared.
     */
    private List<SharpIncreaseBean.DataBean> dataList = new ArrayList<>();
    private SharpIncreaseAdapter adapter;
    // 最后一条数据的id
    private int lastId;
    private Handler handler = new Handler();

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_sharp_increase);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1(Color.WHITE, R.mipmap.img_arrow_left_grey, -1,
                "业绩暴增", Color.BLACK,
                DensityUtil.dp2px(this, 10), Color.WHITE,
                Color.LTGRAY);
        refreshLayout = findViewById(R.id.srl);
        // Only load-more is active, and auto load-more starts it when the list reaches its end
        // without a pull.
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setHeaderHeightPx(DensityUtil.dp2px(this, 30));
        refreshLayout.setFooterHeightPx(DensityUtil.dp2px(this, 30));
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        adapter = new SharpIncreaseAdapter(SharpIncreaseActivity.this, dataList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The cursor field is still 0 here, so this requests the first page.
        loadSharpIncrease(lastId);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {

    }

    /**
     * 获取业绩暴增列表
     */
    public void loadSharpIncrease(final int lastId) {
        // Checks the field, not the parameter, so the dialog appears only before anything has
        // loaded; later pages rely on the footer indicator instead.
        if (this.lastId == 0) {
            LoadingDialog.showLoading(this);
        }
        ApiRequests.getAchievementList(this, lastId, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();

                logDebug("getSharpIncrease s = " + s);
                Gson gson = new Gson();
                SharpIncreaseBean bean = gson.fromJson(s, SharpIncreaseBean.class);
                // Items are appended only for code 200; the cursor is then recomputed from the
                // whole list, so an empty page leaves it unchanged.
                if (bean.getCode() == 200) {
                    dataList.addAll(bean.getData());
                    adapter.notifyDataSetChanged();
                }

                if (dataList.size() > 0)
                    SharpIncreaseActivity.this.lastId = dataList.get(dataList.size() - 1).getId();
                if (refreshLayout.isLoading())
                    refreshLayout.finishLoadmore();

                // Called on every success, including later pages where no dialog was shown.
                LoadingDialog.dismissLoading(SharpIncreaseActivity.this);

            }

            @Override
            public void onError(Response<String> response) {
                if (refreshLayout.isLoading())
                    refreshLayout.finishLoadmore();
                LoadingDialog.dismissLoading(SharpIncreaseActivity.this);
            }
        });

    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        refreshLayout.setOnLoadmoreListener(this);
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
    public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
        // With a cursor of 0, meaning the first page has not loaded yet, the footer is closed at
        // once instead of sending a second request.
        if (lastId > 0)
            loadSharpIncrease(this.lastId);
        else
            layout.finishLoadmore();
    }
}
