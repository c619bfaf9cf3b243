/*
 * Builds a multi-type home feed in a RecyclerView and runs inline video inside it. Each HomeBean3
 * row's view type picks a bind method that fills a banner, entrance links, a radio strip, a VIP
 * strategy card, video cards, info rows, a live list, a course, a class grid, teacher and resource
 * lists. One shared AliVcMediaPlayer plays the card the user taps: playingPosition records that
 * row, bindVideoViews caches its views in fields, and the player callbacks, the handler, the seek
 * bars and the scroll listeners all act on those cached views. A broadcast receiver and EventBus
 * posts tie the feed to full-screen playback, page and tab changes and the radio service. The
 * owner must call unregisterActionReceiver, and MainActivity drives suspend and refresh.
 */
package com.caltetor.stock.ui.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.bean.BannerBean;
import com.caltetor.stock.bean.ChargeClassBean;
import com.caltetor.stock.bean.HomeBean3;
import com.caltetor.stock.bean.HomeDataBean;
import com.caltetor.stock.bean.HomeSmallVideoBean;
import com.caltetor.stock.bean.MenuBean;
import com.caltetor.stock.bean.RadioBean;
import com.caltetor.stock.bean.TabBean;
import com.caltetor.stock.bean.VideoBean;
import com.caltetor.stock.bean.VideoTypeBean;
import com.caltetor.stock.bean.VipInfoBean;
import com.caltetor.stock.bean.ZhiboData;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.function.event.RadioPlayEvent;
import com.caltetor.stock.ui.activity.CenterReportActivity;
import com.caltetor.stock.ui.activity.CommerActivity;
import com.caltetor.stock.ui.activity.DaliyQAActivity;
import com.caltetor.stock.ui.activity.FullPlayActivity;
import com.caltetor.stock.ui.activity.InformationActivity;
import com.caltetor.stock.ui.activity.Live2Activity;
import com.caltetor.stock.ui.activity.LoginActivity;
import com.caltetor.stock.ui.activity.MainActivity;
import com.caltetor.stock.ui.activity.ReportPreviewActivity;
import com.caltetor.stock.ui.activity.StockRadioActivity;
import com.caltetor.stock.ui.activity.SupermePlayActivity;
import com.caltetor.stock.ui.activity.SupremeClassActivity;
import com.caltetor.stock.ui.activity.TeacherViewActivity;
import com.caltetor.stock.ui.activity.VideoAcademyActivity;
import com.caltetor.stock.ui.activity.VideoListActivity;
import com.caltetor.stock.ui.dialog.EnlargeImageDialog;
import com.caltetor.stock.ui.service.RadioService;
import com.stock.util.AppUtils;
import com.stock.util.BitmapUtils;
import com.stock.util.CommonUtils;
import com.stock.util.DensityUtil;
import com.stock.util.ImageLoader2;
import com.stock.util.Logger;
import com.stock.util.ScreenUtils;
import com.caltetor.stock.widget.CustomGridView;
import com.tmall.ultraviewpager.UltraViewPager;
import com.umeng.analytics.MobclickAgent;
import com.yhao.floatwindow.FloatWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements SurfaceHolder.Callback for the inline video surface and OnSeekBarChangeListener for
 * the progress bar of every video card. OnItemChildClickListener receives the clicks registered
 * with addOnClickListener in the bind methods, and MainActivity.LifecycleCallback lets the host
 * activity pause and resume playback.
 */
public class InfoStreamAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<HomeBean3, com.chad.library.adapter.base.BaseViewHolder> implements SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, BaseQuickAdapter.OnItemChildClickListener, MainActivity.LifecycleCallback {

