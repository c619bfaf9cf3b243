/*
 * Shows a product list in two row layouts chosen by isBuyed, and getView inflates or recycles a
 * separate holder type for each. A purchased row gets a container sized from the screen width and
 * shows the product title and description plus its first stock recommendation; its detail link
 * opens StockRecommendDetailActivity2. An unpurchased row loads the product image with Glide and,
 * once the image is ready, stretches it to screen width at a 680:1400 height ratio.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.caltetor.stock.R;
import com.caltetor.stock.bean.ProduceBean;
import com.caltetor.stock.bean.StockRecommendationBean;
import com.caltetor.stock.ui.activity.StockRecommendDetailActivity2;
import com.stock.util.DensityUtil;
import com.stock.util.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class ProduceAdapter extends BaseAdapter {
    private Context context;
    private List<ProduceBean.Data> produces;
    /**
     * Created once in the constructor and reused for every inflation.
     */
    private LayoutInflater inflater;

    private static final int VIEW_TYPE_PURCHASED = 0;
    private static final int VIEW_TYPE_UNPURCHASED = 1;
    /**
     * With two types, the ListView hands getView only a convertView inflated for the same type, so
     * each branch's getTag cast meets its own holder class.
     */
    private static final int VIEW_TYPE_COUNT = 2;

    public ProduceAdapter(Context context, List<ProduceBean.Data> produces) {
        this.context = context;
        this.produces = produces;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the element directly, so the list must be non-null and the element non-null here,
        // even though getCount tolerates a null list.
        if (produces.get(position).isBuyed()) {
            return VIEW_TYPE_PURCHASED;
        }

        return VIEW_TYPE_UNPURCHASED;
    }

    @Override
    public int getCount() {
        return produces == null ? 0 : produces.size();
    }

    @Override
    public Object getItem(int position) {
        return produces == null ? null : produces.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position as the id, or 0 when there is no list.
        return produces == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_PURCHASED:
                PurchasedViewHolder purchasedViewHolder;
                if (convertView == null) {
                    purchasedViewHolder = new PurchasedViewHolder(convertView);
                    // Inflates with a null parent, so the root's XML layout params are not
                    // applied; the container size is set in code below.
                    convertView = inflater.inflate(R.layout.adapter_purchase_produce, null);
                    purchasedViewHolder.purchasedContainer = (RelativeLayout) convertView.findViewById(R.id.rl_produce_adapter);
                    purchasedViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name_produce_adapter);
                    purchasedViewHolder.briefText = (TextView) convertView.findViewById(R.id.tv_brief_produce_adapter);
                    purchasedViewHolder.stockNameText = (TextView) convertView.findViewById(R.id.tv_stock_name_produce_adapter);
                    purchasedViewHolder.stockCodeText = (TextView) convertView.findViewById(R.id.tv_stock_code_produce_adapter);
                    purchasedViewHolder.stockTimeText = (TextView) convertView.findViewById(R.id.tv_stock_time_produce_adapter);
                    purchasedViewHolder.stockBrief2Text = (TextView) convertView.findViewById(R.id.tv_stock_brief_2_produce_adapter);
                    purchasedViewHolder.stockIntroduceText = (TextView) convertView.findViewById(R.id.tv_stock_introduce_produce_adapter);
                    purchasedViewHolder.stockDetailText = (TextView) convertView.findViewById(R.id.tv_stock_detail_produce_adapter);
                    purchasedViewHolder.informLayout = (RelativeLayout) convertView.findViewById(R.id.rl_0_stock_inform_produce_adapter);
                    purchasedViewHolder.introduceLayout = (RelativeLayout) convertView.findViewById(R.id.rl_stock_introduce_produce_adapter);
                    purchasedViewHolder.detailLayout = (RelativeLayout) convertView.findViewById(R.id.rl_stock_detail_produce_adapter);
                    convertView.setTag(purchasedViewHolder);
                } else {
                    purchasedViewHolder = (PurchasedViewHolder) convertView.getTag();
                }

                // 设置依据屏幕宽度决定高度的布局
                int viewWidth = ScreenUtils.getScreenWidth(context) - DensityUtil.dp2px(context, 20.0F);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewWidth, viewWidth / 3);
                purchasedViewHolder.purchasedContainer.setLayoutParams(layoutParams);
                purchasedViewHolder.purchasedContainer.setBackgroundResource(R.mipmap.img_product_background);

                // 开始设置已购买产品的信息
                final ProduceBean.Data scheme = produces.get(position);
                if (scheme != null) {
                    purchasedViewHolder.nameText.setText(scheme.getTitle() + "产品详情");
                    purchasedViewHolder.briefText.setText(scheme.getDesc());

                    final List<StockRecommendationBean.StockRecommendation> recommendations = scheme.getStock();
                    // Only the first recommendation is shown. A null or empty list leaves the
                    // stock views with whatever a recycled row held.
                    if (recommendations != null && recommendations.size() >= 1) {
                        final StockRecommendationBean.StockRecommendation recommendation = recommendations.get(0);
                        purchasedViewHolder.stockNameText.setText(recommendation.getTitle());
                        // Appending "" turns the mark into a String, so the CharSequence overload
                        // of setText is used instead of the int resource-id overload.
                        purchasedViewHolder.stockCodeText.setText(recommendation.getMark() + "");

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                        // recommend_time is in seconds; 1000L makes it long milliseconds for the
                        // formatter, which uses the default locale and time zone.
                        long timestamp = recommendation.getRecommend_time() * 1000L;
                        purchasedViewHolder.stockTimeText.setText(simpleDateFormat.format(timestamp) + " 推荐");
                        purchasedViewHolder.stockBrief2Text.setText(recommendation.getOverview());
                        purchasedViewHolder.stockIntroduceText.setText(recommendation.getReason());

                        // 跳转到详情页面
                        purchasedViewHolder.stockDetailText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(ProduceAdapter.this.context, StockRecommendDetailActivity2.class);
                                intent.putExtra("recommend_stock_id", recommendation.getMark());
                                ProduceAdapter.this.context.startActivity(intent);
                            }
                        });
                    }
                }

                break;

            case VIEW_TYPE_UNPURCHASED:
                UnpurchasedViewHolder unpurchasedViewHolder;
                if (convertView == null) {
                    unpurchasedViewHolder = new UnpurchasedViewHolder(convertView);
                    convertView = inflater.inflate(R.layout.adapter_unpurchase_produce_2, null);
                    unpurchasedViewHolder.produceImage = (ImageView) convertView.findViewById(R.id.iv_produce_adapter);
                    convertView.setTag(unpurchasedViewHolder);
                } else {
                    unpurchasedViewHolder = (UnpurchasedViewHolder) convertView.getTag();
                }

                // Not null-checked, unlike the purchased branch, so a null entry throws at
                // getPath.
                final ProduceBean.Data entry = produces.get(position);
                final ImageView imageView = unpurchasedViewHolder.produceImage;
                // The placeholder shows while the image loads.
                com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                        .placeholder(R.mipmap.img_place_holder);

                // Both callbacks return false, so Glide still places the loaded drawable into the
                // target itself; the listener only adjusts the view around it.
                Glide.with(context)
                        .load(entry.getPath())
                        .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@android.support.annotation.Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (imageView == null) {
                                    return false;
                                }

                                // FIT_XY stretches the image to fill the bounds set below.
                                if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                }

                                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                                int screenWidth = ScreenUtils.getScreenWidth(context);
                                params.width = screenWidth;
                                // Height keeps a 680:1400 ratio to the screen width, so 1080 px
                                // wide gives (int)(1080 × 680 / 1400) = (int)524.57 = 524.
                                params.height = (int) (screenWidth * 680f / 1400f);
                                imageView.setLayoutParams(params);
                                return false;
                            }
                        })
                        .apply(requestOptions)
                        .into(unpurchasedViewHolder.produceImage);

                break;
        }

        return convertView;
    }

    /**
     * Holds the child views of a purchased-product row; getView fills it and stores it as the
     * row's tag.
     */
    public class PurchasedViewHolder {
        private View itemView;
        private RelativeLayout purchasedContainer;
        private TextView nameText;
        private TextView briefText;
        private TextView stockNameText;
        private TextView stockCodeText;
        private TextView stockTimeText;
        private TextView stockBrief2Text;
        private TextView stockIntroduceText;
        private TextView stockDetailText;
        private RelativeLayout informLayout;
        private RelativeLayout introduceLayout;
        private RelativeLayout detailLayout;

        public PurchasedViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * Holds the single image view of an unpurchased-product row.
     */
    public class UnpurchasedViewHolder {
        private View itemView;
        private ImageView produceImage;

        public UnpurchasedViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
