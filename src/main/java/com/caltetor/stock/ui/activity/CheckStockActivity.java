/*
 * Shows a diagnosis page with a header image, two diagnosis counters and a list of stock entries,
 * plus two buttons that open a WeChat mini program. initData starts two independent requests:
 * loadCheckCount fills the two counter TextViews, and loadStarStocks fills the shared stocks list
 * that the adapter reads. The callbacks and initLogic use views looked up in initView, so initView
 * has to run first. The Handler only carries a delayed scroll-to-top and is cleared in onDestroy.
 */
package com.caltetor.stock.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.GsonBuilder;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.StarStockBean;
import com.caltetor.stock.ui.adapter.StarStockAdapter;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.CustomListView;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckStockActivity extends BaseActivity {

    private ImageView headerImage;

    private CustomListView starStockList;

    private TextView tvHistory;

    private TextView tvToday;

    private TextView tvInput;

    private TextView tvStart;

    /**
     * Owned by this activity and handed by reference to the adapter in initView. It is cleared and
     * refilled in place and never replaced, so the adapter keeps reading the same object.
     */
    private List<StarStockBean.DataBean> stocks = new ArrayList<>();

    private StarStockAdapter adapter;

    /**
     * Main-thread handler used only for the delayed scroll in loadStarStocks. It is set to null in
     * onDestroy.
     */
    private Handler handler = new Handler();

    private ScrollView scrollView;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_check_stock);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1(Color.WHITE, R.mipmap.img_arrow_left_grey, -1, "大数据诊股", Color.BLACK, DensityUtil.dp2px(this, 10), Color.WHITE, Color.LTGRAY);
        scrollView = findViewById(R.id.sv);
        headerImage = findViewById(R.id.iv_header);

        RequestOptions options = new RequestOptions().placeholder(R.mipmap.img_place_holder);
        // The placeholder drawable is shown in the header while the remote image loads.
        Glide.with(this).load("https://auth.stock-app.example/public/images/diag_top.jpg").apply(options).into(headerImage);

        tvHistory = findViewById(R.id.tv_history);
        tvToday = findViewById(R.id.tv_today);
        tvInput = findViewById(R.id.tv_input);
        tvStart = findViewById(R.id.tv_start);

        starStockList = findViewById(R.id.lv);
        adapter = new StarStockAdapter(this, stocks, R.layout.adapter_star_stock);
        starStockList.setAdapter(adapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadCheckCount();
        loadStarStocks();
    }

    /**
     * Fetches today's and total diagnosis counts. Only a body whose code is 200 updates the views.
     * Other codes, and JSON that fails to parse, leave the text as laid out.
     */
    private void loadCheckCount() {
        ApiRequests.getDiagData(this, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                logDebug("getCheckStockCount s = " + s);
                try {
                    JSONObject json = new JSONObject(s);
                    int code = json.optInt("code");
                    if (code == 200) {
                        JSONObject dataJson = json.optJSONObject("data");
                        int todayCount = dataJson.optInt("today");
                        int totalCount = dataJson.optInt("total");

                        String str = "累计诊断" + totalCount + "次，";
                        SpannableString spanStr = new SpannableString(str);
                        // The size span enlarges just the number. For a total of 12 the text is
                        // 累计诊断12次， and the span runs from index 4 (after 断) to index 6 (the 次),
                        // covering 12. AbsoluteSizeSpan takes pixels, hence the dp2px conversion.
                        spanStr.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(CheckStockActivity.this, 16)), str.indexOf("断") + 1, str.indexOf("次"), 0);
                        tvToday.setText(spanStr);

                        String str2 = "今日透视" + todayCount + "次";
                        SpannableString spanStr2 = new SpannableString(str2);
                        // Here the end index is length - 1 because 次 is the last character. For
                        // today = 3 the text 今日透视3次 has length 6, so the span covers index 4 to 5,
                        // the digit 3.
                        spanStr2.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(CheckStockActivity.this, 16)), str2.indexOf("视") + 1, str2.length() - 1, 0);
                        tvHistory.setText(spanStr2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears the list before requesting, so rows already shown are dropped from the data. A
     * loading dialog covers the wait and is dismissed in both onSuccess and onError.
     */
    private void loadStarStocks() {
        stocks.clear();
        LoadingDialog.showLoading(this);
        ApiRequests.getStock(this, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                logDebug("getStarStock s = " + s);
                LoadingDialog.dismissLoading(CheckStockActivity.this);
                // A body containing "code":400 ends the callback here and leaves the list empty.
                if (s.contains("\"code\":400")) {
                    return;
                }

                // Maps the body to StarStockBean and appends its data entries to the shared list,
                // then tells the adapter to redraw.
                StarStockBean bean = new GsonBuilder().serializeNulls().create().fromJson(s, StarStockBean.class);
                stocks.addAll(bean.getData());
                adapter.notifyDataSetChanged();

                // The scroll to the top is posted 50 ms later, so it runs after the adapter change
                // has had a chance to be laid out.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                }, 50);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadingDialog.dismissLoading(CheckStockActivity.this);
            }
        });
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
    }

    @Override
    protected void initLogic() {
        // The activity itself is the listener, so each of these four clicks lands in onClick
        // below.
        toolbarLeftView.setOnClickListener(this);
        toolbarLeftIcon.setOnClickListener(this);
        tvStart.setOnClickListener(this);
        tvInput.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both toolbar back ids close the activity. The input and start texts both lead to the
        // same mini program.
        switch (v.getId()) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finish();
                break;
            case R.id.tv_input:
            case R.id.tv_start:
                openContactMiniProgram();
                break;
        }
    }

    /**
     * 打开客服微信
     */
    private void openContactMiniProgram() {
        // Builds a new API handle on each tap, then asks WeChat to open the release build of the
        // mini program at the contact page path.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";
        req.path = "pages/contactus/index";
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending scroll Runnable so it cannot touch views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
