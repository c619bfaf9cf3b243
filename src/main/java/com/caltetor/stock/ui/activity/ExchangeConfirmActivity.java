/*
 * Confirms an order that exchanges points for one product. initView reads the product fields from
 * the launching intent and initEvent shows them. loadAddressList fetches the user's addresses at
 * start and again on every onRestart. onActivityResult stores an address chosen or added on
 * another screen. The address fields, addressId and hasAddress are state shared by these paths:
 * hasAddress picks which address screen a tap opens, and addressId is what submitExchange sends
 * with the order.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.AddressBean;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * @Description: 订单确认
 */
public class ExchangeConfirmActivity extends BaseActivity {
    /**
     * 添加地址
     */
    public static final int REQUEST_ADD_ADDRESS = 1623;
    /**
     * 查看地址
     */
    public static final int REQUEST_SELECT_ADDRESS = 1625;

    /**
     * Submit button; a tap runs submitExchange.
     */
    private TextView tvExchange;

    private RelativeLayout rlAddress;
    private ImageView ivLocation;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvAddress;
    private ImageView ivDetail;
    private ImageView ivGoods;
    private TextView tvGoodsName;
    private TextView tvGoodsPrice;
    private TextView tvGoodsCount;


    private EditText etMark;

    /**
     * Points cost, taken from the "bonus" extra; it is only shown on screen, not sent with the
     * order.
     */
    private int bonus;
    private int productId;
    private String productName;
    private String productCover;
    private float marketPrice;

    /**
     * Address to ship to. It stays 0 until the list loads or a result arrives, and submitExchange
     * refuses any value at or below 0.
     */
    private int addressId;
    private String addressName;
    private String addressPhone;
    private String province;
    private int provinceId;
    private String city;
    private int cityId;
    private String county;
    private int countyId;
    private String detail;
    private int defaultAddress;

    /**
     * True once an address exists, either from the server list or from an activity result. It
     * makes address taps open the selection screen instead of the add screen.
     */
    private boolean hasAddress;

