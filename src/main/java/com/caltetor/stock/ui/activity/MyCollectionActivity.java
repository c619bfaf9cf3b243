/*
 * Shows the user's saved items under two tabs, information (request type "1") and video (type
 * "2"), in one RecyclerView. Each tab keeps its own accumulated list and its own last-id cursor,
 * while displayList, the adapter's backing list, mirrors the tab that showingInfo selects. Both
 * tabs are fetched on start, and after that refresh and load-more fetch only the active tab, with
 * refresh restarting its cursor at 0. After a response is merged, refreshDisplay appends the new
 * tail of the active tab's list to displayList and switches between the list and the empty-state
 * layout. Closing the screen broadcasts an action to stop the player.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.CollectionBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.adapter.CollectionAdapter;
import com.stock.util.DensityUtil;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseActivity implements OnRefreshLoadmoreListener {

    private TextView videoTab, infoTab;
    private TextView emptyText;
    private RelativeLayout emptyLayout;
    /**
     * Id of the last received item for each tab, sent as the paging cursor; 0 asks for the first
     * page.
     */
    private int lastInfoId, lastVideoId;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CollectionAdapter adapter;
    /**
     * The list the adapter reads; it holds entries copied from infoList or videoList, whichever
     * showingInfo selects.
     */
    private List<CollectionBean.DataBean> displayList = new ArrayList<>();
    private List<CollectionBean.DataBean> infoList = new ArrayList<>();
    private List<CollectionBean.DataBean> videoList = new ArrayList<>();
    /**
     * True while the information tab is active; the starting colours set in initEvent match this
     * default.
     */
    private boolean showingInfo = true;


    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_my_collection);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1(Color.WHITE, R.mipmap.img_arrow_left_grey,
                Color.WHITE, "我的收藏", Color.BLACK, DensityUtil.dp2px(this, 10)
                , Color.WHITE, Color.LTGRAY);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl);
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setHeaderHeightPx(DensityUtil.dp2px(this, 10));
        refreshLayout.setFooterHeightPx(DensityUtil.dp2px(this, 30));

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        adapter = new CollectionAdapter(this, displayList, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        infoTab = (TextView) findViewById(R.id.tv_info);
        videoTab = (TextView) findViewById(R.id.tv_video);

        emptyLayout = (RelativeLayout) findViewById(R.id.rl_public_no_info);
        emptyText = (TextView) findViewById(R.id.tv_public_no_info);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // The active tab gets the red background and white text, and the inactive tab the reverse.
        videoTab.setTextColor(0xFFD1141A);
        infoTab.setTextColor(Color.WHITE);
        videoTab.setBackgroundColor(Color.WHITE);
        infoTab.setBackgroundColor(0xFFD1141A);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both requests start with their cursors still 0, and their responses can arrive in either
        // order.
        loadCollections("1", lastInfoId); //1 代表资讯
        loadCollections("2", lastVideoId);//2 代表视频
    }

    private void loadCollections(final String type, int lastId) {
        if (App.USER == null) {
            Toast.makeText(app, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        // type decides which tab's list and cursor this response updates, whichever tab is
        // currently showing.
        ApiRequests.getLikeList(this, App.USER.getId(), lastId, type, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                logDebug("getCollectionList = " + s);
                if (handleTokenExpired(s, MyCollectionActivity.this)) return;

                if (s.contains("{\"code\":200")) {
                    // A refresh clears displayList and the active tab's list before merging, so
                    // the new first page is not appended after stale rows. Which list is cleared
                    // follows showingInfo, not type.
                    if (refreshLayout.isRefreshing()) {
                        displayList.clear();
                        adapter.notifyDataSetChanged();
                        if (showingInfo) {
                            infoList.clear();
                        } else {
                            videoList.clear();
                        }
                    }
                    // Sizes taken before merging mark where the new items begin in each tab list;
                    // refreshDisplay copies from these indices.
                    int infoLast = infoList.size();
                    int videoLast = videoList.size();

                    Gson gson = new Gson();
                    CollectionBean bean = gson.fromJson(s, CollectionBean.class);
                    List<CollectionBean.DataBean> lis = bean.getData();
                    if (lis != null && lis.size() > 0) {
                        // Information items get item type 0, and any entry with an empty title is
                        // removed before the rest are added. Example: 5 items with 1 untitled add
                        // 4.
                        if (type.contains("1")) {
                            List<CollectionBean.DataBean> dls = new ArrayList<>();
                            for (int i = 0; i < lis.size(); i++) {
                                lis.get(i).setItemType(0);
                                if (TextUtils.isEmpty(lis.get(i).getTitle())) {
                                    dls.add(lis.get(i));
                                }
                            }
                            for (int j = 0; j < dls.size(); j++) {
                                lis.remove(dls.get(j));
                            }
                            // The cursor is taken after filtering, so it is the id of the last
                            // kept item, or of the last dropped item when none is kept.
                            lastInfoId = lis.isEmpty() ? dls.get(dls.size() - 1).getId()
                                    : lis.get(lis.size() - 1).getId();
                            infoList.addAll(lis);
                        } else if (type.contains("2")) {
                            for (int i = 0; i < lis.size(); i++) {
                                lis.get(i).setItemType(1);
                            }
                            lastVideoId = lis.get(lis.size() - 1).getId();
                            videoList.addAll(lis);
                        }
                        // The start index and count of the rows appended by refreshDisplay are
                        // passed to adapter.notifyItemRangeInserted.
                        int firstIndex = displayList.size();
                        // Example: displayList and infoList hold 10 rows and 4 new information
                        // items arrive, so indices 10 to 13 are appended and
                        // notifyItemRangeInserted(10, 4) runs. A response for the inactive tab
                        // does not grow the active list, so the inserted range is empty.
                        refreshDisplay(infoLast, videoLast);
                        adapter.notifyItemRangeInserted(firstIndex, displayList.size() - firstIndex);
                    }

                }
                // Reached for any body that handleTokenExpired did not handle, so a non-200 code
                // also closes whichever indicator is active.
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }


            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                logDebug("getCollectionList = " + response.body());
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
            }
        });

    }

    /**
     * Appends infoList or videoList entries from the given start index onward, using only the
     * index of the active tab. It then shows the empty layout with a tab-specific message when
     * displayList is still empty, and otherwise shows the list.
     */
    private void refreshDisplay(int infoLast, int videoLast) {
        if (showingInfo) {
            for (int i = infoLast; i < infoList.size(); i++) {
                displayList.add(infoList.get(i));
            }
            if (displayList.size() == 0) {
                refreshLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText("您还没有收藏资讯信息");
            }
        } else {
            for (int i = videoLast; i < videoList.size(); i++) {
                displayList.add(videoList.get(i));
            }
            if (displayList.size() == 0) {
                refreshLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText("您还没有收藏视频信息");
            }
        }
        // Rows from either branch bring the list back and hide the empty layout.
        if (displayList.size() != 0) {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        infoTab.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadmoreListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finishWithAnim();
                break;
            case R.id.tv_info:
                // Only the switch to the information tab sends this broadcast; the video branch
                // does not.
                Intent it = new Intent();
                it.setAction(Constants.ACTION_CHANGE_PAGE_EXCHANGE_RECORD);
                sendBroadcast(it);
                showingInfo = true;
                videoTab.setTextColor(0xFFD1141A);
                infoTab.setTextColor(Color.WHITE);
                videoTab.setBackgroundColor(Color.WHITE);
                infoTab.setBackgroundColor(0xFFD1141A);
                // displayList is rebuilt from the whole tab list. refreshDisplay then gets start
                // indices equal to the list sizes, so it appends nothing and only updates the
                // empty state.
                displayList.clear();
                displayList.addAll(infoList);
                refreshDisplay(displayList.size(), videoList.size());
                // A full notify is used because the whole content changed, not just a tail.
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_video:
                showingInfo = false;
                infoTab.setTextColor(0xFFD1141A);
                videoTab.setTextColor(Color.WHITE);
                infoTab.setBackgroundColor(Color.WHITE);
                videoTab.setBackgroundColor(0xFFD1141A);
                displayList.clear();
                displayList.addAll(videoList);
                refreshDisplay(displayList.size(), videoList.size());
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Load-more continues the active tab from its stored cursor.
        if (showingInfo) {
            loadCollections("1", lastInfoId);
        } else {
            loadCollections("2", lastVideoId);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (showingInfo) {
            // A cursor of 0 requests the first page. The old rows are dropped in the success
            // callback, which sees that a refresh is running.
            lastInfoId = 0;
            loadCollections("1", lastInfoId);
        } else {
            lastVideoId = 0;
            loadCollections("2", lastVideoId);
        }
    }

    @Override
    public void finishWithAnim() {
        super.finishWithAnim();
        // The player-close broadcast is sent after the base class closes the screen, here and on
        // back press.
        Intent it = new Intent();
        it.setAction(Constants.ACTION_CLOSE_PLAYER);
        sendBroadcast(it);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent it = new Intent();
        it.setAction(Constants.ACTION_CLOSE_PLAYER);
        sendBroadcast(it);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release is skipped if initView never created the adapter.
        if (adapter != null) {
            adapter.release();
        }
    }
}
