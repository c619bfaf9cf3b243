/*
 * Binds daily question-and-answer items for a RecyclerView, where each item's own type picks
 * between a header layout and a question layout registered in the constructor. convert sets the
 * texts for question items. For header items it sets two images plus a title and description.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caltetor.stock.R;
import com.caltetor.stock.bean.DaliyQABean;

import java.util.List;

public class DailyQaAdapter extends BaseMultiItemQuickAdapter<DaliyQABean.DataBean, BaseViewHolder> {

    private Context context;

    public final static int TYPE_QA = 0;
    public final static int TYPE_HEADER = 1;

    public DailyQaAdapter(Context context, List<DaliyQABean.DataBean> data) {
        super(data);
        this.context = context;
        // Maps each type value to the layout used for items of that type.
        addItemType(TYPE_HEADER, R.layout.adapter_info_list_header);
        addItemType(TYPE_QA, R.layout.adapter_daliy_qa_info);
    }

    @Override
    protected void convert(BaseViewHolder holder, DaliyQABean.DataBean bean) {
        switch (holder.getItemViewType()) {
            case TYPE_QA:
                holder.setText(R.id.tv_question_3, bean.getName() + "   " + bean.getCode())
                        .setText(R.id.tv_question, bean.getQuestion())
                        .setText(R.id.tv_answer, bean.getAnswer());

                break;

            case TYPE_HEADER:
                // Header items carry an image resource id in add_time, loaded into both
                // ImageViews, and reuse name and code for the title and description.
                setImage(holder,R.id.iv,bean.getAdd_time());
                setImage(holder,R.id.iv_2,bean.getAdd_time());


                holder.setText(R.id.tv_title,bean.getName())
                        .setText(R.id.tv_description,bean.getCode());
                break;
        }
    }

    /**
     * Loads the resource id through Glide into the given view, with no placeholder.
     */
    public void setImage(BaseViewHolder holder, int imageId, int imageRes) {
        ImageView imageView = holder.getView(imageId);
        Glide.with(context).load(imageRes).into(imageView);
    }

}
