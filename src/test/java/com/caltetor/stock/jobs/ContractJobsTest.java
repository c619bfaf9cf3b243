/*
 * Robolectric tests walk through the contract-signing screens, refund requests, VIP stock picks,
 * service pages and reminder notifications. Most flows first log in through the login screen with
 * a chosen login_type. Web pages are driven by calling the web view client's
 * shouldOverrideUrlLoading with the links a page would open, and the screen's replies are read
 * back as the last evaluated JavaScript or the last loaded URL. Camera, microphone and picker
 * output is faked: recorded writes zero-filled files where the screens look for them, and
 * receiveResult hands result intents back to the screen that asked. The Choreographer is paused
 * before each test, so frames come only when pass or a looper idle moves the clock.
 */
package com.caltetor.stock.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.caltetor.stock.JobTestBase;
import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.bean.UserBeanNew;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.activity.DrawBackActivity;
import com.caltetor.stock.ui.activity.EnjoyServiceActivity;
import com.caltetor.stock.ui.activity.EnjoyServiceActivity2;
import com.caltetor.stock.ui.activity.LoginActivity;
import com.caltetor.stock.ui.activity.MainActivity;
import com.caltetor.stock.ui.activity.MyDrawbackActivity;
import com.caltetor.stock.ui.activity.MyInformationActivity;
import com.caltetor.stock.ui.activity.ProductIntroduceActivity;
import com.caltetor.stock.ui.activity.RemindActivity;
import com.caltetor.stock.ui.activity.RemindActivity2;
import com.caltetor.stock.ui.activity.SignContractActivity;
import com.caltetor.stock.ui.activity.SignContractActivity4;
import com.caltetor.stock.ui.activity.SignContractActivity5;
import com.caltetor.stock.ui.activity.StockRecommendDetailActivity;
import com.caltetor.stock.ui.activity.StockRecommendDetailActivity2;
import com.caltetor.stock.ui.activity.StockRecommendationActivity;
import com.caltetor.stock.ui.activity.UploadIDcardActivity;
import com.caltetor.stock.ui.activity.UploadVideoActivity;
import com.caltetor.stock.ui.activity.UploadVoiceActivity;
import com.caltetor.stock.ui.video.RecordVideoActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

public class ContractJobsTest extends JobTestBase {

    /** Frames come as time passes, as on a device, so an endless on-screen animation does not run the clock on. */
    @Before
    public void deviceFrames() {
        ShadowChoreographer.setPaused(true);
    }

    static Intent logIn(String loginType) throws Exception {
        // Uses the same test account as the content tests.
        return logIn(loginType, "13800000001", "abc123");
    }

    /** Logs in on LoginActivity opened as the app opens it for a login_type; gives the screen it goes on to. */
    static Intent logIn(String loginType, String phone, String password) throws Exception {
        // tapLogIn fills in and submits the login screen built for this login_type. The screen the
        // login goes on to depends on that type. For example, LOGIN_ECONTRACT gives the intent
        // that the tests open as SignContractActivity5.
        tapLogIn(loginIntent(loginType), phone, password);
        return next();
    }

    static Intent next() throws Exception {
        // A one-element array lets the lambda keep the intent it polled.
        Intent[] next = new Intent[1];
        // waitFor repeats nextStarted until it gives a non-null intent, which is then returned. A
        // login that starts nothing fails inside waitFor.
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    static void grantDevice() {
        // Grants camera, audio, storage and wake lock together, so the recording screens find
        // every permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WAKE_LOCK);
    }

    /** Lets seconds pass on the main looper, a tenth at a time. */
    static void pass(int seconds) {
        // Runs seconds × 10 steps of 100ms. For example, pass(5) makes 50 idles, and each one runs
        // the frames and delayed posts due in that step.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static void recorded(File file) throws Exception {
        // 8 × 1024 = 8192 bytes is the default size of a faked recording or picture.
        recorded(file, 8 * 1024);
    }

    /** What the device's camera or microphone would have written. */
    static void recorded(File file, int bytes) throws Exception {
        // The parent directories are made first, because the path may sit in a folder that nothing
        // has created yet, such as stockapp on external storage.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes are all zero. Only the file's presence and length come from the test.
            out.write(new byte[bytes]);
        }
    }

