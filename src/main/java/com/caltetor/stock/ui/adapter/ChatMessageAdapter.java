/*
 * Renders one chat row per item through BaseListAdapter's convert hook and picks one of two paths
 * from the message content. Content holding both "<img src='" and "'>" goes through Html.fromHtml
 * with imageGetter, which reads each picture from the cache directory by its file name or starts a
 * download into it. Other content gets animated GIF emoji spans for short [name] tags.
 * setMemberLevel blanks the badge before setting it, so a recycled row never keeps an old level.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseListAdapter;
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

public class ChatMessageAdapter extends BaseListAdapter {
    //文件存放路径
    private final String imageDir = Constants.CACHE_DIR;
    private ClassicEmojiManager emojiManager;
    private String content;
    /**
     * Shortest bracketed run of non-whitespace; group(0) keeps the brackets, so "[a][b]" gives
     * "[a]" and "[b]".
     */
    private Pattern emojiPattern = Pattern.compile("\\[(\\S+?)\\]");
    //优先读取本地缓存图片,不存在时下载
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        public Drawable getDrawable(String source) {
            Drawable drawable;
            String[] path = source.split("/");
            if (path.length == 0) {
                return null;
            }
            String imgName = path[path.length - 1];
            if (imgName.isEmpty() || ".".equals(imgName) || "..".equals(imgName)) {
                return null;
            }
            String imgPath = imageDir + imgName;
            //如果SD存在存在就直接读取
            if ((new File(imgPath)).exists()) {
                drawable = Drawable.createFromPath(imgPath);
                if (drawable != null) {
                    // Fixed 100 by 100 dp bounds; without bounds the picture would draw at zero
                    // size.
                    drawable.setBounds(0, 0, DensityUtil.dp2px(context, 100.0F),
                            DensityUtil.dp2px(context, 100.0F));
                }
                return drawable;
            } else {
                // Nothing is shown while the file is missing; the cache is checked again when the
                // row is next bound.
                downloader.download(source, imageDir + imgName);
                return null;
            }
        }
    };
    /**
     * Replaced on each image-content bind before Html.fromHtml, since imageGetter calls it for
     * pictures not yet cached.
     */
    private Downloader downloader;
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

    public ChatMessageAdapter(Context context, List data, int layoutId) {
        super(context, data, layoutId);
    }

    /**
     * Use this constructor when rows may hold [name] tags, because buildEmojiSpannable looks each
     * one up in emojiManager.
     */
    public ChatMessageAdapter(Context context, List data, int layoutId, ClassicEmojiManager emojiManager) {
        super(context, data, layoutId);
        this.emojiManager = emojiManager;
    }

    @Override
    protected void convert(View view, ViewHolder holder, int position, ViewGroup parent) {
        TextView tv_nickname = (TextView) holder.findView(R.id.tv_nickname_chat_adapter);
        TextView tv_vip = (TextView) holder.findView(R.id.tv_vip_chat_adapter);
        TextView tv_content = (TextView) holder.findView(R.id.tv_content_chat_adapter);
        // The views are looked up before this check; a null or empty list binds nothing.
        if (this.data == null || this.data.size() == 0) {
            return;
        }
        final ChatBean.Chat chat = (ChatBean.Chat) this.data.get(position);
        if (chat != null) {
            setMemberLevel(chat.getFrom_type(), tv_vip);
            tv_nickname.setText(chat.getFrom());
            content = chat.getContent();
            // Same test as image detection elsewhere: both "<img src='" and "'>" must appear.
            if (content != null && content.contains("<img src='") && content.contains("'>")) {
                File file = new File(imageDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                downloader = new Downloader();
                downloader.setListener(downloadListener);
                tv_content.setText(Html.fromHtml(this.content, imageGetter, null));
            } else {
                // Null content is shown as empty text.
                tv_content.setText(buildEmojiSpannable(content == null ? "" : content, tv_content));
            }
        }
    }

    /**
     * Blanks the text and background first, so a null or empty level, or any level outside "0" to
     * "6", leaves the badge blank.
     */
    public void setMemberLevel(String memberLevel, TextView tv_vip) {
        tv_vip.setText("");
        tv_vip.setBackgroundResource(0);
        if (TextUtils.isEmpty(memberLevel)) {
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
                tv_vip.setText("白金会员");
                tv_vip.setBackgroundResource(R.drawable.shape_member_platinum);
                break;
            case "4":
                tv_vip.setText("钻石会员");
                tv_vip.setBackgroundResource(R.drawable.shape_member_diamond);
                break;
            case "5":
                tv_vip.setText("主播");
                tv_vip.setBackgroundResource(R.drawable.shape_member_anchor);
                break;
            case "6":
                tv_vip.setText("老师助理");
                tv_vip.setBackgroundResource(R.drawable.shape_member_assistant);
                break;
        }
    }

    private SpannableString buildEmojiSpannable(String content, final TextView textView) {
        SpannableString spannableString = SpannableString.valueOf(content);
        Matcher matcher = emojiPattern.matcher(spannableString);
        while (matcher.find()) {
            String emojiName = matcher.group(0);
            int start = matcher.start();
            int end = matcher.end();
            // Only matches under 8 characters, brackets included, are looked up: "[smile]" is 7
            // and passes, "[abcdefg]" is 9 and stays text.
            if (end - start < 8) {
                int resId = emojiManager.getMipmapId(context, emojiName);
                // Only -1 counts as no match here; any other id is opened as a raw GIF resource.
                if (-1 != resId) {
                    InputStream iStream = context.getResources().openRawResource(resId);
                    GifDecoder frameSequence = new GifDecoder(iStream, new GifDecoder.FrameListener() {
                        @Override
                        public void onFrameAvailable() {
                            // Each decoded frame invalidates the TextView so the animation keeps
                            // redrawing.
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

    public SpannableString createSpannable(String text) {
        return null;
    }
}
