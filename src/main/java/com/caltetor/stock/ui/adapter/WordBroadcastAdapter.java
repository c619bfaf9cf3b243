/*
 * Drives a ListView that mixes date-header rows with info rows, and handles liking and sharing
 * from those rows. getView inflates or reuses a holder for each row type. Info rows show the time,
 * a collapsible content text and a like icon with its count, and three tap targets each lead to
 * toggleThumb or showShareDialog. Sharing runs showShareDialog, then shareWithPermission, then
 * shareImage, which renders the item into a PNG through createShareBitmap and hands it to
 * ShareUtils. After a successful share by a logged-in user, the share is reported for points. The
 * context must be an Activity, since several methods cast it.
 */
package com.caltetor.stock.ui.adapter;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Environment;
import android.text.Layout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.bean.HomeDataBean;
import com.caltetor.stock.function.share.ShareUtils;
import com.stock.util.DensityUtil;
import com.stock.util.ImageUtils;
import com.stock.util.PermissionUtils;
import com.stock.util.ScreenUtils;
import com.caltetor.stock.widget.CollapsibleTextView;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WordBroadcastAdapter extends BaseAdapter {
    private static final int TYPE_INFO = 0;
    public static final int TYPE_DATE = 1;
    private static final int TYPE_EXTRA = 2;
    private Context context;
    private List<HomeDataBean> data;

    public WordBroadcastAdapter(Context context, List<HomeDataBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 0 renders as a date header. getViewTypeCount must stay 2 to match
        // the two values returned here.
        if (data.get(position).getType() == 0) {
            return TYPE_INFO;
        } else {
            return TYPE_DATE;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but the other lookups expect a non-null list and an
        // in-range position.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_INFO: {
                InfoViewHolder infoHolder;
                // A recycled view arrives only for the same view type, so its tag can be cast to
                // the matching holder class.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.adapter_word_broadcast_info, null);
                    infoHolder = new InfoViewHolder(convertView);
                    convertView.setTag(infoHolder);
                } else {
                    infoHolder = (InfoViewHolder) convertView.getTag();
                }
                final HomeDataBean item = data.get(position);

                // create_time is in epoch seconds, hence the scaling to milliseconds. The 1000L
                // literal makes the product a long.
                String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(item.getCreate_time() * 1000L);
                // The "yyyy-MM-dd " prefix is 11 characters, so substring(11) leaves only HH:mm,
                // such as 09:30.
                final String time = timeStr.substring(11);
                infoHolder.timeView.setText(time);
                // The content collapses to three lines and gets an expand/collapse toggle.
                infoHolder.contentView.setMaxLineCount(3).setExpandMode(CollapsibleTextView.MODE_EXPAND_COLLAPSE).setText(item.getContent());
                infoHolder.contentView.setColor(Color.RED);

                // A thumb of 0 means not liked; any other value shows the liked icon.
                if (item.getThumb() == 0) {
                    Glide.with(context).load(R.mipmap.img_unthumb_up).into(infoHolder.thumbIcon);
                } else {
                    Glide.with(context).load(R.mipmap.img_thumb_up).into(infoHolder.thumbIcon);
                }
                infoHolder.thumbCountView.setText("" + item.getStars());
                // This captured string becomes the date line on the shared card.
                final String shareTime = new SimpleDateFormat("MM月dd日 HH:mm").format(item.getCreate_time() * 1000L);

                // The count, the icon and the enclosing layout all open the same share dialog, so
                // a tap on any of the three works.
                infoHolder.shareCountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showShareDialog(context, shareTime, item.getContent());
                    }
                });
                infoHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showShareDialog(context, shareTime, item.getContent());

                    }
                });
                infoHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showShareDialog(context, shareTime, item.getContent());
                    }
                });

                // The handlers capture position, not the item, so toggleThumb reads whatever sits
                // at that index when the tap happens.
                infoHolder.thumbCountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleThumb(position);
                    }
                });
                infoHolder.thumbIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleThumb(position);
                    }
                });
                infoHolder.thumbLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleThumb(position);
                    }
                });
                break;
            }
            case TYPE_DATE: {
                DateViewHolder dateHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.adapter_word_broadcast_date, null);
                    dateHolder = new DateViewHolder(convertView);
                    convertView.setTag(dateHolder);
                } else {
                    dateHolder = (DateViewHolder) convertView.getTag();
                }
                HomeDataBean item = data.get(position);

                dateHolder.dateView.setText(item.getTitle());
                break;
            }
        }
        // getItemViewType returns only the two values handled above, so convertView is always set
        // up by one of the two cases.
        return convertView;
    }

    /**
     * Shows a full-screen popup over the Activity's decor view, with four share targets and a
     * cancel button. Each target dismisses the popup first, then calls shareWithPermission with
     * its platform.
     */
    protected void showShareDialog(Context context, final String title, final String content) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_public_share, null);
        LinearLayout wechatLayout = (LinearLayout) view.findViewById(R.id.ll_wechat);
        LinearLayout circleLayout = (LinearLayout) view.findViewById(R.id.ll_cycle);
        LinearLayout weiboLayout = (LinearLayout) view.findViewById(R.id.ll_weibo);
        LinearLayout linkLayout = (LinearLayout) view.findViewById(R.id.ll_link);
        TextView cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                shareWithPermission(title, content, SHARE_MEDIA.WEIXIN);
            }
        });
        circleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                shareWithPermission(title, content, SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        weiboLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                shareWithPermission(title, content, SHARE_MEDIA.SINA);
            }
        });
        // The ll_link row shares to QQ.
        linkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                shareWithPermission(title, content, SHARE_MEDIA.QQ);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Asks for storage read and write access, because the card image is written to external
     * storage.
     */
    private void shareWithPermission(final String title, final String content, SHARE_MEDIA share_media) {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Each platform gets a distinct request code, which is passed to the permission request.
        // WEIXIN_CIRCLE and any other unlisted platform get 3003.
        int code;
        if (share_media == SHARE_MEDIA.QQ) {
            code = 3001;
        } else if (share_media == SHARE_MEDIA.WEIXIN) {
            code = 3002;
        } else if (share_media == SHARE_MEDIA.SINA) {
            code = 3004;
        } else {
            code = 3003;
        }
        // The share starts here only when the helper returns true; on false this method does
        // nothing more.
        if (PermissionUtils.requestPermissionsIfNeeded((Activity) context, permissions, code)) {
            shareImage(title, content, share_media);
        }
    }

    private void shareImage(final String title, final String content, SHARE_MEDIA share_media) {
        // The card is always written to this one fixed path, so each share replaces the previous
        // image.
        String filePath = Environment.getExternalStorageDirectory() + "/demoapp/share.png";
        File file = new File(filePath);
        if (!(file.getParentFile().exists())) {
            file.mkdirs();
        }

        // Renders and saves the card synchronously, so the file exists before ShareUtils receives
        // it. The heading is a fixed app title, and the share time becomes the date line.
        createShareBitmap(context, "示例应用实时行情播报", title, content, R.drawable.img_qr, filePath);

        ShareUtils.shareImage((Activity) context, file, share_media, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {}

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // Points are reported only on a successful result and only for a logged-in user;
                // start and cancel are ignored.
                if (App.USER != null) {
                    reportShareAndAddPoints(context, "share");
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {}
        });
    }

    /**
     * Posts the share event under the given sence value. Without a logged-in user, an empty phone
     * and token are sent.
     */
    protected void reportShareAndAddPoints(final Context context, final String sence) {
        String phone = "";
        String app_token = "";
        if (App.USER != null) {
            phone = App.USER.getPhone();
            app_token = App.USER.getApp_token();
        }
        ApiRequests.addUserPoint(context, phone, app_token, sence, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only a 200 code with a positive value changes anything: the value is added
                    // to the cached user's points and shown in a toast. For example, a value of 5
                    // on 100 points gives 105.
                    if (jsonObject.optInt("code") == 200) {
                        JSONObject dataBean = jsonObject.optJSONObject("data");
                        int value = dataBean.optInt("value");
                        if (value > 0) {
                            if (App.USER != null) {
                                App.USER.setPoint(App.USER.getPoint() + value);
                            }
                            Toast.makeText(context, "+" + value + "积分", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is printed and otherwise ignored.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Flips the like state locally first, then tells the server. A logged-out user only gets a
     * prompt to log in.
     */
    private void toggleThumb(final int position) {
        if (App.USER == null) {
            Toast.makeText(context, "请您先登录", Toast.LENGTH_SHORT).show();
        } else {
            HomeDataBean item = data.get(position);
            // For example, thumb 0 with 7 stars becomes thumb 1 with 8 stars; the reverse takes
            // one star away.
            if (item.getThumb() == 0) {
                data.get(position).setThumb(1);
                data.get(position).setStars(item.getStars() + 1);
            } else {
                data.get(position).setThumb(0);
                data.get(position).setStars(item.getStars() - 1);
            }
            // Redraws the rows so the icon and count show the change before the request returns.
            notifyDataSetChanged();
            // item is the same object that was just updated, so getThumb here sends the new state.
            // The response body is not read.
            ApiRequests.setNewsThumb(context, App.USER.getId(), item.getId(), item.getThumb(), new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                }
            });
        }
    }

    /**
     * Draws the share card onto a screen-sized bitmap: the heading at 10dp, the date at 40dp, a
     * white box from 80dp sized to the measured text, the text itself from 85dp, and the QR image
     * from 90dp to 160dp below the text. The final height is 190dp plus the text height, which
     * leaves 30dp under the QR. The card is saved as a PNG to filePath, and the bitmap is
     * returned.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public Bitmap createShareBitmap(Context context, String heading, String dateString, String text, int qrid, String filePath) {
        Paint p = new Paint();
        Bitmap bitmap = ImageUtils.createBlankBitmap(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        // The first pass is transparent and only measures the wrapped text height, which sizes the
        // box and places the QR. A text too tall for the screen-sized bitmap gets a taller one.
        float height = ImageUtils.drawTextLayout(text, Color.TRANSPARENT, 50, 100, DensityUtil.dip2px(context, 80), Layout.Alignment.ALIGN_NORMAL, bitmap.getWidth() - 200, c);
        // At 2 px per dp with 300 px of text, shareHeight is 380 + 300 = 680.
        int shareHeight = (int) (DensityUtil.dip2px(context, 190) + height);
        if (shareHeight > bitmap.getHeight()) {
            bitmap = ImageUtils.createBlankBitmap(bitmap.getWidth(), shareHeight, Bitmap.Config.ARGB_8888);
            c = new Canvas(bitmap);
        }
        // The background is filled after any reallocation, so the final bitmap gets it.
        c.drawColor(Color.parseColor("#FFF3EEEE"));
        ImageUtils.drawCenteredText(heading, Color.RED, 60, 0,  DensityUtil.dip2px(context, 10), bitmap.getWidth(), c);
        ImageUtils.drawCenteredText(dateString, Color.BLACK, 40, 0, DensityUtil.dip2px(context, 40), bitmap.getWidth(), c);
        //让矩形框高度为文字的高度
        RectF rect = new RectF();
        rect.left = DensityUtil.dip2px(context, 20);
        rect.top = DensityUtil.dip2px(context, 80);
        rect.right = bitmap.getWidth() - DensityUtil.dip2px(context, 20);
        // The box ends 5dp below the text, matching the 5dp the text sits below the box top.
        rect.bottom = rect.top + height + DensityUtil.dip2px(context, 5);
        ImageUtils.fillRect(rect, c, p, Color.WHITE);
        ImageUtils.drawTextLayout(text, Color.BLACK, 50, 100, DensityUtil.dip2px(context, 85), Layout.Alignment.ALIGN_NORMAL, bitmap.getWidth() - 200, c);
        // The QR is inset 20dp from each side, is 70dp tall, and starts 5dp below the box's bottom
        // edge.
        ImageUtils.drawBitmapInRect(DensityUtil.dip2px(context, 20), DensityUtil.dip2px(context, 90) + height, bitmap.getWidth() - DensityUtil.dip2px(context, 20), DensityUtil.dip2px(context, 160) + height,
                BitmapFactory.decodeResource(context.getResources(), qrid), c, p);
        // setHeight needs API 19, hence the TargetApi. The height must not exceed the allocation,
        // which is enlarged above when the text is very tall.
        bitmap.setHeight(shareHeight);
        c.save();
        c.restore();
        File f = new File(filePath);
        if (f.exists()) {
            f.delete();
        }

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(filePath);
            // PNG is lossless, so the quality value of 50 is ignored. The toast reports the path
            // only after compress returns.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, fOut);
            Toast.makeText(context, "图片保存在：" + filePath, Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            // A path that cannot be opened surfaces as an unchecked exception and aborts the
            // share; a failure to close throws the same way.
            throw new RuntimeException("图片保存有问题");
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    throw new RuntimeException();
                }
            }
        }
        // The returned bitmap has the trimmed height, but shareImage uses the saved file, not this
        // return value.
        return bitmap;
    }

    /**
     * Caches an info row's views in the row's tag, so recycled rows skip findViewById.
     */
    class InfoViewHolder {
        private View rootView;
        private TextView timeView;
        private CollapsibleTextView contentView;
        private TextView thumbCountView;
        private ImageView thumbIcon;
        private TextView shareCountView;
        private ImageView shareIcon;
        private LinearLayout thumbLayout;
        private LinearLayout shareLayout;

        public InfoViewHolder(View view) {
            rootView = view;
            timeView = (TextView) view.findViewById(R.id.tv_time);
            contentView = (CollapsibleTextView) view.findViewById(R.id.tv_content);
            thumbCountView = (TextView) view.findViewById(R.id.tv_thumb);
            thumbIcon = (ImageView) view.findViewById(R.id.iv_thumb);
            shareCountView = (TextView) view.findViewById(R.id.tv_share);
            shareIcon = (ImageView) view.findViewById(R.id.iv_share);
            thumbLayout = (LinearLayout) view.findViewById(R.id.ll_thumb);
            shareLayout = (LinearLayout) view.findViewById(R.id.ll_share);
        }
    }

    /**
     * The same caching for date-header rows, which only need the date label.
     */
    class DateViewHolder {
        private View rootView;
        private TextView dateView;

        public DateViewHolder(View view) {
            rootView = view;
            dateView = (TextView) view.findViewById(R.id.tv_date);
        }
    }

}
