/*
 * Shows a service screen with three fixed panels for top stock gains and a product list in which
 * the user's purchased products come first. initData starts two independent requests:
 * loadGoodStockGains fills the panels through showGains, and loadProductList chooses a time
 * parameter from the user's purchases and calls requestProductList. productList is the list
 * instance handed to ProduceAdapter, so requests clear and refill it in place and then call
 * notifyDataSetChanged. The click handlers read that list to decide whether the purchased-stock
 * page opens and which product page to show, so they reflect the most recent completed load.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.GainBean;
import com.caltetor.stock.bean.ProduceBean;
import com.caltetor.stock.ui.adapter.ProduceAdapter;
import com.stock.util.DensityUtil;
import com.stock.util.UserUtils;
import com.caltetor.stock.widget.CustomListView;
import com.caltetor.stock.widget.LoadingDialog;
import com.caltetor.stock.widget.RoundProgressBar;
import com.lzy.okgo.callback.StringCallback;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 尊享服务界面
 */
@Deprecated
public class EnjoyServiceActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnRefreshListener {
    /**
     * Extra key under which the report and information pages receive the label of the entry that
     * opened them.
     */
    public static final String JUMP_TARGET_KEY = "where_jump_to";
    private RoundProgressBar stockOneProgress;
    private TextView stockOneName;
    private TextView stockOneRise;
    private TextView stockOneBuyDay;
    private RoundProgressBar stockTwoProgress;
    private TextView stockTwoName;
    private TextView stockTwoRise;
    private TextView stockTwoBuyDay;
    private RoundProgressBar stockThreeProgress;
    private TextView stockThreeName;
    private TextView stockThreeRise;
    private TextView stockThreeBuyDay;
    private RelativeLayout diamondLayout;
    private LinearLayout myStockLayout;
    private ScrollView scrollView;
    private LinearLayout vipBroadcastLayout;
    private LinearLayout researchReportLayout;
    private LinearLayout selectedInfoLayout;
    private CustomListView productListView;
    private ImageView bannerImage;

