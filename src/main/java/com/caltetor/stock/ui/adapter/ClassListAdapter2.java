/*
 * Shows a course page whose first row is a cover image and whose later rows each hold a class
 * group: a title over a nested list of that group's classes. getItemViewType keys only on
 * position. getView recycles rows through holders stored as view tags, and each bind builds a
 * fresh SelectedClassAdapter for the group's children. Tapping a class opens ClassPlayActivity
 * with that class's id, which needs the context to be an Activity.
 */
package com.caltetor.stock.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.caltetor.stock.R;
import com.caltetor.stock.bean.SelectedClassBean;
import com.caltetor.stock.ui.activity.ClassPlayActivity;
import com.caltetor.stock.widget.CustomListView;

import java.util.List;

public class ClassListAdapter2 extends BaseAdapter {
    private Context context;
    /**
     * Element 0 supplies the header cover; every later element is a class group.
     */
    private List<SelectedClassBean.DataBean> items;

    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_CLASS = 1;
    private static final int VIEW_TYPE_COUNT = 2;

    public ClassListAdapter2(Context context, List<SelectedClassBean.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view always comes from the same type, so each case can cast its tag to its
        // own holder.
        switch (getItemViewType(position)) {
            case TYPE_IMAGE:
                ImageHolder imageHolder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.adapter_exclusive_report_image, null);
                    imageHolder = new ImageHolder(convertView);
                    convertView.setTag(imageHolder);
                    imageHolder.coverView = (ImageView) convertView.findViewById(R.id.iv_header);
                } else {
                    imageHolder = (ImageHolder) convertView.getTag();
                }

                SelectedClassBean.DataBean imageBean = items.get(position);
                if (imageBean != null) {
                    // The placeholder shows while Glide loads the cover, and loading into a
                    // recycled ImageView replaces any earlier request for it.
                    RequestOptions options = new RequestOptions().placeholder(R.mipmap.img_place_holder);
                    Glide.with(context).load(imageBean.getCover()).apply(options).into(imageHolder.coverView);
                }

                break;
            case TYPE_CLASS:
                ClassTypeHolder classHolder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.adapter_class_type, null);
                    classHolder = new ClassTypeHolder(convertView);
                    convertView.setTag(classHolder);
                    classHolder.nameView = (TextView) convertView.findViewById(R.id.tv_class_name);
                    classHolder.classList = (CustomListView) convertView.findViewById(R.id.lv_classes);
                } else {
                    classHolder = (ClassTypeHolder) convertView.getTag();
                }

                final SelectedClassBean.DataBean classBean = items.get(position);
                if (classBean != null) {
                    classHolder.nameView.setText(classBean.getTitle());
                    // A new adapter and listener are made on every bind, so a recycled row shows
                    // and opens this group's classes.
                    SelectedClassAdapter classAdapter=new SelectedClassAdapter(context,classBean.getChildren(),R.layout.adapter_class);
                    classHolder.classList.setAdapter(classAdapter);
                    classHolder.classList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent=new Intent(context, ClassPlayActivity.class);
                            intent.putExtra("course_id",classBean.getChildren().get(position).getId());
                            // Started without a result; the transition call after it needs the
                            // context to be an Activity.
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                        }
                    });

                }
                break;
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // With three items, position 0 is the image row and positions 1 and 2 are class rows.
        if (position == 0) {
            return TYPE_IMAGE;
        }
        return TYPE_CLASS;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    static class ClassTypeHolder {
        private View itemView;

        private TextView nameView;
        private CustomListView classList;

        public ClassTypeHolder(View itemView) {this.itemView = itemView;}
    }

    static class ImageHolder {
        private View itemView;

        private ImageView coverView;

        public ImageHolder(View itemView) {this.itemView = itemView;}
    }

}
