/*
 * Drives the profile, settings, feedback, ID-card, membership and about screens end to end under
 * Robolectric. Most flows log in through LoginActivity with a login type, and that type decides
 * which screen opens next. Each test takes the next started intent from the shadow application,
 * builds that activity with setup, clicks its views, and uses waitFor to wait for asynchronous
 * replies. It then asserts on view texts, toasts, App.USER or stored preferences. The helpers
 * started and waitForStarted drain one shared queue of started intents, so an intent passed over
 * while searching is gone. pickPicture depends on the Pictures provider answering the picker's
 * image query with the file that picture writes.
 */
package com.caltetor.stock.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltetor.stock.JobTestBase;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.activity.AboutActivity;
import com.caltetor.stock.ui.activity.AboutAppActivity;
import com.caltetor.stock.ui.activity.AboutUsActivity;
import com.caltetor.stock.ui.activity.AccountSettingActivity;
import com.caltetor.stock.ui.activity.AdviceFeedbackActivity;
import com.caltetor.stock.ui.activity.ContactUsActivity;
import com.caltetor.stock.ui.activity.InformationActivity;
import com.caltetor.stock.ui.activity.LoginActivity;
import com.caltetor.stock.ui.activity.MainActivity;
import com.caltetor.stock.ui.activity.ModifyMyInformationActivity;
import com.caltetor.stock.ui.activity.MyInformationActivity;
import com.caltetor.stock.ui.activity.MyMemberActivity;
import com.caltetor.stock.ui.activity.MyMessageActivity;
import com.caltetor.stock.ui.activity.MyProductActivity;
import com.caltetor.stock.ui.activity.PhoneInfoActivity;
import com.caltetor.stock.ui.activity.ServiceAgreementActivity;
import com.caltetor.stock.ui.activity.UploadIDcardActivity;
import com.caltetor.stock.ui.fragment.MyFragment;
import com.caltetor.stock.ui.service.InstallService;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.stock.util.RsaUtils;
import com.stock.util.UserUtils;
import com.zhihu.matisse.ui.MatisseActivity;

import cn.jpush.android.service.JPushMessageReceiver;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile and settings jobs (A5-A10) on the server stand-in, logged in through LoginActivity. */
public class ProfileJobsTest extends JobTestBase {

