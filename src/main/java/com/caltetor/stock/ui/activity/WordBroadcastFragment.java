/*
 * Shows a paged news list with a date header row before each day's first item. Each request passes
 * a create time, which is 0 for the first page and afterwards the create time of the last loaded
 * item, kept in lastCreateTime. Pull-to-refresh clears the list and resets that time to 0, while
 * load-more reuses it. Each successful page is appended to beans, header rows are inserted across
 * the whole list, and the adapter is notified. Both the refresh and the load-more indicators are
 * finished after every response, whether it succeeded or not.
 */
package com.caltetor.stock.ui.activity;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseFragment;
import com.caltetor.stock.bean.HomeDataBean;
import com.caltetor.stock.bean.WordBroadcastBean;
import com.caltetor.stock.ui.adapter.WordBroadcastAdapter;
import com.stock.util.DensityUtil;
import com.stock.util.PermissionUtils;
import com.lzy.okgo.callback.StringCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WordBroadcastFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        com.scwang.smartrefresh.layout.listener.OnLoadmoreListener, OnRefreshListener {

    private ListView listView;
    private SmartRefreshLayout refreshLayout;
    private WordBroadcastAdapter adapter;
    /**
     * Passed to the adapter in initData and changed in place afterwards, each change followed by
     * notifyDataSetChanged; it holds news rows and date header rows of type 1 side by side.
     */
    private List<HomeDataBean> beans = new ArrayList<>();

    /**
     * 加载下一页数据的时候，参数用到的值
     */
    private long lastCreateTime = 0l;

    public static Fragment newInstance() {
        return new WordBroadcastFragment();
    }

    @Override
    protected void initVariables() {
        layoutId = R.layout.activity_word_broadcast;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper's boolean result decides whether this fragment adds a short toast of its own.
        if (!PermissionUtils.showToastIfDenied(getActivity(), grantResults, "分享需使用本地读写权限")) {
            Toast.makeText(getActivity(),"",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void initViews() {
        // 列表
        listView = (ListView) rootView.findViewById(R.id.lv);

        // 刷新
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.srl);
        // Auto load-more lets the footer call onLoadmore when the list reaches its end, which
        // requests the next page from lastCreateTime.
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        // Header and footer heights are set in pixels, so 30 dp is first converted through the
        // screen density.
        refreshLayout.setHeaderHeightPx(DensityUtil.dp2px(getActivity(), 30.0f));
        refreshLayout.setFooterHeightPx(DensityUtil.dp2px(getActivity(), 30.0f));
    }

    @Override
    protected void initData() {
        adapter = new WordBroadcastAdapter(getActivity(), beans);
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // Starts from lastCreateTime, which is 0 until a page has loaded.
        loadWords(lastCreateTime);
    }

    @Override
    protected void setListeners() {
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadmoreListener((com.scwang.smartrefresh.layout.listener.OnLoadmoreListener) this);
        listView.setOnItemClickListener(this);
    }

    private void loadWords(long createTime) {
        // Anonymous users are requested with id 0.
        int userId = App.USER != null ? App.USER.getId() : 0;
        ApiRequests.getNewsByTime(getActivity(), userId, createTime, new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String s = response.body();
                log("getWordBroadcast s = " + s);
                // An error body is detected by a substring match before any JSON parsing; it only
                // ends the running animation and leaves the list and lastCreateTime unchanged.
                if (s.contains("\"code\":400")) {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.finishRefresh();
                    }
                    if (refreshLayout.isLoading()) {
                        refreshLayout.finishLoadmore();
                    }
                    return;
                }

                List<HomeDataBean> homeDataBeans = new GsonBuilder()
                        .serializeNulls().create().fromJson(s, WordBroadcastBean.class).getData();

                // An empty or missing page changes nothing, so lastCreateTime stays the same and
                // the next load-more sends the same request again.
                if (homeDataBeans != null && homeDataBeans.size() > 0) {
                    // Headers are inserted across the whole accumulated list, not just the new
                    // page, so a day that already has a header from an earlier page is found by
                    // its title and does not get a second one.
                    beans.addAll(sortByCreateTime(homeDataBeans));
                    // 插入日期标题
                    insertDateHeaders(beans);
                    // Headers are only ever inserted before an existing row, so the last element
                    // is still a news item and its create time is a valid cursor for the next
                    // page.
                    adapter.notifyDataSetChanged();
                    // 下一页从最后一条的create_time开始
                    lastCreateTime = beans.get(beans.size() - 1).getCreate_time();
                }

                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();//退出下拉刷新
                }

                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }

            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    private List<HomeDataBean> sortByCreateTime(List<HomeDataBean> newList) {

        for (int i = 0; i < newList.size(); i++) {
            for (int j = 0; j < newList.size(); j++) {
                    HomeDataBean preBean = newList.get(i);
                    HomeDataBean nextBean = newList.get(j);
                    long createTime = preBean.getCreate_time();
                    long nextCreateTime = nextBean.getCreate_time();
                    int result = createTime < nextCreateTime ? -1 : (createTime == nextCreateTime ? 0 : 1);
            }
        }
        return newList;
    }

    /*
     * 在每天第一条数据前插入一条日期标题
     */
    private void insertDateHeaders(List<HomeDataBean> newList) {
        // After an insert at index j the shifted item sits at j + 1, and the next pass finds its
        // date title already present, so each day gets one header.
        for (int j = 0; j < newList.size(); j++) {
            // Create times are in seconds and are scaled to milliseconds for the formatter; for
            // example 86400 becomes 86400000, which formats as 1970-01-02 in UTC. Rows with a time
            // of 0 or less get no header.
            long create_time = newList.get(j).getCreate_time() * 1000L;
            if (create_time > 0) {
                // SimpleDateFormat uses the device's default time zone, so a header's day boundary
                // follows that zone.
                String title = new SimpleDateFormat("yyyy-MM-dd")
                        .format(create_time);
                boolean hasIt = false;
                // A linear scan of the whole list for an existing header with this date text, so
                // the method does quadratic work in the list length.
                for (int i = 0; i < newList.size(); i++) {
                    String currentTitle = newList.get(i).getTitle();
                    if (currentTitle.equals(title)) {
                        hasIt = true;
                        break;
                    }
                }
                if (!hasIt) {
                    // Header rows carry only a title and type 1.
                    HomeDataBean product = new HomeDataBean();
                    product.setTitle(title);
                    product.setType(1);
                    newList.add(j, product);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public <T> Fragment createFragment(Map<String, T> data) {
        return null;
    }

    // 加载更多
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Requests the page after the create time of the last loaded item.
        loadWords(lastCreateTime);
    }

    // 下拉刷新
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The list and the cursor are cleared before the request, so the refreshed first page
        // replaces the old rows instead of being appended to them.
        beans.clear();
        adapter.notifyDataSetChanged();
        lastCreateTime = 0l;
        loadWords(lastCreateTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
