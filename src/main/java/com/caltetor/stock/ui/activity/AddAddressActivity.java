/*
 * Collects a contact name, phone, region and street address for a new delivery address, validates
 * them and posts them through ApiRequests.addAddress. The launching screen identifies itself with
 * the "add_type" extra (a simple class name), and that value picks both the default_address flag
 * sent and the activity class the result Intent names. The region comes from an AddressView shown
 * in a full-window PopupWindow, whose selection callback fills the ID and name fields that
 * saveAddress later reads. The region row's click listener is removed while the chooser is open
 * and put back when it closes, either by a selection or by a tap on rl.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.LoadingDialog;
import com.caltetor.stock.widget.addressview.AddressView;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class AddAddressActivity extends BaseActivity {
    private EditText nameEditText;
    private EditText phoneEditText;
    private TextView areaText;
    private EditText addressEditText;
    private TextView saveText;
    private RelativeLayout areaLayout;

    /**
     * Simple class name read from the "add_type" extra; if it matches neither recognised activity,
     * the Save tap does nothing.
     */
    private String addType;
    /**
     * These stay 0 until the chooser reports a selection, and saveAddress treats any 0 as "no area
     * chosen".
     */
    private int provinceId, cityId, countyId;
    /**
     * Display names from the chooser; they are only returned to the caller, never sent to the
     * server.
     */
    private String province, city, county;

    /**
     * A new popup is built on each showAreaChooser call, and the listeners dismiss whichever
     * instance is current.
     */
    private PopupWindow chooserPopup = null;

    @Override protected void initVariables() {
        setContentView(R.layout.activity_add_address);
    }

    @Override protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            addType = intent.getStringExtra("add_type");
        }
        setupToolbar1(
                -1,
                R.mipmap.img_arrow_left_grey,
                -1,
                "增加收货地址",
                -16777216,
                DensityUtil.dpToPx(this, 10.0F),
                -1,
                -3355444);

        nameEditText = findViewById(R.id.et_name);
        phoneEditText = findViewById(R.id.et_phone);
        areaText = findViewById(R.id.tv_area_2);
        addressEditText = findViewById(R.id.et_address);
        saveText = findViewById(R.id.tv_save);
        areaLayout = findViewById(R.id.rl_3);
    }

    @Override protected void initEvent(Bundle savedInstanceState) {

    }

    @Override protected void initData(Bundle savedInstanceState) {

    }

    @Override protected void initLogic() {
        // The back icon and its container both route to onClick, so either hit area closes the
        // screen.
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        saveText.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left_1:
            case R.id.iv_left_1:
                finishWithAnim();
                break;
            // The save request is only made for the two recognised callers.
            case R.id.tv_save:
                // default_address flag: 0 from the address list, 1 from an exchange
                if (DeliveryAddressActivity.class.getSimpleName().equals(addType)) {
                    saveAddress(0);
                } else if (ExchangeConfirmActivity.class.getSimpleName().equals(addType)) {
                    saveAddress(1);
                }
                break;
            case R.id.rl_3:
                // disabled until the chooser is closed
                areaLayout.setOnClickListener(null);
                // Because the listener was removed first, a second tap on the row cannot stack
                // another popup over this one.
                showAreaChooser();
                break;
        }
    }

    /**
     * Checks the fields in order and stops at the first failure with a toast, then sends the
     * request. defaultAddress goes unchanged into both the request and the result Intent. Returns
     * silently when no user is logged in.
     */
    private void saveAddress(final int defaultAddress) {
        if (App.USER == null) return;

        final String name = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "联系人不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        final String phone = phoneEditText.getText().toString().trim();
        // Only the trimmed length is checked: "123456" (6 chars) is rejected and "1234567" passes,
        // digits or not.
        if (TextUtils.isEmpty(phone) || phone.length() < 7) {
            Toast.makeText(this, "联系人电话最少7位数", Toast.LENGTH_SHORT).show();
            return;
        }
        // Unlike name and phone, the detail text is not trimmed, so spaces count toward the
        // 5-character minimum.
        final String detail = addressEditText.getText().toString();
        if (TextUtils.isEmpty(detail)) {
            Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (detail.length() < 5) {
            Toast.makeText(this, "地址最少5个字", Toast.LENGTH_SHORT).show();
            return;
        }
        // The non-short-circuit | evaluates all three comparisons, which gives the same result as
        // ||.
        boolean emptyArea = provinceId == 0 | cityId == 0 | countyId == 0;
        if (emptyArea) {
            Toast.makeText(this, "地区不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Both onSuccess and onError dismiss this dialog.
        LoadingDialog.showLoading(this);
        ApiRequests.addAddress(this, App.USER.getPhone(), App.USER.getApp_token(),
                name, phone, provinceId, cityId, countyId, detail, defaultAddress,
                new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadingDialog.dismissLoading(AddAddressActivity.this);
                        String s = response.body();
                        logDebug("addAddress s = " + s);
                        // Once handleTokenExpired returns true, nothing more is done with this
                        // response.
                        if (handleTokenExpired(s, AddAddressActivity.this)) return;

                        // Success means the raw body contains the exact text "code":200. Any other
                        // body leaves the screen open with no message.
                        if (s.contains("\"code\":200")) {
                            if (TextUtils.isEmpty(addType)) return;
                            Intent intent = null;
                            if (DeliveryAddressActivity.class.getSimpleName().equals(addType)) {
                                intent = new Intent(AddAddressActivity.this, DeliveryAddressActivity.class);
                            } else if (ExchangeConfirmActivity.class.getSimpleName().equals(addType)) {
                                intent = new Intent(AddAddressActivity.this, ExchangeConfirmActivity.class);
                            }
                            intent.putExtra("name", name);
                            intent.putExtra("phone", phone);
                            intent.putExtra("province", province);
                            intent.putExtra("provinceId", provinceId);
                            intent.putExtra("city", city);
                            intent.putExtra("cityId", cityId);
                            intent.putExtra("county", county);
                            intent.putExtra("countyId", countyId);
                            intent.putExtra("detail", detail);
                            intent.putExtra("default_address", defaultAddress);
                            // The caller receives every entered field plus the region names and
                            // IDs, with RESULT_OK.
                            setResult(RESULT_OK, intent);
                            finishWithAnim();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingDialog.dismissLoading(AddAddressActivity.this);
                        Toast.makeText(AddAddressActivity.this, "地址保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showAreaChooser() {
        // Inflated with no parent, so the PopupWindow's MATCH_PARENT size governs the layout.
        View layoutView = LayoutInflater.from(this).inflate(R.layout.layout_address_chooser, null);
        AddressView av = layoutView.findViewById(R.id.av);
        RelativeLayout rl = layoutView.findViewById(R.id.rl);
        chooserPopup = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        av.setOnAddressListener(new AddressView.OnAddressListener() {
            @Override public void onAddressSelected(AddressView addressView,
                    int aProvinceId, String aProvince, int aCityId, String aCity,
                    int aCountyId, String aCounty) {
                provinceId = aProvinceId;
                province = aProvince;
                cityId = aCityId;
                city = aCity;
                countyId = aCountyId;
                county = aCounty;

                // For example, names A, B and C display as "A B C".
                areaText.setText(province + " " + city + " " + county);

                chooserPopup.dismiss();
                // Re-attaching the listener lets the user tap the region row again to pick another
                // area.
                areaLayout.setOnClickListener(AddAddressActivity.this);
            }
        });
        rl.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Closes the chooser without changing the stored region fields.
                chooserPopup.dismiss();
                areaLayout.setOnClickListener(AddAddressActivity.this);
            }
        });
        // Anchored to the decor view at bottom-centre. With full-size dimensions, the popup covers
        // the window.
        chooserPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
