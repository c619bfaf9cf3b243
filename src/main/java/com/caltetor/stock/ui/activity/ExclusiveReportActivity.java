/*
 * Shows exclusive research reports in a grid with pull-to-refresh and auto load-more. Pages are
 * fetched by the id of the last report received. A refresh clears the list and puts a header item,
 * holding only a cover image, at index 0; server items are appended after it. The total in each
 * reply sets hasMore, which decides whether load-more sends a request. When a refresh reply has no
 * data, or a failure leaves the list empty, the grid's layout is replaced by a tip text.
 */
package com.caltetor.stock.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.ExclusiveReportBean;
import com.caltetor.stock.ui.adapter.ExclusiveReportAdapter;
import com.stock.util.DensityUtil;
import com.stock.util.StatusBarUtil;
import com.stock.util.UserUtils;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ExclusiveReportActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        com.scwang.smartrefresh.layout.listener.OnLoadmoreListener, OnRefreshListener {

    /**
     * Tells the shared callback which indicator to stop and whether to clear the list first.
     */
    private static final int REQUEST_REFRESH = 1831;
    private static final int REQUEST_LOAD_MORE = 1923;
    private static final String EMPTY_TIP = "暂无研报，请稍后查看...";
    private GridView reportGrid;
    private ExclusiveReportAdapter adapter;
    private List<ExclusiveReportBean.DataBean> reports = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private Handler handler = new Handler();
    /**
     * Starts false and is set only from a reply's total, so load-more before the first reply only
     * shows the toast.
     */
    private boolean hasMore;
    private int totalCount;
    /**
     * Paging cursor; 0 asks for the first page.
     */
    private int lastReportId;
    private TextView emptyText;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_exclusive_report);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1(-1, R.mipmap.img_arrow_left_grey, -1, "专属研报", Color.BLACK,
                DensityUtil.dpToPx(this, 10.0F), -1, Color.LTGRAY);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        initBadNetworkView();

        refreshLayout = findViewById(R.id.srl_exclusive_report);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setHeaderHeightPx(DensityUtil.dpToPx(this, 10.0F));
        refreshLayout.setFooterHeightPx(DensityUtil.dpToPx(this, 30.0F));
        // The casts pick the library listener interfaces this class implements.
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadmoreListener((com.scwang.smartrefresh.layout.listener.OnLoadmoreListener) this);

        reportGrid = findViewById(R.id.gv_exclusive_report);
        adapter = new ExclusiveReportAdapter(this, reports);
        reportGrid.setAdapter(adapter);

        emptyText = findViewById(R.id.tv_no_report);
        emptyText.setText(EMPTY_TIP);
        // Hidden until a load comes back empty.
        emptyText.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        updateBadNetworkVisibility(this, badNetworkLayout);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // On first start lastReportId is 0, so this is a first-page refresh.
        loadReports(this, lastReportId, REQUEST_REFRESH);
    }

    private void loadReports(final Context context, int id, final int requestCode) {
        LoadingDialog.showLoading(this);
        // With no user, the phone and token go out as empty strings and the user key as null.
        String userKey = null;
        String phone = "";
        String appToken = "";
        if (App.USER != null) {
            phone = App.USER.getPhone();
            appToken = App.USER.getApp_token();
            userKey = UserUtils.getUserKey();
        }
        ApiRequests.getArticleReport(context, phone, appToken, userKey, id, new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                LoadingDialog.dismissLoading(context);
                String s = response.body();
                log("getExclusiveReport s = " + s);
                // The list is cleared and the header added before the token check and parsing, so
                // any refresh reply leaves at least the header.
                if (requestCode == REQUEST_REFRESH) {
                    refreshLayout.finishRefresh();
                    reports.clear();
                    // The header has only a cover set, so it is told apart from report items by
                    // its data alone.
                    ExclusiveReportBean.DataBean header = new ExclusiveReportBean.DataBean();
                    header.setCover("https://auth.reports.example/public/images/report_top.png");
                    reports.add(header);
                } else if (requestCode == REQUEST_LOAD_MORE) {
                    refreshLayout.finishLoadmore();
                }

                if (handleTokenExpired(s, ExclusiveReportActivity.this)) return;
                ExclusiveReportBean exclusiveReportBean = new GsonBuilder().serializeNulls().create().fromJson(s, ExclusiveReportBean.class);
                // Only a 200 code changes the list, cursor or paging state.
                if (exclusiveReportBean.getCode() == 200) {
                    List<ExclusiveReportBean.DataBean> data = exclusiveReportBean.getData();
                    // An empty load-more page ends paging. An empty refresh page hides the whole
                    // refresh layout and shows the tip.
                    if (exclusiveReportBean == null || exclusiveReportBean.getData().size() == 0) {
                        if (requestCode == REQUEST_LOAD_MORE) {
                            hasMore = false;
                            return;
                        }
                        emptyText.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                        return;
                    } else {
                        emptyText.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                    }

                    // On a refresh this appends after the header.
                    reports.addAll(data);
                    adapter.notifyDataSetChanged();
                    if (exclusiveReportBean.getData().size() > 0) {
                        // The last id becomes the cursor: a page ending in id 57 makes the next
                        // load-more pass 57.
                        lastReportId = exclusiveReportBean.getData().get(exclusiveReportBean.getData().size() - 1).getId();
                    }
                    // A total of 0 to 9 ends paging and 10 or more keeps it on; for example, 7
                    // sets false and 25 sets true. A negative total leaves hasMore as it was.
                    totalCount = exclusiveReportBean.getTotal();
                    if (totalCount == 0) {
                        hasMore = false;
                    } else if (totalCount > 0 && totalCount < 10) {
                        hasMore = false;
                    } else if (totalCount >= 10) {
                        hasMore = true;
                    }
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                LoadingDialog.dismissLoading(context);
                // Stops whichever indicator matches the failed request.
                if (requestCode == REQUEST_REFRESH) {
                    refreshLayout.finishRefresh();
                } else if (requestCode == REQUEST_LOAD_MORE) {
                    refreshLayout.finishLoadmore();
                }
                // After any successful refresh the header keeps the list non-empty, so this shows
                // the tip only when nothing has loaded yet, such as a failed first load.
                if (reports == null || reports.size() <= 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        ivRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles a retry click first; then the back ids finish the screen.
        handleRetryClick(this, v.getId());
        switch (v.getId()) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finish();
                break;
        }
    }

    @Override
    protected void onNetworkRestored() {
        // Resets the cursor, since the reply is handled as a refresh and clears the list.
        lastReportId = 0;
        initData(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) { // 下拉刷新
        // Pull-down resets the cursor and re-enables paging before reloading from the start.
        lastReportId = 0;
        hasMore = true;
        initData(null);
    }

    @Override
    public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout layout) { // 上拉加载更多
        if (hasMore) {
            loadReports(this, lastReportId, REQUEST_LOAD_MORE);
        } else {
            // With no more pages the footer stops at once, and the toast follows 2 s later.
            refreshLayout.finishLoadmore();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ExclusiveReportActivity.this, "没有更多资讯", Toast.LENGTH_SHORT).show();
                }
            }, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Cancels a pending "no more" toast.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
