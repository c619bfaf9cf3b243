/*
 * Lists the day's stock recommendations fetched from the server and opens a detail screen for the
 * item that is tapped. initView creates the adapter over the recommendations list.
 * loadRecommendations empties that list, requests the data and, on code 200, appends the returned
 * items and either shows the rows or shows the empty message. A tap passes the chosen item to
 * StockRecommendDetailActivity2 as the "stock_recommendation" extra. When the network comes back,
 * onNetworkRestored runs the same load again.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.StockRecommendationBean;
import com.caltetor.stock.bean.UserBeanNew;
import com.caltetor.stock.ui.adapter.StockRecommendationAdapter;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.CustomListView;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class StockRecommendationActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private CustomListView listView;
    private StockRecommendationAdapter adapter;

    private TextView emptyView;
    /**
     * This list is passed to the adapter in initView. The code changes it in place and then calls
     * notifyDataSetChanged, and onItemClick indexes it by the row position.
     */
    private List<StockRecommendationBean.StockRecommendation> recommendations = new ArrayList<StockRecommendationBean.StockRecommendation>();
    /**
     * Shown in tv_no_data when the server returns an empty list.
     */
    private static final String emptyMessage = "今日暂无荐股信息...";

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_stock_recommendation);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1WithRightText(0xFFFFFFFF, R.mipmap.img_arrow_left_grey, 0xFFFFFFFF, "荐股列表",
                0xFF000000, DensityUtil.dip2px(this, 10.0F), 0xFFFFFFFF, "", 0xFFCCCCCC);

        // Prepares the bad-network layout that initEvent shows or hides through
        // updateBadNetworkVisibility.
        initBadNetworkView();
        emptyView = (TextView) findViewById(R.id.tv_no_data);
        emptyView.setText(emptyMessage);
        listView = (CustomListView) findViewById(R.id.lv_stock_recommendation);
        adapter = new StockRecommendationAdapter(this, recommendations, R.layout.adapter_stock_recommendation);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        updateBadNetworkVisibility(this, badNetworkLayout);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        logDebug("getStockRecommendationList == 1");
        loadRecommendations();
    }

    /**
     * 加载荐股列表
     */
    public void loadRecommendations() {
        // The list is cleared and the adapter notified before each request, so old rows vanish
        // while loading and a reload from onNetworkRestored does not append duplicates.
        recommendations.clear();
        adapter.notifyDataSetChanged();
        LoadingDialog.showLoading(this);
        UserBeanNew user = App.USER;
        logDebug("getStockRecommendationList == 2");
        // The phone and token are read from App.USER; the other arguments are "", 0L and 0L.
        ApiRequests.getStockRecommend(this, App.USER.getPhone(), App.USER.getApp_token(), "", 0L, 0L, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                // The dialog is closed before the token check, so it also closes when that check
                // ends the handler.
                LoadingDialog.dismissLoading(StockRecommendationActivity.this);
                logDebug("getStockRecommendationList == " + result);
                // 判断是否是token超时
                if (handleTokenExpired(result, StockRecommendationActivity.this)) {
                    return;
                }
                StockRecommendationBean stockRecommendationBean = new Gson().fromJson(result, StockRecommendationBean.class);
                if (stockRecommendationBean.getCode() == 200) {
                    // Because the list was emptied at the start of the load, after addAll it holds
                    // only this response's items.
                    recommendations.addAll(stockRecommendationBean.getData().getList());
                    if (recommendations != null && recommendations.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    } else {
                        // The adapter needs no new notification here, since it was already told
                        // about the empty list at the start of the load.
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A failed request only closes the dialog; the list stays empty and the empty
                // message is not changed.
                super.onError(response);
                LoadingDialog.dismissLoading(StockRecommendationActivity.this);
            }
        });
    }

    @Override
    protected void initLogic() {
        listView.setOnItemClickListener(this);
        ivLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click is first passed to handleRetryClick, and only then is the left arrow checked
        // to close the screen.
        handleRetryClick(this, v.getId());
        switch (v.getId()) {
            case R.id.iv_left_1:
                finish();
                break;
        }
    }

    @Override
    protected void onNetworkRestored() {
        // initData ignores its Bundle, so passing null simply reloads the list.
        initData(null);
    }

    // 列表项点击回调
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, StockRecommendDetailActivity2.class);
        // The tapped item is put into the intent as a Serializable extra under the key that
        // StockRecommendDetailActivity2 reads.
        intent.putExtra("stock_recommendation", recommendations.get(position));
        startActivity(intent);
        // Slides the detail screen in from the right while this list slides out to the left.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
