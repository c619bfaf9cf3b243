/*
 * Binds a list of product records to a ListView and picks one of two row layouts for each row,
 * depending on whether the product has been bought. getItemViewType reads isBuyed on the item.
 * getView then inflates the matching layout, or reuses a recycled row, and keeps a holder of its
 * child views as the row's tag. Bought rows show the first recommended stock in full, with a
 * detail button that opens StockRecommendDetailActivity2 for that stock's code. Unbought rows show
 * the product image and price, and the recommendation time with its trade advice hidden behind
 * asterisks.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltetor.stock.R;
import com.caltetor.stock.bean.ProduceBean;
import com.caltetor.stock.bean.StockRecommendationBean;
import com.caltetor.stock.ui.activity.StockRecommendDetailActivity2;
import com.stock.util.DensityUtil;
import com.stock.util.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 产品列表的适配器，区分已购买和未购买两种布局
 */
@Deprecated
public class ProduceAdapter2 extends BaseAdapter {
    /**
     * Used to inflate rows, measure the screen and convert dp, load images with Glide and start
     * the detail activity.
     */
    private Context context;
    /**
     * Held by reference rather than copied. If it is null, getCount, getItem and getItemId behave
     * as if the list were empty.
     */
    private List<ProduceBean.Data> items;
    private LayoutInflater inflater;

    /**
     * ListView needs view types that run from 0 to getViewTypeCount() - 1. These two constants
     * must therefore stay 0 and 1, and VIEW_TYPE_COUNT must equal the number of types.
     */
    private static final int VIEW_TYPE_PURCHASED = 0;
    private static final int VIEW_TYPE_UNPURCHASED = 1;
    private static final int VIEW_TYPE_COUNT = 2;

