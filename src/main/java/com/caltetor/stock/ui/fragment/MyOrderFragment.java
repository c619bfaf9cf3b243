/*
 * Shows the signed-in user's investment orders in one list under four tabs, and each tab keeps its
 * own cached rows, page counter and more-pages flag. The first load, pull-to-refresh, load-more
 * and choosing a tab with an empty cache all call loadOrders. It sends the selected tab's page and
 * status code, and its callback then replaces or extends that tab's cache. The shared
 * displayedOrders list is what the adapter shows, and each path that changes it clears it, refills
 * it from the selected tab's cache and then notifies the adapter. Pull-to-refresh resets the tab's
 * page to 0 and clears its cache on success, while load-more keeps the cache and asks for the next
 * page.
 */
package com.caltetor.stock.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseFragment;
import com.caltetor.stock.bean.OrderInvestBean;
import com.caltetor.stock.ui.adapter.MyOrderInvestAdapter;
import com.stock.util.DensityUtil;
import com.stock.util.JsonUtils;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fragment with four tabs over a single list view; it acts as its own tab, item-click and
 * SmartRefreshLayout refresh/load-more listener, and loadData is where those listeners are
 * attached.
 */
@SuppressLint("ValidFragment")
public class MyOrderFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, AdapterView.OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener {

    public static final int REQUEST_CODE = 2222;


    private TabLayout tabLayout;
    private ListView orderListView;

    /**
     * Text put in emptyView, which updateEmptyView shows only when the displayed list has no rows.
     */
    private final String emptyText = "暂无订单...";
    private TextView emptyView;
    private RelativeLayout badNetworkLayout;
    private SmartRefreshLayout refreshLayout;

    public MyOrderFragment() {
    }

    @Override
    protected void initVariables() {
        this.layoutId = R.layout.fragment_my_order;
    }

    @Override
    protected void initViews() {
        // The same layout does pull-to-refresh at the top and load-more at the bottom; header and
        // footer heights are 30 dp converted to pixels for the device.
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.srl);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setHeaderHeightPx(DensityUtil.dp2px(getActivity(), 30.0F));
        refreshLayout.setFooterHeightPx(DensityUtil.dp2px(getActivity(), 30.0F));
        tabLayout = (TabLayout) rootView.findViewById(R.id.tl);
        orderListView = (ListView) rootView.findViewById(R.id.lv_order);

