/*
 * Drives a ListView of exclusive reports with two row kinds: position 0 is a cover banner and
 * every later position is a report card. getItemViewType and getViewTypeCount tell the list which
 * recycled view a row may reuse. getView inflates a layout and a holder once per new view and
 * keeps the holder in the view's tag for later reuse. Covers load through Glide with a
 * placeholder. A card's details button opens InformationActivity with the report URL, but only
 * when a user is set and the report's permission list maps to at least one id.
 */
package com.caltetor.stock.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.bean.ExclusiveReportBean;
import com.caltetor.stock.ui.activity.InformationActivity;
import com.stock.util.UserUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class ExclusiveReportAdapter extends BaseAdapter{

    /**
     * ListView uses type ids to index its recycle bins, so ids must stay in 0 .. VIEW_TYPE_COUNT -
     * 1; adding a row kind means raising the count too.
     */
    private static final int VIEW_TYPE_IMAGE = 0, VIEW_TYPE_REPORT = 1, VIEW_TYPE_COUNT = 2;
    private Context context;
    private LayoutInflater inflater;
    private List<ExclusiveReportBean.DataBean> data;

    public ExclusiveReportAdapter(Context context, List<ExclusiveReportBean.DataBean> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list never asks getView or getItem for a row of it.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on position, not on the data: item 0 is always drawn as the banner
        // even though it is an ordinary DataBean, of which only the cover is used.
        return position == 0 ? VIEW_TYPE_IMAGE : VIEW_TYPE_REPORT;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_IMAGE:
                ExclusiveImageViewHolder imageViewHolder;
                // A null convertView means no recycled row of this type is available; otherwise
                // the list hands back a view built earlier for the same type, whose tag holds the
                // holder.
                if (convertView == null) {
                    // Inflated with a null parent, so the inflater does not apply layout params
                    // from the root of the XML.
                    convertView = inflater.inflate(R.layout.adapter_exclusive_report_image, null);
                    imageViewHolder = new ExclusiveImageViewHolder(convertView);
                    convertView.setTag(imageViewHolder);

                    imageViewHolder.coverView = (ImageView) convertView.findViewById(R.id.iv_header);
                } else {
                    imageViewHolder = (ExclusiveImageViewHolder) convertView.getTag();
                }

                ExclusiveReportBean.DataBean image = data.get(position);
                if (image != null) {
                    // The placeholder shows in the reused view while the new cover loads, instead
                    // of the previous row's image.
                    com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                            .placeholder(R.mipmap.img_place_holder);
                    Glide.with(context)
                            .load(image.getCover())
                            .apply(options)
                            .into(imageViewHolder.coverView);
                }

                break;
            case VIEW_TYPE_REPORT:
                ExclusiveReportViewHolder reportViewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_exclusive_report_report, null);
                    reportViewHolder = new ExclusiveReportViewHolder(convertView);
                    convertView.setTag(reportViewHolder);

                    reportViewHolder.coverView = (ImageView) convertView.findViewById(R.id.iv_report_cover);
                    reportViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_report_title);
                    reportViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_report_time);
                    reportViewHolder.intro1View = (TextView) convertView.findViewById(R.id.tv_report_intro1);
                    reportViewHolder.intro2View = (TextView) convertView.findViewById(R.id.tv_report_intro2);
                    reportViewHolder.intro3View = (TextView) convertView.findViewById(R.id.tv_report_intro3);
                    reportViewHolder.detailView = (TextView) convertView.findViewById(R.id.tv_report_detail);
                } else {
                    reportViewHolder = (ExclusiveReportViewHolder) convertView.getTag();
                }
                final ExclusiveReportBean.DataBean report = data.get(position);
                if (report != null) {
                    com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().
                            placeholder(R.mipmap.img_place_holder);
                    Glide.with(context)
                            .load(report.getCover())
                            .apply(options)
                            .into(reportViewHolder.coverView);
                    reportViewHolder.titleView.setText(report.getTitle());
                    // add_time is treated as seconds and multiplied by 1000L to get the
                    // milliseconds SimpleDateFormat expects, e.g. 1,000 seconds becomes 1,000,000
                    // ms; the long literal makes the product a long.
                    long time = report.getAdd_time() * 1000L;
                    // A new formatter is made for each row and uses the device's default time
                    // zone, so only the day part is shown.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String timeText = sdf.format(time);
                    reportViewHolder.timeView.setText(timeText);
                    // getOverview() must be non-null. Unused lines are made INVISIBLE rather than
                    // GONE, so cards keep the same height. Only the first three entries are shown,
                    // and an empty list clears all three lines.
                    List<String> overview = report.getOverview();
                    if (overview.isEmpty()) {
                        reportViewHolder.intro1View.setText("");
                        reportViewHolder.intro2View.setVisibility(View.INVISIBLE);
                        reportViewHolder.intro3View.setVisibility(View.INVISIBLE);
                    } else if (overview.size() == 1) {
                        reportViewHolder.intro1View.setText(overview.get(0));
                        reportViewHolder.intro2View.setVisibility(View.INVISIBLE);
                        reportViewHolder.intro3View.setVisibility(View.INVISIBLE);
                    } else if (overview.size() == 2) {
                        reportViewHolder.intro1View.setText(overview.get(0));
                        reportViewHolder.intro2View.setText(overview.get(1));
                        // Visibility is set back to VISIBLE because a recycled card may have been
                        // hidden by an earlier bind that had fewer entries.
                        reportViewHolder.intro2View.setVisibility(View.VISIBLE);
                        reportViewHolder.intro3View.setVisibility(View.INVISIBLE);
                    } else if (overview.size() >= 3) {
                        reportViewHolder.intro1View.setText(overview.get(0));
                        reportViewHolder.intro2View.setText(overview.get(1));
                        reportViewHolder.intro3View.setText(overview.get(2));
                        reportViewHolder.intro2View.setVisibility(View.VISIBLE);
                        reportViewHolder.intro3View.setVisibility(View.VISIBLE);
                    }

                    // Each bind replaces the previous listener, so a recycled card does not keep
                    // the click target of another report.
                    reportViewHolder.detailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Permissions are read from the list at click time through the
                            // captured position, while the URL comes from the report captured at
                            // bind time.
                            List<String> permise = data.get(position).getPermise();
                            // With no user or no permission list the click does nothing at all: no
                            // toast and no navigation.
                            if (App.USER != null && permise != null) {
                                List<Integer> per = UserUtils.getPermissionIds(permise);
                                // A null or empty id list shows the upgrade toast; any id at all
                                // is enough to open the report.
                                if (per == null || per.size() <= 0) {
                                    Toast.makeText(context, "请升级产品访问该服务", Toast.LENGTH_SHORT).show();

                                } else {
                                    // The line after startActivity casts context to Activity, so
                                    // the adapter must be built with an Activity context; the new
                                    // screen slides in from the right.
                                    Intent intent = new Intent(context, InformationActivity.class);
                                    intent.putExtra("url", report.getUrl());
                                    intent.putExtra("source", "ExclusiveReportActivity");
                                    context.startActivity(intent);
                                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                }
                            }
                        }
                    });
                }
                break;
        }
        return convertView;
    }

    /**
     * Holds the banner's cover view; created once per inflated banner row and stored as that
     * view's tag.
     */
    static class ExclusiveImageViewHolder {

        private ImageView coverView;
        private View itemView;

        public ExclusiveImageViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * Caches the report card's child views so rebinding a recycled card skips findViewById.
     */
    static class ExclusiveReportViewHolder {

        private ImageView coverView;
        private TextView titleView;
        private TextView timeView;
        private TextView intro1View;
        private TextView intro2View;
        private TextView intro3View;
        private TextView detailView;
        private View itemView;

        public ExclusiveReportViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

}