    /** The contract page the e-contract screen hosts asks for the ID card, then the video step; the recording is uploaded. */
    @Test
    public void eContractSignedByVideo() throws Exception {
        grantDevice();
        // LOGIN_ECONTRACT makes login go on to the e-contract screen, whose intent is opened as
        // SignContractActivity5.
        Intent signIntent = logIn(Constants.LOGIN_ECONTRACT);
        SignContractActivity5 sign = open(SignContractActivity5.class, signIntent);
        WebView page = sign.findViewById(R.id.wv_sign_contract);
        // The page URL must carry the logged-in phone number.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("phone=13800000001"));
        TextView refunds = sign.findViewById(R.id.tv_right_1);
        // The refund link is polled until visible rather than read at once, and its label is
        // checked only after that.
        waitFor(() -> refunds.getVisibility() == View.VISIBLE);
        assertEquals("我的退款", refunds.getText().toString());

        // The page's selectImg link carries the order number. The screen must pass it on as the
        // orderNumber extra of UploadIDcardActivity.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "ngjj://selectImg?order_number=SO202405010001");
        Intent idCard = next();
        assertEquals(UploadIDcardActivity.class.getName(), idCard.getComponent().getClassName());
        assertEquals("SO202405010001", idCard.getStringExtra("orderNumber"));
        // Returning RESULT_OK from the ID card screen must make the contract screen call refresh()
        // in the page.
        shadowOf(sign).receiveResult(idCard, Activity.RESULT_OK, null);
        assertEquals("refresh()", shadowOf(page).getLastEvaluatedJavascript());

        // The recordvideo link starts the camera screen, whose intent is opened as
        // RecordVideoActivity.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "ngjj://recordvideo?order_number=SO202405010001");
        Intent recordIntent = next();
        RecordVideoActivity camera = open(RecordVideoActivity.class, recordIntent);
        // The camera screen must show this statement as the text the user reads aloud on video.
        assertEquals("本人已阅读并理解金牌VIP服务协议，自愿购买本服务，知悉投资有风险。",
                ((TextView) camera.findViewById(R.id.tips_tv)).getText().toString());
        SurfaceView preview = camera.findViewById(R.id.surfaceView);
        // The fake surface is given a 720×1280 size so that the preview is ready before the record
        // button is tapped.
        shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(0, 720, 1280);
        // The first tap starts recording, five seconds pass, and the second tap stops it.
        camera.findViewById(R.id.iv_start_record).performClick();
        pass(5);
        camera.findViewById(R.id.iv_start_record).performClick();
        camera.findViewById(R.id.sure).performClick();
        // Confirming with sure must finish the camera screen with a result.
        assertTrue(camera.isFinishing());
        Intent result = shadowOf(camera).getResultIntent();
        // The result only names the file in videoUrl. The test writes that file before the
        // contract screen gets the result, so the file exists when the upload reads it.
        recorded(new File(result.getStringExtra("videoUrl")));

        // The result goes back to the contract screen, which must upload the file and pass the
        // uploaded address to getVideo in the page. The expected address ends in the order number.
        shadowOf(sign).receiveResult(recordIntent, Activity.RESULT_OK, result);
        waitFor(() -> ("getVideo(\"https://crm.sign-service.example/uploads/contract/SO202405010001.mp4\")")
                .equals(shadowOf(page).getLastEvaluatedJavascript()));
    }

