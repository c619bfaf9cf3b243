/*
 * Builds a product page with a shared header bar, a pull-to-refresh scroll view holding four
 * shortcut tiles, and a list whose adapter shares the products list. loadData picks the request
 * argument from the logged-in user and shows or hides diamondLayout to match: an empty string when
 * there is no user or the user has no products, otherwise the user token. loadProductList then
 * clears the list, asks ApiRequests.getProduct for data, and stops a running refresh in both
 * callbacks. A receiver registered in initData and unregistered in onDestroy reloads on logout,
 * login and refresh actions. Clicks open other activities or the dialer, and some are gated on
 * App.USER or on a bought product in the list.
 */
package com.caltetor.stock.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseFragment;
import com.caltetor.stock.bean.ProduceBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.activity.BroadcastActivity;
import com.caltetor.stock.ui.activity.ExclusiveReportActivity;
import com.caltetor.stock.ui.activity.MyActivity2;
import com.caltetor.stock.ui.activity.ProductIntroduceActivity;
import com.caltetor.stock.ui.activity.SelectedClassActivity;
import com.caltetor.stock.ui.activity.StockRecommendationActivity;
import com.caltetor.stock.ui.adapter.ProduceAdapter;
import com.stock.util.AppUtils;
import com.stock.util.DensityUtil;
import com.stock.util.NetworkUtil;
import com.stock.util.UserUtils;
import com.caltetor.stock.widget.CustomListView;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 产品页面
 */
