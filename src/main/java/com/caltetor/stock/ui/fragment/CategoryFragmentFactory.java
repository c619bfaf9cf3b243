/*
 * Shows the articles of one news column, whose id arrives through newInstance, in a
 * pull-to-refresh grid. For the video column it instead shows a grid of video types, fetched once.
 * loadInformation is the only loader. A refresh passes lastId 0, and its success callback clears
 * the list before appending. A load more passes the id of the last item received and only appends.
 * Each successful news response moves the lastId cursor and sets hasMore from the reported total.
 * hasMore then decides whether the next pull-up sends a request at all.
 */
package com.caltetor.stock.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseFragment;
import com.caltetor.stock.bean.InformBean;
import com.caltetor.stock.bean.VideoTypeBean;
import com.caltetor.stock.ui.activity.InformationActivity;
import com.caltetor.stock.ui.adapter.InformTopAdapter;
import com.caltetor.stock.ui.adapter.VideoTypeAdapter;
import com.stock.util.DensityUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 获取资讯的Fragment
 */
@Deprecated
public class CategoryFragmentFactory extends BaseFragment implements AdapterView.OnItemClickListener, OnLoadmoreListener, OnRefreshListener {
    /**
     * A cid equal to this value switches the fragment from the paged news grid to the video type
     * grid, both in initViews and in loadInformation.
     */
    private static final String VIDEO_TYPE_CID = "8";// 视频分类栏目
    /**
     * Modes passed to loadInformation and checked in its success callback: refresh clears the list
     * and stops the header, load more only appends and stops the footer.
     */
    private static final int REFRESH_CODE = 119;
    private static final int LOAD_MORE_CODE = 120;
    private String cid;// 栏目分类

    private SmartRefreshLayout refreshLayout;// 上拉加载更多
    private GridView informGrid;
    private GridView videoTypeGrid;
    /**
     * Count reported by the last successful news response; it is read only to set hasMore.
     */
    private int total;// 总共请求多少条数据
    /**
     * Paging cursor: the id of the last item received, sent with the next load-more request; 0 is
     * what every refresh sends.
     */
    private int lastId;// 最后一条id

    private List<InformBean.Inform> informList = new ArrayList<>();
    private List<VideoTypeBean.Data> videoTypeList = new ArrayList<>();
    private InformTopAdapter informAdapter;
    /**
     * When false, onLoadmore sends no request and only closes the footer and shows a toast.
     */
    private boolean hasMore = true;// 是否还有更多内容

    private Handler handler = new Handler();

    @Override
    public <T> Fragment createFragment(Map<String, T> map) {
        return null;
    }

    public static Fragment newInstance(String cid) {
        CategoryFragmentFactory fragment = new CategoryFragmentFactory();
        Bundle args = new Bundle();
        args.putString("cid", cid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initVariables() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The column id comes only from the bundle that newInstance writes.
            cid = arguments.getString("cid");
        }
        layoutId = R.layout.fragment_information_detail;
    }

