/*
 * Shows the premium-service screen: a list of product cards loaded from the server, plus shortcut
 * entries for live, research reports and courses. initView must run before initEvent and
 * initLogic, since they use the views it looks up. initData sends the product request, and the
 * callback refills the shared products list that backs the adapter. Clicks on the toolbar and
 * shortcuts go through onClick, and clicks on cards go through onItemClick, which reads the same
 * products list.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.ProduceBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.adapter.ProduceCardAdapter;
import com.stock.util.GradientShape;
import com.stock.util.StatusBarUtil;
import com.stock.util.UserUtils;
import com.stock.util.DensityUtil;
import com.stock.util.NavBarHelper;
import com.caltetor.stock.widget.CustomRecyclerView;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 尊享服务
 */
public class EnjoyServiceActivity2 extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    public static final String EXTRA_WHERE_JUMP_TO = "where_jump_to";
    private CustomRecyclerView productList;
    private List<ProduceBean.Data> products = new ArrayList<>();
    /**
     * The adapter is built over the products list itself, and the code only changes that list in
     * place with clear and addAll, never reassigning it, so notifyDataSetChanged is enough to
     * refresh the cards.
     */
    private ProduceCardAdapter adapter = new ProduceCardAdapter(R.layout.adapter_product_2, products);

    private ConstraintLayout clNoProduct;
    private ConstraintLayout clProduct;
    private TextView tvProductName;
    private TextView tvProductDetail;
    private ImageView ivLive;
    private TextView tvLive;
    private ImageView ivReport;
    private TextView tvReport;
    private ImageView ivClass;
    private TextView tvClass;
    private TextView tvTab;
    private ProduceBean.Data selectedProduct = null;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_enjoy_service_2);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1(getResources().getColor(R.color.color242425), R.mipmap.img_arrow_left_white, -1, "尊享服务", getResources().getColor(R.color.colorFFD78A), DensityUtil.dip2px(this, 10), R.mipmap.img_gold_service, getResources().getColor(R.color.color242425));

        clNoProduct = findViewById(R.id.cl_no_product);
        clProduct = findViewById(R.id.cl_product);
        tvProductName = findViewById(R.id.tv_product_name);
        tvProductDetail = findViewById(R.id.tv_product_detail);
        ivLive = findViewById(R.id.iv_live);
        tvLive = findViewById(R.id.tv_live);
        ivReport = findViewById(R.id.iv_report);
        tvReport = findViewById(R.id.tv_report);
        ivClass = findViewById(R.id.iv_class);
        tvClass = findViewById(R.id.tv_class);
        tvTab = findViewById(R.id.tv_2);
        // Rounded background for the tab label: a 25dp corner radius with a solid fill, giving a
        // pill shape on short text.
        GradientDrawable gradientDrawable = new GradientShape.Builder().setCornerRadius((float) DensityUtil.dip2px(this, 25)).setSolidColor(getResources().getColor(R.color.colorFFD78A)).build();
        tvTab.setBackgroundDrawable(gradientDrawable);
        productList = findViewById(R.id.rv_list);
        productList.setLayoutManager(new LinearLayoutManager(this));
        productList.setAdapter(adapter);

        StatusBarUtil.setStatusBarMode(this, 0);
        if (NavBarHelper.hasNavBarConfig(this)) {
            NavBarHelper.attach(this, findViewById(android.R.id.content));
        }
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // Chooses the product panel or the no-product placeholder once, from login state at setup;
        // logging in or out while this screen is open does not switch it.
        if (App.USER != null) {
            clProduct.setVisibility(View.VISIBLE);
            clNoProduct.setVisibility(View.GONE);
        } else {
            clProduct.setVisibility(View.GONE);
            clNoProduct.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Guests still request products with an empty token, so the card list loads whether or not
        // anyone is logged in.
        requestProducts(App.USER == null ? "" : UserUtils.getToken());
    }

    public void requestProducts(String token) {
        // Skips showing a second loading dialog when one is already visible, so repeated requests
        // do not stack dialogs.
        if (!LoadingDialog.isLoadingShowing()) {
            LoadingDialog.showLoading(this);
        }
        ApiRequests.getProduct(this, token, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String t = response.body();
                // The old list is cleared before parsing, so a body that is null or fails to parse
                // leaves an empty list rather than stale cards.
                products.clear();
                ProduceBean produceBean = null;
                try {
                    produceBean = new Gson().fromJson(t, ProduceBean.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                // A null bean or null data adds nothing. Either way the adapter is still notified
                // and the dialog hidden, so the screen never stays blocked after a reply.
                List<ProduceBean.Data> p = produceBean == null ? null : produceBean.getData();
                if (p != null) {
                    products.addAll(p);
                }
                adapter.notifyDataSetChanged();
                LoadingDialog.hideLoading(EnjoyServiceActivity2.this);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // On a network error only the dialog is hidden, and the list keeps whatever it
                // held before.
                LoadingDialog.hideLoading(EnjoyServiceActivity2.this);
            }
        });
    }

    @Override
    protected void initLogic() {
        // This activity is the single click listener for toolbar and shortcut views, and onClick
        // routes them by view id.
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        ivRight.setOnClickListener(this);

        ivLive.setOnClickListener(this);
        tvLive.setOnClickListener(this);
        ivReport.setOnClickListener(this);
        tvReport.setOnClickListener(this);
        ivClass.setOnClickListener(this);
        tvClass.setOnClickListener(this);

        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finishWithAnim();
                break;
            case R.id.iv_right_1:
                // The right toolbar icon dials the hotline from Constants.
                callPhone(Constants.HOTLINE);
                break;
            case R.id.iv_live:
            case R.id.tv_live:
                // The live entry only broadcasts this action for any registered receiver to
                // handle, then closes this screen.
                sendBroadcast(new Intent("action_banner_to_broadcast"));
                finishWithAnim();
                break;
            case R.id.iv_report:
            case R.id.tv_report:
                // The report and course entries open only for a logged-in user; for a guest the
                // tap does nothing.
                if (App.USER != null) {
                    Intent i = new Intent(EnjoyServiceActivity2.this, ExclusiveReportActivity.class);
                    // The target screen receives its label through EXTRA_WHERE_JUMP_TO.
                    i.putExtra(EXTRA_WHERE_JUMP_TO, "专属研报");
                    startActivity(i);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            case R.id.iv_class:
            case R.id.tv_class:
                if (App.USER != null) {
                    Intent i1 = new Intent(EnjoyServiceActivity2.this, SelectedClassActivity.class);
                    i1.putExtra(EXTRA_WHERE_JUMP_TO, "精选课程");
                    startActivity(i1);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Position indexes the products list that backs the adapter. A null entry is ignored,
     * otherwise the item's link and title go to the introduce screen as "stock_introduce" and
     * "stock_name".
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        //  获取选中的数据源
        ProduceBean.Data selected = this.products.get(position);

        if (selected == null) {
            return;
        }

        Intent intent = new Intent(EnjoyServiceActivity2.this, ProductIntroduceActivity.class);
        intent.putExtra("stock_introduce", products.get(position).getLink());
        intent.putExtra("stock_name", products.get(position).getTitle());

        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
