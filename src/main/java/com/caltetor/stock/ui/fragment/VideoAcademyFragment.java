/*
 * Shows video course types in a grid inside a pull-to-refresh layout. loadVideoList fetches the
 * list and replaces the shared videoTypes list with the response. It stops the refresh animation
 * on both success and error. Pulling down calls onRefresh, which goes back through initData to
 * loadVideoList; load-more is switched off.
 */
package com.caltetor.stock.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.base.BaseFragment;
import com.caltetor.stock.bean.VideoTypeBean;
import com.caltetor.stock.ui.adapter.VideoTypeAdapter;
import com.stock.util.DensityUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 视频内容界面
 */
public class VideoAcademyFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        com.scwang.smartrefresh.layout.listener.OnLoadmoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener {
    private GridView gridView;
    private SmartRefreshLayout refreshLayout;
    private TextView emptyText;
    private VideoTypeAdapter videoTypeAdapter;
    /**
     * Text for the no-data view, set in initViews while that view is kept hidden.
     */
    private static final String emptyHint = "暂无课程，请稍后查看...";
    private List<VideoTypeBean.Data> videoTypes = new ArrayList<>();

    @Override
    public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {

    }

    @Override
    protected void initVariables() {
        layoutId = R.layout.fragment_video_academy;
    }

    @Override
    protected void initViews() {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.srl_select_class);
        // Load-more is disabled, so only a pull-down gesture triggers a reload.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        // The header and footer are 30 dp each, converted to pixels for this screen.
        refreshLayout.setHeaderHeightPx(DensityUtil.dpToPx(getActivity(), 30.0F));
        refreshLayout.setFooterHeightPx(DensityUtil.dpToPx(getActivity(), 30.0F));

        gridView = (GridView) rootView.findViewById(R.id.gv_select_class);

        videoTypeAdapter = new VideoTypeAdapter(getActivity(), videoTypes, R.layout.adapter_video_type);
        gridView.setAdapter(videoTypeAdapter);

        emptyText = (TextView) rootView.findViewById(R.id.tv_no_data);
        // The empty hint starts hidden, with its text prepared here.
        emptyText.setVisibility(View.GONE);
        emptyText.setText(emptyHint);
    }

    @Override
    protected void initData() {
        loadVideoList();
    }

    private void loadVideoList() {
        ApiRequests.getVideoList(getActivity(), new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                // The indicator is stopped before parsing, so it ends even if parsing the body
                // below throws.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                String s = response.body();
                log("getVideoList s == " + s);
                VideoTypeBean videoTypeBean = new Gson().fromJson(s, VideoTypeBean.class);
                List<VideoTypeBean.Data> data = videoTypeBean.getData();
                // Old entries are dropped only when a response arrives, so during a refresh the
                // grid keeps showing its previous rows.
                if (videoTypes.size() > 0)
                    videoTypes.clear();
                videoTypes.addAll(data);
                videoTypeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                // On failure the refresh indicator still stops, and the grid keeps the last rows
                // it loaded.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
            }
        }, "list");
    }

    @Override
    protected void loadData() {
        refreshLayout.setOnRefreshListener(this);
    }


    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // A pull re-runs the first load, and its response then replaces the grid contents.
        initData();
    }

    @Override
    public <T> Fragment createFragment(Map<String, T> params) {
        return null;
    }

    @Override
    protected void setListeners() {

    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {

    }


}
