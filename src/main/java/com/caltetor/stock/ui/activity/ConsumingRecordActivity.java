/*
 * Shows the signed-in user's coin balance and a list of their spending records. initEvent writes
 * the balance from App.USER, and initData calls loadRecords, which requests that user's records
 * and refills the records list shared with the adapter. A no-data label appears when the server
 * returns an empty list. Tapping the center layout dials the hotline, and the toolbar back
 * controls finish with an animation.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.GComsumeBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.adapter.ConsumeRecordAdapter;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class ConsumingRecordActivity extends BaseActivity {

    private TextView balanceText;

    private ListView recordList;

    /**
     * Shared with the adapter by reference and refilled in place on each successful load.
     */
    private List<GComsumeBean.DataBean> records = new ArrayList<>();

    private ConsumeRecordAdapter adapter;

    private RelativeLayout centerLayout;
    private TextView noDataText;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_consuming_record);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1WithRightText(-1, R.mipmap.img_arrow_left_grey, -1, "消费明细", 0xFF000000, DensityUtil.dp2px(this, 10), -1, "", 0xFFCCCCCC);

        balanceText = findViewById(R.id.tv_bonus_balance);
        recordList = findViewById(R.id.clv_detail);
        adapter = new ConsumeRecordAdapter(this, records, R.layout.adapter_bonus);
        recordList.setAdapter(adapter);

        centerLayout = findViewById(R.id.rl_center);
        noDataText = findViewById(R.id.tv_no_data);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // The balance falls back to 0 when nobody is signed in, so the text reads 0币 instead of
        // failing on a null user.
        int gpoint;
        if (App.USER != null){
            gpoint = App.USER.getGpoint();
        } else {
            gpoint = 0;
        }
        balanceText.setText(gpoint + "币");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadRecords();
    }

    /**
     * Does nothing when App.USER is null, because its id is read for the request.
     */
    public void loadRecords() {
        if (App.USER == null) {
            return;
        }
        LoadingDialog.showLoading(this);
        ApiRequests.getGpointList(this, App.USER.getId(), new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                // The dialog is dismissed first, so it also goes away when a token or error check
                // below returns early.
                LoadingDialog.dismissLoading(ConsumingRecordActivity.this);
                String s = response.body();
                logDebug("getGRecord s = " + s);
                // Stops here when the base class's token check reports an expired session for this
                // body.
                if (handleTokenExpired(s, ConsumingRecordActivity.this)) {
                    return;
                }

                // A raw substring check: a body containing "code":400 is ignored without parsing,
                // and the current list stays as it was.
                if (s.contains("\"code\":400")) {
                    return;
                }

                GComsumeBean bean = new GsonBuilder().serializeNulls().create().fromJson(s, GComsumeBean.class);
                // Only code 200 changes the list: old rows are cleared and the new ones appended
                // to the same list object.
                if (bean.getCode() == 200) {
                    records.clear();
                    records.addAll(bean.getData());
                    // An empty result shows the no-data label. A non-empty result hides the label
                    // and tells the adapter to redraw.
                    if (records.size() == 0) {
                        noDataText.setVisibility(View.VISIBLE);
                    } else {
                        noDataText.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // The dialog is dismissed on failure as well, so a failed request does not leave
                // it on screen.
                super.onError(response);
                LoadingDialog.dismissLoading(ConsumingRecordActivity.this);
            }
        });
    }

    /**
     * Opens the login screen with the given login type, but only when no user is signed in. The
     * screen slides in from the right.
     */
    private void gotoLogin(String type) {
        if (App.USER == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("login_type", type);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    protected void initLogic() {
        toolbarLeftIcon.setOnClickListener(this);
        toolbarLeftView.setOnClickListener(this);
        centerLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_center:
                callPhone(Constants.HOTLINE);
                break;
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finishWithAnim();
                break;
        }
    }
}
