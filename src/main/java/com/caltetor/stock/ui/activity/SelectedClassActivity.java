/*
 * Loads featured courses from the server into a grid whose first cell is a fixed cover image.
 * resetToCover empties classList and puts the cover entry back before each full load, and
 * onDataReceived appends the parsed courses behind it. Pull-to-refresh and network recovery both
 * reset the list and request again, while loading more is turned off. When a response holds no
 * courses, the no-data hint replaces the grid.
 */
package com.caltetor.stock.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.SelectedClassBean;
import com.caltetor.stock.ui.adapter.ClassListAdapter2;
import com.stock.util.DensityUtil;
import com.stock.util.StatusBarUtil;
import com.stock.util.UserUtils;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class SelectedClassActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnLoadmoreListener, OnRefreshListener {

    /**
     * Text for the no-data view.
     */
    private static final String emptyHint = "暂无课程，请稍后查看...";
    private SmartRefreshLayout refreshLayout;
    private GridView classGrid;
    private ClassListAdapter2 classAdapter;
    private TextView noDataText;
    /**
     * Backing list for classAdapter; index 0 holds the cover entry.
     */
    private List<SelectedClassBean.DataBean> classList = new ArrayList<>();

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_selected_class);
    }

    @Override
    protected void initView(Bundle state) {
        setupToolbar1(Color.WHITE,
                R.mipmap.img_arrow_left_grey,
                Color.WHITE,
                "精选课程",
                Color.BLACK,
                DensityUtil.dpToPx(this, 10),
                Color.WHITE,
                Color.LTGRAY);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        initBadNetworkView();
        refreshLayout =findViewById(R.id.srl_select_class);
        // Only pull-down refresh is active; onLoadmore does nothing.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setHeaderHeightPx(DensityUtil.dpToPx(this, 30));
        refreshLayout.setFooterHeightPx(DensityUtil.dpToPx(this, 30));
        // The cast picks the OnRefreshListener side of this activity, which implements several
        // listener interfaces.
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);

        classGrid =findViewById(R.id.gv_select_class);
        classAdapter = new ClassListAdapter2(this, classList);
        classGrid.setAdapter(classAdapter);
        noDataText =findViewById(R.id.tv_no_data);
        noDataText.setVisibility(View.GONE);
        noDataText.setText(emptyHint);
    }

    @Override
    protected void initEvent(Bundle state) {
        updateBadNetworkVisibility(this, badNetworkLayout);
        // Seeds classList with the cover entry before any courses arrive.
        resetToCover();
    }

    @Override
    protected void initData(Bundle state) {
        // The empty key goes out as is only for a guest; requestClassList replaces it with the
        // stored user key when App.USER is set.
        requestClassList("");
    }

    @Override
    protected void onDataReceived(String action, String response) {
        switch (action){
            case "getSelectedClass":
                // The TypeToken carries the generic element type so Gson builds
                // SelectedClassBean.DataBean items rather than generic maps.
                Gson gson = new GsonBuilder().serializeNulls().create();
                List<SelectedClassBean.DataBean> list = gson.fromJson(response,
                        new TypeToken<List<SelectedClassBean.DataBean>>(){}.getType());
                // A null or empty array hides the refresh layout and shows the no-data hint; both
                // branches stop the refresh indicator.
                if (list == null || list.size() == 0){
                    noDataText.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    refreshLayout.finishRefresh();
                }else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                    // Appends after whatever classList already holds, so each caller resets it
                    // first to keep entries from appearing twice.
                    classList.addAll(list);
                    classAdapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                }
                break;
        }
    }

    /**
     * 获取精选课程列表
     */
    private void requestClassList(String key) {
        // Only the error path below dismisses this dialog; the success path passes the response on
        // to handleResponse.
        LoadingDialog.showLoading(this);
        String phone = "";
        String app_token = "";
        // Phone, token and key stay as given for a guest; a signed-in user's phone, token and
        // stored key are used instead.
        if (App.USER != null){
            phone = App.USER.getPhone();
            app_token = App.USER.getApp_token();
            key = UserUtils.getUserKey();
        }
        ApiRequests.getCourseIndex(this, phone, app_token, key, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // handleResponse hands the body to onDataReceived under the "getSelectedClass"
                // action; "请求失败" is its failure text.
                handleResponse("getSelectedClass", response, "请求失败");
            }

            @Override
            public void onError(Response<String> response) {
                LoadingDialog.dismissLoading(SelectedClassActivity.this);
                showToast("请求失败");
                refreshLayout.finishRefresh();
                //没有数据时显示缺省页
                if (classList == null || classList.size() <= 0){
                    noDataText.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Passes the click to the base retry handling first; the switch handles only the back
        // controls.
        handleRetryClick(this, v.getId());
        switch (v.getId()){
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finish();
                break;
        }
    }

    /** Leaves only the cover entry in classList, so loaded classes follow it at index 1 on. */
    private void resetToCover() {
        classList.clear();
        SelectedClassBean.DataBean dataBean = new SelectedClassBean.DataBean();
        dataBean.setCover("https://auth.stockapp.example/public/images/course_top.png");
        classList.add(dataBean);
    }

    @Override
    protected void onNetworkRestored() {
        // Resets classList to the cover entry before requesting again, so results are not shown
        // twice.
        resetToCover();
        initData(null);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Clears loaded courses before the new request so the refreshed result replaces the old
        // one.
        resetToCover();
        requestClassList(UserUtils.getUserKey());
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