    /** The page asks for the voice step: the voice screen shows the contract text, records and uploads. */
    @Test
    public void eContractSignedByVoice() throws Exception {
        grantDevice();
        SignContractActivity5 sign = open(SignContractActivity5.class, logIn(Constants.LOGIN_ECONTRACT));
        WebView page = sign.findViewById(R.id.wv_sign_contract);
        // Here an https voice link, not a custom scheme, must open the voice screen.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://crm.sign-service.example/app/sign/voice?order_number=SO202405010001");
        Intent voiceIntent = next();
        UploadVoiceActivity voice = open(UploadVoiceActivity.class, voiceIntent);
        TextView text = voice.findViewById(R.id.voice_content_tv);
        // The contract text arrives after the screen opens, so its start is polled.
        waitFor(() -> text.getText().toString().startsWith("本人已阅读并理解金牌VIP服务协议"));
        voice.findViewById(R.id.record_voice_iv).performClick();
        pass(3);
        // The test writes cache.mp3 under stockapp on external storage before the stop tap, so the
        // file is there when the upload reads it.
        recorded(new File(Environment.getExternalStorageDirectory(), "stockapp/cache.mp3"));
        voice.findViewById(R.id.record_voice_iv).performClick();
        voice.findViewById(R.id.upload_voice_tv).performClick();
        // The upload finishes the voice screen, and its result intent is handed back to the
        // contract screen.
        waitFor(voice::isFinishing);

        shadowOf(sign).receiveResult(voiceIntent, Activity.RESULT_OK, shadowOf(voice).getResultIntent());
        waitFor(() -> "refresh()".equals(shadowOf(page).getLastEvaluatedJavascript()));
    }

    /** The older bind page: its voice step opens the voice screen with the user's contract; its end goes home. */
    @Test
    public void olderContractPageVoiceAndFinish() throws Exception {
        // The intent that login goes on to is not used, and the older screen is opened directly.
        logIn(Constants.LOGIN_NORMAL);
        SignContractActivity4 sign = open(SignContractActivity4.class);
        WebView page = sign.findViewById(R.id.wv_sign_contract);
        // The bind page is loaded with the logged-in phone number.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://auth.sign-service.example/app/bind/index?phone=13800000001"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://auth.sign-service.example/app/sign/voice");
        // The voice link opens the voice screen, which must load the same contract text.
        UploadVoiceActivity voice = open(UploadVoiceActivity.class, next());
        TextView text = voice.findViewById(R.id.voice_content_tv);
        waitFor(() -> text.getText().toString().startsWith("本人已阅读并理解金牌VIP服务协议"));

        // The stop/1 link ends signing: a success toast is shown and MainActivity is started.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://auth.sign-service.example/app/sign/stop/1");
        assertEquals("签约提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    /** The oldest contract page drives the recorder through its links and sends the recording. */
    @Test
    public void oldestContractPageRecordsAndSendsVoice() throws Exception {
        grantDevice();
        logIn(Constants.LOGIN_NORMAL);
        SignContractActivity sign = open(SignContractActivity.class);
        WebView page = sign.findViewById(R.id.wv_sign_contract);
        // The ggj links drive the recorder directly. The screen answers each one by loading a
        // javascript: URL, here status('true').
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "ggj://start_record");
        assertEquals("javascript:status('true')", shadowOf(page).getLastLoadedUrl());
        pass(3);
        recorded(new File(Environment.getExternalStorageDirectory(), "stockapp/cache.mp3"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "ggj://stop_record");
        // Stopping answers with stoper('true') once the recording file exists.
        assertEquals("javascript:stoper('true')", shadowOf(page).getLastLoadedUrl());
        // a login ended elsewhere: the server refuses the recording and the screen stays
        UserBeanNew user = App.USER;
        logIn(Constants.LOGIN_NORMAL);
        UserBeanNew current = App.USER;
        App.USER = user;
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "ggj://submit_file");
        waitFor(() -> "签约提交失败".equals(ShadowToast.getTextOfLatestToast()));
        // The refused submit shows a failure toast and leaves the screen open.
        assertFalse(sign.isFinishing());
        // With the current user restored, the same submit must succeed and start MainActivity.
        App.USER = current;
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "ggj://submit_file");
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("签约提交成功", ShadowToast.getTextOfLatestToast());
    }

