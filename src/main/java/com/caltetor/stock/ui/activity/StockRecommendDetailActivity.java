/*
 * Shows one stock recommendation handed over in the intent extra "stock_recommendation", with no
 * network request. initView reads that object, puts its title and mark in the toolbar and looks up
 * every view by id; initEvent then copies its prices, change, recommendation time and text fields
 * into those views. The arrow icon is chosen from the sign of the price change. The toolbar's left
 * arrow closes the screen.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.StockRecommendationBean;
import com.stock.util.DensityUtil;
import com.stock.util.StatusBarUtil;

import java.text.SimpleDateFormat;

@Deprecated
public class StockRecommendDetailActivity extends BaseActivity {

    private TextView stockName;// 股票名
    private TextView stockCode;// 股票代码
    private TextView currentPrice;// 现价
    private ImageView arrowIcon;// 上涨下跌指示图标
    private TextView increasePrice;// 涨跌
    private TextView increase;// 涨幅
    private TextView recommendTime;// 推荐时间

    private TextView openPrice;// 今开
    private TextView highPrice;// 最高
    private TextView closePrice;// 昨收
    private TextView lowPrice;// 最低

    private TextView reason;// 推荐理由
    private TextView resolution;// 推荐解读
    private TextView overview;// 推荐概述
    private TextView position;// 仓点
    private TextView earnProfit;// 预计盈利
    private TextView globalData;// 全局信息

    private StockRecommendationBean.StockRecommendation recommendation;

    @Override
    protected void initVariables() {
        // The status bar is tinted with the colorBF0100 resource before the layout is set; the
        // toolbar below uses the literal 0xFFBF0100.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBF0100), 0);
        // The layout has to be set here because initView looks up all of its views by id.
        setContentView(R.layout.activity_stock_recommend_detail);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is cast straight to StockRecommendation; when the intent has no such
            // extra, recommendation keeps its null value.
            recommendation = (StockRecommendationBean.StockRecommendation) intent.getSerializableExtra("stock_recommendation");
        }
        // The toolbar title and subtitle are the recommendation's title and mark; the two size
        // arguments pass through DensityUtil.dip2px with 9 and 6.
        setupToolbar2(0xFFBF0100, R.mipmap.img_arrow_left, recommendation.getTitle(), 0xFFFFFFFF,
                DensityUtil.dip2px(this, 9.0F), recommendation.getMark(), 0xFFFFFFFF, DensityUtil.dip2px(this, 6.0F));

        stockName = (TextView) findViewById(R.id.tv_name_stock_recommend_detail);
        stockCode = (TextView) findViewById(R.id.tv_code_stock_recommend_detail);
        currentPrice = (TextView) findViewById(R.id.tv_price_now_stock_recommend_detail);
        arrowIcon = (ImageView) findViewById(R.id.iv_price_now_stock_recommend_detail);
        increasePrice = (TextView) findViewById(R.id.tv_increase_price_stock_recommend_detail);
        increase = (TextView) findViewById(R.id.tv_increase_stock_recommend_detail);
        recommendTime = (TextView) findViewById(R.id.tv_recommend_time_stock_recommend_detail);

        openPrice = (TextView) findViewById(R.id.tv_open_price_stock_recommend_detail);
        highPrice = (TextView) findViewById(R.id.tv_high_price_stock_recommend_detail);
        closePrice = (TextView) findViewById(R.id.tv_close_price_stock_recommend_detail);
        lowPrice = (TextView) findViewById(R.id.tv_low_price_stock_recommend_detail);

        reason = (TextView) findViewById(R.id.tv_reason_stock_recommend_detail);
        resolution = (TextView) findViewById(R.id.tv_resolution_stock_recommend_detail);
        overview = (TextView) findViewById(R.id.tv_overview_stock_recommend_detail);
        position = (TextView) findViewById(R.id.tv_position_stock_recommend_detail);
        earnProfit = (TextView) findViewById(R.id.tv_earn_profit_stock_recommend_detail);
        globalData = (TextView) findViewById(R.id.tv_global_data_stock_recommend_detail);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // Everything below reads recommendation, so nothing is bound when no recommendation was
        // received.
        if (recommendation != null) {
            stockName.setText(recommendation.getTitle());
            stockCode.setText(recommendation.getMark());
            currentPrice.setText(recommendation.getCurrent_price());
            // The change is stored as a string and parsed as a float: zero or more shows the red
            // up arrow and less than zero the green down arrow, so "0.00" gives the up arrow and
            // "-1.25" gives the down arrow.
            if (Float.parseFloat(recommendation.getIncrease_price()) >= 0) {
                Glide.with(this).load(R.mipmap.img_red_arrow_up).into(arrowIcon);
            } else {
                Glide.with(this).load(R.mipmap.img_green_arrow_down).into(arrowIcon);
            }
            increasePrice.setText(recommendation.getIncrease_price());
            increase.setText(recommendation.getIncrease());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            // recommend_time is in seconds, so it is multiplied by 1000 to get the milliseconds
            // SimpleDateFormat expects; 1500000000 becomes 1500000000000. The result is formatted
            // in the device's default time zone.
            String time = sdf.format(Long.valueOf(recommendation.getRecommend_time() * 1000L));
            recommendTime.setText(time + "  推荐");

            openPrice.setText(recommendation.getOpen_price());
            highPrice.setText(recommendation.getHigh_price());
            closePrice.setText(recommendation.getClose_price());
            lowPrice.setText(recommendation.getLow_price());

            reason.setText(recommendation.getReason());
            resolution.setText(recommendation.getResolution());
            overview.setText(recommendation.getOverview());
            position.setText(recommendation.getPosition());
            earnProfit.setText(recommendation.getEarn_profit());
            globalData.setText(recommendation.getGlobal_data());
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initLogic() {
        // ivLeft2 comes from the toolbar set up with setupToolbar2, and its clicks are sent to
        // onClick below.
        ivLeft2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar's left arrow is handled; clicks on any other id do nothing.
        switch (v.getId()) {
            case R.id.iv_left_2:
                finish();
                break;
        }
    }
}
