/*
 * Shows the logged-in user's saved delivery addresses from the server and lets them pick one or go
 * add a new one. initView binds an AddressAdapter to the shared addresses list, and
 * loadAddressList refills that same list in place before notifying the adapter. Tapping a row
 * sends that address's fields back to the calling screen as the result and closes this one.
 * Returning from the add or update screen with result data triggers a fresh reload.
 */
package com.caltetor.stock.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.AddressBean;
import com.caltetor.stock.ui.adapter.AddressAdapter;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class DeliveryAddressActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private AddressAdapter addressAdapter;
    /**
     * The adapter holds this same list instance, so it is only cleared and refilled, never
     * reassigned; a new list would leave the ListView showing stale rows.
     */
    private List<AddressBean.DataBean> addresses = new ArrayList<>();
    private ListView addressListView;
    /**
     * Request codes checked in onActivityResult; both of them lead to a reload.
     */
    public static final int REQUEST_CODE_ADD_ADDRESS = 1107;
    public static final int REQUEST_CODE_UPDATE_ADDRESS = 1171;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_delivery_address);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1WithRightTextColor(-1, R.mipmap.img_arrow_left_grey,
                -1, "收货地址", Color.BLACK,
                DensityUtil.dip2px(this, 10f), -1, "新增地址",
                -3075045, Color.LTGRAY);
        addressListView = (ListView) findViewById(R.id.lv_address);
        addressAdapter = new AddressAdapter(this, addresses);
        addressListView.setAdapter(addressAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadAddressList();
    }

    private void loadAddressList() {
        // Without a logged-in user there is no phone or token to send, so no request is made, no
        // loading dialog appears and the list stays as it is.
        if (App.USER == null) {
            return;
        }

        // The dialog is dismissed in both onSuccess and onError, so each outcome closes it.
        LoadingDialog.showLoading(this);
        ApiRequests.getAddressList(this, App.USER.getPhone(), App.USER.getApp_token(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadingDialog.dismissLoading(DeliveryAddressActivity.this);
                String s = response.body();
                logDebug("getAddressList s  = " + s);
                // When handleTokenExpired returns true, stop here without parsing or touching the
                // list.
                if (handleTokenExpired(s, DeliveryAddressActivity.this)) {
                    return;
                }
                // A plain substring test on the raw body; on a match the current list is left
                // unchanged.
                if (s.contains("\"code\":400")) {
                    return;
                }

                Gson gson = new GsonBuilder().serializeNulls().create();
                AddressBean addressBean = gson.fromJson(s, AddressBean.class);

                if (addressBean != null) {
                    // Cleared before refilling so a reload does not duplicate rows; if data is
                    // null the list ends up empty and the adapter is still notified.
                    addresses.clear();
                    List<AddressBean.DataBean> data = addressBean.getData();
                    if (data != null) {
                        if (data.size() > 0) {
                            // the first entry is marked as the default address, the last one is moved right after it
                            data.get(0).setStatus(1);
                            if (data.size() > 1) {
                                // Example: server order [A, B, C, D] becomes [A, D, B, C] with A's
                                // status set to 1; with two entries [A, B] the last is removed and
                                // reinserted at index 1, so the order stays the same.
                                AddressBean.DataBean lastAddress = data.get(data.size() - 1);
                                data.remove(lastAddress);
                                data.add(1, lastAddress);
                            }
                            addresses.addAll(data);
                        }
                    }
                    addressAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadingDialog.dismissLoading(DeliveryAddressActivity.this);
            }
        });
    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        addressListView.setOnItemClickListener(this);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The arrow icon and its surrounding layout both close the screen.
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finishWithAnim();
                break;
            case R.id.tv_right_1:
                Intent intent = new Intent(this, AddAddressActivity.class);
                intent.putExtra("add_type", tag);
                // The request code marks the returning result so onActivityResult knows to reload.
                startActivityForResult(intent, REQUEST_CODE_ADD_ADDRESS);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the shared list directly, since the adapter shows it in the same
        // order.
        AddressBean.DataBean address = addresses.get(position);
        if (address != null) {
            // This intent is never started; it only carries the chosen address back to the caller
            // through setResult.
            Intent intent = new Intent(this, ExchangeConfirmActivity.class);
            intent.putExtra("id", address.getId());
            intent.putExtra("name", address.getName());
            intent.putExtra("phone", address.getPhone());
            intent.putExtra("province", address.getProvince_name());
            intent.putExtra("provinceId", address.getProvince());
            intent.putExtra("city", address.getCity_name());
            intent.putExtra("cityId", address.getCity());
            intent.putExtra("county", address.getCounty_name());
            intent.putExtra("countyId", address.getCounty());
            intent.putExtra("detail", address.getDetail());
            intent.putExtra("default_address", address.getDetail());
            setResult(Activity.RESULT_OK, intent);
            finishWithAnim();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; only non-null data from either request code causes a
        // reload, so a return without data keeps the current list.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_ADDRESS:  //添加地址
                case REQUEST_CODE_UPDATE_ADDRESS:
                    loadAddressList();
                    break;
            }
        }
    }
}
