/*
 * Runs the app's background paths (push notices, customer-service chat, sharing, start-up
 * services, the wristband and the file provider), with the test doing the system's part: binding
 * services, delivering push broadcasts, listing the running task and installing client packages.
 * The helpers build on one another: next drains a queue of started intents until a predicate
 * matches, and started, startedAction and startedService use it; startUp opens the launcher and
 * runs InitService by hand; appIsRunning fills the task list that push routing checks. Tests that
 * need the push id or the band call startUp first; the others log in directly.
 */
package com.caltetor.stock.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.caltetor.stock.jobs.OrderJobsTest.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.Manifest;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.Adapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.caltetor.stock.JobTestBase;
import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.function.jpush.JInfoService;
import com.caltetor.stock.function.jpush.JProductService;
import com.caltetor.stock.ui.activity.ADActivity;
import com.caltetor.stock.ui.activity.BroadcastActivity;
import com.caltetor.stock.ui.activity.CenterReportActivity;
import com.caltetor.stock.ui.activity.ContactUsActivity;
import com.caltetor.stock.ui.activity.CustomerServiceActivity;
import com.caltetor.stock.ui.activity.InformationActivity;
import com.caltetor.stock.ui.activity.SupermePlayActivity;
import com.caltetor.stock.ui.activity.SupremeClassActivity;
import com.caltetor.stock.ui.activity.ProductIntroduceActivity;
import com.caltetor.stock.ui.activity.StockRecommendDetailActivity2;
import com.caltetor.stock.ui.activity.WordBroadcastActivity;
import com.caltetor.stock.ui.activity.WristBandActivity;
import com.caltetor.stock.ui.service.KeepAliveService;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.zeroner.blemidautumn.bean.WristBand;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;
import com.zeroner.blemidautumn.task.BackgroundThreadManager;
import com.caltetor.stock.ui.activity.MainActivity;
import com.caltetor.stock.ui.activity.WelcomeActivity;
import com.caltetor.stock.ui.service.InitService;
import com.zeroner.blemidautumn.bluetooth.impl.BleService;
import com.zhihu.matisse.ui.MatisseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class BackgroundJobsTest extends JobTestBase {

    /**
     * JUnit makes a new test instance for each test, so this is the application Robolectric
     * created for that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Logs in on the login screen opened for loginType, as a user does. */
    static void logIn(String loginType, String phone, String password, boolean remember) throws Exception {
        // Waiting for App.USER means callers can use the logged-in user straight away.
        tapLogIn(loginIntent(loginType), phone, password, remember);
        waitFor(() -> App.USER != null);
    }

    /**
     * The app's start: the launcher screen starts InitService, which the host runs (binding the
     * BLE service it asks for, as the system would), until the push SDK has told the app its id.
     */
    void startUp() throws Exception {
        // BleService is built here and its binder registered for the intent, so InitService's
        // bindService connects to this instance.
        BleService ble = Robolectric.setupService(BleService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BleService.class),
                new ComponentName(app, BleService.class), ble.onBind(null));
        // The real launch intent is passed, so WelcomeActivity starts as it does from the
        // launcher.
        open(WelcomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent init = startedService(InitService.class);
        // InitService is run by hand with flags 0 and start id 1, since nothing else runs started
        // services.
        Robolectric.buildService(InitService.class, init).create().startCommand(0, 1);
        // Start-up counts as done once the band flag is set and App.PUSH_REGID equals the push
        // SDK's registration id.
        waitFor(() -> App.btOk && JPushInterface.getRegistrationID(app).equals(App.PUSH_REGID));
    }

    /** The next service the app started (or bound) of that class. */
    Intent startedService(Class<?> cls) throws Exception {
        // Service intents of other classes taken from the queue are dropped.
        return next(() -> shadowOf(app).getNextStartedService(),
                i -> i.getComponent().getClassName().equals(cls.getName()));
    }

    /** The system lists the app's task as running (what getRunningTasks reports while it is open). */
    void appIsRunning() {
        // One task with MainActivity as both top and base activity.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /**
     * The content repeats the title; extras is the JSON payload the app routes on.
     */
    static NotificationMessage notice(int id, String title, String extras) {
        NotificationMessage m = new NotificationMessage();
        m.notificationId = id;
        m.notificationTitle = title;
        m.notificationContent = title;
        m.notificationExtras = extras;
        return m;
    }

    /** The next screen the app started of that class. */
    static Intent started(Class<?> cls) throws Exception {
        // Intents without a component, such as shares, are skipped rather than failing.
        return next(JobTestBase::nextStarted,
                i -> i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()));
    }

    /** The next intent the app started with that action (e.g. a share handed to a client app). */
    static Intent startedAction(String action) throws Exception {
        return next(JobTestBase::nextStarted, i -> action.equals(i.getAction()));
    }

    /** Takes the started intents in order until one matches, while the app runs. */
    static Intent next(Callable<Intent> source, Predicate<Intent> match) throws Exception {
        // A one-element array lets the lambda hand its result out.
        Intent[] found = new Intent[1];
        // Each poll takes one intent; intents that don't match are consumed and lost, so a later
        // lookup can't find them, and calls must follow the order in which the app starts things.
        waitFor(() -> {
            Intent i = source.call();
            if (i != null && match.test(i)) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A client app (e.g. WeChat) is installed on the device. */
    void installed(String packageName) {
        // A bare PackageInfo with only the name is enough for package lookups to find it.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    // ---------------------------------------------------------------- B1 push

    @Test
    public void tappedPushOpensTheStockPickItNames() throws Exception {
        startUp();
        logIn(Constants.LOGIN_MY, "13800000001", "abc123", false);
        appIsRunning();
        NotificationMessage m = notice(7, "示例科技 买点提示", "{\"type\":\"2\",\"mark\":\"600001\",\"url\":\"\"}");
        // Arrival alone stores the extras in spUtilsMyMessage under the notification id as a
        // string, here "7".
        JPushMessageReceiver.send(app, JPushMessageReceiver.KIND_NOTIFICATION_ARRIVED, m);
        waitFor(() -> m.notificationExtras.equals(App.spUtilsMyMessage.getString("7")));
        // Opening it routes type 2 to the stock detail screen for mark 600001.
        JPushMessageReceiver.send(app, JPushMessageReceiver.KIND_NOTIFICATION_OPENED, m);
        StockRecommendDetailActivity2 detail = open(StockRecommendDetailActivity2.class,
                started(StockRecommendDetailActivity2.class));
        TextView name = detail.findViewById(R.id.tv_stock_name_stock_recommend_detail);
        waitFor(() -> "示例科技".contentEquals(name.getText()));
    }

    @Test
    public void pushTappedWhileLoggedOutLogsInWithTheSavedAccountFirst() throws Exception {
        startUp();
        logIn(Constants.LOGIN_MY, "13800000002", "abc456", true);
        App.USER = null; // a later run of the app, not logged in yet; the account stays saved
        appIsRunning();
        NotificationMessage m = notice(8, "个股推荐", "{\"type\":\"2\",\"mark\":\"600001\",\"url\":\"https://app.market.example/product/3\"}");
        // Type 2 with a URL, tapped while logged out, starts JProductService instead of a screen,
        // and the test runs it by hand.
        JPushMessageReceiver.send(app, JPushMessageReceiver.KIND_NOTIFICATION_OPENED, m);
        Intent service = startedService(JProductService.class);
        Robolectric.buildService(JProductService.class, service).create().startCommand(0, 1);
        Intent product = started(ProductIntroduceActivity.class);
        // The service logs in with the saved account, then opens the product page with the URL in
        // stock_introduce.
        assertEquals("https://app.market.example/product/3", product.getStringExtra("stock_introduce"));
        assertEquals("13800000002", App.USER.getPhone());
    }

    @Test
    public void infoServiceLogsInWithTheSavedAccountAndOpensItsPage() throws Exception {
        startUp();
        logIn(Constants.LOGIN_MY, "13800000001", "abc123", true);
        App.USER = null; // a later run of the app, not logged in yet; the account stays saved
        Intent intent = new Intent(app, JInfoService.class).putExtra("url", "https://app.market.example/news/5")
                .putExtra("login_type", Constants.LOGIN_FOR_INFO);
        Robolectric.buildService(JInfoService.class, intent).create().startCommand(0, 1);
        assertEquals("https://app.market.example/news/5", started(InformationActivity.class).getStringExtra("url"));
        assertEquals("13800000001", App.USER.getPhone());

        // a saved password the server refuses leads to the login screen, the page kept
        App.USER = null;
        // The saved password no longer matches, so the service's automatic login is refused.
        App.spUtils.put("password", "wrong1");
        Robolectric.buildService(JInfoService.class, intent).create().startCommand(0, 1);
        Intent login = started(com.caltetor.stock.ui.activity.LoginActivity.class);
        assertEquals(Constants.LOGIN_FOR_INFO, login.getStringExtra("login_type"));
        // The login screen keeps both the login type and the URL, so it can carry on to the page
        // after login.
        assertEquals("https://app.market.example/news/5", login.getStringExtra("url"));
    }

    @Test
    public void pushRoutesEachTypeAndStartsTheAppFirstWhenItIsGone() throws Exception {
        // No startUp and no appIsRunning here: the task list is empty, so the app counts as not
        // running.
        logIn(Constants.LOGIN_MY, "13800000001", "abc123", false);
        NotificationMessage article = notice(11, "要闻", "{\"type\":\"1\",\"url\":\"https://app.market.example/news/5\"}");
        JPushMessageReceiver.send(app, JPushMessageReceiver.KIND_NOTIFICATION_OPENED, article);
        Intent launch = started(WelcomeActivity.class);
        Bundle restart = launch.getBundleExtra("bundle_restart");
        // Joined with | so one assert checks all three values the restart bundle carries.
        assertEquals("jpush|1|https://app.market.example/news/5", restart.getString("bundle_type") + "|"
                + restart.getString("type") + "|" + restart.getString("url"));
        // Once the task is listed, the same notice opens the page directly.
        appIsRunning();
        JPushMessageReceiver.send(app, JPushMessageReceiver.KIND_NOTIFICATION_OPENED, article);
        assertEquals("https://app.market.example/news/5", started(InformationActivity.class).getStringExtra("url"));
        // Types 3, 4 and 5 each open their own screen; type 5 opens the course player with a
        // course_id and the course list without one.
        JPushMessageReceiver.send(app, JPushMessageReceiver.KIND_NOTIFICATION_OPENED, notice(12, "直播", "{\"type\":\"3\"}"));
        started(BroadcastActivity.class);
        JPushMessageReceiver.send(app, JPushMessageReceiver.KIND_NOTIFICATION_OPENED,
                notice(13, "报告", "{\"type\":\"4\",\"report_id\":2,\"url\":\"https://app.market.example/report\"}"));
        started(CenterReportActivity.class); // no report subscription: the report centre
        JPushMessageReceiver.send(app, JPushMessageReceiver.KIND_NOTIFICATION_OPENED, notice(14, "课程", "{\"type\":\"5\",\"course_id\":21}"));
        // getIntExtra returns 0 when the extra is missing, so 21 proves the id was passed as an
        // int.
        assertEquals(21, started(SupermePlayActivity.class).getIntExtra("course_id", 0));
        JPushMessageReceiver.send(app, JPushMessageReceiver.KIND_NOTIFICATION_OPENED, notice(15, "课程", "{\"type\":\"5\"}"));
        started(SupremeClassActivity.class);
    }

    @Test
    public void pushTappedWhileTheAppIsGoneEndsOnItsPage() throws Exception {
        App.spUtils.put("key_sputil_is_first_open", false); // a later run: no guide
        logIn(Constants.LOGIN_MY, "13800000001", "abc123", true);
        newProcess();
        // No task is listed yet, so this push goes through WelcomeActivity.
        JPushMessageReceiver.send(app, JPushMessageReceiver.KIND_NOTIFICATION_OPENED,
                notice(16, "要闻", "{\"type\":\"1\",\"url\":\"https://app.market.example/news/5\"}"));
        open(WelcomeActivity.class, started(WelcomeActivity.class));
        // The task is listed only after the welcome screen opens, so routing from here on sees a
        // running app.
        appIsRunning();
        open(ADActivity.class, started(ADActivity.class)); // the home ad counts down
        open(MainActivity.class, started(MainActivity.class));
        // The URL travels through the welcome, ad and main screens, and the main screen finally
        // opens the page.
        assertEquals("https://app.market.example/news/5", started(InformationActivity.class).getStringExtra("url"));
    }

    // ---------------------------------------------------------------- B2 customer service

    @Test
    public void customerServiceChatSendsAndShowsTheAgentsReply() throws Exception {
        CustomerServiceActivity chat = chatWithAgent("请问金牌VIP怎么续费？", "您好，续费请在VIP页操作");
        View list = chat.findViewById(R.id.lv);
        // The reply shows in the chat list once the received message is handled.
        waitFor(() -> texts(list).contains("您好，续费请在VIP页操作"));
        assertTrue(texts(list), texts(list).contains("请问金牌VIP怎么续费？"));
    }

    @Test
    public void reopenedChatShowsItsHistoryOnce() throws Exception {
        CustomerServiceActivity chat = chatWithAgent("我的订单在哪里看", "在我的-我的订单里");
        waitFor(() -> texts(chat.findViewById(R.id.lv)).contains("在我的-我的订单里"));
        // The chat is left here and opened again below as a new screen that loads its history.
        chat.findViewById(R.id.iv_left_1).performClick();
        CustomerServiceActivity again = open(CustomerServiceActivity.class);
        String shown = texts(again.findViewById(R.id.lv));
        // split with limit -1 keeps trailing empty pieces, so pieces minus one is the number of
        // occurrences: text shown once gives 2 pieces, and 1.
        assertEquals(shown, 1, shown.split("我的订单在哪里看", -1).length - 1);
        assertEquals(shown, 1, shown.split("在我的-我的订单里", -1).length - 1);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aPictureSentToCustomerServiceKeepsToItsSizeAndItsRow() throws Exception {
        CustomerServiceActivity chat = chatWithAgent("截图发您看看", "好的");
        // A 300 by 300 pixel PNG in the cache folder stands for the picked picture.
        File picture = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        chat.findViewById(R.id.iv_image).performClick();
        Intent chosen = new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH,
                new ArrayList<>(Collections.singletonList(picture.getPath())));
        // The image button starts the picker; the test answers that started intent with RESULT_OK
        // and a selection holding the file's path, as the picker would.
        shadowOf(chat).receiveResult(nextStarted(), Activity.RESULT_OK, chosen);
        ListView list = chat.findViewById(R.id.lv);
        Adapter adapter = list.getAdapter();
        // The last row is the picture; the search goes back to the nearest earlier row of the same
        // view type, the question this test sent.
        int last = adapter.getCount() - 1;
        int question = last - 1;
        while (adapter.getItemViewType(question) != adapter.getItemViewType(last)) {
            question--;
        }

        // the picture is drawn at most 100 dp high: 200 pixels here
        View row = adapter.getView(last, null, list);
        TextView shown = row.findViewById(R.id.tv_content);
        // The picture loads after a delay; 200 ms of looper time lets its span be set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ImageSpan[] images = ((Spanned) shown.getText()).getSpans(0, shown.length(), ImageSpan.class);
        assertEquals(200, images[0].getDrawable().getBounds().height());

        // a row scrolled on to the question before the picture loads shows the question
        View reused = adapter.getView(last, null, list);
        adapter.getView(question, reused, list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("截图发您看看", ((TextView) reused.findViewById(R.id.tv_content)).getText().toString());
    }

    /** Logs in through customer service, sends a question and has the agent answer it. */
    private CustomerServiceActivity chatWithAgent(String question, String answer) throws Exception {
        // This login type routes to CustomerServiceActivity, which started() then finds.
        logIn(Constants.LOGIN_CUSTOM_SERVICE, "13800000001", "abc123", false);
        CustomerServiceActivity chat = open(CustomerServiceActivity.class, started(CustomerServiceActivity.class));
        // Messages are sent only after the chat SDK is logged in.
        waitFor(() -> ChatClient.getInstance().isLoggedInBefore());
        ((EditText) chat.findViewById(R.id.et_content)).setText(question);
        chat.findViewById(R.id.iv_send).performClick();
        // The agent's answer is injected as a received text message from fixed service and agent
        // ids.
        ChatClient.getInstance().chatManager().receiveMessage(Message.createReceivedTxtMessage(
                answer, "YOUR_KEFU_IM_SERVICE_ID", "hx_1001"));
        return chat;
    }

    // ---------------------------------------------------------------- B3 share

    @Test
    public void sharingTheAppFromTheMineTabEarnsPoints() throws Exception {
        // The client package is installed first, since the share needs it (compare the next test).
        installed("com.tencent.mm");
        logIn(Constants.LOGIN_MY, "13800000001", "abc123", false);
        int points = App.USER.getPoint();
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.ll_mine_tab).performClick();
        waitFor(() -> true);
        // the copy option puts the app's address on the clipboard
        main.findViewById(R.id.rl_recommend).performClick();
        // The latest popup is the share sheet; its link option copies the address.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_link).performClick();
        android.content.ClipboardManager clipboard =
                (android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(Constants.APP_STORE_URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The sheet is opened again for the next option.
        main.findViewById(R.id.rl_recommend).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.ll_wechat).performClick();
        // The share is an ACTION_SEND addressed to the client package.
        Intent share = startedAction(Intent.ACTION_SEND);
        assertEquals("com.tencent.mm", share.getPackage());
        waitFor(() -> "+5积分".equals(ShadowToast.getTextOfLatestToast()));
        // Sharing the app earns 5 points, added to App.USER.
        assertEquals(points + 5, App.USER.getPoint());
    }

    @Test
    public void contactPageShareNeedsTheClientAppAndTheInfoPageShareEarnsPoints() throws Exception {
        logIn(Constants.LOGIN_MY, "13800000002", "abc456", false);
        int points = App.USER.getPoint();
        ContactUsActivity contact = open(ContactUsActivity.class);
        contact.findViewById(R.id.ll_wechat_contact_us).performClick();
        // Without the client package the tap shows a toast and starts no share.
        waitFor(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        installed("com.tencent.mm");
        Intent page = new Intent(app, InformationActivity.class).putExtra("url", "https://app.market.example/news/5");
        InformationActivity info = open(InformationActivity.class, page);
        info.findViewById(R.id.iv_right_1).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_wechat_share_pop).performClick();
        // The shared text carries the page's URL.
        assertTrue(startedAction(Intent.ACTION_SEND).getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://app.market.example/news/5"));
        waitFor(() -> "+10积分".equals(ShadowToast.getTextOfLatestToast()));
        // Sharing an info page earns 10 points.
        assertEquals(points + 10, App.USER.getPoint());
    }

    // ---------------------------------------------------------------- B4 start-up

    @Test
    public void startUpRegistersPushBindsTheBandAndKeepsTheAppAlive() throws Exception {
        startUp();
        assertTrue(App.btOk);
        // the system connects the keep-alive service App.onCreate bound first, then loses it
        ServiceConnection keepAlive = shadowOf(app).getBoundServiceConnections().get(0);
        KeepAliveService service = Robolectric.setupService(KeepAliveService.class);
        ComponentName name = new ComponentName(app, KeepAliveService.class);
        // Connecting and then disconnecting is what the system does when the service's process
        // dies.
        keepAlive.onServiceConnected(name, service.onBind(new Intent(app, KeepAliveService.class)));
        keepAlive.onServiceDisconnected(name);
        started(WelcomeActivity.class); // the app is launched again
        // Destroying a new instance makes the service start itself again, which startedService
        // confirms.
        Robolectric.buildService(KeepAliveService.class).create().destroy(); // and restarts the service
        startedService(KeepAliveService.class);
    }

    // ---------------------------------------------------------------- B5 wristband

    @Test
    public void wristbandPairsShowsStepsAndGetsPushNotices() throws Exception {
        startUp();
        // Location is switched on before the band screen scans.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The 3500 given here is the step count the screen shows later.
        SuperBleSDK.addNearbyDevice(new WristBand("Band-K1", "C4:7C:8D:6A:11:02"), 3500, 120, 72, 2400);
        logIn(Constants.LOGIN_WRIST_BAND, "13800000001", "abc123", false);
        WristBandActivity band = open(WristBandActivity.class, started(WristBandActivity.class));
        band.findViewById(R.id.tv_connect).performClick();
        // The scan's popup and its device list appear asynchronously, so the test waits for both.
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null
                && shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv) != null);
        ListView devices = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
        waitFor(() -> devices.getCount() > 0);
        // populateItems lays out the rows, so getChildAt(0) exists to click and connect.
        shadowOf(devices).populateItems();
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        TextView steps = band.findViewById(R.id.tv33);
        waitFor(() -> "3500步".contentEquals(steps.getText()));
        assertEquals("蓝牙已连接", ((TextView) band.findViewById(R.id.tv_bt)).getText().toString());
        ((CompoundButton) band.findViewById(R.id.sb_back)).setChecked(true);
        JPushMessageReceiver.send(app, JPushMessageReceiver.KIND_NOTIFICATION_ARRIVED,
                notice(9, "样例医药", "{\"type\":\"1\"}"));
        // Keeps the written packets whose first byte is 0x04, drops their first three bytes and
        // joins the rest, so a title spread over packets still matches.
        waitFor(() -> {
            ByteArrayOutputStream notices = new ByteArrayOutputStream(); // the band's notice packets
            for (byte[] d : BackgroundThreadManager.getInstance().getWrittenData()) {
                if (d[0] == 0x04) {
                    notices.write(d, 3, d.length - 3);
                }
            }
            return notices.toString("UTF-8").contains("样例医药");
        });
    }

    // ---------------------------------------------------------------- B6 file providers

    @Test
    public void aSharedNewsCardIsServedByTheShareFileProvider() throws Exception {
        startUp();
        installed("com.tencent.mm");
        // Storage permissions are granted so the card image can be written for sharing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        logIn(Constants.LOGIN_MY, "13800000001", "abc123", false);
        WordBroadcastActivity feed = open(WordBroadcastActivity.class);
        ListView list = feed.findViewById(R.id.lv);
        // Waits until the feed shows more than one row.
        waitFor(() -> list.getChildCount() > 1);
        View row = null;
        // Rows without a share button are skipped; if none has one, row stays null and the click
        // below fails.
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            if (list.getChildAt(i).findViewById(R.id.iv_share) != null) {
                row = list.getChildAt(i);
            }
        }
        row.findViewById(R.id.iv_share).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_wechat).performClick();
        Intent share = startedAction(Intent.ACTION_SEND);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI must come from the share provider's authority.
        assertEquals("com.caltetor.stock.umengfileprovider", uri.getAuthority());
        // Opening it through the content resolver proves the provider serves the file and that it
        // decodes as a bitmap.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertNotNull(BitmapFactory.decodeStream(in));
        }
    }
}
