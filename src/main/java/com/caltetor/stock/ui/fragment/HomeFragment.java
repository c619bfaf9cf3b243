/*
 * Builds the app home screen as one RecyclerView feed backed by the shared list items, which
 * starts as six placeholder rows: header, live, VIP, radio, class and empty. Each network loader
 * fills one fixed slot (banners 0, schedule 1, VIP 2, radio 3, video classes 4) and notifies the
 * adapter for that position only, so the answers can arrive in any order. initData and onRefresh
 * fire the same five requests; login events and a local broadcast receiver re-trigger loading, and
 * other EventBus events open or close a floating live-video window. onResume looks for purchased
 * products that end within three days and shows a popup, and onTouch drags and edge-snaps the
 * floating live icon.
 */
package com.caltetor.stock.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.player.AliVcMediaPlayer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseFragment;
import com.caltetor.stock.bean.BannerBean;
import com.caltetor.stock.bean.ChargeClassBean;
import com.caltetor.stock.bean.HomeBean3;
import com.caltetor.stock.bean.HomeDataBean;
import com.caltetor.stock.bean.HomeSmallVideoBean;
import com.caltetor.stock.bean.RadioBean;
import com.caltetor.stock.bean.TabBean;
import com.caltetor.stock.bean.VideoTypeBean;
import com.caltetor.stock.bean.VipInfoBean;
import com.caltetor.stock.bean.ZhiboData;
import com.caltetor.stock.bean.event.PayEvent;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.function.event.LoginEvent;
import com.caltetor.stock.function.huanxing.HuanxingChatUtil;
import com.caltetor.stock.ui.activity.Live2Activity;
import com.caltetor.stock.ui.activity.LoginActivity;
import com.caltetor.stock.ui.activity.SignContractActivity5;
import com.caltetor.stock.ui.adapter.InfoStreamAdapter;
import com.caltetor.stock.ui.service.RadioService;
import com.stock.util.AppUtils;
import com.stock.util.DensityUtil;
import com.stock.util.OverlayPermissionUtils;
import com.stock.util.ScreenUtils;
import com.stock.util.StatusBarUtil;
import com.stock.util.UpdateManager;
import com.stock.util.UserUtils;
import com.caltetor.stock.widget.FloatingView;
import com.caltetor.stock.widget.VideoPlayer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * app首页
 */
