/*
 * Shows a grid of video categories fetched from the server, with an empty-state text and the
 * shared bad-network handling. The BaseActivity hooks set the layout, wire the refresh layout,
 * grid and empty view in initView, and start loadVideoTypes from initData. The success callback
 * refills the same videoTypes list that the adapter was built on, notifies the adapter and then
 * shows or hides the empty text. The back arrow closes the screen, and restoring the network runs
 * the load again.
 */
package com.caltetor.stock.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.VideoTypeBean;
import com.caltetor.stock.ui.adapter.VideoTypeAdapter;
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

public class VideoAcademyActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnLoadmoreListener, OnRefreshListener {


    private SmartRefreshLayout refreshLayout;
    private GridView gridView;
    private static final String EMPTY_TEXT = "暂无课程，请稍后查看...";
    private VideoTypeAdapter adapter;
    /**
     * The load callback changes this list in place and then notifies the adapter that was given
     * it, so the field keeps one list for the life of the screen.
     */
    private List<VideoTypeBean.Data> videoTypes = new ArrayList<>();
    private TextView emptyView;


    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_video_academy);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1(-1, R.mipmap.img_arrow_left_grey, -1, "视频学院", Color.BLACK, DensityUtil.dp2px(this, 10f), -1, Color.LTGRAY);
        initBadNetworkView();
        //列表
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_select_class);
        // Pull-to-load and pull-to-refresh are both switched off here, so the grid is filled only
        // by loadVideoTypes.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setHeaderHeightPx(DensityUtil.dp2px(this, 30));
        refreshLayout.setFooterHeightPx(DensityUtil.dp2px(this, 30));
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);

        gridView = (GridView) findViewById(R.id.gv_select_class);
        // The adapter receives videoTypes itself, which is what lets notifyDataSetChanged in the
        // callback show new contents.
        adapter = new VideoTypeAdapter(this, videoTypes, R.layout.adapter_video_type);
        gridView.setAdapter(adapter);
        emptyView = (TextView) findViewById(R.id.tv_no_data);
        // The empty view starts hidden and is shown after a load returns no items.
        emptyView.setVisibility(View.GONE);
        emptyView.setText(EMPTY_TEXT);
        initBadNetworkView();
    }


    @Override
    protected void initEvent(Bundle savedInstanceState) {
        updateBadNetworkVisibility(this, badNetworkLayout);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadVideoTypes();
    }

    /**
     * Every path shows the loading dialog, and both callbacks dismiss it. Results replace the
     * contents of videoTypes in place.
     */
    private void loadVideoTypes() {
        LoadingDialog.showLoading(this);
        ApiRequests.getVideoPage(this, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadingDialog.dismissLoading(VideoAcademyActivity.this);
                String json = response.body();
                // Gson yields null for an empty body, and the next line treats that the same as a
                // bean whose data is null: both end with an empty list.
                VideoTypeBean videoTypeBean = new Gson().fromJson(json, VideoTypeBean.class);
                List<VideoTypeBean.Data> data = videoTypeBean == null ? null : videoTypeBean.getData();
                // Clearing before adding makes each successful load replace the grid rather than
                // append, e.g. two loads of 4 categories leave 4 items, not 8.
                videoTypes.clear();
                if (data != null) {
                    videoTypes.addAll(data);
                }
                adapter.notifyDataSetChanged();
                // The empty text is checked against the final list size, so a response with 0
                // categories shows it and any non-empty response hides it.
                emptyView.setVisibility(videoTypes.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Response<String> response) {
                // A failed request only closes the dialog, and the list and empty view keep
                // whatever the last successful load left.
                super.onError(response);
                LoadingDialog.dismissLoading(VideoAcademyActivity.this);
            }
        });
    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        retryView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click id goes to handleRetryClick before the switch, so the retry view needs no
        // case of its own, and both back-arrow ids close the screen.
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
        // initData does not read the bundle, so null is accepted.
        initData(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Only the backing list is cleared here, and no reload is requested.
        videoTypes.clear();
    }
}
