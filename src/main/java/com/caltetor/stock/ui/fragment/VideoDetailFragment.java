/*
 * Shows the course and teacher details for the course open in SupermePlayActivity, and offers a
 * buy-the-whole-set button. The fragment registers itself as the activity's VideoInfoCallback in
 * setListeners, and receives its data through onVideoInfo. That method fills the text views, loads
 * the avatar, formats the whole-set price and decides whether the buy button is shown. Tapping the
 * button sends a logged-out user to login, and otherwise opens OrderActivity with the course data
 * through the activity's startActivityForResult.
 */
package com.caltetor.stock.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseFragment;
import com.caltetor.stock.bean.VideoInfoBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.activity.LoginActivity;
import com.caltetor.stock.ui.activity.OrderActivity;
import com.caltetor.stock.ui.activity.SupermePlayActivity;
import com.caltetor.stock.ui.loader.AvatarTransform;

import java.util.List;
import java.util.Map;

// 超名课 课程界面
public class VideoDetailFragment extends BaseFragment implements SupermePlayActivity.VideoInfoCallback
{
    private TextView className;
    private TextView classActive;
    private ImageView teacherAvatar;
    private TextView teacherName;
    private TextView teacherOverview;
    private TextView goodAt;
    private TextView idea;
    private TextView exchangeText;
    private TextView costText;
    private RelativeLayout exchangeLayout;

    /**
     * The last non-null info pushed by the activity. It is null until the first callback arrives,
     * and onClick reads it.
     */
    private VideoInfoBean videoInfo;

    @Override
    public <T> Fragment createFragment(Map<String, T> args)
    {
        return null;
    }

    @Override
    protected void initVariables()
    {
        layoutId = R.layout.fragment_superme_detail;
    }

    @Override
    protected void initViews()
    {
        className = rootView.findViewById(R.id.tv_class_name);
        classActive = rootView.findViewById(R.id.tv_class_active);

        teacherAvatar = rootView.findViewById(R.id.iv_teacher_avatar);
        teacherName = rootView.findViewById(R.id.tv_teacher_name);
        teacherOverview = rootView.findViewById(R.id.tv_teacher_overview);
        goodAt = rootView.findViewById(R.id.tv_good_at);
        idea = rootView.findViewById(R.id.tv_idea);

        exchangeLayout = rootView.findViewById(R.id.rl_exchange);
        exchangeText = rootView.findViewById(R.id.tv_exchange);
        costText = rootView.findViewById(R.id.tv_cost);
    }

    /**
     * Assumes the host is a SupermePlayActivity; any other host makes the cast throw a
     * ClassCastException.
     */
    @Override
    protected void setListeners()
    {
        ((SupermePlayActivity)activity).setInfoCallback(this);
    }

    @Override
    protected void loadData()
    {
        // The button routes to this fragment's onClick below.
        exchangeText.setOnClickListener(this);
    }

    @Override
    protected void initData()
    {

    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.tv_exchange)
        {
            // The info is read before the login check, so a click needs onVideoInfo to have
            // delivered data first.
            VideoInfoBean.DataBean.InfoBean infoBean = videoInfo.getData().getInfo();

            if (App.USER == null)
            {
                Intent loginIntent = new Intent(activity, LoginActivity.class);
                loginIntent.putExtra("login_type", Constants.LOGIN_SUPERME_PLAY);
                startActivity(loginIntent);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
            else
            {
                Intent intent = new Intent(activity, OrderActivity.class);
                intent.putExtra("order_type", "video");
                // The order_number "all" together with a video_position of -2 marks the order as
                // covering the whole set rather than a single video.
                intent.putExtra("order_number", "all");
                intent.putExtra("video_title", infoBean.getTitle());
                intent.putExtra("video_price", infoBean.getMoney());
                intent.putExtra("video_point", infoBean.getPoint());
                intent.putExtra("id", infoBean.getLid());
                intent.putExtra("video_position", -2);  // 整套的列表位置为-2
                intent.putExtra("video_cover", infoBean.getCover());
                intent.putExtra("video_period", infoBean.getPeriod());
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                // The result returns to the activity's onActivityResult with request code 120, not
                // to this fragment.
                activity.startActivityForResult(intent, 120);
            }
        }
    }

    /**
     * When a user is logged in, it opens activityClass, or does nothing if that class is null;
     * otherwise it opens loginClass with loginType as the login_type extra.
     */
    private void openPageOrLogin(Class activityClass, Class loginClass, String loginType)
    {
        if (App.USER != null)
        {
            if (activityClass != null)
                openActivity(activityClass);
        }
        else
        {
            Intent loginIntent = new Intent(activity, loginClass);
            loginIntent.putExtra("login_type", loginType);
            startActivity(loginIntent);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    public void onVideoInfo(VideoInfoBean videoInfo)
    {
        if (videoInfo != null)
        {
            this.videoInfo = videoInfo;
            VideoInfoBean.DataBean.InfoBean infoBean = videoInfo.getData().getInfo();

            // A non-zero free or buy flag on the course hides the whole-set button, as the check
            // below shows.
            int order = infoBean.getFree();
            int exchange = infoBean.getBuy();
            String title = infoBean.getTitle();
            className.setText(title);
            classActive.setText("最近在学"+infoBean.getStudent()+"人   累计报名"+infoBean.getTotal_student()+"人");
            com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.mipmap.img_place_holder)
                    .transform(new AvatarTransform(context));
            Glide.with(activity).load(infoBean.getIcon()).apply(requestOptions).into(teacherAvatar);
            teacherName.setText(infoBean.getTag()+infoBean.getName());
            teacherOverview.setText(infoBean.getIntro());
            goodAt.setText(infoBean.getSkill());
            idea.setText(infoBean.getIdea());

            int point = infoBean.getPoint();
            float money = infoBean.getMoney();

            // Price text example: money 99.0 and point 200 give "整套购买：￥99.0+200积分", while money
            // 99.0 with point 0 gives "整套购买：￥99.0". When both are 0, the text is not changed.
            if (money > 0)
            {
                if (point > 0)
                    costText.setText("整套购买："+"￥"+money+"+"+point+"积分");
                else
                    costText.setText("整套购买："+"￥"+money);
            }
            else
            {
                if (point > 0)
                    costText.setText("整套购买："+""+point+"积分");
            }

            if (order != 0 || exchange != 0)
                exchangeLayout.setVisibility(View.GONE);
            else
            {
                // Counts videos that are free or already bought. For example, with 5 videos of
                // which 2 are free and 1 is bought, the count is 3, which is not 5, so the button
                // shows; it is hidden only when every video is free or bought.
                List<VideoInfoBean.DataBean.VideoBean> videos = videoInfo.getData().getVideo();
                int freeCount = 0;

                for (VideoInfoBean.DataBean.VideoBean bean : videos)
                {
                    if (bean.getFree() == 1 || bean.getBuy() == 1)
                        freeCount++;
                }

                if (freeCount != videos.size())
                    exchangeLayout.setVisibility(View.VISIBLE);
                else
                    exchangeLayout.setVisibility(View.GONE);
            }
        }
    }
}
