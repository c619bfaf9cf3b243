/*
 * Lets the user compose a local notification from a title, content, a chosen time and a spinner
 * type, then posts it through NotificationManager as soon as the send button is tapped. The
 * spinner position decides which input block is visible and sets the type code "1" or "2" in
 * selectedType. sendNotification reads that code to pick the activity the notification opens,
 * building a StockRecommendation from the product fields for type "2". The picked time only stamps
 * the notification's when value and the recommendation's time; the shown code posts at once with
 * no delay.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.StockRecommendationBean;
import com.stock.util.DensityUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.feezu.liuli.timeselector.TimeSelector;

public class RemindActivity2 extends BaseActivity {

    private Spinner spinner;
    private TextView timeText;
    private EditText titleEdit;
    private EditText contentEdit;
    private LinearLayout infoTypeLayout;
    private EditText infoUrlEdit;

    private LinearLayout productTypeLayout;
    private EditText stockNameEdit;
    private EditText stockCodeEdit;
    private EditText holdPeriodEdit;
    private EditText expectEarnEdit;
    private EditText highEarnEdit;
    private EditText increaseEdit;
    private EditText currentPriceEdit;
    private EditText buyRangeEdit;
    private EditText profitRangeEdit;
    private EditText lossRangeEdit;
    private EditText reasonEdit;
    private EditText overviewEdit;
    private EditText globalDataEdit;
    private EditText earnProfitEdit;
    private EditText positionEdit;
    private Button sendButton;

    private String[] typeNames;
    private ArrayAdapter<String> typeAdapter;
    /**
     * Null until the time picker returns a value; sendNotification then falls back to the current
     * minute, which matches what timeText shows at start.
     */
    private String selectedTime;
    /**
     * Type code kept as a string, one more than the spinner position ("1" for position 0, "2" for
     * position 1); while it is null or empty, sendNotification builds a notification but posts
     * nothing.
     */
    private String selectedType = null;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_remind2);
    }

    @Override
    protected void initView(Bundle state) {
        setupToolbar1(Color.WHITE,
                R.mipmap.img_arrow_left_grey,
                Color.WHITE,
                "马后炮",
                Color.BLACK,
                DensityUtil.dpToPx(this,10),
                Color.WHITE,
                Color.LTGRAY);

        spinner = findViewById(R.id.spinner_remind2);
        timeText = findViewById(R.id.tv_time_remind_2);
        titleEdit = findViewById(R.id.et_title_remind2);
        contentEdit = findViewById(R.id.et_content_remind2);
        // infoTypeLayout and productTypeLayout are the two input blocks the spinner switches
        // between.
        infoTypeLayout = findViewById(R.id.ll_info_type_remind_2);
        infoUrlEdit = findViewById(R.id.et_info_url_remind2);
        productTypeLayout = findViewById(R.id.ll_product_type_remind_2);

        stockNameEdit = findViewById(R.id.et_stock_name_remind2);
        stockCodeEdit = findViewById(R.id.et_stock_code_remind2);
        holdPeriodEdit = findViewById(R.id.et_hold_period_remind2);
        expectEarnEdit = findViewById(R.id.et_pre_remind2);
        highEarnEdit = findViewById(R.id.et_max_remind2);
        increaseEdit = findViewById(R.id.et_increase_remind2);
        currentPriceEdit = findViewById(R.id.et_now_price_remind2);
        buyRangeEdit = findViewById(R.id.et_buy_section_remind2);
        profitRangeEdit = findViewById(R.id.et_win_section_remind2);
        lossRangeEdit = findViewById(R.id.et_lose_section_remind2);
        reasonEdit = findViewById(R.id.et_recommend_reason_remind2);
        overviewEdit = findViewById(R.id.et_overview_remind2);
        globalDataEdit = findViewById(R.id.et_global_data_remind2);
        earnProfitEdit = findViewById(R.id.et_make_money_remind2);
        positionEdit = findViewById(R.id.et_recommend_position_remind2);

        sendButton = findViewById(R.id.btn_send_remind_2);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Drops only this field's reference; the spinner's adapter keeps the list it was built
        // from, so the shown choices do not change.
        typeNames = null;
    }

    /**
     * setDropDownVerticalOffset needs API 16, hence the JELLY_BEAN target annotation on this
     * method.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void initEvent(Bundle state) {
        typeNames = getResources().getStringArray(R.array.noti_type);
        typeAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,typeNames);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setDropDownVerticalOffset(DensityUtil.dpToPx(this, 35));
        spinner.setAdapter(typeAdapter);

        // Starts in the layout for position 0, the first type in the list.
        infoTypeLayout.setVisibility(View.VISIBLE);
        productTypeLayout.setVisibility(View.GONE);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Shows the current time at minute precision, the same pattern sendNotification parses.
        timeText.setText(dateFormat.format(System.currentTimeMillis()));
    }

    @Override
    protected void initData(Bundle state) {

    }

    @Override
    protected void initLogic() {
        // All three clicks are handled in onClick; the spinner listener below keeps selectedType
        // and the visible block in step.
        sendButton.setOnClickListener(this);
        timeText.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For example, position 1 gives "2", which sendNotification routes to the
                // product-recommendation branch.
                selectedType = position+1+"";
                // Positions beyond 1 still change selectedType but leave both blocks as they were.
                if (position == 0){
                    infoTypeLayout.setVisibility(View.VISIBLE);
                    productTypeLayout.setVisibility(View.GONE);
                }else if (position == 1){
                    infoTypeLayout.setVisibility(View.GONE);
                    productTypeLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_send_remind_2:
                // selectedTime may still be null here; sendNotification substitutes the current
                // time.
                sendNotification(getTextOrEmpty(titleEdit), getTextOrEmpty(contentEdit), selectedTime);
                break;
            case R.id.iv_left_1:
                finish();
                break;
            case R.id.tv_time_remind_2:
                showTimePicker();
                break;
        }
    }

    /**
     * 选择时间
     */
    public void showTimePicker() {
        // The picker offers year to minute within the range passed below, with looping wheels; its
        // result becomes selectedTime and the label text.
        TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                selectedTime = time;
                logDebug("time = " + time);
                timeText.setText(time);
            }
        }, "2017-01-01 00:00:00", "2040-12-31 23:59:59");
        timeSelector.setIsLoop(true);
        timeSelector.setMode(TimeSelector.MODE.YMDHM);
        timeSelector.show();
    }

    /**
     * 根据用户的设置时间发送通知
     * @param title 标题
     * @param content 内容
     * @param time 时间
     */
    private void sendNotification(String title, String content, String time){
        Notification notification = null;
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // An empty time means the picker was never used, so the current time formatted to the
        // minute is used instead.
        if (TextUtils.isEmpty(time)){
            long currentTimeMillis = System.currentTimeMillis();
            time = timeFormat.format(currentTimeMillis);
        }
        try {
            // A string that does not fit "yyyy-MM-dd HH:mm" throws ParseException; the catch at
            // the end prints the trace and no notification is posted.
            Date date = timeFormat.parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // getNotification() serves versions below Jelly Bean and build() the rest; both
            // builders set the same fields.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                notification = new Notification.Builder(this)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setSmallIcon(R.mipmap.img_logo)
                        .setWhen(calendar.getTimeInMillis())
                        .setOngoing(true)
                        .getNotification();
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                notification = new Notification.Builder(this)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setSmallIcon(R.mipmap.img_logo)
                        .setWhen(calendar.getTimeInMillis())
                        .setOngoing(true)
                        .build();
            }
            // Plain assignment replaces every flag the builder set, including the ongoing flag
            // from setOngoing(true), leaving only auto-cancel.
            notification.flags = Notification.FLAG_AUTO_CANCEL;//点击后取消
            Intent intent = null;
            if (!TextUtils.isEmpty(selectedType))
            {
                if (selectedType.equals("1")){
                    //系统资讯
                    intent = new Intent(this, InformationActivity.class);
                }else if (selectedType.equals("2")){
                    //产品推荐
                    int size = App.USER.getPs().size();
                    // getPs() is read from App.USER, so this path needs a user object; a non-empty
                    // list opens the detail screen with a recommendation built from the form, an
                    // empty one opens the product introduction.
                    if (size > 0){
                        intent = new Intent(this, StockRecommendDetailActivity2.class);
                        StockRecommendationBean.StockRecommendation stock = buildRecommendation();
                        // Converts the picked time from milliseconds to whole seconds, e.g.
                        // 1600000000123 ms becomes 1600000000.
                        stock.setRecommend_time(calendar.getTimeInMillis() / 1000);
                        intent.putExtra("stock_recommendation", stock);
                    } else if (size <= 0){
                        intent = new Intent(this, ProductIntroduceActivity.class);
                    }
                }
                // Every target gets the info URL field, product screens included; it is "" when
                // left empty.
                intent.putExtra("url", getTextOrEmpty(infoUrlEdit));
                // The notification id doubles as the request code, so each notification keeps its
                // own PendingIntent and opens with the extras it was sent with.
                int notifyId = randomNotifyId();
                PendingIntent pendingIntent = PendingIntent.getActivity(this, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notification.contentIntent = pendingIntent;
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nm.notify(notifyId,notification);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建推荐对象
     */
    public StockRecommendationBean.StockRecommendation buildRecommendation(){
        // Copies each product field as plain text, empty ones as "", into a new recommendation;
        // nothing is parsed as a number here.
        StockRecommendationBean.StockRecommendation recommendation = new StockRecommendationBean.StockRecommendation();
        recommendation.setTitle(getTextOrEmpty(stockNameEdit));
        recommendation.setMark(getTextOrEmpty(stockCodeEdit));
        recommendation.setHold(getTextOrEmpty(holdPeriodEdit));
        recommendation.setExpect_earn(getTextOrEmpty(expectEarnEdit));
        recommendation.setHigh_earn(getTextOrEmpty(highEarnEdit));
        recommendation.setIncrease(getTextOrEmpty(increaseEdit));
        recommendation.setCurrent_price(getTextOrEmpty(currentPriceEdit));
        recommendation.setBuy_range(getTextOrEmpty(buyRangeEdit));
        recommendation.setProfit_range(getTextOrEmpty(profitRangeEdit));
        recommendation.setLoss_range(getTextOrEmpty(lossRangeEdit));
        recommendation.setReason(getTextOrEmpty(reasonEdit));
        recommendation.setOverview(getTextOrEmpty(overviewEdit));
        recommendation.setGlobal_data(getTextOrEmpty(globalDataEdit));
        recommendation.setEarn_profit(getTextOrEmpty(earnProfitEdit));
        recommendation.setPosition(getTextOrEmpty(positionEdit));
        logDebug("stock == " + recommendation);
        return recommendation;
    }

    public int randomNotifyId(){
        // Math.random() lies in [0, 1), so scaling by 1E7 gives 0 to 9,999,999, e.g. 0.4242 yields
        // 4242000; a repeated id replaces the earlier notification posted with that id.
        return (int)(Math.random()*1E7);
    }

    /**
     * 获取输入框中的文本内容
     * @param editText 编辑框
     */
    public String getTextOrEmpty(EditText editText){
        // Returns the field's current text; the check maps an empty result to the literal "" so
        // callers always get a plain string.
        String string = editText.getText().toString();
        if (TextUtils.isEmpty(string)){
            string = "";
        }
        return string;
    }
}
