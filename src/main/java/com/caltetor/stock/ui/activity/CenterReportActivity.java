/*
 * Shows a report centre screen with a horizontal strip of free reports and a paged list of paid
 * reports inside one scroll view that supports pull-to-refresh and load-more. initData loads the
 * free reports once, and each onResume reloads the subscription price and the paid list starting
 * from lastId. Every paid-list response updates the shared paging state (lastId, hasMore) along
 * with the subscription block and its texts. Scrolling fades the toolbar from transparent to
 * white. Tapping a paid report sends a guest to login, a buyer to its web page and anyone else to
 * a preview; onRestart and onActivityResult later mark a returned list position as bought.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.ChargeReportBean;
import com.caltetor.stock.bean.FreeReportBean;
import com.caltetor.stock.bean.HomeDataBean;
import com.caltetor.stock.bean.ReportSubscriptionBean;
import com.caltetor.stock.bean.event.PayEvent;
import com.caltetor.stock.ui.adapter.FreeReportAdapter;
import com.caltetor.stock.ui.adapter.HomeNewsAdapter;
import com.stock.util.DensityUtil;
import com.stock.util.NavBarHelper;
import com.stock.util.StatusBarUtil;
import com.caltetor.stock.widget.CustomListView;
import com.caltetor.stock.widget.CustomScrollView;
import com.caltetor.stock.widget.LoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 研报中心页面
 */

public class CenterReportActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnRefreshLoadmoreListener {

    private RecyclerView freeRecycler;
    private CustomListView chargeListView;
    private SmartRefreshLayout refreshLayout;
    private FreeReportAdapter freeAdapter;
    private HomeNewsAdapter chargeAdapter;
    private RelativeLayout emptyLayout;
    private LinearLayout subscriptLayout;
    private TextView subscriptPriceText;
    private TextView tvSubscript;
    private TextView descriptionText;
    private TextView introduceText;
    private CustomScrollView scrollView;
    private View statusView;
    /**
     * Filled only by loadSubscribePrice and read by updateSubscribeText; both stay 0 until a price
     * response with at least one entry arrives.
     */
    private float subscribePrice;
    private float markingPrice;

