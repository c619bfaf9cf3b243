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
import com.chad.library.adapter.base.b_2;
import com.chad.library.adapter.base.f;
import com.caltetor.stock.R;
import com.caltetor.stock.bean.TopicHideBean;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.RatingBar;

import java.util.List;

/**
 * Multi-type list: TYPE_CONTENT (0) rows show a dated topic with a rating, and TYPE_HEADER (1)
 * rows show two images and a description.
 */
public class TopicHideAdapter extends b_2<TopicHideBean.DataBean,f> {

    private Context context;
    public static final int TYPE_HEADER=1;
    public static final int TYPE_CONTENT=0;

    public TopicHideAdapter(Context context, List<TopicHideBean.DataBean> data) {
        super(data);
        this.context=context;
        // Each type constant is paired with its own layout resource; the switch in a(...) uses the
        // same constants.
        e(TYPE_HEADER, R.layout.adapter_info_list_header);
        e(TYPE_CONTENT, R.layout.adapter_topic_hide_info);
    }

    @Override
    protected void a(f helper, TopicHideBean.DataBean item) {
        switch (helper.getItemViewType()) {

            case TYPE_CONTENT:

                // getRelative_arr() must have at least one element and its first element must be a
                // CharSequence. An empty list throws IndexOutOfBoundsException.
                helper.a(R.id.tv_title,item.getTitle())
                        .a(R.id.tv_area,(CharSequence) item.getRelative_arr().get(0));

                RatingBar ratingBar = (RatingBar) helper.g(R.id.rb);
                // The rating bar is display-only, so it is neither clickable nor focusable.
                ratingBar.setClickable(false);
                ratingBar.setFocusable(false);
                ratingBar.setCheckedStar(item.getImplevel());

                TextView tv_time = (TextView) helper.g(R.id.tv_time);
                // The text view is cleared first because append adds to its current text;
                // otherwise a reused row would stack dates.
                tv_time.setText("");
                String day = item.getDay();
                // Day and month must be non-null. The day is drawn at 16dp and the month at 12dp,
                // on two lines.
                SpannableString ss_day=new SpannableString(day);
                AbsoluteSizeSpan dayAss = new AbsoluteSizeSpan(DensityUtil.dp2px(context,
                        16));
                ss_day.setSpan(dayAss, 0,day.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                String month = item.getMonth();
                SpannableString ss_month=new SpannableString(month);
                AbsoluteSizeSpan monthAss = new AbsoluteSizeSpan(DensityUtil.dp2px(context,
                        12));
                ss_month.setSpan(monthAss, 0,month.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_time.append(ss_day);
                tv_time.append("\n");
                tv_time.append(ss_month);

                if (item.isSecond()){
                    View view = helper.g(R.id.v_1);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                    params.setMargins(DensityUtil.dp2px(context,12.5f), DensityUtil.dp2px(context,
                            18), 0, 0);
                    view.setLayoutParams(params);
                }

                break;

            case TYPE_HEADER:
                // Both header images are given the same add_time value.
                loadImage(helper,R.id.iv,item.getAdd_time());
                loadImage(helper,R.id.iv_2,item.getAdd_time());


                helper.a(R.id.tv_title,item.getTitle())
                        .a(R.id.tv_description,item.getRelative_part());
                break;

        }
    }



    public void loadImage(f helper,int resId,int image){
        ImageView iv = (ImageView) helper.g(resId);
        Glide.with(context).load(image).into(iv);
    }
}
