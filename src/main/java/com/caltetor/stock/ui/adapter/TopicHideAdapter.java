/*
 * Multi-type BaseQuickAdapter for TopicHideBean.DataBean items. The constructor maps each type
 * constant to a layout, and convert switches on the holder's view type. Content rows show a title,
 * the first related area, a display-only star rating, a two-line day and month label at two text
 * sizes and a shifted marker for items flagged second. Header rows show two images, a title and a
 * description.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caltetor.stock.R;
import com.caltetor.stock.bean.TopicHideBean;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.RatingBar;

import java.util.List;

public class TopicHideAdapter extends BaseMultiItemQuickAdapter<TopicHideBean.DataBean,BaseViewHolder> {

    private Context context;
    /**
     * Each item must report one of these values as its item type, or no layout is registered for
     * it.
     */
    public static final int TYPE_HEADER=1;
    public static final int TYPE_CONTENT=0;

    public TopicHideAdapter(Context context, List<TopicHideBean.DataBean> data) {
        super(data);
        this.context=context;
        // Each type constant is paired with its own layout resource; the switch in convert uses the
        // same constants.
        addItemType(TYPE_HEADER, R.layout.adapter_info_list_header);
        addItemType(TYPE_CONTENT, R.layout.adapter_topic_hide_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicHideBean.DataBean item) {
        switch (helper.getItemViewType()) {

            case TYPE_CONTENT:

                // getRelative_arr must be non-empty, and its first element must be a CharSequence,
                // or this throws.
                helper.setText(R.id.tv_title,item.getTitle())
                        .setText(R.id.tv_area,(CharSequence) item.getRelative_arr().get(0));

                RatingBar ratingBar = (RatingBar) helper.getView(R.id.rb);
                // The rating only displays a value: with click and focus off, taps pass on to the
                // row.
                ratingBar.setClickable(false);
                ratingBar.setFocusable(false);
                // The number of checked stars comes from the item's implevel.
                ratingBar.setCheckedStar(item.getImplevel());

                TextView tv_time = (TextView) helper.getView(R.id.tv_time);
                // The text is cleared first because append adds to whatever is there; without it a
                // recycled row would pile up old dates.
                tv_time.setText("");
                String day = item.getDay();
                SpannableString ss_day=new SpannableString(day);
                // AbsoluteSizeSpan's int constructor takes pixels, so the 16 dp size is converted
                // first, and the month uses 12 dp below.
                AbsoluteSizeSpan dayAss = new AbsoluteSizeSpan(DensityUtil.dp2px(context,
                        16));
                // The span covers the whole string; an empty day gives a zero-length span.
                ss_day.setSpan(dayAss, 0,day.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                String month = item.getMonth();
                SpannableString ss_month=new SpannableString(month);
                AbsoluteSizeSpan monthAss = new AbsoluteSizeSpan(DensityUtil.dp2px(context,
                        12));
                ss_month.setSpan(monthAss, 0,month.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // The result is the day at the larger size, a line break, then the month at the
                // smaller size.
                tv_time.append(ss_day);
                tv_time.append("\n");
                tv_time.append(ss_month);

                View view = helper.getView(R.id.v_1);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                // Items flagged second have the marker view offset 12.5 dp from the left and 18 dp
                // from the top.
                if (item.isSecond()){
                    params.setMargins(DensityUtil.dp2px(context,12.5f), DensityUtil.dp2px(context,
                            18), 0, 0);
                } else {
                    // the layout's own margins, for a recycled row that showed a second item
                    params.setMargins(0, 0, 0, 0);
                }
                view.setLayoutParams(params);

                break;

            case TYPE_HEADER:
                // add_time is an int, and Glide's load(Integer) treats it as a drawable resource
                // id; both images get the same value.
                loadImage(helper,R.id.iv,item.getAdd_time());
                loadImage(helper,R.id.iv_2,item.getAdd_time());


                helper.setText(R.id.tv_title,item.getTitle())
                        .setText(R.id.tv_description,item.getRelative_part());
                break;

        }
    }



    /**
     * Looks up the ImageView by id in the holder and has Glide load the given resource id into it.
     */
    public void loadImage(BaseViewHolder helper,int resId,int image){
        ImageView iv = (ImageView) helper.getView(resId);
        Glide.with(context).load(image).into(iv);
    }
}
