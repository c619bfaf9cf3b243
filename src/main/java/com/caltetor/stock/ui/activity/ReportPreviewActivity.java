/*
 * Shows the title, summary and unlock price of a report passed in through Intent extras, and lets
 * the user open OrderActivity to pay for it. Tapping the order area forwards every received extra,
 * with order_type set to "report". Between initEvent and onDestroy the activity listens on the
 * default EventBus and closes itself when a successful PayEvent carries the same id and order type
 * it was opened with.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.event.PayEvent;
import com.stock.util.DensityUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReportPreviewActivity extends BaseActivity {

    private TextView titleText;
    private TextView contentText;
    private TextView statusText;
    private LinearLayout orderLayout;

    /**
     * Report fields copied from the launching Intent in initData and resent unchanged to
     * OrderActivity.
     */
    private String orderType;
    private String reportTime;
    private String reportTitle;
    private String reportInfo;
    private String reportPrice;
    private int reportPoint;
    private int reportId;
    private int reportPosition;
    private String reportUrl;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_report_preview);
    }

    @Override
    protected void initView(Bundle state) {
        setupToolbar1(Color.WHITE,
                R.mipmap.img_arrow_left_grey,
                Color.WHITE,
                "观点详情",
                Color.BLACK,
                DensityUtil.dpToPx(this,10),
                Color.WHITE,
                Color.LTGRAY);

        titleText = (TextView) findViewById(R.id.tv_title);
        contentText = (TextView) findViewById(R.id.tv_content);
        statusText = (TextView) findViewById(R.id.tv_status);
        orderLayout = (LinearLayout) findViewById(R.id.ll);
    }

    @Override
    protected void initEvent(Bundle state) {
        // Paired with unregister in onDestroy so the bus stops delivering events once the activity
        // is destroyed.
        EventBus.getDefault().register(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(PayEvent payEvent){
        // All three must hold: a successful payment, the report id (-1 if that extra was absent)
        // and the received order_type; when order_type was absent, orderType is null and equals
        // never matches it.
        if (payEvent.isPaySuccess() && payEvent.getId() == reportId && payEvent.getOrder_type().equals(orderType)){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData(Bundle state) {
        Intent intent =  getIntent();
        if (intent != null){
            orderType = intent.getStringExtra("order_type");
            reportTime = intent.getStringExtra("report_time");
            reportTitle = intent.getStringExtra("report_title");
            reportInfo = intent.getStringExtra("report_info");
            reportPrice = intent.getStringExtra("report_price");
            // Absent integer extras read as -1.
            reportPoint = intent.getIntExtra("report_point", -1);
            reportId = intent.getIntExtra("id", -1);
            reportPosition = intent.getIntExtra("report_position", -1);
            reportUrl = intent.getStringExtra("report_url");
            // Concatenation turns a missing title or summary into the text "null" rather than
            // passing null.
            titleText.setText(reportTitle + "");
            contentText.setText(reportInfo + "");
            // For example, price "9.9" and 20 points give "￥9.9+20积分解锁全文".
            statusText.setText("￥"+reportPrice + "+" + reportPoint + "积分解锁全文");
        }
    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finishWithAnim();
                break;
            case R.id.ll:
                Intent intent = new Intent(this, OrderActivity.class);
                // Always "report", whatever order_type this screen received.
                intent.putExtra("order_type", "report");
                intent.putExtra("report_time", reportTime);
                intent.putExtra("report_title", reportTitle);
                intent.putExtra("report_info", reportInfo);
                intent.putExtra("report_price", reportPrice);
                intent.putExtra("report_point", reportPoint);
                intent.putExtra("id",reportId);
                intent.putExtra("report_position",reportPosition);
                intent.putExtra("report_url",reportUrl);
                startActivity(intent);
                // Slides the order screen in from the right.
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                break;
        }
    }

}