    /**
     * View type keys, used both by addItemType in the constructor and by the switch in convert, so
     * HomeBean3 items must report one of these values and each value must stay distinct.
     * TYPE_VIDEO_LIST and TYPE_VIDEO_SCHOOL share one bind method.
     */
    public static final int TYPE_VIDEO_LIST = 12;
    public static final int TYPE_NORMAL_INFO = 11;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_CLASS = 4;
    public static final int TYPE_SPORT_RESOURCE = 15;
    public static final int TYPE_COURSE = 6;
    public static final int TYPE_VIP = 2;
    public static final int TYPE_TEACHER = 16;
    public static final int TYPE_RADIO = 3;
    public static final int TYPE_EMPTY = 5;
    public static final int TYPE_VIDEO_SCHOOL = 7;
    public static final int TYPE_FOOTER = 8;
    public static final int TYPE_TAB = 13;
    /**
     * Reassigned on every header bind, either to the pager's existing adapter or to a freshly
     * created one.
     */
    public BannerPagerAdapter bannerAdapter;
    private RecyclerView recyclerView;
    /**
     * Set when a TYPE_TAB row is bound and returned by getRecyclerView, so it stays null until the
     * tab row has been bound at least once.
     */
    private RecyclerView tabRecyclerView;
    private RadioAdapter radioAdapter;
    /**
     * List from the most recently bound radio row, trimmed to three entries. The radio click
     * listener and ActionReceiver index into it, and it is null until a radio row is bound.
     */
    private List<RadioBean> radioBeans;
    private Context context;
    /**
     * Same list reference that is handed to the base adapter in the constructor.
     */
    private List<HomeBean3> dataList;
    private UltraViewPager bannerPager;
    private ImageView coverView;
    /**
     * Views of the row that is playing, cached by bindVideoViews. The player listeners, the
     * handler and the scroll listener update these fields rather than looking views up again, so
     * they always refer to whichever row was bound last.
     */
    private SurfaceView surfaceView;
    private ImageView playCover;
    private ImageView coverImage;
    private ImageView loadingImage;
    private TextView currentTimeText;
    private TextView durationText;
    private SeekBar progressBar;
    private RelativeLayout controlLayout;
    /**
     * True while the control overlay is shown. Only the handler's show and hide messages change
     * it.
     */
    private boolean controlsVisible;
    /**
     * Remembered play state, restored after the surface is recreated, after a seek finishes, or
     * after returning from full screen. surfaceChanged and SeekCompleteListener consume it.
     */
    private boolean wasPlaying;
    private ActionReceiver actionReceiver;
    /**
     * Adapter position of the row whose video was last started, or -1 when none. It is set by the
     * play-cover click and reset to -1 by the change-tab broadcast.
     */
    private int playingPosition = -1;
    /**
     * Set by setupSurface and cleared by releaseSurface. mediaPlayer is null whenever no player
     * exists, and createPlayer only builds one in that state.
     */
    private SurfaceView videoSurfaceView;
    private SurfaceHolder surfaceHolder;
    private AliVcMediaPlayer mediaPlayer;
    /**
     * Each listener is created once and attached to every player that createPlayer builds, so it
     * must not hold state tied to a single player.
     */
    private PreparedListener preparedListener = new PreparedListener();
    private ErrorListener errorListener = new ErrorListener();
    private InfoListener infoListener = new InfoListener();
    private BufferingListener bufferingListener = new BufferingListener();
    private CompletedListener completedListener = new CompletedListener();
    private SeekCompleteListener seekCompleteListener = new SeekCompleteListener();
    /**
     * Handler message codes. The values only need to be distinct from one another.
     */
    private static final int MSG_UPDATE_PROGRESS = 0x88;
    private static final int MSG_SHOW_CONTROLS = 0x76;
    private static final int MSG_HIDE_CONTROLS = 0x145;
    /**
     * Delay before the control overlay hides itself: 2 * 1000 = 2000 ms.
     */
    private static final int CONTROL_DELAY_MS = 2 * 1000;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the adapter, so
     * messages run on the UI thread when the adapter is built there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Hides the overlay and marks the controls as hidden, so the next tap on the
                // surface shows them again.
                case MSG_HIDE_CONTROLS:
                    controlsVisible = false;
                    if (controlLayout != null) {
                        controlLayout.setVisibility(View.GONE);
                    }
                    break;
                // Shows the overlay, then queues a hide two seconds later, so a tap on the surface
                // produces a short-lived overlay.
                case MSG_SHOW_CONTROLS:
                    controlsVisible = true;
                    if (controlLayout != null) {
                        controlLayout.setVisibility(View.VISIBLE);
                    }
                    handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, CONTROL_DELAY_MS);
                    break;
                // Self-rescheduling progress tick. It returns without rescheduling when there is
                // no player or the duration is 0, so the loop ends there and has to be restarted
                // by sending MSG_UPDATE_PROGRESS again, as resumePlayback, the first-frame and
                // buffering-end info codes, and the seek-complete listener do.
                case MSG_UPDATE_PROGRESS:
                    if (mediaPlayer == null || mediaPlayer.getDuration() == 0) {
                        return;
                    }
                    if (progressBar != null) {
                        // Integer percentage of the duration: at 30000 ms into a 120000 ms video,
                        // 30000 * 100 / 120000 = 25, so the bar is set to 25.
                        progressBar.setProgress(mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration());
                    }
                    if (currentTimeText != null) {
                        currentTimeText.setText(CommonUtils.formatDuration(mediaPlayer.getCurrentPosition()));
                    }
                    // Queues the next tick one second later, so the time label and bar refresh
                    // once per second while playing.
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Receives header show/hide and tab selection events. It is set through setPageListener and
     * may be null, and every use checks for null.
     */
    private HomeScrollListener pageListener;

    /**
     * Registers the broadcast receiver and sets this adapter as MainActivity's lifecycle callback.
     * unregisterActionReceiver must be called to drop the receiver.
     */
    public InfoStreamAdapter(Context context, RecyclerView recyclerView, List<HomeBean3> data, ImageView coverView) {
        // The base adapter keeps the same list, so changes made to dataList are visible through
        // getData().
        super(data);

        this.context = context;
        this.recyclerView = recyclerView;
        this.dataList = data;
        this.coverView = coverView;

        // Maps each view type to its row layout. A row whose type has no mapping here has no
        // layout to inflate.
        addItemType(TYPE_VIDEO_LIST, R.layout.adapter_info_stream_3_video);
        addItemType(TYPE_NORMAL_INFO, R.layout.adapter_info_stream_3_normal);
        addItemType(TYPE_HEADER, R.layout.adapter_info_stream_6_header);
        addItemType(TYPE_LIVE, R.layout.item_home_zhibo_all);
        addItemType(TYPE_SPORT_RESOURCE, R.layout.layout_home_resource_sport);
        addItemType(TYPE_TAB, R.layout.adapter_info_stream_3_tab);
        addItemType(TYPE_VIP, R.layout.adapter_info_stream_4_vip);
        addItemType(TYPE_RADIO, R.layout.adapter_info_stream_6_radio);
        addItemType(TYPE_TEACHER, R.layout.adapter_info_stream_6_teacher_view);
        addItemType(TYPE_VIDEO_SCHOOL, R.layout.layout_home_video_school);
        addItemType(TYPE_FOOTER, R.layout.adapter_info_stream_7_footer);
        addItemType(TYPE_COURSE, R.layout.adapter_course);
        addItemType(TYPE_CLASS, R.layout.item_newhome_class);
        addItemType(TYPE_EMPTY, R.layout.item_home_null);

        // Registered at construction time. unregisterActionReceiver drops it.
        registerActionReceiver();

        // Static registration with MainActivity, so the activity can call suspend and refresh on
        // this adapter.
        MainActivity.setLifecycleCallback(this);
    }

    /**
     * Builds a fresh receiver on each call and listens for the six actions that
     * ActionReceiver.onReceive handles. The literal action strings must match the ones senders
     * use, including the single-radio refresh that stopRadioPlayback sends.
     */
    public void registerActionReceiver() {
        actionReceiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter(Constants.ACTION_HALF_SCREEN);
        filter.addAction(Constants.ACTION_INDEX_PAGE_CHANGE);
        filter.addAction("action_change_tab");
        filter.addAction("action_refresh_home_page_radio");
        filter.addAction("action_stop_video_by_radio");
        filter.addAction("action_refresh_home_page_radio_single");

        // Registration goes through AppUtils.registerLocalReceiver with this adapter's context.
        AppUtils.registerLocalReceiver(context, actionReceiver, filter);
    }

    /**
     * The null check makes a second call a no-op, because the field is cleared after the first
     * unregistration.
     */
    public void unregisterActionReceiver() {
        if (actionReceiver != null) {
            context.unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
    }

    /**
     * LifecycleCallback override that returns the tab strip, not the main feed list. It is null
     * before a TYPE_TAB row has been bound.
     */
    @Override
    public RecyclerView getRecyclerView() {
        return tabRecyclerView;
    }

    /**
     * Called for every bind, including rebinding recycled holders, so each bind method must reset
     * whatever a previous item left on the same views.
     */
    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, HomeBean3 item) {
        // item child clicks are handled by this adapter
        setOnItemChildClickListener(this);
        // Replaces the scroll listener tied to this holder, so a recycled holder never leaves a
        // stale listener on the main list.
        attachScrollListener(helper);

        // Dispatches on the holder's view type. An unknown type falls to default and leaves the
        // row unbound.
        switch (helper.getItemViewType()) {
            case TYPE_RADIO:
                bindRadio(helper, item);
                break;

            case TYPE_VIP:
                bindVip(helper, item);
                break;

            case TYPE_VIDEO_SCHOOL:
            case TYPE_VIDEO_LIST:
                bindVideoCard(helper, item);
                break;

            case TYPE_HEADER:
                bindBanner(helper, item);
                bindEntranceLinks(helper, item);
                break;

            case TYPE_TAB:
                // Registers the strip for child clicks, caches it for getRecyclerView, then
                // rebuilds its adapter from the item's tabs.
                helper.addOnClickListener(R.id.rv);
                tabRecyclerView = (RecyclerView) helper.getView(R.id.rv);
                setupTabs(tabRecyclerView, item.getTabs());
                break;

            case TYPE_NORMAL_INFO:
                bindVideoInfo(helper, item);
                break;

            case TYPE_FOOTER:
                bindFooter(helper, item);
                break;
            case TYPE_LIVE:
                bindZhiboList(helper, item);
                break;
            case TYPE_COURSE:
                bindCourse(helper, item);
                break;
            case TYPE_CLASS:
                bindClassGrid(helper, item);
                break;
            case TYPE_TEACHER:
                bindTeacherView(helper, item);
                break;
            case TYPE_SPORT_RESOURCE:
                bindResourceSport(helper, item);
                break;
            case TYPE_EMPTY:
                bindEmptyItem(helper, item);
                break;
            default:
                break;
        }
    }

    /**
     * A null class_list returns early, so a recycled grid keeps its previous adapter. Otherwise a
     * new VideoTypeAdapter is built on each bind.
     */
    private void bindClassGrid(com.chad.library.adapter.base.BaseViewHolder holder, HomeBean3 item) {
        List<VideoTypeBean.Data> class_list = item.class_list;
        if (class_list == null)
            return;
        CustomGridView gv_select_class = (CustomGridView) holder.getView(R.id.gv_select_class);
        videoTypeAdapter = new VideoTypeAdapter(context, class_list, R.layout.adapter_video_type);
        gv_select_class.setAdapter(videoTypeAdapter);
    }

    /**
     * Points to the adapter of the most recently bound class grid.
     */
    VideoTypeAdapter videoTypeAdapter;

    /**
     * Builds a new horizontal ZhiboAdapter on each bind. A null zhibo_list gives an empty strip
     * because ZhiboAdapter counts null as zero items.
     */
    private void bindZhiboList(com.chad.library.adapter.base.BaseViewHolder holder, HomeBean3 item) {
        RecyclerView recyclerview = (RecyclerView) holder.getView(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        ZhiboAdapter zhiboAdapter = new ZhiboAdapter(item.zhibo_list);
        recyclerview.setAdapter(zhiboAdapter);
    }

    /**
     * Returns when the row has no course, which leaves any click listeners from an earlier bind of
     * a recycled view in place. The card opens SupermePlayActivity with course_id, and "more"
     * opens the SupremeClassActivity listing.
     */
    private void bindCourse(com.chad.library.adapter.base.BaseViewHolder holder, HomeBean3 item) {
        final ChargeClassBean.DataBean course = item.getCourseInfo();
        if (course == null)
            return;
        holder.getView(R.id.cl_course).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context,SupermePlayActivity.class).putExtra("course_id",course.getId()));
            }
        });
        // Glide shows the placeholder image both while loading and when the cover fails to load.
        com.bumptech.glide.Glide.with(context)
                .load(course.getCover())
                .apply(new com.bumptech.glide.request.RequestOptions()
                        .error(R.mipmap.img_place_holder)
                        .placeholder(R.mipmap.img_place_holder)
                )
                .into((ImageView) holder.getView(R.id.iv_course_cover));
        ((TextView)holder.getView(R.id.tv_course_title)).setText(course.getTitle());
        ((TextView)holder.getView(R.id.tv_course_author)).setText("主讲人："+course.getTname());
        ((TextView)holder.getView(R.id.tv_course_hours)).setText("课时："+course.getPeriod()+"课时");
        holder.getView(R.id.tv_course_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, SupremeClassActivity.class));
            }
        });
    }

    /**
     * Binds the research-report list: a "more" link plus up to three entries, each opening either
     * the full report or a preview.
     */
    private void bindResourceSport(com.chad.library.adapter.base.BaseViewHolder helper, HomeBean3 item) {


        if (item == null || item.getDataList() == null) {
            return;
        }

        TextView tvResourceSport = (TextView )helper.getView(R.id.tv_resource_sport);
        tvResourceSport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-out users go to LoginActivity. Otherwise openEntry(1) opens the report
                // center and also sends the page-change broadcast.
                if(App.USER==null) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }else{
                    openEntry(1);
                }
            }
        });

        // Trims the item's own list in place to its first three entries, so the removed entries
        // are gone from the HomeBean3 for later binds too. With 5 entries, i = 4 removes index 4
        // and i = 3 removes index 3, leaving indices 0 to 2.
        final List<HomeDataBean> itemList = item.getDataList();
        if (itemList.size() > 3) {
            for (int i = itemList.size() - 1; i > 2; i--) {
                itemList.remove(itemList.get(i));
            }
        }
        RecyclerView rv = (RecyclerView) helper.getView(R.id.recyclerview_resourcesport);
        // Reuses the existing adapter when the view is rebound. The click listener is attached
        // only when the adapter is first created, and it reads adapter.getData() at click time, so
        // it sees the data from the latest setNewData.
        if (rv.getAdapter() != null && rv.getAdapter() instanceof HomeTitleAdapter) {
            HomeTitleAdapter adapter = (HomeTitleAdapter) rv.getAdapter();
            adapter.setNewData(itemList);
            adapter.notifyDataSetChanged();
        } else {
            final HomeTitleAdapter titleAdapter = new HomeTitleAdapter(R.layout.adapter_view, itemList);
            rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            rv.setAdapter(titleAdapter);
            titleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Reads the adapter's current data rather than the list captured at bind time.
                    List<HomeDataBean> itemList = adapter.getData();
                    if(App.USER==null) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }else if(itemList.get(position).getBuy() == 1){
                        Intent intent = new Intent(context, InformationActivity.class);
                        intent.putExtra("url",itemList.get(position).getUrl()+"?id="+itemList.get(position).getId()+"&uid="+App.USER.getId()+"&phone="+App.USER.getPhone()+"&appToken="+App.USER.getApp_token());
                        // TAG is not declared in this class. It comes from the base adapter.
                        intent.putExtra("source",TAG);
                        context.startActivity(intent);
                    }else{
                        Intent intent = new Intent(context, ReportPreviewActivity.class);
                        intent.putExtra("order_type", "report");
                        intent.putExtra("report_time", itemList.get(position).getAdd_time());
                        intent.putExtra("report_title", itemList.get(position).getTitle());
                        intent.putExtra("report_info", itemList.get(position).getInfo());
                        intent.putExtra("report_price", itemList.get(position).getMoney());
                        intent.putExtra("report_point", itemList.get(position).getPoint());
                        intent.putExtra("id", itemList.get(position).getId());
                        intent.putExtra("report_position", position);
                        intent.putExtra("report_url", itemList.get(position).getUrl()+"?id="+itemList.get(position).getId()+"&uid="+App.USER.getId()+"&phone="+App.USER.getPhone()+"&appToken="+App.USER.getApp_token());
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Adapter of the most recently bound teacher list. It is reused when the same RecyclerView is
     * rebound.
     */
    private HomeTitleAdapter teacherAdapter;

    /**
     * Same shape as bindResourceSport: a "more" link to TeacherViewActivity plus up to three
     * entries from the item's own list, trimmed in place.
     */
    private void bindTeacherView(com.chad.library.adapter.base.BaseViewHolder helper, HomeBean3 item) {

        if (item == null || item.getDataList() == null) {
            return;
        }
        TextView tvTeacherView = (TextView) helper.getView(R.id.tv_teacher_view_more);
        tvTeacherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TeacherViewActivity.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        final List<HomeDataBean> itemList = item.getDataList();
        if (itemList.size() > 3) {
            for (int i = itemList.size() - 1; i > 2; i--) {
                itemList.remove(itemList.get(i));
            }
        }


        RecyclerView rv = (RecyclerView) helper.getView(R.id.rv_teacher_view);
        if (rv.getAdapter() != null && rv.getAdapter() instanceof HomeTitleAdapter) {
            teacherAdapter = (HomeTitleAdapter) rv.getAdapter();
            teacherAdapter.setNewData(itemList);
            teacherAdapter.notifyDataSetChanged();
        } else {
            teacherAdapter = new HomeTitleAdapter(R.layout.adapter_view, itemList);
            rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            rv.setAdapter(teacherAdapter);
            // An entry with a null or empty URL only shows a toast. Otherwise its URL opens in
            // InformationActivity.
            teacherAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                    String url = ((HomeDataBean) adapter.getData().get(pos)).getUrl();
                    if (url == null || url.equals("")) {
                        Toast.makeText(mContext, "该资讯没有链接地址", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(mContext, InformationActivity.class);
                        intent.putExtra("url", url);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Binds the radio strip: links to the radio and video academy screens plus up to three radio
     * entries whose play state is driven by clicks and broadcasts.
     */
    private void bindRadio(com.chad.library.adapter.base.BaseViewHolder helper, HomeBean3 item) {
        if (item == null || item.getRadioBeans() == null) {
            return;
        }
        TextView tvMore = (TextView) helper.getView(R.id.tv_more);
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "event_stock_radio");
                Intent intent = new Intent(context, StockRadioActivity.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        // Opens the VideoAcademyActivity listing without an analytics event.
        View tv_video_more = helper.getView(R.id.tv_video_more);
        tv_video_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, VideoAcademyActivity.class));
            }
        });

        // The field now points to this row's list, trimmed in place to three entries.
        // ActionReceiver's radio refresh branches later look up ids in this same list.
        radioBeans = item.getRadioBeans();
        if (radioBeans.size() > 3) {
            for (int i = radioBeans.size() - 1; i > 2; i--) {
                radioBeans.remove(radioBeans.get(i));
            }
        }

        RecyclerView rv = (RecyclerView) helper.getView(R.id.rv_radio);
        // Reuses the strip's adapter on rebind. Otherwise it creates one and attaches the click
        // listener a single time.
        if (rv.getAdapter() != null && rv.getAdapter() instanceof RadioAdapter) {
            radioAdapter = (RadioAdapter) rv.getAdapter();
            radioAdapter.setNewData(radioBeans);
            radioAdapter.notifyDataSetChanged();
        } else {
            radioAdapter = new RadioAdapter(R.layout.adapter_radio6, radioBeans);
            rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            rv.setAdapter(radioAdapter);
            // isPlaying is used as a three-state flag: 1 playing, 2 paused, anything else idle.
            // Constants.CURRENT_TAB_INDEX holds the id of the radio currently loaded in the
            // service, with -1 meaning none.
            radioAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                    MobclickAgent.onEvent(context, "event_stock_radio");
                    // Shows the floating player window if it is hidden and clears
                    // Constants.SHOW_FLOAT_WINDOW.
                    if (!FloatWindow.get("float_window_tag").isShowing()) {
                        FloatWindow.get("float_window_tag").show();
                        Constants.SHOW_FLOAT_WINDOW = false;
                    }
                    RadioBean radio = radioBeans.get(pos);
                    RadioPlayEvent event = new RadioPlayEvent();
                    // A playing entry is paused. The pause is posted over EventBus, and the entry
                    // is marked 2 and redrawn.
                    if (radio.isPlaying() == 1) {
                        event.setPlaying(false);
                        event.setId(radio.getId());
                        org.greenrobot.eventbus.EventBus.getDefault().post(event);
                        radioBeans.get(pos).setPlaying(2);
                        adapter.notifyItemChanged(pos);
                    } else if (radio.isPlaying() == 2 && radio.getId() == Constants.CURRENT_TAB_INDEX) {
                        event.setPlaying(true);
                        event.setId(radio.getId());
                        org.greenrobot.eventbus.EventBus.getDefault().post(event);
                        radioBeans.get(pos).setPlaying(1);
                        adapter.notifyItemChanged(pos);
                    } else {
                        // Starts a new radio: sets the global stream URL, starts RadioService,
                        // resets the previously current entry to idle with zero played time, marks
                        // this entry as playing, records its id and cover globally, and reports
                        // the play to the server.
                        Constants.RADIO_URL = radio.getVideo();
                        mContext.startService(new Intent(mContext, RadioService.class));
                        if (Constants.CURRENT_TAB_INDEX != -1) {
                            int index = indexOfRadio(radioBeans, Constants.CURRENT_TAB_INDEX);
                            if (index > -1) {
                                radioBeans.get(index).setPlaying(0);
                                radioBeans.get(index).setPlayedTime(0);
                                adapter.notifyItemChanged(index);
                            }
                        }
                        radioBeans.get(pos).setPlaying(1);
                        adapter.notifyItemChanged(pos);
                        Constants.CURRENT_TAB_INDEX = radio.getId();
                        Constants.RADIO_COVER = radioBeans.get(pos).getCover();
                        sendRadioPlayStatus(radioBeans.get(pos).getId());
                    }
                }
            });
        }
    }

    /**
     * Linear search by radio id that returns the first match. It returns -1 for a null list or
     * when the id is absent, and callers treat a negative result as "nothing to update".
     */
    private int indexOfRadio(List<RadioBean> list, int id) {

        if (list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Reports a radio play for the given id. The success callback is empty, so the response is
     * ignored.
     */
    private void sendRadioPlayStatus(int id) {
        ApiRequests.playVideo(mContext, id, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
            }
        });
    }

    /**
     * Binds a video card: title, time, click count and cover image, plus the child clicks and the
     * seek bar that drive the inline player.
     */
    private void bindVideoCard(com.chad.library.adapter.base.BaseViewHolder helper, HomeBean3 item) {
        if (item.getVideoBean() == null) {
            return;
        }
        // Only video-school rows show the raw click count in tv_count.
        if (helper.getItemViewType() == TYPE_VIDEO_SCHOOL) {
            TextView tvCount = (TextView) helper.getView(R.id.tv_count);
            tvCount.setText(item.getVideoBean().click + "");
        }
        // add_time is a string in seconds and is multiplied by 1000 to get milliseconds. A null
        // value leaves 0, which formats as the epoch in the device time zone, and a non-numeric
        // string makes Long.parseLong throw.
        long time = 0;
        if (item.getVideoBean().getAdd_time() != null) {
            time = (Long.parseLong(item.getVideoBean().getAdd_time()) * 1000);
        }
        HomeDataBean videoData = item.getVideoBean();
        if (videoData != null) {
            String videoUrl = videoData.getContent();
            String coverUrl = videoData.getCover();
            ImageView playCover = (ImageView) helper.getView(R.id.iv_play_cover);
            // With no video URL and no cover, the play button is hidden and the prepare image is
            // shown through loadImageResource. That call gets a fixed non-empty path, so the
            // resource serves as both placeholder and error image. Otherwise the play button is
            // shown over the cover.
            if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(coverUrl)) {
                playCover.setVisibility(View.GONE);
                loadImageResource(helper, R.id.iv_cover, R.mipmap.img_video_prepare, "2131493238");
            } else {
                playCover.setVisibility(View.VISIBLE);
                loadImage(helper, R.id.iv_cover, videoData.getCover(), -1);
            }
        } else {
            loadImage(helper, R.id.iv_cover, videoData.getCover(), -1);
        }

        // These ids are routed to onItemChildClick. iv_cover has no case there, so a click on it
        // falls to default and does nothing.
        helper.addOnClickListener(R.id.iv_play_cover).addOnClickListener(R.id.iv_cover).addOnClickListener(R.id.iv_play).addOnClickListener(R.id.iv_fullscreen).addOnClickListener(R.id.sv);

        TextView tvTitle = (TextView) helper.getView(R.id.tv_name);
        if (tvTitle != null) {
            tvTitle.setText(videoData.getTitle() + "");
        }

        TextView tvTime = (TextView) helper.getView(R.id.tv_time);
        if (tvTime != null) {
            // Formats with the default locale and time zone, to minute precision.
            tvTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time));
        }

        TextView tvSee = (TextView) helper.getView(R.id.tv_see);
        if (tvSee != null) {
            tvSee.setText(videoData.getClick() + "");
        }

        // Every card's bar reports to this adapter, and onProgressChanged seeks the one shared
        // player whichever card's bar the user drags.
        SeekBar seekBar = (SeekBar) helper.getView(R.id.pg_progress);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Binds the VIP strip: today's strategy title, a video cover copied from the VIP info, and a
     * "more" link.
     */
    private void bindVip(com.chad.library.adapter.base.BaseViewHolder helper, HomeBean3 item) {
        if (item == null) {
            return;
        }
        final VipInfoBean.DataBean vipInfo = item.getVipInfo();
        if (vipInfo != null) {
            TextView tvTodayStrategy = (TextView) helper.getView(R.id.tv_today_stratedy);
            // A blank title is replaced by the "unpublished" string resource. getArticle() is
            // dereferenced here without a check.
            String title = vipInfo.getArticle().getTitle();
            tvTodayStrategy.setText(TextUtils.isEmpty(title) ? context.getResources().getString(R.string.text_today_strategy_unpublished) : title);
            tvTodayStrategy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click re-checks the article and its URL, so a missing link makes the tap
                    // do nothing.
                    if (vipInfo.getArticle() == null || TextUtils.isEmpty(vipInfo.getArticle().getUrl())) {
                        return;
                    }
                    Intent intent = new Intent(context, InformationActivity.class);
                    intent.putExtra("url", vipInfo.getArticle().getUrl());
                    intent.putExtra("source", "InfoStreamAdapter");
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });

            // Copies the VIP video into the item's video bean, creating one if needed, because the
            // play-cover click and playVideoAt read getVideoBean. The cover is prefixed with the
            // host base literal minus its last character. The placeholder shown depends on whether
            // a user is logged in.
            VideoBean videoBean = vipInfo.getVideo();
            if (videoBean != null) {
                if (item.getVideoBean() == null) {
                    item.setVideoBean(new HomeDataBean());
                }
                String cover = videoBean.getCover();
                if (!TextUtils.isEmpty(cover)) {
                    item.getVideoBean().setCover("https://app.example/".substring(0, "https://app.example/".length() - 1) + cover);
                }
                item.getVideoBean().setContent(videoBean.getContent());
                item.getVideoBean().setTitle(videoBean.getTitle() + "");
                loadImage(helper, R.id.iv_cover, item.getVideoBean().getCover(), App.USER == null ? R.mipmap.img_been_vip : R.mipmap.img_video_prepare);
            }
        }
        TextView tvMore = (TextView) helper.getView(R.id.tv_more);
        tvMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the page-change action before navigating. This is the same action
                // ActionReceiver listens for to stop inline playback.
                sendBroadcastAction(Constants.ACTION_INDEX_PAGE_CHANGE);
                if (App.USER == null) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    Intent intent = new Intent(context, VideoListActivity.class);
                    // Opens the video list with id 0, cid 11 and a fixed title.
                    intent.putExtra("id", 0);
                    intent.putExtra("cid", 11);
                    intent.putExtra("title", "每日操作策略");
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
    }

    /**
     * Wires the four header entrance links. Only the report link checks login, and each link
     * except the reading one adds the slide transition.
     */
    private void bindEntranceLinks(com.chad.library.adapter.base.BaseViewHolder helper, HomeBean3 item) {

        LinearLayout yanBaoLine = (LinearLayout) helper.getView(R.id.line_yanbao);
        LinearLayout guandianLine = (LinearLayout) helper.getView(R.id.line_guandian);
        LinearLayout kechengLine = (LinearLayout) helper.getView(R.id.line_kecheng);
        LinearLayout yueduLine = (LinearLayout) helper.getView(R.id.line_yuedu);

        guandianLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TeacherViewActivity.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        yanBaoLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to LoginActivity. In both branches the transition
                // runs, which requires context to be an Activity.
                if(App.USER==null) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }else{
                    openEntry(1);
                }
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        kechengLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, SupremeClassActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        yueduLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommerActivity.class);
                intent.putExtra("from", 1);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Sends a global broadcast with no extras through the adapter's context.
     */
    private void sendBroadcastAction(String action) {
        Intent intent = new Intent(action);
        context.sendBroadcast(intent);
    }

    /**
     * One scroll listener per holder. Without removing the old entry on rebind, each bind would
     * add one more listener to the main RecyclerView.
     */
    private final Map<com.chad.library.adapter.base.BaseViewHolder, RecyclerView.OnScrollListener> scrollListeners = new HashMap<>();

    /**
     * Swaps this holder's scroll listener on the main list. The new listener drives the header
     * callbacks and stops the video once its row scrolls out of view.
     */
    private void attachScrollListener(final com.chad.library.adapter.base.BaseViewHolder holder) {
        RecyclerView.OnScrollListener previous = scrollListeners.remove(holder);
        if (previous != null) {
            recyclerView.removeOnScrollListener(previous);
        }
        RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@android.support.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Casts the main list's layout manager, so that list must use a
                // LinearLayoutManager.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int first = manager.findFirstVisibleItemPosition();
                int last = manager.findLastVisibleItemPosition();
                // The header counts as hidden once the first visible position is 2 or more. For
                // example, first = 1 reports onHeaderShown and first = 3 reports onHeaderHidden.
                // Every registered listener runs on each scroll, so the page listener can get
                // several identical calls per scroll step.
                if (first >= 2) {
                    if (pageListener != null) {
                        pageListener.onHeaderHidden();
                    }
                } else {
                    if (pageListener != null) {
                        pageListener.onHeaderShown();
                    }
                }

                // Only listeners of video-list and VIP holders stop playback. When playingPosition
                // is outside the visible range, for example 4 while rows 6 to 9 are visible, the
                // player is stopped and released, and the cover is restored on the cached views.
                if (holder.getItemViewType() == TYPE_VIDEO_LIST || holder.getItemViewType() == TYPE_VIP) {
                    if (playingPosition < first || playingPosition > last) {
                        // No row has played yet, so there is nothing to stop.
                        if (playingPosition == -1) {
                            return;
                        }

                        stopPlayback();
                        if (loadingImage != null) {
                            loadingImage.setVisibility(View.INVISIBLE);
                        }

                        // Position 0 is excluded, and the upper bound keeps getData().get in range
                        // after the list shrinks. The cover URL comes from the item's getInfo
                        // bean.
                        if (playingPosition >= 1 && playingPosition < getData().size()) {
                            HomeBean3 item = getData().get(playingPosition);
                            if (item != null) {
                                HomeDataBean data = item.getInfo();
                                if (data != null) {
                                    String coverUrl = data.getCover();
                                    // playCover and coverImage are the cached views of the row
                                    // that was playing, not views looked up by position.
                                    if (!TextUtils.isEmpty(coverUrl) && playCover != null && coverImage != null) {
                                        com.bumptech.glide.Glide.with(context).load(coverUrl).into(coverImage);
                                        playCover.setVisibility(View.VISIBLE);
                                        playCover.setImageResource(R.mipmap.img_play_cover);
                                        coverImage.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };
        scrollListeners.put(holder, listener);
        recyclerView.addOnScrollListener(listener);
    }

    /**
     * Binds the header banner. The indicator is rebuilt on every bind, but the pager adapter and
     * its click handler are created only once per pager view.
     */
    private void bindBanner(com.chad.library.adapter.base.BaseViewHolder helper, HomeBean3 item) {

        bannerPager = (UltraViewPager) helper.getView(R.id.banner);
        bannerPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        bannerPager.initIndicator();
        bannerPager.getIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusIcon(BitmapUtils.resourceToBitmap(context, R.drawable.shape_banner_dot_focus))
                .setNormalIcon(BitmapUtils.resourceToBitmap(context, R.drawable.shape_banner_dot_normal))
                .setMargin(DensityUtil.dip2px(context, 5.0F), 0, 0, DensityUtil.dip2px(context, 10.0F)).setIndicatorPadding(10).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL).build();

        // Rebind path that keeps the existing adapter. It only logs, at error level, for tracing.
        if (bannerPager.getAdapter() != null && bannerPager.getAdapter() instanceof BannerPagerAdapter) {
            Log.e(TAG, "banner refresh:" + bannerPager.getAdapter());
            bannerAdapter = (BannerPagerAdapter) bannerPager.getAdapter();
        } else {
            // The adapter and the click handler share the banners field, so a click reads the
            // banner list as it stands at click time.
            bannerAdapter = new BannerPagerAdapter(context, banners);
            bannerPager.setAdapter(bannerAdapter);
            bannerAdapter.setOnBannerClickListener(new BannerPagerAdapter.OnBannerClickListener() {
                @Override
                public void onBannerClick(View view, int position) {
                    // Pauses inline video before leaving the feed. The cover is shown again only
                    // if a row has played.
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                        if (playingPosition >= 0) {
                            playCover.setVisibility(View.VISIBLE);
                            coverImage.setVisibility(View.VISIBLE);
                        }
                    }
                    MobclickAgent.onEvent(context, "event_banner");
                    String link = banners.get(position).getLink();
                    String url = banners.get(position).getUrl();
                    int id = banners.get(position).getParam();
                    sendBroadcastAction(Constants.ACTION_INDEX_PAGE_CHANGE);
                    // Routing: a non-empty link selects an in-app target by anchor. Otherwise an
                    // http URL opens as a web page, and anything else enlarges the banner's cover
                    // image in a dialog.
                    if (!TextUtils.isEmpty(link)) {
                        // Subscribers go straight to the report. subscribe_time is compared in
                        // seconds against the current time in seconds, and the report id must be
                        // positive. Everyone else gets the CenterReportActivity list.
                        if (link.contains("#coreReport")) {
                            if (App.USER != null && App.USER.getSubscribe_time() > System.currentTimeMillis() / 1000 && id > 0) {
                                Intent intent = new Intent(context, InformationActivity.class);
                                intent.putExtra("url", url + "?id=" + id + "&uid=" + App.USER.getId() + "&phone=" + App.USER.getPhone() + "&appToken=" + App.USER.getApp_token());
                                intent.putExtra("source", "CenterReportActivity");
                                context.startActivity(intent);
                            } else {
                                openActivity(CenterReportActivity.class);
                            }
                        } else if (link.contains("#qualityLesson")) {
                            // A non-positive param opens the course listing. A positive one opens
                            // that course's player with course_id.
                            if (id <= 0) {
                                openActivity(SupremeClassActivity.class);
                            } else {
                                startActivityWithCourseId(SupermePlayActivity.class, id);
                            }
                        } else if ("#stockLesson".equals(link)) {
                            openActivity(VideoAcademyActivity.class);
                        } else if ("#liveShow".equals(link)) {
                            context.sendBroadcast(new Intent("action_banner_to_broadcast"));
                        }
                    } else if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                        Intent intent = new Intent(context, InformationActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("source", banners.get(position).getTitle());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    } else {
                        EnlargeImageDialog dialog = EnlargeImageDialog.obtain(banners.get(position).getCover());
                        // Requires context to be an AppCompatActivity. The dialog tag is the
                        // current time in milliseconds.
                        FragmentManager fragmentManager = ((AppCompatActivity) context).getFragmentManager();
                        if (!dialog.isAdded()) {
                            dialog.show(fragmentManager, System.currentTimeMillis() + "");
                        }
                    }
                }
            });
            // Auto-scroll every 3000 ms is set only when the adapter is first created.
            bannerPager.setAutoScroll(3 * 1000);
        }

        // A null banner list leaves the previous banners on screen. Otherwise the shared list is
        // replaced and the pager refreshed.
        List<BannerBean.Banner> appBanners = item.getBanners();
        if (appBanners != null) {
            banners.clear();
            banners.addAll(appBanners);
            bannerPager.refresh();
        }
    }

    /**
     * Single banner list shared by BannerPagerAdapter and the click handler. Its contents are
     * replaced on each header bind that has banners.
     */
    private final List<BannerBean.Banner> banners = new ArrayList<>();

    /**
     * Opens the given activity with course_id. Like openActivity, it casts context to Activity for
     * the slide transition.
     */
    private void startActivityWithCourseId(Class<?> clz, int id) {

        Intent intent = new Intent(context, clz);
        intent.putExtra("course_id", id);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void openActivity(Class<?> aClass) {
        Intent intent = new Intent(context, aClass);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Builds menu pages of five items, with page count equal to the item count divided by 5,
     * rounded up: 5 items give 1 page, 7 give 2. Every page's MenuAdapter gets the whole list, and
     * a click passes the position straight to openEntry.
     */
    private void bindMenu(com.chad.library.adapter.base.BaseViewHolder helper, HomeBean3 item) {
        List<View> views = new ArrayList<>();
        ViewPager vpMenu = (ViewPager) helper.getView(R.id.vp_menu);
        ViewPagerAdapter adapter = new ViewPagerAdapter(context, views);
        vpMenu.setAdapter(adapter);
        List<MenuBean> menuBeans = createMenuItems();
        int page = (menuBeans.size() % 5) == 0 ? menuBeans.size() / 5 : (menuBeans.size() / 5 + 1);
        for (int i = 0; i < page; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_menu, null);
            RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv);
            MenuAdapter menuAdapter = new MenuAdapter(context, R.layout.adapter_menu_item, menuBeans);
            rv.setLayoutManager(new GridLayoutManager(context, 5));
            rv.setAdapter(menuAdapter);
            menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    openEntry(position);
                }
            });
            views.add(rv);
        }
        // Pages are added to the list after it was handed to ViewPagerAdapter, so this notify is
        // what makes the pager show them.
        adapter.notifyDataSetChanged();
    }

    /**
     * Five fixed menu items whose order matches openEntry's cases 0 to 4. Reordering them changes
     * which screen each one opens.
     */
    private List<MenuBean> createMenuItems() {
        List<MenuBean> menuBeans = new ArrayList<>();
        MenuBean menuBean_5 = new MenuBean();
        menuBean_5.setTitle("每日互动");
        menuBean_5.setResId(R.mipmap.img_menu_5);
        menuBeans.add(menuBean_5);

        MenuBean menuBean_6 = new MenuBean();
        menuBean_6.setTitle("核心研报");
        menuBean_6.setResId(R.mipmap.img_menu_6);
        menuBeans.add(menuBean_6);

        MenuBean menuBean_9 = new MenuBean();
        menuBean_9.setTitle("视频学院");
        menuBean_9.setResId(R.mipmap.img_menu_9);
        menuBeans.add(menuBean_9);

        MenuBean menuBean_3 = new MenuBean();
        menuBean_3.setTitle("名师观点");
        menuBean_3.setResId(R.mipmap.img_menu_3);
        menuBeans.add(menuBean_3);

        MenuBean menuBean_11 = new MenuBean();
        menuBean_11.setTitle("精品课程");
        menuBean_11.setResId(R.mipmap.img_superme_class);
        menuBeans.add(menuBean_11);
        return menuBeans;
    }

    /**
     * Always sends the page-change broadcast first, so playing inline video stops, then logs an
     * analytics event and opens the screen for the index. Case 1 has no slide transition, and any
     * index other than 0 to 4 only broadcasts.
     */
    private void openEntry(int position) {
        sendBroadcastAction(Constants.ACTION_INDEX_PAGE_CHANGE);
        switch (position) {
            case 0:// 每日互动
                MobclickAgent.onEvent(context, "event_daliy");
                Intent interaction_intent = new Intent(context, DaliyQAActivity.class);
                ((Activity) context).startActivity(interaction_intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case 1:// 核心研报
                MobclickAgent.onEvent(context, "event_core_report");
                Intent coreReport_intent = new Intent(context, CenterReportActivity.class);
                ((Activity) context).startActivity(coreReport_intent);
                break;
            case 2:// 视频学院
                MobclickAgent.onEvent(context, "event_video_academy");
                Intent video_intent = new Intent(context, VideoAcademyActivity.class);
                ((Activity) context).startActivity(video_intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case 3:// 名师观点
                MobclickAgent.onEvent(context, "event_teacher_view");
                Intent viewpoint_intent = new Intent(context, TeacherViewActivity.class);
                ((Activity) context).startActivity(viewpoint_intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case 4:// 精品课程
                MobclickAgent.onEvent(context, "event_excellent_course");
                Intent supreme_class_intent = new Intent(context, SupremeClassActivity.class);
                context.startActivity(supreme_class_intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new TabAdapter2 on every bind and forwards child clicks to
     * pageListener.onTabSelected with the strip and the tab index.
     */
    private void setupTabs(final RecyclerView recyclerView, List<TabBean> dataList) {
        TabAdapter2 tabAdapter = new TabAdapter2(context, R.layout.adapter_tab, dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(tabAdapter);
        tabAdapter.notifyDataSetChanged();
        tabAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (pageListener != null) {
                    pageListener.onTabSelected(recyclerView, position);
                }
            }
        });
    }

    /**
     * Binds an info row. getInfo() and its add_time must be present, because add_time is parsed as
     * seconds and formatted to full seconds. Clicks on cl_info go to onItemChildClick.
     */
    private void bindVideoInfo(com.chad.library.adapter.base.BaseViewHolder helper, HomeBean3 item) {
        HomeDataBean dataBean = item.getInfo();
        loadImage(helper, R.id.iv_cover, dataBean.getCover(), -1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateText = sdf.format(Long.parseLong(dataBean.getAdd_time()) * 1000);
        helper.setText(R.id.tv_title, dataBean.getTitle())
                .setText(R.id.tv_content, dataBean.getInfo())
                .setText(R.id.tv_see, dataBean.getClick() + "")
                .setText(R.id.tv_time, dateText).addOnClickListener(R.id.cl_info);
    }

    /**
     * An empty URL returns without touching the view, so a recycled view keeps its previous image.
     * A URL that does not start with "http" or lacks "//" is prefixed with the host base literal
     * minus its last character. A defaultId of -1 selects the generic placeholder.
     */
    private void loadImage(com.chad.library.adapter.base.BaseViewHolder helper, int viewId, String url, int defaultId) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http") || !url.contains("//")) {
            url = "https://app.example/".substring(0, "https://app.example/".length() - 1) + url;
        }
        ImageView imageView = (ImageView) helper.getView(viewId);
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .error(defaultId == -1 ? R.mipmap.img_place_holder : defaultId)
                .placeholder(defaultId == -1 ? R.mipmap.img_place_holder : defaultId);
        com.bumptech.glide.Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * Same URL handling as loadImage, but the given resource is both placeholder and error image.
     */
    private void loadImageResource(com.chad.library.adapter.base.BaseViewHolder helper, int viewId, int resource, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http") || !url.contains("//")) {
            url = "https://app.example/".substring(0, "https://app.example/".length() - 1) + url;
        }
        ImageView imageView = (ImageView) helper.getView(viewId);
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .error(resource)
                .placeholder(resource);
        com.bumptech.glide.Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * Caches the playing row's views by adapter position. The row must currently be laid out,
     * since getViewByPosition finds only attached rows. It also starts the loading animation and
     * tints the bar and thumb white.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void bindVideoViews(int position) {
        surfaceView = (SurfaceView) getViewByPosition(recyclerView, position, R.id.sv);
        playCover = (ImageView) getViewByPosition(recyclerView, position, R.id.iv_play_cover);
        coverImage = (ImageView) getViewByPosition(recyclerView, position, R.id.iv_cover);
        loadingImage = (ImageView) getViewByPosition(recyclerView, position, R.id.iv_loading);
        com.bumptech.glide.Glide.with(context).load(Integer.valueOf(R.mipmap.img_loading)).into(loadingImage);
        currentTimeText = (TextView) getViewByPosition(recyclerView, position, R.id.tv_current);
        durationText = (TextView) getViewByPosition(recyclerView, position, R.id.tv_during);

        progressBar = (SeekBar) getViewByPosition(recyclerView, position, R.id.pg_progress);
        progressBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        progressBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        controlLayout = (RelativeLayout) getViewByPosition(recyclerView, position, R.id.rl_control);
    }

    /**
     * Reports a click for the video id to the server and logs the response body. Errors go to the
     * callback's default handling.
     */
    private void addVideoClick(int id) {
        ApiRequests.addClick(context, id, new com.lzy.okgo.callback.StringCallback() {

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                logMessage("addVideoClick == " + response.body());
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Nothing to do on creation. The surface is attached to the player in surfaceChanged.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    /**
     * Reattaches the player to the cached row surface. Playback resumes only if it was playing
     * when the surface was last destroyed.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mediaPlayer != null) {
            mediaPlayer.setVideoSurface(surfaceView.getHolder().getSurface());
            if (wasPlaying) {
                resumePlayback();
            }
        }
    }

    /**
     * This callback is added in setupSurface and removed when the player is released. It saves the
     * play state before pausing so that surfaceChanged can resume.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        wasPlaying = mediaPlayer.isPlaying();
        pausePlayback();
    }

    /**
     * Sizes the buffer to screen width by 225 dp (675 px at density 3) and registers this adapter
     * for surface events. It must run before createPlayer, which needs videoSurfaceView.
     */
    private void setupSurface(SurfaceView surfaceView) {
        videoSurfaceView = surfaceView;
        surfaceHolder = videoSurfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.setFixedSize(ScreenUtils.getScreenWidth(context), DensityUtil.dip2px(context, 225.0F));
        surfaceHolder.addCallback(this);
    }

    /**
     * Builds the player only when none exists and a surface has been set up. It uses decoder 0, a
     * 20000 ms maximum buffer and crop-to-fit scaling, and attaches the shared listeners.
     */
    private void createPlayer() {
        if (mediaPlayer != null) {
            return;
        }

        if (videoSurfaceView == null) {
            return;
        }

        mediaPlayer = new AliVcMediaPlayer(context, videoSurfaceView);
        mediaPlayer.setDefaultDecoder(0);
        mediaPlayer.setMaxBufferDuration(20000);
        mediaPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

        mediaPlayer.setPreparedListener(preparedListener);// 成功准备完毕
        mediaPlayer.setErrorListener(errorListener);// 播放出错
        mediaPlayer.setInfoListener(infoListener);
        mediaPlayer.setBufferingUpdateListener(bufferingListener);// 播放缓冲
        mediaPlayer.setCompletedListener(completedListener);// 播放完毕
        mediaPlayer.setSeekCompleteListener(seekCompleteListener);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            // Opening an article pauses inline video and sets unusedFlag, so the next play-cover
            // tap restarts playback even on the same row. is_collected is true for any non-zero
            // like value.
            case R.id.cl_info: {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    if (playingPosition >= 0) {
                        playCover.setVisibility(View.VISIBLE);
                        coverImage.setVisibility(View.VISIBLE);
                    }
                }
                unusedFlag = true;
                HomeBean3 item = getData().get(position);
                HomeDataBean data = item.getInfo();
                String url = data.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(context, InformationActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("id", data.getId());
                    intent.putExtra("is_collected", data.getLike() == 0 ? false : true);
                    intent.putExtra("source", "InfoStreamAdapter4");
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            }
            // Toggles play and pause on the shared player. Before resuming it stops radio
            // playback, then swaps the play and pause icon.
            case R.id.iv_play: {
                ImageView ivPlay = (ImageView) adapter.getViewByPosition(recyclerView, position, R.id.iv_play);
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        pausePlayback();
                        if (ivPlay != null) {
                            com.bumptech.glide.Glide.with(context).load(Integer.valueOf(R.mipmap.img_play)).into(ivPlay);
                        }
                    } else {
                        stopRadioPlayback();
                        resumePlayback();
                        if (ivPlay != null) {
                            com.bumptech.glide.Glide.with(context).load(Integer.valueOf(R.mipmap.img_pause)).into(ivPlay);
                        }
                    }
                }
                break;
            }
            case R.id.iv_fullscreen:// 全屏
                openFullScreen(position);
                break;
            // Starts inline video for a row. The row must have a video bean, and the click is
            // reported to the server before anything else.
            case R.id.iv_play_cover: {
                if (getData().get(position).getVideoBean() == null)
                    return;
                int type = getData().get(position).getVideoBean() == null ?
                        getData().get(position).getVipInfo().getVideo().getId() :
                        getData().get(position).getVideoBean().getId();
                addVideoClick(type);

                String url = getData().get(position).getVideoBean() == null ?
                        getData().get(position).getVipInfo().getVideo().getContent() :
                        getData().get(position).getVideoBean().getContent();
                // First playback with no player: set up the surface, create the player and play,
                // then swap the cover for the loading animation and cache the row's views.
                if (mediaPlayer == null) {
                    SurfaceView surface = (SurfaceView) getViewByPosition(recyclerView, position, R.id.sv);
                    ImageView ivPlayCover = (ImageView) adapter.getViewByPosition(recyclerView, position, R.id.iv_play_cover);
                    ImageView ivLoading = (ImageView) getViewByPosition(recyclerView, position, R.id.iv_loading);
                    setupSurface(surface);
                    createPlayer();
                    prepareAndPlay(url);
                    ivPlayCover.setVisibility(View.GONE);
                    com.bumptech.glide.Glide.with(context).asGif().load(Integer.valueOf(R.mipmap.img_loading)).into(ivLoading);
                    ivLoading.setVisibility(View.VISIBLE);
                    bindVideoViews(position);
                } else {
                    // With a player already present, playback restarts only for a different row or
                    // after an article was opened. Tapping the playing row's cover again otherwise
                    // changes nothing.
                    if (playingPosition != position || unusedFlag) { // 播放另外一个视频
                        playVideoAt(position);
                    }
                    if (unusedFlag) {
                        unusedFlag = false;
                    }
                }
                // Records the row and stops radio, so video and radio never play together from
                // this path.
                playingPosition = position;
                stopRadioPlayback();
                break;
            }
            // A tap on the surface shows the controls only when they are hidden. The handler then
            // hides them after the delay.
            case R.id.sv:
                if (!controlsVisible) {
                    handler.sendEmptyMessage(MSG_SHOW_CONTROLS);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hands playback to full screen with a position rewound 10 s. For example, at 25000 ms it
     * passes 15000, and at 8000 ms it passes 0. It also passes play state and percentage progress,
     * then pauses inline video. ActionReceiver's half-screen branch reads the "position" and
     * "playing" extras coming back.
     */
    private void openFullScreen(int position) {
        if (mediaPlayer == null) {
            return;
        }
        HomeDataBean dataBean = getData().get(position).getVideoBean();

        Intent intent = new Intent(context, FullPlayActivity.class);
        if (mediaPlayer != null && mediaPlayer.getCurrentPosition() > 10 * 1000) {
            intent.putExtra("position", mediaPlayer.getCurrentPosition() - 10 * 1000);
        } else {
            intent.putExtra("position", 0);
        }
        intent.putExtra("from", "home_fragment");
        intent.putExtra("id", dataBean.getId());
        intent.putExtra("is_collected", dataBean.getLike() == 0 ? false : true);
        intent.putExtra("url", dataBean.getContent());
        intent.putExtra("title", dataBean.getTitle());
        intent.putExtra("playing", mediaPlayer.isPlaying());
        intent.putExtra("progress", mediaPlayer.getDuration() == 0 ? 0 : mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration());
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        pausePlayback();
    }

    /**
     * Switches playback to another row. An empty URL leaves current playback untouched.
     */
    private void playVideoAt(int position) {
        String url = getData().get(position).getVideoBean().getContent();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Stopping releases the player, which must happen first because createPlayer does nothing
        // while a player still exists.
        stopPlayback();
        loadingImage.setVisibility(View.INVISIBLE);
        SurfaceView surfaceView = (SurfaceView) getViewByPosition(recyclerView, position, R.id.sv);
        ImageView ivPlayCover = (ImageView) getViewByPosition(recyclerView, position, R.id.iv_play_cover);
        ImageView ivCover = (ImageView) getViewByPosition(recyclerView, position, R.id.iv_cover);
        ImageView ivLoading = (ImageView) getViewByPosition(recyclerView, position, R.id.iv_loading);

        // Restores the cover of the previous row, which is still in playingPosition because the
        // caller updates it only after this method returns.
        if (playingPosition >= 0) {
            String coverUrl = getData().get(playingPosition).getVideoBean().getCover();
            ImageView playCover = (ImageView) getViewByPosition(recyclerView, playingPosition, R.id.iv_play_cover);
            ImageView coverImg = (ImageView) getViewByPosition(recyclerView, playingPosition, R.id.iv_cover);
            if (!TextUtils.isEmpty(coverUrl)) {
                com.bumptech.glide.Glide.with(context).load(coverUrl).into(coverImg);
            }
            playCover.setVisibility(View.VISIBLE);
            coverImg.setVisibility(View.VISIBLE);
        }

        setupSurface(surfaceView);
        createPlayer();
        ivPlayCover.setVisibility(View.INVISIBLE);
        ivLoading.setVisibility(View.VISIBLE);
        prepareAndPlay(url);

        bindVideoViews(position);
    }

    /**
     * Does nothing without a player or while one is already playing.
     */
    private void prepareAndPlay(String url) {
        if (mediaPlayer == null || mediaPlayer.isPlaying()) {
            return;
        }
        mediaPlayer.prepareAndPlay(url);
    }

    /**
     * Progress ticks stop only when the player was actually playing.
     */
    private void pausePlayback() {
        if (null == mediaPlayer) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeMessages(MSG_UPDATE_PROGRESS);
        }
    }

    /**
     * Restarts the progress tick loop together with playback.
     */
    private void resumePlayback() {
        if (null == mediaPlayer) {
            return;
        }

        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.resume();
            handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }
    }

    /**
     * Stops playback, cancels pending progress ticks, then releases the player and the surface, so
     * the next play must go through setupSurface and createPlayer again.
     */
    private void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        handler.removeMessages(MSG_UPDATE_PROGRESS);

        releasePlayer();
    }

    /**
     * Detaches listeners before destroying the player, then nulls the field so createPlayer can
     * build a new one.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.setPreparedListener(null);
            mediaPlayer.setFrameInfoListener(null);
            mediaPlayer.setCompletedListener(null);
            mediaPlayer.setInfoListener(null);
            mediaPlayer.setSeekCompleteListener(null);
            mediaPlayer.setVideoSizeChangeListener(null);
            mediaPlayer.setErrorListener(null);
            mediaPlayer.destroy();
            mediaPlayer = null;
        }
        releaseSurface();
    }

    /**
     * Removing the callback keeps surface events for the old row from reaching the adapter after
     * release.
     */
    private void releaseSurface() {
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(this);
            surfaceHolder = null;
        }
        if (videoSurfaceView != null) {
            videoSurfaceView = null;
        }
    }

    /**
     * Pauses the current radio by EventBus post, then broadcasts a single-entry refresh with
     * playing 2. ActionReceiver applies that to the radio strip so the entry shows as paused.
     */
    public void stopRadioPlayback() {
        // [1] 发送停止播放广播
        // 关闭广播后改变数据源
        RadioPlayEvent event = new RadioPlayEvent();
        event.setPlaying(false);
        event.setId(Constants.CURRENT_TAB_INDEX);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
        // [2] 关闭广播刷新数据
        Intent radioIntent = new Intent("action_refresh_home_page_radio_single");
        radioIntent.putExtra("id", Constants.CURRENT_TAB_INDEX);
        radioIntent.putExtra("playing", 2);
        mContext.sendBroadcast(radioIntent);
    }

    /**
     * Only logs: known error codes get a readable message, and any other code logs code and
     * message. No view changes, so the loading image stays as it was.
     */
    private class ErrorListener implements MediaPlayer.MediaPlayerErrorListener {

        @Override
        public void onError(int code, String msg) {
            switch (code) {
                case 4008:
                    logMessage("视频加载超时，请检查网络状况");
                    break;
                case 4003:
                    logMessage("无效的输入，请检查输入地址或者网络链接");
                    break;
                case 4004:
                    logMessage("没有设置视频源或视频地址不存在");
                    break;
                case 4005:
                    logMessage("读取视频源失败");
                    break;
                case 4021:
                    logMessage("非法的播放器状态");
                    break;
                case 4022:
                    logMessage("没有设置显示窗口，请先设置播放视图");
                    break;
                case 4014:
                    logMessage("当前网络不可用");
                    break;
                case 4019:
                    logMessage("视频编码格式不支持");
                    break;
                default:
                    logMessage("播放器错误 VideoErrorListener onError code" + code + "msg == " + msg);
                    break;
            }
        }
    }

    /**
     * Code 3 (first frame) starts the progress ticks, schedules the controls to hide, hides the
     * cover and loading image, and shows the duration. Code 101 shows loading and stops ticks,
     * code 102 reverses that, and 100 is only logged.
     */
    private class InfoListener implements MediaPlayer.MediaPlayerInfoListener {

        @Override
        public void onInfo(int code, int arg1) {
            switch (code) {
                case 3:// 首帧显示时间
                    logMessage("首帧显示时间");
                    handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, CONTROL_DELAY_MS);
                    handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                    if (mediaPlayer != null) {
                        playCover.setVisibility(View.GONE);
                        durationText.setText(CommonUtils.formatDuration(mediaPlayer.getDuration()));
                        loadingImage.setVisibility(View.GONE);
                        coverImage.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 101:
                    logMessage("开始缓冲");
                    loadingImage.setVisibility(View.VISIBLE);
                    handler.removeMessages(MSG_UPDATE_PROGRESS);
                    break;
                case 102:
                    logMessage("结束缓冲");
                    handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                    loadingImage.setVisibility(View.GONE);
                    break;
                case 100:
                    logMessage("未知信息");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Buffering percentage updates are received but ignored.
     */
    public class BufferingListener implements MediaPlayer.MediaPlayerBufferingUpdateListener {

        @Override
        public void onBufferingUpdateListener(int percent) {
        }
    }

    public class CompletedListener implements MediaPlayer.MediaPlayerCompletedListener {

        @Override
        public void onCompleted() {
            // Puts the row back to its idle look with the play cover and zeroed times. The player
            // is stopped and released.
            if (mediaPlayer != null) {
                // stopPlayback nulls the player, but the cached row views stay set, so the resets
                // below still reach the finished row.
                stopPlayback();
                handler.removeMessages(MSG_UPDATE_PROGRESS);
                coverImage.setVisibility(View.VISIBLE);
                loadingImage.setVisibility(View.GONE);
                com.bumptech.glide.Glide.with(context).load(Integer.valueOf(R.mipmap.img_play_cover)).into(playCover);
                playCover.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                currentTimeText.setText("00:00");
                durationText.setText("00:00");
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging pauses playback and stops progress ticks so the handler does not move the thumb
        // under the finger. Playback resumes in SeekCompleteListener, not in onStopTrackingTouch,
        // when it was playing before.
        if (mediaPlayer != null) {
            // The state is read before pausing, so SeekCompleteListener knows whether to resume.
            wasPlaying = mediaPlayer.isPlaying();
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            handler.removeMessages(MSG_UPDATE_PROGRESS);
        }
    }

    /**
     * Only user drags seek. For example, at progress 25 of a 120000 ms video it seeks to 120000 *
     * 25 / 100 = 30000 ms. The handler's setProgress calls arrive with fromUser false, so ticks
     * never trigger seeks.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && mediaPlayer != null) {
            mediaPlayer.seekToAccurate((mediaPlayer.getDuration() * progress / 100));
        }
    }

    /**
     * Nothing happens on release. Playback resumes from SeekCompleteListener once the seek
     * finishes.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Handles the six registered actions. The video actions act only when a player exists, and the
     * radio actions return early unless a radio strip with the given id is bound.
     */
    public class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            logMessage("action = " + action);
            // Returning from full screen: seeks to the passed position (defaulting to the current
            // one), takes the play state from the extra, and shows loading until the seek
            // completes. SeekCompleteListener then resumes if wasPlaying is set.
            if (Constants.ACTION_HALF_SCREEN.equals(action)) {
                if (mediaPlayer != null) {
                    int position = intent.getIntExtra("position", mediaPlayer.getCurrentPosition());
                    wasPlaying = intent.getBooleanExtra("playing", mediaPlayer.isPlaying());
                    if (mediaPlayer != null) {
                        mediaPlayer.seekToAccurate(position);
                        loadingImage.setVisibility(View.VISIBLE);
                    }
                    controlLayout.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, CONTROL_DELAY_MS);
                }
            } else if (Constants.ACTION_INDEX_PAGE_CHANGE.equals(action)) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    stopPlayback();
                    loadingImage.setVisibility(View.INVISIBLE);
                    if (playingPosition >= 0) {
                        String coverUrl = getData().get(playingPosition).getVideoBean().getCover();
                        ImageView playCover = (ImageView) getViewByPosition(recyclerView, playingPosition, R.id.iv_play_cover);
                        ImageView coverImg = (ImageView) getViewByPosition(recyclerView, playingPosition, R.id.iv_cover);
                        if (!TextUtils.isEmpty(coverUrl)) {
                            com.bumptech.glide.Glide.with(context).load(coverUrl).into(coverImg);
                        }
                        playCover.setVisibility(View.VISIBLE);
                        coverImg.setVisibility(View.VISIBLE);
                    }
                }
            } else if ("action_change_tab".equals(action)) {
                // Resets playingPosition before stopping any playing video.
                playingPosition = -1;
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    stopPlayback();
                    loadingImage.setVisibility(View.INVISIBLE);
                    if (playingPosition >= 0) {
                        String coverUrl = getData().get(playingPosition).getVideoBean().getCover();
                        ImageView playCover = (ImageView) getViewByPosition(recyclerView, playingPosition, R.id.iv_play_cover);
                        ImageView coverImg = (ImageView) getViewByPosition(recyclerView, playingPosition, R.id.iv_cover);
                        if (!TextUtils.isEmpty(coverUrl)) {
                            com.bumptech.glide.Glide.with(context).load(coverUrl).into(coverImg);
                        }
                        playCover.setVisibility(View.VISIBLE);
                        coverImg.setVisibility(View.VISIBLE);
                    }
                }
            } else if ("action_refresh_home_page_radio".equals(action)) {// 广播的操作
                if (intent == null) {
                    return;
                }
                int position = indexOfRadio(radioBeans, intent.getIntExtra("id", -1));
                if (position < 0 || position >= radioBeans.size()) {
                    return;
                }

                for (int i = 0; i < radioBeans.size(); i++) {
                    radioBeans.get(i).setPlaying(0);
                }
                radioBeans.get(position).setPlaying(intent.getIntExtra("playing", 2));
                radioAdapter.notifyDataSetChanged();
            } else if ("action_refresh_home_page_radio_single".equals(action)) {
                if (intent == null) {
                    return;
                }
                int position = indexOfRadio(radioBeans, intent.getIntExtra("id", -1));
                if (position < 0 || position >= radioBeans.size()) {
                    return;
                }
                radioBeans.get(position).setPlaying(intent.getIntExtra("playing", 2));
                radioAdapter.notifyItemChanged(position);
            } else if ("action_stop_video_by_radio".equals(action)) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pausePlayback();
                    if (radioAdapter == null) {
                        return;
                    }
                    ImageView ivPlay = (ImageView) radioAdapter.getViewByPosition(recyclerView, playingPosition, R.id.iv_play);
                    if (ivPlay != null) {
                        com.bumptech.glide.Glide.with(context).load(Integer.valueOf(R.mipmap.img_play)).into(ivPlay);
                    }
                }
            }
        }
    }

    /**
     * All player and broadcast logging goes through Logger.error under the inherited TAG.
     */
    public void logMessage(String msg) {
        Logger.error(TAG, msg);
    }

    public void setPageListener(HomeScrollListener listener) {
        this.pageListener = listener;
    }

    /**
     * onHeaderHidden and onHeaderShown come from the scroll listeners, and onTabSelected comes
     * from the tab strip's child clicks.
     */
    public interface HomeScrollListener {

        void onHeaderHidden();

        void onTabSelected(RecyclerView recyclerView, int pos);

        void onHeaderShown();
    }

    /**
     * Set when an article is opened from a cl_info click. The next play-cover tap then goes
     * through playVideoAt even for the same row, and the flag is cleared right after.
     */
    private boolean unusedFlag = false;

    /**
     * Called by MainActivity. It pauses only a playing player.
     */
    @Override
    public void suspend() {
        pausePlayback();
    }

    @Override
    public void refresh() {
        // Resumes whenever a player exists and is not playing, including one the user paused with
        // the play button.
        resumePlayback();
    }

    /**
     * Placeholder rows have no data to bind.
     */
    private void bindEmptyItem(com.chad.library.adapter.base.BaseViewHolder helper, HomeBean3 item) {

    }

    private void bindFooter(com.chad.library.adapter.base.BaseViewHolder helper, HomeBean3 item) {
    }

    /**
     * Only logs. Visible changes wait for info code 3, the first frame.
     */
    private class PreparedListener implements MediaPlayer.MediaPlayerPreparedListener {

        @Override
        public void onPrepared() {
            logMessage("准备播放");
        }
    }

    /**
     * Seek finished: hides loading and, if playback was active before the seek, resumes and
     * restarts the tick loop. Removing pending ticks first keeps two loops from running at once.
     */
    private class SeekCompleteListener implements MediaPlayer.MediaPlayerSeekCompleteListener {

        @Override
        public void onSeekCompleted() {
            loadingImage.setVisibility(View.GONE);
            if (mediaPlayer != null) {
                if (wasPlaying) {
                    mediaPlayer.resume();
                    handler.removeMessages(MSG_UPDATE_PROGRESS);
                    handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                }
                com.bumptech.glide.Glide.with(context).load(Integer.valueOf(R.mipmap.img_play_cover)).into(playCover);
            }
        }
    }

    /**
     * Horizontal live list. It keeps the reference to the row's list and reads it at create and
     * bind time.
     */
    class ZhiboAdapter extends RecyclerView.Adapter {


        private List<ZhiboData.DataBean> zhiboList;

        @Override
        public void onBindViewHolder(@android.support.annotation.NonNull RecyclerView.ViewHolder holder, int position) {
            // Safe cast, because createZhiboHolder always returns a ZhiboHolder.
            bindZhibo((ZhiboHolder) holder, position);
        }

        @android.support.annotation.NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@android.support.annotation.NonNull ViewGroup parent, int viewType) {
            return createZhiboHolder(parent, viewType);
        }

        public ZhiboAdapter(List<ZhiboData.DataBean> data) {
            this.zhiboList = data;
        }

        // a single live item uses the large layout
        @android.support.annotation.NonNull
        public ZhiboHolder createZhiboHolder(@android.support.annotation.NonNull ViewGroup parent, int viewType) {
            // The layout is chosen when a holder is created, from the list size at that moment.
            // viewType is ignored.
            if (zhiboList != null && zhiboList.size() == 1) {
                Log.i("onCreateViewHolder", "222222");
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_zhibo_big, parent, false);
                return new ZhiboHolder(view);
            }
            Log.i("onCreateViewHolder", "11111");
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_zhibo, parent, false);
            return new ZhiboHolder(view);
        }

        /**
         * Status 1 renders as live now, and any other status as upcoming. Only a live item reacts
         * to a tap.
         */
        public void bindZhibo(@android.support.annotation.NonNull ZhiboHolder holder, int position) {
            Log.i("onCreateViewHolder", "33333");
            final ZhiboData.DataBean bean = zhiboList.get(position);
            if (bean.getStatus() == 1) {
                holder.lineLeft.setBackgroundResource(R.drawable.index_background_zhiboke1);
                holder.beginText.setText("正在直播");
                holder.beginText.setBackgroundResource(R.drawable.item_home_zhibo_begin);
            } else {
                holder.lineLeft.setBackgroundResource(R.drawable.index_background_zhibo2);
                holder.beginText.setBackgroundResource(R.drawable.item_home_zhibo_end);
                holder.beginText.setText("敬请期待");
            }
            holder.titleText.setText(bean.getTitle());
            ImageLoader2.loadImage(context, bean.teacher_cover, holder.personImage, 0, -1);
            holder.timeText.setText(bean.getStart_time());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (bean.getStatus() == 1) {
                        // Live items require login. When logged in, a HomeSmallVideoBean(2) event
                        // is posted before Live2Activity opens.
                        if (App.USER == null) {
                            context.startActivity(new Intent(context, LoginActivity.class));
                        } else {
                            HomeSmallVideoBean event = new HomeSmallVideoBean(2);
                            org.greenrobot.eventbus.EventBus.getDefault().post(event);
                            context.startActivity(new Intent(context, Live2Activity.class));
                        }
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items, so the strip renders empty instead of failing.
            return zhiboList == null ? 0 : zhiboList.size();
        }

        /**
         * Caches the item views once per holder, so binding does not repeat findViewById.
         */
        public class ZhiboHolder extends RecyclerView.ViewHolder {
            private TextView beginText;
            private TextView titleText;
            private TextView timeText;
            private TextView numText;
            private ImageView personImage;
            private ConstraintLayout lineLeft;

            public ZhiboHolder(View view) {
                super(view);
                beginText = (TextView) view.findViewById(R.id.tv_begin);
                titleText = (TextView) view.findViewById(R.id.tv_title);
                timeText = (TextView) view.findViewById(R.id.tv_time);
                numText = (TextView) view.findViewById(R.id.tv_num);
                personImage = (ImageView) view.findViewById(R.id.im_person);
                lineLeft = (ConstraintLayout) view.findViewById(R.id.line_left);
            }
        }
    }
}
