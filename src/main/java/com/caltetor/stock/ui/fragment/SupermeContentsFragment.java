/*
 * Shows the video catalogue of a course in SupermePlayActivity, with a bar for buying the whole
 * set. initData registers this fragment as the activity's VideoListCallback. onVideoInfo then
 * keeps the VideoInfoBean in videoInfo, refills the adapter's videos list, writes the price text
 * and decides whether the buy bar shows. onClick reads videoInfo to open login or OrderActivity,
 * and onItemClick reads it to broadcast ACTION_CHANGE_URL_SUPERME for a video that is free or
 * already bought.
 */
package com.caltetor.stock.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseFragment;
import com.caltetor.stock.bean.VideoInfoBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.activity.LoginActivity;
import com.caltetor.stock.ui.activity.OrderActivity;
import com.caltetor.stock.ui.activity.SupermePlayActivity;
import com.caltetor.stock.ui.adapter.VideoListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 目录
 */
public class SupermeContentsFragment extends BaseFragment implements AdapterView.OnItemClickListener, SupermePlayActivity.VideoListCallback {
    private GridView gridView;
    private VideoListAdapter adapter;
    /**
     * Shared with VideoListAdapter, so onVideoInfo clears and refills it in place.
     */
    private List<VideoInfoBean.DataBean.VideoBean> videos = new ArrayList<>();

    private TextView bonusText;
    private TextView concernText;
    private LinearLayout buyLayout;
    /**
     * The last info delivered by onVideoInfo; it is null until then, which onClick checks.
     */
    private VideoInfoBean videoInfo;

    @Override
    protected void initVariables() {
        layoutId = R.layout.fragment_superme_contents;
    }

    @Override
    protected void initViews() {
        gridView = (GridView) rootView.findViewById(R.id.gv_contents);
        adapter = new VideoListAdapter(activity, videos, R.layout.adapter_superme_contents);
        gridView.setAdapter(adapter);

        bonusText = (TextView) rootView.findViewById(R.id.tv_bonus);
        concernText = (TextView) rootView.findViewById(R.id.tv_concern);
        // The whole-set buy bar, shown or hidden by onVideoInfo.
        buyLayout = (LinearLayout) rootView.findViewById(R.id.ll);

    }

