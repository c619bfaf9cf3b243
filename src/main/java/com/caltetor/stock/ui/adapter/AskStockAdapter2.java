/*
 * Binds one asked-question row per list position: the question text and time, the answering
 * teacher's avatar, name and tag, the answer block, and a like icon with its count. Each row's
 * data is a MyAskStockBean.Data taken from the adapter's list. That item object holds the like
 * state and count, so both click listeners change it and the views first, then send the new state
 * through ApiRequests.addLike. App.USER is read as the shared login state, and likes are refused
 * while it is null.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.MyAskStockBean;
import com.caltetor.stock.bean.UserBeanNew;
import com.caltetor.stock.ui.loader.AvatarTransform;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.List;

public class AskStockAdapter2 extends BaseListAdapter {

    public AskStockAdapter2(Context context, List data, int layoutRes) {
        super(context, data, layoutRes);
    }

    /**
     * Views are looked up on every bind and all listeners are set again, so a recycled row always
     * acts on the item for its current position.
     */
    @Override
    protected void convert(View convertView, ViewHolder viewHolder, int position, ViewGroup parent) {
        TextView tvQuestionDetail = (TextView) viewHolder.findView(R.id.tv_question_detail_my_ask_stock_2);
        TextView tvQuestionTime = (TextView) viewHolder.findView(R.id.tv_question_time_my_ask_stock_2);
        ImageView ivAvatar = (ImageView) viewHolder.findView(R.id.iv_teacher_avatar_answer_my_ask_stock_1);
        TextView tvTeacherName = (TextView) viewHolder.findView(R.id.tv_teacher_name_answer_my_ask_stock_1);
        TextView tvTeacherJob = (TextView) viewHolder.findView(R.id.tv_teacher_job_answer_my_ask_stock_1);
        TextView tvTeacherTime = (TextView) viewHolder.findView(R.id.tv_teacher_time_answer_my_ask_stock_1);
        TextView tvAnswer = (TextView) viewHolder.findView(R.id.tv_answer_my_ask_stock_1);
        ImageView ivThumbUp = (ImageView) viewHolder.findView(R.id.iv_thumb_up_answer_my_ask_stock_1);
        TextView tvNum = (TextView) viewHolder.findView(R.id.tv_num_answer_my_ask_stock_1);
        RelativeLayout rlAnswer = (RelativeLayout) viewHolder.findView(R.id.rl_answer_my_ask_stock_0);
        View vDivider = viewHolder.findView(R.id.v_answer_my_ask_stock_1);

        // The cast assumes the list holds MyAskStockBean.Data; a null entry skips all binding, so
        // the recycled row keeps whatever it showed before.
        MyAskStockBean.Data item = (MyAskStockBean.Data) data.get(position);
        if (item != null) {
            // 问题描述
            tvQuestionDetail.setText(item.getProblem());
            // 问题时间
            tvQuestionTime.setText(item.getCreate_time());
            //头像

            RequestOptions options = new RequestOptions().transform(new AvatarTransform(context)).placeholder(R.mipmap.img_avatar);
            // The avatar goes through AvatarTransform, and the img_avatar placeholder shows while
            // the teacher icon loads.
            Glide.with(context)
                    .load(item.getTeacher_icon())
                    .apply(options)
                    .into(ivAvatar);
            // 老师名字
            tvTeacherName.setText(item.getTeacher_name());
            // 老师标签
            tvTeacherJob.setText(item.getTeacher_tag());
            // 回答
            String answer = item.getAnswer();
            // Both branches set visibility explicitly because rows are recycled; a null or empty
            // answer hides the answer block and its divider together.
            if (TextUtils.isEmpty(answer)) {
                rlAnswer.setVisibility(View.GONE);
                vDivider.setVisibility(View.GONE);
            } else {
                vDivider.setVisibility(View.VISIBLE);
                rlAnswer.setVisibility(View.VISIBLE);
            }
            // 回答时间
            tvTeacherTime.setText(item.getAnswer_time());
            // 回答内容
            tvAnswer.setText(answer);
            //点赞状态
            if (item.getThumbs() == 0) {
                // Only thumbs values 0 and 1 pick an icon; any other value leaves whatever image
                // this recycled view last held.
                Glide.with(context).load(Integer.valueOf(R.mipmap.img_unthumb_up)).into(ivThumbUp);
            } else if (item.getThumbs() == 1) {
                Glide.with(context).load(Integer.valueOf(R.mipmap.img_thumb_up)).into(ivThumbUp);
            }
            //星标
            tvNum.setText(item.getStars() + "");

            // The listener captures this bind's item and views, so the toggle updates the row the
            // user tapped.
            tvNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Likes need a logged-in user; without one, only a toast is shown and nothing
                    // changes.
                    UserBeanNew user = App.USER;
                    if (user == null) {
                        Toast.makeText(context, "请您先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int thumbs = 0;
                    // stars follows each toggle, so a rebind shows the same count. With stars 7,
                    // liking shows 8 and unliking shows 7 again.
                    if (item.getThumbs() == 0) {
                        thumbs = 1;
                        item.setStars(item.getStars() + 1);
                        tvNum.setText(item.getStars() + "");
                        Glide.with(context).load(Integer.valueOf(R.mipmap.img_thumb_up)).into(ivThumbUp);
                    } else {
                        thumbs = 0;
                        item.setStars(item.getStars() - 1);
                        tvNum.setText(item.getStars() + "");
                        Glide.with(context).load(Integer.valueOf(R.mipmap.img_unthumb_up)).into(ivThumbUp);
                    }
                    // Storing the new state on the item makes the next tap flip it back and keeps
                    // a later rebind showing the same icon.
                    item.setThumbs(thumbs);
                    // The new state goes to the server as the string "1" or "0", with the user id
                    // and the answer's aid.
                    ApiRequests.addLike(context, App.USER.getId(), item.getAid(), thumbs + "", new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                        }
                    });
                }
            });

            // Tapping the icon runs the same toggle as tapping the count; both read and write the
            // same item, so alternating taps on either stay in step.
            ivThumbUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserBeanNew user = App.USER;
                    if (user == null) {
                        Toast.makeText(context, "请您先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int thumbs = 0;
                    if (item.getThumbs() == 0) {
                        thumbs = 1;
                        item.setStars(item.getStars() + 1);
                        tvNum.setText(item.getStars() + "");
                        Glide.with(context).load(Integer.valueOf(R.mipmap.img_thumb_up)).into(ivThumbUp);
                    } else {
                        thumbs = 0;
                        item.setStars(item.getStars() - 1);
                        tvNum.setText(item.getStars() + "");
                        Glide.with(context).load(Integer.valueOf(R.mipmap.img_unthumb_up)).into(ivThumbUp);
                    }
                    item.setThumbs(thumbs);
                    ApiRequests.addLike(context, App.USER.getId(), item.getAid(), thumbs + "", new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                        }
                    });
                }
            });
        }

    }

}
