/*
 * Shows a scrolling article list for one category, with a fixed header card on top. Articles are
 * loaded page by page from the server, and the toolbar fades in as the header scrolls away. The
 * header bean and the fetched beans share one list, dataList, which the adapter holds directly, so
 * each change is followed by notifyDataSetChanged. loadInfoList fetches the page after lastItemId
 * and records the new last id as the cursor for the next load-more. The scroll listener maps the
 * header's offset to an alpha byte through parseAlphaColor and recolors the toolbar, title,
 * backdrop view, divider and back arrow; tapping an item with a URL opens H5Activity.
 */
package com.caltetor.stock.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.InfoListBean;
import com.caltetor.stock.ui.adapter.InfoListAdapter;
import com.stock.util.DensityUtil;
import com.stock.util.StatusBarUtil;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class InfoListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnLoadmoreListener {

    /**
     * Serves both as the category id sent to the server and as the switch case in addHeaderItem
     * that builds the header card.
     */
    public static final int TYPE_HEADER = 3;

    private InfoListAdapter infoAdapter;

    private List<InfoListBean.DataBean> dataList = new ArrayList<>();

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View titleBackground;

    private Handler handler = new Handler();

    /**
     * Id of the last bean in dataList after a successful load. It is 0 until the first load
     * finishes, which loadInfoList uses to tell the first page apart.
     */
    private int lastItemId;

    private int categoryId = TYPE_HEADER;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_info_list);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1(-1, R.mipmap.img_arrow_left_white, -1, "", 0xFF000000, DensityUtil.dp2px(this, 10f), -1, 0xFFCCCCCC);
        refreshLayout = findViewById(R.id.srl);
        refreshLayout.setEnableLoadmore(true);
        // Only load-more is enabled, and auto load-more calls onLoadmore when the list is scrolled
        // to its end.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setHeaderHeightPx(DensityUtil.dp2px(this, 30f));
        refreshLayout.setFooterHeightPx(DensityUtil.dp2px(this, 30f));

        titleBackground = findViewById(R.id.v);

        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is given dataList itself, so beans added later by addHeaderItem and
        // loadInfoList appear after notifyDataSetChanged.
        infoAdapter = new InfoListAdapter(this, dataList);
        recyclerView.setAdapter(infoAdapter);

        StatusBarUtil.setStatusBarColor(this, 0);
        scheduleTitleBarUpdate(this, false);

        // Toolbar and title start fully transparent, and onScrolled brings them in as the header
        // moves.
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        tvTitle.setTextColor(Color.TRANSPARENT);
    }

    private void scheduleTitleBarUpdate(final Activity activity, final boolean certainColor) {
        // handler is null after onDestroy, so calls made then post nothing.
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
        addHeaderItem(categoryId);
    }

    /**
     * 根据类型，添加不同的头部数据
     */
    public void addHeaderItem(int categoryId) {
        InfoListBean.DataBean infoBean = null;
        switch (categoryId) {
            case TYPE_HEADER:
                infoBean = new InfoListBean.DataBean();
                infoBean.setTitle("主力揭秘");
                infoBean.setContent("每日追踪沪深交易龙虎榜，紧跟机构主力投资方向，助您捕获当日市场中的“最强金”！");
                // The header stores a drawable resource id in add_time.
                infoBean.setAdd_time(R.mipmap.img_deep_dt_list);
                tvTitle.setText("主力揭秘");
                break;
        }
        // Item type 1 marks the header, while loadInfoList marks server beans 0, letting the two
        // kinds be told apart.
        infoBean.setItemType(1);
        dataList.add(infoBean);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadInfoList(categoryId,lastItemId);
    }

    private void loadInfoList(int categoryId,int lastItemId){
        // Checks the field, not the parameter, so the loading dialog shows only before the first
        // page has set lastItemId.
        if (this.lastItemId == 0){
            LoadingDialog.showLoading(this);
        }
        ApiRequests.getArticleList(this, categoryId, lastItemId, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                logDebug("getInfoList s = " + s);
                List<InfoListBean.DataBean> data = new Gson().fromJson(s, InfoListBean.class).getData();
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setItemType(0);
                }
                dataList.addAll(data);
                infoAdapter.notifyDataSetChanged();
                // The cursor is re-read from the list's last bean after each page. With an empty
                // page that bean is unchanged, so the cursor doesn't move.
                if (dataList.size() > 0) {
                    InfoListActivity.this.lastItemId = dataList.get(dataList.size() - 1).getId();
                }
                LoadingDialog.dismissLoading(InfoListActivity.this);
                // Both the success and error paths close the dialog and any running refresh or
                // load-more, so the footer stops spinning whichever way the request ends.
                if (refreshLayout.isRefreshing()){
                    refreshLayout.finishRefresh();
                }
                if (refreshLayout.isLoading()){
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadingDialog.dismissLoading(InfoListActivity.this);
                if (refreshLayout.isRefreshing()){
                    refreshLayout.finishRefresh();
                }
                if (refreshLayout.isLoading()){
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
        infoAdapter.setOnItemClickListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Fading applies only while the header at position 0 is the first visible item.
                // Once it scrolls off, the else branch pins the bar to opaque white.
                int pos = linearLayoutManager.findFirstVisibleItemPosition();
                if (pos == 0) {
                    // -top is how far the header has moved up. For example, with a total of 600 px
                    // and top -300, 300*255/600 = 127, giving 0x7FFFFFFF for the background.
                    int top = (int) linearLayoutManager.findViewByPosition(pos).getY();
                    int alpha = parseAlphaColor(-top, DensityUtil.dp2px(InfoListActivity.this, 202f), 0x00ffffff);
                    int textAlpha = parseAlphaColor(-top, DensityUtil.dp2px(InfoListActivity.this, 202f), 0x00474747);
                    toolbar.setBackgroundColor(alpha);
                    toolbar.setVisibility(View.VISIBLE);
                    tvTitle.setTextColor(textAlpha);
                    titleBackground.setBackgroundColor(alpha);
                    scheduleTitleBarUpdate(InfoListActivity.this, false);
                    // 当变成白色背景时，把返回键变成黑色
                    if (alpha > 0) {
                        divider.setBackgroundColor(0x00000000);
                        ivLeft.setImageResource(R.mipmap.img_arrow_left_white);
                    } else {
                        ivLeft.setImageResource(R.mipmap.img_arrow_left_grey);
                        divider.setBackgroundColor(0xFF1E1E1E);
                    }
                } else {
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.setBackgroundColor(0xffffffff);
                    tvTitle.setTextColor(0xff474747);
                    divider.setBackgroundColor(0xFF1E1E1E);
                    titleBackground.setBackgroundColor(0xffffffff);
                    scheduleTitleBarUpdate(InfoListActivity.this, true);
                }
            }
        });
    }

    /**
     * eg:  0x00ffffff
     */
    private int makeAlphaColor(int increase, int total, int alpha) {
        // increase * 255 / total 作为透明度，左移24位放到最高字节
        return (increase * 255 / total << 24) | alpha;
    }

    /**
     * Turns the int from makeAlphaColor into a color via hex text, left-padding to eight digits
     * because toHexString drops leading zeros. For example, increase 0 gives 0x00FFFFFF, hex
     * "ffffff", parsed as "#00ffffff"; an alpha byte of 5 gives "5ffffff", parsed as "#05ffffff".
     */
    private int parseAlphaColor(int increase, int total, int alpha) {
        String s = Integer.toHexString(makeAlphaColor(increase, total, alpha));
        int length = s.length();
        if (length == 6) {
            s = "#" + "00" + s;
        } else if (length == 7) {
            s = "#" + "0" + s;
        } else if (length == 8) {
            s = "#" + s;
        }
        return Color.parseColor(s);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Both the back icon and its surrounding layout are registered in initLogic, so either
            // one closes the screen.
            case R.id.rl_left_1:
            case R.id.iv_left_1:
                finishWithAnim();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes dataList directly, with the header at 0. addHeaderItem sets no URL, so
        // the header opens nothing, and isEmpty covers both null and "".
        String url = dataList.get(position).getUrl();
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, H5Activity.class);
            intent.putExtra("ad_url", url);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // Fewer than 10 beans, header included, is taken to mean the first page held everything,
        // so no request is sent. For example, the header plus 8 articles stops here.
        if (dataList.size() < 10){
            refreshLayout.finishLoadmore();
            return;
        }
        loadInfoList(categoryId,lastItemId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending posts and nulls the handler, which scheduleTitleBarUpdate checks before
        // posting.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

}
