/*
 * Lists the stock radios below a fixed header row and lets the user start, pause or resume one by
 * tapping it. The list is fetched from the server, and the radio whose id equals
 * Constants.CURRENT_TAB_INDEX is marked playing if RadioService reports playback. A tap changes
 * the row state. It then either posts a RadioPlayEvent on the event bus, or stores the new radio's
 * URL, cover and id in Constants and starts RadioService. Finally it broadcasts the id and state
 * to the home page. RadioEvent and ItemPlayEvent arrive on the main thread while the activity is
 * registered, between initEvent and onDestroy, and keep the current radio's row in step.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.RadioBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.function.event.ItemPlayEvent;
import com.caltetor.stock.function.event.RadioEvent;
import com.caltetor.stock.function.event.RadioPlayEvent;
import com.caltetor.stock.ui.adapter.RadioRecyclerAdapter;
import com.caltetor.stock.ui.service.RadioService;
import com.stock.util.DensityUtil;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.yhao.floatwindow.FloatWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 股市电台：全部电台列表，点击播放或暂停，播放进度随 RadioService 更新
 */
public class StockRadioActivity extends BaseActivity implements RadioRecyclerAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private RadioRecyclerAdapter adapter;
    /**
     * Position 0 is the header entry: its id is the header image resource and its video the
     * description, as RadioRecyclerAdapter draws it. Radios from the server follow it.
     */
    private List<RadioBean> radios = new ArrayList<>();

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_stock_radio);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1(-1, R.mipmap.img_arrow_left_grey, -1, "股市电台", Color.BLACK, DensityUtil.dp2px(this, 10), -1, Color.LTGRAY);
        recyclerView = (RecyclerView) findViewById(R.id.rv_radio_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // radios is only ever cleared and refilled, never replaced, so the instance handed to the
        // adapter here stays the one that changes.
        adapter = new RadioRecyclerAdapter(this, radios);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // This registration is undone in onDestroy, and the two subscriber methods run only in
        // between.
        EventBus.getDefault().register(this);
        radios.clear();
        RadioBean header = new RadioBean();
        header.setId(R.mipmap.img_radio_header);
        header.setTitle("股市电台");
        header.setVideo("每日股市热点，随时随地收听");
        radios.add(header);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadRadioList();
    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
    }

    private void loadRadioList() {
        ApiRequests.getVideosById(this, 0, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                logDebug("getRadioList s = " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only code 200 replaces the radios; other codes keep the current rows and
                    // toast the server's error text.
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        // If data is missing, optString gives an empty string and Gson returns
                        // null. The size call below then throws, and the catch turns that into the
                        // parse-error toast.
                        List<RadioBean> temp = new Gson().fromJson(jsonObject.optString("data"),
                                new TypeToken<List<RadioBean>>() {
                                }.getType());
                        // The radio being played keeps its playing mark, matched by id.
                        for (int i = 0; i < temp.size(); i++) {
                            if (temp.get(i).getId() == Constants.CURRENT_TAB_INDEX && RadioService.isRadioPlaying()) {
                                temp.get(i).setPlaying(1);
                            }
                        }
                        // The header is taken out and put back first, so the old radios are
                        // dropped but index 0 still holds the header. This needs the header from
                        // initEvent to be in the list, or get(0) throws.
                        RadioBean header = radios.get(0);
                        radios.clear();
                        radios.add(header);
                        radios.addAll(temp);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(StockRadioActivity.this, jsonObject.optString("error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(StockRadioActivity.this, "数据解析错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Toast.makeText(StockRadioActivity.this, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // Index 0 is the header row and cannot be played; indices outside the list are also
        // ignored.
        if (position <= 0 || position >= radios.size()) {
            return;
        }
        // If the floating window registered under this tag exists but is hidden, it is shown and
        // the SHOW_FLOAT_WINDOW flag is cleared.
        if (FloatWindow.get("float_window_tag") != null && !FloatWindow.get("float_window_tag").isShowing()) {
            FloatWindow.get("float_window_tag").show();
            Constants.SHOW_FLOAT_WINDOW = false;
        }
        RadioBean radio = radios.get(position);
        RadioPlayEvent event = new RadioPlayEvent();
        // 1 is playing, 2 is paused, 0 is not started. Tapping a playing radio pauses it.
        if (radio.isPlaying() == 1) {
            event.setPlaying(false);
            event.setId(radio.getId());
            EventBus.getDefault().post(event);
            radio.setPlaying(2);
        } else if (radio.isPlaying() == 2 && radio.getId() == Constants.CURRENT_TAB_INDEX) {
            event.setPlaying(true);
            event.setId(radio.getId());
            EventBus.getDefault().post(event);
            radio.setPlaying(1);
        } else {
            // Starting a new radio resets the previous one.
            int index = indexOfRadio(Constants.CURRENT_TAB_INDEX);
            // index is -1 when the current radio is not in the list, and it is never 0 because the
            // header is skipped; in both cases no row is reset.
            if (index > 0) {
                radios.get(index).setPlaying(0);
                radios.get(index).setPlayedTime(0);
                adapter.notifyItemChanged(index);
            }
            Constants.RADIO_URL = radio.getVideo();
            Constants.RADIO_COVER = radio.getCover();
            // CURRENT_TAB_INDEX now holds the tapped radio's id, which the subscribers below and
            // the next list load use to find its row.
            Constants.CURRENT_TAB_INDEX = radio.getId();
            startService(new Intent(this, RadioService.class));
            radio.setPlaying(1);
            // The play report is sent only for a fresh start, not on pause or resume.
            sendRadioPlayStatus(radio.getId());
        }
        adapter.notifyItemChanged(position);

        // The home page list follows the same radio state.
        Intent intent = new Intent(Constants.ACTION_REFRESH_HOME_PAGE_RADIO);
        intent.putExtra("id", radio.getId());
        intent.putExtra("playing", radio.isPlaying());
        sendBroadcast(intent);
    }

    /**
     * Reports radio play; the response is not used.
     */
    private void sendRadioPlayStatus(int id) {
        ApiRequests.playVideo(this, id, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
            }
        });
    }

    /**
     * Returns the index of the radio with this id, or -1. The header at 0 is skipped.
     */
    private int indexOfRadio(int id) {
        for (int i = 1; i < radios.size(); i++) {
            if (radios.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * RadioService posts 1 every second while playing and 0 when a radio has finished.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadioEvent(RadioEvent event) {
        // The event carries no radio id, so the row is found through the current id. Before the
        // list loads, or when that radio is absent, nothing happens.
        int index = indexOfRadio(Constants.CURRENT_TAB_INDEX);
        if (index < 0) {
            return;
        }
        RadioBean radio = radios.get(index);
        if (event.isPlaying() == 1) {
            radio.setPlaying(1);
            // Position and duration are read from Constants rather than from the event.
            radio.setPlayedTime(Constants.RADIO_POSITION);
            radio.setWholeTime(Constants.RADIO_DURATION);
        } else {
            radio.setPlaying(0);
            radio.setPlayedTime(0);
        }
        adapter.notifyItemChanged(index);
    }

    /**
     * The floating window's control button paused (2) or resumed (1) the current radio.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemPlayEvent(ItemPlayEvent event) {
        int index = indexOfRadio(Constants.CURRENT_TAB_INDEX);
        if (index < 0) {
            return;
        }
        // The event's state value is copied onto the row unchanged.
        radios.get(index).setPlaying(event.isPlaying());
        adapter.notifyItemChanged(index);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_1:
            // The back arrow and its surrounding layout both close the screen; other ids do
            // nothing.
            case R.id.rl_left_1:
                finishWithAnim();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