    /**
     * The cast throws ClassCastException unless the host is a SupermePlayActivity.
     */
    @Override
    protected void initData() {
        ((SupermePlayActivity) activity).setVideoListCallback(this);

    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void setListeners() {
        gridView.setOnItemClickListener(this);
        // Only concernText in the buy bar handles clicks, and onClick's switch has one case for
        // it.
        concernText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_concern:// 整套购买
                // Each level is checked so that a missing info block shows a toast instead of
                // opening the order.
                if (videoInfo == null || videoInfo.getData() == null || videoInfo.getData().getInfo() == null) {
                    Toast.makeText(getActivity(), "无有效购买信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                VideoInfoBean.DataBean.InfoBean info = videoInfo.getData().getInfo();
                // Logged-out users go to LoginActivity tagged with LOGIN_SUPERME_PLAY instead of
                // ordering.
                if (App.USER == null) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("login_type", Constants.LOGIN_SUPERME_PLAY);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    Intent intent = new Intent(activity, OrderActivity.class);
                    intent.putExtra("order_type", "video");
                    // order_number "all" and video_position -2 go to OrderActivity along with the
                    // info fields for this whole-set order.
                    intent.putExtra("order_number", "all");
                    intent.putExtra("video_title", info.getTitle());
                    intent.putExtra("video_price", info.getMoney());
                    intent.putExtra("video_point", info.getPoint());
                    intent.putExtra("id", info.getLid());
                    intent.putExtra("video_position", -2);
                    intent.putExtra("video_cover", info.getCover());
                    intent.putExtra("video_period", info.getPeriod());
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    // Started through the activity, so the result for request code 120 comes back
                    // to the activity's onActivityResult, not this fragment's; the transition is
                    // set before this start.
                    activity.startActivityForResult(intent, 120);
                }
                break;
        }
    }

    @Override
    public void onVideoInfo(VideoInfoBean videoInfoBean) {
        if (videoInfoBean != null) {
            videoInfo = videoInfoBean;
            // 整套购买按钮显示隐藏
            VideoInfoBean.DataBean.InfoBean info = videoInfoBean.getData().getInfo();
            int free = info.getFree();
            int buy = info.getBuy();

            // This first visibility choice is replaced, because the block after the price text
            // sets buyLayout in every branch.
            if (free == 1) {
                buyLayout.setVisibility(View.GONE);
            } else {
                if (free == 0) {
                    if (buy == 1) {
                        buyLayout.setVisibility(View.GONE);
                    } else {
                        buyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            videos.clear();
            List<VideoInfoBean.DataBean.VideoBean> video = videoInfoBean.getData().getVideo();
            // The new list fully replaces the old one.
            videos.addAll(video);
            adapter.notifyDataSetChanged();
            // 课程目录底部购买设置
            int point = info.getPoint();
            float money = info.getMoney();
            // Example: money 99.0 and point 50 give "整套购买：￥99.0+50积分"; money 0 with point 50 gives
            // "整套购买：50积分"; when both are zero the text is left unchanged.
            if (money > 0.0F) {
                if (point > 0) {
                    bonusText.setText("整套购买：￥" + money + "+" + point + "积分");
                } else {
                    bonusText.setText("整套购买：￥" + money);
                }
            } else {
                if (point > 0) {
                    bonusText.setText("整套购买：" + point + "积分");
                }
            }
            // Shows the bar only for a set that is neither free nor bought and still has a locked
            // video. Example: 5 videos, 2 free and 1 bought, give temp 3, which is not 5, so the
            // bar shows; with all 5 unlocked it hides. An empty video list gives 0 equal to 0 and
            // hides it.
            if (free == 0 && buy == 0) {
                int temp = 0;
                List<VideoInfoBean.DataBean.VideoBean> video1 = videoInfoBean.getData().getVideo();
                for (VideoInfoBean.DataBean.VideoBean vi : video1) {
                    if (vi.getFree() == 1 || vi.getBuy() == 1) {
                        temp++;
                    }
                }
                if (temp != video1.size()) {
                    buyLayout.setVisibility(View.VISIBLE);
                } else {
                    buyLayout.setVisibility(View.GONE);
                }
            } else {
                buyLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Reads the tapped video from videoInfo rather than from videos; both come from the same
        // onVideoInfo call.
        VideoInfoBean.DataBean.VideoBean videoBean = videoInfo.getData().getVideo().get(position);
        int buy = videoBean.getBuy();
        int free = videoBean.getFree();
        // Free videos, and paid ones with buy set to 1, broadcast the switch; any other video is
        // ignored on tap.
        if (free == 1) {// 试播课程
            Intent intent = new Intent();
            intent.setAction(Constants.ACTION_CHANGE_URL_SUPERME);
            intent.putExtra("contents_url", videoBean.getUrl());
            intent.putExtra("contents_position", position);
            intent.putExtra("contents_id", videoBean.getId());

            // The extras are the video URL, its grid position and its id.
            activity.sendBroadcast(intent);
        } else {// 收费课程
            if (free == 0 && buy == 1) {
                Intent intent = new Intent();
                intent.setAction(Constants.ACTION_CHANGE_URL_SUPERME);
                intent.putExtra("contents_url", videoBean.getUrl());
                intent.putExtra("contents_position", position);
                intent.putExtra("contents_id", videoBean.getId());

                activity.sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the grid from videos each time the fragment resumes.
        adapter.notifyDataSetChanged();
    }

    @Override
    public <T> Fragment createFragment(Map<String, T> map) {
        // Returns null; nothing is built from the map.
        return null;
    }
}
