/*
 * Shows the premium course screen: a horizontal row of free trial courses above a paged list of
 * paid courses, with pull-to-refresh and automatic load-more. Trial courses come back in one
 * request and go into freeList. Paid courses are fetched ten at a time into chargeList, and the
 * last id and sort value of each page become the cursor for the next request. onRefresh clears
 * both lists and resets the cursor, while onLoadmore continues from the cursor until a short page
 * clears hasMore. A scroll listener fades the toolbar and status bar strip from transparent to
 * white, and tapping an item opens SupermePlayActivity with a course_id extra.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.ChargeClassBean;
import com.caltetor.stock.bean.FreeClassBean;
import com.caltetor.stock.ui.adapter.ChargeClassAdapter;
import com.caltetor.stock.ui.adapter.FreeClassAdapter;
import com.stock.util.DensityUtil;
import com.stock.util.NavBarHelper;
import com.stock.util.StatusBarUtil;
import com.caltetor.stock.widget.CustomListView;
import com.caltetor.stock.widget.CustomScrollView;
import com.caltetor.stock.widget.LoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

// 精品课程主页面
public class SupremeClassActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener {

    private SmartRefreshLayout refreshLayout;
    private TextView viewCountText;             // 人观看
    private TextView introText;                 // 引言部分
    private View statusBarView;                 // 状态栏
    private RelativeLayout emptyLayout;         // 体验课区域，无体验课时隐藏

    private RecyclerView recyclerViewFree;      // 体验课信息展示
    private FreeClassAdapter freeAdapter;           // 体验课表适配器
    /**
     * Backing list shared with freeAdapter; it is only cleared and appended in place, never
     * reassigned, so the adapter keeps seeing the same list.
     */
    private List<FreeClassBean.DataBean> freeList = new ArrayList<>();

    private CustomListView listViewCharge;      // 精品课信息的展示
    private ChargeClassAdapter chargeAdapter;         // 精品课表适配器
    /**
     * Backing list shared with chargeAdapter and indexed by onItemClick; like freeList it is only
     * cleared and appended in place.
     */
    private List<ChargeClassBean.DataBean> chargeList = new ArrayList<>();

    private RelativeLayout rlConcern;
    private RelativeLayout rlSubscribe;

    /**
     * Paging cursor: id and sort value of the last paid course received, sent with the next
     * request; both start at 0 for the first page and onRefresh resets them to 0.
     */
    private int lastId = 0;
    private int lastSort = 0;
    /**
     * Cleared once a page returns fewer than 10 courses; onLoadmore then stops requesting and only
     * shows a toast.
     */
    private boolean hasMore = true;
    private CustomScrollView scrollView;

    /**
     * Used only to post the delayed no-more-courses toast; onDestroy clears its pending callbacks.
     */
    private Handler handler = new Handler();

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_supreme_class);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1(0, R.mipmap.img_arrow_left_white, -1,
                "精品课程", 0, DensityUtil.dp2px(this, 10),
                Color.WHITE, 0);
        StatusBarUtil.setLightStatusBar(this, false);
        scrollView = (CustomScrollView)findViewById(R.id.sv);
        statusBarView =findViewById(R.id.v_status);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setHeaderHeightPx(DensityUtil.dp2px(this, 30));
        refreshLayout.setFooterHeightPx(DensityUtil.dp2px(this, 30));

        rlConcern = (RelativeLayout)findViewById(R.id.rl_concern);
        rlSubscribe = (RelativeLayout)findViewById(R.id.rl_subscribe);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl);

        recyclerViewFree = (RecyclerView) findViewById(R.id.rv_free);   // 体验课信息展示
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);  //横向排列
        recyclerViewFree.setLayoutManager(layoutManager);
        recyclerViewFree.setItemAnimator(new DefaultItemAnimator());
        freeAdapter = new FreeClassAdapter(this, freeList);
        recyclerViewFree.setAdapter(freeAdapter);

        listViewCharge = (CustomListView) findViewById(R.id.lv_charge); //精品课信息
        chargeAdapter = new ChargeClassAdapter(this, chargeList,R.layout.adapter_charge_class);
        listViewCharge.setAdapter(chargeAdapter);

        viewCountText = (TextView) findViewById(R.id.tv_description);
        introText = (TextView) findViewById(R.id.tv_introduce);

        initBadNetworkView();
        StatusBarUtil.setStatusBarColor(this, 0);
        if (NavBarHelper.hasNavBarConfig(this)) {
            NavBarHelper.attach(this, findViewById(android.R.id.content));
        }
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        updateBadNetworkVisibility(this, badNetworkLayout);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadFreeVideos();
        // Both requests start from the field cursor, which is still 0/0 here, so the first paid
        // page is requested.
        loadChargeVideos(lastId, lastSort);
    }

    private void loadFreeVideos(){
        // Clearing before the request makes a refresh replace the trial courses instead of
        // appending to them; the row stays empty until the response arrives.
        freeList.clear();
        freeAdapter.notifyDataSetChanged();
        ApiRequests.getFreeLessons(this, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String s = response.body();
                logDebug("getFreeVideo s = " + s);
                // The response is matched on its raw text, so any body containing "code":400 is
                // ignored and the list that was just cleared stays empty.
                if (s.contains("\"code\":400")) {
                    // 返回错误码400时不处理
                } else {
                    // 获取到视频信息
                    FreeClassBean freeClassBean = new GsonBuilder().serializeNulls().create()
                            .fromJson(s, FreeClassBean.class);

                    freeList.addAll(freeClassBean.getData());
                    // An empty result hides the trial area and returns before notifying; the
                    // adapter has already seen the cleared list.
                    if (freeList.size() == 0) {
                        emptyLayout.setVisibility(View.GONE);
                        return;
                    }
                    emptyLayout.setVisibility(View.VISIBLE);
                    freeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void loadChargeVideos(int lastId, final int lastSort) {
        // Without a logged-in user the request still goes out, with an empty phone and user id -1.
        String phone = "";
        int userId = -1;
        if(App.USER != null){
            phone = App.USER.getPhone();
            userId = App.USER.getId();
        }
        // Keeps a second dialog from being stacked when load-more or refresh fires while one is
        // already showing.
        if (!LoadingDialog.isLoadingShowing()) {
            LoadingDialog.showLoading(this);
        }
        // lastId is sent as a string, and 10 is the page size that the hasMore check below relies
        // on.
        ApiRequests.getPaidLessons(this, phone, userId, lastId + "", lastSort, 10,
                new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String s = response.body();

                // When the token check handles the response, only the loading state is finished.
                if (handleTokenExpired(s, SupremeClassActivity.this)) {
                    LoadingDialog.dismissLoading(SupremeClassActivity.this);
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                    return;
                }
                logDebug("getChargeVideo s = " + s);
                if (s.contains("\"code\":400")) {// 返回错误码400时不处理
                    LoadingDialog.dismissLoading(SupremeClassActivity.this);
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                } else {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    ChargeClassBean chargeClassBean = gson.fromJson(s, ChargeClassBean.class);
                    // The view count and intro title arrive with every page, so each page response
                    // overwrites them.
                    viewCountText.setText(chargeClassBean.getViews()+"人观看");
                    introText.setText(chargeClassBean.getTitle()+"");
                    List<ChargeClassBean.DataBean> dataList = chargeClassBean.getData();
                    // Pages are appended here; only onRefresh clears the list before the first
                    // page is requested again.
                    chargeList.addAll(dataList);
                    chargeAdapter.notifyDataSetChanged();
                    if (dataList.size() > 0) {
                        // The method parameters shadow the fields, so the outer fields are named
                        // explicitly; after an empty page the cursor keeps its old values.
                        SupremeClassActivity.this.lastId = dataList.get(dataList.size() - 1).getId();
                        SupremeClassActivity.this.lastSort= dataList.get(dataList.size() - 1).getSort();
                    }
                    // Pages are requested 10 at a time, so a page of under 10 ends paging.
                    hasMore = dataList.size() >= 10;
                    LoadingDialog.dismissLoading(SupremeClassActivity.this);
                    // Finishing both states covers a response to the initial load, a refresh or a
                    // load-more, whichever one sent this request.
                    if (refreshLayout.isLoading()) {
                        refreshLayout.finishLoadmore();
                    }

                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.finishRefresh();
                    }

                    LoadingDialog.dismissLoading(SupremeClassActivity.this);
                }

            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                // On a network failure the lists and cursor stay as they were, so the next
                // load-more asks for the same page again.
                super.onError(response);
                LoadingDialog.dismissLoading(SupremeClassActivity.this);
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
        // The casts choose which setter overload receives the activity, which implements both
        // interfaces through OnRefreshLoadmoreListener.
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);
        refreshLayout.setOnLoadmoreListener((com.scwang.smartrefresh.layout.listener.OnLoadmoreListener) this);
        listViewCharge.setOnItemClickListener(this); // 精品课程点击事件
        freeAdapter.setItemClickListener(new FreeClassAdapter.FreeClassItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 体验课程点击事件
                Intent intent = new Intent(SupremeClassActivity.this, SupermePlayActivity.class);
                // Trial items pass their pid as course_id, while paid items in onItemClick pass
                // their id.
                intent.putExtra("course_id", freeList.get(position).getPid());
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

        });

        scrollView.setOnScrollListener(new CustomScrollView.OnScrollListener() {

            @Override
            public void onScroll(int scrollY) {
                // The fade covers the first 156dp of scrolling.
                int height = DensityUtil.dp2px(SupremeClassActivity.this, 156);
                int height2 = DensityUtil.dp2px(SupremeClassActivity.this, 10);
                if (scrollY <= height) {
                    // Worked example: with height = 156dp and scrollY = 78dp, alpha is 78*255/156
                    // = 127 (0x7F), so the bar becomes 0x7FFFFFFF, half-transparent white, and the
                    // title is half-opaque grey.
                    int barColor = alphaColor(scrollY, height,0xffffff);
                    int titleColor = alphaColor(scrollY, height,0x474747);
                    int dividerColor = alphaColor(scrollY, height,0xdadada);
                    tvTitle.setTextColor(titleColor);
                    ivLeft.setImageResource(R.mipmap.img_arrow_left_white);
                    divider.setBackgroundColor(dividerColor);
                    toolbar.setBackgroundColor(barColor);
                    statusBarView.setBackgroundColor(barColor);
                } else {
                    tvTitle.setTextColor(0xff474747);
                    ivLeft.setImageResource(R.mipmap.img_arrow_left_grey);
                    divider.setBackgroundColor(SupremeClassActivity.this.getResources().getColor(R.color.colorDADADA));
                    toolbar.setBackgroundColor(Color.WHITE);
                    statusBarView.setBackgroundColor(Color.WHITE);
                }
            }
        });
    }

    /**
     * Scales top/total to 0..255 and places it in the alpha byte above the RGB of color; color
     * must have a zero alpha byte because it is ORed in, and total must be non-zero. top == total
     * gives 255, fully opaque.
     */
    private int alphaColor(int top, int total, int color) {
        int result = top * 255 / total;
        result = result << 24;
        color = result | color;
        return color;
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 付费课程条目的点击监听
        Intent intent = new Intent(this, SupermePlayActivity.class);
        // position indexes chargeList directly, so the list rows must follow chargeList order.
        intent.putExtra("course_id", chargeList.get(position).getId());
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
        // When there are no more pages the footer is finished at once and the toast appears 2
        // seconds later.
        if (hasMore) {
            loadChargeVideos(lastId, lastSort);
        } else {
            refreshLayout.finishLoadmore();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SupremeClassActivity.this, "没有更多课程了", Toast.LENGTH_SHORT).show();
                }
            }, 2000);
        }
    }

    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
        // Clearing before the request keeps the reload from appending onto the old pages.
        chargeList.clear();
        chargeAdapter.notifyDataSetChanged();
        loadFreeVideos();
        // The cursor is reset before loading so the first page is requested again;
        // loadChargeVideos uses its arguments, which are taken from these fields.
        lastSort = 0;
        lastId = 0;
        loadChargeVideos(lastId, lastSort);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending toast so it cannot run after the activity is gone; once handler is
        // nulled nothing may post to it.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
