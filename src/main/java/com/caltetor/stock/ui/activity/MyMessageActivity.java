package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.MessageBean;
import com.caltetor.stock.bean.SystemMsgBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.adapter.MessageAdapter;
import com.caltetor.stock.ui.adapter.SystemMsgAdapter;
import com.stock.util.DensityUtil;
import com.stock.util.UserUtils;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnLoadmoreListener, OnRefreshListener {

    private SmartRefreshLayout refreshLayout;
    private TextView productTab, systemTab, noDataText;
    private ListView listView;
    private MessageAdapter productAdapter;
    private SystemMsgAdapter systemAdapter;
    private int pageSize;
    private int pageNum;
    private final String emptyHint = "暂无消息，请稍后查看...";
    private boolean firstLoad = true;

    private List<MessageBean.Data> messageList = new ArrayList<>();
    private List<SystemMsgBean.DataBean> systemMessageList = new ArrayList<>();

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_my_message);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1(-1, R.mipmap.img_arrow_left_grey, -1, "我的消息", Color.BLACK, DensityUtil.dp2px(this, 10), -1, Color.LTGRAY);
        initBadNetworkView();
        noDataText = (TextView) findViewById(R.id.tv_no_data);
        noDataText.setVisibility(View.GONE);
        noDataText.setText(emptyHint);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_my_message);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true).setEnableAutoLoadmore(true).setEnableOverScrollBounce(true);
        refreshLayout.setHeaderHeightPx(DensityUtil.dp2px(this, 30));
        refreshLayout.setFooterHeightPx(DensityUtil.dp2px(this, 30));
        productTab = (TextView) findViewById(R.id.tv_product);
        systemTab = (TextView) findViewById(R.id.tv_system);
        listView = (ListView) findViewById(R.id.lv_my_message);
        productAdapter = new MessageAdapter(this, messageList, R.layout.adapter_message);
        systemAdapter = new SystemMsgAdapter(this, systemMessageList, R.layout.adapter_system_msg);
        listView.setAdapter(productAdapter);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        updateBadNetworkVisibility(this, badNetworkLayout);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (App.USER != null) {
            loadMessages(UserUtils.getUserIdentifier());
        } else {
            loadMessages("");
        }
        loadSystemMessages();
    }

    /**
     * Load messages of type - product messages
     */
    public void loadMessages(String channelId) {
        messageList.clear();
        String phone = "";
        String token = "";
        if (App.USER != null) {
            phone = App.USER.getPhone();
            token = App.USER.getApp_token();
        }
        LoadingDialog.showLoading(this);
        ApiRequests.getMessages(this, phone, token, channelId, new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                LoadingDialog.dismissLoading(MyMessageActivity.this);
                String s = response.body();
                logDebug("getMyMessage s == " + s);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                if (handleTokenExpired(s, MyMessageActivity.this)) return;
                MessageBean messageBean = new Gson().fromJson(s, MessageBean.class);
                if (messageBean.getCode() == 200) {
                    List<MessageBean.Data> data = messageBean.getData();
                    if (data != null) {
                        messageList.addAll(data);
                        productAdapter.notifyDataSetChanged();
                        if(messageList.size() > 0){
                            noDataText.setVisibility(View.GONE);
                        }   else{
                            noDataText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                    }
                }
                productTab.setText("产品消息(" + countUnread() + ")");
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                LoadingDialog.dismissLoading(MyMessageActivity.this);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                Toast.makeText(MyMessageActivity.this, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Load messages of type - system messages
     */
    private void loadSystemMessages() {
        int id = 0;
        if (App.USER != null) {
            id = App.USER.getId();
        }
        ApiRequests.getSystemMessages(this, id, new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String s = response.body();
                logDebug("getSystemMessage s = " + s);
                if (s.contains("\"code\":400")) return;
                SystemMsgBean systemMsgBean = new GsonBuilder().serializeNulls().create().fromJson(s, SystemMsgBean.class);
                List<SystemMsgBean.DataBean> data = systemMsgBean.getData();
                if (data != null) {
                    systemMessageList.clear();
                    systemMessageList.addAll(data);
                    systemAdapter.notifyDataSetChanged();
                    int count = App.spUtils.getInt("count_read_system_message", 0);
                    systemTab.setText("系统消息(" + (data.size() - count) + ")");
                }
            }
        });
    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        productTab.setOnClickListener(this);
        systemTab.setOnClickListener(this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadmoreListener((com.scwang.smartrefresh.layout.listener.OnLoadmoreListener) this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        handleRetryClick(this, v.getId());
        switch (v.getId()) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finish();
                break;
            case R.id.tv_product:
                highlightTab(productTab, systemTab);
                listView.setAdapter(productAdapter);
                productAdapter.notifyDataSetChanged();
                if (messageList.size() == 0) {
                    noDataText.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setVisibility(View.GONE);
                }
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableLoadmore(true);
                break;
            case R.id.tv_system:
                highlightTab(systemTab, productTab);
                listView.setAdapter(systemAdapter);
                systemAdapter.notifyDataSetChanged();
                if (systemMessageList.size() == 0) {
                    noDataText.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setVisibility(View.GONE);
                }
                refreshLayout.setEnableRefresh(false);
                refreshLayout.setEnableLoadmore(false);
                App.spUtils.put("count_read_system_message", systemMessageList.size());
                systemTab.setText("系统消息(" + 0 + ")");
                break;
        }
    }

    private void highlightTab(TextView tabHighlight, TextView tabNormal) {
        tabHighlight.setBackgroundColor(Color.parseColor("#D1141A"));
        tabHighlight.setTextColor(Color.WHITE);
        tabNormal.setBackgroundColor(Color.WHITE);
        tabNormal.setTextColor(Color.parseColor("#D1141A"));
    }


    @Override
    protected void onNetworkRestored() {
        initData(null);
    }

    @Override
    public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
    }

    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        pageNum = 0;
        firstLoad = true;
        if (App.USER != null) {
            loadMessages(UserUtils.getUserIdentifier());
        } else {
            loadMessages("");
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        productAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listView.getAdapter() instanceof SystemMsgAdapter) return;
        if (messageList == null || messageList.size() <= 0) return;
        MessageBean.Data data = messageList.get(position);
        Map<String, Object> map = new HashMap<>();
        if (data.getType().equals("1")) {
            String url = messageList.get(position).getUrl();
            if (url == null || url.trim().equals("")) {
                return;
            } else {
                map.put("url", url);
                map.put("source", "MyMessageActivity");
                long saved = -1L;
                if (App.USER != null) {
                    // remember when this message was opened
                    saved = App.spUtilsMyMessage.getLong(App.USER.getPhone() + "_" + messageList.get(position).getId(), 0L);
                    App.spUtilsMyMessage.put(App.USER.getPhone() + "_" + messageList.get(position).getId(), System.currentTimeMillis());
                }
                if (saved == 0) {
                    Intent intent = new Intent();
                    intent.setAction(Constants.ACTION_UPDATE_MY_MESSAGE);
                    sendBroadcast(intent);
                }
                startActivityWithExtras(InformationActivity.class, map);
                productTab.setText("产品消息(" + countUnread() + ")");
            }
        } else if (data.getType().equals("2")) {
            // the mark holds the recommended stock id
            map.put("recommend_stock_id", messageList.get(position).getMark());
            startActivityWithExtras(StockRecommendDetailActivity2.class, map);
        }
    }

    private int countUnread() {
        int count = messageList.size();
        for (int i = 0; i < messageList.size(); i++) {
            if (App.USER != null) {
                if (isToday(App.spUtilsMyMessage.getLong(App.USER.getPhone() + "_" + messageList.get(i).getId(), 0L))) {
                    count--;
                }
            }
        }
        return count;
    }

    /**
     * 判断当前时间戳是否在今天的日期中
     *
     * @param timestamp 毫秒时间戳
     * @return 在今天 → true  不在今天 → false
     */
    public boolean isToday(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
        long curTime = System.currentTimeMillis();
        long oneDayTimestamp = 60*60*24*1000;
        long result = (curTime + 60*60*8*1000) / oneDayTimestamp * oneDayTimestamp - 60*60*8*1000;
        if ((timestamp >= result) && (timestamp < result + oneDayTimestamp)) {
            return true;
        } else {
            return false;
        }
    }
}
