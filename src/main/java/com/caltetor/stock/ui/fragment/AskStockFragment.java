/*
 * Shows a question feed headed by a banner row, and lets a logged-in user post a question of up to
 * 50 characters. Loading runs in a fixed order: loadBanner fetches the banner row, and then,
 * whether that succeeds or fails, loadAskList fetches all questions at once. It keeps them all in
 * allQuestions and shows the banner plus the first 10 in contents. Load-more then pages from
 * allQuestions locally, without a network call. Pull-to-refresh reloads only the questions, while
 * login or logout broadcasts reload the banner too. A text watcher enables the submit button and
 * colours it red only while the trimmed input is not empty.
 */
package com.caltetor.stock.ui.fragment;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseFragment;
import com.caltetor.stock.bean.AskStockBean;
import com.caltetor.stock.bean.BannerBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.activity.MyAskStockActivity;
import com.caltetor.stock.ui.adapter.AskStockAdapter;
import com.caltetor.stock.ui.listener.OnViewClickListener;
import com.caltetor.stock.ui.listener.SingleClick;
import com.stock.util.AppUtils;
import com.stock.util.DensityUtil;
import com.stock.util.NetworkUtil;
import com.lzy.okgo.callback.StringCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问股
 */
@Deprecated
public class AskStockFragment extends BaseFragment implements TextWatcher,
        AdapterView.OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnLoadmoreListener, OnRefreshListener {

    /**
     * 列表
     */
    private ListView listView;

    /**
     * EditText
     */
    private EditText inputEdit;

    /**
     * 发布问题
     */
    private TextView submitView;

    private AskStockAdapter adapter;
    /**
     * Rows handed to the adapter: index 0 is the banner row (type 1), and the rows after it are
     * question rows (type 3) copied from allQuestions.
     */
    private List<AskStockBean.Data.Content> contents = new ArrayList<>();
    private RelativeLayout badNetworkLayout;
    private Button retryButton;
    private RefreshReceiver receiver;
    /**
     * Banner row kept across reloads; loadAskList puts it back at index 0, and a failed banner
     * request reuses the previous one.
     */
    private AskStockBean.Data.Content bannerContent;

    /**
     * Every question from the last list response; contents shows a prefix of these, and load-more
     * copies the rest in.
     */
    private List<AskStockBean.Data.Content> allQuestions = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * Number of questions in the last response; load-more appends nothing unless this is more than
     * 10.
     */
    private int questionCount;

    /**
     * 登录状态变化时重新加载
     */
    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constants.ACTION_LOGOUT)) {
                // loadData restarts the whole chain, banner first, so the user id in the list
                // request matches the new login state.
                loadData();
            } else if (action.equals(Constants.ACTION_LOGIN)) {
                loadData();
            }
        }
    }

    private OnViewClickListener submitClickListener = new OnViewClickListener() {
        @Override
        @SingleClick(overtime = 30000)
        public void onSingleClick(View v, long lastTime) {
            // submitQuestion makes its own login and length checks, so a click can end in a toast
            // without sending any request.
            submitQuestion();
            // 防止快速点击
            submitView.setOnClickListener(null);
            // The listener is detached at once and reattached after 3000 ms; the Runnable reads
            // submitClickListener when it runs, by which time the field is assigned. Typing during
            // that window also reattaches it through onTextChanged.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    submitView.setOnClickListener(submitClickListener);
                }
            }, 3000);
        }

        @Override
        public void onMultiClick(View v, long lastTime) {
            Toast.makeText(getActivity(),"",Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Created when the fragment is constructed and used only to reattach the submit listener after
     * its delay.
     */
    private Handler handler = new Handler();

    /**
     * Adjust-pan moves the window up when the keyboard opens so the input box stays visible; this
     * changes the host activity's window, not only this fragment.
     */
    @Override
    protected void initVariables() {
        // 键盘弹出时平移布局
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        layoutId = R.layout.fragment_ask_stock;
    }

    /**
     * JELLY_BEAN is the API level at which View.setBackground became available.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initViews() {
        setupToolbarWithRightTextColor(-1, -1, -1, "",
                Color.BLACK, DensityUtil.dp2px(getActivity(), 10.0f), -1, "", 0xFFD1141B,
                0xFFCCCCCC);

        badNetworkLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bad_network);
        retryButton = (Button) rootView.findViewById(R.id.btn_bad_network);


        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.srl_content_fask_stock);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setHeaderHeightPx(DensityUtil.dp2px(activity, 30.0f));
        refreshLayout.setFooterHeightPx(DensityUtil.dp2px(activity, 30.0f));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);

        // 列表
        listView = (ListView) rootView.findViewById(R.id.lv_content_ask_stock);
        // EditText
        inputEdit = (EditText) rootView.findViewById(R.id.et_input_question_ask_stock);

        // 提交
        submitView = (TextView) rootView.findViewById(R.id.tv_submit_question_ask_stock);
        // 默认情况下，圆角按钮灰色
        GradientDrawable defaultDrawable = new GradientDrawable();
        // Grey background for the idle state; no click listener is attached here, so the button
        // does nothing until onTextChanged sees text and turns it red.
        defaultDrawable.setColor(0xFFB4B4B4);
        defaultDrawable.setCornerRadius(DensityUtil.dp2px(activity, 5.0f));
        submitView.setBackground(defaultDrawable);
    }

    @Override
    protected void initData() {
        // 注册广播
        receiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter(Constants.ACTION_LOGOUT);
        filter.addAction(Constants.ACTION_LOGIN);
        filter.addAction(Constants.ACTION_REFRESH_PRODUCT_FRAGMENT);
        AppUtils.registerLocalReceiver(activity, receiver, filter);


        updateLayoutVisibility(activity, badNetworkLayout);
        // contents is passed in and later changed in place, and each change is followed by
        // notifyDataSetChanged.
        adapter = new AskStockAdapter(activity, contents);
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        loadBanner();
    }

    /**
     * 获取Banner，成功后加载问股列表
     */
    private void loadBanner() {
        ApiRequests.getBanner(activity, 3, new StringCallback() {

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String s = response.body();
                log("getBanner = " + s);
                // A body containing "code":400 is routed to onError, so the question list still
                // loads.
                if (s.contains("\"code\":400")) {
                    onError(response);
                    return;
                }
                BannerBean bannerBean = new Gson().fromJson(s, BannerBean.class);
                if (bannerBean.getCode() == 200) {
                    List<BannerBean.Banner> banners = bannerBean.getData();
                    // Banner data is wrapped in a content row of type 1 so the adapter can show it
                    // as a list item.
                    AskStockBean.Data.Content bannerContent = new AskStockBean.Data.Content();
                    bannerContent.setBanners(banners);
                    bannerContent.setContentType(1);

                    AskStockFragment.this.bannerContent = null;
                    AskStockFragment.this.bannerContent = bannerContent;
                    // The question list is requested only after the banner row is ready, so
                    // loadAskList can insert it at index 0.
                    loadAskList();
                } else {
                    onError(response);
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                // Without banners the questions still load, under an empty banner row.
                if (bannerContent == null) {
                    bannerContent = new AskStockBean.Data.Content();
                    bannerContent.setContentType(1);
                }
                // On failure, a banner row from an earlier load is kept rather than replaced.
                loadAskList();
            }
        });
    }

    /**
     * 获取问股列表
     */
    public void loadAskList() {
        // Anonymous users are requested with id 0.
        int userId = App.USER != null ? App.USER.getId() : 0;
        // All list state is reset and the adapter notified before the request, so the list shows
        // empty while the request runs and stays empty if it fails.
        allQuestions.clear();
        contents.clear();
        questionCount = 0;
        adapter.notifyDataSetChanged();

        ApiRequests.getCommunityList(activity, ((long) userId), new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String s = response.body();
                log("getAskStockList s = " + s);
                // Success is detected by a substring match on the raw body; any other body only
                // ends the refresh animation.
                if (s.contains("\"code\":200")) {
                    AskStockBean askStockBean = new GsonBuilder()
                            .serializeNulls().create().fromJson(s, AskStockBean.class);

                    List<AskStockBean.Data.Content> datas = askStockBean.getData().getList();
                    if (datas != null && datas.size() > 0) {
                        // Example: 25 questions give a questionCount of 25, 25 entries in
                        // allQuestions and 10 in contents, which becomes 11 once the banner row is
                        // inserted at index 0.
                        questionCount = datas.size();
                        for (int i = 0; i < datas.size(); i++) {
                            // 设置问题类型
                            datas.get(i).setContentType(3);
                            // 只有第一条标记为精品首项
                            if (i == 0) {
                                datas.get(i).setFirstClassic(true);
                            } else {
                                datas.get(i).setFirstClassic(false);
                            }
                            // 所有的问题
                            allQuestions.add(datas.get(i));
                            // 加载前10条记录
                            if (i < 10) {
                                contents.add(datas.get(i));
                            }
                        }
                    }
                    // The banner is inserted even when the response holds no questions, so the
                    // list then shows only the banner row.
                    contents.add(0, bannerContent);
                    adapter.notifyDataSetChanged();
                } else {
                    log("");
                }
                // Only the refresh indicator is finished here; onLoadmore finishes the load-more
                // indicator itself.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();//退出下拉刷新
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();//退出下拉刷新
                }
            }
        });
    }

    @Override
    protected void setListeners() {
        // Every click target is routed to onClick, which switches on the view id.
        toolbarRightText.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);

        listView.setOnItemClickListener(this);
        // 输入
        inputEdit.setOnClickListener(this);
        inputEdit.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // RefreshLayout被点击
            case R.id.srl_content_fask_stock:
                // 隐藏键盘
                hideKeyboard();
                break;
            // 网络不可用按钮被点击
            case R.id.btn_bad_network:
                // The bad-network panel is hidden only when a network is available again, and then
                // the whole banner-and-list chain reloads.
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    badNetworkLayout.setVisibility(View.GONE);
                    loadData();
                } else {
                    Toast.makeText(activity,"",Toast.LENGTH_SHORT).show();
                }
                break;
            // 输入问题
            case R.id.et_input_question_ask_stock:
                // For anonymous users, tapping the input only shows a toast; typing is not
                // blocked.
                if (App.USER == null) {
                    Toast.makeText(activity,"",Toast.LENGTH_SHORT).show();
                }
                break;
            // 右边的文字，我的问股
            case R.id.tv_right_1:
                if (App.USER == null) {
                    Toast.makeText(activity,"",Toast.LENGTH_SHORT).show();
                    // Returns early so anonymous users never open MyAskStockActivity.
                    return;
                }
                Intent myQuestionIntent = new Intent(getActivity(), MyAskStockActivity.class);
                getActivity().startActivity(myQuestionIntent);
                break;
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, so the call is guarded.
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }

    /**
     * 发布问题
     */
    public void submitQuestion() {
        if (App.USER == null) {
            Toast.makeText(activity,"",Toast.LENGTH_SHORT).show();
            return;
        }

        // The text is trimmed before the checks, so spaces alone count as empty, and leading or
        // trailing spaces do not count toward the 50-character limit.
        String questionText = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(questionText)) {
            Toast.makeText(activity, "请输入您的问题", Toast.LENGTH_SHORT).show();
            return;
        }

        // The same 50-character limit that onTextChanged warns about; here it also stops the
        // request.
        if (questionText.length() > 50) {
            Toast.makeText(activity, "问题的总字数不超过50字", Toast.LENGTH_SHORT).show();
            return;
        }

        ApiRequests.saveQuestion(activity, App.USER.getPhone(), App.USER.getApp_token(),
                App.USER.getId(), questionText, new StringCallback() {

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String s = response.body();
                        log("submitAskStock s = " + s);
                        // When the helper reports an expired login, it has already handled the
                        // response and nothing else runs.
                        if (handleLoginExpired(s, activity)) {
                            return;
                        }

                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code");
                            String dataString = jsonObject.optString("data");
                            // The server's data field is shown as the message for both success and
                            // failure codes; optString gives an empty string when the field is
                            // absent.
                            Toast.makeText(activity, dataString, Toast.LENGTH_SHORT).show();
                            // 发布成功，清空输入框
                            if (code == 200) {
                                // Clearing the text fires onTextChanged, which greys the button
                                // and detaches its listener.
                                inputEdit.setText("");
                            }
                        } catch (JSONException e) {
                            // A body that is not a JSON object only prints a stack trace.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 输入超过50字
        String text = s.toString().trim();
        // Over the limit, the method returns before updating the button, so the button keeps its
        // previous state and submitQuestion rejects the text instead.
        if (text.length() > 50) {
            Toast.makeText(activity, "问题的总字数不超过50字", Toast.LENGTH_SHORT).show();
            return;
        }

        GradientDrawable defaultDrawable = new GradientDrawable();
        // Empty trimmed text detaches the listener so clicks do nothing; any other text attaches
        // submitClickListener and turns the button red.
        if (TextUtils.isEmpty(text)) {
            submitView.setOnClickListener(null);
            defaultDrawable.setColor(0xFFB4B4B4);
            defaultDrawable.setCornerRadius(DensityUtil.dp2px(activity, 5.0f));
            submitView.setBackground(defaultDrawable);
        } else {
            submitView.setOnClickListener(submitClickListener);
            defaultDrawable.setColor(0xFFB50213);
            defaultDrawable.setCornerRadius(DensityUtil.dp2px(activity, 5.0f));
            submitView.setBackground(defaultDrawable);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Item clicks only dismiss the keyboard.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 隐藏键盘
        hideKeyboard();
    }

    @Override
    public <T> Fragment createFragment(Map<String, T> data) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(receiver);
    }

    // 上拉加载
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Paging is local: nothing is appended unless the last response had more than 10
        // questions, and the indicator is still finished below.
        if (questionCount > 10) {
            // 未登录
            if (App.USER == null) {
                // 0是BANNER，其后为问题
                if (contents.size() >= 11 && contents.size() < 21) {
                    // With the banner plus the first 10 questions shown (11 rows), this copies
                    // every question from index 10 onward at once; for example, 25 questions add
                    // 15 rows, giving 26.
                    for (int i = 10; i < allQuestions.size(); i++) {
                        contents.add(allQuestions.get(i));
                    }
                } else if (contents.size() >= 21 && contents.size() < 31) {
                    // The start index is the size minus one because the banner takes index 0; at
                    // 26 rows with 25 questions, the start is 25 and nothing is added.
                    for (int i = contents.size() - 1; i < allQuestions.size(); i++) {
                        contents.add(allQuestions.get(i));
                    }
                } else if (contents.size() > 31) {
                    for (int i = contents.size() - 1; i < allQuestions.size(); i++) {
                        contents.add(allQuestions.get(i));
                    }
                }
            } else { // 下面是登录
                // 登录，第二项类型为2时多占一项
                if (contents.get(1).getContentType() == 2) {
                    // When row 1 has type 2, question indices shift by one more row, so the
                    // thresholds are one higher and the start index is the size minus two.
                    if (contents.size() >= 12 && contents.size() < 22) {
                        for (int i = 10; i < allQuestions.size(); i++) {
                            contents.add(allQuestions.get(i));
                        }
                    } else if (contents.size() >= 22 && contents.size() < 32) {
                        for (int i = contents.size() - 2; i < allQuestions.size(); i++) {
                            contents.add(allQuestions.get(i));
                        }
                    }
                } else { // 登录，0是BANNER，
                    // The same thresholds as the anonymous branch, for a logged-in list with only
                    // the banner before the questions.
                    if (contents.size() >= 11 && contents.size() < 21) {
                        for (int i = 10; i < allQuestions.size(); i++) {
                            contents.add(allQuestions.get(i));
                        }
                    } else if (contents.size() >= 21 && contents.size() < 31) {
                        for (int i = contents.size() - 1; i < allQuestions.size(); i++) {
                            contents.add(allQuestions.get(i));
                        }
                    } else if (contents.size() > 31) {
                        for (int i = contents.size() - 1; i < allQuestions.size(); i++) {
                            contents.add(allQuestions.get(i));
                        }
                    }
                }
            }
        }

        // The adapter is notified and the footer finished on every call, including when nothing
        // was appended.
        adapter.notifyDataSetChanged();
        refreshLayout.finishLoadmore();
    }

    // 下拉刷新
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Reloads only the questions; the existing banner row is reused rather than fetched again.
        loadAskList();
    }
}
