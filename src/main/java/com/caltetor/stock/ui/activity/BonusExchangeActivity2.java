/*
 * Shows the points-mall screen: a banner image, the user's point balance and a list of
 * exchangeable goods, with taps leading to account, exchange-record, explanation or goods-detail
 * screens. initData starts two independent requests, one for the banner and one for the goods
 * list; their callbacks fill the header image, the balance label and the shared goodsList that
 * backs the adapter. The goods request is repeated on onRestart and on load-more, each time with
 * the current user id or -1. A scroll listener fades the toolbar and status-bar strip from
 * transparent to opaque white over the first 156dp of scrolling.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.BannerBean;
import com.caltetor.stock.bean.GoodsBean;
import com.caltetor.stock.ui.adapter.GoodsExchangeAdapter;
import com.caltetor.stock.ui.loader.RoundedCornerTransformation;
import com.stock.util.DensityUtil;
import com.stock.util.NavBarHelper;
import com.stock.util.StatusBarUtil;
import com.caltetor.stock.widget.CustomListView;
import com.caltetor.stock.widget.CustomScrollView;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class BonusExchangeActivity2 extends BaseActivity implements View.OnLayoutChangeListener, AdapterView.OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnLoadmoreListener {

    private LinearLayout accountLayout;
    private List<String> titles = new ArrayList<>();
    private LinearLayout recordLayout;
    /**
     * Backing list owned by goodsAdapter; it is cleared and refilled in place on each successful
     * load, so the adapter keeps the same reference.
     */
    private List<GoodsBean.DataBean.ProductListBean> goodsList = new ArrayList<>();
    private CustomListView goodsListView;
    private GoodsExchangeAdapter goodsAdapter;
    private TextView tvNoGoods;
    private ImageView headerImage;
    /**
     * -1 stands for no logged-in user and is what loadGoods sends in that case.
     */
    private long userId = -1;
    private CustomScrollView scrollView;
    private View statusView;
    private SmartRefreshLayout refreshLayout;
    private TextView tvNoData;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_bonus_exchange_2);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Title and right-hand text start white because the toolbar sits transparently over the
        // banner until the user scrolls.
        setupToolbar1WithRightTextSize(0, R.mipmap.img_arrow_left_white, Color.WHITE, "积分商城", Color.WHITE, DensityUtil.dpToPx(this, 10.0F), Color.WHITE, "兑换说明", Color.WHITE, 14.0F, 0);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        statusView = findViewById(R.id.v_status);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl);
        // Auto load-more, load-more and refresh are all switched off, so the pull-to-refresh
        // container only supplies its header and footer sizing here.
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setHeaderHeightPx(DensityUtil.dpToPx(this, 10.0F));
        refreshLayout.setFooterHeightPx(DensityUtil.dpToPx(this, 30.0F));

        scrollView = (CustomScrollView) findViewById(R.id.sv);

        accountLayout = (LinearLayout) findViewById(R.id.ll_account);
        recordLayout = (LinearLayout) findViewById(R.id.ll_record);
        goodsListView = (CustomListView) findViewById(R.id.gv_all_goods);
        goodsListView.setDividerHeight(0);
        goodsAdapter = new GoodsExchangeAdapter(this, goodsList, R.layout.adapter_goods);
        goodsListView.setAdapter(goodsAdapter);

        tvNoGoods = (TextView) findViewById(R.id.tv_no_goods);

        headerImage = (ImageView) findViewById(R.id.iv_header);

        StatusBarUtil.setStatusBarColor(this, 0);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setDarkMode(this, false);

        //为虚拟键配置高度
        if (NavBarHelper.hasNavBarConfig(this)) {
            NavBarHelper.attach(this, findViewById(android.R.id.content));
        }
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // Shows the placeholder at once; loadBanner later replaces it with the first banner's
        // cover when that request succeeds.
        loadBannerImage(R.mipmap.img_place_holder);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadBanner();
        if (App.USER != null) {
            userId = App.USER.getId();
        }
        loadGoods(userId);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resetting first means a user who logged out while away is queried as -1 instead of
        // keeping the old id.
        userId = -1;
        if (App.USER != null) {
            userId = App.USER.getId();
        }
        loadGoods(userId);
    }

    //全部产品
    private void loadGoods(long userId) {
        // The dialog is dismissed in both onSuccess and onError, so every completed request closes
        // it.
        LoadingDialog.showLoading(this);
        ApiRequests.getPointMall(this, userId, new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                LoadingDialog.dismissLoading(BonusExchangeActivity2.this);
                String s = response.body();
                logDebug("getGoods s = " + s);
                // A body containing a 400 code is dropped before parsing, leaving the balance and
                // list as they were.
                if (s.contains("\"code\":400")) {
                    return;
                }
                GoodsBean goodsBean = new GsonBuilder().serializeNulls().create().fromJson(s, GoodsBean.class);
                if (goodsBean.getData() == null) {
                    if (refreshLayout.isLoading()) {
                        refreshLayout.finishLoadmore();
                    }
                    return;
                }

                // Balance shows 0 when no user is logged in, even if the response carries user
                // info.
                String userCount = "积分余额:0积分";
                GoodsBean.DataBean.UserInfoBean userInfo = goodsBean.getData().getUser_info();
                if (userInfo != null) {
                    int point = userInfo.getPoint();
                    if (App.USER != null) {
                        userCount = "积分余额:" + point + "积分";
                    }
                    SpannableString spannString = new SpannableString(userCount);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xFFD1141A);
                    // Index 5 skips the five-character prefix up to and including the colon, so
                    // only the number and unit are red; for a balance of 120 the coloured part is
                    // "120" plus the unit.
                    spannString.setSpan(foregroundColorSpan, 5, userCount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ((TextView) findViewById(R.id.tv_bonus)).setText(spannString);
                }

                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }

                List<GoodsBean.DataBean.ProductListBean> productList = goodsBean.getData().getProduct_list();
                if (productList != null && productList.size() > 0) {
                    tvNoGoods.setVisibility(View.GONE);
                    // The whole list is replaced rather than appended, so load-more fetches the
                    // complete list again instead of a next page.
                    goodsList.clear();
                    goodsList.addAll(productList);
                    goodsAdapter.notifyDataSetChanged();
                } else {
                    // On an empty or missing product list only the notice is shown; any goods
                    // already in goodsList stay visible underneath.
                    tvNoGoods.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                LoadingDialog.dismissLoading(BonusExchangeActivity2.this);
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    //加载头部Banner图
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
                // Plain Gson is used here, while the goods response is parsed with serializeNulls,
                // which affects only serialisation and not this read.
                BannerBean bannerBean = new Gson().fromJson(s, BannerBean.class);
                if (bannerBean.getCode() == 200) {
                    List<BannerBean.Banner> data = bannerBean.getData();
                    if (data == null || data.isEmpty()) {
                        return;
                    }
                    // Only the first banner is used; the rest of the list is ignored.
                    BannerBean.Banner banner = data.get(0);
                    loadBannerImage(banner.getCover());
                }
            }
        });
    }

    /**
     * Takes Object so that both a drawable resource id (the placeholder) and a remote cover URL
     * can be passed to Glide.
     */
    private void loadBannerImage(Object url) {
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.img_place_holder)
                .transform(new RoundedCornerTransformation(this, 10))
                .placeholder(R.mipmap.img_place_holder);

        // A SimpleTarget is used instead of into(headerImage) so the view can be resized before
        // the drawable is set.
        Glide.with(this).load(url).apply(options)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        //获取ImageView控件的宽度
                        int width = headerImage.getWidth();
                        //获取ImageView控件的布局参数
                        ViewGroup.LayoutParams params = headerImage.getLayoutParams();
                        //保持ImageView控件当前的宽度
                        params.width = width;
                        //按34:15的宽高比设置ImageView控件的高度
                        params.height = params.width * 15 / 34;
                        //为ImageView设置宽高
                        headerImage.setLayoutParams(params);
                        //设置图片的填充效果
                        headerImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        //为ImageView显示加载到的图片
                        headerImage.setImageDrawable(resource);
                        // Clears the layout's background once a real drawable is in place.
                        headerImage.setBackgroundColor(Color.TRANSPARENT);
                    }
                });
    }

    /**
     * Relies on the views found in initView, so it has to run after that method.
     */
    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        goodsListView.setOnItemClickListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        // Every relayout of the goods list, such as after notifyDataSetChanged, triggers
        // onLayoutChange and scrolls the page back to the top.
        goodsListView.addOnLayoutChangeListener(this);
        scrollView.setOnScrollListener(new CustomScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Despite its name this is a fixed 156dp fade distance in pixels, not the screen
                // height.
                int screenHeight = DensityUtil.dpToPx(BonusExchangeActivity2.this, 156.0F);
                int offset = DensityUtil.dpToPx(BonusExchangeActivity2.this, 10.0F);
                // Within the fade distance colours are blended by scroll position; beyond it the
                // toolbar switches to solid white with grey text and dark status-bar icons.
                if (scrollY <= screenHeight) {
                    int bgAlpha = scrollAlphaColor(scrollY, screenHeight, 0xffffff);
                    int tvAlpha = scrollAlphaColor(scrollY, screenHeight, 0x474747);
                    // Under 10dp of scroll the title and right text stay pure white; the lines
                    // below then set both again with the fading white value.
                    if (scrollY < offset) {
                        tvRight.setTextColor(Color.WHITE);
                        tvTitle.setTextColor(Color.WHITE);
                    } else {
                        tvRight.setTextColor(tvAlpha);
                        tvTitle.setTextColor(tvAlpha);
                    }

                    int rightTvAlpha = fadeAlphaColor(scrollY, screenHeight, 0xffffff);
                    tvRight.setTextColor(rightTvAlpha);
                    int titleAlpha = fadeAlphaColor(scrollY, screenHeight, 0xffffff);
                    tvTitle.setTextColor(titleAlpha);
                    ivLeft.setImageResource(R.mipmap.img_arrow_left_white);
                    divider.setBackgroundColor(tvAlpha);
                    toolbar.setBackgroundColor(bgAlpha);
                    statusView.setBackgroundColor(bgAlpha);
                    StatusBarUtil.setDarkMode(BonusExchangeActivity2.this, false);
                } else {
                    tvTitle.setTextColor(0xFF474747);
                    ivLeft.setImageResource(R.mipmap.img_arrow_left_grey);
                    divider.setBackgroundColor(getResources().getColor(R.color.colorDADADA));
                    toolbar.setBackgroundColor(Color.WHITE);

                    tvRight.setTextColor(0xFF474747);
                    statusView.setBackgroundColor(Color.WHITE);
                    StatusBarUtil.setDarkMode(BonusExchangeActivity2.this, true);
                }
            }
        });
    }

    //滑动距离越大，颜色越不透明
    private int scrollAlphaColor(int scrollY, int screenHeight, int color) {
        // Alpha grows linearly from 0 to 255 across the fade distance; with a distance of 468px
        // and scrollY 234 the alpha is 127, giving 0x7FFFFFFF for white. Callers only pass scrollY
        // up to screenHeight, which keeps alpha within one byte.
        int alpha = scrollY * 255 / screenHeight;
        return (alpha << 24) | color;
    }

    //滑动距离越大，颜色越透明
    private int fadeAlphaColor(int scrollY, int screenHeight, int color) {
        // Mirror of scrollAlphaColor: with 468px and scrollY 234, (468-234)*255/468 = 127; at
        // scrollY 0 the colour is fully opaque and at screenHeight fully transparent.
        int alpha = (screenHeight - scrollY) * 255 / screenHeight;
        return (alpha << 24) | color;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finishWithAnim();
                break;
            case R.id.ll_account:
                // Account and record screens require a logged-in user; otherwise a toast is shown
                // and nothing opens.
                if (App.USER == null) {
                    Toast.makeText(BonusExchangeActivity2.this, "请先登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityWithAnim(BonusAccountActivity.class);
                break;
            case R.id.ll_record:
                if (App.USER == null) {
                    Toast.makeText(BonusExchangeActivity2.this, "请先登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityWithAnim(ExchangeRecordActivity.class);
                break;
            case R.id.tv_right_1:
                Intent intent1 = new Intent(BonusExchangeActivity2.this, InformationActivity.class);
                intent1.putExtra("url", "https://auth.pointmall.example/app/pointmall/explain");
                // tag comes from BaseActivity and tells the explanation screen which screen opened
                // it.
                intent1.putExtra("source", tag);
                startActivity(intent1);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes goodsList directly, which matches the adapter because both share
        // the same list.
        String url = goodsList.get(i).getUrl();
        // Items without a detail URL are not clickable in effect; nothing happens for them.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(BonusExchangeActivity2.this, GoodsDetailActivity.class);
            intent.putExtra("url", url);//商品详情页的Url
            intent.putExtra("bonus", goodsList.get(i).getPoint_price());//商品所需积分
            intent.putExtra("product_name", goodsList.get(i).getProduct_title());//商品名称
            intent.putExtra("market_price", goodsList.get(i).getMarket_price());//商品价格
            intent.putExtra("product_cover", goodsList.get(i).getProduct_img());//商品图片
            intent.putExtra("product_id", goodsList.get(i).getId());//商品id
            intent.putExtra("product_type", goodsList.get(i).getGoods_type());//商品类型
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // Re-reads the user id on each load-more so a login made meanwhile is picked up; if the
        // user has logged out the previous id is kept.
        if (App.USER != null) {
            userId = App.USER.getId();
        }
        loadGoods(userId);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        scrollView.scrollToPosition(0, 0);
    }
}