    /** The older video screen records through the camera screen and then offers the recording to play. */
    @Test
    public void olderVideoScreenRecordsAndShowsTheVideo() throws Exception {
        grantDevice();
        UploadVideoActivity upload = open(UploadVideoActivity.class);
        View player = upload.findViewById(R.id.play_video_cl);
        // The player stays hidden until a recording exists.
        assertEquals(View.GONE, player.getVisibility());
        upload.findViewById(R.id.record_video_tv).performClick();
        Intent recordIntent = next();
        RecordVideoActivity camera = open(RecordVideoActivity.class, recordIntent);
        SurfaceView preview = camera.findViewById(R.id.surfaceView);
        shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(0, 720, 1280);
        camera.findViewById(R.id.iv_start_record).performClick();
        pass(5);
        camera.findViewById(R.id.iv_start_record).performClick();
        camera.findViewById(R.id.sure).performClick();
        Intent result = shadowOf(camera).getResultIntent();
        recorded(new File(result.getStringExtra("videoUrl")));

        // Handing back the camera result must make the player visible.
        shadowOf(upload).receiveResult(recordIntent, Activity.RESULT_OK, result);
        assertEquals(View.VISIBLE, player.getVisibility());
        upload.findViewById(R.id.play_video_iv).performClick();
        Intent play = next();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // Playing starts ACTION_VIEW with a content: URI, so the viewer gets a content address and
        // not a file path.
        assertEquals("content", play.getData().getScheme());
    }

    /** From the e-contract's refund link: the list, a new refund request, then its e-paper pictures. */
    @Test
    public void refundRequestedThenPapersSent() throws Exception {
        SignContractActivity5 sign = open(SignContractActivity5.class, logIn(Constants.LOGIN_ECONTRACT));
        TextView refundsLink = sign.findViewById(R.id.tv_right_1);
        waitFor(() -> refundsLink.getVisibility() == View.VISIBLE);
        refundsLink.performClick();
        MyDrawbackActivity refunds = open(MyDrawbackActivity.class, next());
        // The list must first show a finished refund row before new requests are made.
        row(refunds, "退款完成");
        TextView add = refunds.findViewById(R.id.tv_right_1);
        // The add link is polled until it is both visible and relabelled.
        waitFor(() -> add.getVisibility() == View.VISIBLE && "新增退款".equals(add.getText().toString()));
        add.performClick();
        // The add tap shows a popup, and tv_drawback in it opens the refund form.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_drawback).performClick();

        DrawBackActivity form = open(DrawBackActivity.class, next());
        Spinner reasons = form.findViewById(R.id.sp_reason);
        // The four reasons must load into the spinner before one is chosen. Selection 2 picks the
        // third reason.
        waitFor(() -> reasons.getCount() == 4);
        ((EditText) form.findViewById(R.id.et_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_manager)).setText("李经理");
        reasons.setSelection(2);
        form.findViewById(R.id.tv_submit).performClick();
        // Submitting the form returns to the refund list, whose new intent is opened.
        refunds = open(MyDrawbackActivity.class, next());
        assertEquals("退款申请已提交", ShadowToast.getTextOfLatestToast());
        View request = row(refunds, "退款金额计算完成，点击下一步继续操作");
        // In the new request's row, tv_2 moves on to the papers step.
        request.findViewById(R.id.tv_2).performClick();

        DrawBackActivity papers = open(DrawBackActivity.class, next());
        TextView money = papers.findViewById(R.id.tv_money);
        // The refund amount is polled until it is shown on the papers screen.
        waitFor(() -> "退款金额：5940.00元".equals(money.getText().toString()));
        // The name typed on the form must come back on the papers screen.
        assertEquals("客户姓名：张三", ((TextView) papers.findViewById(R.id.tv_name)).getText().toString());
        pick(papers, R.id.tv_pic_11, "paper1.jpg");
        pick(papers, R.id.tv_pic_22, "paper2.jpg");
        papers.findViewById(R.id.tv_submit).performClick();
        refunds = open(MyDrawbackActivity.class, next());
        assertEquals("凭证已提交", ShadowToast.getTextOfLatestToast());
        // After the papers are sent, the list must show the request's next status.
        row(refunds, "材料审核中…");
    }

