/*
 * Binds RadioBean rows into a multi-type quick-adapter list: a header layout and an item layout
 * are registered by view type, and convert casts each item and hands it to bindRadio. Item rows
 * switch between a playing state and an idle state. The playing state shows progress, played and
 * total time, and a seek bar whose drags post a DragEvent on the default EventBus. The idle state
 * shows the add date and view count. Every image goes through loadImage, which calls Glide with an
 * optional transformation.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caltetor.stock.R;
import com.caltetor.stock.bean.RadioBean;
import com.caltetor.stock.function.event.DragEvent;
import com.caltetor.stock.ui.loader.RoundedCornerTransformation;
import com.stock.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class RadioListAdapter extends BaseMultiItemQuickAdapter {

    /**
     * These values are registered with their layouts in the constructor, and bindRadio switches on
     * them through holder.getItemViewType().
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 1;

    /**
     * One formatter is shared by every bind; it prints the date only, in the device's default time
     * zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private Context context;

    @Override protected void convert(BaseViewHolder holder, Object item) {
        // The list is raw-typed here, so the cast relies on every element being a RadioBean, as
        // the constructor's parameter type requires.
        bindRadio(holder, (RadioBean) item);
    }

    @Nullable @Override public Object getItem(int position) {
        // Routes through getRadioItem so both methods return the same element, typed as RadioBean
        // there.
        return getRadioItem(position);
    }

    public RadioListAdapter(Context context, List<RadioBean> list) {
        super(list);
        this.context = context;
        addItemType(TYPE_HEADER, R.layout.adapter_radio_list_header);
        addItemType(TYPE_ITEM, R.layout.adapter_radio_item);
    }

    protected void bindRadio(BaseViewHolder holder, final RadioBean item) {
        switch (holder.getItemViewType()) {
            case TYPE_HEADER:
                // Both header images are loaded from the item's id, passed to Glide as the source.
                loadImage(holder, R.id.iv, item.getId(), null);
                loadImage(holder, R.id.iv_2, item.getId(), null);
                holder.setText(R.id.tv_title, item.getTitle())
                        .setText(R.id.tv_description, item.getVideo());
                break;
            case TYPE_ITEM:

                final SeekBar progressBar = holder.getView(R.id.pb);
                final ImageView radioIcon = holder.getView(R.id.iv_radio);
                holder.setText(R.id.tv_radio_text, item.getTitle() + "");
                loadImage(holder, R.id.iv_cover, item.getCover(), new RoundedCornerTransformation(context));
                // Only 1 selects the playing layout; every other value, including 2, falls to the
                // idle branch.
                final int isPlaying = item.isPlaying();
                if (isPlaying == 1) {
                    final long wholeTime = item.getWholeTime();
                    // A zero total would divide by zero, so the bar keeps whatever progress it
                    // last had.
                    if (wholeTime != 0) {
                        // Progress is a percentage: 30 played of 120 total gives 30 * 100 / 120 =
                        // 25.
                        progressBar.setProgress((int) (item.getPlayedTime() * 100 / wholeTime));
                    }
                    holder.setText(R.id.tv_time, CommonUtils.formatDuration(item.getPlayedTime()))
                            .setText(R.id.tv_count, CommonUtils.formatDuration(wholeTime));
                    radioIcon.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    loadImage(holder, R.id.iv_control, R.mipmap.img_radio_pause, null);
                    // The listener is replaced on every bind, so a reused row does not keep the
                    // wholeTime of the row it showed before.
                    progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // setProgress during binding also triggers onProgressChanged; fromUser
                            // limits events to real drags.
                            if (fromUser) {
                                // Maps the percentage back to time in wholeTime's unit: a total of
                                // 200 and progress 40 give 200 * 40 / 100 = 80.
                                long draggedTime = ((wholeTime * progress) / 100);
                                DragEvent dragEvent = new DragEvent();
                                dragEvent.setDragedTime(draggedTime);
                                EventBus.getDefault().post(dragEvent);
                            }
                        }

                        @Override public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });
                } else {
                    // add_time is in seconds; multiplying by 1000L turns it into milliseconds and
                    // keeps the product in long.
                    holder.setText(R.id.tv_time, "" + dateFormat.format(item.getAdd_time() * 1000L))
                            .setText(R.id.tv_count, "" + item.getViews());
                    loadImage(holder, R.id.iv_control, R.mipmap.img_play_cover, null);
                    // The idle state shows the radio icon and hides the seek bar, the reverse of
                    // the playing branch.
                    radioIcon.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }


    /**
     * With a null transformation the image loads untransformed. The source is passed as given,
     * so a URL string, an id or a resource id all flow through here.
     */
    public  void loadImage(BaseViewHolder holder, int id, Object source, com.bumptech.glide.load.resource.bitmap.BitmapTransformation transformation) {
        // The view comes from the holder's cache, so repeated calls for the same id do not search
        // the layout again.
        ImageView iv = holder.getView(id);
        if (transformation != null) {
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().transform(transformation);
            com.bumptech.glide.Glide.with(context).load(source).apply(options).into(iv);
        } else {
            com.bumptech.glide.Glide.with(context).load(source).into(iv);
        }
    }
    @Nullable public RadioBean getRadioItem(int position) {
        // Calls super.getItem directly, because getItem above calls this method and going through
        // this.getItem would recurse without end.
        return (RadioBean) super.getItem(position);
    }
}
