/*
 * Lists the logged-in user's refund requests and lets the user add one, read why one was rejected,
 * or cancel one. Each onStart does two things: it asks the server whether the add action applies,
 * which sets the right toolbar text, and it reloads the list into drawbacks, the same list the
 * adapter draws from. Local broadcasts named action_show_reason and action_cancel_drawback carry a
 * row position. ActionReceiver looks that position up in drawbacks, then either fetches a
 * rejection reason or cancels the refund. Both popups share the single popupWindow field, which is
 * created once and then has its content swapped.
 */
package com.caltetor.stock.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.DrawbackBean;
import com.caltetor.stock.ui.adapter.DrawbackAdapter;
import com.stock.util.AppUtils;
import com.stock.util.DensityUtil;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDrawbackActivity extends BaseActivity {
    private ListView listView;
    private DrawbackAdapter adapter;
    /**
     * Passed by reference to the adapter, so it must be changed in place (clear, addAll,
     * setStatus) and followed by notifyDataSetChanged; assigning a new list would leave the
     * adapter showing the old one.
     */
    private List<DrawbackBean.DataBean> drawbacks = new ArrayList<>();
    private ActionReceiver receiver;
    /**
     * Gates the add popup in onClick, which opens only while this is false; it starts false, and
     * its only assignment, on code 400 in checkExistDrawback, also sets false.
     */
    private boolean canAddDrawback;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_my_drawback);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The right text starts empty; checkExistDrawback later sets its text, colour and
        // visibility from the server reply.
        setupToolbar1WithRightText(-1, R.mipmap.img_arrow_left_grey, -1, "我的退款", Color.BLACK,
                DensityUtil.dpToPx(this, 10f), -1, "", Color.LTGRAY);
        listView = findViewById(R.id.lv);
        adapter = new DrawbackAdapter(this, drawbacks, R.layout.adapter_my_drawback);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        receiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_show_reason");
        filter.addAction("action_cancel_drawback");
        // Both actions go to one receiver, which reads the row position from the intent extra
        // position.
        AppUtils.registerLocalReceiver(this, receiver, filter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every return to the screen, so coming back from DrawBackActivity refreshes both
        // the add action and the list; the two requests are independent and may answer in either
        // order.
        checkExistDrawback();
        loadDrawbackList();
    }

    /**
     * Shared by showDenyReason and showAddDrawbackPopup: the first call creates it full-screen,
     * later calls only replace its content view, and onDestroy dismisses and clears it.
     */
    private PopupWindow popupWindow;

    private void showDenyReason(String reason) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_popwindow_drawback_deny_reason, null);
        TextView tvContent = contentView.findViewById(R.id.tv_text);
        tvContent.setText(reason);
        TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        } else {
            popupWindow.setContentView(contentView);
        }
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Nothing is requested without a logged-in user; a usable reply replaces the whole list.
     */
    private void loadDrawbackList() {
        //加载我的退款页面的退款数据
        if (App.USER == null) {
            return;
        }
        ApiRequests.getRefundList(this, App.USER.getId(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                logDebug("drawbackList s = " + s);
                // A body containing the literal text {code:400 is dropped before parsing, leaving
                // the current rows on screen.
                if (s.contains("{code:400")) {
                    return;
                }
                Gson gson = new Gson();
                DrawbackBean bean = gson.fromJson(s, DrawbackBean.class);
                if (bean != null) {
                    List<DrawbackBean.DataBean> data = bean.getData();
                    if (data != null) {
                        // Rows are replaced only when data is present: a null data keeps the old
                        // rows, while an empty array clears them.
                        drawbacks.clear();
                        drawbacks.addAll(data);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void initLogic() {
        // All three toolbar views route to onClick below.
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finishWithAnim();
                break;
            case R.id.tv_right_1:
                if (!canAddDrawback) {
                    showAddDrawbackPopup();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the popup from outliving the activity; nulling the field drops the
        // reference to its content views.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        unregisterReceiver(receiver);
    }

    /**
     * Fetches the reason for one refund by its id and status. On code 200 the data string goes
     * into the deny-reason popup; otherwise the server msg is shown as a toast. A body that is not
     * JSON is only logged.
     */
    private void showRefuseReason(final int drawbackId, int status) {
        ApiRequests.getRejectReason(this, drawbackId, status, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                logDebug("drawbackRefuseReason s = " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    String data = jsonObject.optString("data");
                    if (code == 200) {
                        showDenyReason("" + data);
                    } else {
                        Toast.makeText(MyDrawbackActivity.this, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Decides whether the add action is offered. No request is made without a user or when
     * App.USER.getPs() is empty, and in that case the right text keeps whatever state it already
     * had.
     */
    private void checkExistDrawback() {
        if (App.USER == null) {
            return;
        }
        int size = App.USER.getPs().size();
        if (size <= 0) {
            return;
        }

        ApiRequests.isRefundable(this, App.USER.getId(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                logDebug("existDrawback s = " + s);
                if (handleTokenExpired(s, MyDrawbackActivity.this)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    // The colour is set before branching, so it applies even when the text ends up
                    // hidden.
                    tvRight.setTextColor(Color.parseColor("#D1141A"));
                    // Only code 400 shows the add text, and only if getPs() is still non-empty
                    // when the reply arrives; every other code hides it.
                    if (code == 400) {
                        canAddDrawback = false;
                        int size = App.USER.getPs().size();
                        if (size != 0) {
                            tvRight.setText("新增退款");
                            tvRight.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tvRight.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks for confirmation before opening DrawBackActivity, passing tag=add_new_drawback to it.
     */
    public void showAddDrawbackPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_popwindow_drawback, null);
        TextView tv_text = contentView.findViewById(R.id.tv_text);
        TextView tv_drawback = contentView.findViewById(R.id.tv_drawback);
        TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
        tv_drawback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed before leaving, so the popup is not still showing on return, when onStart
                // reloads everything.
                popupWindow.dismiss();
                Intent intent = new Intent(MyDrawbackActivity.this, DrawBackActivity.class);
                intent.putExtra("tag", "add_new_drawback");
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        } else {
            popupWindow.setContentView(contentView);
        }
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Cancels one refund. The server msg is toasted for any parsed reply. On code 200 the row is
     * set to status 9 locally instead of being reloaded, and the add text is shown again in red.
     */
    private void cancelDrawback(final int position, int drawbackId) {
        if (App.USER == null) {
            return;
        }
        ApiRequests.cancelRefund(this, App.USER.getId(), drawbackId, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                logDebug("drawbackCancel s = " + s);
                if (handleTokenExpired(s, MyDrawbackActivity.this)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    Toast.makeText(MyDrawbackActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    if (code == 200) {
                        // Rechecked because a reload from onStart can refill drawbacks while this
                        // request is pending, which could put position out of range.
                        if (position >= 0 && position < drawbacks.size()) {
                            drawbacks.get(position).setStatus(9);
                        }
                        adapter.notifyDataSetChanged();
                        tvRight.setText("新增退款");
                        tvRight.setVisibility(View.VISIBLE);
                        tvRight.setTextColor(Color.parseColor("#D1141A"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Turns local broadcasts into actions on a row of drawbacks; the position is checked against
     * the current list size before any lookup.
     */
    public class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing extra gives -1, which the guard below rejects, as it does any index past
            // the end.
            int position = intent.getIntExtra("position", -1);
            if (action == null || position < 0 || position >= drawbacks.size()) {
                return;
            }
            DrawbackBean.DataBean drawback = drawbacks.get(position);
            if (action.equals("action_show_reason")) {
                showRefuseReason(drawback.getId(), drawback.getStatus());
            } else if (action.equals("action_cancel_drawback")) {
                int drawbackId = intent.getIntExtra("refundId", -1);
                // Goes ahead only when the sent refundId matches the row's id, so a stale position
                // after a reload cannot cancel a different refund; for example, position 2 with
                // refundId 57 proceeds only if drawbacks.get(2).getId() is 57.
                if (drawbackId != drawback.getId()) {
                    return;
                }
                cancelDrawback(position, drawbackId);
            }
        }
    }
}
