/*
 * Fills a teacher row from a BroadcastEntity.Teachers entry: an avatar shaped by AvatarTransform,
 * then name, tag, style, intro and an optional credential line. Views come from BaseListAdapter's
 * holder lookups, and the data list must contain Teachers objects for the cast to succeed.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.BroadcastEntity;
import com.caltetor.stock.ui.loader.AvatarTransform;

import java.util.List;

public class TeacherAdapter extends BaseListAdapter {


    public TeacherAdapter(Context context, List data, int layoutResId) {
        super(context, data, layoutResId);
    }

    @Override
    protected void convert(View view, ViewHolder holder, int position, ViewGroup parent) {
        ImageView ivTeacherAvatar = (ImageView) holder.findView(R.id.iv_teacher_avatar);
        TextView tvTeacherName = (TextView) holder.findView(R.id.tv_teacher_name);
        TextView tvTeacherTag = (TextView) holder.findView(R.id.tv_teacher_tag);
        TextView tvTeacherCredential = (TextView) holder.findView(R.id.tv_teacher_credential);
        TextView tvTeacherShow = (TextView) holder.findView(R.id.tv_teacher_show);
        TextView tvTeacherIntro = (TextView) holder.findView(R.id.tv_teacher_intro);
        BroadcastEntity.Teachers teachers = (BroadcastEntity.Teachers) data.get(position);
        if (teachers!=null){
            // img_avatar serves as both placeholder and error image, so a missing or failed cover
            // still shows the default avatar.
            RequestOptions requestOptions = new RequestOptions().transform(new AvatarTransform(context)).placeholder(R.mipmap.img_avatar)
                    .error(R.mipmap.img_avatar);
            Glide.with(context).load(teachers.getCover()).apply(requestOptions).into(ivTeacherAvatar);
            tvTeacherName.setText(teachers.getName());
            tvTeacherTag.setText(teachers.getTag());
            tvTeacherShow.setText(teachers.getStyle());
            String title = teachers.getTitle();
            // A null or empty title hides the credential view as GONE so it takes no space; the
            // text is cleared too, so a recycled row never keeps an old title.
            if (TextUtils.isEmpty(title)){
                tvTeacherCredential.setText("");
                tvTeacherCredential.setVisibility(View.GONE);
            }else{
                // A non-empty title gets the fixed suffix appended, so "X" shows as "X主讲嘉宾", and
                // visibility is restored because a recycled row may have been hidden.
                tvTeacherCredential.setText(title+"主讲嘉宾");
                tvTeacherCredential.setVisibility(View.VISIBLE);
            }
            tvTeacherIntro.setText(teachers.getIntro());
        }
    }
}
