/*
 * Binds chat rows of three kinds (gift messages, messages holding inline <img src='...'> HTML, and
 * plain text) into a list view. getItemViewType picks the kind for each row. getView reuses a
 * recycled view only when its tag holds the matching holder, and otherwise inflates a new one.
 * Text rows get animated emoji spans for short [name] tags, while image rows go through
 * Html.fromHtml with imageGetter, which reads pictures from the cache directory or starts a
 * download into it. setMemberBadge keeps one captured default text color so recycled rows can be
 * reset.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.bean.ChatBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.function.emoji.gif.GifDecoder;
import com.caltetor.stock.function.emoji.gif.GifEmojiDrawable;
import com.caltetor.stock.function.emoji.manager.ClassicEmojiManager;
import com.stock.util.DensityUtil;
import com.stock.util.Downloader;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatListAdapter extends BaseAdapter {
    //文本显示
    private static final int VIEW_TYPE_TEXT = 0;
    //图片显示
    private static final int VIEW_TYPE_IMAGE = 1;
    //礼物显示
    private static final int VIEW_TYPE_GIFT = 2;
    //viewType数量
    private static final int VIEW_TYPE_COUNT = 3;
    //文件存放路径
    private final String imageDir = Constants.CACHE_DIR;
    private Context context;
    private ClassicEmojiManager emojiManager;
    /**
     * Replaced with a new instance on every image-row bind and read inside imageGetter, so it must
     * be set before Html.fromHtml runs.
     */
    private Downloader downloader;
    /**
     * Holds the content of the row bound most recently; every text or image bind overwrites it.
     */
    private String content;
    /**
     * Matches the shortest bracketed run of non-whitespace, so "[a][b]" gives two matches, "[a]"
     * and "[b]", and group(0) includes the brackets.
     */
    private Pattern emojiPattern = Pattern.compile("\\[(\\S+?)\\]");
    private List<ChatBean.Chat> chatList;
    private int layoutId;
    /**
     * Captured once from the first content view seen, then reapplied on every bind.
     */
    private ColorStateList defaultContentColors;
    //优先读取本地缓存图片,不存在时下载
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        public Drawable getDrawable(String source) {
            Drawable drawable;
            String[] path = source.split("/");
            if (path.length == 0) {
                return null;
            }
            String imgName = path[path.length - 1];
            // Empty, "." and ".." names are refused so the cache path never names the cache
            // directory itself or its parent.
            if (imgName.isEmpty() || ".".equals(imgName) || "..".equals(imgName)) {
                return null;
            }
            String imgPath = imageDir + imgName;
            //如果SD存在存在就直接读取
            if ((new File(imgPath)).exists()) {
                drawable = Drawable.createFromPath(imgPath);
                if (drawable != null) {
                    // Every cached picture is drawn in a fixed 100 by 100 dp box whatever its
                    // pixel size; a drawable without bounds would draw at zero size.
                    drawable.setBounds(0, 0, DensityUtil.dp2px(context, 100.0F), DensityUtil.dp2px(context, 100.0F));
                }
                return drawable;
            } else {
                // While the file is missing no drawable is returned; the cache is checked again
                // the next time this row is bound.
                downloader.download(source, imageDir + imgName);
                return null;
            }
        }
    };
    Downloader.DownloadListener downloadListener = new Downloader.DownloadListener() {
        public void onStart(Downloader downloader) {
        }

        public void onProgress(Downloader downloader, int progress) {

        }
        public void onComplete(Downloader downloader, Object content) {


        }
        public void onError(Downloader downloader, Exception e) {
        }
    };


    /**
     * chatList is kept by reference, so later changes to that list show after
     * notifyDataSetChanged; layoutId is the row layout for both text and image rows.
     */
    public ChatListAdapter(Context context, List<ChatBean.Chat> chatList, int layoutId, ClassicEmojiManager emojiManager) {
        this.context = context;
        this.emojiManager = emojiManager;
        this.chatList = chatList;
        this.layoutId = layoutId;
    }

    @Override
    public Object getItem(int position) {
        return getChat(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the message, when rows
        // are inserted.
        return position;
    }




    /**
     * Restores the default content color before setting the badge, so a recycled row last colored
     * by level "6" or "7" goes back to normal. A null or empty level clears the badge, and any
     * other unknown value is shown like level "1".
     */
    public void setMemberBadge(String memberLevel, TextView tv_vip, TextView tv_content) {
        if (defaultContentColors == null) {
            defaultContentColors = tv_content.getTextColors();
        }
        tv_content.setTextColor(defaultContentColors);
        if (TextUtils.isEmpty(memberLevel)) {
            tv_vip.setText("");
            tv_vip.setBackgroundResource(0);
            return;
        }
        switch (memberLevel) {
            case "0":
                tv_vip.setText("游客");
                tv_vip.setBackgroundResource(R.drawable.shape_member_visitor);
                break;
            case "1":
                tv_vip.setText("普通会员");
                tv_vip.setBackgroundResource(R.drawable.shape_member_normal);
                break;
            case "2":
                tv_vip.setText("白银会员");
                tv_vip.setBackgroundResource(R.drawable.shape_member_silver);
                break;
            case "3":
                tv_vip.setText("黄金会员");
                tv_vip.setBackgroundResource(R.drawable.shape_member_platinum);
                break;
            case "4":
                tv_vip.setText("钻石会员");
                tv_vip.setBackgroundResource(R.drawable.shape_member_diamond);
                break;
            case "5":
                tv_vip.setText("皇冠会员");
                tv_vip.setBackgroundResource(R.drawable.shape_member_crown);
                break;
            case "6":
                tv_vip.setText("老师助理");
                tv_vip.setBackgroundResource(R.drawable.shape_member_assistant);
                // Levels "6" and "7" also recolor the message text with a fixed opaque ARGB color.
                tv_content.setTextColor(0xfff22e3a);
                break;
            case "7":
                tv_vip.setText("主播");
                tv_vip.setBackgroundResource(R.drawable.shape_member_anchor);
                tv_content.setTextColor(0xfff22e3a);
                break;
            default:
                tv_vip.setText("普通会员");
                tv_vip.setBackgroundResource(R.drawable.shape_member_normal);
                break;
        }
    }

    /**
     * Replaces each short [name] tag with a static image span looked up by the full bracketed
     * text; a tag with resource id 0 or less stays plain text.
     */
    private SpannableString buildEmojiSpannable(String content, final TextView textView) {
        SpannableString spannableString = SpannableString.valueOf(content);
        Matcher matcher = emojiPattern.matcher(spannableString);
        while (matcher.find()) {
            String emojiName = matcher.group(0);
            int start = matcher.start();
            int end = matcher.end();
            // Only matches under 8 characters, brackets included, are looked up: "[smile]" is 7
            // and passes, while "[abcdefg]" is 9 and stays text.
            if (end - start < 8) {
                int resId = emojiManager.getMipmapId(context, emojiName);
                if (resId > 0) {
                    Drawable drawable = context.getResources().getDrawable(resId);
                    spannableString.setSpan(new ImageSpan(drawable), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }
        return spannableString;
    }


    /**
     * Matches the same way as buildEmojiSpannable, but reads the resource as raw GIF data and
     * spans an animated drawable; each decoded frame posts an invalidate of textView so the
     * running animation is redrawn.
     */
    private SpannableString buildGifSpannable(String content, final TextView textView) {
        SpannableString spannableString = SpannableString.valueOf(content);
        Matcher matcher = emojiPattern.matcher(spannableString);
        while (matcher.find()) {
            String emojiName = matcher.group(0);
            int start = matcher.start();
            int end = matcher.end();
            if (end - start < 8) {
                int resId = emojiManager.getMipmapId(context, emojiName);
                if (resId > 0) {
                    InputStream iStream = context.getResources().openRawResource(resId);
                    GifDecoder frameSequence = new GifDecoder(iStream, new GifDecoder.FrameListener() {
                        @Override
                        public void onFrameAvailable() {
                            textView.postInvalidate();
                        }
                    });
                    GifEmojiDrawable drawable = new GifEmojiDrawable(frameSequence);
                    WeakReference<GifEmojiDrawable> span = new WeakReference<GifEmojiDrawable>(drawable);
                    spannableString.setSpan(span.get(), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }
        return spannableString;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return this.chatList == null ? 0 : this.chatList.size();
    }

    public ChatBean.Chat getChat(int i) {
        // No bounds check: an index out of range throws from List.get.
        return chatList.get(i);
    }

    @Override
    public int getItemViewType(int position) {
        boolean isImage = false;
        // A row counts as an image only if its content holds both "<img src='" and "'>", as in
        // "<img src='x/y.png'>"; null content is treated as text.
        if (this.chatList.get(position).getContent() != null && this.chatList.get(position).getContent().contains("<img src='") && this.chatList.get(position).getContent().contains("'>")) {
            isImage = true;
        }
        // A positive gift id wins over image markup, so a gift whose content has an img tag still
        // uses the gift layout.
        if (this.chatList.get(position).getGift_id() > 0) {
            return VIEW_TYPE_GIFT;
        }
        if (isImage) {
            //图片消息
            return VIEW_TYPE_IMAGE;
        }
        return VIEW_TYPE_TEXT;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        switch (getItemViewType(position)) {
            case VIEW_TYPE_TEXT:
                TextHolder textHolder;
                // A recycled view is reused only when its tag is a TextHolder; a view from another
                // row kind is dropped and a new one inflated.
                if (view != null && view.getTag() instanceof TextHolder) {
                    textHolder = (TextHolder) view.getTag();
                } else {
                    // Inflating with a null parent means the root's layout_ attributes are not
                    // applied.
                    view = LayoutInflater.from(context).inflate(layoutId, null);
                    textHolder = new TextHolder(view);
                    textHolder.nicknameView = (TextView) view.findViewById(R.id.tv_nickname_chat_adapter);
                    textHolder.vipView = (TextView) view.findViewById(R.id.tv_vip_chat_adapter);
                    textHolder.contentView = (TextView) view.findViewById(R.id.tv_content_chat_adapter);
                    view.setTag(textHolder);
                }
                if (this.chatList != null && this.chatList.size() != 0) {
                    final ChatBean.Chat chat = this.chatList.get(position);
                    if (chat != null) {
                        setMemberBadge(chat.getFrom_type(), textHolder.vipView, textHolder.contentView);
                        textHolder.nicknameView.setText(chat.getFrom());
                        this.content = chat.getContent();
                        // Null content is shown as empty text; text rows get the animated GIF
                        // emoji spans.
                        textHolder.contentView.setText(buildGifSpannable(content == null ? "" : content, textHolder.contentView));
                    }
                }
                break;
            case VIEW_TYPE_IMAGE:
                ImageHolder imageHolder;
                if (view != null && view.getTag() instanceof ImageHolder) {
                    imageHolder = (ImageHolder) view.getTag();
                } else {
                    view = LayoutInflater.from(context).inflate(layoutId, null);
                    imageHolder = new ImageHolder(view);
                    imageHolder.nicknameView = (TextView) view.findViewById(R.id.tv_nickname_chat_adapter);
                    imageHolder.vipView = (TextView) view.findViewById(R.id.tv_vip_chat_adapter);
                    imageHolder.contentView = (TextView) view.findViewById(R.id.tv_content_chat_adapter);
                    view.setTag(imageHolder);
                }
                if (this.chatList != null && this.chatList.size() != 0) {
                    final ChatBean.Chat chat = this.chatList.get(position);
                    if (chat != null) {
                        setMemberBadge(chat.getFrom_type(), imageHolder.vipView, imageHolder.contentView);
                        imageHolder.nicknameView.setText(chat.getFrom());
                        this.content = chat.getContent();
                        // Created before rendering so the paths imageGetter builds point into an
                        // existing directory.
                        File file = new File(imageDir);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // A new downloader is made before Html.fromHtml because imageGetter calls
                        // it for each picture not yet cached.
                        downloader = new Downloader();
                        downloader.setListener(downloadListener);
                        // Html.fromHtml calls imageGetter once per img tag while it builds the
                        // text; content here is never null because the image type needs the
                        // markup.
                        imageHolder.contentView.setText(Html.fromHtml(this.content, imageGetter, null));
                    }
                }
                break;
            //使用礼物消息显示
            case VIEW_TYPE_GIFT:
                GiftHolder giftHolder;
                if (view != null && view.getTag() instanceof GiftHolder) {
                    giftHolder = (GiftHolder) view.getTag();
                } else {
                    // Gift rows use their own fixed layout, not layoutId.
                    view = LayoutInflater.from(context).inflate(R.layout.adapter_chat_gift, null);
                    giftHolder = new GiftHolder(view);
                    view.setTag(giftHolder);
                }
                // Looked up again on every bind, reused view or not.
                giftHolder.giftText = (TextView) view.findViewById(R.id.tv);
                if (this.chatList == null && this.chatList.size() == 0) {
                    break;
                }
                final ChatBean.Chat chat = this.chatList.get(position);
                // Joins sender and content into a thank-you line; sender "A" and content "rose"
                // give "感谢A送出的rose".
                giftHolder.giftText.setText("感谢" + chat.getFrom() + "送出的" + chat.getContent());
                break;
        }
        return view;
    }


    public SpannableString createSpannable(String text) {
        return null;
    }

    /**
     * Caches the three TextViews of a text row so findViewById runs only when the view is
     * inflated.
     */
    class TextHolder {
        private TextView nicknameView;
        private TextView vipView;
        private TextView contentView;
        private View rootView;

        public TextHolder(View rootView) {
            this.rootView = rootView;
        }
    }

    /**
     * Same three views as TextHolder, kept as its own type so recycled views are matched to the
     * row kind.
     */
    class ImageHolder {
        private TextView nicknameView;
        private TextView vipView;
        private TextView contentView;
        private View rootView;

        public ImageHolder(View rootView) {
            this.rootView = rootView;
        }
    }

    class GiftHolder {
        private TextView giftText;
        private View rootView;

        public GiftHolder(View rootView) {
            this.rootView = rootView;
        }
    }
}
