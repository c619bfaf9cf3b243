/*
 * Collects invoice details for a purchase and submits them through ApiRequests.addInvoice. Three
 * pairs of check boxes act as either-or choices: electronic or paper, unit or person heading, and
 * normal or special type. In onCheckedChanged, each box sets its partner to the opposite state,
 * and the box that became checked picks which form rows the show and hide helpers make visible.
 * Every visibility change goes through toggleViews, which also empties the EditTexts inside the
 * form rows, so changing a choice that alters the layout discards typed input. On submit, the box
 * states and field texts are copied into fields, checked in order with a toast on the first
 * failure, and sent with the Intent's orders and money values.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.CommonDialog;
import com.caltetor.stock.widget.addressview.AddressView;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新发票
 */
public class NewBillActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Matches one character in the basic CJK Unified Ideographs range U+4E00 to U+9FA5. Because it
     * is used with find(), a single such character anywhere in the string is enough for a match.
     */
    public static Pattern CHINESE_PATTERN = Pattern.compile("[\u4e00-\u9fa5]");
    private CheckBox cbEBill;
    private TextView tvEBill;
    private CheckBox cbBill;
    private TextView tvBill;
    private ConstraintLayout clBeginType;
    private TextView tvBeginType;
    private CheckBox cbUnion;
    private TextView tvUnion;
    private CheckBox cbPerson;
    private TextView tvPerson;
    private ConstraintLayout clBillType;
    private TextView tvBillType;
    private CheckBox cbNormal;
    private TextView tvNormal;
    private CheckBox cbSpecial;
    private TextView tvSpecial;
    private ConstraintLayout clBeginName;
    private TextView tvBeginName;
    private EditText etBeginName;
    private ConstraintLayout clBillNumber;
    private TextView tvBillNumber;
    private EditText etBillNumber;
    private ConstraintLayout clBank;
    private TextView tvBank;
    private EditText etBank;
    private ConstraintLayout clAccount;
    private TextView tvAccount;
    private EditText etAccount;
    private ConstraintLayout clRegisterAddress;
    private TextView tvRegisterAddress;
    private EditText etRegisterAddress;
    private ConstraintLayout clRegisterPhone;
    private TextView tvRegisterPhone;
    private EditText etRegisterPhone;
    private TextView tvMoney;
    private ConstraintLayout clRemark;
    private EditText etRemark;
    private ConstraintLayout clName;
    private TextView tvName;
    private EditText etName;
    private ConstraintLayout clPhone;
    private TextView tvPhone;
    private EditText etPhone;
    private ConstraintLayout clAddress;
    private TextView tvAddress;
    private TextView tvAddress2;
    private ConstraintLayout clHomeNumber;
    private TextView tvHomeNumber;
    private EditText etHomeNumber;
    private TextView tvOk;
    private ImageView ivHelp;
    /**
     * Rows whose direct EditText children toggleViews empties on every call. The list is filled in
     * initEvent, so it holds the views that initView found.
     */
    private List<ConstraintLayout> formLayouts = new ArrayList<>();
    private PopupWindow addressPopup = null;
    /**
     * These names and ids are set together in the picker listener. The names are joined into the
     * submitted address, and the ids preselect the picker the next time it opens. Until the user
     * picks a region, the names stay empty and the ids stay 1, 2 and 3.
     */
    private String selectedProvince = "";
    private int selectedProvinceId = 1;
    private String selectedCity = "";
    private int selectedCityId = 2;
    private String selectedArea = "";
    private int selectedAreaId = 3;
    /**
     * submitBill sets these from the widgets just before the request. The three flags hold "1"
     * when the matching box is checked and "2" otherwise.
     */
    private String eBillFlag;
    private String unionFlag;
    private String normalFlag;
    private String orders;
    private String beginName;
    private String billNumber;
    private String bank;
    private String account;
    private String money = "";
    private String remark;
    private String registerAddress;
    private String registerPhone;
    private String name;
    private String phone;
    private String address;
    private String homeNumber;

    @Override
    protected void initVariables() {
        // Sets the layout. The findViewById lookups in initView depend on this having run first.
        setContentView(R.layout.activity_new_bill);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Without an Intent, orders stays null and money keeps its empty default.
        Intent intent = getIntent();
        if(intent != null) {
            orders = intent.getStringExtra("orders");
            // String concatenation turns the float into text. For example, 12.5f becomes "12.5",
            // and a missing extra gives the default 0.00f, shown as "0.0".
            money = intent.getFloatExtra("money", 0.00f) + "";
        }
        setupToolbar1(-1, R.mipmap.img_arrow_left_grey, -1, "", Color.BLACK, DensityUtil.dp2px(this, 10.0F), -1, Color.LTGRAY);

        cbEBill = (CheckBox) findViewById(R.id.cb_e_bill);
        tvEBill = (TextView) findViewById(R.id.tv_e_bill);
        cbBill = (CheckBox) findViewById(R.id.cb_bill);
        tvBill = (TextView) findViewById(R.id.tv_bill);
        clBeginType = (ConstraintLayout) findViewById(R.id.cl_begin_type);
        tvBeginType = (TextView) findViewById(R.id.tv_begin_type);
        setColoredText(tvBeginType, "", 5, 6, Color.parseColor("#FFD1141A"));
        cbUnion = (CheckBox) findViewById(R.id.cb_union);
        tvUnion = (TextView) findViewById(R.id.tv_union);
        cbPerson = (CheckBox) findViewById(R.id.cb_person);
        tvPerson = (TextView) findViewById(R.id.tv_person);
        clBillType = (ConstraintLayout) findViewById(R.id.cl_bill_type);
        tvBillType = (TextView) findViewById(R.id.tv_bill_type);
        setColoredText(tvBillType, "", 5, 6, Color.parseColor("#FFD1141A"));
        cbNormal = (CheckBox) findViewById(R.id.cb_normal);
        tvNormal = (TextView) findViewById(R.id.tv_normal);
        cbSpecial = (CheckBox) findViewById(R.id.cb_special);
        tvSpecial = (TextView) findViewById(R.id.tv_special);
        clBeginName = (ConstraintLayout) findViewById(R.id.cl_begin_name);
        tvBeginName = (TextView) findViewById(R.id.tv_begin_name);
        setColoredText(tvBeginName, "", 5, 6, Color.parseColor("#FFD1141A"));
        etBeginName = (EditText) findViewById(R.id.et_begin_name);
        clBillNumber = (ConstraintLayout) findViewById(R.id.cl_bill_number);
        tvBillNumber = (TextView) findViewById(R.id.tv_bill_number);
        setColoredText(tvBillNumber, "", 3, 4, Color.parseColor("#FFD1141A"));
        etBillNumber = (EditText) findViewById(R.id.et_bill_number);
        clBank = (ConstraintLayout) findViewById(R.id.cl_bank);
        tvBank = (TextView) findViewById(R.id.tv_bank);
        setColoredText(tvBank, "", 4, 5, Color.parseColor("#FFD1141A"));
        etBank = (EditText) findViewById(R.id.et_bank);
        clAccount = (ConstraintLayout) findViewById(R.id.cl_account);
        tvAccount = (TextView) findViewById(R.id.tv_account);
        setColoredText(tvAccount, "", 3, 4, Color.parseColor("#FFD1141A"));
        etAccount = (EditText) findViewById(R.id.et_account);
        clRegisterAddress = (ConstraintLayout) findViewById(R.id.cl_register_address);
        tvRegisterAddress = (TextView) findViewById(R.id.tv_register_address);
        setColoredText(tvRegisterAddress, "", 5, 6, Color.parseColor("#FFD1141A"));
        etRegisterAddress = (EditText) findViewById(R.id.et_register_address);
        clRegisterPhone = (ConstraintLayout) findViewById(R.id.cl_register_phone);
        tvRegisterPhone = (TextView) findViewById(R.id.tv_register_phone);
        setColoredText(tvRegisterPhone, "", 5, 6, Color.parseColor("#FFD1141A"));
        etRegisterPhone = (EditText) findViewById(R.id.et_register_phone);
        tvMoney = (TextView) findViewById(R.id.tv_money_2);
        // Colours the whole amount. For "12.5", the span covers characters 0 to 4.
        setColoredText(tvMoney, money + "", 0, money.length(), Color.parseColor("#FFD1141A"));
        clRemark = (ConstraintLayout) findViewById(R.id.cl_remark);
        etRemark = (EditText) findViewById(R.id.et_remark);
        clName = (ConstraintLayout) findViewById(R.id.cl_name);
        tvName = (TextView) findViewById(R.id.tv_name);
        setColoredText(tvName, "", 4, 5, Color.parseColor("#FFD1141A"));
        etName = (EditText) findViewById(R.id.et_name);
        clPhone = (ConstraintLayout) findViewById(R.id.cl_phone);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        setColoredText(tvPhone, "", 5, 6, Color.parseColor("#FFD1141A"));
        etPhone = (EditText) findViewById(R.id.et_phone);
        clAddress = (ConstraintLayout) findViewById(R.id.cl_address);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        setColoredText(tvAddress, "", 3, 4, Color.parseColor("#FFD1141A"));
        tvAddress2 = (TextView) findViewById(R.id.tv_address_2);
        clHomeNumber = (ConstraintLayout) findViewById(R.id.cl_home_number);
        tvHomeNumber = (TextView) findViewById(R.id.tv_home_number);
        setColoredText(tvHomeNumber, "", 4, 5, Color.parseColor("#FFD1141A"));
        etHomeNumber = (EditText) findViewById(R.id.et_home_number);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        ivHelp = (ImageView) findViewById(R.id.iv_help);
    }

    /**
     * Replaces the view's text with sourceText, coloured from start (inclusive) to end
     * (exclusive). When sourceText is empty or start is after end, the view is left unchanged.
     * Callers must keep end within the text length, because setSpan rejects indices past it.
     */
    private void setColoredText(TextView tv, String sourceText, int start, int end, @ColorInt int color) {
        if(TextUtils.isEmpty(sourceText)) return;
        if(start > end) return;
        SpannableString s = new SpannableString(sourceText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // With INCLUSIVE_EXCLUSIVE, text inserted later at start takes the colour, but text
        // inserted at end does not.
        s.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(s);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        formLayouts.add(clBeginName);
        formLayouts.add(clBillType);
        formLayouts.add(clBillNumber);
        formLayouts.add(clBank);
        formLayouts.add(clAccount);
        formLayouts.add(clRegisterAddress);
        formLayouts.add(clRegisterPhone);
        formLayouts.add(clRemark);
        formLayouts.add(clName);
        formLayouts.add(clPhone);
        formLayouts.add(clAddress);
        formLayouts.add(clHomeNumber);

        // Begins with the unit heading unchecked, then hides every switchable row. This leaves
        // only the rows that no helper ever hides.
        cbUnion.setChecked(false);

        hideAllFields();
    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        tvOk.setOnClickListener(this);

        // Each label TextView selects its own check box through onClick, so tapping the text works
        // like tapping the box.
        tvBill.setOnClickListener(this);
        tvEBill.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        tvUnion.setOnClickListener(this);
        tvPerson.setOnClickListener(this);
        tvNormal.setOnClickListener(this);
        tvSpecial.setOnClickListener(this);
        tvAddress2.setOnClickListener(this);

        // The check boxes report to onCheckedChanged, which keeps each pair exclusive and updates
        // the visible rows.
        cbEBill.setOnCheckedChangeListener(this);
        cbBill.setOnCheckedChangeListener(this);
        cbUnion.setOnCheckedChangeListener(this);
        cbPerson.setOnCheckedChangeListener(this);
        cbNormal.setOnCheckedChangeListener(this);
        cbSpecial.setOnCheckedChangeListener(this);

        ivHelp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_help:
                showHelpDialog();
                break;

            case R.id.rl_left_1:
            case R.id.iv_left_1:
                finishWithAnim();
                break;

            // Unchecking cbEBill fires onCheckedChanged first, which already checks cbBill and
            // shows the paper rows. The setChecked(true) that follows then changes nothing and
            // fires no callback. If cbEBill was already unchecked, neither call fires anything.
            case R.id.tv_bill:
                cbEBill.setChecked(false);
                cbBill.setChecked(true);
                break;

            case R.id.tv_e_bill:
                cbEBill.setChecked(true);
                cbBill.setChecked(false);
                break;

            case R.id.tv_union:
                cbUnion.setChecked(true);
                cbPerson.setChecked(false);
                break;

            case R.id.tv_person:
                cbPerson.setChecked(true);
                cbUnion.setChecked(false);
                break;

            case R.id.tv_normal:
                cbNormal.setChecked(true);
                cbSpecial.setChecked(false);
                break;

            case R.id.tv_special:
                cbSpecial.setChecked(true);
                cbNormal.setChecked(false);
                break;

            case R.id.tv_ok:
                submitBill();
                break;

            case R.id.tv_address_2:
                showAddressPicker();
                break;

            default:
                break;
        }
    }

    /**
     * Returns without feedback when App.USER is null, because the request needs that object's
     * phone, token, id and customer id.
     */
    private void submitBill() {
        if(App.USER == null) return;

//      是否电子发票（ 1 是；2 否）
        eBillFlag = checkedFlag(cbEBill, "1");
//      是否单位抬头（ 1 是；2 否）
        unionFlag = checkedFlag(cbUnion, "1");
//      发票门类（ 1 普通发票；2 增值税专用发票）
        normalFlag = checkedFlag(cbNormal, "1");
//      单位名称
        beginName = etBeginName.getText().toString();
        // The unit name is always required, 2 to 30 characters, whatever heading type is chosen.
        if(!validateLength(beginName, 2, 30, "")) return;
//      单位税号
        billNumber = etBillNumber.getText().toString();
        // The tax number length of 15 to 20 is enforced only for a unit heading. The no-Chinese
        // check on the next lines runs in every case, and an empty number passes it.
        if(cbUnion.isChecked() && !validateLength(billNumber, 15, 20, "")) return;
//      禁止输入中文
        if(containsChinese(billNumber, "")) return;
//      开户银行
        bank = etBank.getText().toString();
        // Bank, account, registered address and registered phone are required only for a paper,
        // unit, special invoice, the combination whose rows showAllFields displays. Their ranges
        // are 4–30, 2–30, 2–30 and 6–30 characters.
        if(cbBill.isChecked() && cbUnion.isChecked() && cbSpecial.isChecked() && !validateLength(bank, 4, 30, "")) return;
//      银行账号
        account = etAccount.getText().toString();
        if(cbBill.isChecked() && cbUnion.isChecked() && cbSpecial.isChecked() && !validateLength(account, 2, 30, "")) return;
//      企业注册地址
        registerAddress = etRegisterAddress.getText().toString();
        if(cbBill.isChecked() && cbUnion.isChecked() && cbSpecial.isChecked() && !validateLength(registerAddress, 2, 30, "")) return;
//      企业注册电话
        registerPhone = etRegisterPhone.getText().toString();
        if(cbBill.isChecked() && cbUnion.isChecked() && cbSpecial.isChecked() && !validateLength(registerPhone, 6, 30, "")) return;
//      备注
        remark = etRemark.getText().toString();
//      姓名
        name = etName.getText().toString();
        // Recipient name (2 to 30 characters) and phone (6 to 11 characters) are checked for every
        // invoice kind.
        if(!validateLength(name, 2, 30, "")) return;
//      收票人手机号
        phone = etPhone.getText().toString();
        if(!validateLength(phone, 6, 11, "")) return;
//      收票人地址
        address = selectedProvince + selectedCity + selectedArea;
        // The three picked names are joined with no separator, so the address is empty until the
        // picker has been used. For a paper invoice the total must be 6 to 60 characters; for
        // example, names of 2, 3 and 3 characters give 8 and pass.
        if(cbBill.isChecked() && !validateLength(address, 6, 60, "")) return;
//      收票人详细地址
        homeNumber = etHomeNumber.getText().toString();
        // The detailed address is required only for paper invoices, 6 to 60 characters.
        if(cbBill.isChecked() && !validateLength(homeNumber, 6, 60, "")) return;

        // Sends every collected value in the order addInvoice takes them. This includes values
        // from hidden rows, which toggleViews has emptied.
        ApiRequests.addInvoice(this, App.USER.getPhone(), App.USER.getApp_token(), App.USER.getId(),
                eBillFlag, unionFlag, normalFlag, orders,
                beginName, billNumber, bank, account, money, remark, registerAddress, registerPhone, name, phone, address, homeNumber,
                App.USER.getVccustomerid(),
                new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String body = response.body();
                        // When handleTokenExpired returns true, nothing else is done with the
                        // reply here.
                        if(handleTokenExpired(body, NewBillActivity.this)) return;
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // optInt gives 0 when "code" is missing, which counts as failure. The
                            // server's msg is shown for every reply that parses, before the code
                            // is checked.
                            int code = jsonObject.optInt("code");
                            Toast.makeText(NewBillActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                            if(code == 200) {
                                //提交发票成功到已提交界面
                                startActivityWithAnim(MyBillListActivity.class);
                            } else {
                                // On failure, this fixed toast follows the server's message.
                                Toast.makeText(NewBillActivity.this, "开票失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException exception) {
                            // A body that is not valid JSON only prints the trace; the user sees
                            // no message.
                            exception.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // A request that fails before giving a success response shows the same
                        // fixed failure toast.
                        super.onError(response);
                        Toast.makeText(NewBillActivity.this, "开票失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private boolean containsChinese(String str, String title) {
        // Shows a toast with title prefixed and returns true when any character matches. An input
        // with no match, including an empty one, returns false with no toast.
        boolean contains = CHINESE_PATTERN.matcher(str).find();
        if(contains) {
            Toast.makeText(NewBillActivity.this, title + "不能包含中文", Toast.LENGTH_SHORT).show();
        }
        return contains;
    }

    private String checkedFlag(CheckBox cb, String ifTrue) {
        // Returns "2" for an unchecked box and ifTrue for a checked one. Callers pass "1",
        // matching the 1/2 codes noted in submitBill.
        if(!cb.isChecked()) return "2";
        else return ifTrue;
    }

    /**
     * Returns true when input has between startLength and endLength characters, both inclusive.
     * Null or empty input fails with a toast of errorMessage alone. A length outside the range
     * fails with errorMessage followed by the range; for example, a 13-digit phone against 6 to 11
     * shows "6~11". Length counts UTF-16 chars.
     */
    private boolean validateLength(String input, int startLength, int endLength, String errorMessage) {
        if(TextUtils.isEmpty(input)) {
            Toast.makeText(NewBillActivity.this, errorMessage + "", Toast.LENGTH_SHORT).show();
            return false;
        }
        int length = input.length();
        if(length < startLength || length > endLength) {
            Toast.makeText(NewBillActivity.this, errorMessage + "" + startLength + "~" + endLength, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void showAddressPicker() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_address_chooser, null);
        AddressView av = (AddressView) view.findViewById(R.id.av);
        // Preselects the last chosen ids, or 1, 2 and 3 before any choice.
        av.selectAddress(selectedProvinceId, selectedCityId, selectedAreaId);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
        // The popup is built on first use and kept in addressPopup, so the listeners and onDestroy
        // can dismiss it.
        if(addressPopup == null) {
            addressPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        av.setOnAddressListener(new AddressView.OnAddressListener() {
            @Override
            public void onAddressSelected(AddressView view, int provinceId, String provinceName, int cityId, String cityName, int areaId, String areaName) {
                // Stores the names for the submitted address and the ids for the next
                // preselection. The text view shows the names separated by spaces, while
                // submitBill joins them with no separator.
                selectedProvince = provinceName;
                selectedProvinceId = provinceId;
                selectedCity = cityName;
                selectedCityId = cityId;
                selectedArea = areaName;
                selectedAreaId = areaId;
                tvAddress2.setText(selectedProvince + " " + selectedCity + " " + selectedArea);
                if(addressPopup != null) addressPopup.dismiss();

                tvAddress2.setOnClickListener(NewBillActivity.this);
            }
        });
        // Tapping the rl view closes the popup and keeps the previous selection.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(addressPopup != null) addressPopup.dismiss();
                tvAddress2.setOnClickListener(NewBillActivity.this);
            }
        });
        // Shown at the bottom centre of the activity's decor view. With MATCH_PARENT in both
        // directions, it covers the whole window.
        addressPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 设置控件显隐，并清空所有表单输入框
     */
    private void toggleViews(boolean show, View... views) {
        // A null varargs array returns before any input is cleared.
        if(views == null) return;
        int flag = 0;
        // 0 is View.VISIBLE and 8 is View.GONE, so hidden rows take no space in the layout.
        if(show) flag = 0;
        else flag = 8;
        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(flag);
        }
        // Runs on every call, whether showing or hiding. It empties each EditText that is a direct
        // child of a row in formLayouts, including rows that are never hidden. EditTexts nested
        // deeper inside a row are left alone.
        for (int i = 0; i < formLayouts.size(); i++) {
            int childCount = formLayouts.get(i).getChildCount();
            for (int j = 0; j < childCount; j++) {
                View childAt = formLayouts.get(i).getChildAt(j);
                if(childAt instanceof EditText) {
                    EditText editText = (EditText) childAt;
                    editText.setText("");
                }
            }
        }
    }

    /**
     * 只显示单位税号
     */
    private void showBillNumberOnly() {
        // Used for an electronic invoice with a unit heading, where the tax number is the only
        // switchable row needed.
        toggleViews(true, clBillNumber);
        toggleViews(false, clBillType, clBank, clAccount, clRegisterAddress, clRegisterPhone, clAddress, clHomeNumber);
    }

    /**
     * 显示发票门类，单位税号，收票人地址，收票人详细地址；隐藏开户银行，银行账号，企业注册地址，企业注册电话
     */
    private void showUnionFields() {
        // Used for a paper, unit, normal invoice. The bank and registration rows are hidden, and
        // their contents emptied, when switching back from special.
        toggleViews(true, clBillType, clBillNumber, clAddress, clHomeNumber);
        toggleViews(false, clRegisterAddress, clRegisterPhone, clBank, clAccount);
    }

    /**
     * 显示发票门类，单位税号，开户银行，银行账号，企业注册地址，企业注册电话，收票人地址，收票人详细地址
     */
    private void showAllFields() {
        // Only shows rows. It does not hide any, so it relies on the rows listed here covering the
        // paper, unit, special case.
        toggleViews(true, clBillType, clBillNumber, clBank, clAccount, clRegisterAddress, clRegisterPhone, clAddress, clHomeNumber);
    }

    /**
     * 隐藏所有可切换的字段
     */
    private void hideAllFields() {
        // Used at start-up and for an electronic invoice with a person heading.
        toggleViews(false, clBillType, clBillNumber, clBank, clAccount, clRegisterAddress, clRegisterPhone, clAddress, clHomeNumber);
    }

    /**
     * 只显示收票人地址，收票人详细地址
     */
    private void showAddressFields() {
        // Used for a paper invoice with a person heading, where only a delivery address is needed.
        toggleViews(true, clAddress, clHomeNumber);
        toggleViews(false, clBillType, clBillNumber, clBank, clAccount, clRegisterAddress, clRegisterPhone);
    }

    private boolean isLengthAtMost(String input, int departure) {
        // True only for non-empty input of at most departure characters.
        if(TextUtils.isEmpty(input)) return false;
        return input.length() <= departure;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case first sets the partner box to the opposite state. setChecked fires this
        // listener only on a real change, so the partner's case runs once and its own reverse
        // setChecked changes nothing; the pair settles without looping. Only the case whose box
        // became checked changes the layout.
        switch (buttonView.getId()) {
            case R.id.cb_e_bill:
                // For example, checking cbEBill unchecks cbBill, whose case only re-sets cbEBill
                // (no change) and skips its layout branch. Control then returns here, where
                // isChecked is true.
                cbBill.setChecked(!isChecked);
                // 电子票隐藏发票门类
                if(isChecked) {
                    // Hides the type row first, then chooses by heading. A unit heading keeps only
                    // the tax number, and a person heading hides every switchable row.
                    toggleViews(false, clBillType);
                    if(cbUnion.isChecked()) {
                        showBillNumberOnly();
                    } else {
                        hideAllFields();
                    }
                }
                break;

            case R.id.cb_bill:
                cbEBill.setChecked(!isChecked);
                // 单位抬头时显示发票门类
                if(isChecked) {
                    // For paper, a unit heading shows the type row plus the rows for normal or
                    // special. A person heading shows only the address rows.
                    if(cbUnion.isChecked()) {
                        toggleViews(true, clBillType);
                        if(cbNormal.isChecked()) {
                            // 普票
                            showUnionFields();
                        } else {
                            // 专票
                            showAllFields();
                        }
                    } else {
                        toggleViews(false, clBillType);
                        showAddressFields();
                    }
                }
                break;

            case R.id.cb_union:
                cbPerson.setChecked(!isChecked);
                // 电子票时只显示单位税号
                if(cbEBill.isChecked() && isChecked) showBillNumberOnly();
                if(cbBill.isChecked() && isChecked) {
                    toggleViews(true, clBillType);
                    // An unchecked cbNormal is treated as special.
                    if(cbNormal.isChecked()) {
                        // 普票
                        showUnionFields();
                    } else {
                        // 专票
                        showAllFields();
                    }
                }
                break;

            case R.id.cb_person:
                cbUnion.setChecked(!isChecked);
                // For a person heading, electronic invoices hide all switchable rows, and paper
                // invoices show only the address rows.
                if(cbEBill.isChecked() && isChecked) hideAllFields();
                if(cbBill.isChecked() && isChecked) {
                    toggleViews(false, clBillType);
                    showAddressFields();
                }
                break;

            case R.id.cb_normal:
                cbSpecial.setChecked(!isChecked);
                // The type choice changes rows only for a paper, unit invoice. In other modes
                // nothing is toggled, so typed input is kept.
                if(cbBill.isChecked() && cbUnion.isChecked() && isChecked) showUnionFields();
                break;

            case R.id.cb_special:
                cbNormal.setChecked(!isChecked);
                if(cbBill.isChecked() && cbUnion.isChecked() && isChecked) showAllFields();
                break;

            default:
                break;
        }
    }

    private void showHelpDialog() {
        // Both click callbacks are empty, so closing the dialog is left to CommonDialog.
        new CommonDialog(this)
                .setContent("尊敬的用户您好，如你急需报销，我们推荐您使用电子发票。根据国家相关规定，电子发票的法律效力、基本用途、基本使用规定等与税务机构监制的增值税纸质发票相同。")
                .setCancelText("")
                .setClickListener(new CommonDialog.DialogClickListener() {
                    @Override
                    public void onSureClick() {
                    }

                    @Override
                    public void onCancelClick() {
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the popup so its window is not left attached to the finishing activity, then
        // drops the references.
        if(addressPopup != null) addressPopup.dismiss();
        addressPopup = null;
        formLayouts = null;
    }
}
