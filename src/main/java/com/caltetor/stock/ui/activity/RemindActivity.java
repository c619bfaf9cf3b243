/*
 * Builds and posts a local notification from a form: title, content, stock code, URL, a type
 * chosen from a spinner and a time picked with TimeSelector. onResume refills the spinner from a
 * string array and resets the time to the current minute. The spinner listener stores the type as
 * a one-based string, and the time picker overwrites selectedTime. Tapping send reads the form and
 * calls scheduleNotification, which parses the time, uses it as the notification's timestamp and
 * posts the notification right away. The tap target depends on the type and on App.USER's data.
 */
package com.caltetor.stock.ui.activity;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.stock.util.DensityUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * 消息推送消息
 */

@Deprecated
public class RemindActivity extends BaseActivity{
    private EditText titleEdit;//标题
    private EditText contentEdit;//内容
    private Button sendButton;//发送按钮
    private Spinner typeSpinner;//消息类型下拉表
    private EditText urlEdit;//URL
    private TextView timeView;//发送时间

    private EditText stockCodeEdit;//股票代码
    private String[] notiTypes;//消息类型
    private List<String> itemList = new ArrayList<>();
    private ArrayAdapter<String> typeAdapter;
    /**
     * One-based position of the chosen spinner item, stored as a string; "1" is the default before
     * any selection.
     */
    private String notiType = "1";//通知类型

    /**
     * Time text in "yyyy-MM-dd HH:mm" form, written by onResume or by the picker callback.
     * scheduleNotification parses it with the same pattern.
     */
    private String selectedTime;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_remind);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1(-1, R.mipmap.img_arrow_left_red,-1, "马后炮", 0xFFE34C48,
                DensityUtil.dip2px(this,10), -1, Color.LTGRAY);

        titleEdit = (EditText) findViewById(R.id.et_title_remind);
        contentEdit = (EditText) findViewById(R.id.et_content_remind);
        sendButton = (Button) findViewById(R.id.btn_send_remind);
        typeSpinner = (Spinner) findViewById(R.id.spinner_mind);
        urlEdit = (EditText) findViewById(R.id.et_url_remind);
        timeView = (TextView) findViewById(R.id.tv_time_remind);
        stockCodeEdit = (EditText) findViewById(R.id.et_stock_code_remind);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        new Date();
    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        timeView.setOnClickListener(this);

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 becomes "1" and position 1 becomes "2"; only these two values get a
                // tap target in scheduleNotification.
                notiType = "" + (i+1);//得到通知类型
                logDebug("notiType = "+notiType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        }); //选择通知类型
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onResume reloads the array right afterwards, because onRestart is always followed by
        // onStart and onResume.
        notiTypes = null;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onResume() {
        super.onResume();

        //通知类型
        notiTypes = getResources().getStringArray(R.array.noti_type);
        // The adapter is rebuilt from the noti_type array on every resume.
        typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, notiTypes);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setDropDownVerticalOffset(DensityUtil.dip2px(this , 40));
        typeSpinner.setAdapter(typeAdapter);

        // Because of this reset, a time picked before the activity was paused is replaced by the
        // current minute when it returns.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        selectedTime = sdf.format(System.currentTimeMillis());
        timeView.setText(selectedTime);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_send_remind://发送
                String title = titleEdit.getText().toString();
                String content = contentEdit.getText().toString();
                String stockCode = stockCodeEdit.getText().toString();
                if(TextUtils.isEmpty(stockCode))stockCode = "";
                // The time comes from the selectedTime field, not from the text shown in timeView,
                // although both are set together.
                scheduleNotification(title, content, selectedTime, stockCode);
                logDebug("date = " + selectedTime);
                break;
            case R.id.iv_left_1://返回键
                finish();
                break;
            case R.id.tv_time_remind://时间
                showTimePicker();
                break;
        }
    }

    /**
     * 选择日期和时间
     */
    public void showTimePicker(){
        // The picker is limited to times from the start of 2017 to the end of 2040. It uses
        // looping year, month, day, hour and minute wheels (YMDHM).
        TimeSelector timeSelector = new TimeSelector(RemindActivity.this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                selectedTime = time;
                logDebug("time = "+time);
                RemindActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                // Runs in the picker callback, so selectedTime and the label always change
                // together.
                timeView.setText(time);
            }
        }, "2017-01-01 00:00:00", "2040-12-31 23:59:59");
        timeSelector.setIsLoop(true);
        timeSelector.setMode(TimeSelector.MODE.YMDHM);
        timeSelector.show();
    }

    /**
     * 消息通知
     * @param title 标题
     * @param content 内容
     * @param dateString 通知时间
     */
    private void scheduleNotification(String title, String content, String dateString, final String stockCode){
        // Same pattern as in onResume, so a string made there parses back to the same minute.
        // parse throws ParseException when the text does not start in this form.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if(TextUtils.isEmpty(dateString))sdf.format(System.currentTimeMillis());
        try {
            Date date = sdf.parse(dateString);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // setWhen only sets the timestamp shown on the notification. The notification itself
            // is posted immediately below, not at that time.
            Notification notification = null;
            // Below API 16 the builder's getNotification() is used, because build() exists only
            // from Jelly Bean on.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                notification = new Notification.Builder(this)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setSmallIcon(R.mipmap.img_logo)
                        .setWhen(c.getTimeInMillis())
                        .setOngoing(true)
                        .getNotification();
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                notification = new Notification.Builder(this)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setSmallIcon(R.mipmap.img_logo)
                        .setWhen(c.getTimeInMillis())
                        .setOngoing(true)
                        .build();
            }
            // Assigning replaces every flag the builder set, so only FLAG_AUTO_CANCEL remains and
            // the ongoing flag from setOngoing no longer applies.
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            if(!TextUtils.isEmpty(notiType)){
                Intent intent = null;
                // Type "1" opens InformationActivity. Type "2" opens StockRecommendDetailActivity2
                // when App.USER's getPs() list is non-empty, and ProductIntroduceActivity
                // otherwise.
                if(notiType.equals("1")){
                    intent = new Intent(this, InformationActivity.class);
                }else if(notiType.equals("2")){
                    if(App.USER.getPs().size() > 0) {
                        intent = new Intent(this, StockRecommendDetailActivity2.class);
                    }else if(App.USER.getPs().size() <= 0){
                        intent = new Intent(this, ProductIntroduceActivity.class);
                    }
                }
                // Both extras are added whatever the target, so each screen receives the stock
                // code and the URL text.
                intent.putExtra("recommend_stock_id", stockCode);
                intent.putExtra("url", urlEdit.getText().toString());
                // Request code 20 with FLAG_UPDATE_CURRENT means a matching existing pending
                // intent is reused, with its extras replaced by this send's values.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 20,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notification.contentIntent = pendingIntent;
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The id is fixed at 0, so each send replaces the notification posted before it
                // instead of adding another.
                notificationManager.notify(0, notification);
            }
        } catch (ParseException e) {
            // An unparsable time is only logged, and no notification is posted.
            e.printStackTrace();
        }
    }
}