    private ProduceAdapter productAdapter;
    /**
     * Shared by reference with productAdapter; assigning a new list to this field instead of
     * mutating it would leave the adapter showing the old one.
     */
    private List<ProduceBean.Data> productList = new ArrayList<>();

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_enjoy_service);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setupToolbar1(-1, R.mipmap.img_arrow_left_grey, -1, "尊享服务",
                Color.BLACK, DensityUtil.dp2px(this, 10F), -1, Color.LTGRAY);

        stockOneProgress = (RoundProgressBar) findViewById(R.id.rpb_good_stock_1_fhome);
        stockOneName = (TextView) findViewById(R.id.tv_name_good_stock_1_fhome);
        stockOneRise = (TextView) findViewById(R.id.tv_up_good_stock_1_fhome);
        stockOneBuyDay = (TextView) findViewById(R.id.tv_buyday_good_stock_1_fhome);

        stockTwoProgress = (RoundProgressBar) findViewById(R.id.rpb_good_stock_2_fhome);
        stockTwoName = (TextView) findViewById(R.id.tv_name_good_stock_2_fhome);
        stockTwoRise = (TextView) findViewById(R.id.tv_up_good_stock_2_fhome);
        stockTwoBuyDay = (TextView) findViewById(R.id.tv_buyday_good_stock_2_fhome);

        stockThreeProgress = (RoundProgressBar) findViewById(R.id.rpb_good_stock_3_fhome);
        stockThreeName = (TextView) findViewById(R.id.tv_name_good_stock_3_fhome);
        stockThreeRise = (TextView) findViewById(R.id.tv_up_good_stock_3_fhome);
        stockThreeBuyDay = (TextView) findViewById(R.id.tv_buyday_good_stock_3_fhome);

        diamondLayout = (RelativeLayout) findViewById(R.id.rl_diamond);
        // Hidden until loadProductList finds that the user has purchased products.
        diamondLayout.setVisibility(View.GONE);

        myStockLayout = (LinearLayout) findViewById(R.id.ll_my_stock);
        vipBroadcastLayout = (LinearLayout) findViewById(R.id.ll_vip_broadcast);
        researchReportLayout = (LinearLayout) findViewById(R.id.ll_my_research_report);
        selectedInfoLayout = (LinearLayout) findViewById(R.id.ll_selected_information);
        productListView = (CustomListView) findViewById(R.id.lv);
        productAdapter = new ProduceAdapter(this, productList);
        productListView.setAdapter(productAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadGoodStockGains();
        loadProductList();
    }

    public void loadProductList() {
        // Without a user, or with no purchases, the request uses an empty time and the diamond
        // panel stays hidden; otherwise the time comes from UserUtils.getTime and the panel is
        // shown.
        if (App.USER == null || App.USER.getPs().size() == 0) {
            String time = "";
            requestProductList(time);
            diamondLayout.setVisibility(View.GONE);
        } else {
            String time = UserUtils.getTime();
            requestProductList(time);
            diamondLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载产品列表
     */
    public void requestProductList(String time) {
        // Cleared before the request and again when the response arrives, so the refill in
        // onSuccess always starts from an empty list.
        productList.clear();
        // Avoids showing a second loading dialog if one is already up.
        if(!LoadingDialog.isShowing()) LoadingDialog.show(EnjoyServiceActivity.this);
        ApiRequests.getProduct(this, time, new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String s = response.body();
                logDebug("getProductList s == " + s);
                productList.clear();
                ProduceBean shopBean = new Gson().fromJson(s, ProduceBean.class);
                List<ProduceBean.Data> result = shopBean.getData();
                // Each product is marked as bought when its numeric id, as a string, equals the
                // product_id of any of the user's purchases.
                for (int i = 0; i < result.size(); i++) {
                    ProduceBean.Data data = result.get(i);
                    if (App.USER != null) {
                        for (int k = 0; k < App.USER.getPs().size(); k++) {
                            if (App.USER.getPs().get(k).getProduct_id().equals(String.valueOf(data.getId()))) {
                                data.setBuyed(true);
                            }
                        }
                    }
                    // 已购买的产品排在前面
                    if (data.isBuyed()) {
                        // Inserting at index 0 reverses the order of purchased items: with A
                        // (bought), B, C (bought) the list ends as C, A, B.
                        productList.add(0, data);
                    } else {
                        productList.add(data);
                    }
                }
                // The adapter redraws only here, after the whole list is rebuilt; the dialog is
                // then closed.
                productAdapter.notifyDataSetChanged();
                LoadingDialog.dismiss(EnjoyServiceActivity.this);
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                // On failure the list stays empty from the earlier clear, and the dialog is
                // closed.
                LoadingDialog.dismiss(EnjoyServiceActivity.this);
            }
        });
    }

    /**
     * 动态设置listview高度
     *
     * @param listView listview
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Sizes a ListView to show every row at once by measuring each row and adding the dividers
        // between them; any exception ends the method before setLayoutParams is reached.
        try {
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                // pre-condition
                return;
            }
            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目
                // A fresh view is created for each position with no recycled view, then measured
                // with width and height both UNSPECIFIED, since a MeasureSpec value of 0 means
                // UNSPECIFIED with size 0.
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0); //计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Example: 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            //listView.getDividerHeight()获取子项间分隔符占用的高度
            //params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        } catch (Exception e) {

        }
    }

    /**
     * 获取绩优股涨幅
     */
    public void loadGoodStockGains() {
        // Only a body with code 200 updates the panels; no onError override is given here.
        ApiRequests.getRecord(this, new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String s = response.body();
                logDebug("getGoodStockGains s = " + s);
                GainBean gain = new Gson().fromJson(s, GainBean.class);
                if (gain.getCode() == 200) {
                    showGains(gain);
                }
            }
        });
    }

    public void showGains(GainBean gainBean) {
        // Each of the first three entries in getData() fills one of the three fixed stock panels;
        // a panel with no entry is left as it is.
        GainBean.Gain gain = gainBean.getData().size() > 0 ? gainBean.getData().get(0) : null;
        // When the rise has no decimal point, its last character is replaced by a fixed decimal
        // suffix for the ring's text: "12%" (length 3) becomes "12.00%", "123%" (length 4) becomes
        // "123.0%". Longer values, or values with a point, are used as they are.
        if (gain != null) {
            String rise = gain.getRise();
            if (!rise.contains(".")) {
                if (rise.length() > 0 && rise.length() <= 3) {
                    rise = rise.substring(0, rise.length() - 1) + ".00%";
                } else if (rise.length() > 3 && rise.length() <= 4) {
                    rise = rise.substring(0, rise.length() - 1) + ".0%";
                }
            }
            stockOneProgress.setPercentText(rise);
            // postInvalidate asks the ring to redraw with the new percent text.
            stockOneProgress.postInvalidate();
            stockOneName.setText(gain.getTitle() + "(" + gain.getCode() + ")");
            // The text row shows the raw rise; only the progress ring gets the reformatted value.
            stockOneRise.setText(gain.getRise());
            stockOneBuyDay.setText("买入日期：" + gain.getTime());
        }

        GainBean.Gain gain2 = gainBean.getData().size() > 1 ? gainBean.getData().get(1) : null;
        // Same formatting as the first panel, applied to the second entry.
        if (gain2 != null) {
            String rise = gain2.getRise();
            if (!rise.contains(".")) {
                if (rise.length() > 0 && rise.length() <= 3) {
                    rise = rise.substring(0, rise.length() - 1) + ".00%";
                } else if (rise.length() > 3 && rise.length() <= 4) {
                    rise = rise.substring(0, rise.length() - 1) + ".0%";
                }
            }
            stockTwoProgress.setPercentText(rise);
            stockTwoProgress.postInvalidate();
            stockTwoName.setText(gain2.getTitle() + "(" + gain2.getCode() + ")");
            stockTwoRise.setText(gain2.getRise());
            stockTwoBuyDay.setText("买入日期：" + gain2.getTime());
        }

        GainBean.Gain gain3 = gainBean.getData().size() > 2 ? gainBean.getData().get(2) : null;
        // Same formatting again, applied to the third entry.
        if (gain3 != null) {
            String rise = gain3.getRise();
            if (!rise.contains(".")) {
                if (rise.length() > 0 && rise.length() <= 3) {
                    rise = rise.substring(0, rise.length() - 1) + ".00%";
                } else if (rise.length() > 3 && rise.length() <= 4) {
                    rise = rise.substring(0, rise.length() - 1) + ".0%";
                }
            }
            stockThreeProgress.setPercentText(rise);
            stockThreeProgress.postInvalidate();
            stockThreeName.setText(gain3.getTitle() + "(" + gain3.getCode() + ")");
            stockThreeRise.setText(gain3.getRise());
            stockThreeBuyDay.setText("买入日期：" + gain3.getTime());
        }
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {

    }

    @Override
    protected void initLogic() {
        // The back arrow and its container finish the screen; the four entry rows go to onClick
        // and the list items go to onItemClick.
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        myStockLayout.setOnClickListener(this);
        vipBroadcastLayout.setOnClickListener(this);
        researchReportLayout.setOnClickListener(this);
        selectedInfoLayout.setOnClickListener(this);
        productListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finishWithAnim();
                break;
            case R.id.ll_my_stock:
                // Uses the bought flags set during the last product load, so while the list is
                // still empty the toast is shown.
                if (hasPurchasedProduct(productList)) {
                    startActivity(new Intent(this, StockRecommendationActivity.class));
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    Toast.makeText(this, "您没有购买任何产品", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_vip_broadcast:
                startActivityWithAnim(BroadcastActivity.class);
                break;
            case R.id.ll_my_research_report:
                // The report and information entries do nothing when no user is logged in; each
                // passes its own title under JUMP_TARGET_KEY.
                if (App.USER != null) {
                    Intent intent = new Intent(this, ExclusiveReportActivity.class);
                    intent.putExtra(JUMP_TARGET_KEY, "专属研报");
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            case R.id.ll_selected_information:
                if (App.USER != null) {
                    Intent intent = new Intent(this, SelectedClassActivity.class);
                    intent.putExtra(JUMP_TARGET_KEY, "精选资讯");
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
        }

    }

    /**
     * Returns true at the first bought product; an empty list yields false.
     */
    public boolean hasPurchasedProduct(List<ProduceBean.Data> products) {
        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).isBuyed()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Re-runs the same product load as initData, including the time choice and the panel
        // visibility.
        loadProductList();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Both branches open the same introduction page with the product's link and title as
        // extras.
        if (productList.get(position).isBuyed()) {
            // 已经购买的产品
            Intent intent = new Intent(this, ProductIntroduceActivity.class); //产品介绍页面
            intent.putExtra("stock_introduce", productList.get(position).getLink());
            intent.putExtra("stock_name", productList.get(position).getTitle());
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            // 没有购买的产品
            Intent intent = new Intent(this, ProductIntroduceActivity.class); //产品介绍页面
            intent.putExtra("stock_introduce", productList.get(position).getLink());
            intent.putExtra("stock_name", productList.get(position).getTitle());
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }
}
