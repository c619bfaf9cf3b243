/*
 * Runs a refund screen in one of two modes, chosen by the "tag" intent extra: an application form,
 * or an upload section for two supporting pictures of an existing refund. In form mode, initData
 * fetches refund reasons into the spinner, with a placeholder at index 0, and submit validates
 * both name fields and the chosen reason before posting them. In upload mode, the refund detail
 * fills the name, the amount and the picture slots, keeping refundId and any server image URLs in
 * imagePaths. Picking goes through openImagePicker and onActivityResult, which fill imagePaths and
 * the hasPic flags that onClick reads to choose between picking, previewing and re-picking; submit
 * then sends both slots.
 */
package com.caltetor.stock.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.DrawbackDetailBean;
import com.caltetor.stock.bean.ReasonBean;
import com.caltetor.stock.ui.adapter.ReasonAdapter;
import com.caltetor.stock.ui.loader.GlideMatisseImageEngine;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawBackActivity extends BaseActivity implements View.OnTouchListener,
        AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener {

    /**
     * Request codes handed to the picker and matched again in onActivityResult; each one names the
     * picture slot that the result fills.
     */
    public static final int REQUEST_CODE_PIC1 = 0x99;
    public static final int REQUEST_CODE_PIC2 = 0x52;
    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes; onActivityResult rejects any picked file longer than
     * this.
     */
    public static final long MAX_IMAGE_SIZE = 2 * 1024 * 1024;

    private EditText etName;
    private EditText etManager;
    private TextView tvSubmit;
    private Spinner spinner;
    /**
     * Value of the "tag" extra, stays null when the extra is absent. It decides the mode in
     * initView, initData and onClick alike.
     */
    private String source;
    private ReasonAdapter reasonAdapter;
    /**
     * Backing list shared with reasonAdapter, so it is cleared and refilled in place rather than
     * replaced. Once reasons load, index 0 holds the placeholder with id -1.
     */
    private List<ReasonBean.DataBean> reasons = new ArrayList<>();
    /**
     * Set by onItemSelected and null until the spinner reports a selection; submitDrawback treats
     * null the same as the placeholder.
     */
    private ReasonBean.DataBean selectedReason;
    private LinearLayout llFirst;
    private LinearLayout llSecond;
    private TextView tvName;
    /**
     * Read from the refund detail and sent with the pictures; stays 0 if the detail never loads.
     */
    private int refundId;
    private TextView tvMoney;
    private TextView tvIntroduce;
    private TextView tvMaterial;
    private TextView tvUrl;
    private TextView tvCopy;
    private ImageView ivPic1;
    private ImageView ivPic11;
    private TextView tvPic11;
    private ImageView ivPic111;
    private TextView tvPic111;
    private ImageView ivPic2;
    private ImageView ivPic22;
    private TextView tvPic22;
    private ImageView ivPic222;
    private TextView tvPic222;
    private ClipboardManager clipboard;
    /**
     * Slot 0 and slot 1 for the two pictures. Each holds either a URL from the refund detail or an
     * absolute local path from the picker, and submitImages tells them apart by the "http" prefix.
     */
    private String[] imagePaths = new String[2];
    /**
     * Shows the add icon in a picture slot while its image loads.
     */
    private com.bumptech.glide.request.RequestOptions glideOptions = new com.bumptech.glide.request.RequestOptions()
            .placeholder(R.mipmap.img_add_gray);
    /**
     * These flags turn true once a slot has a picture, from the server or from the picker; onClick
     * uses them to switch a tap on the image from picking to previewing.
     */
    private boolean hasPic1;
    private boolean hasPic2;

    @Override
    protected void initVariables() {
        // The layout must be in place before initView looks up its views, or findViewById finds
        // nothing.
        setContentView(R.layout.activity_drawback);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initView(Bundle savedInstanceState) {

        // Without an intent, source stays null and every mode check falls through to the upload
        // section.
        Intent intent = getIntent();
        if (intent != null) {
            source = intent.getStringExtra("tag");
        }

        setupToolbar1(-1, R.mipmap.img_arrow_left_grey, -1, "退款申请",
                Color.BLACK, DensityUtil.dp2px(this, 10), -1, Color.LTGRAY);

        llFirst = findViewById(R.id.ll_first);
        llSecond = findViewById(R.id.ll_second);
        // The "add_new_drawback" tag, matched case-insensitively, shows the application form. Any
        // other tag, or none, shows the material upload section. initData and onClick use the same
        // test, so the three checks must stay in step.
        if (!TextUtils.isEmpty(source) && source.equalsIgnoreCase("add_new_drawback")) {
            llFirst.setVisibility(View.VISIBLE);
            llSecond.setVisibility(View.GONE);
        } else {
            llFirst.setVisibility(View.GONE);
            llSecond.setVisibility(View.VISIBLE);
        }
        etName = findViewById(R.id.et_name);
        etManager = findViewById(R.id.et_manager);
        spinner = findViewById(R.id.sp_reason);
        // Dropdown width and offsets are given in dp and converted to pixels for the screen
        // density.
        spinner.setDropDownWidth(DensityUtil.dp2px(this, 249));
        spinner.setDropDownVerticalOffset(DensityUtil.dp2px(this, 50));
        spinner.setDropDownHorizontalOffset(DensityUtil.dp2px(this, -1));
        // The adapter wraps the same reasons list, so notifyDataSetChanged after refilling that
        // list is enough to refresh the spinner.
        reasonAdapter = new ReasonAdapter(this, reasons, android.R.layout.simple_list_item_1);
        spinner.setAdapter(reasonAdapter);
        tvSubmit = findViewById(R.id.tv_submit);

        tvName = findViewById(R.id.tv_name);
        tvMoney = findViewById(R.id.tv_money);
        tvIntroduce = findViewById(R.id.tv_introduce);
        tvMaterial = findViewById(R.id.tv_material);
        tvUrl = findViewById(R.id.tv_url);
        tvCopy = findViewById(R.id.tv_copy);

        // Each picture slot has the image itself, a status icon with its label, and a re-upload
        // icon with its label; the icons are made visible once the slot holds a picture.
        ivPic1 = findViewById(R.id.iv_pic_1);
        ivPic11 = findViewById(R.id.iv_pic_11);
        tvPic11 = findViewById(R.id.tv_pic_11);
        ivPic111 = findViewById(R.id.iv_pic_111);
        tvPic111 = findViewById(R.id.tv_pic_111);

        ivPic2 = findViewById(R.id.iv_pic_2);
        ivPic22 = findViewById(R.id.iv_pic_22);
        tvPic22 = findViewById(R.id.tv_pic_22);
        ivPic222 = findViewById(R.id.iv_pic_222);
        tvPic222 = findViewById(R.id.tv_pic_222);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // Both the detail callback and the copy button write the refund note address through this
        // manager.
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Form mode loads the reasons; any other source loads the detail of the existing refund.
        // This relies on source having been read in initView.
        if (!TextUtils.isEmpty(source) && source.equalsIgnoreCase("add_new_drawback")) {
            loadReasons();
        } else {
            loadDrawbackDetail();
        }
    }

    private void loadDrawbackDetail() {

        // Without a logged-in user nothing is requested, and the upload section stays unfilled.
        if (App.USER == null) {
            return;
        }

        // The dialog is dismissed in both onSuccess and onError.
        LoadingDialog.showLoading(this);
        ApiRequests.getRefundDetail(this, App.USER.getId(),
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadingDialog.dismissLoading(DrawBackActivity.this);
                        String s = response.body();
                        logDebug("checkDrawback s = " + s);
                        // A body containing a code 400 object counts as a failure and leaves the
                        // screen as it is.
                        if (s.contains("{\"code\":400"))
                            return;
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        DrawbackDetailBean drawbackDetailBean = gson.fromJson(s, DrawbackDetailBean.class);
                        if (drawbackDetailBean == null)
                            return;

                        // refundId is kept here for submitImages.
                        refundId = drawbackDetailBean.getData().getDetail().getRefund_id();
                        tvName.setText("客户姓名：" + drawbackDetailBean.getData().getName());
                        String refundPrice = drawbackDetailBean.getData().getDetail().getRefund_price();
                        if (TextUtils.isEmpty(refundPrice)) {
                            refundPrice = "";
                        }
                        // The prefix is five characters, so the red span starts at index 5 and
                        // ends before the trailing character. For a price of "12.50" the text is
                        // 11 characters long, so indices 5 to 9 are colored. An empty price gives
                        // an empty span.
                        SpannableString spannableString = new SpannableString("退款金额：" + refundPrice + "元");
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#D1141A")), 5,
                                spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        tvMoney.setText(spannableString);
                        tvUrl.setText("https://auth.company.example/home/about/refundNote.html");
                        ClipData clipData = ClipData.newPlainText("label", "https://auth.company.example/home/about/refundNote.html");
                        // The note address is also copied to the clipboard as soon as the detail
                        // arrives, without any tap on the copy button.
                        clipboard.setPrimaryClip(clipData);
                        List<String> urlList = drawbackDetailBean.getData().getDetail().getRefund_img_url();
                        // With no URL list the picture slots stay empty. One URL fills only slot
                        // 0, two or more fill both, and any further URLs are ignored.
                        if (urlList == null)
                            return;
                        if (urlList.size() >= 1) {
                            String url = urlList.get(0);
                            // Storing the URL lets submitImages resend it as a string if the user
                            // keeps this picture, and hasPic1 marks the slot as filled for
                            // onClick.
                            imagePaths[0] = url;
                            hasPic1 = true;
                            Glide.with(DrawBackActivity.this).load(url).apply(glideOptions).into(ivPic1);
                            ivPic11.setVisibility(View.VISIBLE);
                            tvPic11.setText("已完成");
                            ivPic111.setVisibility(View.VISIBLE);
                            tvPic111.setText("重新上传");
                            tvPic111.setTextColor(Color.BLACK);
                        }
                        if (urlList.size() >= 2) {
                            String url = urlList.get(1);
                            imagePaths[1] = url;
                            hasPic2 = true;
                            Glide.with(DrawBackActivity.this).load(url).apply(glideOptions).into(ivPic2);
                            ivPic22.setVisibility(View.VISIBLE);
                            tvPic22.setText("已完成");
                            ivPic222.setVisibility(View.VISIBLE);
                            tvPic222.setText("重新上传");
                            tvPic222.setTextColor(Color.BLACK);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingDialog.dismissLoading(DrawBackActivity.this);
                    }
                });
    }

    private void loadReasons() {

        if (App.USER == null) {
            return;
        }

        // No loading dialog is shown here, and only a successful reply changes the spinner's
        // contents.
        ApiRequests.getRefundIndex(this, App.USER.getId(),
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        logDebug("drawbackReason s = " + s);
                        if (s.contains("{\"code\":400"))
                            return;
                        ReasonBean reasonBean = new Gson().fromJson(s, ReasonBean.class);
                        // The placeholder goes in at index 0, ahead of the server reasons, so the
                        // first row of the spinner asks for a choice. Selecting it leaves
                        // selectedReason with id -1, which submitDrawback rejects.
                        reasons.clear();
                        ReasonBean.DataBean bean = new ReasonBean.DataBean();
                        bean.setId(-1);
                        bean.setContent("退款原因说明");
                        reasons.add(0, bean);
                        reasons.addAll(reasonBean.getData());
                        reasonAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void submitDrawback() {

        if (App.USER == null) {
            return;
        }

        // Checks run in order (name, manager name, reason), and the first failure shows a toast
        // and stops before any request is made.
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请填写您的姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        // A name must be at least two characters long, and each character must be a CJK ideograph
        // in U+4E00 to U+9FA5 or the middle dot. A single character is rejected, and so is a name
        // with Latin letters or inner spaces.
        if (name.length() <= 1 || !name.matches("[\\u4e00-\\u9fa5·]+")) {
            Toast.makeText(this, "请填写正确姓名", Toast.LENGTH_SHORT).show();
            return;
        }

        String managerName = etManager.getText().toString().trim();
        if (TextUtils.isEmpty(managerName)) {
            Toast.makeText(this, "请填写客户经理的姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (managerName.length() <= 1 || !managerName.matches("[\\u4e00-\\u9fa5·]+")) {
            Toast.makeText(this, "请填写正确客户经理姓名", Toast.LENGTH_SHORT).show();
            return;
        }

        // A null selection means the spinner never reported one, for example when no reasons have
        // loaded.
        if (selectedReason == null || selectedReason.getId() == -1) {
            Toast.makeText(this, "请选择退款原因", Toast.LENGTH_SHORT).show();
            return;
        }

        ApiRequests.submitRefundApply(this, App.USER.getId(), name, managerName, selectedReason.getId(),
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        // When the base-class handleTokenExpired returns true, the reply is not
                        // processed further.
                        if (handleTokenExpired(s, DrawBackActivity.this))
                            return;

                        logDebug("addDrawback s = " + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code");
                            String msg = jsonObject.optString("msg");
                            // The server message is shown whatever the code is. Only code 200
                            // opens the refund list and closes this screen.
                            Toast.makeText(DrawBackActivity.this, msg, Toast.LENGTH_SHORT).show();
                            if (code == 200) {
                                startActivityWithAnim(MyDrawbackActivity.class);
                                finishWithAnim();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    protected void initLogic() {
        // This activity is the single click listener, so every view registered here is routed
        // through the id switch in onClick.
        tvSubmit.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        // Touching the spinner hides the keyboard through onTouch before the dropdown opens.
        spinner.setOnTouchListener(this);
        spinner.setOnItemSelectedListener(this);
        tvIntroduce.setOnClickListener(this);
        tvMaterial.setOnClickListener(this);
        tvCopy.setOnClickListener(this);
        ivPic1.setOnClickListener(this);
        tvPic11.setOnClickListener(this);
        tvPic111.setOnClickListener(this);
        ivPic2.setOnClickListener(this);
        tvPic22.setOnClickListener(this);
        tvPic222.setOnClickListener(this);
        // Both name fields route editor actions to onEditorAction, which swallows Enter key
        // events.
        etName.setOnEditorActionListener(this);
        etManager.setOnEditorActionListener(this);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Both fields are passed because either one may hold the keyboard.
            imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(etManager.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finishWithAnim();
                break;
            case R.id.tv_submit:
                // Submit uses the same mode test as initView. Form mode posts the application;
                // otherwise both picture slots are sent for refundId.
                if (!TextUtils.isEmpty(source) && source.equalsIgnoreCase("add_new_drawback")) {
                    submitDrawback();
                } else {
                    submitImages(refundId, imagePaths);
                }
                break;
            case R.id.tv_reason:
                spinner.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_introduce:
                Intent intent1 = new Intent(this, InformationActivity.class);
                intent1.putExtra("source", "退款说明");
                intent1.putExtra("source", "drawback_introduce");
                intent1.putExtra("url", "https://auth.company.example/land/tuikuan/views/index1_tuikuan.html");
                startActivity(intent1);
                break;
            case R.id.tv_material:
                Intent intent2 = new Intent(this, InformationActivity.class);
                intent2.putExtra("source", "材料说明");
                intent2.putExtra("source", "drawback_material");
                intent2.putExtra("url", "https://auth.company.example/land/tuikuan/views/index2_cailiao.html");
                startActivity(intent2);
                break;
            case R.id.tv_copy:
                ClipData clipData = ClipData.newPlainText("label", "https://auth.company.example/home/about/refundNote.html");
                clipboard.setPrimaryClip(clipData);
                Toast.makeText(this, "退款材料下载地址已复制", Toast.LENGTH_SHORT).show();
                break;
            // Before a slot has a picture, its status label and its image open the picker.
            // Afterwards the image opens a preview, and only the re-upload label opens the picker.
            case R.id.tv_pic_11:
                if (!hasPic1)
                    openImagePicker(REQUEST_CODE_PIC1);
                break;
            case R.id.iv_pic_1:
                if (!hasPic1) {
                    openImagePicker(REQUEST_CODE_PIC1);
                } else {
                    Intent intent3 = new Intent(this, PreviewActivity.class);
                    // PreviewActivity receives a one-element array holding the slot's URL or local
                    // path.
                    intent3.putExtra("images", new String[]{imagePaths[0]});
                    startActivity(intent3);
                }
                break;
            case R.id.tv_pic_111:
                if (hasPic1)
                    openImagePicker(REQUEST_CODE_PIC1);
                break;
            case R.id.tv_pic_22:
                if (!hasPic2)
                    openImagePicker(REQUEST_CODE_PIC2);
                break;
            case R.id.iv_pic_2:
                if (!hasPic2) {
                    openImagePicker(REQUEST_CODE_PIC2);
                } else {
                    Intent intent4 = new Intent(this, PreviewActivity.class);
                    intent4.putExtra("images", new String[]{imagePaths[1]});
                    startActivity(intent4);
                }
                break;
            case R.id.tv_pic_222:
                if (hasPic2)
                    openImagePicker(REQUEST_CODE_PIC2);
                break;
        }
    }

    public void openImagePicker(int requestCode) {
        // Only JPEG can be chosen, one picture at a time. The result returns to onActivityResult
        // under requestCode, which tells it which slot to fill.
        Set<MimeType> mimeSet = new HashSet<>();
        mimeSet.add(MimeType.JPEG);
        Matisse.from(this)
                .choose(mimeSet, true)
                .countable(true)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(new GlideMatisseImageEngine()).forResult(requestCode);
    }

    /**
     * @param refundId 退款记录的ID
     * @param paths    两张图片的本地路径或网络地址
     */
    private void submitImages(int refundId, String[] paths) {
        // From onClick, imagePaths always has length 2, so these checks pass; what stops an
        // incomplete upload is the empty-slot check below.
        if (paths == null || paths.length < 2) {
            Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
            return;
        } else if (paths.length > 2) {
            return;
        }
        List<Object> imgs = new ArrayList<>();
        for (int i = 0; i < paths.length; i++) {
            String path = paths[i];
            // An empty slot aborts before anything is sent, so both pictures go together or not at
            // all.
            if (TextUtils.isEmpty(path)) {
                Toast.makeText(this, "请上传2张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            // 已上传的图片以网络地址提交，新选的图片以文件提交
            if (path.startsWith("http")) {
                imgs.add(path);
            } else {
                // The list holds exactly i entries at this point, so inserting at i appends, and
                // each picture stays at its slot index.
                imgs.add(i, new File(path));
            }
        }
        ApiRequests.submitRefundImages(this, refundId, imgs, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                logDebug(" submitEPaper s = " + s);
                // When handleTokenExpired returns true, the reply is not processed further.
                if (handleTokenExpired(s, DrawBackActivity.this))
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String msg = jsonObject.optString("msg");
                    Toast.makeText(DrawBackActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    int code = jsonObject.optInt("code");
                    // Only code 200 opens the refund list and closes this screen; the message is
                    // shown for every code.
                    if (code == 200) {
                        startActivityWithAnim(MyDrawbackActivity.class);
                        finishWithAnim();
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // With no result intent, as when the picker is closed without a choice, nothing changes.
        if (intent == null)
            return;
        List<String> pathList = Matisse.obtainPathResult(intent);
        switch (requestCode) {
            case REQUEST_CODE_PIC1:
                if (pathList != null && pathList.size() > 0) {
                    File file = new File(pathList.get(0));
                    // A file that is missing or longer than MAX_IMAGE_SIZE leaves the slot as it
                    // was. For example, a 3,000,000-byte file is rejected and a 2,097,152-byte one
                    // is accepted.
                    if (!file.exists() || file.length() > MAX_IMAGE_SIZE) {
                        Toast.makeText(this, "图片仅支持2M以内的.jpg格式", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The absolute path replaces any server URL, so submitImages uploads this slot
                    // as a file.
                    imagePaths[0] = file.getAbsolutePath();
                    Glide.with(this).load(pathList.get(0)).apply(glideOptions).into(ivPic1);
                    hasPic1 = true;
                    ivPic11.setVisibility(View.VISIBLE);
                    // This status text differs from the text loadDrawbackDetail sets for pictures
                    // that came from the server.
                    tvPic11.setText("已上传");
                    ivPic111.setVisibility(View.VISIBLE);
                    tvPic111.setText("重新上传");
                    tvPic111.setTextColor(Color.BLACK);
                }
                break;
            case REQUEST_CODE_PIC2:
                if (pathList != null && pathList.size() > 0) {
                    File file = new File(pathList.get(0));
                    if (!file.exists() || file.length() > MAX_IMAGE_SIZE) {
                        Toast.makeText(this, "图片仅支持2M以内的.jpg格式", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Same steps as slot 0, writing to index 1 and to the second set of views.
                    imagePaths[1] = file.getAbsolutePath();
                    Glide.with(this).load(pathList.get(0)).apply(glideOptions).into(ivPic2);
                    hasPic2 = true;
                    ivPic22.setVisibility(View.VISIBLE);
                    tvPic22.setText("已上传");
                    ivPic222.setVisibility(View.VISIBLE);
                    tvPic222.setText("重新上传");
                    tvPic222.setTextColor(Color.BLACK);
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        hideKeyboard();
        // Returning false lets the spinner still handle the touch and open its dropdown.
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes reasons directly, so position 0 is the placeholder.
        selectedReason = reasons.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Enter key events are consumed, so they have no effect. IME action buttons arrive with a
        // null event and fall through to the default handling.
        if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference to the clipboard service once the screen is destroyed.
        clipboard = null;
    }
}
