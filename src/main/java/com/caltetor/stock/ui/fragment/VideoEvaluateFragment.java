/*
 * Lists the reviews of the course open in SupermePlayActivity and lets a logged-in user submit a
 * rating with text. The first reviews come from the VideoInfoBean pushed through onVideoInfo, and
 * later pages come from load-more requests that use the last review id as the cursor. The comment
 * button sends a broadcast instead of opening a dialog, and the result comes back through the
 * static EvaluateDialogFragment listener as onEvaluate. A successful submit hides the input,
 * clears the list and reloads it from the start. Pull-to-refresh is disabled, so load-more is the
 * only gesture handled.
 */
package com.caltetor.stock.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseFragment;
import com.caltetor.stock.bean.ReviewBean;
import com.caltetor.stock.bean.VideoInfoBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.activity.SupermePlayActivity;
import com.caltetor.stock.ui.adapter.ReviewAdapter;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.CustomListView;
import com.caltetor.stock.widget.LoadingDialog;
import com.caltetor.stock.widget.RatingBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 课程详情 评论
public class VideoEvaluateFragment extends BaseFragment implements SupermePlayActivity.DetailInfoCallback, EvaluateDialogFragment.EvaluateListener, com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
{
    /**
     * Shown whenever the course's review flag is non-zero, and hidden after a successful submit.
     */
    private RelativeLayout commentInputLayout;
    private RatingBar ratingBar;
    private CustomListView commentList;
    private FrameLayout commentButton;

    /**
     * Shared with the adapter; it is only changed in place before each notifyDataSetChanged.
     */
    private List<VideoInfoBean.DataBean.ReviewBean> reviews = new ArrayList<>();
    private ReviewAdapter evaluateAdapter;
    private SmartRefreshLayout refreshLayout;

    private VideoInfoBean videoInfo;
    private TextView emptyText;

    /**
     * Set from getLid in onVideoInfo. It stays 0 until that callback arrives, and both submitting
     * and loading use it.
     */
    private int courseId;
    /**
     * Review paging cursor: the id of the last review shown, with 0 meaning from the start.
     */
    private int lastReviewId = 0;

    /**
     * Set from the response's total field in loadEvaluates and read by onLoadmore.
     */
    private boolean hasMore = true;
    private Handler handler = new Handler();

    @Override
    public <T> Fragment createFragment(Map<String, T> args)
    {
        return null;
    }

    @Override
    protected void initVariables()
    {
        layoutId = R.layout.fragment_superme_evaluate;
    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected void initViews()
    {
        commentInputLayout = rootView.findViewById(R.id.rl);
        ratingBar = rootView.findViewById(R.id.rb);
        commentList = rootView.findViewById(R.id.clv);
        commentButton = rootView.findViewById(R.id.fl);

        evaluateAdapter = new ReviewAdapter(activity, reviews, R.layout.adapter_superme_evaluate);
        commentList.setAdapter(evaluateAdapter);

        refreshLayout = rootView.findViewById(R.id.srl);
        refreshLayout.setEnableLoadmore(true);
        // Refresh is off, which is why onRefresh has an empty body.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        int offset = DensityUtil.dp2px(activity, 30.0F);
        refreshLayout.setHeaderHeightPx(offset);
        refreshLayout.setFooterHeightPx(offset);

        emptyText = rootView.findViewById(R.id.tv_no_data);
        emptyText.setText("暂无评论...");
    }

    /**
     * The fragment must sit in a SupermePlayActivity, and it registers there to receive the course
     * info.
     */
    @Override
    protected void setListeners()
    {
        ((SupermePlayActivity)activity).setDetailCallback(this);
    }

    @Override
    protected void loadData()
    {
        refreshLayout.setOnLoadmoreListener(this);
        // The dialog listener is static; onDestroy sets it back to null so the dialog no longer
        // holds this fragment.
        EvaluateDialogFragment.setListener(this);
        commentButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.fl)
        {
            // The first guard requires a logged-in user, and the second rejects a course whose
            // review flag is 2, asking the user to buy it first.
            if (App.USER == null)
            {
                Toast.makeText(activity, "请登录后进行评价哦", Toast.LENGTH_SHORT).show();
                return;
            }

            if (videoInfo != null && videoInfo.getData().getInfo().getReview() == 2)
            {
                Toast.makeText(activity, "请购买课程后进行评价哦", Toast.LENGTH_SHORT).show();
                return;
            }

            // Registers this fragment again just before the broadcast, so the dialog's result
            // reaches the current instance.
            EvaluateDialogFragment.setListener(this);
            Intent intent = new Intent();
            // The evaluation dialog is not shown here. A receiver for ACTION_SHOW_EVALUATION has to
            // open it.
            intent.setAction(Constants.ACTION_SHOW_EVALUATION);
            activity.sendBroadcast(intent);
        }
    }

    @Override
    public void onEvaluate(float rating, String content)
    {
        // The dialog's rating and text go straight to submitEvaluate, which does its own checks.
        submitEvaluate(rating, content);
    }