public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener, View.OnTouchListener{
    private RecyclerView recyclerView;
    private InfoStreamAdapter adapter;
    private RelativeLayout badNetworkLayout;
    /**
     * Page number sent to the recommendation request; onRefresh resets it to 1 and loadHomeData
     * advances it only after a full page of 10.
     */
    private int currentPage = 1;

    private ImageView toTopView;
    /**
     * Last raw touch position; ACTION_MOVE overwrites it after each move, so every move applies
     * only the delta since the previous event and not since the press.
     */
    private double touchDownX;
    private double touchDownY;
    private HomeReceiver receiver;
    private ImageView liveView;
    /**
     * Backing list shared with the adapter by reference; loaders address rows 0 to 5 by index, so
     * those placeholders must stay in this order at the front.
     */
    private List<HomeBean3> items = new ArrayList<>();
    /**
     * Created when the fragment is constructed, and set to null in onDestroy after its pending
     * runnables are removed.
     */
    private Handler handler = new Handler();
    /**
     * Reused list instance given to the header row; loadBanners refills it in place instead of
     * replacing it.
     */
    private List<BannerBean.Banner> banners = new ArrayList<>();
    /**
     * Created on the first expiry dialog and reused afterwards; cleared in onDestroy.
     */
    private PopupWindow popupWindow = null;

    /**
     * tablayout选中的标签下标
     */
    private int selectedTab;

    /**
     * Set on ACTION_UP from the press duration and kept until the next release, so onTouch's
     * return value during a press depends on how the previous press ended.
     */
    private boolean dragging = false;

    /**
     * Time of the last ACTION_DOWN in milliseconds, compared against the 300 ms threshold on
     * release.
     */
    private long touchDownTime = 0;

    private SmartRefreshLayout refreshLayout;
    /**
     * Per-tab row lists that selectTab passes to appendItems, indexed by tab position 0 to 4 in
     * this declaration order.
     */
    private List<HomeBean3> newsItems = new ArrayList<>();
    private List<HomeBean3> skillItems = new ArrayList<>();
    private List<HomeBean3> strategyItems = new ArrayList<>();
    private List<HomeBean3> noonItems = new ArrayList<>();
    private List<HomeBean3> reviewItems = new ArrayList<>();

    /**
     * Created lazily on the first successful video-type response and then refilled in place, so
     * slot 4 keeps pointing at the same list.
     */
    private List<VideoTypeBean.Data> videoTypes;

    private int reviewTypeId;
    /**
     * Read in appendItems' delayed scroll to choose between jumping to row 2 and restoring the
     * saved Y offset.
     */
    private RecyclerView sideRecyclerView;

    @Override
    protected void initVariables() {
        layoutId = R.layout.fragment_home_4;
    }

    @Override
    protected void initViews() {
        badNetworkLayout = rootView.findViewById(R.id.rl_bad_network);

        toTopView = rootView.findViewById(R.id.iv_to_top);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#FFD1141A"));
        drawable.setCornerRadius(DensityUtil.dp2px(getActivity(), 10f));

        refreshLayout = rootView.findViewById(R.id.srl);
        // Pull-to-refresh drives onRefresh, which reloads every slot; load-more starts disabled
        // here and onRefresh disables it again.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setFooterHeightPx(DensityUtil.dp2px(activity, 30f));
        recyclerView = rootView.findViewById(R.id.rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The placeholders must be in items before the adapter is built and before any loader
        // runs, because the loaders call items.get(n) for n from 0 to 4.
        addPlaceholderItems(0);

        // The adapter receives items itself, so every later add, remove or set on that list must
        // be followed by the matching notify call.
        adapter = new InfoStreamAdapter(activity, recyclerView, items, toTopView);
        recyclerView.setAdapter(adapter);

        liveView = rootView.findViewById(R.id.iv_goto_live);
        // Guests are sent to the login screen and logged-in users (App.USER set) to the
        // contract-signing screen.
        liveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(App.USER == null){
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    getActivity().startActivity(new Intent(getActivity(), SignContractActivity5.class));
                }
            }
        });
        // Stays hidden until checkLiveStatus receives a live status of 1.
        liveView.setVisibility(View.GONE);
    }

    /**
     * Inserts six typed rows at startIndex through startIndex+5 in a fixed order; with startIndex
     * 0 this gives header 0, live 1, VIP 2, radio 3, class 4 and empty 5, the indices the loaders
     * write to. Any other start index would shift those rows and break the loaders' fixed slots.
     */
    private void addPlaceholderItems(int startIndex) {
        HomeBean3 bean = new HomeBean3();
        bean.setItemType(InfoStreamAdapter.TYPE_HEADER);
        items.add(startIndex, bean);

        bean = new HomeBean3();
        bean.setItemType(InfoStreamAdapter.TYPE_LIVE);
        items.add(startIndex + 1, bean);

        bean = new HomeBean3();
        bean.setItemType(InfoStreamAdapter.TYPE_VIP);
        items.add(startIndex + 2, bean);

        bean = new HomeBean3();
        bean.setItemType(InfoStreamAdapter.TYPE_RADIO);
        items.add(startIndex + 3, bean);

        bean = new HomeBean3();
        bean.setItemType(InfoStreamAdapter.TYPE_CLASS);
        items.add(startIndex + 4, bean);

        bean = new HomeBean3();
        bean.setItemType(InfoStreamAdapter.TYPE_EMPTY);
        items.add(startIndex + 5, bean);
    }

    @Override
    protected void setListeners() {
        // Initialises the media player library under the tag "info_stream" before the adapter or
        // floating window plays anything.
        AliVcMediaPlayer.init(context, "info_stream");

        // The filter lists six actions, but HomeReceiver reacts only to the message-update action
        // and to login or logout; the other actions reach it and are ignored.
        receiver = new HomeReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_UPDATE_MY_MESSAGE);
        intentFilter.addAction(Constants.ACTION_LOGIN);
        intentFilter.addAction(Constants.ACTION_LOGOUT);
        intentFilter.addAction(Constants.ACTION_INSTALL_APP);
        intentFilter.addAction("action_refresh_home_page");
        intentFilter.addAction("action_message_update");
        AppUtils.registerLocalReceiver(activity, receiver, intentFilter);

        updateLayoutVisibility(activity, badNetworkLayout);
        // Registration here pairs with the unregister call in onDestroyView, so the subscribers
        // below receive events only while the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent loginEvent) {
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(PayEvent event) {
        if (event.isPaySuccess()) {
            if (event.getOrder_type().equals(PayEvent.ORDERTYPE_REPORT)) {
            }
        }
    }

    /**
     * 标签布局
     */
    private HomeBean3 createTabHeader(int select) {
        List<TabBean> tabTitles = new ArrayList<>();
        TabBean bean = new TabBean();
        bean.setId(1);
        bean.setTitle("精选资讯");
        bean.setColor(0xFF1E1E1E);
        bean.setSeleted(false);
        tabTitles.add(bean);
        bean = new TabBean();
        bean.setId(2);
        bean.setTitle("投资技巧");
        bean.setColor(0xFF1E1E1E);
        bean.setSeleted(false);
        tabTitles.add(bean);
        bean = new TabBean();
        bean.setId(3);
        bean.setTitle("盘前策略");
        bean.setColor(0xFF1E1E1E);
        bean.setSeleted(false);
        tabTitles.add(bean);
        bean = new TabBean();
        bean.setId(4);
        bean.setTitle("午间解盘");
        bean.setColor(0xFF1E1E1E);
        bean.setSeleted(false);
        tabTitles.add(bean);
        bean = new TabBean();
        bean.setId(5);
        bean.setTitle("收市点评");
        bean.setColor(0xFF1E1E1E);
        bean.setSeleted(false);
        tabTitles.add(bean);

        tabTitles.get(select).setColor(0xFFD1141B);
        tabTitles.get(select).setSeleted(true);

        HomeBean3 homeBean3 = new HomeBean3();
        homeBean3.setItemType(InfoStreamAdapter.TYPE_TAB);
        homeBean3.setTabs(tabTitles);
        return  homeBean3;
    }

    @Override
    protected void initData() {
        loadBanners(); //轮播图
        loadVipInfo();
        loadRadioList();
        loadVideoList();
        loadZhiboData(); //加载直播数据
    }

    private void loadChargeVideo() {
        // Guests send an empty token and a user id of -1; a logged-in user sends the phone number
        // and the account id.
        String userToken = "";
        int userId = -1;
        if (App.USER != null){
            userToken = App.USER.getPhone();
            userId = App.USER.getId();
        }

        ApiRequests.getPaidLessons(getActivity(), userToken, userId, "0", 0, 1, new com.lzy.okgo.callback.StringCallback(){
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String s = response.body();

                //判断是否登录过期
                if (handleLoginExpired(s, getActivity())) return;
                log("getChargeVideo s = " + s);

                // This is a plain substring test on the raw body, so a 400 answer formatted with a
                // space, as in "code": 400, does not match and falls through to parsing.
                if(s.contains("\"code\":400")){
                    return;
                }

                ChargeClassBean chargeClassBean = new GsonBuilder()
                        .serializeNulls()
                        .create().fromJson(s, ChargeClassBean.class);

               // Takes only the first course from the response's data list.
               items.get(6).setCourseInfo(chargeClassBean.getData().get(0));
                adapter.notifyItemChanged(6);
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Requests banner group 1. A body containing code 400, a non-200 code, or missing or empty
     * data each return early and keep whatever banners are already shown.
     */
    private void loadBanners() {
        ApiRequests.getBanner(activity, 1, new com.lzy.okgo.callback.StringCallback(){
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String s = response.body();
                log("getBannerImage = " + s);
                if(s.contains("\"code\":400")){
                    return;
                }

                BannerBean bannerBean = new Gson().fromJson(s, BannerBean.class);
                if(bannerBean.getCode() != 200 || bannerBean.getData() == null || bannerBean.getData().size() <= 0){
                    return;
                }

                List<BannerBean.Banner> temp  = bannerBean.getData();
                // Clearing and refilling the same list keeps the instance that row 0 and the
                // nested banner adapter may already hold, so both see the new images.
                if(banners.size() > 0){
                    banners.clear();
                }
                banners.addAll(temp);
                items.get(0).setBanners(banners);
                adapter.notifyItemChanged(0);
                // The nested banner adapter exists only after the header row has been bound, so it
                // is notified only when it is already there.
                if(adapter.bannerAdapter != null){
                    adapter.bannerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
            }
        });
    }

    private void loadZhiboData() {
        Log.i("getZhiboData", "1111");
        ApiRequests.getSchedule(activity, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                // Both success and error stop the refresh and load-more indicators, so the
                // pull-to-refresh animation ends when this or loadVideoList answers first.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }

                String s = response.body();
                Log.i("getZhiboData", "" + s);

                // Code 200 fills slot 1, and 400 toasts the server's "error" text. Any other code
                // toasts that same "error" text. Any exception, including
                // malformed JSON, is caught here and its message toasted.
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        ZhiboData zhiboData = new Gson().fromJson(s, ZhiboData.class);
                        // The schedule list is written straight into row 1's public field before
                        // that row is redrawn.
                        items.get(1).zhibo_list = zhiboData.getData();
                        adapter.notifyItemChanged(1);
                    } else if (code == 400) {
                        String msg = jsonObject.optString("error");
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, jsonObject.optString("error"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                Log.i("getZhiboData", "22" + response.message());
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * Passes "home" as the last request argument. There is no onError override here, so after a
     * failed request the refresh indicator is stopped only by loadZhiboData.
     */
    private void loadVideoList(){
        ApiRequests.getVideoList(getActivity(), new com.lzy.okgo.callback.StringCallback(){
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }

                String s = response.body();
                log("getVideoList s == " + s);

                Gson gson = new Gson();
                VideoTypeBean videoTypeBean = gson.fromJson(s, VideoTypeBean.class);
                List<VideoTypeBean.Data> data = videoTypeBean.getData();
                // Null data returns before row 4 is touched, so the previously loaded classes stay
                // on screen.
                if (data == null) {
                    return;
                }
                if(videoTypes == null) {
                    videoTypes = new ArrayList<>();
                }
                if(videoTypes != null && videoTypes.size() > 0){
                    videoTypes.clear();
                }
                videoTypes.addAll(data);
                items.get(4).class_list = videoTypes;
                adapter.notifyItemChanged(4);
            }
        }, "home");
    }

    /**
     * 判断直播状态
     */
    private void checkLiveStatus() {
        String tel = "";
        String token = "";
        if (App.USER != null) {
            tel = App.USER.getPhone();
            token = App.USER.getApp_token();
        }
        ApiRequests.getLiveStatus(activity, tel, token, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String string = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        String liveStatus = jsonObject.optString("data");
                        if (Integer.parseInt(liveStatus) == 1) {
                            liveView.setVisibility(View.VISIBLE);
                            // The cast requires live_gif to inflate as an AnimationDrawable; any
                            // other drawable type throws ClassCastException into the catch below,
                            // which skips the row-1 update.
                            liveView.setImageResource(R.drawable.live_gif);
                            ((AnimationDrawable) liveView.getDrawable()).start();
                        } else if (Integer.parseInt(liveStatus) == 0) {
                            liveView.setVisibility(View.GONE);
                            if (liveView.getDrawable() != null && liveView.getDrawable() instanceof AnimationDrawable) {
                                ((AnimationDrawable) liveView.getDrawable()).stop();
                            }
                        }
                        items.get(1).setLiveStatus(liveStatus);
                        adapter.notifyItemChanged(1);
                    } else if (code == 400) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Sends a token only when a user is logged in and an empty string otherwise.
     */
    private void loadVipInfo() {
        String userToken = "";
        if (App.USER != null) {
            userToken = UserUtils.getToken();
        }
        ApiRequests.getVipInfo(getActivity(), userToken, new com.lzy.okgo.callback.StringCallback(){
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String s = response.body();

                //判断是否登录过期
                if (handleLoginExpired(s, getActivity())) return;
                log("getVipInfo = " + s);

                VipInfoBean vipInfoBean = new GsonBuilder()
                        .serializeNulls()
                        .create().fromJson(s, VipInfoBean.class);
                VipInfoBean.DataBean data = vipInfoBean.getData();


                // Only a 200 answer marks the VIP data as accessible; any other code stores the
                // parsed data without that flag.
                if (vipInfoBean.getCode() == 200) {
                    data.setCanAccess(true);
                }
                // Index 2 exists only while the list holds at least three rows; after onDestroy
                // has cleared items the size is 0 and this update is skipped.
                if (items.size() >= 3) {
                    items.get(2).setVipInfo(data);
                    adapter.notifyItemChanged(2);
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Public loader for row 3 that requests category id 0 and parses the "data" array into
     * RadioBean items. Code 400 and any other non-200 code show the server's "error" text; parse
     * failures show the exception message.
     */
    public void loadRadioList() {
        ApiRequests.getVideosById(getActivity(), 0, new com.lzy.okgo.callback.StringCallback(){
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String s = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        String content = jsonObject.optString("data");
                        Gson gson = new Gson();
                        List<RadioBean> temp = gson.fromJson(content, new TypeToken<List<RadioBean>>() {
                        }.getType());
                        for (int i = 0; i < temp.size(); i++) {
                            // Marks as playing the entry whose id equals
                            // Constants.CURRENT_TAB_INDEX, but only while RadioService reports
                            // playback, so the radio row can show what is already playing.
                            if (temp.get(i).getId() == Constants.CURRENT_TAB_INDEX && RadioService.isRadioPlaying()) {
                                temp.get(i).setPlaying(1);
                            }
                        }
                        items.get(3).setRadioBeans(temp);
                        adapter.notifyItemChanged(3);
                    } else if (code == 400) {
                        String msg = jsonObject.optString("error");
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, jsonObject.optString("error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Requests the recommendation page numbered currentPage and appends each returned item as a
     * video-school row after the current end of items.
     */
    private void loadHomeData() {
        ApiRequests.getRecommendVideos(activity, 10, 2, currentPage, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }

                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }

                String s = response.body();

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        new Thread() {
                            @Override
                            public void run() {
                                String content = jsonObject.optString("data");
                                Gson gson = new Gson();
                                final List<HomeDataBean> temp = gson.fromJson(content, new TypeToken<List<HomeDataBean>>() {
                                }.getType());

                                // A page shorter than 10 is treated as the last one and load-more
                                // is switched off; a full page moves to the next page. For
                                // example, page 1 returning 10 items sets currentPage to 2, and if
                                // page 2 then returns 4 items load-more is disabled and
                                // currentPage stays 2.
                                if (temp.size() < 10) {
                                    refreshLayout.setEnableLoadmore(false);
                                    refreshLayout.finishLoadmore();
                                } else {
                                    currentPage += 1;
                                }

                                for (int i = 0; i < temp.size(); i++) {
                                    items.add(new HomeBean3(InfoStreamAdapter.TYPE_VIDEO_SCHOOL, temp.get(i)));
                                }

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyItemRangeInserted(items.size() - 6 - temp.size(), temp.size());
                                    }
                                });
                            }
                        }.start();

                    } else if (code == 400) {
                        String msg = jsonObject.optString("error");
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, jsonObject.optString("error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);

                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }

                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * The message is a fixed prefix, the titles joined by commas and a fixed suffix; titles ["A",
     * "B"] give "…您的A,B即将到期…", and an empty list leaves nothing between the prefix and the suffix.
     */
    public void showExpireDialog(List<String> titles) {
        View parent = LayoutInflater.from(activity).inflate(R.layout.layout_popwindow_time_out, null);
        TextView tNoReminder = (TextView) parent.findViewById(R.id.tv_no_remind);
        TextView tCancel = (TextView) parent.findViewById(R.id.tv_cancel);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("尊敬的客户，您的");
        for (int i = 0; i < titles.size(); i++) {
            spannableStringBuilder.append(titles.get(i));
            if (i != titles.size() - 1) {
                spannableStringBuilder.append(",");
            }
        }
        spannableStringBuilder.append("即将到期，如需续期请联系专属客户经理，谢谢！");
        ((TextView) parent.findViewById(R.id.tv_msg)).setText(spannableStringBuilder.toString().trim());
        // Both buttons dismiss the popup and set App.IS_SHOWED_UPDATE_NOTICE, which makes the
        // onResume check collect no titles for the rest of the process.
        tCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    App.IS_SHOWED_UPDATE_NOTICE = true;
                }

                log("duration  tCancel ");
            }
        });

        tNoReminder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (popupWindow != null) {
                    popupWindow.dismiss();
                    App.IS_SHOWED_UPDATE_NOTICE = true;
                }
                log("duration  tNoRemind ");
                // Stores "time_out" as false, which onResume reads (with a default of true) to
                // stop showing this dialog on later launches as well.
                App.spUtils.putBoolean("time_out", false);

            }
        });

        // The window is built only on the first call, and it is shown only when it is not already
        // visible, so repeated onResume checks do not stack popups.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(parent, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }

    }

    @Override
    protected void loadData() {
        // The to-top icon routes to onClick below, and the refresh layout's pull and load-more
        // gestures route to onRefresh and onLoadmore.
        toTopView.setOnClickListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Clears every tab's selected flag, selects the one at position and redraws row 2. Moving to
     * the same or a later tab scrolls rv to position+1; moving to an earlier tab scrolls to
     * position-3 when position is above 3, otherwise to 0. For example, going from tab 1 to tab 3
     * scrolls to 4, and going from tab 3 to tab 1 scrolls to 0.
     */
    private void selectTab(List<TabBean> tabTitles, RecyclerView rv, int position) {
        for (int i = 0; i < tabTitles.size(); i++) {
            tabTitles.get(i).setSeleted(false);
        }
        tabTitles.get(position).setSeleted(true);

        adapter.notifyItemChanged(2);

        if (rv != null) {
            if (selectedTab <= position) {
                rv.smoothScrollToPosition(position + 1);
            } else {
                int relativePosition = position - 3;
                if (position > 3) {
                    rv.smoothScrollToPosition(relativePosition);
                } else {
                    rv.smoothScrollToPosition(0);
                }
            }

        }

        // Updated only after the scroll, because the scroll direction test above needs the
        // previously selected tab.
        selectedTab = position;

        // A position outside 0 to 4 matches no case and appends nothing.
        switch (position) {
            case 0:
                appendItems(newsItems, position);
                break;
            case 1:
                appendItems(skillItems, position);
                break;
            case 2:
                appendItems(strategyItems, position);
                break;
            case 3:
                appendItems(noonItems, position);
                break;
            case 4:
                appendItems(reviewItems, position);
                break;
        }
    }

    /**
     * The parameter shadows the field, which is why the feed list is written as this.items. A null
     * or empty source returns before anything is removed, so the current rows stay. Otherwise
     * every row after index 3 is dropped, rows 0 to 3 are kept, and the source rows are appended
     * after them.
     */
    private void appendItems(List<HomeBean3> items, final int position) {
        if (items == null || items.size() == 0) {
            return;
        }

        // Captures the list view's Y position before the rows change, so the delayed runnable can
        // restore it later.
        final int scrollY = (int) recyclerView.getY();

        //移除旧item
        int allOldSize = this.items.size();
        // Removing from the end avoids index shifting; for example, a size of 10 removes indices 9
        // down to 4 and leaves 4 rows.
        for (int i = allOldSize - 1; i > 3; i--) {
            this.items.remove(i);
        }

        adapter.notifyItemRangeRemoved(4, allOldSize - 2);

        //添加新item
        this.items.addAll(items);
        adapter.notifyItemRangeInserted(4, items.size());

        // After 50 ms, scrolls the adapter's list to row 5 for tabs 3 and 4 and to row 0 for tabs
        // 0 to 2, then either jumps to row 2 when the side list is visible or scrolls back to the
        // Y captured above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (position >= 3) {
                    adapter.getRecyclerView().smoothScrollToPosition(5);
                } else if (position < 3) {
                    adapter.getRecyclerView().smoothScrollToPosition(0);
                }

                if(sideRecyclerView.getVisibility() == View.VISIBLE){
                    recyclerView.scrollToPosition(2);
                }else {
                    recyclerView.scrollTo(0, scrollY);
                }
            }
        }, 50);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_to_top:
                // The smooth scroll is followed 200 ms later by an exact jump to row 0 with offset
                // 0, so the list ends fully at the top even if the smooth scroll stopped short;
                // the null check covers a handler already cleared by onDestroy.
                recyclerView.smoothScrollToPosition(0);
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                        }
                    }, 200);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        // Drops every pending runnable, such as the expiry check and the scroll jumps, before the
        // handler reference is cleared, so none of them runs after destruction.
        handler.removeCallbacksAndMessages(null);
        handler = null;

        // Emptying the shared list makes loadVipInfo's size guard skip its late responses.
        items.clear();
        activity.unregisterReceiver(receiver);
        receiver = null;

        UpdateManager.unregisterInstallReceiver(getActivity());

        popupWindow = null;
        if (adapter != null) {
            adapter.unregisterActionReceiver();
        }
    }

    @Override
    public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
    }

    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        currentPage = 1;
        this.refreshLayout.setEnableLoadmore(false);

        loadBanners(); //轮播图
        loadVipInfo();
        loadRadioList();
        loadVideoList();
        loadZhiboData(); //加载直播数据
        sendBroadcastAction("action_update_unread_message_count");
    }

    /**
     * Only two cases are handled: a message update refreshes the unread count, and login or logout
     * reloads just the VIP row. Every other registered action falls through with no effect.
     */
    public class HomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("action_message_update")){
                startHuanxing();
                return;
            }
            if(action.equals(Constants.ACTION_LOGIN) || action.equals(Constants.ACTION_LOGOUT)){ //登陆或退出
                loadVipInfo();
                return;
            }
        }
    }

    private void startHuanxing() {
        HuanxingChatUtil.getUnreadCount();
    }

    @Override
    public <T> Fragment createFragment(Map<String, T> map) {
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint()) {
            if (publicBarTitleText != null) {
                publicBarTitleText.setVisibility(View.VISIBLE);
                publicBarRootView.setBackgroundColor(Color.WHITE);
                publicBarLayout.setBackgroundColor(Color.WHITE);
                publicBarTitleText.setTextColor(Color.BLACK);
                StatusBarUtil.setStatusBarMode(getActivity(), 0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(App.USER == null) return;
                List<String> titles = new ArrayList<>();
                for (int i = 0; i < App.USER.getPs().size(); i++) {
                    long lastTime = System.currentTimeMillis();
                    long endTime = Long.parseLong(App.USER.getPs().get(i).getProduct_end()) * 1000;
                    long second = endTime - lastTime;
                    // 三天内到期的产品
                    if (second <= 259200000 && second >= 0 && !App.IS_SHOWED_UPDATE_NOTICE) {
                        titles.add(App.USER.getPs().get(i).getP_title());
                    }

                }
                if (titles.size() != 0 && App.spUtils.getBoolean("time_out", true)) {
                    showExpireDialog(titles);
                }

            }
        }, 100);
    }

    /**
     * Scales alphaPercent against alphaMax into 0 to 255 and places it in the top byte, because
     * shifting binds looser than multiplication and division; for example 50 of 100 gives 127
     * (integer division), that is 0x7F000000, ORed with color. The color must have an empty top
     * byte or its bits mix with the alpha.
     */
    private int toArgb(int alphaPercent, int alphaMax, int color) {
        int argb = (alphaPercent * 255 / alphaMax << 24) | color;
        return argb;
    }

    /**
     * Left-pads the hex form to eight digits for Color.parseColor; for example an alpha of 0 with
     * color 0x1E1E1E gives "1e1e1e", which becomes "#001e1e1e". A string shorter than six digits
     * gets no prefix at all, and parseColor then throws IllegalArgumentException.
     */
    private int toColorInt(int alphaPercent, int alphaMax, int color) {
        String s = Integer.toHexString(toArgb(alphaPercent, alphaMax, color));
        int length = s.length();
        if (length == 6) {
            s = "#00" + s;
        } else if (length == 7) {
            s = "#0" + s;
        } else if (length == 8) {
            s = "#" + s;
        }
        return Color.parseColor(s);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        double upX = event.getRawX();
        double upY = event.getRawY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = upX;
            touchDownY = upY;
            this.touchDownTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            double mDx = upX - touchDownX;
            double mDy = upY - touchDownY;
            Log.d(tag, "onTouch: dx==" + mDx + ",dy==" + mDy);
            moveLiveView(mDx, mDy);
            touchDownX = upX;
            touchDownY = upY;

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (System.currentTimeMillis() - touchDownTime > 300) {
                dragging = false;
            } else {
                dragging = true;
            }

            touchDownX = upX;
            touchDownY = upY;

            // 松手后贴靠到屏幕左边或右边
            if (!dragging) {
                // A release in the left half shifts the icon by getX minus the raw X. A release in
                // the right half shifts it by the screen width minus getX minus the raw X; for
                // example, with a width of 1080, a raw X of 900 and a getX of 40, the shift is
                // 140.
                if (upX < ScreenUtils.getScreenWidth(App.getApp()) / 2) {
                    moveLiveView((double) event.getX() - upX, 0);
                    touchDownX = 0;
                } else {
                    moveLiveView(ScreenUtils.getScreenWidth(getActivity()) - event.getX() - upX, 0);
                    touchDownX = ScreenUtils.getScreenWidth(getActivity()) - event.getX();
                }
            }
        }
        if (!dragging) return true;
        return false;
    }

    /**
     * Adds the deltas to the current translation, so successive moves accumulate instead of
     * replacing one another.
     */
    private void moveLiveView(double mDx, double mDy) {
        liveView.setTranslationX((float) (liveView.getTranslationX() + mDx));
        liveView.setTranslationY((float) (liveView.getTranslationY() + mDy));
    }

    /**
     * Holds at most one floating window with its player; every type-0 or type-2 event releases and
     * clears the current pair first.
     */
    FloatingView floatWindow;
    VideoPlayer videoPlayer;

    @Subscribe(threadMode = ThreadMode.MAIN )
    public void onEventVideo(HomeSmallVideoBean homeSmallVideoBean) {
        Log.i("onActivityResult", "onEvent");
        if(homeSmallVideoBean == null)return;
        if (homeSmallVideoBean.type == 0) {
            boolean play2User = homeSmallVideoBean.play2User;
            String broadcastUrl = homeSmallVideoBean.broadcastUrl;

            if (videoPlayer != null) {
                videoPlayer.release();
                videoPlayer = null;
            }

            if (floatWindow != null) {
                floatWindow.hide();
                floatWindow = null;
            }

            if (Build.VERSION.SDK_INT >= 23) {
                boolean showFloating = play2User
                        && !TextUtils.isEmpty(broadcastUrl)
                        && OverlayPermissionUtils.isOverlayPermissionGranted(getActivity());

                if (showFloating) {
                    Log.i("checkFloatPermission", "ture");

                    floatWindow = new FloatingView(getActivity(),0,0);
                    videoPlayer = new VideoPlayer(getActivity(), true);
                    // Closing releases the player and hides the window but keeps the floatWindow
                    // reference, which the next type-0 or type-2 event hides and clears; tapping
                    // the video surface opens the live activity.
                    videoPlayer.listener = new VideoPlayer.PlayerListener() {
                        @Override
                        public void onCloseClick() {
                            if (floatWindow != null) {
                                videoPlayer.release();
                                videoPlayer = null;
                                floatWindow.hide();
                            }

                        }

                        @Override
                        public void onSurfaceClick() {
                            startActivity(new Intent(getActivity(), Live2Activity.class));
                        }
                    };
                    videoPlayer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i("testonClick", "77777");
                        }
                    });
                    // The URL is set and prepared before the player is added to the floating
                    // window and the window is shown.
                    videoPlayer.playUrl(getActivity(), broadcastUrl);
                    videoPlayer.prepare();
                    floatWindow.addView(videoPlayer);
                    floatWindow.show();
                }
            }else{
                Log.i("checkFloatPermission", "false");

            }
        }else if(homeSmallVideoBean.type == 2){
            if (videoPlayer != null) {
                videoPlayer.release();
                videoPlayer = null;
            }

            if (floatWindow != null) {
                floatWindow.hide();
                floatWindow = null;
            }
        }
    }

}
