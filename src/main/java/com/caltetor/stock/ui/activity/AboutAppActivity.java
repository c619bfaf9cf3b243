/*
 * Builds a four-row settings list: about, service agreement, clear cache and update check. Each
 * tap is routed by its row position. Clearing the cache goes through a confirmation dialog.
 * Confirming wipes the cache through CacheUtils and shows the row's size as "0KB". It then prunes
 * the logged-in user's message timestamps in App.spUtilsMyMessage that fall outside the current
 * day. The day test uses a fixed UTC+8 calendar day rather than the device time zone.
 */
package com.caltetor.stock.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.SimpleTextBean2;
import com.caltetor.stock.ui.adapter.SimpleText2Adapter;
import com.stock.util.AppUtils;
import com.stock.util.CacheUtils;
import com.stock.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 关于软件界面
 */
@Deprecated
public class AboutAppActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * Backing list handed to the adapter; rows are added to it in place, so the adapter shows them
     * once notified.
     */
    private List<SimpleTextBean2> items = new ArrayList<>();
    private SimpleText2Adapter adapter;
    /**
     * Kept in a field so each button listener can dismiss its own dialog; it is assigned before
     * show, so it is set whenever a button can be pressed.
     */
    private AlertDialog clearCacheDialog = null;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_about_app);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1(-1, R.mipmap.img_arrow_left_grey, -1, "关于软件", Color.BLACK, DensityUtil.dip2px(this, 10), Color.WHITE, Color.LTGRAY);
        listView = (ListView) findViewById(R.id.lv_about_app);
        adapter = new SimpleText2Adapter(this, items, R.layout.adapter_simple_text_2);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // getTotalCacheSize runs before any row is added, so if it throws, the list stays empty.
        try {
            String cacheSize = CacheUtils.getTotalCacheSize(this);
            items.add(new SimpleTextBean2("关于", ""));
            items.add(new SimpleTextBean2("服务协议", ""));
            items.add(new SimpleTextBean2("清除缓存", cacheSize));
            items.add(new SimpleTextBean2("升级检查", AppUtils.getVersionName(this)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetInvalidated();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initLogic() {
        listView.setOnItemClickListener(this);
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finish();
                break;
        }
    }


    /**
     * 单击item事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the order rows are added in initEvent; reordering those adds changes
        // which action each row runs.
        if (position == 0) {
            startActivityWithAnim(AboutActivity.class);
        } else if (position == 1) {
            startActivityWithAnim(ServiceAgreementActivity.class);
        } else if (position == 2) {
            showClearCacheDialog();
        } else if (position == 3) {
            showComingSoonToast();
        }
    }

    /**
     * 显示升级检查事件
     */
    public void showComingSoonToast() {
        Toast.makeText(this, "敬请期待", Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示清除缓存提示
     */
    public void showClearCacheDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.img_logo_40);
        builder.setTitle("提示");
        builder.setMessage("确定清除缓存吗？");
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                clearCacheDialog.dismiss();
            }
        });
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                clearCacheDialog.dismiss();
                //删除缓存
                CacheUtils.clearAllCache(getApplicationContext());
                // Index 2 is the clear-cache row from initEvent; only its size text is replaced
                // before the adapter refreshes.
                items.get(2).setText2("0KB");
                adapter.notifyDataSetChanged();
                //清理过期消息
                removeExpiredMessages();
                Toast.makeText(AboutAppActivity.this, "缓存清理成功", Toast.LENGTH_SHORT).show();
            }
        });
        clearCacheDialog = builder.create();
        clearCacheDialog.show();
    }


    /**
     * 清除过期信息
     */
    public void removeExpiredMessages() {
        // Each key must be at least 11 characters long, with the first 11 being the phone number.
        // Each value is a long millisecond timestamp; other entries (push notices kept by id) are passed over.
        Map<String, ?> map = App.spUtilsMyMessage.getAll();
        Set<String> keySet = map.keySet();
        for (Iterator iterator = keySet.iterator(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            if (!(map.get(key) instanceof Long)) continue;
            // The prefix is taken only after the Long check, so entries of other types never reach
            // substring.
            String phone = key.substring(0, 11);
            long millsTime = (long) map.get(key);
            logDebug("millsTime === " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").format(millsTime) + " , " + millsTime);
            if (!isTimestampToday(millsTime)) {
                // With no logged-in user nothing is removed; a user whose phone is empty is
                // compared as "", which an 11-character prefix never equals.
                if (App.USER != null) {
                    String currentUserPhone = App.USER.getPhone();
                    if (TextUtils.isEmpty(currentUserPhone)) {
                        currentUserPhone = "";
                    }
                    if (!TextUtils.isEmpty(phone) && phone.equals(currentUserPhone)) {
                        //清除非当天的消息
                        App.spUtilsMyMessage.remove(key);
                    }
                }
            }
        }
    }


    /**
     * 判断时间戳是不是今天
     *
     * @param millsTime 时间戳
     */
    public boolean isTimestampToday(long millsTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
        //今天0点时间戳(先加8小时按东八区取日期，再往前推8小时)
        long thisTime = System.currentTimeMillis() + 8 * 3600 * 1000;
        logDebug("thisTime == " + sdf.format(thisTime));
        long oneDayMills = 86400000;
        long day = thisTime / oneDayMills;
        // Example: at day 10, 20:00 UTC (936,000,000 ms), the shifted time is 964,800,000, day is
        // 11, the start is 921,600,000 (day 10, 16:00 UTC, which is midnight UTC+8) and the end is
        // 1,008,000,000.
        long todayStartMillsTime = day * oneDayMills - 8 * 3600 * 1000;
        long todayEndMillsTime = (day + 1) * oneDayMills - 8 * 3600 * 1000;
        logDebug("todayStartMillsTime == " + sdf.format(todayStartMillsTime));
        logDebug("todayEndMillsTime == " + sdf.format(todayEndMillsTime));
        // The range is half-open: a timestamp equal to the start counts as today, one equal to the
        // end belongs to the next day.
        return millsTime >= todayStartMillsTime && millsTime < todayEndMillsTime;
    }
}
