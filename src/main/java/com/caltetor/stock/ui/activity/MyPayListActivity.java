/*
 * Lists the user's invoiceable orders, lets the user tick some or all of them, and passes the
 * ticked order ids and their summed unused amount to NewBillActivity. initData starts two
 * independent requests. One fetches the per-invoice limit and replaces maxBill when the value
 * parses. The other fills dataList and seeds checkedMap. Tick state is kept twice, in each bean's
 * checked flag and in checkedMap keyed by order id, and every click path writes both. The next
 * button reads the ids from the map and the money from the beans, then checks the total against
 * zero and maxBill before opening the next screen.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.MyPayBean;
import com.caltetor.stock.ui.adapter.MyPayAdapter;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.LoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单：勾选可开票订单后进入开票页面
 */
public class MyPayListActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, OnRefreshLoadmoreListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyPayAdapter adapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * keeps the same reference and only needs a notify call.
     */
    private List<MyPayBean.DataBean> dataList = new ArrayList<>();
    private TextView tvNext;
    private RelativeLayout rlNoInfo;
    private TextView tvNoInfo;

    /**
     * Rebuilt on each next-button press as ids joined by commas, for example "12,30", with no
     * trailing comma.
     */
    private String orderIds = ""; // 存放选中的订单id

    private float totalMoney = 0.00f; // 全部选中的订单钱总和

    private Map<Integer, Boolean> checkedMap = new HashMap<>(); // 所有item是否已经勾选的标识
    /**
     * Flipped after each tap on the right toolbar text, so taps alternate between ticking all and
     * clearing all; ticking single items does not change it.
     */
    private boolean allChecked = false; // 是否已经全部选中
    /**
     * Starts at 1E09F, that is 1,000,000,000, and keeps that value until loadMaxBill parses the
     * configured one; a missing or unparsable value leaves it unchanged.
     */
    private float maxBill = 1E09F; // 单次开票的最大金额

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_my_pay_list);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The right-side toolbar text 全选 doubles as the select-all toggle handled under tv_right_1
        // in onClick.
        setupToolbar1WithRightTextColor(
                Color.WHITE,
                R.mipmap.img_arrow_left_grey,
                Color.WHITE,
                "我的订单",
                Color.BLACK,
                DensityUtil.dp2px(this, 10f),
                R.mipmap.img_add,
                "全选",
                Color.parseColor("#FF1E1E1E"),
                Color.LTGRAY
        );

        refreshLayout = findViewById(R.id.srl);
        // Pull-to-refresh and load-more are both switched off, so the list is loaded only through
        // initData.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setHeaderHeightPx(DensityUtil.dp2px(this, 30f));
        refreshLayout.setFooterHeightPx(DensityUtil.dp2px(this, 30f));
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new MyPayAdapter(R.layout.adapter_my_pay, dataList);
        recyclerView.setAdapter(adapter);
        tvNext = findViewById(R.id.tv_next);
        rlNoInfo = findViewById(R.id.rl_public_no_info);
        tvNoInfo = findViewById(R.id.tv_public_no_info);
        rlNoInfo.setVisibility(View.GONE); // 默认是隐藏该布局的
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The two requests do not wait for each other; if next is pressed before the limit
        // arrives, the current maxBill value is used.
        loadMaxBill(); // 获取单次最大开票金额
        loadOrderList();
    }

    public void loadOrderList() {
        // Without a logged-in user no request is made, and the list and empty view stay as they
        // were.
        if (App.USER == null) {
            return;
        }
        LoadingDialog.showLoading(this);
        ApiRequests.getInvoiceOrders(this, App.USER.getId(), App.USER.getVccustomerid(), new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                LoadingDialog.dismissLoading(MyPayListActivity.this);
                String s = response.body();
                logDebug("getOrderList = " + s);

                // A body containing this code prefix ends handling and leaves the current list
                // untouched; the loading dialog has already been dismissed above.
                if (s.contains("{\"code\":400")) {
                    return;
                }
                Gson gson = new Gson();
                MyPayBean orderListData = gson.fromJson(s, MyPayBean.class);
                if (orderListData == null || orderListData.getData() == null) {
                    return;
                }
                // The old rows are dropped only once a parsed data list is in hand, so a bad
                // response keeps the previous list on screen.
                dataList.clear();
                List<MyPayBean.DataBean> list = orderListData.getData();
                dataList.addAll(list);
                // 动态维护一个数据表，key=订单id，value=是否勾选(默认为false)
                for (int i = 0; i < list.size(); i++) {
                    // Each returned id is reset to unticked in the map, whatever it held before.
                    checkedMap.put(list.get(i).getId(), false);
                }
                adapter.notifyDataSetChanged();
                // A non-empty list hides the no-data view and shows the next button; an empty one
                // shows the message and hides the button.
                if (dataList.size() > 0) {
                    rlNoInfo.setVisibility(View.GONE);
                    tvNext.setVisibility(View.VISIBLE);
                } else {
                    tvNoInfo.setText("您没有可开票订单");
                    rlNoInfo.setVisibility(View.VISIBLE);
                    tvNext.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                // On a network error only the dialog is closed; the list keeps its previous
                // contents.
                LoadingDialog.dismissLoading(MyPayListActivity.this);
            }
        });
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {

    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadmoreListener(this);
        // The casts pick which listener interface is passed, since this activity implements both
        // item and child click listeners.
        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) this);
        adapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finishWithAnim();
                break;
            case R.id.tv_right_1:
                // Example: on the first tap allChecked is false, so every row is ticked and the
                // flag becomes true; the second tap clears every row and sets it back to false.
                if (!allChecked) {
                    setAllChecked(true);
                } else {
                    setAllChecked(false);
                }
                allChecked = !allChecked;
                break;
            case R.id.tv_next:
                // totalMoney is added to with += below, so without this reset a second press would
                // count the previous sum again.
                totalMoney = 0; // 必须要重置下
                orderIds = "";
                // HashMap iteration order decides the order of ids; with 12 and 30 ticked the loop
                // builds "12,30," or "30,12,".
                for (int k : checkedMap.keySet()) {
                    if (checkedMap.get(k)) {
                        orderIds += k + ",";
                    }
                }
                // Drops the final comma; with nothing ticked orderIds stays empty.
                if (orderIds.endsWith(",")) {
                    orderIds = orderIds.substring(0, orderIds.length() - 1);
                }
                // Sums unused_money over ticked beans, for example "100.50" and "20" give 120.5;
                // an entry whose amount fails to parse is skipped by the empty catch and adds
                // nothing.
                for (int i = 0; i < dataList.size(); i++) {
                    try {
                        MyPayBean.DataBean o = dataList.get(i);
                        if (o.isChecked()) {
                            String mStr = o.getUnused_money();
                            totalMoney += Float.parseFloat(mStr);
                        }
                    } catch (Exception e) {
                    }
                }
                Intent intent = new Intent(this, NewBillActivity.class);
                intent.putExtra("orders", orderIds);
                intent.putExtra("money", totalMoney);
                // A zero total covers both nothing ticked and ticked orders with no unused money;
                // only a total above 0 and at most maxBill opens the invoice screen.
                if (totalMoney <= 0) {
                    Toast.makeText(app, "可开票金额为0元", Toast.LENGTH_SHORT).show();
                } else if (totalMoney > maxBill) {
                    Toast.makeText(app, "单次开票最大限额为" + maxBill + "元", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
        }
    }

    // 单次开票最大金额接口获取
    private void loadMaxBill() {
        // Reads the config entry keyed bill_max and expects its limit as a string under
        // data.value.
        ApiRequests.getAppConfig(this, "bill_max", new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String result = response.body();
                try {
                    logDebug(" getSingleMaxBill = " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data == null) {
                        return;
                    }
                    String value = data.optString("value");
                    try {
                        // A value that is not a number leaves maxBill at its previous value.
                        maxBill = Float.parseFloat(value);
                    } catch (Exception e) {

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                // A failed request leaves maxBill unchanged.
                super.onError(response);
            }
        });
    }

    /**
     * Writes the same flag into every bean and its map entry, keeping the two in step, then
     * redraws the whole list.
     */
    private void setAllChecked(boolean checked) {
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setChecked(checked);
            checkedMap.put(dataList.get(i).getId(), checked);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
    }

    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Guards against clicks arriving while the list is empty.
        if (dataList.size() <= 0) { // 表示无数据
            return;
        }
        // Example: a row that is ticked becomes unticked in both the bean and checkedMap, and the
        // reverse.
        boolean checked = dataList.get(position).isChecked();
        checkedMap.put(dataList.get(position).getId(), !checked);
        dataList.get(position).setChecked(!checked);
        // Only the tapped row is rebound, which is enough because no other row changed.
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            // Checkbox taps flip the bean's flag and copy the new value into checkedMap, so both
            // stay in step.
            case R.id.cb_check:
                dataList.get(position).setChecked(!dataList.get(position).isChecked());
                checkedMap.put(dataList.get(position).getId(), dataList.get(position).isChecked());
                break;
        }
    }

}
