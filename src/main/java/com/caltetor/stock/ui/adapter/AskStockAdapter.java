/*
 * Fills a list with three row layouts picked from each item's contentType: a banner header for 1,
 * a "my ask" question-and-answer row for 2, and a classic answer row for any other value.
 * getItemViewType maps the type, and getView inflates the matching layout once, caches its views
 * in a holder stored as the view tag, and rebinds that holder from the item on each call. A tap on
 * the like count or the like icon changes the item's stars and thumbs and the row's label and icon
 * straight away, then sends the new state with ApiRequests.addLike. Answer expansion state is kept
 * on the item, so recycled rows restore it.
 */
package com.caltetor.stock.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.bean.AskStockBean;
import com.caltetor.stock.bean.BannerBean;
import com.caltetor.stock.ui.activity.H5Activity;
import com.caltetor.stock.ui.activity.MyAskStockActivity;
import com.caltetor.stock.ui.loader.AvatarTransform;
import com.caltetor.stock.ui.loader.BannerLoader;
import com.caltetor.stock.widget.CollapsibleTextView;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the caller's list by reference, so like taps change star counts and thumbs on the caller's
 * own objects, and later binds show those values.
 */
public class AskStockAdapter extends BaseAdapter {
    private Context context;
    private List<AskStockBean.Data.Content> contents;
    private LayoutInflater inflater;

    /**
     * View-type indices must stay within 0..VIEW_TYPE_COUNT-1, because the list widget uses them
     * to choose which recycled view to pass back as convertView.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_MY_ASK = 1;
    private static final int TYPE_CLASSIC = 2;
    private static final int VIEW_TYPE_COUNT = 3;

    /**
     * Caches the banner view of the header row so rebinding skips findViewById.
     */
    class HeaderViewHolder {
        private View itemView;
        private Banner banner;


        public HeaderViewHolder(View view) {
            this.itemView = view;
        }
    }

    /**
     * Views of the "my ask" row, looked up once when the layout is inflated and then reused
     * through the view tag.
     */
    class MyAskViewHolder {
        private View itemView;
        private TextView myAskContent;
        private TextView questionDetail;
        private TextView questionTime;
        private ImageView teacherAvatar;
        private TextView teacherName;
        private TextView teacherJob;
        private TextView teacherTime;
        private TextView answerText;
        private TextView allAnswer;
        private ImageView thumbUp;
        private TextView starCount;
        private RelativeLayout answerLayout;

        public MyAskViewHolder(View view) {
            this.itemView = view;
        }
    }

    /**
     * Views of the classic row, looked up once on inflation and reused through the view tag like
     * the other holders.
     */
    class ClassicViewHolder {
        private View itemView;
        private RelativeLayout questionLayout;
        private ImageView questionImage;
        private TextView questionDetail;
        private TextView questionTime;
        private ImageView teacherAvatar;
        private TextView teacherName;
        private TextView teacherJob;
        private TextView teacherTime;
        private ImageView thumbUp;
        private TextView starCount;
        private CollapsibleTextView contentView;

        public ClassicViewHolder(View view) {
            this.itemView = view;
        }
    }

    public AskStockAdapter(Context context, List<AskStockBean.Data.Content> contents) {
        this.context = context;
        this.contents = contents;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no positions are requested and the methods below, which
        // index contents directly, are not reached with null.
        return contents == null ? 0 : contents.size();
    }