    @Override
    protected void initViews() {
        informGrid = (GridView) rootView.findViewById(R.id.gv_finformation_detail);
        informAdapter = new InformTopAdapter(activity, informList, R.layout.adapter_information);
        informGrid.setAdapter(informAdapter);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.srl_finformation_detail);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        // The header is 10 dp and the footer 30 dp high, converted to pixels for the current
        // screen.
        refreshLayout.setHeaderHeightPx(DensityUtil.dp2px(activity, 10f));
        refreshLayout.setFooterHeightPx(DensityUtil.dp2px(activity, 30f));
        videoTypeGrid = (GridView) rootView.findViewById(R.id.gv_video_type);
        // 如果是视频，不需要刷新布局
        if (cid.equals(VIDEO_TYPE_CID)) {
            // The video column hides the refresh layout and shows the type grid; every other
            // column does the reverse.
            refreshLayout.setVisibility(View.GONE);
            videoTypeGrid.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            videoTypeGrid.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListeners() {
        // The cursor starts at 0, so the first request made from initData asks for the same page a
        // refresh would.
        lastId = 0;
    }

    @Override
    protected void initData() {
        loadInformation(cid, lastId, REFRESH_CODE);
    }

    /**
     * The parameters cid and lastId shadow the fields, so the callback writes the cursor through
     * CategoryFragmentFactory.this; a null cid sends no request.
     */
    public void loadInformation(final String cid, final int lastId, final int mode) {
        if (cid != null && !cid.equals(VIDEO_TYPE_CID)) {
            String phone = "";
            String app_token = "";
            int id = 0;
            // Without a logged-in user the request goes out with empty phone and token and id 0.
            if (App.USER != null) {
                phone = App.USER.getPhone();
                app_token = App.USER.getApp_token();
                id = App.USER.getId();
            }

            ApiRequests.getNewsDetail(activity, id, phone, app_token, cid, lastId, new com.lzy.okgo.callback.StringCallback() {
                @Override
                public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                    String s = response.body();
                    log("getInformation == " + s);
                    // The old items are cleared only when the response arrives, so they stay
                    // visible during a refresh; the indicator is stopped before parsing, so it
                    // also stops when the code is not 200.
                    if (mode == REFRESH_CODE) {
                        refreshLayout.finishRefresh();
                        informList.clear();
                        informAdapter.notifyDataSetChanged();
                    } else if (mode == LOAD_MORE_CODE) {
                        refreshLayout.finishLoadmore();
                    }
                    InformBean informBean = new Gson().fromJson(s, InformBean.class);
                    if (informBean.getCode() == 200) {
                        informList.addAll(informBean.getData());
                        informAdapter.notifyDataSetChanged();

                        // 设置请求成功时lastId
                        if (informBean.getData().size() > 0) {
                            // An empty page leaves the cursor where it was.
                            CategoryFragmentFactory.this.lastId = informBean.getData().get(informBean.getData().size() - 1).getId();
                        }

                        total = informBean.getTotal();
                        // Example: a total of 25 sets hasMore to true, and a total of 7 or 0 sets
                        // it to false, so the next pull-up sends nothing; a negative total leaves
                        // hasMore unchanged.
                        if (total == 0) {
                            hasMore = false;
                        } else if (total > 0 && total < 10) {
                            hasMore = false;
                        } else if (total >= 10) {
                            hasMore = true;
                        }
                    }
                }

                @Override
                public void onError(com.lzy.okgo.model.Response<String> response) {
                    super.onError(response);
                    // Both indicators are finished because this callback does not know which mode
                    // started the request.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                    Toast.makeText(activity, "网络开小差了...", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (cid != null && cid.equals(VIDEO_TYPE_CID)) {
            // Clearing before the request keeps repeated calls from duplicating types; each
            // success builds and sets a new adapter over the same list.
            videoTypeList.clear();
            ApiRequests.getVideoPage(activity, new com.lzy.okgo.callback.StringCallback() {
                private VideoTypeAdapter videoTypeAdapter;

                @Override
                public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                    String s = response.body();
                    VideoTypeBean videoTypeBean = new Gson().fromJson(s, VideoTypeBean.class);
                    List<VideoTypeBean.Data> data = videoTypeBean.getData();
                    videoTypeList.addAll(data);
                    videoTypeAdapter = new VideoTypeAdapter(activity, videoTypeList, R.layout.adapter_video_type);
                    videoTypeGrid.setAdapter(videoTypeAdapter);
                    videoTypeAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected void loadData() {
        // This runs after initViews has assigned refreshLayout.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        informGrid.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String url = informList.get(position).getUrl();
        if (url != null && !url.equals("")) {
            Intent intent = new Intent(activity, InformationActivity.class);
            intent.putExtra("url", url);
            // The click count is raised only in the local item, and the grid is redrawn before the
            // article page opens.
            informList.get(position).setClick(informList.get(position).getClick() + 1);
            informAdapter.notifyDataSetChanged();
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            Toast.makeText(activity, "该资讯没有链接地址", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        if (hasMore) {
            loadInformation(cid, lastId, LOAD_MORE_CODE);
        } else {
            this.refreshLayout.finishLoadmore();
            // The no-more toast appears 2000 ms after the footer closes.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "没有更多资讯", Toast.LENGTH_SHORT).show();
                }
            }, 2000);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting hasMore lets a column that had reached its end page again after a refresh.
        lastId = 0;
        hasMore = true;
        loadInformation(cid, lastId, REFRESH_CODE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler = null;
    }


}
