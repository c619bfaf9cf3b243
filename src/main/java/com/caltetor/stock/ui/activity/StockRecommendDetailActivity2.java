/*
 * Shows a stock recommendation in a detailed layout: hold time, buy, profit and loss ranges,
 * expected and highest earnings, a dial with the expected profit, and up to three reminder rows.
 * initVariables collects two inputs, the serialized recommendation and a mark string. initEvent
 * fills the views from the serialized recommendation when it is present. When a mark is known,
 * initData asks the server for the item and, on code 200, overwrites the same views from the
 * response. showRemindRow is shared by both paths and shows or hides each reminder row depending
 * on whether its text is empty.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.RecommendationItemBean;
import com.caltetor.stock.bean.StockRecommendationBean;
import com.stock.util.DensityUtil;
import com.stock.util.StatusBarUtil;
import com.caltetor.stock.widget.DialProgress;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class StockRecommendDetailActivity2 extends BaseActivity {

    private TextView stockName;     // 股票名
    private TextView stockCode;     // 股票代码
    private TextView catchTime;     // 持仓时间
    private TextView addTime;       // 添加时间
    private TextView preMoney;      // 预计盈亏
    private TextView maxMoney;      // 最高盈亏
    private TextView maxIncrease;   // 最高涨幅
    private TextView nowPrice;      // 现价
    private TextView buyRegion;     // 买点区间
    private TextView cannotRegion;  // 止盈区间
    private TextView cannotLose;    // 止损区间
    private TextView reason;        // 核心逻辑
    private TextView time;          // 时间
    private TextView theReason;     // 操作理由
    private TextView globalData;    // 宏观数据
    private TextView position;      // 仓点
    private RelativeLayout gainTip; // 盈点提示
    private RelativeLayout lossTip; // 亏点提示
    private RelativeLayout buyTip;  // 买点提示
    private DialProgress progress;  // “预计盈利”圆形进度条

    private TextView gainTime;      // 止盈时间
    private TextView gainDetail;    // 止盈提示
    private TextView lossTime;      // 止损时间
    private TextView lossDetail;    // 止损提示
    private TextView buyTime;       // 买点时间
    private TextView buyDetail;     // 买点提示

    /**
     * The mark used to fetch the item from the server; when it is null or empty, initData makes no
     * request.
     */
    private String recommendStockId;
    private StockRecommendationBean.StockRecommendation recommendation;

    @Override
    protected void initVariables() {
        Intent intent = getIntent();
        if (intent != null) {
            // Both extras are read before the layout is set, because initView already uses
            // recommendation for the toolbar text.
            recommendation = (StockRecommendationBean.StockRecommendation) intent.getSerializableExtra("stock_recommendation");
            recommendStockId = intent.getStringExtra("recommend_stock_id");
            // 处理通过 Uri 数据打开此页时
            Uri uri = intent.getData();
            // When the intent carries data, the whole Uri string is parsed as a JSON object and
            // its "mark" value replaces the id from the extra. If the object has no "mark",
            // optString returns "", and that empty string stops the fetch in initData. If parsing
            // throws, the exception is printed and the extra's id remains.
            if (uri  != null) {
                String paramsStr = uri.toString();
                if (!TextUtils.isEmpty(paramsStr)) {
                    try {
                        JSONObject obj = new JSONObject(paramsStr);
                        recommendStockId = obj.optString("mark", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBF0100), 0);
        setContentView(R.layout.activity_stock_recommend_detail_2);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The toolbar is built with an empty title and subtitle; they are filled from the
        // serialized recommendation below and again from the server response.
        setupToolbar2(0xFFBF0100, R.mipmap.img_arrow_left_grey, "", 0xFFFFFFFF,
                DensityUtil.dip2px(this, 7.0F), "", 0xFFFFFFFF, DensityUtil.dip2px(this, 4.0F));
        // Unlike the views in initEvent, the toolbar text is set here, right after setupToolbar2
        // creates tvTitleUp and tvTitleDown.
        if (recommendation != null) {
            tvTitleUp.setText(recommendation.getTitle());
            tvTitleDown.setText(recommendation.getMark());
        }
        stockName = (TextView) findViewById(R.id.tv_stock_name_stock_recommend_detail);
        stockCode = (TextView) findViewById(R.id.tv_stock_code_stock_recommend_detail);
        catchTime = (TextView) findViewById(R.id.tv_catch_time_stock_recommend_detail);
        addTime = (TextView) findViewById(R.id.tv_add_time_stock_recommend_detail);
        preMoney = (TextView) findViewById(R.id.tv_pre_money_stock_recommend_detail);
        maxMoney = (TextView) findViewById(R.id.tv_max_money_stock_recommend_detail);
        maxIncrease = (TextView) findViewById(R.id.tv_max_increase_stock_recommend_detail);
        nowPrice = (TextView) findViewById(R.id.tv_now_price_stock_recommend_detail);
        buyRegion = (TextView) findViewById(R.id.tv_buy_region_stock_recommend_detail);
        cannotRegion = (TextView) findViewById(R.id.tv_cannot_region_stock_recommend_detail);
        cannotLose = (TextView) findViewById(R.id.tv_cannot_lose_stock_recommend_detail);
        reason = (TextView) findViewById(R.id.tv_reason_stock_recommend_detail);
        time = (TextView) findViewById(R.id.tv_time_stock_recommend_detail);
        theReason = (TextView) findViewById(R.id.tv_the_reason_stock_recommend_detail);
        globalData = (TextView) findViewById(R.id.tv_quanju_stock_recommend_detail);
        position = (TextView) findViewById(R.id.tv_zhengti_stock_recommend_detail);
        progress = (DialProgress) findViewById(R.id.dp_stock_recommend_detail);

        gainTime = (TextView) findViewById(R.id.tv_gain_time_stock_recommend_detail);
        gainDetail = (TextView) findViewById(R.id.tv_gain_detail_stock_recommend_detail);
        gainTip = (RelativeLayout) findViewById(R.id.rl_gain_tip_stock_recommend_detail);
        lossTime = (TextView) findViewById(R.id.tv_loss_time_stock_recommend_detail);
        lossDetail = (TextView) findViewById(R.id.tv_loss_detail_stock_recommend_detail);
        lossTip = (RelativeLayout) findViewById(R.id.rl_loss_tip_stock_recommend_detail);
        buyTime = (TextView) findViewById(R.id.tv_buy_time_stock_recommend_detail);
        buyDetail = (TextView) findViewById(R.id.tv_buy_detail_stock_recommend_detail);
        buyTip = (RelativeLayout) findViewById(R.id.rl_buy_tip_stock_recommend_detail);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        if (recommendation != null) {
            // Each value is prefixed with "" so that setText always receives a String, whatever
            // type the getter returns.
            stockName.setText("" + recommendation.getTitle());
            stockCode.setText("" + recommendation.getMark());
            catchTime.setText("" + recommendation.getHold());

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            // recommend_time is in seconds and is multiplied by 1000 for the formatter. The same
            // formatted string goes to addTime with the "添加时间：" label and to the time view on its
            // own.
            String time = sdf.format(Long.valueOf(recommendation.getRecommend_time() * 1000L));
            addTime.setText("添加时间：" + time);

            this.time.setText(time);

            maxIncrease.setText("" + recommendation.getIncrease());
            nowPrice.setText("" + recommendation.getCurrent_price());
            buyRegion.setText("" + recommendation.getBuy_range());
            cannotRegion.setText("" + recommendation.getProfit_range());
            cannotLose.setText("" + recommendation.getLoss_range());
            reason.setText("" + recommendation.getReason());
            theReason.setText("" + recommendation.getOverview());
            globalData.setText("" + recommendation.getGlobal_data());
            preMoney.setText("" + recommendation.getExpect_earn());
            maxMoney.setText("" + recommendation.getHigh_earn());

            // The dial shows earn_profit only as its hint text; its value is always set to 100, so
            // the ring does not depend on the data.
            progress.setHint("" + recommendation.getEarn_profit());
            progress.setValue(100);

            String posision = recommendation.getPosition();
            if (posision != null) {
                // A position that already contains "%" is shown as received, and any other value
                // gets "%" appended, so "30" and "30%" both display as "30%". A null position
                // leaves the view untouched.
                if (posision.contains("%")) {
                    posision.substring(0, posision.length() -1);
                    this.position.setText(posision);
                } else {
                    this.position.setText(posision +"%");
                }
            }

            // All three reminder rows are stamped with the same update_time, not with a time of
            // their own.
            showRemindRow(gainTip, gainDetail, recommendation.getProfit_remind(), gainTime, recommendation.getUpdate_time());
            showRemindRow(lossTip, lossDetail, recommendation.getLoss_remind(), lossTime, recommendation.getUpdate_time());
            showRemindRow(buyTip, buyDetail, recommendation.getBuy_remind(), buyTime, recommendation.getUpdate_time());
        }
    }

    /**
     * 提示行，内容为空时隐藏
     * @param tip 提示行布局
     * @param detail 展示控件
     * @param content 显示内容
     * @param time 显示时间的控件
     * @param remindTime 提示时间（秒）
     */
    public void showRemindRow(RelativeLayout tip, TextView detail, String content, TextView time, long remindTime) {
        // TextUtils.isEmpty treats null and "" the same, so a missing reminder hides both its row
        // layout and its detail text, and the time view is left unset.
        if (!TextUtils.isEmpty(content)) {
            tip.setVisibility(View.VISIBLE);
            detail.setVisibility(View.VISIBLE);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            // remindTime is in seconds and is converted to milliseconds before formatting, in the
            // device's default time zone.
            String remindTimeStr = sdf.format(Long.valueOf(remindTime * 1000L));
            time.setText(remindTimeStr);
            detail.setText(content);
        } else {
            tip.setVisibility(View.GONE);
            detail.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The server is only asked when a mark was found in the extras or the Uri. The views
        // filled in initEvent stay as they are until the response arrives.
        if (!TextUtils.isEmpty(recommendStockId)) {
            fetchRecommendationByMark(recommendStockId, "url_product");
        }
    }

    /**
     * 根据mark值获取股票推荐项
     */
    public void fetchRecommendationByMark(String mark, String loginType) {
        logDebug("mark == " + mark);
        // With no logged-in user, only a toast is shown, and the request and loading dialog are
        // skipped because the phone and token come from App.USER.
        if (App.USER == null) {
            Toast.makeText(this, "您还没有登录", Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading dialog opened here is closed in both onSuccess and onError.
        LoadingDialog.showLoading(this);
        // The request is sent with the user's phone and app token, the mark and -1.
        ApiRequests.getStockRecommendItem(this, App.USER.getPhone(), App.USER.getApp_token(), mark, -1, new StringCallback(){
            @Override
            public void onSuccess(Response<String> response) {
                // The dialog is closed first, so it also closes when the token check below ends
                // the handler.
                LoadingDialog.dismissLoading(StockRecommendDetailActivity2.this);
                String str = response.body();
                logDebug("getStockRecommendationByMark s == " + str);
                // 判断是否是token超时
                if (handleTokenExpired(str, StockRecommendDetailActivity2.this)) {
                    return;
                }
                // A code other than 200, or a null data object, leaves the views as they were,
                // with no message to the user.
                final RecommendationItemBean item = new Gson().fromJson(str, RecommendationItemBean.class);
                if (item.getCode() == 200) {
                    // The view updates are posted with runOnUiThread so they run on the main
                    // thread, whichever thread delivers the callback.
                    StockRecommendDetailActivity2.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RecommendationItemBean.Data data = item.getData();
                            if (data != null) {
                                tvTitleUp.setText(data.getTitle());
                                tvTitleDown.setText(data.getMark());

                                stockName.setText(data.getTitle());
                                stockCode.setText(data.getMark());
                                catchTime.setText(data.getHold());

                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                                String time = sdf.format(Long.valueOf(data.getRecommend_time() * 1000L));
                                addTime.setText("添加时间：" + time);

                                StockRecommendDetailActivity2.this.time.setText(time);

                                maxIncrease.setText(data.getIncrease());
                                nowPrice.setText(data.getCurrent_price());
                                buyRegion.setText(data.getBuy_range());
                                cannotRegion.setText(data.getProfit_range());
                                cannotLose.setText(data.getLoss_range());
                                reason.setText(data.getReason());
                                theReason.setText(data.getOverview());
                                globalData.setText(data.getGlobal_data());
                                // Unlike initEvent, this path sets position as received, without
                                // adding "%".
                                position.setText(data.getPosition());
                                preMoney.setText(data.getExpect_earn());
                                maxMoney.setText(data.getHigh_earn());

                                progress.setHint(data.getEarn_profit());
                                // As in initEvent, the dial value is fixed at 100 and only the
                                // hint carries the server's earn_profit.
                                progress.setValue(100);

                                // The reminder rows are recomputed from the response, so a
                                // reminder that is now empty hides a row that initEvent had shown.
                                showRemindRow(gainTip, gainDetail, data.getProfit_remind(), gainTime, data.getUpdate_time());
                                showRemindRow(lossTip, lossDetail, data.getLoss_remind(), lossTime, data.getUpdate_time());
                                showRemindRow(buyTip, buyDetail, data.getBuy_remind(), buyTime, data.getUpdate_time());
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Response<String> response) {
                // On a failed request the dialog is closed and a toast asks the user to try again
                // later; any views already filled from the extra remain.
                super.onError(response);
                logDebug("---------getStockRecommendationByMark onError----------------");
                LoadingDialog.dismissLoading(StockRecommendDetailActivity2.this);
                Toast.makeText(StockRecommendDetailActivity2.this, " 获取荐股信息失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initLogic() {
        // As in the other detail screen, only the toolbar's left arrow gets a listener, and
        // onClick closes the activity for that id.
        ivLeft2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_2:
                finish();
                break;
        }
    }
}
