/*
 * Shows a points-mall screen with a points balance line, an image banner loaded from the server,
 * and a grid of goods that can be bought with points. Views bound in initView are used by the
 * other hooks and by every network callback, so those need initView to have run first. loadGoods
 * fetches the goods and the user's current points, then refills goodsList in place and notifies
 * the adapter; it runs from initData, onRestart and onLoadmore. Taps on the toolbar, record row,
 * intro link, banner slides and grid items each open another screen, and the record and account
 * entries first check for a signed-in user.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.BannerBean;
import com.caltetor.stock.bean.GoodsBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.adapter.GoodsExchangeAdapter;
import com.caltetor.stock.ui.loader.BannerLoader;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.CustomGridView;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分兑换界面
 */
@Deprecated
public class BonusExchangeActivity extends BaseActivity implements View.OnLayoutChangeListener,
        AdapterView.OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnLoadmoreListener {
    private TextView noDataText;
    private SmartRefreshLayout refreshLayout;
    private ScrollView scrollView;
    private Banner banner;
    /**
     * Cover URLs, rebuilt on each successful banner response and kept in the same order as the
     * server's banner list.
     */
    private List<String> bannerImages = new ArrayList<>();
    private TextView bonusText;
    private LinearLayout recordLayout;
    private TextView introText;
    private ImageView introIcon;
    private CustomGridView goodsGrid;
    private GoodsExchangeAdapter adapter;
    /**
     * Backing list handed to the adapter; loadGoods clears and refills this same instance, so grid
     * positions index straight into it in onItemClick.
     */
    private List<GoodsBean.DataBean.ProductListBean> goodsList = new ArrayList<>();
    /**
     * Stays -1 when no user is signed in, and that value is sent to the goods request unchanged.
     */
    private long userId = -1;
    private TextView noGoodsText;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_bonus_exchange);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The right-hand toolbar text opens the points account screen, or the login screen when no
        // user is signed in (see the tv_right_1 case in onClick).
        setupToolbar1WithRightTextColor(Color.WHITE, R.mipmap.img_arrow_left_grey, Color.WHITE,
                "积分商城", Color.BLACK,
                DensityUtil.dip2px(this, 10), Color.WHITE, "积分账户",
                Color.BLACK, Color.parseColor("#d1141a"));
        noDataText = (TextView) findViewById(R.id.tv_no_data);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl);
        // Refresh and load-more both start switched off here, so the load-more listener set in
        // initLogic does nothing until load-more is turned on.
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setHeaderHeightPx(DensityUtil.dip2px(this,10));
        refreshLayout.setFooterHeightPx(DensityUtil.dip2px(this,30));
        scrollView = (ScrollView) findViewById(R.id.sv);
        banner = (Banner) findViewById(R.id.banner);
        bonusText = (TextView) findViewById(R.id.tv_bonus);
        recordLayout = (LinearLayout) findViewById(R.id.ll_record);
        introText = (TextView) findViewById(R.id.tv_intro);
        introIcon = (ImageView) findViewById(R.id.iv_intro);
        goodsGrid = (CustomGridView) findViewById(R.id.gv_all_goods);
        adapter = new GoodsExchangeAdapter(this, goodsList, R.layout.adapter_goods);
        goodsGrid.setAdapter(adapter);
        noGoodsText = (TextView) findViewById(R.id.tv_no_goods);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // Shows the balance cached in App.USER before the server answers, and zero when there is
        // no user. The span starts at index 5, just past the four-character label and its
        // full-width colon, so only the number and unit are coloured: in "积分余额：120积分" the coloured
        // part is "120积分".
        String bonus = "积分余额：0积分";
        if (App.USER != null) {
            bonus = "积分余额：" + App.USER.getPoint() + "积分";
        }
        SpannableString spannableString = new SpannableString(bonus);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#d1141a"));
        spannableString.setSpan(colorSpan, 5, bonus.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        bonusText.setText(spannableString);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadBanner();
        // An anonymous visitor's goods request goes out with the default id of -1.
        if (App.USER != null) {
            userId = App.USER.getId();
        }
        loadGoods(userId);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reset before App.USER is read again, so a user who signed out while another screen was
        // on top is requested as -1 rather than with the old id.
        userId = -1;
        if (App.USER != null) {
            userId = App.USER.getId();
        }
        loadGoods(userId);
    }

    /**
     * 加载积分商城的商品
     */
    private void loadGoods(long userId) {
        // The dialog is dismissed at the start of both onSuccess and onError.
        LoadingDialog.showLoading(this);
        ApiRequests.getPointMall(this, userId, new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                LoadingDialog.dismissLoading(BonusExchangeActivity.this);
                String s = response.body();
                logDebug("getGoods s = " + s);
                // Any body containing this literal code text is dropped unparsed, and the balance
                // and grid keep their previous contents.
                if (s.contains("\"code\":400")) {
                    return;
                }
                GoodsBean goodsBean = new GsonBuilder().serializeNulls()
                        .create().fromJson(s, GoodsBean.class);
                // The balance now comes from the server's user_info, but App.USER still gates it:
                // with no signed-in user the line reads zero even if the response carries points.
                // This label uses a half-width colon and is still five characters long, so span
                // start 5 again lands on the number.
                GoodsBean.DataBean.UserInfoBean userInfo = goodsBean.getData().getUser_info();
                if (userInfo != null) {
                    int point = userInfo.getPoint();
                    String bonus = "积分余额:0积分";
                    if (App.USER != null) {
                        bonus = "积分余额:" + point + "积分";
                    }
                    SpannableString spannableString = new SpannableString(bonus);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#d1141a"));
                    spannableString.setSpan(colorSpan, 5, bonus.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    bonusText.setText(spannableString);
                }
                // Ends the load-more spinner when this request was started by onLoadmore.
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }
                List<GoodsBean.DataBean.ProductListBean> productList = goodsBean.getData().getProduct_list();
                // The whole list is replaced, not appended to, so each load-more refetches the
                // same list. An empty or missing list shows the no-goods text but leaves the goods
                // already shown in the grid.
                if (productList != null && productList.size() > 0) {
                    noGoodsText.setVisibility(View.GONE);
                    goodsList.clear();
                    goodsList.addAll(productList);
                    adapter.notifyDataSetChanged();
                } else {
                    noGoodsText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                LoadingDialog.dismissLoading(BonusExchangeActivity.this);
                // On failure only the dialog and the spinner are cleared; the grid and the balance
                // keep their old contents.
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    private void loadBanner() {
        ApiRequests.getPointMallBanner(this, new StringCallback() {
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String s = response.body();
                logDebug("getGoodsBanner2 = " + s);
                if (s.contains("\"code\":400")) {
                    return;
                }
                // Only a code of 200 rebuilds the banner; any other code leaves the current slides
                // in place.
                BannerBean bannerBean = new Gson().fromJson(s, BannerBean.class);
                if (bannerBean.getCode() == 200) {
                    bannerImages.clear();
                    final List<BannerBean.Banner> bannerList = bannerBean.getData();
                    // Covers are added in server order, so slide index i matches bannerList index
                    // i.
                    for (int i = 0; i < bannerList.size(); i++) {
                        bannerImages.add(bannerList.get(i).getCover());
                    }
                    banner.setImages(bannerImages).setImageLoader(new BannerLoader(BonusExchangeActivity.this)).start();
                    // The listener captures this response's bannerList, so a click position
                    // indexes the same list the covers were read from. A slide with an empty URL
                    // does nothing.
                    banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            String url = bannerList.get(position).getUrl();
                            if (!TextUtils.isEmpty(url)) {
                                Intent intent = new Intent(BonusExchangeActivity.this, H5Activity.class);
                                intent.putExtra("ad_url", url);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void initLogic() {
        // Every click goes to this activity's onClick, which switches on the view id; ivLeft,
        // leftLayout and tvRight are the toolbar views set up through BaseActivity.
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        introText.setOnClickListener(this);
        introIcon.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        goodsGrid.setOnItemClickListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        // Each layout change of the grid scrolls the page back to the top (see onLayoutChange).
        goodsGrid.addOnLayoutChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopAutoPlay in onPause, so the banner cycles only while the screen is in
        // front.
        banner.startAutoPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        banner.stopAutoPlay();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_intro:
            case R.id.tv_intro:
                intent = new Intent(this, InformationActivity.class);
                // Opens the fixed explanation page and passes this activity's tag as the source.
                intent.putExtra("url", "https://auth.stockapp.example/app/pointmall/explain");
                intent.putExtra("source", tag);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finishWithAnim();
                break;
            case R.id.ll_record:
                // Opening the record screen needs a user; without one only a toast is shown,
                // whereas the account entry below sends the visitor to login with the
                // LOGIN_BONUS_ACCOUNT type.
                if (App.USER == null) {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityWithAnim(ExchangeRecordActivity.class);
                break;
            case R.id.tv_right_1:
                if (App.USER == null) {
                    intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("login_type", Constants.LOGIN_BONUS_ACCOUNT);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    return;
                }
                startActivityWithAnim(BonusAccountActivity.class);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items without a URL are ignored. The detail screen gets the point price, title, market
        // price, cover, id and goods type as extras, all read from the same goodsList entry.
        String url = goodsList.get(position).getUrl();
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, GoodsDetailActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("bonus", goodsList.get(position).getPoint_price());
            intent.putExtra("product_name", goodsList.get(position).getProduct_title());
            intent.putExtra("market_price", goodsList.get(position).getMarket_price());
            intent.putExtra("product_cover", goodsList.get(position).getProduct_img());
            intent.putExtra("product_id", goodsList.get(position).getId());
            intent.putExtra("product_type", goodsList.get(position).getGoods_type());
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // Refetches the list with the current user id; with no user it only stops the spinner,
        // because the listener callback's own layout argument is not used.
        if (App.USER != null) {
            loadGoods(App.USER.getId());
        } else {
            this.refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // When notifyDataSetChanged makes the grid lay out again, the page jumps to its top, so
        // after any reload the banner and balance are in view.
        scrollView.smoothScrollTo(0, 0);
    }
}