    private TextView tvBonus;
    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_exchange_confirm);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras default to -1, which is then shown as is, for example "-1积分" for
            // bonus.
            bonus = intent.getIntExtra("bonus", -1);
            productId = intent.getIntExtra("product_id", -1);
            productName = intent.getStringExtra("product_name");
            productCover = intent.getStringExtra("product_cover");
            marketPrice = intent.getFloatExtra("market_price", -1);
        }
        setupToolbar1(-1, R.mipmap.img_arrow_left_grey, -1, "确认订单", Color.BLACK, DensityUtil.dip2px(this, 10), -1, Color.LTGRAY);

        tvExchange = findViewById(R.id.tv_exchange);

        rlAddress = findViewById(R.id.rl_1);
        ivLocation = findViewById(R.id.iv_location);
        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvAddress = findViewById(R.id.tv_address);
        ivDetail = findViewById(R.id.iv_detail);

        ivGoods = findViewById(R.id.iv_goods);
        tvGoodsName = findViewById(R.id.tv_goods_name);
        tvGoodsPrice = findViewById(R.id.tv_goods_price);
        tvGoodsCount = findViewById(R.id.tv_goods_count);

        etMark = findViewById(R.id.et_mark);

        tvBonus = findViewById(R.id.tv_bonus);

    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.img_place_holder);
        Glide.with(this).load(productCover).apply(options).into(ivGoods);
        // Concatenating with "" turns a null name into the text "null" instead of throwing.
        tvGoodsName.setText(productName + "");
        // The float prints in Java's default form, so a price of 99 shows as "原价：99.0".
        tvGoodsPrice.setText("原价：" + marketPrice);
        tvBonus.setText(bonus + "积分");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadAddressList();

    }

    private void loadAddressList() {
        // Guests send no request, so hasAddress stays false and addressId stays 0, and
        // submitExchange returns early for them anyway.
        if (App.USER == null) {
            return;
        }
        LoadingDialog.showLoading(this);
        ApiRequests.getAddressList(this, App.USER.getPhone(), App.USER.getApp_token(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadingDialog.hideLoading(ExchangeConfirmActivity.this);
                String s = response.body();
                logDebug("getAddressList s  = " + s);
                // If the expired-token helper reports it handled the reply, nothing else is done.
                if (handleTokenExpired(s, ExchangeConfirmActivity.this)) {
                    return;
                }
                // Status is found by substring on the raw body: a 400 code ends here without
                // touching the address views.
                if (s.contains("\"code\":400")) {
                    return;
                }
                Gson gson = new GsonBuilder().serializeNulls().create();
                AddressBean addressBean = gson.fromJson(s, AddressBean.class);
                if (addressBean != null) {
                    List<AddressBean.DataBean> lst = addressBean.getData();
                    if (lst != null) {
                        // An empty list resets addressId to 0, so a stale id cannot be submitted,
                        // and turns the name line into an add-address prompt.
                        if (lst.size() == 0) {
                            addressId = 0;
                            hasAddress = false;
                            ivLocation.setVisibility(View.GONE);
                            ivDetail.setVisibility(View.GONE);
                            tvPhone.setVisibility(View.GONE);
                            tvAddress.setVisibility(View.GONE);
                            tvName.setText("添加收货地址");
                        } else {
                            hasAddress = true;
                            //获取地址列表的第一个添加默认地址
                            AddressBean.DataBean dataBean = lst.get(0);
                            // An address picked in onActivityResult stays the one sent.
                            if (addressId <= 0) {
                                addressId = dataBean.getId();
                            }

                            // The server's first entry is shown only while no address has come
                            // back from another screen. For example, once onActivityResult has set
                            // addressName, a reload keeps showing that pick instead of the list
                            // head.
                            if (TextUtils.isEmpty(addressName) && TextUtils.isEmpty(county)) {

                                tvName.setText(dataBean.getName() + "");
                                tvPhone.setText(dataBean.getPhone() + "");
                                tvAddress.setText(dataBean.getContent() + "");
                            } else {
                                tvName.setText(addressName + "");
                                tvPhone.setText(addressPhone + "");
                                tvAddress.setText(province + city + county + detail);
                            }
                            ivLocation.setVisibility(View.VISIBLE);
                            ivDetail.setVisibility(View.VISIBLE);
                            tvName.setVisibility(View.VISIBLE);
                            tvPhone.setVisibility(View.VISIBLE);
                            tvAddress.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadingDialog.hideLoading(ExchangeConfirmActivity.this);
            }
        });
    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        tvExchange.setOnClickListener(this);

        tvName.setOnClickListener(this);
        rlAddress.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        ivDetail.setOnClickListener(this);
        ivLocation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_exchange:
                submitExchange();
                break;
            case R.id.tv_name:
            case R.id.rl_address:
            case R.id.tv_phone:
            case R.id.tv_address:
            case R.id.rl_1:
            case R.id.iv_location:
            case R.id.iv_detail:
                // Both branches wait for a result. With an address the user picks from the list,
                // otherwise they add one, and onActivityResult handles either outcome.
                if (hasAddress) {
                    intent = new Intent(this, DeliveryAddressActivity.class);
                    intent.putExtra("add_type", this.tag);
                    startActivityForResult(intent, REQUEST_SELECT_ADDRESS);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    intent = new Intent(this, AddAddressActivity.class);
                    intent.putExtra("add_type", this.tag);
                    startActivityForResult(intent, REQUEST_ADD_ADDRESS);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }

                break;
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finishWithAnim();
                break;
            default:
                break;
        }
    }

    private void submitExchange() {
        if (App.USER == null) {
            return;
        }

        // Covers both 0 from an empty list and -1 from a result missing "id", showing a prompt
        // instead of sending the order.
        if (addressId <= 0) {
            Toast.makeText(this, "请添加寄送地址", Toast.LENGTH_SHORT).show();
            return;
        }
        // The remark may be empty; it is sent as typed.
        String mark = etMark.getText().toString();
        LoadingDialog.showLoading(this);
        ApiRequests.addPointMallOrder(this, App.USER.getId(), productId, addressId,mark, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadingDialog.hideLoading(ExchangeConfirmActivity.this);
                String s = response.body();
                if (handleTokenExpired(s, ExchangeConfirmActivity.this)) {
                    return;
                }
                logDebug("addGoodsOrder s = " + s);
                // The reply is sorted by substring. A 200 code opens the exchange screen and
                // closes this one, a 405 code means too few points, and anything else is a generic
                // failure.
                if (s.contains("\"code\":200")) {
                    Toast.makeText(ExchangeConfirmActivity.this, "兑换成功，请等待审核", Toast.LENGTH_SHORT).show();
                    startActivityWithAnim(BonusExchangeActivity.class);
                    finishWithAnim();
                } else if (s.contains("\"code\":405")) {
                    Toast.makeText(ExchangeConfirmActivity.this, "积分不足，快去赚积分吧", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ExchangeConfirmActivity.this, "兑换失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadingDialog.hideLoading(ExchangeConfirmActivity.this);
            }
        });
    }

    private Handler    handler;

    {
        handler = new Handler();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads addresses when the user comes back to this screen. The reply comes back
        // asynchronously, after onActivityResult has run, which is why the callback keeps a
        // positive addressId.
        loadAddressList();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued callbacks and messages on the handler when the screen is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 添地址 返回的结果
        if (data != null && (requestCode == REQUEST_ADD_ADDRESS || requestCode == REQUEST_SELECT_ADDRESS)) {
            // The result is taken whenever data is present, whatever the resultCode. A missing
            // "id" gives -1, which submitExchange then rejects.
            addressId = data.getIntExtra("id", -1);
            addressName = data.getStringExtra("name");
            addressPhone = data.getStringExtra("phone");
            province = data.getStringExtra("province");
            provinceId = data.getIntExtra("provinceId", -1);
            city = data.getStringExtra("city");
            cityId = data.getIntExtra("cityId", -1);
            county = data.getStringExtra("county");
            countyId = data.getIntExtra("countyId", -1);
            detail = data.getStringExtra("detail");
            defaultAddress = data.getIntExtra("default_address", -1);

            tvName.setText(addressName + "");
            tvPhone.setText(addressPhone + "");
            // Parts are joined with no separator, so a missing part shows up as "null" inside the
            // address line.
            tvAddress.setText(province + city + county + detail);
            tvName.setVisibility(View.VISIBLE);
            tvPhone.setVisibility(View.VISIBLE);
            tvAddress.setVisibility(View.VISIBLE);

            ivLocation.setVisibility(View.VISIBLE);
            ivDetail.setVisibility(View.VISIBLE);
            hasAddress = true;
        }
    }
}