    /** The refund list's row with this status, once the list has it. */
    static View row(MyDrawbackActivity refunds, String status) throws Exception {
        ListView list = refunds.findViewById(R.id.lv);
        View[] found = new View[1];
        waitFor(() -> {
            // Only rows laid out as list children are scanned. If several rows match, the last one
            // found is kept.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (status.equals(((TextView) row.findViewById(R.id.tv_status)).getText().toString())) {
                    found[0] = row;
                }
            }
            // waitFor repeats the scan until some row matches.
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps a picture slot and chooses a picture in the image picker it opens. */
    static void pick(Activity screen, int slot, String name) throws Exception {
        screen.findViewById(slot).performClick();
        // The slot tap must start the picker, whose intent is kept for the result.
        Intent picker = next();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        recorded(picture);
        Intent chosen = new Intent();
        // The chosen file's absolute path goes in the picker's selection-path extra as a one-item
        // list, as the picker itself would return it.
        chosen.putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH,
                new ArrayList<>(Collections.singletonList(picture.getAbsolutePath())));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, chosen);
    }

    /** The VIP stock picks: the user's list, a pick's detail page, and the older detail page for it. */
    @Test
    public void stockPicksListAndDetail() throws Exception {
        logIn(Constants.LOGIN_NORMAL);
        StockRecommendationActivity picks = open(StockRecommendationActivity.class);
        ListView list = picks.findViewById(R.id.lv_stock_recommendation);
        // Exactly two picks must be shown, in the order checked below.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("样例医药", text(list.getChildAt(0), R.id.tv_name_stock_recommendation_adapter));
        assertEquals("示例科技", text(list.getChildAt(1), R.id.tv_name_stock_recommendation_adapter));
        // Clicking position 1 opens the second pick's detail.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detailIntent = next();
        StockRecommendDetailActivity2 detail = open(StockRecommendDetailActivity2.class, detailIntent);
        assertEquals("600001", text(detail, R.id.tv_stock_code_stock_recommend_detail));
        assertEquals("30%", text(detail, R.id.tv_zhengti_stock_recommend_detail));
        assertEquals("16.50-17.00", text(detail, R.id.tv_buy_region_stock_recommend_detail));
        assertEquals("接近止盈区间", text(detail, R.id.tv_gain_detail_stock_recommend_detail));
        // The loss tip stays hidden for this pick.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_loss_tip_stock_recommend_detail).getVisibility());

        // The detail intent's extras are copied into an intent aimed at the older screen, so both
        // screens read the same pick.
        StockRecommendDetailActivity older = open(StockRecommendDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StockRecommendDetailActivity.class).putExtras(detailIntent));
        assertEquals("18.62", text(older, R.id.tv_price_now_stock_recommend_detail));
        assertEquals("业绩拐点，订单放量", text(older, R.id.tv_reason_stock_recommend_detail));
    }

    /** The service pages: gains and products, the way on to the picks; the newer page's product cards. */
    @Test
    public void enjoyServicePages() throws Exception {
        logIn(Constants.LOGIN_NORMAL);
        EnjoyServiceActivity service = open(EnjoyServiceActivity.class);
        // The third pick's name and code are polled until the service page has loaded them.
        waitFor(() -> "演示能源(300003)".equals(text(service, R.id.tv_name_good_stock_3_fhome)));
        ListView products = service.findViewById(R.id.lv);
        // Three products must be in the list.
        waitFor(() -> products.getAdapter().getCount() == 3);
        // ll_my_stock leads on to the picks list.
        service.findViewById(R.id.ll_my_stock).performClick();
        assertEquals(StockRecommendationActivity.class.getName(), next().getComponent().getClassName());

        EnjoyServiceActivity2 cards = open(EnjoyServiceActivity2.class);
        RecyclerView list = cards.findViewById(R.id.rv_list);
        // Three product cards must be laid out before the first one is tapped.
        waitFor(() -> list.getChildCount() == 3);
        list.getChildAt(0).performClick();
        Intent intro = next();
        assertEquals(ProductIntroduceActivity.class.getName(), intro.getComponent().getClassName());
        // The tapped card's product name must reach the intro screen as the stock_name extra.
        assertEquals("金牌VIP", intro.getStringExtra("stock_name"));
    }

    /** A reminder composed on the reminder screens (an admin's 我的资料 → 提醒设置) is posted; tapping it opens the pick it names. */
    @Test
    public void remindersOpenThePick() throws Exception {
        // A different account logs in with LOGIN_MY_INFORMATION, and the intent it goes on to is
        // opened as the profile screen.
        MyInformationActivity info = open(MyInformationActivity.class,
                logIn(Constants.LOGIN_MY_INFORMATION, "13800000003", "abc789"));
        info.findViewById(R.id.rl_remind_my_information).performClick();
        RemindActivity2 remind = open(RemindActivity2.class, next());
        ((Spinner) remind.findViewById(R.id.spinner_remind2)).setSelection(1);
        // Spinner item 1 shows the product fields, which are polled until visible before they are
        // filled.
        waitFor(() -> remind.findViewById(R.id.ll_product_type_remind_2).getVisibility() == View.VISIBLE);
        ((EditText) remind.findViewById(R.id.et_title_remind2)).setText("买点提示");
        ((EditText) remind.findViewById(R.id.et_stock_name_remind2)).setText("演示股份");
        ((EditText) remind.findViewById(R.id.et_stock_code_remind2)).setText("600009");
        ((EditText) remind.findViewById(R.id.et_recommend_position_remind2)).setText("20");
        // Sending posts a notification. Its content intent is read back through the shadow and
        // opened as the detail screen.
        remind.findViewById(R.id.btn_send_remind_2).performClick();
        StockRecommendDetailActivity2 detail = open(StockRecommendDetailActivity2.class,
                shadowOf(notification("买点提示").contentIntent).getSavedIntent());
        assertEquals("演示股份", text(detail, R.id.tv_stock_name_stock_recommend_detail));
        // A position of 20 entered on the form is shown as 20%.
        assertEquals("20%", text(detail, R.id.tv_zhengti_stock_recommend_detail));

        // The older reminder screen is tried after newProcess and a fresh LOGIN_NORMAL login.
        newProcess();
        logIn(Constants.LOGIN_NORMAL);
        RemindActivity older = open(RemindActivity.class);
        ((Spinner) older.findViewById(R.id.spinner_mind)).setSelection(1);
        // Idling the main looper lets the spinner's selection take effect before the fields are
        // filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) older.findViewById(R.id.et_title_remind)).setText("止盈提示");
        ((EditText) older.findViewById(R.id.et_stock_code_remind)).setText("600001");
        older.findViewById(R.id.btn_send_remind).performClick();
        Intent tapped = shadowOf(notification("止盈提示").contentIntent).getSavedIntent();
        // This reminder names only a stock code, so the name and other details are polled until
        // the detail screen has them.
        StockRecommendDetailActivity2 fetched = open(StockRecommendDetailActivity2.class, tapped);
        waitFor(() -> "示例科技".equals(text(fetched, R.id.tv_stock_name_stock_recommend_detail)));
        assertEquals("5-10个交易日", text(fetched, R.id.tv_catch_time_stock_recommend_detail));
        assertEquals("业绩拐点，订单放量", text(fetched, R.id.tv_reason_stock_recommend_detail));
        // The earlier pick's notification still opens its own pick, not the later one's id.
        Intent earlier = shadowOf(notification("买点提示").contentIntent).getSavedIntent();
        // The earlier intent has no recommend_stock_id extra, and opening it must still show its
        // own stock name.
        assertFalse(earlier.hasExtra("recommend_stock_id"));
        assertEquals("演示股份", text(open(StockRecommendDetailActivity2.class, earlier),
                R.id.tv_stock_name_stock_recommend_detail));
    }

    static Notification notification(String title) {
        // Scans every notification the shadow manager holds and returns the first one whose
        // EXTRA_TITLE equals title.
        for (Notification posted : shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (title.equals(posted.extras.getString(Notification.EXTRA_TITLE))) {
                return posted;
            }
        }
        // No match fails the test with the missing title in the message.
        throw new AssertionError("no notification " + title);
    }

    static String text(View row, int id) {
        // The id must name a TextView under row, or the cast fails.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
