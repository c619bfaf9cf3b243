/*
 * Shows the user's points-mall exchange orders under two tabs, one per goods type. Each type keeps
 * its own list, which grows page by page. The active tab's list is copied into shownOrders, and
 * the adapter draws that list. initData fetches the first page of both types. Load-more fetches
 * the next page for the current tab only, using the last loaded order id as the cursor. Switching
 * tabs swaps the shown list from memory without a request, and both exit paths broadcast a
 * close-player action.
 */
package com.caltetor.stock.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.GoodsOrderBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.adapter.ExchangeRecordAdapter;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ExchangeRecordActivity extends BaseActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnLoadmoreListener {

    /**
     * Each value is a tab id and also the goods type sent with the order request.
     */
    public static final int TAB_THING = 1; // 实物
    public static final int TAB_DATUM = 2; // 资料
    private TextView tvThing;
    private TextView tvDatum;
    private ListView lvRecord;
    private ExchangeRecordAdapter adapter;
    private List<GoodsOrderBean.DataBean> thingOrders = new ArrayList<>(); // 实物订单
    private List<GoodsOrderBean.DataBean> datumOrders = new ArrayList<>(); // 资料订单
    /**
     * This is the one list instance handed to the adapter; it is only cleared and refilled, never
     * reassigned, so the adapter keeps drawing it.
     */
    private List<GoodsOrderBean.DataBean> shownOrders = new ArrayList<>();
    private int currentTab = TAB_THING;
    private SmartRefreshLayout refreshLayout;
    private ClipboardManager cmb;
    private Handler handler;
    /**
     * Static, so it is shared by every instance of this activity and keeps whatever
     * setScrollListener last stored.
     */
    private static ScrollListener scrollListener;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_exchange_record);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1WithRightText(-1, R.mipmap.img_arrow_left_grey, -1, "兑换记录", Color.BLACK, DensityUtil.dpToPx(this, 10.0F),
                -1, "", Color.LTGRAY);

        refreshLayout = findViewById(R.id.srl);
        // Paging is manual load-more only: no auto load and no pull-to-refresh.
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setHeaderHeightPx(DensityUtil.dpToPx(this, 10.0F));
        refreshLayout.setFooterHeightPx(DensityUtil.dpToPx(this, 30.0F));

        tvThing = findViewById(R.id.tv_thing);
        tvDatum = findViewById(R.id.tv_datum);
        lvRecord = findViewById(R.id.lv_record);

        cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard manager is passed to the adapter along with the shown list.
        adapter = new ExchangeRecordAdapter(this, shownOrders, cmb);
        lvRecord.setAdapter(adapter);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // 默认显示的是实物兑换效果
        tvDatum.setTextColor(Color.parseColor("#FFD1141A"));
        // Matches the starting state, since currentTab begins as TAB_THING.
        tvThing.setTextColor(Color.WHITE);
        tvDatum.setBackgroundColor(Color.WHITE);
        tvThing.setBackgroundColor(Color.parseColor("#FFD1141A"));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Two independent requests, both with cursor 0 because the lists start empty; their
        // replies may arrive in either order.
        loadOrders(TAB_DATUM);
        loadOrders(TAB_THING);
    }

    private void loadOrders(int goodsType) {
        // Returns before showing the dialog when there is no user; onLoadmore stops the footer
        // itself in that case.
        if (App.USER == null) return;
        LoadingDialog.showLoading(this);
        // The cursor comes from the list of the requested type, not the current tab, and goodsType
        // is captured for the callback.
        ApiRequests.getPointMallOrders(this, App.USER.getId(), lastIdOf(goodsType == TAB_THING ? thingOrders : datumOrders), goodsType, new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                LoadingDialog.dismissLoading(ExchangeRecordActivity.this);
                // The footer is stopped before any early return below, so it never stays spinning
                // after a reply.
                if (refreshLayout.isLoading()) refreshLayout.finishLoadmore();
                String s = response.body();
                if (handleTokenExpired(s, ExchangeRecordActivity.this)) return;
                log("getGoodsOrderList s = " + s);
                // A raw text check on the reply; a 400 code ends handling without parsing.
                if (s.contains("\"code\":400")) return;
                GoodsOrderBean bean = new GsonBuilder().serializeNulls().create().fromJson(s, GoodsOrderBean.class);
                if (bean == null) return;
                List<GoodsOrderBean.DataBean> data = bean.getData();
                if (data == null) return;
                // An empty page still runs the steps below, appending nothing; the toast is
                // delayed 1.5 s, and onDestroy removes it if it is still pending.
                if (data.size() == 0) {
                    if (handler == null) handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ExchangeRecordActivity.this, "没有更多订单", Toast.LENGTH_SHORT).show();
                        }
                    }, 1500);
                }
                // The data goes to the list of the requested type, whichever tab is showing.
                if (goodsType == TAB_THING) {
                    thingOrders.addAll(data);
                } else if (goodsType == TAB_DATUM) {
                    datumOrders.addAll(data);
                }
                // The shown list is rebuilt from the current tab. If the datum tab is open when a
                // thing reply arrives, thingOrders grows but the datum list is what gets shown
                // again.
                if (currentTab == TAB_THING) {
                    shownOrders.clear();
                    shownOrders.addAll(thingOrders);
                } else if (currentTab == TAB_DATUM) {
                    shownOrders.clear();
                    shownOrders.addAll(datumOrders);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                // Nothing is appended, so the cursor is unchanged and the next load-more asks for
                // the same page.
                super.onError(response);
                LoadingDialog.dismissLoading(ExchangeRecordActivity.this);
                if (refreshLayout.isLoading()) refreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * The cursor for a goods type's next page: the id of the last order in its list, so a list
     * ending in id 57 makes the next call pass 57. An empty list starts from 0.
     */
    private int lastIdOf(List<GoodsOrderBean.DataBean> orders) {
        return orders.isEmpty() ? 0 : orders.get(orders.size() - 1).getId();
    }

    @Override
    protected void initLogic() {
        // ivLeft and leftLayout come from the base toolbar setup; their clicks land in onClick
        // below.
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        tvDatum.setOnClickListener(this);
        tvThing.setOnClickListener(this);
        lvRecord.setOnItemClickListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        lvRecord.setOnScrollListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finishWithAnim();
                break;

            // Swaps the tab colours and shows the datum list already in memory; no request is
            // made.
            case R.id.tv_datum:
                tvThing.setTextColor(Color.parseColor("#FFD1141A"));
                tvDatum.setTextColor(Color.WHITE);
                tvThing.setBackgroundColor(Color.WHITE);
                tvDatum.setBackgroundColor(Color.parseColor("#FFD1141A"));
                currentTab = TAB_DATUM;
                shownOrders.clear();
                shownOrders.addAll(datumOrders);
                adapter.notifyDataSetChanged();
                break;

            case R.id.tv_thing:
                tvDatum.setTextColor(Color.parseColor("#FFD1141A"));
                tvThing.setTextColor(Color.WHITE);
                tvDatum.setBackgroundColor(Color.WHITE);
                tvThing.setBackgroundColor(Color.parseColor("#FFD1141A"));
                currentTab = TAB_THING;
                shownOrders.clear();
                shownOrders.addAll(thingOrders);
                adapter.notifyDataSetChanged();
                // Only the thing tab sends this broadcast when selected.
                Intent intent = new Intent();
                intent.setAction(Constants.ACTION_CHANGE_PAGE_EXCHANGE_RECORD);
                sendBroadcast(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes shownOrders, the same list the adapter shows.
        GoodsOrderBean.DataBean dataBean = shownOrders.get(position);
        int goods_type = dataBean.getGoods_type();
        String url = dataBean.getUrl();
        // Opens a page only when the order has a URL and goods type 1 or 2. The broadcast goes out
        // before InformationActivity starts with the URL and this screen's tag.
        if (!TextUtils.isEmpty(url) && (goods_type == 1 || goods_type == 2)) {
            Intent intent = new Intent();
            intent.setAction(Constants.ACTION_CHANGE_PAGE_EXCHANGE_RECORD);
            sendBroadcast(intent);
            Intent intent1 = new Intent(this, InformationActivity.class);
            intent1.putExtra("url", url);
            intent1.putExtra("source", tag);
            startActivity(intent1);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
        if (App.USER != null) {
            loadOrders(currentTab);
        } else {
            // loadOrders is skipped here, so the footer must be stopped or it would keep spinning.
            if (refreshLayout.isLoading()) refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void finishWithAnim() {
        super.finishWithAnim();
        // Sent after the base finish; onBackPressed sends the same action, so both exits do it.
        Intent intent = new Intent();
        intent.setAction(Constants.ACTION_CLOSE_PLAYER);
        sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        intent.setAction(Constants.ACTION_CLOSE_PLAYER);
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cmb != null) {
            cmb = null;
        }
        if (handler != null) {
            // Drops any pending "no more orders" toast.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public interface ScrollListener {
        void onScrolled();
    }

    public static void setScrollListener(ScrollListener scrollListener) {
        ExchangeRecordActivity.scrollListener = scrollListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires on every onScroll callback, with no check of position or state.
        if (scrollListener != null) {
            scrollListener.onScrolled();
        }
    }
}