    /**
     * Both lists are handed to their adapters in initView, so they are changed in place with
     * clear/addAll and then notify, never reassigned.
     */
    private List<HomeDataBean> freeReports = new ArrayList<>();
    private List<HomeDataBean> chargeReports = new ArrayList<>();
    /**
     * Sent to the server as the page argument of loadChargeReports; 0 requests the first page,
     * which also clears chargeReports before the rows are appended.
     */
    private int lastId = 0;//最后一条id
    /**
     * Set from the total of the latest paid-list response; onLoadmore checks it before asking for
     * another page.
     */
    private boolean hasMore = true;
    /**
     * Posts the delayed "no more" toast; onDestroy clears its queue and nulls it.
     */
    private Handler handler = new Handler();
    private static final String SUBSCRIBE_NEEDS_URL = "https://api.example/index/article/subscribe_needs";
    public static final int REQUEST_SUBSCRIBE = 2439;
    public static final int REQUEST_REFRESH_REPORT = 39026;
    /**
     * Passed unchanged as the order_type extra when the subscribe button opens OrderActivity.
     */
    private String orderType = PayEvent.ORDERTYPE_SUBSCRIPTION;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_center_report);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The toolbar starts fully transparent with a white back arrow over the page header; the
        // scroll listener in initLogic later fades it to white.
        setupToolbar1WithRightTextColor(0x00000000, R.mipmap.img_arrow_left_white, 0xffffffff, "",
                0xff000000, DensityUtil.dip2px(this, 10), Color.WHITE, "", Color.WHITE, 0);
        // The title colour has alpha 0, so the title stays invisible until scrolling gives it
        // alpha.
        tvTitle.setTextColor(0x00000000);

        statusView = findViewById(R.id.v_status);
        scrollView = (CustomScrollView) findViewById(R.id.sv);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl);
        //刷新控件配置
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableRefresh(true);
        // Auto load-more calls onLoadmore when the footer comes into view, and onLoadmore pages on
        // lastId.
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setHeaderHeightPx(DensityUtil.dip2px(this, 30));
        refreshLayout.setFooterHeightPx(DensityUtil.dip2px(this, 30));

        emptyLayout = (RelativeLayout) findViewById(R.id.rl);
        freeRecycler = (RecyclerView) findViewById(R.id.rv_free);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        freeRecycler.setLayoutManager(manager);
        // The adapter wraps the freeReports list itself, so loadFreeReports only needs
        // notifyDataSetChanged after changing that list.
        freeAdapter = new FreeReportAdapter(this, freeReports);
        freeRecycler.setAdapter(freeAdapter);

        chargeListView = (CustomListView) findViewById(R.id.lv_charge);
        chargeAdapter = new HomeNewsAdapter(this, chargeReports, R.layout.adapter_charge_report);
        chargeListView.setAdapter(chargeAdapter);

        subscriptLayout = (LinearLayout) findViewById(R.id.ll_subscript);
        subscriptPriceText = (TextView) findViewById(R.id.tv_subscript_price);
        tvSubscript = (TextView) findViewById(R.id.tv_subscript);
        descriptionText = (TextView) findViewById(R.id.tv_description);
        introduceText = (TextView) findViewById(R.id.tv_introduce);

        initBadNetworkView();
        //修改状态栏颜色

        StatusBarUtil.setStatusBarColor(this, 0);

        // Only devices reported as having a navigation bar get the content view adjusted for it.
        if(NavBarHelper.hasNavBarConfig(this)) {
            NavBarHelper.attach(this, findViewById(android.R.id.content));
        }
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // Sets the visibility of the bad-network layout built by initBadNetworkView just before
        // this step.
        updateBadNetworkVisibility(this,badNetworkLayout);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadFreeReports();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSubscribePrice();
        loadChargeReports(lastId);
    }

    //获取免费研报
    public void loadFreeReports() {
        // Clearing first means a pull-to-refresh replaces the strip instead of appending a second
        // copy of the free reports.
        freeReports.clear();
        freeAdapter.notifyDataSetChanged();
        ApiRequests.getFreeReports(this, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String s = response.body();
                logDebug("getFreeReport s = " + s);
                // Failure is found by a substring match on the raw body; on a match the method
                // returns and the strip stays empty.
                if (s.contains("\"code\":400")) {
                    return;
                }
                Gson mGson = new GsonBuilder().serializeNulls().create();
                FreeReportBean freeReportBean = mGson.fromJson(s, FreeReportBean.class);
                freeReports.addAll(freeReportBean.getData());
                //如果数据为空，隐藏
                if (freeReports.size() == 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    freeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    //加载订阅价格
    private void loadSubscribePrice() {
        ApiRequests.getSubscribePrice(this, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String s = response.body();
                // This check includes the opening brace, so it matches only when code is the first
                // key of the body.
                if (s.contains("{\"code\":400")) {
                    return;
                }
                ReportSubscriptionBean reportSubscriptionBean = new Gson().fromJson(s,
                        ReportSubscriptionBean.class);
                List<ReportSubscriptionBean.DataBean> data = reportSubscriptionBean.getData();
                // Only the first entry is used; a null or empty list keeps the previous prices,
                // which are 0 on the first load.
                if (data != null && data.size() != 0) {
                    subscribePrice = data.get(0).getPrice();
                    markingPrice = data.get(0).getMarking_price();
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
            }
        });
    }

    //获取付费研报列表
    public void loadChargeReports(final int page) {

        // A guest is sent as an empty phone with id and is_admin set to -1.
        String phone = "";
        long id = -1;
        int is_admin = -1;
        if (App.USER != null) {
            phone = App.USER.getPhone();
            id = App.USER.getId();
            is_admin = App.USER.getIs_admin();
        }
        // The dialog is shown only if it is not already up, so overlapping calls from onResume and
        // a refresh do not stack dialogs.
        if(!LoadingDialog.isShowing()){
            LoadingDialog.show(this);
        }
        ApiRequests.getPaidReport(this, phone, id, page, is_admin, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                // The dialog is dismissed before any early return, so the token-expired and error
                // paths leave no dialog on screen.
                LoadingDialog.dismiss(CenterReportActivity.this);
                String s = response.body();
                if (handleTokenExpired(s,CenterReportActivity.this)) {
                    return;
                }
                logDebug("getChargeReport s = " + s);
                if (s.contains("\"code\":400")) {
                    LoadingDialog.dismiss(CenterReportActivity.this);
                    return;
                }

                Gson mGson = new GsonBuilder().serializeNulls().create();
                ChargeReportBean chargeReportBean = mGson.fromJson(s, ChargeReportBean.class);
                List<HomeDataBean> chargeReportBeanData = chargeReportBean.getData();

                // The server decides whether the subscription block is visible on each response.
                if (chargeReportBean.is_show){
                    subscriptLayout.setVisibility(View.VISIBLE);
                } else {
                    subscriptLayout.setVisibility(View.GONE);
                }
                //首页加载时清空列表
                if (page == 0) {
                    chargeReports.clear();
                    descriptionText.setText(chargeReportBean.getViews() + "");
                }
                if (chargeReportBeanData != null) {
                    chargeReports.addAll(chargeReportBeanData);
                    chargeAdapter.notifyDataSetChanged();
                }

                //根据判断显示订阅状态、天数
                if (chargeReportBean.isSubscribe_status()) {
                    subscriptPriceText.setText( chargeReportBean.getOver_time()+"");
                    tvSubscript.setText("");
                } else {
                    updateSubscribeText();
                    tvSubscript.setText("");
                }
                //订阅介绍语
                String title_needs = chargeReportBean.getTitle_needs();
                if (!TextUtils.isEmpty(title_needs)) {
                    introduceText.setText( title_needs);
                }

                //获取最后一条id
                if (chargeReportBeanData != null && chargeReportBeanData.size() > 0) {
                    lastId = chargeReportBeanData.get(chargeReportBeanData.size() - 1).getId();
                }

                //判断是否更多数据可加载
                int total = chargeReportBean.getTotal();
                if (total == 0) {
                    hasMore = false;
                } else if (total > 0 && total < 10) {
                    hasMore = false;
                } else if (total >= 10) {
                    hasMore = true;
                }
                //取消刷新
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
                LoadingDialog.dismiss(CenterReportActivity.this);
                //取消刷新
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
            }
        });

    }

    //格式化订阅金额
    private void updateSubscribeText() {
        // The text is the price, a slash, then the marking price, built from the float fields; for
        // 99.0 and 199.0 this gives "99.0/199.0".
        if (subscribePrice != Integer.MAX_VALUE) {
            String subscribeDes = subscribePrice + "/" + markingPrice;
            SpannableString ss = new SpannableString(subscribeDes);
            ForegroundColorSpan foreBlack = new ForegroundColorSpan(Color.BLACK);
            // The first five characters get black 16dp text; with "99.0/199.0" that covers
            // "99.0/".
            ss.setSpan(foreBlack, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan absBlack = new AbsoluteSizeSpan(DensityUtil.dip2px(this, 16));
            ss.setSpan(absBlack, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            ss.setSpan(boldSpan, subscribeDes.indexOf("") + 1, subscribeDes.indexOf("") + (markingPrice + "").length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan foreBlack2 = new ForegroundColorSpan(Color.BLACK);
            // Two characters from the slash also get black 16dp text; in "99.0/199.0" the slash is
            // at index 4, so the span is 4 to 6 and covers "/1".
            ss.setSpan(foreBlack2, subscribeDes.indexOf("/"), subscribeDes.indexOf("/") + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan absBlack2 = new AbsoluteSizeSpan(DensityUtil.dip2px(this, 16));
            ss.setSpan(absBlack2, subscribeDes.indexOf("/"), subscribeDes.indexOf("/") + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            //打折价格变颜色，设置删除线
            ForegroundColorSpan foreLightGrey = new ForegroundColorSpan(Color.GRAY);
            ss.setSpan(foreLightGrey, subscribeDes.lastIndexOf(""), subscribeDes.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            StrikethroughSpan strike = new StrikethroughSpan();
            ss.setSpan(strike, subscribeDes.lastIndexOf(""), subscribeDes.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan absGrey = new AbsoluteSizeSpan(DensityUtil.dip2px(this, 16));
            ss.setSpan(absGrey, subscribeDes.lastIndexOf(""), subscribeDes.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            subscriptPriceText.setText(ss);
        }
    }

    @Override
    protected void initLogic() {
        // The activity implements OnRefreshLoadmoreListener, so it serves as both the load-more
        // and the refresh listener through these casts.
        refreshLayout.setOnLoadmoreListener((com.scwang.smartrefresh.layout.listener.OnLoadmoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        leftLayout.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvSubscript.setOnClickListener(this);
        chargeListView.setOnItemClickListener(this);
        scrollView.setOnScrollListener(new CustomScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {

                // i is the scroll distance in pixels over which the toolbar fades in; j is the
                // extra band in which the right text stays white.
                int i = DensityUtil.dip2px(CenterReportActivity.this, 156);
                int j = DensityUtil.dip2px(CenterReportActivity.this, 10);
                // Up to i the alpha grows with scrollY; blendAlpha gives 0 at the top and 255 at
                // i.
                if (scrollY <= i) {

                    int barColor = blendAlpha(scrollY, i, 0xffffff);
                    int rightColor = blendAlpha(scrollY, i, 0x474747);
                    int dividerColor = blendAlpha(scrollY, i, 0xdadada);
                    tvTitle.setTextColor(rightColor);
                    // Inside the first 10dp the right text stays plain white so it can be read
                    // over the header before the bar has much opacity.
                    if(scrollY < j) {
                        tvRight.setTextColor(Color.WHITE);
                    } else {
                        tvRight.setTextColor(rightColor);
                    }
                    ivLeft.setImageResource(R.mipmap.img_arrow_left_white);
                    divider.setBackgroundColor(dividerColor);
                    toolbar.setBackgroundColor(barColor);
                    statusView.setBackgroundColor(barColor);
                } else {
                    tvTitle.setTextColor(0xff474747);
                    ivLeft.setImageResource(R.mipmap.img_arrow_left_grey);
                    divider.setBackgroundColor(getResources().getColor(R.color.colorDADADA));
                    toolbar.setBackgroundColor(Color.WHITE);
                    tvRight.setTextColor(0xff474747);
                    statusView.setBackgroundColor(Color.WHITE);
                }

            }
        });

        freeAdapter.setItemClickListener(new FreeReportAdapter.FreeReportItemListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                //点击进入到h5
                Intent intent = new Intent(CenterReportActivity.this, InformationActivity.class);
                // The position indexes freeReports, the same list the adapter shows.
                intent.putExtra("url", freeReports.get(position).getUrl());
                intent.putExtra("source", tag);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View itemView, int position) {

            }
        });
    }

    //按滚动比例计算透明度并合成颜色
    private int blendAlpha(int dx, int dy, int color) {
        // Integer division maps the scroll ratio to 0..255; with dy 468 and dx 234 the alpha is
        // 127, so 0xffffff becomes 0x7fffffff.
        int alpha = dx * 255 / dy;
        // The colour argument must carry no alpha bits, because it is ORed with the shifted alpha.
        int argb = alpha << 24 | color;
        return argb;
    }

    //将合成颜色转为十六进制字符串后再解析
    private int argbColor(int dx, int dy, int color) {
        String hexString = Integer.toHexString(blendAlpha(dx, dy, color));
        int length = hexString.length();
        switch (length) {
            case 6:
                hexString = "" + hexString;
                break;
            case 7:
                hexString = "" + hexString;
                break;
            case 8:
                hexString = "" + hexString;
                break;
        }
        return Color.parseColor(hexString);
    }

    @Override
    public void onClick(View v) {
        // The left layout, back arrow and right text come from the toolbar set up by
        // setupToolbar1WithRightTextColor; their listeners are set in initLogic.
        switch (v.getId()) {
            case R.id.rl_left_1:
            case R.id.iv_left_1:
                finish();
                break;
            // The right toolbar text opens the subscription-needs web page inside
            // InformationActivity.
            case R.id.tv_right_1:
                Intent intent = new Intent(CenterReportActivity.this, InformationActivity.class);
                intent.putExtra("source", "subscription_introduction");
                intent.putExtra("url", SUBSCRIBE_NEEDS_URL);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.tv_subscript:
                //进入订单界面
                Intent in2 = new Intent(this, OrderActivity.class);
                in2.putExtra("order_type", orderType);
                startActivity(in2);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes chargeReports directly, which the list adapter also wraps.
        HomeDataBean reportItem = chargeReports.get(position);
        if (reportItem != null) {
            // a guest logs in first: both screens below are addressed with the user's id and token
            if (App.USER == null) {
                startActivity(new Intent(this, LoginActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                return;
            }
            //判断是否可跳h5
            if (reportItem.getBuy() == 1) {
                Intent intent = new Intent(this, InformationActivity.class);
                // The report URL gets the report id, user id, phone and app token added as query
                // parameters.
                intent.putExtra("url", reportItem.getUrl() + "?id=" +
                        reportItem.getId() + "&uid=" + App.USER.getId() + "&phone=" + App.USER.getPhone() + "&appToken=" + App.USER.getApp_token());
                intent.putExtra("source", tag);
                //点击跳转到h5
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                return;
            }
            //跳转到付费预览界面
            Intent in = new Intent(this, ReportPreviewActivity.class);
            in.putExtra("order_type", "report");
            in.putExtra("report_time", reportItem.getAdd_time());
            in.putExtra("report_title", reportItem.getTitle());
            in.putExtra("report_info", reportItem.getInfo());
            in.putExtra("report_price", reportItem.getMoney());
            in.putExtra("report_point", reportItem.getPoint());
            in.putExtra("id", reportItem.getId());
            in.putExtra("report_position", position);
            in.putExtra("report_url", reportItem.getUrl() + "?id=" +
                    reportItem.getId() + "&uid=" + App.USER.getId() + "&phone=" + App.USER.getPhone() + "&appToken=" + App.USER.getApp_token());
            startActivity(in);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        }

    }



    @Override
    protected void onRestart() {
        super.onRestart();

        //如果订阅成功，更新点击列表状态
        lastId = 0;
        Intent in = getIntent();
        if (in != null) {
            // App.ORDER_POSITION is an app-wide row index where -1 means none; it must lie within
            // chargeReports, and it is reset after use so the row is marked only once.
            if (App.ORDER_POSITION > -1) {
                HomeDataBean item = chargeReports.get(App.ORDER_POSITION);
                item.setBuy(1);
                chargeAdapter.notifyDataSetChanged();
                App.ORDER_POSITION = -1;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries report_position marks that row as bought, whatever the request
        // code.
        if (data != null) {
            int report_position = data.getIntExtra("report_position", -1);
            if (report_position > -1) {
                HomeDataBean item = chargeReports.get(report_position);
                item.setBuy(1);
                chargeAdapter.notifyDataSetChanged();
            }
        }

        // This request code forces a full reload from the first page.
        if (requestCode == REQUEST_REFRESH_REPORT) {
            chargeReports.clear();
            lastId = 0;
            loadChargeReports(lastId);
        }
    }

    //上拉加载
    @Override
    public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {

        // With more data available the next page is asked for from lastId; without it the footer
        // is closed at once.
        if(hasMore){
        loadChargeReports(lastId);
        } else {
            //取消刷新
            this.refreshLayout.finishLoadmore();
            // The toast appears two seconds later; onDestroy removes it if the screen closes
            // first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CenterReportActivity.this,"没有更多研报了",Toast.LENGTH_SHORT).show();
                }
            },2000);
        }

    }

    //下拉刷新
    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // The paid list is cleared at once and both lists are refetched; lastId is reset so the
        // paid request starts again at the first page.
        chargeReports.clear();
        chargeAdapter.notifyDataSetChanged();
        loadFreeReports();
        lastId = 0;
        loadChargeReports(lastId);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // The pending toast runnable is dropped so it cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

}