    @Override
    public Object getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // contentType 1 gives the header and 2 gives the "my ask" row; any other value, such as 0,
        // 3 or 4, gives the classic layout.
        if (contents.get(position).getContentType() == 1) {
            return TYPE_HEADER;
        } else if (contents.get(position).getContentType() == 2) {
            return TYPE_MY_ASK;
        } else {
            return TYPE_CLASSIC;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Reusing convertView works because the list only passes back a view created for the same
        // view type, so the holder in its tag matches the cast in each branch.
        switch (type) {
            case TYPE_HEADER:
                HeaderViewHolder headerViewHolder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_ask_stock_header, null);
                    headerViewHolder = new HeaderViewHolder(convertView);
                    headerViewHolder.banner = (Banner) convertView.findViewById(R.id.banner);
                    convertView.setTag(headerViewHolder);
                } else {
                    headerViewHolder = (HeaderViewHolder) convertView.getTag();
                }
                // Each banner contributes its cover URL, in list order, to the images the banner
                // cycles through.
                final List<BannerBean.Banner> banners = contents.get(position).getBanners();
                if (banners != null) {
                    List<String> imgUrl = new ArrayList<>();
                    for (int i = 0; i < banners.size(); i++) {
                        BannerBean.Banner banner = banners.get(i);
                        imgUrl.add(banner.getCover());
                    }
                    // With no covers, setImages and start are skipped, but the click listener
                    // below is still set.
                    if (imgUrl.size() > 0) {
                        headerViewHolder.banner.setImages(imgUrl).setImageLoader(new BannerLoader(App.getApp())).start();
                        headerViewHolder.banner.startAutoPlay();
                    }
                    // Set on every bind so clicks use this row's banners list; the callback's
                    // position is the banner index and hides the row position.
                    headerViewHolder.banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            String url = banners.get(position).getUrl();
                            // Null or empty URLs are ignored; otherwise the URL goes to H5Activity
                            // under the "ad_url" extra. The transition call that follows casts
                            // context to Activity, so the adapter must be built with an Activity
                            // context.
                            if (url != null) {
                                if (!url.equals("")) {
                                    Intent intent = new Intent(context, H5Activity.class);
                                    intent.putExtra("ad_url", url);
                                    context.startActivity(intent);
                                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                }
                            }
                        }
                    });
                }
                break;
            case TYPE_MY_ASK:
                MyAskViewHolder myAskViewHolder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_ask_stock_my_ask, null);
                    myAskViewHolder = new MyAskViewHolder(convertView);
                    myAskViewHolder.myAskContent = (TextView) convertView.findViewById(R.id.tv_my_my_ask);
                    myAskViewHolder.questionDetail = (TextView) convertView.findViewById(R.id.tv_question_detail_my_ask_2);
                    myAskViewHolder.questionTime = (TextView) convertView.findViewById(R.id.tv_question_time_my_ask_2);
                    myAskViewHolder.teacherAvatar = (ImageView) convertView.findViewById(R.id.iv_teacher_avatar_answer_my_ask_1);
                    myAskViewHolder.teacherName = (TextView) convertView.findViewById(R.id.tv_teacher_name_answer_my_ask_1);
                    myAskViewHolder.teacherJob = (TextView) convertView.findViewById(R.id.tv_teacher_job_answer_my_ask_1);
                    myAskViewHolder.teacherTime = (TextView) convertView.findViewById(R.id.tv_teacher_time_answer_my_ask_1);
                    myAskViewHolder.answerText = (TextView) convertView.findViewById(R.id.tv_answer_my_ask_1);
                    myAskViewHolder.allAnswer = (TextView) convertView.findViewById(R.id.tv_all_answer_my_ask_1);
                    myAskViewHolder.thumbUp = (ImageView) convertView.findViewById(R.id.tv_thumb_up_answer_my_ask_1);
                    myAskViewHolder.starCount = (TextView) convertView.findViewById(R.id.tv_num_answer_my_ask_1);
                    myAskViewHolder.answerLayout = (RelativeLayout) convertView.findViewById(R.id.rl_title_answer_my_ask_1);
                    convertView.setTag(myAskViewHolder);
                } else {
                    myAskViewHolder = (MyAskViewHolder) convertView.getTag();
                }
                // Bound on every getView call, recycled or not, because the holder may still show
                // an earlier row's data.
                final AskStockBean.Data.Content content = contents.get(position);
                if (content!=null){
                    // Only contentType 2 is mapped to TYPE_MY_ASK, so this check passes for every
                    // row routed here.
                    if (content.getContentType() == 2) {
                        myAskViewHolder.questionDetail.setText(content.getProblem());
                        myAskViewHolder.questionTime.setText(content.getCreate_time());
                        // The placeholder shows while the teacher icon loads, and AvatarTransform
                        // is applied to the loaded image.
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.mipmap.img_avatar)
                                .transform(new AvatarTransform(context));
                        Glide.with(context).load(content.getTeacher_icon()).apply(options).into(myAskViewHolder.teacherAvatar);
                        myAskViewHolder.teacherName.setText(content.getTeacher_name());
                        myAskViewHolder.teacherJob.setText(content.getTeacher_tag());
                        myAskViewHolder.teacherTime.setText(content.getAnswer_time());
                        // Thumbs 1 shows the liked icon; any other value shows the unliked one.
                        if (content.getThumbs() == 1) {
                            Glide.with(context).load(R.mipmap.img_thumb_up).into(myAskViewHolder.thumbUp);
                        } else {
                            Glide.with(context).load(R.mipmap.img_unthumb_up).into(myAskViewHolder.thumbUp);
                        }
                        // Appending an empty string turns the numeric count into label text.
                        myAskViewHolder.starCount.setText(content.getStars() + "");
                        final String ans = content.getAnswer();
                        myAskViewHolder.answerText.setText(ans);
                        // Expansion state lives on the item rather than the view, so a recycled
                        // row reopens in the state its item last had: up to 100 lines when
                        // expanded, 2 lines ending in an ellipsis when collapsed.
                        if (content.isExtend()) {
                            ViewGroup.LayoutParams answerParams = myAskViewHolder.answerText.getLayoutParams();
                            answerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            myAskViewHolder.answerText.setLayoutParams(answerParams);
                            myAskViewHolder.answerText.setMaxLines(100);
                        } else {
                            myAskViewHolder.answerText.setMaxLines(2);
                            myAskViewHolder.answerText.setEllipsize(TextUtils.TruncateAt.END);
                        }

                        // Visibility follows the trimmed answer length. A null, empty or
                        // whitespace-only answer hides both the answer block and the "all answer"
                        // toggle, 1 to 47 characters shows the answer without the toggle, and 48
                        // or more shows both. Example: an answer of 60 characters after trimming
                        // shows the toggle.
                        if (!TextUtils.isEmpty(ans)) {
                            int answerLength = ans.trim().length();
                            if (answerLength == 0) {
                                myAskViewHolder.allAnswer.setVisibility(View.GONE);
                                myAskViewHolder.answerLayout.setVisibility(View.GONE);
                            } else if (answerLength > 0 && answerLength < 48) {
                                myAskViewHolder.allAnswer.setVisibility(View.GONE);
                                myAskViewHolder.answerLayout.setVisibility(View.VISIBLE);
                            } else {
                                myAskViewHolder.allAnswer.setVisibility(View.VISIBLE);
                                myAskViewHolder.answerLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            myAskViewHolder.allAnswer.setVisibility(View.GONE);
                            myAskViewHolder.answerLayout.setVisibility(View.GONE);
                        }

                        // Listeners are reassigned on every bind so they act on this row's item,
                        // not on the item a recycled view showed before.
                        myAskViewHolder.myAskContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                context.startActivity(new Intent(context, MyAskStockActivity.class));
                            }
                        });

                        // Final copy so the anonymous listeners below can reach the holder.
                        final MyAskViewHolder holder = myAskViewHolder;

                        // Switches between the expanded and collapsed settings used at bind time
                        // and stores the new state on the item, so the next bind keeps it.
                        myAskViewHolder.allAnswer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!content.isExtend()) {
                                    ViewGroup.LayoutParams params = holder.answerText.getLayoutParams();
                                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    holder.answerText.setLayoutParams(params);
                                    holder.answerText.setMaxLines(100);
                                    content.setExtend(true);
                                } else {
                                    holder.answerText.getLayoutParams();
                                    holder.answerText.setMaxLines(2);
                                    holder.answerText.setEllipsize(TextUtils.TruncateAt.END);

                                    content.setExtend(false);
                                }
                            }
                        });

                        myAskViewHolder.starCount.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With no logged-in user, a short toast is shown and neither the
                                // count nor the server is touched.
                                if (App.USER == null) {
                                    Toast.makeText(context, "请您先登录", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                int status;
                                // Thumbs 0 means not yet liked. Here the stored star count is
                                // changed and read back for the label: with stars = 10, liking
                                // stores and shows 11 and unliking returns it to 10.
                                if (content.getThumbs() == 0) {
                                    status = 1;
                                    content.setStars(content.getStars() + 1);
                                    holder.starCount.setText(content.getStars() + "");
                                    Glide.with(context).load(R.mipmap.img_thumb_up).into(holder.thumbUp);
                                } else {
                                    status = 0;
                                    content.setStars(content.getStars() - 1);
                                    holder.starCount.setText(content.getStars() + "");
                                    Glide.with(context).load(R.mipmap.img_unthumb_up).into(holder.thumbUp);
                                }

                                // Thumbs is written after the branch, so the test above read the
                                // old state.
                                content.setThumbs(status);

                                // Sends the new state as "1" or "0" with the user id and the
                                // item's aid. onSuccess ignores the response, so the local count
                                // and icon stay as set above.
                                ApiRequests.addLike(context, App.USER.getId(), content.getAid(), status + "", new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {

                                    }
                                });
                            }
                        });

                        // Same toggle as on the count label, so tapping either the icon or the
                        // count likes or unlikes the item.
                        myAskViewHolder.thumbUp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (App.USER == null) {
                                    Toast.makeText(context, "请您先登录", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                int status;
                                if (content.getThumbs() == 0) {
                                    status = 1;
                                    content.setStars(content.getStars() + 1);
                                    holder.starCount.setText(content.getStars() + "");
                                    Glide.with(context).load(R.mipmap.img_thumb_up).into(holder.thumbUp);
                                } else {
                                    status = 0;
                                    content.setStars(content.getStars() - 1);
                                    holder.starCount.setText(content.getStars() + "");
                                    Glide.with(context).load(R.mipmap.img_unthumb_up).into(holder.thumbUp);
                                }
                                content.setThumbs(status);

                                ApiRequests.addLike(context, App.USER.getId(), content.getAid(), status + "", new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {

                                    }
                                });
                            }
                        });
                    }
                }
                break;
            case TYPE_CLASSIC:
                ClassicViewHolder classicViewHolder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_ask_adapter_classic, null);
                    classicViewHolder = new ClassicViewHolder(convertView);
                    classicViewHolder.questionLayout = (RelativeLayout) convertView.findViewById(R.id.rl_question_my_ask_1);
                    classicViewHolder.questionImage = (ImageView) convertView.findViewById(R.id.iv_question_my_ask_2);
                    classicViewHolder.questionDetail = (TextView) convertView.findViewById(R.id.tv_question_detail_my_ask_2);
                    classicViewHolder.questionTime = (TextView) convertView.findViewById(R.id.tv_question_time_my_ask_2);
                    classicViewHolder.teacherAvatar = (ImageView) convertView.findViewById(R.id.iv_teacher_avatar_answer_my_ask_1);
                    classicViewHolder.teacherName = (TextView) convertView.findViewById(R.id.tv_teacher_name_answer_my_ask_1);
                    classicViewHolder.teacherJob = (TextView) convertView.findViewById(R.id.tv_teacher_job_answer_my_ask_1);
                    classicViewHolder.teacherTime = (TextView) convertView.findViewById(R.id.tv_teacher_time_answer_my_ask_1);
                    classicViewHolder.contentView = (CollapsibleTextView) convertView.findViewById(R.id.tv_content);
                    classicViewHolder.thumbUp = (ImageView) convertView.findViewById(R.id.tv_thumb_up_answer_my_ask_1);
                    classicViewHolder.starCount = (TextView) convertView.findViewById(R.id.tv_num_answer_my_ask_1);
                    convertView.setTag(classicViewHolder);
                } else {
                    classicViewHolder = (ClassicViewHolder) convertView.getTag();
                }
                // Bound on every call for the same reason as the "my ask" row: the holder may
                // still show another row's data.
                final AskStockBean.Data.Content classicContent = contents.get(position);
                if (classicContent!=null){
                    // Only contentType 3 binds data; other values routed to this branch leave the
                    // inflated or recycled view as it is.
                    if (classicContent.getContentType()==3){

                        // Items not flagged as first classic hide the question block; both
                        // branches set visibility because a recycled row may carry the other
                        // state.
                        if (classicContent.isFirstClassic()){
                            classicViewHolder.questionLayout.setVisibility(View.VISIBLE);
                        }else {
                            classicViewHolder.questionLayout.setVisibility(View.GONE);
                        }

                        // One options object serves both the asker's face image and the teacher
                        // icon.
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.mipmap.img_avatar)
                                .transform(new AvatarTransform(context));
                        Glide.with(context).load(classicContent.getFace()).apply(options).into(classicViewHolder.questionImage);
                        classicViewHolder.questionDetail.setText(classicContent.getProblem());
                        classicViewHolder.questionTime.setText(classicContent.getCreate_time());
                        Glide.with(context).load(classicContent.getTeacher_icon()).apply(options).into(classicViewHolder.teacherAvatar);
                        classicViewHolder.teacherName.setText(classicContent.getTeacher_name());
                        classicViewHolder.teacherJob.setText(classicContent.getTeacher_tag());
                        classicViewHolder.teacherTime.setText(classicContent.getAnswer_time());
                        // The collapsible view's color, text and line counts are set again on each
                        // bind because the view may come from another row.
                        classicViewHolder.contentView.setColor(Color.RED);
                        classicViewHolder.contentView.setText(classicContent.getAnswer());
                        classicViewHolder.contentView.setMaxLineCount(3);
                        classicViewHolder.contentView.setCollapsedLineCount(2);

                        classicViewHolder.starCount.setText(classicContent.getStars()+"");
                        if (classicContent.getThumbs()==1){
                            Glide.with(context).load(R.mipmap.img_thumb_up).into(classicViewHolder.thumbUp);
                        }else {
                            Glide.with(context).load(R.mipmap.img_unthumb_up).into(classicViewHolder.thumbUp);
                        }
                        // Final copy so the listeners below can reach this row's views.
                        final ClassicViewHolder holder = classicViewHolder;
                        classicViewHolder.starCount.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (App.USER == null) {
                                    Toast.makeText(context, "请您先登录", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                int status;
                                // As in the "my ask" rows, this handler changes the stored star
                                // count itself and then reads it back for the label. With stars =
                                // 10, liking stores and shows 11, and unliking returns it to 10.
                                if (classicContent.getThumbs() == 0) {
                                    status = 1;
                                    // contents.get(position) is the same object as classicContent
                                    // as long as the list is unchanged, so the label read just
                                    // after shows the new count.
                                    contents.get(position).setStars(classicContent.getStars()+1);
                                    holder.starCount.setText(classicContent.getStars() + "");
                                    Glide.with(context).load(R.mipmap.img_thumb_up).into(holder.thumbUp);
                                } else {
                                    status = 0;
                                    contents.get(position).setStars(classicContent.getStars()-1);
                                    holder.starCount.setText(classicContent.getStars() + "");
                                    Glide.with(context).load(R.mipmap.img_unthumb_up).into(holder.thumbUp);
                                }

                                // The thumbs flag is set after the count change, so the test above
                                // saw the old value.
                                contents.get(position).setThumbs(status);

                                // Same request as in the "my ask" rows: the new state as "1" or
                                // "0", with the response ignored.
                                ApiRequests.addLike(context, App.USER.getId(), classicContent.getAid(), status + "", new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {

                                    }
                                });
                            }
                        });

                        // Same handler on the icon, so both the icon and the count toggle the
                        // like.
                        classicViewHolder.thumbUp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (App.USER == null) {
                                    Toast.makeText(context, "请您先登录", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                int status;
                                if (classicContent.getThumbs() == 0) {
                                    status = 1;
                                    contents.get(position).setStars(classicContent.getStars()+1);
                                    holder.starCount.setText(classicContent.getStars() + "");
                                    Glide.with(context).load(R.mipmap.img_thumb_up).into(holder.thumbUp);
                                } else {
                                    status = 0;
                                    contents.get(position).setStars(classicContent.getStars()-1);
                                    holder.starCount.setText(classicContent.getStars() + "");
                                    Glide.with(context).load(R.mipmap.img_unthumb_up).into(holder.thumbUp);
                                }

                                contents.get(position).setThumbs(status);

                                ApiRequests.addLike(context, App.USER.getId(), classicContent.getAid(), status + "", new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {

                                    }
                                });
                            }
                        });

                    }
                }
                break;
        }

        // Returns the inflated or recycled view; every branch of the switch assigns convertView,
        // since getItemViewType only yields the three handled types.
        return convertView;
    }


}
