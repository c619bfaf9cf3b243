/*
 * Shows a header image, a horizontal strip of free courses and a paged list of paid courses, each
 * opening the player activity when tapped. initViews creates the adapters over the two course
 * lists, so it has to run before initData, which fetches both lists; loadData then attaches the
 * refresh, load-more and click listeners. Pull-to-refresh clears and reloads everything from the
 * first page. Load-more fetches the next page of paid courses, using the id and sort of the last
 * paid course received as the cursor. The fields lastCourseId, lastSort and hasMore hold that
 * paging state between requests.
 */
package com.caltetor.stock.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseFragment;
import com.caltetor.stock.bean.ChargeClassBean;
import com.caltetor.stock.bean.FreeClassBean;
import com.caltetor.stock.ui.activity.SupermePlayActivity;
import com.caltetor.stock.ui.adapter.ChargeClassAdapter;
import com.caltetor.stock.ui.adapter.FreeClassAdapter;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.CustomListView;
import com.caltetor.stock.widget.LoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 超牛课程
public class VideoCourseFragment extends BaseFragment implements AdapterView.OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
{
    /**
     * Drives both pull-to-refresh and load-more; every response path of the paid-course request
     * finishes whichever of the two is running.
     */
    private SmartRefreshLayout refreshLayout;
    private ImageView headerImage;

    private RelativeLayout concernLayout;
    private RelativeLayout subscribeLayout;
    private RecyclerView freeRecycler;
    private CustomListView chargeList;
    private FreeClassAdapter freeAdapter;
    private ChargeClassAdapter chargeAdapter;

    private RelativeLayout freeEmptyLayout;
    /**
     * Both lists are handed to their adapters in initViews, and the code only changes them in
     * place with clear and addAll followed by notifyDataSetChanged.
     */
    private List<FreeClassBean.DataBean> freeCourses = new ArrayList<>();
    private List<ChargeClassBean.DataBean> chargeCourses = new ArrayList<>();
    /**
     * Paging cursor: the id and sort of the last paid course received. A value of 0 for both asks
     * for the first page.
     */
    private int lastCourseId = 0;
    private int lastSort = 0;

    /**
     * Recomputed after each paid page and read by onLoadmore; starts true so the first load-more
     * is allowed.
     */
    private boolean hasMore = true;
    /**
     * Posts the delayed "no more" toast; onDestroy clears its queue and then drops it.
     */
    private Handler handler = new Handler();

    @Override
    public <T> Fragment createFragment(Map<String, T> args)
    {
        return null;
    }

    @Override
    protected void initVariables()
    {
        layoutId = R.layout.fragment_supreme_class;
    }

    @Override
    protected void initViews()
    {
        refreshLayout = rootView.findViewById(R.id.srl);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        // Converts 30dp to pixels once, and uses the result for both the header and footer
        // heights.
        int offset = DensityUtil.dp2px(getActivity(), 30.0F);
        refreshLayout.setHeaderHeightPx(offset);
        refreshLayout.setFooterHeightPx(offset);

        headerImage = rootView.findViewById(R.id.iv_header);
        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.img_place_holder);
        // Loads the banner with a placeholder; onRefresh repeats this same load.
        Glide.with(VideoCourseFragment.this).load("https://auth.stockcourse.example/public/images/course_top.png").apply(requestOptions).into(headerImage);

        concernLayout = rootView.findViewById(R.id.rl_concern);
        subscribeLayout = rootView.findViewById(R.id.rl_subscribe);

        freeEmptyLayout = rootView.findViewById(R.id.rl);
        freeRecycler = rootView.findViewById(R.id.rv_free);
        // Horizontal and not reversed, so the free courses scroll sideways.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        freeRecycler.setLayoutManager(layoutManager);
        freeRecycler.setItemAnimator(new DefaultItemAnimator());
        freeAdapter = new FreeClassAdapter(getActivity(), freeCourses);
        freeRecycler.setAdapter(freeAdapter);

