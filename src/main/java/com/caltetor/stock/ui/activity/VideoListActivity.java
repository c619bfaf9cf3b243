/*
 * Shows a paged grid of videos for one category, with pull-to-refresh and automatic load-more, and
 * opens the player screen for a tapped video. The intent supplies the starting cursor id, the
 * category id and the title. requestVideos sends the cursor and category, appends the returned
 * page to videos, moves currentId to the last item's id, sets hasMore from the server total, and
 * finishes the refresh or load animation named by its freshType tag. onRefresh clears the list and
 * requests again with cursor 0, while onLoadmore either continues from the cursor or ends the load
 * and shows a delayed toast.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.VideoListBean;
import com.caltetor.stock.ui.adapter.VideoListAdapter2;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表
 */

public class VideoListActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnLoadmoreListener, OnRefreshListener {


    private SmartRefreshLayout refreshLayout;
    private GridView gridView;
    /**
     * True when the server total is larger than the number of videos held, e.g. total 25 with 20
     * loaded; it stays false until the first successful response.
     */
    private boolean hasMore;
    /**
     * The two tags are compared in both callbacks to decide whether finishLoadmore or
     * finishRefresh ends the running animation.
     */
    private String loadMoreType = "fresh_type_load_more";
    private String refreshType = "fresh_type_refresh";
    private int categoryId;
    /**
     * Cursor for the next page: the id of the last video received, starting from the intent's "id"
     * extra.
     */
    private int currentId;
    private VideoListAdapter2 adapter;
    private List<VideoListBean.Data> videos = new ArrayList<>();
    private Handler handler = new Handler();
    private String videoTitle;
    private static final String EMPTY_TEXT = "暂无视频...";
    private TextView emptyView;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_video);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (null != intent) {
            // Missing extras leave -1 for both ids, and that value is sent as-is in the first
            // request.
            currentId = intent.getIntExtra("id", -1);
            categoryId = intent.getIntExtra("cid", -1);
            videoTitle = intent.getStringExtra("title");
        }
        setupToolbar1(-1, R.mipmap.img_arrow_left_grey, -1, "视频列表", Color.BLACK, DensityUtil.dp2px(this, 10f), -1, Color.LTGRAY);
        if (null != videoTitle) {
            tvTitle.setText(videoTitle + "");
        }
        initBadNetworkView();
        emptyView = (TextView) findViewById(R.id.tv_no_data);
        emptyView.setVisibility(View.GONE);
        emptyView.setText(EMPTY_TEXT);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_video);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setHeaderHeightPx(DensityUtil.dp2px(this, 10));
        refreshLayout.setFooterHeightPx(DensityUtil.dp2px(this, 30));
        gridView = (GridView) findViewById(R.id.gv_video);
        adapter = new VideoListAdapter2(this, videos, R.layout.adapter_video_list);
        gridView.setAdapter(adapter);
    }


    @Override
    protected void initEvent(Bundle savedInstanceState) {
        updateBadNetworkVisibility(this, badNetworkLayout);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The first load is tagged as load-more, so its callback calls finishLoadmore rather than
        // finishRefresh.
        requestVideos(loadMoreType, currentId, categoryId);
    }

    /**
     * The currentId parameter shadows the field, so the callback writes the new cursor through
     * VideoListActivity.this.
     */
    public void requestVideos(final String freshType, final int currentId, int categoryId) {
        LoadingDialog.showLoading(this);
        ApiRequests.getMoreVideos(this, "" + currentId, "" + categoryId, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadingDialog.dismissLoading(VideoListActivity.this);
                String s = response.body();
                logDebug("getMoreVideo s == " + s);
                VideoListBean videoListBean = new Gson().fromJson(s, VideoListBean.class);
                if (null != videoListBean) {
                    //总数
                    int total = videoListBean.getTotal();
                    //获取数据
                    List<VideoListBean.Data> dataList = videoListBean.getData();
                    // 记录最后一条的 id，供加载更多使用
                    if (dataList.size() > 0) {
                        // The cursor moves only when the page has items, so an empty page keeps
                        // the previous id for the next load-more.
                        VideoListActivity.this.currentId = dataList.get(dataList.size() - 1).getId();
                    }
                    // Pages accumulate here, and only onRefresh clears the list first.
                    videos.addAll(dataList);
                    if (videos.size() <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    if (total > videos.size()) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                }
                // A tag matching neither constant finishes no animation.
                if (freshType.equals(loadMoreType)) {
                    refreshLayout.finishLoadmore();
                } else if (freshType.equals(refreshType)) {
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Errors leave the list, the cursor and hasMore unchanged, so the next load-more
                // repeats the same request.
                LoadingDialog.dismissLoading(VideoListActivity.this);
                logDebug("-------获取视频失败，getMoreVideo-----------");
                if (freshType.equals(loadMoreType)) {
                    refreshLayout.finishLoadmore();
                } else if (freshType.equals(refreshType)) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    @Override
    protected void initLogic() {
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadmoreListener((OnLoadmoreListener) this);
        gridView.setOnItemClickListener(this);
        ivLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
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
        initData(null);
    }

    /**
     * Every extra is read from the tapped item, and concatenating with "" turns a null release_url
     * or info into the text "null".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, VideoPlay2Activity.class);
        intent.putExtra("id", videos.get(position).getId());
        intent.putExtra("cid", videos.get(position).getCid());
        intent.putExtra("title", videos.get(position).getTitle());
        intent.putExtra("cover", videos.get(position).getCover());
        intent.putExtra("content", videos.get(position).getContent());
        intent.putExtra("openpwd", videos.get(position).getOpenpwd());
        intent.putExtra("password", videos.get(position).getPassword());
        intent.putStringArrayListExtra("no_password", videos.get(position).getNo_password());
        intent.putExtra("release_url", "" + videos.get(position).getRelease_url());
        intent.putExtra("info", "" + videos.get(position).getInfo());

        intent.putExtra("add_time", videos.get(position).getAdd_time());
        startActivity(intent);
    }


    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Before any successful response hasMore is false, so this branch ends the load and shows
        // the toast instead of requesting.
        if (hasMore) {
            requestVideos(loadMoreType, currentId, categoryId);
        } else {
            this.refreshLayout.finishLoadmore();
            // The toast appears 2000 ms after the load-more animation is ended.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(VideoListActivity.this, "没有更多视频", Toast.LENGTH_SHORT).show();
                }
            }, 2000);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        videos.clear();
        adapter.notifyDataSetChanged();
        // Cursor 0 is sent instead of the stored currentId, and the callback then sets currentId
        // from the last item of the new page.
        requestVideos(refreshType, 0, categoryId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending callbacks keeps the delayed toast from running after the screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