    private void submitEvaluate(final float rating, final String content)
    {
        if (App.USER == null)
        {
            Toast.makeText(activity, "请您先登录", Toast.LENGTH_SHORT).show();
            return;
        }

        // Allows 2 to 50 characters, both limits included; for example, 1 character is rejected
        // and 50 is accepted. The length is counted in UTF-16 units.
        if (content.length() < 2 || content.length() > 50)
        {
            Toast.makeText(activity, "亲，请输入2-50个字", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!LoadingDialog.isLoadingShowing())
            LoadingDialog.showLoading(activity);

        // The rating is cast to int, which truncates, so 4.5 is sent as 4; the course id is sent
        // as a string.
        ApiRequests.addLessonReview(activity, App.USER.getPhone(), App.USER.getApp_token(), App.USER.getId(), courseId+"",
                (int)rating, content, new com.lzy.okgo.callback.StringCallback()
                {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response)
                    {
                        String s = response.body();
                        log("submitEvaluate s = "+s);

                        // When handleLoginExpired returns true, this response is not processed any
                        // further.
                        if (handleLoginExpired(s, activity))
                            return;

                        try
                        {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code");
                            // On code 200 the input is hidden, and the cursor and list are reset
                            // with the empty text showing; loadEvaluates then fetches from review
                            // id 0.
                            if (code == 200)
                            {
                                Toast.makeText(activity, "已提交", Toast.LENGTH_SHORT).show();

                                commentInputLayout.setVisibility(View.GONE);
                                lastReviewId = 0;
                                reviews.clear();
                                evaluateAdapter.notifyDataSetChanged();
                                emptyText.setVisibility(View.VISIBLE);
                                loadEvaluates();
                            }
                            else
                            {
                                Toast.makeText(activity, "请稍后尝试", Toast.LENGTH_SHORT).show();
                            }

                            LoadingDialog.dismissLoading(activity);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            LoadingDialog.dismissLoading(activity);
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response)
                    {
                        super.onError(response);
                        LoadingDialog.dismissLoading(activity);
                        Toast.makeText(activity, "请稍后尝试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onVideoInfo(VideoInfoBean videoInfo)
    {
        if (videoInfo != null)
        {
            this.videoInfo = videoInfo;
            VideoInfoBean.DataBean.InfoBean infoBean = videoInfo.getData().getInfo();
            // The course id has to arrive here before a submit or a load-more can target the right
            // course.
            courseId = infoBean.getLid();

            int review = infoBean.getReview();
            // A review flag of 0 hides the input, and any other value shows it; a value of 2 is
            // then rejected at click time.
            if (review == 0)
                commentInputLayout.setVisibility(View.GONE);
            else
                commentInputLayout.setVisibility(View.VISIBLE);

            // Replaces the list instead of appending to it, and sets the empty text from the size
            // of the new data.
            reviews.clear();
            List<VideoInfoBean.DataBean.ReviewBean> reviewBeans = videoInfo.getData().getReview();
            if (reviewBeans.size() <= 0)
                emptyText.setVisibility(View.VISIBLE);
            else
                emptyText.setVisibility(View.GONE);
            reviews.addAll(reviewBeans);
            evaluateAdapter.notifyDataSetChanged();
            // Moves the cursor to the last review of the first batch; an empty batch leaves it
            // unchanged.
            if (reviewBeans.size() > 0)
                lastReviewId = reviewBeans.get(reviewBeans.size()-1).getId();
        }
    }

    // 上拉加载更多
    @Override
    public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout)
    {
        // With no more pages, the footer is finished at once and the toast appears 2 seconds
        // later.
        if (hasMore)
            loadEvaluates();
        else
        {
            this.refreshLayout.finishLoadmore();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(activity, "没有更多评论了", Toast.LENGTH_SHORT).show();
                }
            }, 2000);
        }
    }

    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout)
    {

    }

    private void loadEvaluates()
    {
        int userId = 0;
        if (App.USER != null)
            userId = App.USER.getId();
        // Requests reviews after lastReviewId, sent as a string, with a user id of 0 when no one
        // is logged in.
        ApiRequests.getLessonReviews(activity, courseId, lastReviewId + "", userId, new com.lzy.okgo.callback.StringCallback()
        {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response)
            {
                String s = response.body();
                log("getEvaluateList s = "+s);

                // Any body containing "code":400 is dropped. The list is left as it is, while the
                // load-more state and loading dialog are finished.
                if (s.contains("\"code\":400"))
                {
                    if (refreshLayout.isLoading())
                        refreshLayout.finishLoadmore();
                    LoadingDialog.dismissLoading(activity);
                    return;
                }

                Gson gson = new GsonBuilder().serializeNulls().create();
                ReviewBean reviewBean = gson.fromJson(s, ReviewBean.class);
                List<VideoInfoBean.DataBean.ReviewBean> reviewBeans = reviewBean.getReview();
                // A null or empty page leaves the list, the empty text and the cursor unchanged.
                if (reviewBeans != null && reviewBeans.size() > 0)
                {
                    emptyText.setVisibility(View.GONE);
                    reviews.addAll(reviewBeans);
                    evaluateAdapter.notifyDataSetChanged();
                    lastReviewId = reviewBeans.get(reviewBeans.size()-1).getId();
                }

                // hasMore follows total: a total of 0 to 9 sets it to false, and 10 or more sets
                // it to true. For example, 25 gives true, and a negative total leaves it as it
                // was.
                int total = reviewBean.getTotal();
                if (total == 0)
                    hasMore = false;
                else if (total > 0 && total < 10)
                    hasMore = false;
                else if (total >= 10)
                    hasMore = true;

                if (refreshLayout.isLoading())
                    refreshLayout.finishLoadmore();

                LoadingDialog.dismissLoading(activity);
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response)
            {
                super.onError(response);

                if (refreshLayout.isLoading())
                    refreshLayout.finishLoadmore();

                LoadingDialog.dismissLoading(activity);
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Drops pending toast runnables and the handler, then clears the static dialog listener
        // set in loadData and onClick.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        EvaluateDialogFragment.setListener(null);
    }
}