@Deprecated
public class ProductFragment extends BaseFragment implements
        View.OnLayoutChangeListener, AdapterView.OnItemClickListener,
        com.scwang.smartrefresh.layout.listener.OnRefreshListener {

    /**
     * Intent extra key; onClick puts the screen label under it when opening
     * ExclusiveReportActivity or SelectedClassActivity.
     */
    public static final String WHERE_JUMP_TO = "where_jump_to";// 跳转至专属研报界面,精选资讯
    private RelativeLayout badNetworkLayout;// 网络异常界面布局
    private Button retryButton; // 网络异常界面的重试按钮
    private SmartRefreshLayout refreshLayout;
    private ScrollView scrollView;
    private LinearLayout myStockLayout;// 我的股票布局
    private LinearLayout vipBroadcastLayout;// 会员独享布局
    private LinearLayout researchReportLayout;// 我的研报布局
    private LinearLayout selectedInfoLayout;// 选股资讯布局
    private CustomListView listView;// 产品列表
    /**
     * Only ever cleared in place, never reassigned, because this same instance was handed to
     * ProduceAdapter in initViews. onItemClick and hasPurchased index into it.
     */
    private List<ProduceBean.Data> products = new ArrayList<>(); // 产品数据
    private ProduceAdapter adapter; // 产品适配器
    private ProductReceiver receiver;// 广播接收者
    private RelativeLayout diamondLayout;

    @Override
    protected void initVariables() {
        layoutId = R.layout.fragment_product;
    }

    @Override
    protected void initViews() {
        // ====================================================================================设置共用顶部头部
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xffA42215);
        // The 9dp corner radius is converted to pixels for the current screen density, and the
        // drawable is handed to setupPublicBar with the header settings below.
        drawable.setCornerRadius(DensityUtil.dp2px(activity, 9.0F));

        setupPublicBar(-1, R.mipmap.img_my, -1, "产品", Color.BLACK, R.mipmap.img_customer_service, "0", drawable,
                Color.LTGRAY);
        // ====================================================================================
        // 获取界面必需控件
        badNetworkLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bad_network);
        retryButton = (Button) rootView.findViewById(R.id.btn_bad_network);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.srl_fproduct);
        // 刷新控件配置
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setHeaderHeightPx(DensityUtil.dp2px(activity, 30.0F));
        refreshLayout.setFooterHeightPx(DensityUtil.dp2px(activity, 30.0F));
        refreshLayout.setOnRefreshListener(this);

        scrollView = (ScrollView) rootView.findViewById(R.id.sv_fproduct);

        myStockLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_stock_fproduct);
        vipBroadcastLayout = (LinearLayout) rootView.findViewById(R.id.ll_vip_broadcast_fproduct);
        researchReportLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_research_report_fproduct);// 我的研报
        selectedInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_selected_information_fproduct);

        listView = (CustomListView) rootView.findViewById(R.id.lv_fproduct);
        // The adapter keeps a reference to products, so every change to the list must be made in
        // place and followed by notifyDataSetChanged.
        adapter = new ProduceAdapter(activity, products);
        listView.setAdapter(adapter);

        diamondLayout = (RelativeLayout) rootView.findViewById(R.id.rl_diamond_fproduct);
    }

    @Override
    protected void initData() {
        // The receiver listens for logout, login and product-refresh actions; onDestroy
        // unregisters this same instance.
        receiver = new ProductReceiver();
        IntentFilter filter = new IntentFilter(Constants.ACTION_LOGOUT);
        filter.addAction(Constants.ACTION_LOGIN);
        filter.addAction(Constants.ACTION_REFRESH_PRODUCT_FRAGMENT);
        AppUtils.registerLocalReceiver(activity, receiver, filter);
        // 设置网络错误布局可见性
        this.updateLayoutVisibility(activity, badNetworkLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Precondition: initData has already registered receiver on this same activity.
        activity.unregisterReceiver(receiver);
    }

    @Override
    protected void loadData() {
        // 判断是否登录且有产品,是则加载对应产品
        if (App.USER == null || App.USER.getPs().size() == 0) {// 未登录或无产品
            loadProductList("");
            diamondLayout.setVisibility(View.GONE);
        } else {
            // The user token is passed as the productType argument of loadProductList.
            loadProductList(UserUtils.getUserToken());
            diamondLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取产品列表
     */
    public void loadProductList(final String productType) {
        // Emptying the list before the request removes stale rows while the new data is on its
        // way.
        products.clear();
        // notifyDataSetChanged must run on the UI thread. This method is reached from loadData,
        // the retry button, the refresh callback and broadcasts.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });

        ApiRequests.getProduct(activity, productType, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                // Logs the argument the request was made with, then the raw response body.
                log("App.product = " + productType);
                log("getProductList s == " + s);

                // 解析产品列表
                Gson gson = new Gson();
                products.clear();
                // Gson maps the raw JSON body onto ProduceBean, and getData gives the parsed
                // product entries.
                ProduceBean produceBean = gson.fromJson(s, ProduceBean.class);
                List<ProduceBean.Data> datas = produceBean.getData();
                for (int i = 0; i < datas.size(); i++) {
                }

                // The callback reposts notifyDataSetChanged to the UI thread, matching the call
                // made before the request.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
                // 是否停止刷新
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // The error path stops the refresh header too, so a failed request does not leave
                // it spinning.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    /**
     * 监听
     */
    @Override
    protected void setListeners() {
        // All these views report to onClick below; the list reports item taps to onItemClick and
        // layout changes to onLayoutChange.
        publicBarLeftIcon.setOnClickListener(this);
        publicBarRightIcon.setOnClickListener(this);
        myStockLayout.setOnClickListener(this);
        vipBroadcastLayout.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        researchReportLayout.setOnClickListener(this);
        selectedInfoLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.addOnLayoutChangeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bought flag is read, but both branches open ProductIntroduceActivity with the tapped
        // item's link under stock_introduce and its title under stock_name.
        if (products.get(position).isBuyed()) {
            Intent intent = new Intent(activity, ProductIntroduceActivity.class);
            intent.putExtra("stock_introduce", products.get(position).getLink());
            intent.putExtra("stock_name", products.get(position).getTitle());
            startActivity(intent);
            // Calling overridePendingTransition right after startActivity applies the
            // slide-in-from-right animation to this transition.
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            Intent intent = new Intent(activity, ProductIntroduceActivity.class);
            intent.putExtra("stock_introduce", products.get(position).getLink());
            intent.putExtra("stock_name", products.get(position).getTitle());
            startActivity(intent);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_left_3:
                // The header's left icon opens MyActivity2.
                openActivity(MyActivity2.class);
                break;
            case R.id.iv_right_3:
                // The header's right icon opens the dialer with the hotline constant; see
                // dialPhone.
                dialPhone(Constants.HOTLINE);
                break;
            case R.id.btn_bad_network: // 网络异常界面
                // The error layout is hidden only when a connection exists, and loadData then
                // reloads. Offline, the layout stays and only a toast is shown.
                if (NetworkUtil.isNetworkConnected(activity)) {
                    badNetworkLayout.setVisibility(View.GONE);
                    loadData();
                } else {
                    Toast.makeText(activity, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_my_research_report_fproduct:// 专属研报 判断是否登录
                // Without a logged-in user the tap does nothing, and no login screen is opened.
                if (App.USER != null) {
                    Intent intent = new Intent(activity, ExclusiveReportActivity.class);
                    intent.putExtra(WHERE_JUMP_TO, "专属研报");
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            case R.id.ll_my_stock_fproduct:// 每日荐股 判断是否购买过
                // Checks the list as currently loaded; while it is empty, for example just after
                // loadProductList clears it, the toast is shown.
                if (hasPurchased(products)) {// 购买过
                    startActivity(new Intent(activity, StockRecommendationActivity.class));
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {// 未购买
                    Toast.makeText(activity, "您没有购买任何产品", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_selected_information_fproduct:// 精选资讯
                if (App.USER != null) {
                    // Same login gate as the report tile; the screen label goes under
                    // WHERE_JUMP_TO.
                    Intent intent = new Intent(activity, SelectedClassActivity.class);
                    intent.putExtra(WHERE_JUMP_TO, "精选资讯");
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            case R.id.ll_vip_broadcast_fproduct: // VIP直播室
                // The VIP broadcast tile opens with no login or purchase check here.
                openActivity(BroadcastActivity.class);
                break;
        }
    }

    /**
     * 是否有购买过产品
     */
    public boolean hasPurchased(List<ProduceBean.Data> products) {
        // Scans in order and stops at the first bought item; an empty list returns false.
        boolean b = false;
        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).isBuyed()) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * 拨打电话
     */
    public void dialPhone(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still places
        // the call; NEW_TASK starts it in its own task.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
        // Any layout change of the list, such as new rows changing its height, scrolls the page
        // back to the top.
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * 刷新回调
     */
    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
        // Pull-to-refresh reloads through the same loadData path as the first load, which picks
        // the argument again from the current user.
        loadData();
    }

    @Override
    public <T> Fragment createFragment(Map<String, T> map) {
        // Returns null; this class builds no fragment from the map.
        return null;
    }

    /**
     * 接收广播后重新加载数据
     */
    public class ProductReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Logout and refresh just reload. Login first hides diamondLayout, and loadData then
            // shows it again only if the user has products.
            if (action.equals(Constants.ACTION_LOGOUT)) {
                loadData();
            } else if (action.equals(Constants.ACTION_REFRESH_PRODUCT_FRAGMENT)) {
                loadData();
            } else if (action.equals(Constants.ACTION_LOGIN)) {
                diamondLayout.setVisibility(View.GONE);
                loadData();
            }
        }
    }
}
