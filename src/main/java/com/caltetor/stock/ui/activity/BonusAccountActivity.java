/*
 * Shows the user's points balance and the log of point changes, with a row that dials the hotline
 * and links to a page explaining points. loadBonusList clears the log and requests the points list
 * with the logged-in user's phone and token, sending empty strings when logged out. On a 200
 * response it fills the balance text and the logs list that the adapter renders. The load runs on
 * first data load and again from onNetworkRestored.
 */
package com.caltetor.stock.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.BonusBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.adapter.BonusLogAdapter;
import com.stock.util.DensityUtil;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分账户页面
 */

public class BonusAccountActivity extends BaseActivity {

  private TextView pointsText, introduceText, leftTitle;
  private ImageView introduceIcon;
  private ListView detailList;
  private RelativeLayout centerLayout;
  /**
   * This is the same list object the adapter displays, so changes show after notifyDataSetChanged.
   */
  private List<BonusBean.DataBean.LogsBean> logs = new ArrayList<>();
  private BonusLogAdapter adapter;


  @Override
  protected void initVariables() {
    setContentView(R.layout.activity_bouns_account);
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    setupToolbar1WithRightText(
        -1, R.mipmap.img_arrow_left_grey,
        -1, "积分账户",
        0xff000000, DensityUtil.dp2px(this, 10),
        -1, "", 0xffcccccc);
    initBadNetworkView();

    pointsText = findViewById(R.id.tv_bonus_balance);
    introduceIcon = findViewById(R.id.iv_bonus_introduce);
    introduceText = findViewById(R.id.tv_bonus_introduce);

    detailList = findViewById(R.id.clv_detail);
    adapter = new BonusLogAdapter(this, logs, R.layout.adapter_bonus);
    detailList.setAdapter(adapter);
    centerLayout = findViewById(R.id.rl_center);

    leftTitle = findViewById(R.id.tv_left);
    // The hotline number is shown as the left title, and rl_center dials the same constant.
    leftTitle.setText(Constants.HOTLINE);
  }

  @Override
  protected void initEvent(Bundle savedInstanceState) {
    updateBadNetworkVisibility(this, badNetworkLayout);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    loadBonusList();
  }

  private void loadBonusList() {
    // Cleared before the request, and the adapter is notified of the empty list at once.
    logs.clear();
    adapter.notifyDataSetChanged();
    String phone = "";
    String token = "";
    if (App.USER != null) {
      phone = App.USER.getPhone();
      token = App.USER.getApp_token();
    }

    ApiRequests.getPointList(this, phone, token, new StringCallback() {
      @Override
      public void onSuccess(com.lzy.okgo.model.Response<String> response) {
        String s = response.body();
        logDebug("getBonusList s = " + s);
        // When handleTokenExpired returns true, the response is ignored.
        if (handleTokenExpired(s, BonusAccountActivity.this)) {
          return;
        }
        // A "code":400 body returns quietly, leaving the balance text as it was and the log empty.
        if (s.contains("\"code\":400")) {
          return;
        }
        Gson gson = new GsonBuilder().serializeNulls().create();
        BonusBean bonusBean = gson.fromJson(s, BonusBean.class);
        if (bonusBean.getCode() == 200) {
          pointsText.setText(bonusBean.getData().getPoint() + "积分");
          // Logs are appended, relying on the clear at the start of loadBonusList so that rows are
          // not duplicated.
          logs.addAll(bonusBean.getData().getLogs());
          adapter.notifyDataSetChanged();
        }
      }

    });
  }

  @Override
  protected void initLogic() {
    ivLeft.setOnClickListener(this);
    leftLayout.setOnClickListener(this);
    introduceIcon.setOnClickListener(this);
    introduceText.setOnClickListener(this);
    centerLayout.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_left_1://返回
      // Both the back icon and its layout fall through to finish.
      case R.id.rl_left_1://返回
        finish();
        break;
      case R.id.rl_center:
        callPhone(Constants.HOTLINE);
        break;
      case R.id.iv_bonus_introduce://积分说明
      case R.id.tv_bonus_introduce://积分说明
        startActivityWithAnim(BonusIntroduceActivity.class);
        break;
    }
    // Every click also passes its id to handleRetryClick, which decides which ids it acts on.
    handleRetryClick(this, v.getId());
  }

  @Override
  protected void onNetworkRestored() {
    // Reloads balance and log when connectivity returns.
    loadBonusList();
  }
}
