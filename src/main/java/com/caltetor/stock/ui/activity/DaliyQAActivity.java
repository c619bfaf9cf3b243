/*
 * Shows a paged list of daily Q&A items under a fixed header row, with a toolbar that fades in as
 * the header scrolls away. initEvent puts the header item into the list, initData requests the
 * first page, and load-more asks for each later page using lastId as the cursor. Pull-to-refresh
 * is off, so the list only grows. The scroll listener turns the header's scrolled distance into
 * toolbar, title and status-bar colors through alphaColor and blendColor.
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

import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.DaliyQABean;
import com.caltetor.stock.ui.adapter.DailyQaAdapter;
import com.stock.util.DensityUtil;
import com.stock.util.StatusBarUtil;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class DaliyQAActivity extends BaseActivity implements com.scwang.smartrefresh.layout.listener.OnLoadmoreListener {

    private SmartRefreshLayout refreshLayout;
    private View statusBarView;
    private RecyclerView recyclerView;
    private DailyQaAdapter adapter;

    private List<DaliyQABean.DataBean> items = new ArrayList<>();
    /**
     * Paging cursor, set after each successful response to the id of the last item in items. It is
     * 0 before then, and that is what makes loadQa show the loading dialog only for the first
     * request.
     */
    private int lastId;

    /**
     * Only scheduleUpdate posts to it; onDestroy clears and nulls it, which is why scheduleUpdate
     * checks for null.
     */
    private Handler handler = new Handler();

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_daliy_qa);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1(-1, R.mipmap.img_arrow_left_white, -1, "每日互动", Color.BLACK, DensityUtil.dp2px(this, 10.0F), -1, Color.LTGRAY);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl);
        // Only load-more is enabled, and it fires automatically as the list nears its end.
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setHeaderHeightPx(DensityUtil.dp2px(this, 30.0F));
        refreshLayout.setFooterHeightPx(DensityUtil.dp2px(this, 30.0F));

        statusBarView = findViewById(R.id.v);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new DailyQaAdapter(this, items);
        recyclerView.setAdapter(adapter);

        //使系统状态栏透明
        StatusBarUtil.setColor(this, 0);
        scheduleUpdate(this, false);
        // Toolbar and title start fully transparent so the header shows through; the scroll
        // listener fades them in.
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        tvTitle.setTextColor(Color.TRANSPARENT);
    }

    private void scheduleUpdate(final Activity activity, final boolean isWhiteTheme) {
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
        // The header row has item type 1, the intro text in code and an image resource id stored
        // in add_time. It sits at position 0, which the scroll listener treats as the header.
        DaliyQABean.DataBean dataBean = new DaliyQABean.DataBean();
        dataBean.setName("每日互动");
        dataBean.setCode("构建投资者与上市公司之间便捷的互动渠道，给你最新最好的“问董秘”资讯");
        dataBean.setAdd_time(R.mipmap.img_hide_topic);
        dataBean.setItemType(1);
        items.add(dataBean);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // lastId is still 0 here, so this is the first page and the loading dialog is shown.
        loadQa(lastId);
    }

    public void loadQa(int union_id) {
        if (lastId == 0) {
            //只有第一次加载数据才显示dialog
            LoadingDialog.showLoading(this);
        }
        ApiRequests.getDayInteraList(this, union_id, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                logDebug("getDaliyQA s = " + s);

                DaliyQABean bean = new Gson().fromJson(s, DaliyQABean.class);
                // Items are appended only when the code is 200, but lastId, the load-more footer
                // and the dialog are handled either way.
                if (bean.getCode() == 200) {
                    items.addAll(bean.getData());
                    adapter.notifyDataSetChanged();
                }
                if(items.size() > 0) {
                    // The last item's id becomes the cursor for the next onLoadmore.
                    lastId = items.get(items.size() - 1).getId();
                }

                // Closes the footer only if a load-more is in progress; the first request runs
                // under the loading dialog instead.
                if(refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }

                LoadingDialog.dismissLoading(DaliyQAActivity.this);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if(refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }
                LoadingDialog.dismissLoading(DaliyQAActivity.this);
            }
        });
    }

    @Override
    protected void initLogic() {

        refreshLayout.setOnLoadmoreListener(this);
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstPosistion = layoutManager.findFirstVisibleItemPosition();
                // Once the header is off screen, the bar is opaque white with a dark title and a
                // visible divider.
                if (firstPosistion != 0) {
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.setBackgroundColor(Color.WHITE);
                    tvTitle.setTextColor(0xff474747);
                    divider.setBackgroundColor(getResources().getColor(R.color.colorDADADA));
                    statusBarView.setBackgroundColor(Color.WHITE);
                    scheduleUpdate(DaliyQAActivity.this, true);
                } else {
                    // firstView is the header. Its y is zero or negative as it scrolls up, so
                    // -position is the scrolled distance, and the fade is spread over 202 dp.
                    View firstView = layoutManager.findViewByPosition(firstPosistion);
                    int position = (int) firstView.getY();
                    int newColor = blendColor(-position, DensityUtil.dp2px(DaliyQAActivity.this, 202.0F), 0x00ffffff);
                    int newTitleColor = blendColor(-position, DensityUtil.dp2px(DaliyQAActivity.this, 202.0F), 0x00474747);
                    toolbar.setBackgroundColor(newColor);
                    toolbar.setVisibility(View.VISIBLE);
                    tvTitle.setTextColor(newTitleColor);
                    statusBarView.setBackgroundColor(newColor);
                    scheduleUpdate(DaliyQAActivity.this, false);
                    // newColor turns negative once its alpha reaches 0x80, because bit 31 is set.
                    // With a 202 px height, an offset of 101 gives alpha 127 and 0x7fffffff, which
                    // is still positive, so the white arrow stays. An offset of 102 gives alpha
                    // 128 and 0x80ffffff, which is negative, so the grey arrow and divider appear.
                    if (newColor > 0) {
                        divider.setBackgroundColor(Color.TRANSPARENT);
                        ivLeft.setImageResource(R.mipmap.img_arrow_left_white);
                    } else {
                        ivLeft.setImageResource(R.mipmap.img_arrow_left_grey);
                        divider.setBackgroundColor(getResources().getColor(R.color.colorDADADA));
                    }
                }
            }
        });
    }

    private int alphaColor(int offset, int height, int color) {
        // The alpha is the scrolled share of height scaled to 0..255 when the offset lies within
        // the height. It is placed in the top byte over the RGB of color, whose own alpha byte is
        // 00.
        int newAlpha = (offset * 255 / height);
        return ((newAlpha) << 24) | color;
    }

    /**
     * 计算新颜色，补齐为#AARRGGBB格式
     */
    private int blendColor(int offset, int height, int dstColor) {
        // Integer.toHexString drops leading zeros, so low alphas give 6 or 7 digits. Alpha 0 over
        // 0xffffff yields ffffff, padded to #00ffffff, and alpha 10 yields affffff, padded to
        // #0affffff.
        String newColorStr = Integer.toHexString(alphaColor(offset, height, dstColor));
        int length = newColorStr.length();

        if (length == 6) {
            newColorStr = "#00" + newColorStr;
        } else if (length == 7) {
            newColorStr = "#0" + newColorStr;
        } else if (length == 8) {
            newColorStr = "#" + newColorStr;
        }
        return Color.parseColor(newColorStr);
    }
    
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            default:
                break;
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finishWithAnim();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(handler != null) {
            // Drops any runnable scheduleUpdate queued and nulls the handler, so later
            // scheduleUpdate calls skip posting.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // Requests the next page only once a cursor exists; otherwise it just closes the footer.
        if(lastId > 0) {
            loadQa(lastId);
        } else {
            refreshLayout.finishLoadmore();
        }
    }
}