    /**
     * Logged in with password abc123; the tests expect this account to carry the nickname 价值投资者,
     * user ID 1001, a visible level and exactly one owned product.
     */
    private static final String VIP = "13800000001";
    /**
     * Logged in with password abc456; the tests expect the nickname 新手小白, gender 保密 and no owned
     * product.
     */
    private static final String NEW = "13800000002";
    /**
     * The Robolectric application, used for system services, shadow queries such as the latest
     * popup window, and the cache and external files directories.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // ------------------------------------------------------------------ the jobs

    /** A5: nickname, gender and avatar changed on "我的资料" are what the server hands back at the next login (mine tab, 我的资料). */
    @Test
    public void myInformationChangesNicknameGenderAndAvatar() throws Exception {
        // LOGIN_MY_INFORMATION makes the login screen go on to MyInformationActivity once it
        // finishes, which started then picks up from the queue.
        login(Constants.LOGIN_MY_INFORMATION, NEW, "abc456");
        MyInformationActivity info = (MyInformationActivity) started(MyInformationActivity.class);
        assertEquals("新手小白", text(info, R.id.tv_nickname_my_information));
        assertEquals(NEW, text(info, R.id.tv_account_my_information));
        assertEquals("保密", text(info, R.id.tv_gender_my_information));

        info.findViewById(R.id.rl_nickname_my_information).performClick();
        // The intent is kept because receiveResult needs the same request intent to route the edit
        // screen's result back.
        Intent edit = shadowOf(info).getNextStartedActivity();
        ModifyMyInformationActivity modify = open(ModifyMyInformationActivity.class, edit);
        ((EditText) modify.findViewById(R.id.et_modify_my_information)).setText("稳健投资人");
        // Saving sends the nickname to the server; the screen finishes only after the reply, so
        // the wait below must come before the result is read.
        modify.findViewById(R.id.tv_right_1).performClick();
        waitFor(modify::isFinishing);
        // Separately built activities do not pass results to each other, so the modify screen's
        // result code and intent are handed to the info screen's onActivityResult by hand.
        shadowOf(info).receiveResult(edit, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        assertEquals("稳健投资人", text(info, R.id.tv_nickname_my_information));

        info.findViewById(R.id.rl_gender_my_information).performClick();
        // The gender choice appears as a PopupWindow rather than a dialog, so it is fetched from
        // the shadow application.
        PopupWindow genders = shadowOf(app).getLatestPopupWindow();
        genders.getContentView().findViewById(R.id.rb_male_dialog_choose_gender).performClick();
        assertEquals("男", text(info, R.id.tv_gender_my_information));
        // The label changes as soon as male is tapped, but App.USER reads 2 only after the
        // server's reply, hence the separate wait.
        waitFor(() -> App.USER.getSex() == 2);

        info.findViewById(R.id.iv_avatar_my_information).performClick();
        // Tapping the avatar opens the picture picker; pickPicture selects avatar.jpg there and
        // returns the choice to this screen.
        pickPicture(info, picture("avatar.jpg"));
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // the next login shows them on the mine tab and in "我的资料"
        login(Constants.LOGIN_NORMAL, NEW, "abc456");
        MainActivity main = (MainActivity) started(MainActivity.class);
        View mine = mineTab(main);
        assertEquals("稳健投资人", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("可用积分：50", ((TextView) mine.findViewById(R.id.tv_credit)).getText().toString());
        // The face URL itself is the failure message, so a mismatch shows what the server sent.
        assertTrue(App.USER.getFace(), App.USER.getFace().contains("/img/face_1002_"));
        mine.findViewById(R.id.rl_edit).performClick();
        MyInformationActivity again = (MyInformationActivity) started(MyInformationActivity.class);
        assertEquals("男", text(again, R.id.tv_gender_my_information));
    }

    /** A6: the settings rows, reached from the mine tab: about, agreements, hotline, cache. */
    @Test
    public void settingsRowsOpenTheirPagesDialTheHotlineAndClearTheCache() throws Exception {
        login(Constants.LOGIN_NORMAL, VIP, "abc123");
        MainActivity main = (MainActivity) started(MainActivity.class);
        View mine = mineTab(main);
        // The settings screen shows Constants.HOTLINE when it is created, and that value arrives
        // asynchronously after the main screen starts, so it is waited for first.
        waitFor(() -> "400-888-6666".equals(Constants.HOTLINE));
        mine.findViewById(R.id.rl_set_account).performClick();
        AccountSettingActivity settings = (AccountSettingActivity) started(AccountSettingActivity.class);
        assertEquals("价值投资者", text(settings, R.id.tv_name));
        assertEquals("400-888-6666", text(settings, R.id.tv_left));

        settings.findViewById(R.id.rl_app).performClick();
        assertNotNull(started(AboutActivity.class));
        settings.findViewById(R.id.rl_service).performClick();
        ServiceAgreementActivity service = (ServiceAgreementActivity) started(ServiceAgreementActivity.class);
        assertEquals("https://app.stockapp.example/index/about/agreement.html",
                shadowOf((WebView) service.findViewById(R.id.wv_service_agreement)).getLastLoadedUrl());
        settings.findViewById(R.id.rl_agreement).performClick();
        // The privacy row is checked on its intent alone: target class InformationActivity and the
        // page address in the url extra, without building the activity.
        Intent privacy = nextStarted();
        assertEquals(InformationActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("https://app.stockapp.example/html/privacyPolicy.html", privacy.getStringExtra("url"));
        settings.findViewById(R.id.rl_center).performClick();
        assertEquals("tel:400-888-6666", nextStarted().getDataString());

        // A 4096-byte file in the cache directory gives the clearing step something to delete and
        // lets the test see it vanish.
        File cached = new File(app.getCacheDir(), "pic.tmp");
        Files.write(cached.toPath(), new byte[4096]);
        settings.findViewById(R.id.rl_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clearing and the label update run as posted main-thread work, so the looper is idled
        // before the file and the 0KB label are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cached.exists());
        assertEquals("0KB", text(settings, R.id.tv_cache));
    }

    /** A6: the update check finds the server's newer version, downloads the APK and asks to install it. */
    @Test
    public void updateCheckDownloadsTheNewApkAndOpensTheInstaller() throws Exception {
        // Opened directly with no login; the version label shows the installed version, which the
        // server's answer is compared against.
        AccountSettingActivity settings = open(AccountSettingActivity.class);
        assertEquals("股管家3.9.1版本", text(settings, R.id.tv_update));
        settings.findViewById(R.id.rl_update).performClick();
        // The update dialog appears only after the version-check reply, and it counts as ready
        // once it holds the sure_tv button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv) != null);
        View sure = ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv);
        assertEquals(View.VISIBLE, sure.getVisibility());
        sure.performClick();
        // waitForStarted drains the started queue on each poll until an ACTION_VIEW intent turns
        // up; the intents it passes over are discarded.
        Intent install = waitForStarted(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer receives a FileProvider content URI for newVersion.apk under
        // Constants.APK_DIR rather than a file path.
        assertEquals("content://com.caltetor.stock.fileprovider/external/jyzq/apk/newVersion.apk", install.getDataString());
        assertTrue(new File(Constants.APK_DIR, "newVersion.apk").length() > 0);

        // the finished download's notice, tapped, has the installer opened by InstallService
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download's notice has id 103 here; the wait lasts until both the notice and its
        // content intent exist, because the tap below sends that pending intent.
        waitFor(() -> shadowOf(notices).getNotification(103) != null && shadowOf(notices).getNotification(103).contentIntent != null);
        shadowOf(notices).getNotification(103).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        // The pending intent can start services other than InstallService, so these are skipped
        // until the InstallService intent is reached.
        while (!InstallService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        // The service is built from the captured intent, and startCommand(0, 1) runs its start
        // handling with flags 0 and start id 1.
        InstallService installer = Robolectric.buildService(InstallService.class, service).create().startCommand(0, 1).get();
        // The installer opens the same content URI as the settings flow, stops itself and removes
        // notice 103.
        assertEquals(install.getDataString(), nextStarted().getDataString());
        assertTrue(shadowOf(installer).isStoppedBySelf());
        assertNull(shadowOf(notices).getNotification(103));
    }

    /** A6, UpdateManager: back on the main screen after the launch, the update check offers the new version to download and install. */
    @Test
    public void mainScreenUpdateCheckDownloadsAndInstalls() throws Exception {
        login(Constants.LOGIN_NORMAL, VIP, "abc123");
        // This builds the MainActivity intent queued by the login rather than using started, so
        // the controller can later pause and resume the activity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        // The notice popup shown at launch is tapped away first, and idling three seconds lets the
        // delayed main-thread work run.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_normal_notice_popwindow).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Pausing and resuming drives the activity through its resume path again, after which the
        // update dialog is awaited.
        main.pause().resume();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv) != null);
        TextView update = ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv);
        assertEquals("更新", update.getText().toString());
        update.performClick();
        Intent install = waitForStarted(Intent.ACTION_VIEW);
        assertEquals("content://com.caltetor.stock.fileprovider/external/jyzq/apk/newVersion.apk", install.getDataString());

        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // On this path the download's notice has id 1003, not 103 as on the settings path.
        waitFor(() -> shadowOf(notices).getNotification(1003) != null && shadowOf(notices).getNotification(1003).contentIntent != null);
        shadowOf(notices).getNotification(1003).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        while (!InstallService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        // Only the notice's removal is checked here; the InstallService intent is found but the
        // service is not built.
        assertNull(shadowOf(notices).getNotification(1003));
    }

    /** A7: feedback is sent, rewarded with points and shows up among the system messages. */
    @Test
    public void feedbackIsSentAndListedInSystemMessages() throws Exception {
        login(Constants.LOGIN_ADVICE_FEEDBACK, VIP, "abc123");
        AdviceFeedbackActivity advice = (AdviceFeedbackActivity) started(AdviceFeedbackActivity.class);
        // The point balance is read before sending so the 20-point reward can be checked as a
        // difference.
        int points = App.USER.getPoint();
        EditText input = advice.findViewById(R.id.et_advice);
        // The padding spaces test the trim: the message stored on the server is later matched
        // without them.
        input.setText("  行情页面希望增加自选股分组功能  ");
        advice.findViewById(R.id.tv_right_1).performClick();
        waitFor(() -> "意见提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful send empties the input field.
        assertEquals("", input.getText().toString());
        assertEquals(points + 20, App.USER.getPoint());

        MyMessageActivity messages = open(MyMessageActivity.class);
        // The system tab label gains its count once messages load, which shows the list data has
        // arrived.
        waitFor(() -> text(messages, R.id.tv_system).startsWith("系统消息("));
        messages.findViewById(R.id.tv_system).performClick();
        ListView list = messages.findViewById(R.id.lv_my_message);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // ListView rows are not laid out in this test, so the newest row, the last one, is built
        // through the adapter and its text gathered with allText.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertTrue(allText(row).contains("行情页面希望增加自选股分组功能"));
    }

    /** A8: the about pages: about us, about, about software (clear cache), contact (share with points, maps), agreements, phone info. */
    @Test
    public void aboutPagesShowTheirContentAndContactShareEarnsPoints() throws Exception {
        login(Constants.LOGIN_NORMAL, VIP, "abc123");
        MainActivity main = (MainActivity) started(MainActivity.class);
        View mine = mineTab(main);
        waitFor(() -> "400-888-6666".equals(Constants.HOTLINE));
        mine.findViewById(R.id.rl_about_us).performClick();
        AboutUsActivity aboutUs = (AboutUsActivity) started(AboutUsActivity.class);
        assertEquals("https://app.about.example/index/about/index.html",
                shadowOf((WebView) aboutUs.findViewById(R.id.wv_about_us)).getLastLoadedUrl());
        assertEquals("股管家3.9.1版本", text(open(AboutActivity.class), R.id.tv_app_version_about));

        AboutAppActivity aboutApp = open(AboutAppActivity.class);
        ListView rows = aboutApp.findViewById(R.id.lv_about_app);
        // The four rows are used by position: 1 opens the agreement, 2 clears the cache, 3 shows a
        // coming-soon toast.
        assertEquals(4, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(1);
        assertNotNull(started(ServiceAgreementActivity.class));
        shadowOf(rows).performItemClick(3);
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        // clearing the cache drops a message read on an earlier day and passes over a kept push notice
        App.spUtilsMyMessage.put(VIP + "_5", 0L);
        JPushMessageReceiver.send(app, JPushMessageReceiver.KIND_NOTIFICATION_ARRIVED,
                BackgroundJobsTest.notice(7, "直播", "{\"type\":\"3\"}"));
        // The notice is stored under its id "7" as it arrives; the wait lasts until that entry
        // exists, so the clearing below sees it.
        waitFor(() -> App.spUtilsMyMessage.getString("7") != null);
        shadowOf(rows).performItemClick(2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "缓存清理成功".equals(ShadowToast.getTextOfLatestToast()));
        // After clearing, only key 7 is left: the _5 entry is gone and the push notice is kept.
        assertEquals("[7]", App.spUtilsMyMessage.getAll().keySet().toString());

        // The tag extra OrderActivity makes the agreement screen load the payment protocol page
        // instead of the service agreement.
        Intent order = new Intent(app, ServiceAgreementActivity.class).putExtra("tag", "OrderActivity");
        ServiceAgreementActivity pay = open(ServiceAgreementActivity.class, order);
        assertEquals("https://app.stockapp.example/index/about/protocol.html",
                shadowOf((WebView) pay.findViewById(R.id.wv_service_agreement)).getLastLoadedUrl());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The share is aimed at this package, so it is registered with the package manager before
        // the contact screen opens.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        int points = App.USER.getPoint();
        ContactUsActivity contact = open(ContactUsActivity.class);
        assertEquals("400-888-6666", text(contact, R.id.tv_contact_contact_us));
        contact.findViewById(R.id.tv_contact_contact_us).performClick();
        assertEquals("tel:400-888-6666", nextStarted().getDataString());
        contact.findViewById(R.id.ll_wechat_contact_us).performClick();
        // The +10积分 toast marks the reward for sharing; the share intent itself is queued after
        // that.
        waitFor(() -> "+10积分".equals(ShadowToast.getTextOfLatestToast()));
        Intent shared = nextStarted();
        assertEquals("com.tencent.mm", shared.getPackage());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(Constants.APP_STORE_URL));
        assertEquals(points + 10, App.USER.getPoint());
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // With this map package installed, the map popup lists it first, and tapping that row
        // launches it.
        shadowOf(app.getPackageManager()).installPackage(amap);
        contact.findViewById(R.id.iv_map_contact_us).performClick();
        ListView maps = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_choose_map_app);
        maps.getAdapter().getView(0, null, maps).findViewById(R.id.rl_choose_map_adapter).performClick();
        assertEquals("com.autonavi.minimap", nextStarted().getPackage());

        PhoneInfoActivity phone = open(PhoneInfoActivity.class);
        phone.findViewById(R.id.tv_btn).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clip.getPrimaryClip().getItemAt(0).getText().toString();
        // The clipboard text begins with nickname, user ID and version lines, each ended by a
        // newline; only this prefix is checked.
        assertTrue(copied, copied.startsWith("用户昵称:价值投资者\n用户ID:1001\n当前版本:股管家3.9.1版本"));
    }

    /** A9: both sides of the ID card are picked and uploaded; the screen then shows them as on file. */
    @Test
    public void idCardBothSidesAreUploaded() throws Exception {
        // Both permissions are granted up front so tapping an ID card side goes straight to the
        // picker without a permission prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login(Constants.LOGIN_MY_ID_CARD, VIP, "abc123");
        UploadIDcardActivity upload = (UploadIDcardActivity) started(UploadIDcardActivity.class);
        upload.findViewById(R.id.iv_idcard_above_upload_idcard).performClick();
        pickPicture(upload, picture("front.jpg"));
        // The side's label turns to 更新 once a picture is chosen for it, and the second side is not
        // tapped until then.
        waitFor(() -> "更新".equals(text(upload, R.id.tv_take_id_card_above)));
        upload.findViewById(R.id.iv_idcard_below_upload_idcard).performClick();
        pickPicture(upload, picture("back.jpg"));
        waitFor(() -> "更新".equals(text(upload, R.id.tv_take_id_card_below)));
        upload.findViewById(R.id.tv_save_upload_idcard).performClick();
        waitFor(upload::isFinishing);
        assertEquals("上传身份成功！", ShadowToast.getTextOfLatestToast());

        // The reopened screen loads the saved state from the server, so both labels reading 更新
        // show that both sides are on file.
        UploadIDcardActivity again = open(UploadIDcardActivity.class);
        waitFor(() -> "更新".equals(text(again, R.id.tv_take_id_card_above))
                && "更新".equals(text(again, R.id.tv_take_id_card_below)));
    }

    /** A10: the member page shows the user and level; my products lists the product the user owns. */
    @Test
    public void memberLevelAndProductsOfTheUser() throws Exception {
        login(Constants.LOGIN_MY_MEMBER, VIP, "abc123");
        MyMemberActivity member = (MyMemberActivity) started(MyMemberActivity.class);
        assertEquals("价值投资者", text(member, R.id.tv_name));
        assertEquals(View.VISIBLE, member.findViewById(R.id.iv_level).getVisibility());

        MyProductActivity products = open(MyProductActivity.class);
        ListView list = products.findViewById(R.id.lv_my_product);
        // The wait lasts until the list holds exactly one row, since the product list loads
        // asynchronously.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(allText(list.getAdapter().getView(0, null, list)).contains("金牌VIP"));
        assertEquals(View.GONE, products.findViewById(R.id.tv_no_data).getVisibility());
    }

    // ------------------------------------------------------------------ rules and error paths

    /** Nickname and name take 2-20 characters; a refused one sends nothing, an accepted name keeps the nickname. */
    @Test
    public void nicknameAndNameLengthRulesAndTheNameResult() throws Exception {
        login(Constants.LOGIN_MY_INFORMATION, VIP, "abc123");
        MyInformationActivity info = (MyInformationActivity) started(MyInformationActivity.class);
        String nickname = text(info, R.id.tv_nickname_my_information);
        info.findViewById(R.id.rl_nickname_my_information).performClick();
        ModifyMyInformationActivity nick = open(ModifyMyInformationActivity.class, shadowOf(info).getNextStartedActivity());
        // The edit field opens filled with the current nickname taken from the info screen.
        assertEquals(nickname, ((EditText) nick.findViewById(R.id.et_modify_my_information)).getText().toString());
        ((EditText) nick.findViewById(R.id.et_modify_my_information)).setText("张");
        // "张" is one character, below the minimum of 2, so the screen only shows the toast and
        // stays open.
        nick.findViewById(R.id.tv_right_1).performClick();
        assertEquals("亲，昵称是2 - 20个字符！", ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());

        info.findViewById(R.id.rl_name_my_information).performClick();
        // The name row reuses ModifyMyInformationActivity; its intent is kept for receiveResult as
        // in the nickname flow.
        Intent edit = shadowOf(info).getNextStartedActivity();
        ModifyMyInformationActivity name = open(ModifyMyInformationActivity.class, edit);
        ((EditText) name.findViewById(R.id.et_modify_my_information)).setText("李四");
        name.findViewById(R.id.tv_right_1).performClick();
        waitFor(name::isFinishing);
        shadowOf(info).receiveResult(edit, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("李四", text(info, R.id.tv_name_my_information));

        // A fresh login shows the server's copy: the new name and the unchanged nickname.
        login(Constants.LOGIN_MY_INFORMATION, VIP, "abc123");
        MyInformationActivity again = (MyInformationActivity) started(MyInformationActivity.class);
        assertEquals("李四", text(again, R.id.tv_name_my_information));
        assertEquals(nickname, text(again, R.id.tv_nickname_my_information));
    }

    /** Feedback under 10 characters (after trimming) is refused before sending; over a stale login the server's 410 sends the user to log in. */
    @Test
    public void feedbackLengthRuleAndExpiredLogin() throws Exception {
        login(Constants.LOGIN_ADVICE_FEEDBACK, VIP, "abc123");
        AdviceFeedbackActivity advice = (AdviceFeedbackActivity) started(AdviceFeedbackActivity.class);
        ((EditText) advice.findViewById(R.id.et_advice)).setText("   太卡了请优化   ");
        // The input is 12 characters with its padding but 6 once trimmed, below the minimum of 10,
        // so nothing is sent.
        advice.findViewById(R.id.tv_right_1).performClick();
        assertEquals("亲，请输入10-300字哟~", ShadowToast.getTextOfLatestToast());

        // The same account signs in again without going through the login screen, so the session
        // this test holds goes stale on the server.
        loginElsewhere(VIP, "abc123");
        AdviceFeedbackActivity again = open(AdviceFeedbackActivity.class);
        ((EditText) again.findViewById(R.id.et_advice)).setText("这是一条足够长的反馈内容，请查收");
        // This text is 16 characters, enough to pass the length rule, so the request reaches the
        // server and gets the expired-login reply.
        again.findViewById(R.id.tv_right_1).performClick();
        waitFor(() -> Constants.ACCOUNT_EXPIRED_MESSAGE.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(App.USER);
        Intent relogin = started(LoginActivity.class).getIntent();
        // The login screen is reopened with LOGIN_TOKEN_INVALID as its login_type extra.
        assertEquals(Constants.LOGIN_TOKEN_INVALID, relogin.getStringExtra("login_type"));
    }

    /** Saving with only the front side picked asks for the back; a user without a product sees the empty hint. */
    @Test
    public void idCardNeedsBothSidesAndNoProductShowsTheHint() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login(Constants.LOGIN_MY_ID_CARD, NEW, "abc456");
        UploadIDcardActivity upload = (UploadIDcardActivity) started(UploadIDcardActivity.class);
        upload.findViewById(R.id.iv_idcard_above_upload_idcard).performClick();
        pickPicture(upload, picture("front.jpg"));
        waitFor(() -> "更新".equals(text(upload, R.id.tv_take_id_card_above)));
        // Only the front side has been chosen, so saving shows the back-side toast and the screen
        // stays open.
        upload.findViewById(R.id.tv_save_upload_idcard).performClick();
        assertEquals("请选择身份证反面照片！", ShadowToast.getTextOfLatestToast());
        assertFalse(upload.isFinishing());

        MyProductActivity products = open(MyProductActivity.class);
        // For an account with no product, the empty hint becomes visible and the adapter holds
        // zero rows.
        waitFor(() -> products.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) products.findViewById(R.id.lv_my_product)).getAdapter().getCount());
    }

    /** Logged out, each of these mine-tab rows asks for a login that goes on to the row's screen; About Us needs none. */
    @Test
    public void mineTabRowsGoThroughLoginToTheirScreens() throws Exception {
        // Opened with no login, so the mine tab's name field shows the 登录 prompt.
        View mine = mineTab(open(MainActivity.class));
        assertEquals("登录", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        mine.findViewById(R.id.rl_about_us).performClick();
        assertNotNull(started(AboutUsActivity.class));
        // rows and screens are parallel arrays: tapping rows[i] must end on screens[i], so both
        // need the same length and order.
        int[] rows = {R.id.rl_edit, R.id.ll_my_vip, R.id.rl_my_product, R.id.rl_advice, R.id.rl_my_id_card};
        Class<?>[] screens = {MyInformationActivity.class, MyMemberActivity.class, MyProductActivity.class,
                AdviceFeedbackActivity.class, UploadIDcardActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            Intent toLogin = nextStarted();
            assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
            // The login uses the intent the row built, so the login type it carries decides which
            // screen follows.
            login(toLogin, VIP, "abc123");
            assertNotNull(started(screens[i].asSubclass(Activity.class)));
            // Logging out through settings clears App.USER, so the next row again has to go
            // through the login screen.
            open(AccountSettingActivity.class).findViewById(R.id.tv_logout).performClick();
            assertNull(App.USER);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in on the login screen as the user does; it then starts the screen that loginType names. */
    private void login(String loginType, String phone, String password) throws Exception {
        login(loginIntent(loginType), phone, password);
    }

    private void login(Intent intent, String phone, String password) throws Exception {
        // Waiting for the login screen to finish means the login reply has been handled and the
        // next screen's intent is queued.
        LoginActivity login = tapLogIn(intent, phone, password);
        waitFor(login::isFinishing);
    }

    /** The same account logs in on another phone, as the app's auto-login does: the token held here goes stale. */
    private void loginElsewhere(String phone, String password) throws Exception {
        // The callback cannot assign a local variable, so it writes the response body into a
        // one-element array that the wait below polls.
        String[] body = new String[1];
        // The login parameters are built with an empty third argument, encrypted with RsaUtils and
        // sent straight through ApiRequests.
        ApiRequests.signInUser(app, RsaUtils.encrypt(UserUtils.buildLoginParams(phone, password, "")), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                body[0] = response.body();
            }
        });
        // Only onSuccess is overridden, so an error reply leaves body[0] null and does not end the
        // wait.
        waitFor(() -> body[0] != null);
    }

    /** Taps the mine tab of the main screen; its fragment's view. */
    private static View mineTab(MainActivity main) {
        // Tapping the tab makes the fragment show; the first fragment that is a MyFragment
        // supplies the view, and an AssertionError is thrown if there is none.
        main.findViewById(R.id.ll_mine_tab).performClick();
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MyFragment) {
                return tab.getView();
            }
        }
        throw new AssertionError("no mine tab");
    }

    /** Opens the screen of the given class that the app started. */
    private static Activity started(Class<? extends Activity> cls) {
        // Each queued intent is taken in turn and dropped unless its component matches cls. The
        // first match is built with setup, and an AssertionError is thrown if the queue runs dry.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                return Robolectric.buildActivity(cls, next).setup().get();
            }
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    private static Intent waitForStarted(String action) throws Exception {
        Intent[] found = new Intent[1];
        // Every poll empties the whole queue and keeps the last matching intent, so intents with
        // other actions are lost.
        waitFor(() -> {
            for (Intent next = nextStarted(); next != null; next = nextStarted()) {
                if (action.equals(next.getAction())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** In the Matisse picker the app opened, taps the one picture on the device and "使用". */
    private static void pickPicture(Activity from, File picture) throws Exception {
        // The provider reads the static path when queried, so it must be set before the picker is
        // built.
        Pictures.path = picture.getPath();
        // The provider is registered under the authority media, the one MediaStore image URIs use,
        // so the picker's query reaches it.
        Robolectric.buildContentProvider(Pictures.class).create("media");
        Intent open = shadowOf(from).getNextStartedActivity();
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, open).setup().get();
        RecyclerView grid = find(picker.getWindow().getDecorView(), RecyclerView.class);
        // The wait lasts until the grid has bound a view for every adapter item, because the tap
        // below relies on that.
        waitFor(() -> grid.getChildCount() > 0 && grid.getAdapter().getItemCount() == grid.getChildCount());
        // The last cell of the grid is the one tapped.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        // The button is found by position: the second child of the grid's parent, then that
        // child's third child. A change to the picker's layout breaks this lookup.
        TextView use = (TextView) ((ViewGroup) ((ViewGroup) grid.getParent()).getChildAt(1)).getChildAt(2);
        // The label 使用(1) confirms exactly one picture is selected before confirming.
        assertEquals("使用(1)", use.getText().toString());
        use.performClick();
        // The picker's result is handed back by hand so the calling screen's onActivityResult
        // handles the chosen picture.
        shadowOf(from).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private File picture(String name) throws Exception {
        // The file goes to the app's external files directory under the given name, and the same
        // name overwrites the earlier file.
        File file = new File(app.getExternalFilesDir(null), name);
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        return file;
    }

    /** The device's media store, holding one picture. */
    public static class Pictures extends ContentProvider {
        /**
         * The field is static because Robolectric constructs the provider itself, so pickPicture
         * sets the path here before registering it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (!MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
                return null;
            }
            // MatrixCursor.addRow needs one value per column, so this row fits a two-column
            // projection: 1L goes in the first and the path in the second.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1L, path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports image/jpeg, whatever it points to.
            return "image/jpeg";
        }

        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A TextView yields its text, and a group joins each child's text followed by a newline, so
     * two labels A and B give "A\nB\n". Any other view yields an empty string.
     */
    private static String allText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(allText(((ViewGroup) view).getChildAt(i))).append('\n');
            }
        }
        return all.toString();
    }

    /**
     * The search is depth-first and checks the view itself before its children. It returns the
     * first view that is an instance of cls, or null if none is.
     */
    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