    public ProduceAdapter2(Context context, List<ProduceBean.Data> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return (items == null) ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the row position as its id. An empty or null list gives no rows, so the fallback of
        // 0 is only a default.
        return (items == null) ? 0 : i;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView only hands a recycled row to getView for an item of the same type. That is why
        // getView can cast the row's tag straight to the holder class for this type.
        if (items.get(position).isBuyed()) {
            return VIEW_TYPE_PURCHASED;
        } else {
            return VIEW_TYPE_UNPURCHASED;
        }
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // The type chooses both which layout to inflate and which holder class the tag of a
        // recycled row is cast to.
        int type = getItemViewType(i);
        switch (type) {
            case VIEW_TYPE_PURCHASED:
                PurchasedViewHolder purchasedViewHolder;
                if (convertView == null) {
                    purchasedViewHolder = new PurchasedViewHolder(convertView);
                    convertView = inflater.inflate(R.layout.adapter_purchase_produce, null);
                    purchasedViewHolder.itemLayout = convertView.findViewById(R.id.rl_produce_adapter);
                    purchasedViewHolder.nameText = convertView.findViewById(R.id.tv_name_produce_adapter);
                    purchasedViewHolder.briefText = convertView.findViewById(R.id.tv_brief_produce_adapter);
                    purchasedViewHolder.stockNameText = convertView.findViewById(R.id.tv_stock_name_produce_adapter);
                    purchasedViewHolder.stockCodeText = convertView.findViewById(R.id.tv_stock_code_produce_adapter);
                    purchasedViewHolder.stockTimeText = convertView.findViewById(R.id.tv_stock_time_produce_adapter);
                    purchasedViewHolder.stockBriefText = convertView.findViewById(R.id.tv_stock_brief_2_produce_adapter);
                    purchasedViewHolder.stockIntroduceText = convertView.findViewById(R.id.tv_stock_introduce_produce_adapter);
                    purchasedViewHolder.stockDetailText = convertView.findViewById(R.id.tv_stock_detail_produce_adapter);
                    purchasedViewHolder.zeroInformLayout = convertView.findViewById(R.id.rl_0_stock_inform_produce_adapter);
                    purchasedViewHolder.introduceLayout = convertView.findViewById(R.id.rl_stock_introduce_produce_adapter);
                    purchasedViewHolder.detailLayout = convertView.findViewById(R.id.rl_stock_detail_produce_adapter);
                    // Storing the holder as the tag means that later binds of this row skip every
                    // findViewById lookup.
                    convertView.setTag(purchasedViewHolder);
                } else {
                    purchasedViewHolder = (PurchasedViewHolder) convertView.getTag();
                }

                // 设置布局宽高
                int width = ScreenUtils.getScreenWidth(context) - DensityUtil.dp2px(context, 20.0F);
                int height = width / 3;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                purchasedViewHolder.itemLayout.setLayoutParams(layoutParams);
                purchasedViewHolder.itemLayout.setBackgroundResource(R.mipmap.img_product_background);

                // Only this branch checks the item for null. A null item leaves the recycled row's
                // texts as they were.
                ProduceBean.Data produceData = items.get(i);
                if (produceData != null) {
                    // 设置产品名、简介
                    purchasedViewHolder.nameText.setText("" + produceData.getTitle());
                    purchasedViewHolder.briefText.setText(produceData.getDesc());

                    // 设置股票
                    List<StockRecommendationBean.StockRecommendation> stockRecommendList = produceData.getStock();
                    // Only the first recommendation in the list is shown. When the list is null or
                    // empty, none of the stock texts or the detail click handler are set.
                    if (stockRecommendList != null && stockRecommendList.size() >= 1) {
                        final StockRecommendationBean.StockRecommendation recommendation = stockRecommendList.get(0);
                        // 设置股票名
                        purchasedViewHolder.stockNameText.setText(recommendation.getTitle());
                        // 设置股票代码
                        purchasedViewHolder.stockCodeText.setText("" + recommendation.getMark());
                        // 设置股票推荐时间
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                        // The recommendation time is in seconds, and the formatter needs
                        // milliseconds. A value of 90, for example, becomes 90000 ms. The long
                        // literal keeps the multiplication in long arithmetic.
                        long time = recommendation.getRecommend_time() * 1000L;
                        String dateString = simpleDateFormat.format(time);
                        purchasedViewHolder.stockTimeText.setText(dateString + " 推荐");
                        // 设置股票摘要
                        purchasedViewHolder.stockBriefText.setText(recommendation.getOverview());
                        // 设置股票推荐理由
                        purchasedViewHolder.stockIntroduceText.setText(recommendation.getReason());
                        // 设置监听事件
                        purchasedViewHolder.stockDetailText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, StockRecommendDetailActivity2.class);
                                // The stock code is passed under this extra key, so the detail
                                // screen must read the same key.
                                intent.putExtra("recommend_stock_id", recommendation.getMark());
                                context.startActivity(intent);
                            }
                        });
                    }
                }
                break;
            case VIEW_TYPE_UNPURCHASED:
                UnpurchasedViewHolder unpurchasedViewHolder;
                if (convertView == null) {
                    unpurchasedViewHolder = new UnpurchasedViewHolder(convertView);
                    convertView = inflater.inflate(R.layout.adapter_unpurchase_produce, null);
                    unpurchasedViewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_produce_adapter);
                    unpurchasedViewHolder.nameText = convertView.findViewById(R.id.tv_name_produce_adapter);
                    unpurchasedViewHolder.briefText = convertView.findViewById(R.id.tv_brief_produce_adapter);
                    unpurchasedViewHolder.priceText = convertView.findViewById(R.id.tv_price_produce_adapter);
                    unpurchasedViewHolder.recentStockText = convertView.findViewById(R.id.tv_recent_stock_produce_adapter);
                    unpurchasedViewHolder.adviceText = convertView.findViewById(R.id.tv_advice_produce_adapter);

                    convertView.setTag(unpurchasedViewHolder);
                } else {
                    unpurchasedViewHolder = (UnpurchasedViewHolder) convertView.getTag();
                }

                ProduceBean.Data unpurchasedData = items.get(i);

                // 加载图片
                Glide.with(context).load(unpurchasedData.getPath()).into(unpurchasedViewHolder.imageView);

                // 设置产品名、简介、价格
                unpurchasedViewHolder.nameText.setText(unpurchasedData.getTitle());
                unpurchasedViewHolder.briefText.setText(unpurchasedData.getDesc());
                // The price is shown after a yuan sign, as the price getter returns it.
                unpurchasedViewHolder.priceText.setText("￥" + unpurchasedData.getPrice());

                // 设置股票
                List<StockRecommendationBean.StockRecommendation> stockRecommendationList = unpurchasedData.getStock();
                if (stockRecommendationList != null && stockRecommendationList.size() >= 1) {
                    final StockRecommendationBean.StockRecommendation recommendation = stockRecommendationList.get(0);
                    // This pattern is shorter than the bought-row one and drops the year.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd HH:mm");
                    long time = recommendation.getRecommend_time() * 1000L;
                    String dateString = simpleDateFormat.format(time);
                    // The date part is 11 characters, so the whole string is 16. The span runs
                    // from 16 - 4 = 12 to 16, which colours only the four asterisks and not the
                    // space.
                    SpannableString spannableString = new SpannableString(dateString + " ****");
                    spannableString.setSpan(new ForegroundColorSpan(0xFFC2130B),
                            spannableString.length() - 4, spannableString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    unpurchasedViewHolder.recentStockText.setText(spannableString);

                    // 设置买入价、目标价、止损、仓位
                    spannableString = new SpannableString("买入价 **** ");
                    spannableString.setSpan(new ForegroundColorSpan(0xFFC2130B),
                            spannableString.length() - 5, spannableString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableString target = new SpannableString("目标价 **** ");
                    target.setSpan(new ForegroundColorSpan(0xFFC2130B),
                            target.length() - 5, target.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableString stop = new SpannableString("止损 **** ");
                    stop.setSpan(new ForegroundColorSpan(0xFFC2130B),
                            stop.length() - 5, stop.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableString position = new SpannableString("仓位 **** ");
                    position.setSpan(new ForegroundColorSpan(0xFFC2130B),
                            position.length() - 5, position.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The builder keeps each part's colour span and joins the four labels, in this
                    // order, into one line of advice text.
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder.append(spannableString).append(target).append(stop).append(position);
                    unpurchasedViewHolder.adviceText.setText(spannableStringBuilder);

                }
                break;
            default:
                break;
        }
        // This returns the inflated or reused row. The default case returns convertView exactly as
        // it was passed in.
        return convertView;
    }

    /**
     * 未购买的产品对应的 ListView 子项的 ViewHolder
     */
    public class UnpurchasedViewHolder {
        private View rootView;
        private ImageView imageView;
        // 产品名、简介、价格
        private TextView nameText, briefText, priceText;
        // 股票、建议
        private TextView recentStockText, adviceText;

        public UnpurchasedViewHolder(View rootView) {
            this.rootView = rootView;
        }
    }

    /**
     * 已购买的产品对应的 ListView 子项的 ViewHolder
     */
    public class PurchasedViewHolder {
        private View rootView;
        // itemLayout 是整个产品区块
        private RelativeLayout itemLayout, introduceLayout, detailLayout, zeroInformLayout;
        // 产品名、简介
        private TextView nameText, briefText;
        // 推荐的股票名、股票代码、时间、摘要、推荐理由
        private TextView stockNameText, stockCodeText, stockTimeText, stockBriefText, stockIntroduceText;
        // 股票详情
        private TextView stockDetailText;


        public PurchasedViewHolder(View rootView) {
            this.rootView = rootView;
        }
    }
}
