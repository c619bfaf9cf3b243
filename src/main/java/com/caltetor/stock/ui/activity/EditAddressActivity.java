/*
 * Edits one saved delivery address. The caller's Intent supplies the contact, the region names and
 * ids, the detail text, the default flag and the address id; initView copies them into fields and
 * initEvent puts them into the form. The region row opens a popup AddressView, and its selection
 * overwrites the province, city and county fields and their ids. Saving validates the form, sends
 * the edit with the user's phone and app token, and on a 200 response returns RESULT_OK with an
 * Intent carrying the new values. The delete row sends a delete for the same id and returns
 * RESULT_OK without extras; both requests are skipped when App.USER is null.
 */
package com.caltetor.stock.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.addressview.AddressView;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;

/**
 * 修改地址页
 */
public class EditAddressActivity extends BaseActivity{

    private LinearLayout deleteLayout;
    private LinearLayout defaultLayout;
    private CheckBox defaultCheckBox;
    private TextView defaultText;
    private RelativeLayout areaLayout;
    private TextView areaText;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;

    /**
     * Created anew each time the region chooser opens; the chooser's own listeners dismiss it
     * through this field.
     */
    private PopupWindow chooserPopup = null;
    /**
     * Region names start from the launching Intent and are replaced when the chooser reports a
     * selection; saveAddress returns these names to the caller.
     */
    private String name, phone, province, city, county, detail;
    /**
     * Id extras default to -1 when absent; defaultAddress defaults to 0, and 1 marks the address
     * as the default one.
     */
    private int cityId, countyId, addressId, defaultAddress;
    private int provinceId;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_edit_address);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // All extras are read here, before initEvent fills the views from these fields.
        Intent intent = getIntent();
        if(intent != null) {
            name = intent.getStringExtra("name");
            phone = intent.getStringExtra("phone");
            province = intent.getStringExtra("province");
            provinceId = intent.getIntExtra("provinceId", -1);
            city = intent.getStringExtra("city");
            cityId = intent.getIntExtra("cityId", -1);
            county = intent.getStringExtra("county");
            countyId = intent.getIntExtra("countyId", -1);
            detail = intent.getStringExtra("detail");
            defaultAddress = intent.getIntExtra("default_address", 0);
            addressId = intent.getIntExtra("address_id", -1);
        }
        // Toolbar with a back arrow, a title and a right-hand 保存 text; that text's id tv_right_1
        // triggers saveAddress in onClick.
        setupToolbar1WithRightTextColor(-1,R.mipmap.img_arrow_left_grey,-1,"修改收货地址",
                Color.BLACK,DensityUtil.dp2px(this,10F),-1,"保存",-3075046,Color.LTGRAY);
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        areaText = (TextView) findViewById(R.id.tv_area_2);
        addressEdit = (EditText) findViewById(R.id.et_address);
        areaLayout = (RelativeLayout) findViewById(R.id.rl_3);
        defaultLayout = (LinearLayout) findViewById(R.id.ll_5);
        defaultCheckBox = (CheckBox) findViewById(R.id.cb);
        deleteLayout = (LinearLayout) findViewById(R.id.ll_6);
        defaultText = (TextView) findViewById(R.id.tv_default);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        nameEdit.setText(name + "");
        phoneEdit.setText(phone);
        areaText.setText(province + city + county);
        addressEdit.setText(detail);
        // Checked only when the incoming default_address was exactly 1.
        defaultCheckBox.setChecked(defaultAddress == 1);
    }

    @Override
    protected void initLogic() {
        // The back arrow and its container both finish the screen; every view registered here
        // routes into the same onClick switch.
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        defaultLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        defaultCheckBox.setOnClickListener(this);
        defaultText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finishWithAnim();
                break;
            case R.id.tv_right_1:
                // The checkbox state at save time becomes 1 or 0 in the request.
                saveAddress(defaultCheckBox.isChecked() ? 1 : 0);
                break;
            case R.id.rl_3:
                // The region row's listener is removed while the popup is open so repeated taps
                // cannot stack popups; showAddressChooser restores it when the popup is dismissed.
                areaLayout.setOnClickListener(null);
                showAddressChooser();
                break;
            case R.id.cb:
            case R.id.ll_5:
            case R.id.tv_default:
                // Tapping the row or its label flips the checkbox; the value is read only when
                // saving.
                defaultCheckBox.setChecked(!defaultCheckBox.isChecked());
                break;
            case R.id.ll_6:
                deleteAddress(addressId);
                break;
        }
    }

    /**
     * The parameter shadows the field but receives the same value from onClick.
     */
    private void deleteAddress(int addressId) {
        if(App.USER == null) {
            return;
        }
        ApiRequests.deleteAddress(this,
                App.USER.getPhone(),
                App.USER.getApp_token(),
                addressId, new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String s = response.body();
                        logDebug("deleteAddress s = " + s);
                        // Success is detected by a substring of the raw JSON body rather than by
                        // parsing it.
                        if(s.contains("code\":200")) {
                            Toast.makeText(EditAddressActivity.this, "地址删除成功", Toast.LENGTH_SHORT).show();
                            // The result carries no extras; the caller learns of the change only
                            // through RESULT_OK.
                            Intent intent = new Intent(EditAddressActivity.this, DeliveryAddressActivity.class);
                            setResult(Activity.RESULT_OK, intent);
                            finishWithAnim();
                        } else {
                            Toast.makeText(EditAddressActivity.this, "地址删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        Toast.makeText(EditAddressActivity.this, "地址删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void saveAddress(final int defaultAddress) {
        if(App.USER == null) {
            return;
        }
        // The locals name, phone and detail shadow the fields, so the form text is what gets sent
        // and returned, not the values from the Intent.
        final String name = nameEdit.getText().toString().trim();
        if(TextUtils.isEmpty(name)) {
            Toast.makeText(EditAddressActivity.this, "联系人不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        final String phone = phoneEdit.getText().toString().trim();
        // Phone must have at least 7 characters after trimming: "123456" is rejected, "1234567"
        // passes.
        if(TextUtils.isEmpty(phone) || phone.length() < 7) {
            Toast.makeText(EditAddressActivity.this, "联系人电话最少7位数", Toast.LENGTH_SHORT).show();
            return;
        }
        // Detail must be non-empty and at least 5 characters long; a 3-character text is rejected
        // with the second toast.
        final String detail = addressEdit.getText().toString();
        if(TextUtils.isEmpty(detail)) {
            Toast.makeText(EditAddressActivity.this, "地址不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if(detail.length() < 5) {
            Toast.makeText(EditAddressActivity.this, "地址最少5个字", Toast.LENGTH_SHORT).show();
            return;
        }
        // A region counts as missing when any of the three ids equals 0; the single | evaluates
        // all three operands, with the same result as ||.
        boolean isProvinceId = provinceId == 0;
        boolean isCityId = cityId == 0;
        boolean isCountyId = countyId != 0;
        if(isProvinceId | isCityId | !isCountyId) {
            Toast.makeText(EditAddressActivity.this, "地区不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is dismissed first in both callbacks.
        LoadingDialog.show(this);
        ApiRequests.editAddress(this,
                App.USER.getPhone(),
                App.USER.getApp_token(),
                addressId,
                name, phone,
                provinceId, cityId, countyId, detail, defaultAddress, new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        LoadingDialog.dismiss(EditAddressActivity.this);
                        String s = response.body();
                        // When handleTokenExpired reports true for the body, the callback stops
                        // here and leaves the screen to that handler.
                        if(handleTokenExpired(s, EditAddressActivity.this)) return;
                        logDebug("editAddress s = " + s);
                        if(s.contains("\"code\":200")) {
                            // name, phone and detail here are the validated locals; province,
                            // city, county and their ids are the fields, possibly updated by the
                            // chooser.
                            Intent intent = new Intent(EditAddressActivity.this, DeliveryAddressActivity.class);
                            intent.putExtra("name",name);
                            intent.putExtra("phone",phone);
                            intent.putExtra("province",province);
                            intent.putExtra("provinceId",provinceId);
                            intent.putExtra("city",city);
                            intent.putExtra("cityId",cityId);
                            intent.putExtra("county",county);
                            intent.putExtra("countyId",countyId);
                            intent.putExtra("detail",detail);
                            intent.putExtra("default_address",defaultAddress);
                            setResult(Activity.RESULT_OK, intent);
                            finishWithAnim();
                        } else {
                            Toast.makeText(EditAddressActivity.this, "修改失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        LoadingDialog.dismiss(EditAddressActivity.this);
                        Toast.makeText(EditAddressActivity.this, "修改失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 地址选择器
     */
    private void showAddressChooser() {
        // Builds a new full-screen popup on each call; the AddressView is preselected with the
        // current ids so it opens at the saved region.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_address_chooser, null);
        AddressView av = (AddressView) view.findViewById(R.id.av);
        av.selectAddress(provinceId, cityId, countyId);
        RelativeLayout rlContainer = (RelativeLayout) view.findViewById(R.id.rl);
        chooserPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        av.setOnAddressListener(new AddressView.OnAddressListener() {
            @Override
            public void onAddressSelected(AddressView av, int provinceId, String province, int cityId,
                                          String city, int countyId, String county) {
                // Qualified with EditAddressActivity.this because the callback parameters share
                // the field names.
                EditAddressActivity.this.province = province;
                EditAddressActivity.this.provinceId = provinceId;
                EditAddressActivity.this.city = city;
                EditAddressActivity.this.cityId = cityId;
                EditAddressActivity.this.county = county;
                EditAddressActivity.this.countyId = countyId;
                // Unlike initEvent, the chooser's text separates the three names with spaces.
                areaText.setText(EditAddressActivity.this.province + " "
                        + EditAddressActivity.this.city + " "
                        + EditAddressActivity.this.county);
                chooserPopup.dismiss();
                areaLayout.setOnClickListener(EditAddressActivity.this);
            }
        });
        // Tapping the backdrop container closes the popup without changing the region and
        // re-enables the region row.
        rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooserPopup.dismiss();
                areaLayout.setOnClickListener(EditAddressActivity.this);
            }
        });
        // Anchored to the window's decor view at bottom center with no offset.
        chooserPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

}
