/*
 * Feeds a ListView from HomeDataBean items, letting each item's contentType field choose between a
 * header layout with one image and a content layout with avatar, name, tag, title, text and date.
 * getView reuses convertView per type and caches the found views in a holder set as the view's
 * tag. The date shown comes from add_time, a numeric string of seconds since the epoch.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltetor.stock.R;
import com.caltetor.stock.bean.HomeDataBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class HomeDataAdapter extends BaseAdapter {

    /**
     * Public so code that builds the item list can set each bean's contentType to one of these
     * values.
     */
    public static final int TYPE_HEADER=0;
    public static final int TYPE_CONTENT=1;
    private static final int TYPE_OTHER=2;
    private List<HomeDataBean> items;
    private Context context;
    private LayoutInflater inflater;

    public HomeDataAdapter(Context context,List<HomeDataBean> items) {
        this.context = context;
        this.items = items;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The type is read straight from the bean, so contentType must lie below the count from
        // getViewTypeCount, meaning 0 or 1.
        return items.get(position).contentType;
    }

    @Override
    public int getViewTypeCount() {
        // TYPE_OTHER is 2, which is the number of view types the ListView keeps separate recycle
        // pools for.
        return TYPE_OTHER;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty rather than throwing.
        return items==null?0:items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        int type =getItemViewType(position);
        switch (type) {
            case TYPE_HEADER:
                HeaderHolder headerHolder;
                if (convertView==null){
                    convertView=inflater.inflate(R.layout.adapter_teacher_view_header,null);
                    headerHolder=new HeaderHolder(convertView);
                    headerHolder.image= (ImageView) convertView.findViewById(R.id.iv);
                    convertView.setTag(headerHolder);
                }else {
                    headerHolder= (HeaderHolder) convertView.getTag();
                }
                HomeDataBean homeDataBean=items.get(position);
                // The bean's id field is passed to Glide as the image source for the header.
                Glide.with(context).load(homeDataBean.id).into(headerHolder.image);
                break;

            case TYPE_CONTENT:
                ContentHolder contentHolder;
                if (convertView==null){
                    convertView=inflater.inflate(R.layout.adapter_teacher_view_content,null);
                    contentHolder=new ContentHolder(convertView);
                    contentHolder.avatar= (ImageView) convertView.findViewById(R.id.iv_avatar);
                    contentHolder.name= (TextView) convertView.findViewById(R.id.tv_name);
                    contentHolder.tag= (TextView) convertView.findViewById(R.id.tv_tag);
                    contentHolder.title= (TextView) convertView.findViewById(R.id.tv_title);
                    contentHolder.content= (TextView) convertView.findViewById(R.id.tv_content);
                    contentHolder.time= (TextView) convertView.findViewById(R.id.tv_time);
                    convertView.setTag(contentHolder);
                }else {
                    contentHolder=(ContentHolder)convertView.getTag();
                }
                HomeDataBean homeDataBean2=items.get(position);
                // A new formatter is made on each bind; SimpleDateFormat uses the device's default
                // time zone and locale.
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                Glide.with(context).load(homeDataBean2.icon).into(contentHolder.avatar);
                contentHolder.name.setText(homeDataBean2.name);
                contentHolder.tag.setText(homeDataBean2.tag);
                contentHolder.title.setText(homeDataBean2.title);
                contentHolder.content.setText(homeDataBean2.info);
                contentHolder.title.setText(homeDataBean2.title);
                // add_time is parsed as seconds and scaled to milliseconds, so "1500000000"
                // becomes 1500000000000 before formatting as yyyy-MM-dd; a non-numeric or null
                // string throws.
                contentHolder.time.setText(sdf.format(Long.parseLong(homeDataBean2.add_time)*1000));
                break;


            // No layout is bound for this type; convertView is returned as it was passed in.
            case TYPE_OTHER:

                break;

        }
        return convertView;
    }

    /**
     * Holds the header ImageView so it is found once per inflated row.
     */
    class HeaderHolder{
        private View itemView;
        private ImageView image;

        public HeaderHolder(View itemView) {
            this.itemView = itemView;
        }
    }



    /**
     * Holds the six content views so a recycled row only has to set their values.
     */
    class ContentHolder{
        private View itemView;
        private ImageView avatar;
        private TextView name,tag,title,content,time;

        public ContentHolder(View itemView) {
            this.itemView = itemView;
        }
    }

}
