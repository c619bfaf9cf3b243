/*
 * Shows a community feed of stock questions with a banner row on top, plus an input box for
 * posting a new question. Loading runs as a chain: loadBanner builds bannerContent, then
 * loadAskList fetches all questions into allList and copies the first ten into displayList, with
 * the banner at index 0. The adapter renders displayList. Load-more copies further items from
 * allList into displayList, while pull-to-refresh and login or logout broadcasts rerun the load.
 * The submit button gets its click listener when the trimmed input becomes non-empty, loses it
 * when the input is empty, and is detached for three seconds after each submit.
 */
package com.caltetor.stock.ui.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.AskStockBean;
import com.caltetor.stock.bean.BannerBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.adapter.AskStockAdapter;
import com.caltetor.stock.ui.listener.OnViewClickListener;
import com.caltetor.stock.ui.listener.SingleClick;
import com.stock.util.AppUtils;
import com.stock.util.DensityUtil;
import com.stock.util.NetworkUtil;
import com.lzy.okgo.callback.StringCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问股社区
 */

public class AskStockActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener,
        com.scwang.smartrefresh.layout.listener.OnLoadmoreListener, OnRefreshListener {

  private RelativeLayout badNetworkLayout2;
  private Button retryButton;
  private SmartRefreshLayout refreshLayout;
  private ListView listView;
  private EditText inputEdit;
  private TextView submitView;
  private AskStockAdapter adapter;
  private ActionReceiver receiver;
  /**
   * Rows the adapter renders: after a completed load, index 0 holds bannerContent and the
   * following rows are questions copied from allList.
   */
  private List<AskStockBean.Data.Content> displayList = new ArrayList<>();
  /**
   * Banner row of content type 1 built by loadBanner; loadAskList inserts this same object at
   * index 0, so it has to be set before the question list arrives.
   */
  private AskStockBean.Data.Content bannerContent;
  /**
   * Number of questions in the last successful list response; onLoadmore appends nothing while it
   * is 10 or less.
   */
  private int totalCount;
  /**
   * onSingleClick submits and onMultiClick shows a "rest a moment" toast; OnViewClickListener and
   * the SingleClick setting of 30000 decide which one runs.
   */
  private OnViewClickListener submitClickListener = new OnViewClickListener() {
    @Override
    @SingleClick(overtime = 30000)
    public void onSingleClick(View v, long lastTime) {
      submitQuestion();
      // Detaching the listener and reattaching it after 3000 ms blocks a second submit in that
      // window, though typing in the box can reattach it sooner through onTextChanged.
      submitView.setOnClickListener(null);
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          submitView.setOnClickListener(submitClickListener);
        }
      }, 3000);
    }

    @Override
    public void onMultiClick(View v, long lastTime) {
      Toast.makeText(AskStockActivity.this, "请休息片刻再留言...", Toast.LENGTH_SHORT).show();
    }
  };

  /**
   * Every question from the last list response, in server order; load-more pages are copied from
   * here.
   */
  private List<AskStockBean.Data.Content> allList = new ArrayList<>();
  private Handler handler = new Handler();


  @Override
  protected void initVariables() {
    setContentView(R.layout.activity_ask_stock);
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  @Override
  protected void initView(Bundle savedInstanceState) {
    setupToolbar1WithRightTextColor(
        -1, R.mipmap.img_arrow_left_grey,
        -1, "问股社区",
        0xff000000, DensityUtil.dp2px(this, 10),
        -1, "我的问股",
        0xffd1141b, 0xffcccccc);

    badNetworkLayout2 = findViewById(R.id.rl_bad_network);
    retryButton = findViewById(R.id.btn_bad_network);

    refreshLayout = findViewById(R.id.srl_content_fask_stock);
    refreshLayout.setEnableLoadmore(true);
    refreshLayout.setEnableRefresh(true);
    refreshLayout.setEnableAutoLoadmore(true);
    refreshLayout.setEnableOverScrollBounce(true);
    refreshLayout.setHeaderHeightPx(DensityUtil.dp2px(this, 30));
    refreshLayout.setFooterHeightPx(DensityUtil.dp2px(this, 30));
    refreshLayout.setOnRefreshListener((OnRefreshListener) this);
    refreshLayout.setOnLoadmoreListener((com.scwang.smartrefresh.layout.listener.OnLoadmoreListener) this);

    listView = findViewById(R.id.lv_content_ask_stock);
    inputEdit = findViewById(R.id.et_input_question_ask_stock);
    submitView = findViewById(R.id.tv_submit_question_ask_stock);

    // The grey rounded background marks the button as inactive, and it has no click listener yet;
    // onTextChanged switches it to red and wires it once text is entered.
    GradientDrawable myGrad = new GradientDrawable();
    myGrad.setColor(0xffb4b4b4);
    myGrad.setCornerRadius(DensityUtil.dp2px(this, 5));
    submitView.setBackground(myGrad);
  }

  @Override
  protected void initEvent(Bundle savedInstanceState) {
    receiver = new ActionReceiver();
    // Three actions are registered, but ActionReceiver reacts only to login and logout.
    IntentFilter filter = new IntentFilter(Constants.ACTION_LOGOUT);
    filter.addAction(Constants.ACTION_LOGIN);
    filter.addAction(Constants.ACTION_REFRESH_PRODUCT_FRAGMENT);
    AppUtils.registerLocalReceiver(this, receiver, filter);

    updateBadNetworkVisibility(this, badNetworkLayout2);

    // The adapter is given displayList itself, so later edits to that list appear after
    // notifyDataSetChanged.
    adapter = new AskStockAdapter(this, displayList);
    listView.setAdapter(adapter);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    // Only the banner is requested here; both of its callbacks continue into loadAskList, so the
    // questions load whether or not the banner does.
    loadBanner();
  }

  @Override
  protected void initLogic() {
    ivLeft.setOnClickListener(this);
    tvRight.setOnClickListener(this);
    retryButton.setOnClickListener(this);
    refreshLayout.setOnClickListener(this);
    listView.setOnItemClickListener(this);
    inputEdit.setOnClickListener(this);
    inputEdit.addTextChangedListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_left_1://返回
        finishWithAnim();
        break;
      case R.id.tv_right_1://我的问股
        // A null App.USER means no one is logged in.
        if (App.USER == null) {
          Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
          return;
        }
        startActivity(new Intent(this, MyAskStockActivity.class));
        break;
      case R.id.srl_content_fask_stock:
        hideKeyboard();
        break;
      case R.id.et_input_question_ask_stock:
        // Tapping the box while logged out only shows a warning; typing is not blocked.
        if (App.USER == null) {
          Toast.makeText(this, "请先登录，再提问哦", Toast.LENGTH_SHORT).show();
        }
        break;
      case R.id.btn_bad_network://加载失败按钮
        if (NetworkUtil.isNetworkAvailable(this)) {
          badNetworkLayout2.setVisibility(View.GONE);
          // Retry reruns the whole banner-then-list chain.
          initData(null);
        } else {
          Toast.makeText(this, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
        }
        break;
    }
  }

  private void loadBanner() {
    ApiRequests.getBanner(this, 3, new StringCallback() {
      @Override
      public void onSuccess(com.lzy.okgo.model.Response<String> response) {
        String s = response.body();
        logDebug("getBanner = " + s);
        // A body containing "code":400 is routed to onError before parsing, and that path still
        // loads the question list.
        if (s.contains("\"code\":400")) {
          onError(response);
          return;
        }
        BannerBean bannerBean = new Gson().fromJson(s, BannerBean.class);
        if (bannerBean.getCode() == 200) {
          List<BannerBean.Banner> banners = bannerBean.getData();
          // The banners travel as one Content row of type 1, which replaces any earlier
          // bannerContent.
          AskStockBean.Data.Content banner = new AskStockBean.Data.Content();
          banner.setBanners(banners);
          banner.setContentType(1);//banner
          bannerContent = null;
          bannerContent = banner;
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
        loadAskList();
      }
    });
  }


  /**
   * The user id is 0 when logged out. Both lists are emptied and the adapter notified before the
   * request, so the feed stays empty while waiting and after an error. For example, 25 returned
   * questions give allList 25 items, totalCount 25, and displayList 11 rows: the banner plus
   * questions 0 to 9.
   */
  public void loadAskList() {
    long id = 0;
    if (App.USER != null) {
      id = App.USER.getId();
    }
    allList.clear();
    displayList.clear();
    totalCount = 0;
    adapter.notifyDataSetChanged();
    ApiRequests.getCommunityList(this, id, new StringCallback() {
      @Override
      public void onSuccess(com.lzy.okgo.model.Response<String> response) {
        String s = response.body();
        logDebug("getAskStockList s = " + s);
        // Success is detected by the substring "code":200; any other body adds nothing, not even
        // the banner row.
        if (s.contains("\"code\":200")) {
          Gson gson = new GsonBuilder().serializeNulls().create();
          AskStockBean askStockBean = gson.fromJson(s, AskStockBean.class);
          List<AskStockBean.Data.Content> lists = askStockBean.getData().getList();
          if (lists != null && lists.size() > 0) {
            totalCount = lists.size();
            for (int i = 0; i < lists.size(); i++) {
              //3：问股数据
              lists.get(i).setContentType(3);
              if (i == 0) {
                lists.get(i).setFirstClassic(true);
              } else {
                lists.get(i).setFirstClassic(false);
              }
              allList.add(lists.get(i));
              if (i < 10) {
                displayList.add(lists.get(i));
              }
            }
          }
          // The banner is inserted even when the list is empty, leaving displayList as the single
          // banner row.
          displayList.add(0, bannerContent);
          adapter.notifyDataSetChanged();
        } else {
          logDebug("问股社区请求错误");
        }
        // finishRefresh is called only if a pull-to-refresh is running; the first load runs
        // without that state.
        if (refreshLayout.isRefreshing()) {
          refreshLayout.finishRefresh();
        }
      }

      @Override
      public void onError(com.lzy.okgo.model.Response<String> response) {
        super.onError(response);
        if (refreshLayout.isRefreshing()) {
          refreshLayout.finishRefresh();
        }
      }

    });
  }

  /**
   * Called when the refresh area or a list row is tapped.
   */
  public void hideKeyboard() {
    /**隐藏软键盘*/
    InputMethodManager imm = (InputMethodManager) getSystemService(Context
        .INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }
  }

  /**
   * 提交问题
   */
  public void submitQuestion() {
    if (App.USER == null) {
      Toast.makeText(this, "请先登录，再提问哦", Toast.LENGTH_SHORT).show();
      return;
    }
    String question = inputEdit.getText().toString().trim();
    if (TextUtils.isEmpty(question)) {
      Toast.makeText(this, "请输入您的问题", Toast.LENGTH_SHORT).show();
      return;
    }
    String phone = App.USER.getPhone();
    String token = App.USER.getApp_token();
    long id = App.USER.getId();
    // The length is counted on the trimmed text, so 50 characters pass and 51 are rejected.
    if (question.length() > 50) {
      Toast.makeText(this, "问题的总字数不超过50字", Toast.LENGTH_SHORT).show();
      return;
    }

    ApiRequests.saveQuestion(this, phone, token, id, question, new StringCallback() {
      @Override
      public void onSuccess(com.lzy.okgo.model.Response<String> response) {
        String s = response.body();
        logDebug("submitAskStock s = " + s);
        // When handleTokenExpired returns true, the response is dropped here.
        if (handleTokenExpired(s, AskStockActivity.this)) {
          return;
        }
        try {
          JSONObject jsonObject = new JSONObject(s);
          int code = jsonObject.optInt("code");
          String data = jsonObject.optString("data");
          Toast.makeText(AskStockActivity.this, data, Toast.LENGTH_SHORT).show();
          if (code == 200) {
            inputEdit.setText("");
          }
        } catch (JSONException e) {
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
   * The branch depends on the size of displayList. The logged-in branch runs only when row 1 has
   * content type 2, and it maps rows to allList with an offset of 2 instead of 1. In the
   * logged-out branch, with 25 questions the first load-more sees size 11 and copies allList items
   * 10 to 24, giving size 26. The next load-more sees 26, starts at index 25, and adds nothing. So
   * the first step appends everything left, not just ten items.
   */
  @Override
  public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
    // 上拉加载

    if (totalCount <= 10) {
      //数量少于10条
    } else if (App.USER != null && displayList.get(1).getContentType() == 2) {//有登陆
      if (displayList.size() >= 12 && displayList.size() < 22) {
        for (int i = 10; i < allList.size(); i++) {
          displayList.add(allList.get(i));
        }
      } else if (displayList.size() >= 22 && displayList.size() < 32) {
        for (int i = displayList.size() - 2; i < allList.size(); i++) {
          displayList.add(allList.get(i));
        }
      }
    } else { //未登陆
      if (displayList.size() >= 11 && displayList.size() < 21) {
        for (int i = 10; i < allList.size(); i++) {
          displayList.add(allList.get(i));
        }
      } else if (displayList.size() >= 21 && displayList.size() < 31) {
        for (int i = displayList.size() - 1; i < allList.size(); i++) {
          displayList.add(allList.get(i));
        }
      } else if (displayList.size() > 31) {
        for (int i = displayList.size() - 1; i < allList.size(); i++) {
          displayList.add(allList.get(i));
        }
      }
    }
    adapter.notifyDataSetChanged();
    // finishLoadmore is always called, even when no rows were added.
    refreshLayout.finishLoadmore();
  }

  /**
   * Only the question list is reloaded, reusing the current bannerContent.
   */
  @Override
  public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
    /** 下拉刷新*/
    loadAskList();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    hideKeyboard();
  }

  /**
   * Login and logout rerun initData, so banner and list are requested again with the new user id.
   */
  public class ActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals(Constants.ACTION_LOGOUT)) {
        initData(null);
      } else if (action.equals(Constants.ACTION_LOGIN)) {
        initData(null);
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterReceiver(receiver);
  }


  /**
   * Text over 50 trimmed characters only shows a toast and returns, so the button keeps its
   * earlier colour and listener. Empty text detaches the listener and greys the button. Any other
   * text attaches the listener and turns it red, using a new rounded drawable each time.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    String value = s.toString().trim();

    if (value.length() > 50) {
      Toast.makeText(this, "问题的总字数不超过50字", Toast.LENGTH_SHORT).show();
      return;
    }
    GradientDrawable myGrad = new GradientDrawable();
    if (TextUtils.isEmpty(value)) {
      submitView.setOnClickListener(null);
      myGrad.setColor(0xffb4b4b4);
      myGrad.setCornerRadius(DensityUtil.dp2px(this, 5));
      submitView.setBackground(myGrad);
    } else {
      submitView.setOnClickListener(submitClickListener);
      myGrad.setColor(0xffb50213);
      myGrad.setCornerRadius(DensityUtil.dp2px(this, 5));
      submitView.setBackground(myGrad);
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void afterTextChanged(Editable s) {

  }
}
