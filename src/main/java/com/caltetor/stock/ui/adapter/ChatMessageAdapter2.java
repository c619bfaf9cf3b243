/*
 * Shows a chat conversation, giving messages whose sender contains "kefuchannel" a service-side
 * layout and every other message a customer-side one. getView recycles rows through holders stored
 * as view tags and writes the formatted time and the message text. For a message with a local
 * image URL, it posts a task on the supplied Handler that, 100 ms later, loads the image, scales
 * it with computeScaledSize and lays it as an ImageSpan over the last character of the text. The
 * SpannableString stored as the content view's tag ties each row to its latest bind, and each
 * delayed task checks it first. Text-only messages get a bubble background and padding instead.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.function.huanxing.MessageBean;
import com.stock.util.DensityUtil;
import com.stock.util.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class ChatMessageAdapter2 extends BaseAdapter {
    /**
     * Type values must lie in 0 to VIEW_TYPE_COUNT - 1, which these two do.
     */
    private static final int TYPE_CUSTOMER = 0;
    private static final int TYPE_SERVER = 1;
    private static final int VIEW_TYPE_COUNT = 2;

    private Context context;
    private List<MessageBean> messages;

    private LayoutInflater inflater;
    /**
     * Formats each message time as year-month-day with a 24-hour clock, so a time reads like
     * 14:05:09.
     */
    private SimpleDateFormat timeFormat = null;
    private Handler handler;
    /**
     * Static, so all instances share these bounds, and every constructor call resets them to 100dp
     * in pixels for its context; at density 2 both are 200 px.
     */
    private static int imageMaxWidth;
    private static int imageMaxHeight;

    public ChatMessageAdapter2(Context context, List<MessageBean> messages, Handler handler) {
        this.context = context;
        this.messages = messages;
        inflater = LayoutInflater.from(context);
        timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Runs the delayed image tasks; because those tasks change views, its Looper must be the
        // main thread's.
        this.handler = handler;
        imageMaxHeight = DensityUtil.dp2px(context, 100);
        imageMaxWidth = DensityUtil.dp2px(context, 100);
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty sender counts as the customer; the match is a substring test, so
        // "kefuchannel" anywhere in the sender selects TYPE_SERVER.
        String sender = messages.get(position).getFrom();
        if (!TextUtils.isEmpty(sender) && sender.contains("kefuchannel")) {
            return TYPE_SERVER;
        }
        return TYPE_CUSTOMER;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages == null ? null : messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read before the switch; a null list never gets here, because getCount is then 0.
        MessageBean messageBean = messages.get(position);
        switch (getItemViewType(position)) {
            case TYPE_CUSTOMER:
                CustomerMessageHolder customerHolder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_customer, null);
                    customerHolder = new CustomerMessageHolder(convertView);
                    convertView.setTag(customerHolder);
                    customerHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                    customerHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                } else {
                    customerHolder = (CustomerMessageHolder) convertView.getTag();
                }
                if (messageBean != null) {

                    customerHolder.timeView.setText(timeFormat.format(messageBean.getTime()));
                    String content = messageBean.getBody().getTxt();
                    final String imageUrl = messageBean.getBody().getLocalUrl();
                    // Empty text becomes one space so the span below always has a last character
                    // to cover; an image message with no text then shows just the image.
                    if (TextUtils.isEmpty(content)) {
                        content = " ";
                    }
                    final SpannableString spanString = new SpannableString(content);

                    if (!TextUtils.isEmpty(imageUrl)) {
                        // Image messages drop the bubble drawable for a flat background colour.
                        customerHolder.contentView.setBackgroundColor(Color.parseColor("#FFEFEEF3"));
                        final CustomerMessageHolder holder = customerHolder;
                        // The image is loaded later, outside this getView call, so binding returns
                        // at once and the row first shows the text alone.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The tag is set just after this task is posted, so the check
                                // holds unless the row is bound again within the delay.
                                if (holder.contentView.getTag() != spanString) {
                                    return;
                                }
                                // A null drawable leaves the text without an image.
                                Drawable drawable = ImageUtils.loadDrawable(imageUrl);
                                if (drawable != null) {
                                    int intrinsicWidth = drawable.getIntrinsicWidth();
                                    int intrinsicHeight = drawable.getIntrinsicHeight();
                                    int[] scaledSize = computeScaledSize(intrinsicWidth, intrinsicHeight);

                                    drawable.setBounds(0, 0, scaledSize[0], scaledSize[1]);
                                    ImageSpan span = new ImageSpan(drawable);
                                    // The span covers the last character and draws the image in
                                    // its place; for text "ok" it spans index 1 to 2, so "o" shows
                                    // followed by the image.
                                    spanString.setSpan(span, spanString.length() - 1, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                }
                                // Set again so the TextView shows the span added after the first
                                // setText.
                                holder.contentView.setText(spanString);
                            }
                        }, 100);
                    } else {
                        // Text messages get the customer bubble, 10 px of extra line spacing, and
                        // padding of 10dp left, 6dp top, 15dp right and 6dp bottom.
                        Drawable drawable = context.getResources().getDrawable(R.drawable.img_customer_word);
                        customerHolder.contentView.setBackgroundDrawable(drawable);
                        customerHolder.contentView.setLineSpacing(10, 1);
                        customerHolder.contentView.setPadding(
                                DensityUtil.dp2px(context, 10)
                                , DensityUtil.dp2px(context, 6)
                                , DensityUtil.dp2px(context, 15)
                                , DensityUtil.dp2px(context, 6));
                    }
                    customerHolder.contentView.setText(spanString);
                    // the row's message now; an image load left from an earlier one skips the row
                    customerHolder.contentView.setTag(spanString);

                }
                break;
            // Same flow as the customer case with the service layout and bubble, plus a fixed
            // service label in nameView.
            case TYPE_SERVER:
                final ServerMessageHolder serverHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_server, null);
                    serverHolder = new ServerMessageHolder(convertView);
                    convertView.setTag(serverHolder);
                    serverHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                    serverHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                    serverHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
                    serverHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);

                } else {
                    serverHolder = (ServerMessageHolder) convertView.getTag();
                }
                if (messageBean != null) {
                    serverHolder.timeView.setText(timeFormat.format(messageBean.getTime()));
                    serverHolder.nameView.setText("客服");
                    String rowContent = messageBean.getBody().getTxt();
                    final String imageUrl = messageBean.getBody().getLocalUrl();
                    if (TextUtils.isEmpty(rowContent)) {
                        rowContent = " ";
                    }
                    final SpannableString spanString = new SpannableString(rowContent);

                    if (!TextUtils.isEmpty(imageUrl)) {
                        serverHolder.contentView.setBackgroundColor(Color.parseColor("#FFEFEEF3"));
                        final ServerMessageHolder holder = serverHolder;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (holder.contentView.getTag() != spanString) {
                                    return;
                                }
                                Drawable drawable = ImageUtils.loadDrawable(imageUrl);

                                if (drawable != null) {
                                    int intrinsicWidth = drawable.getIntrinsicWidth();
                                    int intrinsicHeight = drawable.getIntrinsicHeight();
                                    int[] scaledSize = computeScaledSize(intrinsicWidth, intrinsicHeight);
                                    drawable.setBounds(0, 0, scaledSize[0], scaledSize[1]);
                                    ImageSpan span = new ImageSpan(drawable);
                                    spanString.setSpan(span, spanString.length() - 1, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                }
                                holder.contentView.setText(spanString);
                            }
                        }, 100);

                    } else {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.img_server_word);
                        serverHolder.contentView.setBackgroundDrawable(drawable);
                        serverHolder.contentView.setLineSpacing(10, 1);
                        serverHolder.contentView.setPadding(
                                DensityUtil.dp2px(context, 10)
                                , DensityUtil.dp2px(context, 6)
                                , DensityUtil.dp2px(context, 15)
                                , DensityUtil.dp2px(context, 6));
                    }
                    serverHolder.contentView.setText(spanString);
                    // the row's message now; an image load left from an earlier one skips the row
                    serverHolder.contentView.setTag(spanString);

                }
                break;
        }
        return convertView;
    }

    /**
     * Returns {width, height} for an image of the given intrinsic size: the height is settled
     * first and the width follows from it and the aspect ratio. With both bounds at 200 px,
     * 400x300 gives height 200 and width 266. 400x100 gives height 200 / 4 = 50 and width 200.
     * 100x400 gives height 200 and width 50. 150x100 stays 150x100.
     */
    private int[] computeScaledSize(int intrinsicWidth, int intrinsicHeight) {
        int[] scaledSize = new int[2];
        int finalWidth;
        int finalHeight;
        float ratio = intrinsicWidth * 1.0f / intrinsicHeight;
        if (intrinsicWidth >= imageMaxWidth) {
            if (intrinsicHeight >= imageMaxHeight) {
                finalHeight = imageMaxHeight;
            } else {
                finalWidth = imageMaxWidth;
                finalHeight = (int) (finalWidth / ratio);
            }
        } else {
            if (intrinsicHeight >= imageMaxHeight) {
                finalHeight = imageMaxHeight;
            } else {
                finalHeight = intrinsicHeight;
            }
        }
        // Width comes from the chosen height in every branch, so finalWidth only feeds the second
        // branch's height.
        scaledSize[0] = (int) (finalHeight * ratio);
        scaledSize[1] = finalHeight;
        return scaledSize;

    }

    @Override
    public int getViewTypeCount() {

        return VIEW_TYPE_COUNT;
    }


    class CustomerMessageHolder {
        private View itemView;
        private TextView timeView;
        private TextView contentView;


        public CustomerMessageHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    class ServerMessageHolder {
        private View itemView;
        private TextView timeView;
        private TextView nameView;
        private TextView contentView;
        private ImageView avatarView;


        public ServerMessageHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