        // Replaces the handler made at field initialization; this one is passed to the adapter and
        // also posts the delayed toast in onLoadmore.
        handler = new Handler();
        // The adapter is given displayedOrders, so later code changes that list's contents in
        // place and calls notifyDataSetChanged instead of building a new adapter.
        adapter = new MyOrderInvestAdapter(getActivity(), displayedOrders, handler);
        orderListView.setAdapter(adapter);
        badNetworkLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bad_network);
        emptyView = (TextView) rootView.findViewById(R.id.tv_no_data);

        // Stays hidden until a loaded response leaves the displayed list empty.
        emptyView.setVisibility(View.GONE);
        emptyView.setText(emptyText);

    }

    /**
     * Narrows every tab to the width of its label and puts margin pixels on each side, so with a
     * margin of 40 a tab whose text is 120 px wide takes 120 px plus 80 px of margins. The work is
     * posted to the TabLayout's queue, so it runs later rather than during the call.
     */
    public static void setTabMargin(final TabLayout tabLayout, final int margin) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first child of a TabLayout is the strip holding one view per tab; each
                    // label is read from the tab view's private mTextView field by reflection, and
                    // if a tab view lacks that field the exception ends the loop, leaving later
                    // tabs unchanged.
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        Field textViewField = tabView.getClass().getDeclaredField("mTextView");
                        textViewField.setAccessible(true);
                        TextView mTextView = (TextView) textViewField.get(tabView);
                        // Padding is cleared so the tab's width set below equals the text width
                        // alone.
                        tabView.setPadding(0, 0, 0, 0);

                        // A width of 0 means the label has not been laid out yet; measure(0, 0)
                        // passes UNSPECIFIED specs and yields the text's natural width instead.
                        int textWidth = mTextView.getWidth();
                        if (textWidth == 0) {
                            mTextView.measure(0, 0);
                            textWidth = mTextView.getMeasuredWidth();
                        }


                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = textWidth;
                        params.leftMargin = margin;
                        params.rightMargin = margin;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void setListeners() {
        // Positions 0 to 3 of these tabs are the indexes used by getPage, updatePage,
        // getStatusCode, showTabOrders and tabHasMore, so adding or reordering tabs means changing
        // all of them together.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.getTabAt(0).setText("全部订单");
        tabLayout.getTabAt(1).setText("待签约");
        tabLayout.getTabAt(2).setText("待审核");
        tabLayout.getTabAt(3).setText("已完成");

        setTabMargin(tabLayout, 40);
    }

    //下面是一些分页的逻辑，记录每个tab下的page
    private int allPage = 0; //全部订单页数
    private int pendingSignPage = 0; //未签约订单页数
    private int finishedPage = 0; //完成订单页数
    private int pendingReviewPage = 0; //待审核订单页数
    private int currentPage = 1;

    /**
     * Returns the zero-based page to request: positions 0, 1, 2 and 3 map to allPage,
     * pendingSignPage, pendingReviewPage and finishedPage, and any other value, such as -1 when no
     * tab is selected, falls back to allPage.
     */
    public int getPage(int currentTabPosition) {
        if (currentTabPosition == 0) {
            return allPage;
        } else if (currentTabPosition == 1) {
            return pendingSignPage;
        } else if (currentTabPosition == 3) {
            return finishedPage;
        } else if (currentTabPosition == 2) {
            return pendingReviewPage;
        }
        return allPage;
    }

    /**
     * An update of 1 resets the tab's counter to 0 and any other value adds one; a position
     * outside 0 to 3 changes nothing. onRefresh resets before loading, and the success callback
     * adds one after each non-empty page.
     */
    public void updatePage(int currentTabPosition, int update) {
        if (currentTabPosition == 0) {
            if (update == 1) {
                allPage = 0;
            } else {
                allPage++;
            }
        } else if (currentTabPosition == 1) {
            if (update == 1) {
                pendingSignPage = 0;
            } else {
                pendingSignPage++;
            }
        } else if (currentTabPosition == 3) {
            if (update == 1) {
                finishedPage = 0;
            } else {
                finishedPage++;
            }
        } else if (currentTabPosition == 2) {
            if (update == 1) {
                pendingReviewPage = 0;
            } else {
                pendingReviewPage++;
            }
        }
    }


    private MyOrderInvestAdapter adapter;
    /**
     * Per-tab caches of every row received so far; a refresh replaces one of them and a load-more
     * appends to it.
     */
    private List<OrderInvestBean.DataBean.RowsBean> allOrders = new ArrayList<>(); //全部订单数据源
    private List<OrderInvestBean.DataBean.RowsBean> finishedOrders = new ArrayList<>(); //已完成订单数据源
    private List<OrderInvestBean.DataBean.RowsBean> pendingSignOrders = new ArrayList<>(); //未签约订单数据源
    private List<OrderInvestBean.DataBean.RowsBean> pendingReviewOrders = new ArrayList<>(); //待审核订单数据源
    private List<OrderInvestBean.DataBean.RowsBean> displayedOrders = new ArrayList<>(); //用于显示的订单数据源


    @Override
    protected void initData() {
        // Loads the first page of whichever tab is selected at this point, as a refresh so that
        // tab's cache is replaced.
        loadOrders(1);
    }

    @Override
    public <T> Fragment createFragment(Map<String, T> map) {
        return null;
    }

    @Override
    protected void loadData() {
        orderListView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);

        tabLayout.addOnTabSelectedListener(this);
    }

    private Handler handler = new Handler();

    /**
     * A refreshType of 1 clears the tab's cache before the response rows are added, and 2 appends
     * them. Tab position and status code are captured before sending, so the response is filed
     * under the tab that asked for it even if the user switches tabs while it is in flight.
     */
    private void loadOrders(final int refreshType) {
        // With no signed-in user no request is sent, and both indicators are ended so they do not
        // keep spinning.
        if (App.USER == null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
            return;
        }
        // Overlapping loads share one loading dialog instead of stacking several.
        if (!LoadingDialog.isLoadingShowing()) {
            LoadingDialog.showLoading(getActivity());
        }

        final int tabPosition = tabLayout.getSelectedTabPosition();
        final String statusCode = getStatusCode();
        ApiRequests.getInvestOrders(getActivity(), //当前activity
                getPage(tabPosition), //当前tab下页数
                statusCode, //订单状态码
                App.USER.getPhone(), //phone
                App.USER.getApp_token(), //token
                App.USER.getId(), //用户id
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Success and error both close the dialog and whichever indicator is
                        // running, so the layout can start its next refresh or load-more.
                        LoadingDialog.dismissLoading(getActivity());
                        if (refreshLayout.isLoading()) {
                            refreshLayout.finishLoadmore();
                        }
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }

                        String jsonData = response.body();
                        log("getvestOrderLis = " + jsonData);
                        // An empty body or a code other than 200 only shows the server message, if
                        // there is one; caches, page counters and hasMore stay as they were, so
                        // the same page is requested next time.
                        if (TextUtils.isEmpty(jsonData) || JsonUtils.getCode(jsonData) != 200) {
                            String errMsg = JsonUtils.getMsg(jsonData);
                            if (!TextUtils.isEmpty(errMsg)) {
                                Toast.makeText(getActivity(), errMsg, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // When handleLoginExpired reports an expired login, nothing is parsed
                            // or shown.
                            if (handleLoginExpired(jsonData, getActivity())) {
                                //认证过期
                                return;
                            }
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            OrderInvestBean orderInvestBean = gson.fromJson(jsonData, OrderInvestBean.class);
                            List<OrderInvestBean.DataBean.RowsBean> datas = orderInvestBean.getData().getRows();


                            // The rows go to the list of the tab that was selected when the
                            // request was sent; the empty status code of the "all" tab falls to
                            // the default branch.
                            switch (statusCode) {
                                // Each branch replaces or extends its own cache, copies that cache
                                // into displayedOrders and, when the page had rows, remembers the
                                // id of its last row.
                                case "5": //已完成
                                    if (refreshType == 1) { //下拉刷新
                                        finishedOrders.clear();
                                    }
                                    finishedOrders.addAll(datas);
                                    displayedOrders.clear();
                                    displayedOrders.addAll(finishedOrders);
                                    adapter.notifyDataSetChanged();
                                    if (datas.size() > 0) {
                                        lastFinishedId = datas.get(datas.size() - 1).getId();
                                    }
                                    break;
                                case "7"://待签约
                                    if (refreshType == 1) { //下拉刷新
                                        pendingSignOrders.clear();
                                    }
                                    pendingSignOrders.addAll(datas);
                                    displayedOrders.clear();
                                    displayedOrders.addAll(pendingSignOrders);
                                    adapter.notifyDataSetChanged();
                                    if (datas.size() > 0) {
                                        lastPendingSignId = datas.get(datas.size() - 1).getId();
                                    }
                                    break;
                                case "6": //待审核
                                    if (refreshType == 1) { //下拉刷新
                                        pendingReviewOrders.clear();
                                    }
                                    pendingReviewOrders.addAll(datas);
                                    displayedOrders.clear();
                                    displayedOrders.addAll(pendingReviewOrders);
                                    adapter.notifyDataSetChanged();
                                    if (datas.size() > 0) {
                                        lastPendingReviewId = datas.get(datas.size() - 1).getId();
                                    }
                                    break;
                                default: //全部订单
                                    if (refreshType == 1) { //下拉刷新
                                        allOrders.clear();
                                    }
                                    allOrders.addAll(datas);
                                    displayedOrders.clear();
                                    displayedOrders.addAll(allOrders);
                                    adapter.notifyDataSetChanged();
                                    if (datas.size() > 0) {
                                        lastAllId = datas.get(datas.size() - 1).getId();
                                    }
                                    break;
                            }
                            // If the user switched tabs during the request, displayedOrders now
                            // holds the requesting tab's rows, so it is refilled from the cache of
                            // the tab now selected.
                            int selectedTab = tabLayout.getSelectedTabPosition();
                            if (tabPosition != selectedTab) {
                                displayedOrders.clear();
                                displayedOrders.addAll(selectedTab == 1 ? pendingSignOrders : selectedTab == 2 ? pendingReviewOrders : selectedTab == 3 ? finishedOrders : allOrders);
                                adapter.notifyDataSetChanged();
                            }
                            updateEmptyView(displayedOrders);
                            // A page counts as full at 10 rows. For example, a first page of 10
                            // rows moves the counter from 0 to 1 and keeps load-more on; a
                            // following page of 4 rows moves it to 2 and turns load-more off; an
                            // empty page leaves the counter alone.
                            if (datas == null || datas.size() == 0) {
                                hasMore = false;
                            } else if (datas.size() < 10) {
                                updatePage(tabPosition, 2);
                                hasMore = false;
                            } else {
                                updatePage(tabPosition, 2);
                                hasMore = true;
                            }
                            // getSelectedTabPosition returns -1 when no tab is selected, so the
                            // array is written only for a real tab.
                            if (tabPosition >= 0) {
                                tabHasMore[tabPosition] = hasMore;
                            }
                            // hasMore has to describe the tab on screen because onLoadmore reads
                            // it; when the response belonged to another tab, the selected tab's
                            // saved flag is restored.
                            if (tabPosition != selectedTab && selectedTab >= 0) {
                                hasMore = tabHasMore[selectedTab];
                            }
                            refreshLayout.setEnableLoadmore(hasMore);


                        }

                    }


                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                        LoadingDialog.dismissLoading(getActivity());
                        if (refreshLayout.isLoading()) {
                            refreshLayout.finishLoadmore();
                        }
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }
                        Log.e("getvestOrderLis", "e = " + response.code() + response.message());
                    }
                });
    }


    /**
     * Id of the last row received for each tab, updated only by pages that had rows.
     */
    private int lastAllId = 0;
    private int reservedLastId = 0;
    private int lastFinishedId = 0;
    private int lastPendingSignId = 0;
    private int lastPendingReviewId = 0;

    /**
     * hasMore is the flag for the tab on screen, and tabHasMore keeps one flag per tab position 0
     * to 3; every tab starts out as having more pages.
     */
    private boolean hasMore = true;
    private boolean[] tabHasMore = {true, true, true, true};

    private void updateEmptyView(List<OrderInvestBean.DataBean.RowsBean> datas) {
        if (datas.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Maps the selected tab to the status code sent with the request: positions 1, 2 and 3 give
     * "7", "6" and "5", while position 0, a missing tab layout or any other position give the
     * empty string.
     */
    public String getStatusCode() {
        if (tabLayout == null || tabLayout.getSelectedTabPosition() == 0) {
            return "";
        } else if (tabLayout.getSelectedTabPosition() == 1) {
            return "7";
        } else if (tabLayout.getSelectedTabPosition() == 2) {
            return "6";
        } else if (tabLayout.getSelectedTabPosition() == 3) {
            return "5";
        }
        return "";
    }


    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // With more pages the next page is fetched; otherwise the footer is closed at once and a
        // no-more-orders toast follows 2000 ms later through handler.
        if (hasMore) {
            refreshTabOrders(tabLayout.getSelectedTabPosition());
        } else {
            refreshLayout.finishLoadmore();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "没有更多订单了", Toast.LENGTH_SHORT).show();
                }
            }, 2000);
        }
    }

    /**
     * Starts an appending load for the tab and immediately shows that tab's cached rows; the new
     * rows reach displayedOrders only when the response arrives. Positions outside 0 to 3 do
     * nothing.
     */
    private void refreshTabOrders(int selectedTabPosition) {
        switch (selectedTabPosition) {
            case 0: //全部订单
                loadOrders(2);
                displayedOrders.clear();
                displayedOrders.addAll(allOrders);
                adapter.notifyDataSetChanged();
                break;
            case 1://待签约订单
                loadOrders(2);
                displayedOrders.clear();
                displayedOrders.addAll(pendingSignOrders);
                adapter.notifyDataSetChanged();
                break;
            case 2://待审核
                loadOrders(2);
                displayedOrders.clear();
                displayedOrders.addAll(pendingReviewOrders);
                adapter.notifyDataSetChanged();
                break;
            case 3://已完成
                loadOrders(2);
                displayedOrders.clear();
                displayedOrders.addAll(finishedOrders);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (tabLayout != null) {
            updatePage(tabLayout.getSelectedTabPosition(), 1);
            loadOrders(1);
        }
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The load-more switch follows the newly selected tab's own flag before its rows are
        // shown.
        hasMore = tabHasMore[tab.getPosition()];
        refreshLayout.setEnableLoadmore(hasMore);
        showTabOrders(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Shows a tab's cached rows at once and, only when that cache is empty, starts a first-page
     * load that fills it later; a tab that already has rows is not fetched again here, so
     * pull-to-refresh is what brings it fresh data.
     */
    private void showTabOrders(int position) {
        switch (position) {
            case 0:
                if (allOrders.size() == 0) {
                    loadOrders(1);
                }
                displayedOrders.clear();
                displayedOrders.addAll(allOrders);
                adapter.notifyDataSetChanged();
                break;
            case 1:
                if (pendingSignOrders.size() == 0) {
                    loadOrders(1);
                }
                displayedOrders.clear();
                displayedOrders.addAll(pendingSignOrders);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                if (pendingReviewOrders.size() == 0) {
                    loadOrders(1);
                }
                displayedOrders.clear();
                displayedOrders.addAll(pendingReviewOrders);
                adapter.notifyDataSetChanged();
                break;
            case 3:
                if (finishedOrders.size() == 0) {
                    loadOrders(1);
                }
                displayedOrders.clear();
                displayedOrders.addAll(finishedOrders);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
