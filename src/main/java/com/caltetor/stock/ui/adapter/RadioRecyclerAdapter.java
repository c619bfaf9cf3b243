/*
 * Shows a radio list in a RecyclerView where position 0 is always a header and every later
 * position is an item row. Each kind has its own holder class that caches its views.
 * onBindViewHolder reads the RadioBean at the position. The header loads two images from the
 * item's id and sets title and description. Item rows show a rounded cover, then either playback
 * progress with a draggable seek bar that posts a DragEvent on the default EventBus, or the add
 * date and view count. Item clicks go to an optional listener and swap the control image at once.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.caltetor.stock.R;
import com.caltetor.stock.bean.RadioBean;
import com.caltetor.stock.function.event.DragEvent;
import com.caltetor.stock.ui.loader.RoundedCornerTransformation;
import com.stock.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class RadioRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 1;

    /**
     * Shared by every bind; formats add_time as a date only, in the default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private Context context;
    /**
     * Held by reference; getItemCount counts null as empty.
     */
    private List<RadioBean> radios;

    public RadioRecyclerAdapter(Context context, List<RadioBean> list) {
        this.context = context;
        this.radios = list;
    }

    @NonNull
    @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ITEM:
                // Inflating with the parent but without attaching gives the view the parent's
                // layout params; RecyclerView attaches it itself.
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_radio_item, parent, false);
                return new ItemViewHolder(view);
            case TYPE_HEADER:
                View headerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_radio_list_header, parent, false);
                return new HeaderViewHolder(headerView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final RadioBean item = radios.get(position);
        // A null entry returns before any view is touched.
        if (item == null) return;
        if (holder instanceof HeaderViewHolder) {
            // A RequestBuilder targets one view, so a second builder is made for the small header
            // image.
            RequestBuilder<Drawable> rb = Glide.with(context).load(item.getId());
            HeaderViewHolder vh = (HeaderViewHolder) holder;
            rb.into(vh.coverImage);
            rb = Glide.with(context).load(item.getId());
            rb.into(vh.coverSmallImage);
            vh.titleText.setText(item.getTitle() + "");
            vh.descriptionText.setText(item.getVideo() + "");
        } else if (holder instanceof ItemViewHolder) {

            final int isPlaying = item.isPlaying();
            // The click handler is attached only if a listener exists when the row is bound, and
            // it keeps the position and isPlaying value from that bind.
            if (holder.itemView != null && clickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        clickListener.onItemClick(v, position);
                        // Shows the opposite control image right away: a row bound as playing (1)
                        // shows the play image, and any other state shows the pause image, until
                        // the next bind redraws it from the bean.
                        if (isPlaying == 1) {
                            Glide.with(context).load(R.mipmap.img_play_cover).into(((ItemViewHolder) holder).controlButton);
                        } else {
                            Glide.with(context).load(R.mipmap.img_radio_pause).into(((ItemViewHolder) holder).controlButton);
                        }
                    }
                });
            }

            ItemViewHolder vh = (ItemViewHolder) holder;
            final SeekBar progressBar = vh.progressBar;
            final ImageView radioIcon = vh.radioIcon;
            vh.radioText.setText(item.getTitle() + "");
            // The cover is reloaded only when its address differs from the one already shown
            Object imgTag = vh.coverImage.getTag();
            // A null cover always reloads, because equals cannot be called on it; any other cover
            // reloads only when it differs from the tag.
            if (item.getCover() == null || !item.getCover().equals(imgTag)) {
                vh.coverImage.setTag(null);
                com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().transform(new RoundedCornerTransformation(context))
                        .placeholder(R.drawable.backgroud_d9d9d9).error(R.drawable.backgroud_d9d9d9);
                Glide.with(context).load(item.getCover()).apply(options).into(vh.coverImage);
                // The tag is written after the request, so the next bind of this holder can
                // compare against the cover asked for last.
                vh.coverImage.setTag(item.getCover());
            }

            // States 1 and 2 both show the progress layout and differ only in the control image;
            // state 0 shows date and views, and any other value leaves the row as last bound.
            if (isPlaying == 1 || isPlaying == 2) {
                final long wholeTime = item.getWholeTime();
                // A zero total would divide by zero, so the bar keeps its previous progress.
                if (wholeTime != 0) {
                    // Percentage of time played: 45 of 180 gives 45 * 100 / 180 = 25.
                    progressBar.setProgress((int) (item.getPlayedTime() * 100 / wholeTime));
                }
                vh.timeText.setText(CommonUtils.formatDuration(item.getPlayedTime()));
                vh.countText.setText(CommonUtils.formatDuration(wholeTime));
                radioIcon.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.mipmap.img_radio_pause).into((vh).controlButton);
                if (isPlaying == 1) {
                    Glide.with(context).load(R.mipmap.img_radio_pause).into((vh).controlButton);
                } else {
                    Glide.with(context).load(R.mipmap.img_play_cover).into(((ItemViewHolder) holder).controlButton);
                }
                // Replaced on each bind so a reused row drags against its current item's total.
                progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Ignores the calls made by setProgress during binding.
                        if (fromUser) {
                            // Converts the percentage back to time: a total of 300 and progress 10
                            // give 30.
                            long draggedTime = ((wholeTime * progress) / 100);
                            DragEvent dragEvent = new DragEvent();
                            dragEvent.setDragedTime(draggedTime);
                            org.greenrobot.eventbus.EventBus.getDefault().post(dragEvent);
                        }
                    }

                    @Override public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            } else if (isPlaying == 0) {
                // add_time is in seconds; the 1000L factor gives milliseconds and keeps the
                // product in long.
                vh.timeText.setText("" + dateFormat.format(item.getAdd_time() * 1000L));
                vh.countText.setText("" + item.getViews());
                Glide.with(context).load(R.mipmap.img_play_cover).into(vh.controlButton);
                radioIcon.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must be set before rows are bound, since onBindViewHolder attaches click handlers only when
     * it is not null.
     */
    private OnItemClickListener clickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return radios == null ? 0 : radios.size();
    }

    @Override
    public long getItemId(int position) {
        // The id of a row is its position, so ids follow positions rather than items.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a header; the header's data comes from the first element of the same
        // list.
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Looks up each child view once, when the holder is created, so binding reads fields instead
     * of searching the layout.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private SeekBar progressBar;
        private ImageView radioIcon;
        private TextView radioText;
        private ImageView coverImage;
        private ImageView controlButton;
        private TextView timeText;
        private TextView countText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.pb);
            radioIcon = itemView.findViewById(R.id.iv_radio);
            radioText = itemView.findViewById(R.id.tv_radio_text);
            coverImage = itemView.findViewById(R.id.iv_cover);
            controlButton = itemView.findViewById(R.id.iv_control);
            timeText = itemView.findViewById(R.id.tv_time);
            countText = itemView.findViewById(R.id.tv_count);
        }
    }

    /**
     * Caches the header's two images and two texts for onBindViewHolder.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private ImageView coverSmallImage;
        private TextView titleText;
        private TextView descriptionText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv);
            coverSmallImage = itemView.findViewById(R.id.iv_2);
            titleText = itemView.findViewById(R.id.tv_title);
            descriptionText = itemView.findViewById(R.id.tv_description);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