        chargeList = rootView.findViewById(R.id.lv_charge);
        chargeAdapter = new ChargeClassAdapter(getActivity(), chargeCourses, R.layout.adapter_charge_class);
        chargeList.setAdapter(chargeAdapter);
    }

    @Override
    protected void initData()
    {
        // Runs after initViews has built the adapters. The cursor is still 0/0 here, so the first
        // paid page is requested.
        loadFreeCourses();
        loadChargeCourses(lastCourseId, lastSort);
    }

    private void loadFreeCourses()
    {
        // Clears the list before the request so that a refresh does not append duplicates; the
        // strip stays empty until the response arrives.
        freeCourses.clear();
        freeAdapter.notifyDataSetChanged();
        ApiRequests.getFreeLessons(getActivity(), new com.lzy.okgo.callback.StringCallback()
        {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response)
            {
                String s = response.body();
                log("getFreeVideo s = "+s);

                // Any body containing the text "code":400 is ignored, which leaves the strip
                // empty.
                if (s.contains("\"code\":400"))
                    return;

                Gson gson = new GsonBuilder().serializeNulls().create();
                FreeClassBean freeClassBean = gson.fromJson(s, FreeClassBean.class);

                // Appends the parsed data to the list that was cleared at the start of this
                // method.
                freeCourses.addAll(freeClassBean.getData());

                if (freeCourses.size() == 0)
                    freeEmptyLayout.setVisibility(View.GONE);
                else
                {
                    freeEmptyLayout.setVisibility(View.VISIBLE);
                    freeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Requests up to 10 paid courses after the given cursor. When no user is logged in it sends an
     * empty phone and a user id of -1.
     */
    private void loadChargeCourses(final int start, final int sort)
    {
        String phone = "";
        int userId = -1;
        if (App.USER != null)
        {
            phone = App.USER.getPhone();
            userId = App.USER.getId();
        }

        // Shows the loading dialog only if none is already up, since a refresh starts this request
        // at the same time as the free-course one.
        if (!LoadingDialog.isLoadingShowing())
            LoadingDialog.showLoading(getActivity());

        // The start id is sent as a string and the sort value as an int, and 10 is the page size
        // that the hasMore check below compares against.
        ApiRequests.getPaidLessons(getActivity(), phone, userId, start + "", sort, 10, new com.lzy.okgo.callback.StringCallback()
        {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response)
            {
                String s = response.body();
                log("getChargeVideo s = "+s);

                // On a body containing "code":400 the list and cursor are left unchanged; the
                // dialog and any running refresh or load-more are still finished, so the UI does
                // not hang.
                if (s.contains("\"code\":400"))
                {
                    LoadingDialog.dismissLoading(getActivity());

                    if (refreshLayout.isLoading())
                        refreshLayout.finishLoadmore();

                    if (refreshLayout.isRefreshing())
                        refreshLayout.finishRefresh();
                    return;
                }

                Gson gson = new GsonBuilder().serializeNulls().create();
                ChargeClassBean chargeClassBean = gson.fromJson(s, ChargeClassBean.class);

                List<ChargeClassBean.DataBean> dataBeans = chargeClassBean.getData();
                // Appends to the list; onRefresh clears it beforehand, so a refresh starts from an
                // empty list.
                chargeCourses.addAll(dataBeans);
                chargeAdapter.notifyDataSetChanged();

                // 设置下一页起始id
                if (dataBeans.size() > 0)
                {
                    // Example: if the page ends with a course of id 57 and sort 3, the next
                    // load-more requests start "57" with sort 3. An empty page keeps the old
                    // cursor.
                    lastCourseId = dataBeans.get(dataBeans.size()-1).getId();
                    lastSort = dataBeans.get(dataBeans.size()-1).getSort();
                }

                // 只有本页大于等于10条，我们才认为有更多数据
                hasMore = dataBeans.size() >= 10;

                LoadingDialog.dismissLoading(getActivity());

                if (refreshLayout.isLoading())
                    refreshLayout.finishLoadmore();

                if (refreshLayout.isRefreshing())
                    refreshLayout.finishRefresh();

                LoadingDialog.dismissLoading(getActivity());
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response)
            {
                // On a network error the cursor is not advanced, so the next load-more asks for
                // the same page again.
                super.onError(response);
                LoadingDialog.dismissLoading(getActivity());

                if (refreshLayout.isLoading())
                    refreshLayout.finishLoadmore();

                if (refreshLayout.isRefreshing())
                    refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    protected void setListeners()
    {

    }

    @Override
    protected void loadData()
    {
        // This fragment handles both gestures through the OnRefreshLoadmoreListener methods below.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);

        chargeList.setOnItemClickListener(this);
        freeAdapter.setItemClickListener(new FreeClassAdapter.FreeClassItemListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                Intent intent = new Intent(getActivity(), SupermePlayActivity.class);
                // Free courses pass getPid as course_id, while paid courses pass getId; position
                // indexes freeCourses directly.
                intent.putExtra("course_id", freeCourses.get(position).getPid());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }

            @Override
            public void onItemLongClick(View view, int position)
            {

            }
        });
    }

    @Override
    public void onClick(View v)
    {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent(getActivity(), SupermePlayActivity.class);
        // The position from the list view indexes chargeCourses directly, and the course's getId
        // is sent as course_id.
        intent.putExtra("course_id", chargeCourses.get(position).getId());
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    // 上拉加载更多
    @Override
    public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout)
    {
        // With no more pages, the footer is finished at once and the toast appears 2 seconds later
        // through the handler.
        if (hasMore)
            loadChargeCourses(lastCourseId, lastSort);
        else
        {
            this.refreshLayout.finishLoadmore();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(getActivity(), "没有更多课程了", Toast.LENGTH_SHORT).show();
                }
            }, 2000);
        }
    }

    // 下拉刷新
    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout)
    {
        // Clears the paid list and redraws it before resetting the cursor, so the first page
        // replaces the old rows instead of being appended to them; loadFreeCourses clears its own
        // list.
        chargeCourses.clear();
        chargeAdapter.notifyDataSetChanged();
        loadFreeCourses();
        // Resetting both cursor fields to 0 makes loadChargeCourses request the first page.
        lastSort = 0;
        lastCourseId = 0;
        loadChargeCourses(lastCourseId, lastSort);

        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.img_place_holder);
        Glide.with(VideoCourseFragment.this).load("https://auth.stockcourse.example/public/images/course_top.png").apply(requestOptions).into(headerImage);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removes any pending toast runnable so that it cannot run after the fragment is
        // destroyed, then drops the handler.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
