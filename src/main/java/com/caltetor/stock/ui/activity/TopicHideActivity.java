/*
 * Shows the topic-hide list: a RecyclerView whose first row is a header item built locally,
 * followed by forecast entries loaded page by page. New pages come only through load-more, because
 * pull-to-refresh is disabled. The header and the entries share dataList with the adapter and are
 * told apart by itemType 1 and 0. The toolbar starts hidden, and a scroll listener fades it in as
 * the header leaves the screen, using toHexColor to turn the scroll offset into an ARGB color.
 * Each page request uses the id of the last row in dataList as its cursor.
 */
package com.caltetor.stock.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.TopicHideBean;
import com.caltetor.stock.ui.adapter.TopicHideAdapter;
import com.stock.util.DensityUtil;
import com.stock.util.StatusBarUtil;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

// 题材潜伏
public class TopicHideActivity extends BaseActivity
        implements BaseQuickAdapter.OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnLoadmoreListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TopicHideAdapter adapter;
    private List<TopicHideBean.DataBean> dataList = new ArrayList<>();
    /**
     * Paging cursor: id of the last row in dataList, 0 before the first response arrives.
     */
    private int lastId;
    /**
     * Nulled in onDestroy; postUpdate checks it for null before posting.
     */
    private Handler handler = new Handler();
    private View titleBgView;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_topic_hide);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1(-1, R.mipmap.img_arrow_left_white, -1,
                "题材潜伏", Color.BLACK, DensityUtil.dp2px(this, 10),
                -1, Color.LTGRAY);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl);
        refreshLayout.setEnableLoadmore(true);
        // With refresh off, load-more is the only way data is requested after the first page.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setHeaderHeightPx(DensityUtil.dp2px(this, 30));
        refreshLayout.setFooterHeightPx(DensityUtil.dp2px(this, 30));
        titleBgView = findViewById(R.id.v);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new TopicHideAdapter(this, dataList);
        recyclerView.setAdapter(adapter);
        // The toolbar starts hidden, and the scroll listener makes it visible again once the list
        // moves.
        toolbar.setVisibility(View.GONE);
        StatusBarUtil.setStatusBarColor(this, 0);
        postUpdate(this, false);
    }

    private void postUpdate(final Activity activity, final boolean lightStatusBar) {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 100);
        }
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // Header row: itemType 1 marks it, and its add_time field carries the drawable resource
        // R.mipmap.img_hide_topic.
        TopicHideBean.DataBean headObject = new TopicHideBean.DataBean();
        headObject.setTitle("题材潜伏");
        headObject.setRelative_part("热点行情题材早知道");
        headObject.setAdd_time(R.mipmap.img_hide_topic);
        headObject.setItemType(1); // 内容为头部
        dataList.add(headObject);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadTopicHide(lastId);
    }

    private void loadTopicHide(final int lastId) {
        ApiRequests.getForecastList(this, lastId, new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String s = response.body(); // 获得列表
                logDebug("getTopicHide s = " + s);
                Gson gson = new Gson();
                TopicHideBean mTopicHideBean = gson.fromJson(s, TopicHideBean.class);
                // A null parsed bean or a null data list is treated as an empty page, so the
                // dialog and footer below are still finished.
                List<TopicHideBean.DataBean> getTopicHideDatas = mTopicHideBean == null ? null : mTopicHideBean.getData();
                if (getTopicHideDatas == null) {
                    getTopicHideDatas = new ArrayList<>();
                }
                for (int i = 0; i < getTopicHideDatas.size(); i++) {
                    getTopicHideDatas.get(i).setItemType(0); // 内容为列表项
                }
                dataList.addAll(getTopicHideDatas);
                adapter.notifyDataSetChanged();
                // After an empty page the cursor stays on the last entry, or is read from the
                // header row if no entries have loaded yet.
                if (dataList.size() > 0) {
                    TopicHideActivity.this.lastId = dataList.get(dataList.size() - 1).getId();
                }

                LoadingDialog.dismissLoading(TopicHideActivity.this);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                // A failed request leaves the list and cursor unchanged, so the next load-more
                // sends the same request again.
                super.onError(response);
                LoadingDialog.dismissLoading(TopicHideActivity.this);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }
            }
        });


    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int fvp = layoutManager.findFirstVisibleItemPosition();
                // Once any row other than the header is first visible, the bar is drawn fully
                // opaque white with a dark divider.
                if (fvp != 0) {
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.setBackgroundColor(Color.WHITE);
                    tvTitle.setTextColor(0xff474747);
                    divider.setBackgroundColor(0xff1e1e1e);
                    titleBgView.setBackgroundColor(Color.WHITE);
                    postUpdate(TopicHideActivity.this, true);
                    return;
                }
                View view = layoutManager.findViewByPosition(fvp);
                // top is the header's y offset: 0 at rest and negative as it scrolls up, so -top
                // is the distance scrolled, measured against the 202dp fade range.
                int top = (int) view.getY();
                int all = DensityUtil.dp2px(TopicHideActivity.this, 202);
                // Worked example: with all = 202dp and -top = 101dp, alpha is 101*255/202 = 127
                // (0x7F), giving 0x7FFFFFFF, half-transparent white.
                int color = toHexColor(-top, all,0xFFFFFF);
                int titleColor = toHexColor(-top, all,0x474747);
                toolbar.setBackgroundColor(color);
                toolbar.setVisibility(View.VISIBLE);
                tvTitle.setTextColor(titleColor);
                titleBgView.setBackgroundColor(color);
                postUpdate(TopicHideActivity.this, false);
                // An ARGB int is positive only while its alpha byte is below 0x80, so for roughly
                // the first half of the fade the white arrow and transparent divider remain; from
                // alpha 0x80 the int is negative and the grey arrow and dark divider are used. In
                // the example above, 0x7FFFFFFF is still positive.
                if (color > 0) {
                    divider.setBackgroundColor(Color.TRANSPARENT);
                    ivLeft.setImageResource(R.mipmap.img_arrow_left_white);
                } else {
                    ivLeft.setImageResource(R.mipmap.img_arrow_left_grey);
                    divider.setBackgroundColor(0xff1e1e1e);
                }
            }

        });

    }

    /**
     * Scales top/total to an alpha of 0..255 and ORs it into the top byte of color, whose own
     * alpha byte must be zero; total must be non-zero.
     */
    private int alphaColor(int top, int total, int color) {
        int result = top * 255 / total;
        result = result << 24;
        color = result | color;
        return color;
    }

    private int toHexColor(int top, int total, int color) {
        // Integer.toHexString drops leading zeros, so a small alpha produces fewer than 8 digits,
        // and the branches pad the string back to #AARRGGBB for Color.parseColor. Example: alpha 0
        // over 0xFFFFFF gives "ffffff", padded to "#00ffffff", and alpha 0x05 gives "5ffffff",
        // padded to "#05ffffff".
        String colorStr = Integer.toHexString(alphaColor(top, total, color));
        if (colorStr.length() == 6) {
            colorStr = "#00" + colorStr;
        } else if (colorStr.length() == 7) {
            colorStr = "#0" + colorStr;
        } else if (colorStr.length() == 8) {
            colorStr = "#" + colorStr;
        }

        return Color.parseColor(colorStr);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finishWithAnim();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // Each load-more requests the entries after lastId; an empty page leaves the cursor where
        // it was.
        loadTopicHide(lastId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending delayed posts and nulls the handler; postUpdate checks for null, so no
        // post happens after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
