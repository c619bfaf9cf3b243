/*
 * Shows the one product the logged-in user subscribes to, or a fixed message when there is none,
 * with a toolbar icon that opens the dialer. loadProductList empties the list and requests
 * products with the user's phone and app token. On a 200 response it adds the single returned
 * product to the list behind the ListView adapter. The base class's bad-network view and retry
 * handling are wired in, and when the network comes back onNetworkRestored reruns initData, which
 * reloads the list.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.ProductBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.adapter.ProductAdapter;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的产品
 */
public class MyProductActivity extends BaseActivity {
        
    private ListView listView;
    private ProductAdapter adapter;
    /**
     * Holds at most one product after a load, because the list is cleared first and each response
     * adds only getData().
     */
    private List<ProductBean.Product> productList = new ArrayList<>();
    private TextView tvNoData;
    /**
     * Shown by tvNoData when the response has no product.
     */
    private final String emptyMessage = "您当前未订阅相关产品，请联系投顾经理...";

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_my_product);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setupToolbar1(Color.WHITE, R.mipmap.img_arrow_left_grey, Color.WHITE, "我的产品", Color.BLACK,
                DensityUtil.dp2px(this, 10f), R.mipmap.img_customer_service, Color.LTGRAY);

        // Sets up the base-class bad-network view that initEvent and the retry click use later.
        initBadNetworkView();

        tvNoData = findViewById(R.id.tv_no_data);
        tvNoData.setVisibility(View.GONE);
        tvNoData.setText(emptyMessage);
        listView = findViewById(R.id.lv_my_product);

        adapter = new ProductAdapter(this, productList, R.layout.adapter_product);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        updateBadNetworkVisibility(this, badNetworkLayout);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadProductList();
    }

    public void loadProductList() {
        // Clearing and redrawing first means a reload never shows the previous product while the
        // request is pending.
        productList.clear();
        adapter.notifyDataSetChanged();
        LoadingDialog.showLoading(this, "请稍候...");
        ApiRequests.getMyProducts(this, App.USER.getPhone(), App.USER.getApp_token(), new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                LoadingDialog.dismissLoading(MyProductActivity.this);
                String s = response.body();
                logDebug("s == " + s);
                // A token-expired body stops handling here; the dialog is already dismissed.
                if (handleTokenExpired(s, MyProductActivity.this)) {
                    return;
                }
                Gson gson = new Gson();
                ProductBean productBean = gson.fromJson(s, ProductBean.class);
                // Only a body containing a 200 code changes the view; other codes leave the list
                // empty and the no-data text as it was.
                if (s.contains("\"code\":200")) {
                    // An id of 0 is read as no subscription and shows emptyMessage instead of a
                    // row.
                    if (productBean.getData().getId() != 0) {
                        productList.add(productBean.getData());
                        if (productList.size() > 0) {
                            tvNoData.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        } else {
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                // On a network error only the dialog is closed; the list stays empty from the
                // clear above.
                LoadingDialog.dismissLoading(MyProductActivity.this);
            }
        });

    }


    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        // The retry view routes to onClick, where handleRetryClick deals with it.
        retryView.setOnClickListener(this);
    }

    @Override
    public void callPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and places no call.
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Every click goes to the base retry handler first; the switch below then handles the
        // toolbar icons.
        handleRetryClick(this, view.getId());
        
        switch (view.getId()) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finish();
                break;
            case R.id.iv_right_1:
                // The right toolbar icon dials the fixed hotline number.
                callPhone(Constants.HOTLINE);
                break;
        }
    }

    /**
     * initData ignores its Bundle, so passing null is enough to reload.
     */
    @Override
    protected void onNetworkRestored() {
        // 重新加载数据
        initData(null);
    }

}
