/*
 * Lists messages fetched from the server and opens the page each one points to. loadData picks a
 * channel id from the login state and hands it to loadMessages. loadMessages fetches the list with
 * the user's phone and token, refills messages and shows the empty hint when nothing came back.
 * MessageAdapter is built over the same messages list, so each change to it is followed by
 * notifyDataSetChanged. Tapping a row routes by message type to a web page or a stock
 * recommendation detail page.
 */
package com.caltetor.stock.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseFragment;
import com.caltetor.stock.bean.MessageBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.activity.InformationActivity;
import com.caltetor.stock.ui.activity.StockRecommendDetailActivity2;
import com.caltetor.stock.ui.adapter.MessageAdapter;
import com.stock.util.UserUtils;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的消息（产品消息列表）
 */
public class MyMessageFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String emptyHint = "暂无消息，请稍后查看...";
    private ListView listView;
    private TextView emptyText;
    private MessageAdapter adapter;
    /**
     * Backing list handed to MessageAdapter in initViews; it is cleared and refilled in place
     * rather than replaced, and the adapter is notified after each change.
     */
    private List<MessageBean.Data> messages = new ArrayList<>();

    @Override
    protected void initVariables() {
        layoutId = R.layout.fragment_my_message;
    }

    @Override
    protected void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_my_message);
        adapter = new MessageAdapter(activity, messages, R.layout.adapter_message);
        listView.setAdapter(adapter);

        emptyText = (TextView) rootView.findViewById(R.id.tv_no_data);
        // Stays hidden until a successful response shows whether the list is empty.
        emptyText.setVisibility(View.GONE);
        emptyText.setText(emptyHint);
    }

    @Override
    protected void setListeners() {
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {
        // A logged-in user's identifier from UserUtils becomes the channel id; without a user the
        // request still goes out, with an empty channel id.
        if (App.USER != null) {
            loadMessages(UserUtils.getUserIdentifier());
        } else {
            loadMessages("");
        }
    }

    private void loadMessages(String channelId) {
        // Without a logged-in user the phone and token stay empty strings and are sent that way.
        String phone = "";
        String token = "";
        if (App.USER != null) {
            phone = App.USER.getPhone();
            token = App.USER.getApp_token();
        }
        LoadingDialog.showLoading(activity);
        ApiRequests.getMessages(activity, phone, token, channelId, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadingDialog.dismissLoading(activity);
                String s = response.body();
                log("getMyMessage s == " + s);
                // When handleLoginExpired reports true the method stops here, leaving the list and
                // the empty hint as they were.
                if (handleLoginExpired(s, activity)) {
                    return;
                }
                MessageBean messageBean = new Gson().fromJson(s, MessageBean.class);
                // The old list is cleared before the code check, so a response with a code other
                // than 200 or with null data leaves the list empty; for example code 500 ends with
                // zero rows and the hint visible.
                messages.clear();
                if (messageBean.getCode() == 200 && messageBean.getData() != null) {
                    messages.addAll(messageBean.getData());
                }
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(messages.size() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onError(Response<String> response) {
                // On failure the list is left untouched; only the loading dialog goes away and a
                // network toast appears.
                super.onError(response);
                LoadingDialog.dismissLoading(activity);
                Toast.makeText(activity, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageBean.Data data = messages.get(position);
        Map<String, Object> map = new HashMap<>();
        // Type "1" opens the message URL in InformationActivity and type "2" opens the
        // recommendation detail; any other type does nothing.
        if ("1".equals(data.getType())) {
            String url = data.getUrl();
            // A null or blank URL ends the tap with nothing recorded, broadcast or opened.
            if (url == null || url.trim().equals("")) {
                return;
            }
            map.put("url", url);
            map.put("source", tag);
            if (App.USER != null) {
                // remember when this message was opened
                App.spUtilsMyMessage.put(App.USER.getPhone() + "_" + data.getId(), System.currentTimeMillis());
            }
            // Tells receivers of ACTION_UPDATE_MY_MESSAGE that a message was opened, whether or
            // not a user is logged in.
            activity.sendBroadcast(new Intent(Constants.ACTION_UPDATE_MY_MESSAGE));
            openActivityWithExtras(InformationActivity.class, map);
            // Redraws the rows after the open time has been stored.
            adapter.notifyDataSetChanged();
        } else if ("2".equals(data.getType())) {
            // the mark holds the recommended stock id
            map.put("recommend_stock_id", data.getMark());
            openActivityWithExtras(StockRecommendDetailActivity2.class, map);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public <T> Fragment createFragment(Map<String, T> map) {
        return null;
    }
}
