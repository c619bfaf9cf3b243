/*
 * Backs a ListView of course categories in which row 0 is a header image and every later row is a
 * titled category with its own nested list of courses. getItemViewType chooses the row kind from
 * the position alone. getView then inflates or reuses the matching layout and keeps its views in a
 * holder stored as the row's tag. Tapping a nested course opens ClassPlayActivity with that
 * course's id and a slide transition.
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
import com.caltetor.stock.bean.VideoTypeBean;
import com.caltetor.stock.ui.activity.ClassPlayActivity;
import com.caltetor.stock.widget.CustomListView;

import java.util.List;

@Deprecated
public class ClassListAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, to give Glide its lifecycle and to start activities; the transition
     * call below casts it to Activity.
     */
    private Context context;
    private List<VideoTypeBean.Data> data;
    private static final int VIEW_TYPE_COUNT=2;
    private static final int TYPE_IMAGE=0;
    private static final int TYPE_CLASS=1;

    public ClassListAdapter(Context context, List<VideoTypeBean.Data> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows rather than throwing.
        return data==null?0:data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type depends only on the position, so a recycled convertView handed to a branch
        // always has that branch's layout, as long as the ListView keeps separate pools per
        // getViewTypeCount.
        int type=getItemViewType(position);
        switch (type) {
            case TYPE_IMAGE:
                ImageHolder holder;
                if (convertView==null){
                    convertView= LayoutInflater.from(context).inflate(R.layout.adapter_exclusive_report_image,null);
                    holder=new ImageHolder(convertView);
                    convertView.setTag(holder);
                    // The image view is looked up only on first inflation; reused rows get the
                    // same holder back through getTag.
                    holder.image= (ImageView) convertView.findViewById(R.id.iv_header);
                }else {
                    holder=(ImageHolder)convertView.getTag();
                }
                VideoTypeBean.Data imageEntry=data.get(position);
                if (imageEntry!=null){
                    RequestOptions options=new RequestOptions().placeholder(R.mipmap.img_place_holder);
                    // The header entry's title string is handed to Glide as the image source, and
                    // the placeholder shows until it loads or if it fails.
                    Glide.with(context).load(imageEntry.getTitle()).apply(options).into(holder.image);
                }
                break;
            case TYPE_CLASS:
                ClassHolder classHolder;
                if (convertView==null){
                    convertView= LayoutInflater.from(context).inflate(R.layout.adapter_class_type,null);
                    classHolder=new ClassHolder(convertView);
                    convertView.setTag(classHolder);
                    classHolder.title= (TextView) convertView.findViewById(R.id.tv_class_name);
                    classHolder.classList= (CustomListView) convertView.findViewById(R.id.lv_classes);
                }else {
                    classHolder=(ClassHolder) convertView.getTag();
                }
                final VideoTypeBean.Data classEntry=data.get(position);
                if (classEntry!=null){
                    classHolder.title.setText(classEntry.getTitle());
                    // A new nested adapter is built on every bind, so a recycled row shows only
                    // this entry's courses.
                    SelectedClassAdapter classAdapter=new SelectedClassAdapter(context,classEntry.getList(),R.layout.adapter_class);
                    classHolder.classList.setAdapter(classAdapter);
                    // The listener captures classEntry, so the tapped position indexes this
                    // entry's list: tapping the third course reads classEntry.getList().get(2).
                    classHolder.classList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent=new Intent(context, ClassPlayActivity.class);
                            intent.putExtra("course_id",classEntry.getList().get(position).getId());
                            // The cast to Activity for the slide transition throws
                            // ClassCastException if the adapter was built with a non-Activity
                            // context.
                            context.startActivity(intent);
                            ((Activity)context).overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                        }
                    });
                }

                break;
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the image row; every other position, such as 3, is a class row.
        if (position==0){
            return TYPE_IMAGE;
        }else {
            return TYPE_CLASS;
        }
    }

    /**
     * Caches the header ImageView so findViewById runs once per inflated row.
     */
    static class ImageHolder{
        private View itemView;
        private ImageView image;

        public ImageHolder(View itemView) {
            this.itemView = itemView;
        }
    }
    /**
     * Caches the category title and nested list so rebinding a recycled row skips the lookups.
     */
    static class ClassHolder{
        private View itemView;
        private TextView title;
        private CustomListView classList;

        public ClassHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
