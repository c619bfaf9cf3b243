/*
 * Drives the app's start-up paths and its main shell under Robolectric. Each test launches or
 * opens a screen, pulls the intent the app starts next, checks which activity it targets and what
 * extras it carries, and then opens that intent as the following screen. State passes between
 * steps through the App.spUtils preferences, App.USER and App.CURRENT_INDEX. Within a test, the
 * order of usedBefore, login, newProcess and launch therefore decides which path the welcome
 * screen takes.
 */
package com.caltetor.stock.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltetor.stock.JobTestBase;
import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.ui.activity.ADActivity;
import com.caltetor.stock.ui.activity.EnjoyServiceActivity2;
import com.caltetor.stock.ui.activity.JoinOrExperienceActivity;
import com.caltetor.stock.ui.activity.MainActivity;
import com.caltetor.stock.ui.activity.SlideActivity2;
import com.caltetor.stock.ui.activity.SupermePlayActivity;
import com.caltetor.stock.ui.activity.WelcomeActivity;
import com.caltetor.stock.ui.dialog.ExitConfirmDialog;
import com.caltetor.stock.ui.dialog.PrivacyPolicyDialog;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** S1 launch and S2 main shell, from the launcher on the server stand-in. */
public class StartJobsTest extends JobTestBase {

    /**
     * Holds the intent found by nextScreen; it is a static field because the lambda passed to
     * waitFor cannot assign a local variable.
     */
    private static Intent started;

    /** Waits until the app starts a screen and returns its intent. */
    static Intent nextScreen() throws Exception {
        started = null;
        // Polls nextStarted until it yields an intent, keeping that intent as the result.
        waitFor(() -> (started = nextStarted()) != null);
        return started;
    }

    /**
     * Compares class names only, so the intent must be explicit; an implicit intent has no
     * component and getClassName would be called on null.
     */
    static void assertScreen(Class<? extends Activity> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    static WelcomeActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the launcher's own intent for this package, so the welcome screen starts as it
        // would from the home screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(WelcomeActivity.class, launch);
    }

    /** A later run: the app was used before, so the guide is not shown again. */
    static void usedBefore() {
        // Writing false here is what firstRunShowsGuideThenMain checks the app itself does after
        // the guide.
        App.spUtils.put("key_sputil_is_first_open", false);
    }

    @Test
    public void firstRunShowsGuideThenMain() throws Exception {
        // Nothing is stored yet, so the welcome screen sends the user to the guide.
        launch();
        Intent guide = nextScreen();
        assertScreen(SlideActivity2.class, guide);
        SlideActivity2 slide = open(SlideActivity2.class, guide);
        View entries = slide.findViewById(R.id.ll_slide);
        // The guide's entry buttons stay hidden until the pager reaches index 2, its third page.
        assertEquals(View.GONE, entries.getVisibility());
        ((ViewPager) slide.findViewById(R.id.vp_slide)).setCurrentItem(2);
        assertEquals(View.VISIBLE, entries.getVisibility());
        slide.findViewById(R.id.tv_experience_slide).performClick();
        assertScreen(MainActivity.class, nextScreen());
        // The default of true makes this pass only if the guide really wrote false.
        assertFalse(App.spUtils.getBoolean("key_sputil_is_first_open", true));
        // launched again while the process lives: straight to the main screen
        launch();
        assertScreen(MainActivity.class, nextScreen());
    }

    @Test
    public void laterRunLogsInWithSavedPasswordAndShowsHomeAd() throws Exception {
        // an earlier run: the user logged in with "remember me"
        usedBefore();
        AccountJobsTest.logIn("13800000001", "abc123", true);
        nextScreen();
        String earlierToken = App.USER.getApp_token();
        // Starts afresh so the next launch must log in again from the saved credentials.
        newProcess();

        launch();
        Intent ad = nextScreen();
        assertScreen(ADActivity.class, ad);
        assertEquals("13800000001", App.USER.getPhone());
        // A different token shows a new login happened rather than the earlier session being
        // reused.
        assertNotEquals(earlierToken, App.USER.getApp_token());
        assertTrue(ad.getStringExtra("image_url").endsWith("/img/ad_home.png"));
        Bundle restart = ad.getBundleExtra("bundle_restart");
        // The ad carries the course it promotes, type "5" with course 501, in the bundle that is
        // later handed to the main screen.
        assertEquals("5", restart.getString("type"));
        assertEquals(501, restart.getInt("course_id"));

        ADActivity adScreen = open(ADActivity.class, ad);
        TextView skip = adScreen.findViewById(R.id.tv_time);
        // The countdown starts at 3; nextScreen then waits until it runs out and the main screen
        // is started, when it reads 0.
        assertEquals("跳过 3", skip.getText().toString());
        Intent main = nextScreen();
        assertScreen(MainActivity.class, main);
        assertEquals("跳过 0", skip.getText().toString());
        assertEquals("ad", main.getBundleExtra("bundle_restart").getString("bundle_type"));
    }

    @Test
    public void tappingTheAdMarksItClicked() throws Exception {
        // Not logged in, so a tapped ad leads to the join-or-try screen rather than straight to
        // the main screen.
        usedBefore();
        launch();
        Intent ad = nextScreen();
        ADActivity adScreen = open(ADActivity.class, ad);
        adScreen.findViewById(R.id.iv_picture).performClick();
        Intent next = nextScreen();
        assertScreen(JoinOrExperienceActivity.class, next);
        assertEquals("ad_clicked", next.getBundleExtra("bundle_restart").getString("bundle_type"));
    }

    @Test
    public void tappedHomeAdOpensItsCourse() throws Exception {
        usedBefore();
        AccountJobsTest.logIn("13800000001", "abc123", true);
        nextScreen();
        newProcess();
        launch();
        ADActivity adScreen = open(ADActivity.class, nextScreen());
        adScreen.findViewById(R.id.iv_picture).performClick();
        Intent main = nextScreen();
        assertScreen(MainActivity.class, main);
        // Fakes a running task whose base and top are the main screen, so the app sees itself
        // already open when it acts on the tapped ad.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo(); // the app's task is up
        task.baseActivity = task.topActivity = main.getComponent();
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Arrays.asList(task));
        open(MainActivity.class, main);
        // Course 501 is the one the home ad carried in its restart bundle.
        assertEquals(501, BackgroundJobsTest.started(SupermePlayActivity.class).getIntExtra("course_id", 0));
    }

    @Test
    public void loggedOutGoesThroughJoinOrExperienceToMain() throws Exception {
        usedBefore();
        launch();
        Intent ad = nextScreen();
        assertScreen(ADActivity.class, ad);
        ADActivity adScreen = open(ADActivity.class, ad);
        // Tapping the countdown skips the ad at once.
        adScreen.findViewById(R.id.tv_time).performClick();
        Intent join = nextScreen();
        assertScreen(JoinOrExperienceActivity.class, join);
        JoinOrExperienceActivity choice = open(JoinOrExperienceActivity.class, join);
        choice.findViewById(R.id.tv_experience).performClick();
        Intent main = nextScreen();
        assertScreen(MainActivity.class, main);
        assertNull(App.USER);
        assertEquals("ad", main.getBundleExtra("bundle_restart").getString("bundle_type"));
    }

    @Test
    public void savedPasswordNoLongerValidGoesToJoin() throws Exception {
        usedBefore();
        // Saved credentials the server rejects: the welcome screen still shows the ad, but with no
        // user and with the server's error as a toast.
        App.spUtils.put("username", "13800000002");
        App.spUtils.put("password", "wrong1");
        launch();
        Intent ad = nextScreen();
        assertScreen(ADActivity.class, ad);
        assertNull(App.USER);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        open(ADActivity.class, ad);
        assertScreen(JoinOrExperienceActivity.class, nextScreen());
    }

    @Test
    public void mainShellTabsPrivacyNoticeAndPermissions() throws Exception {
        MainActivity main = open(MainActivity.class);
        // Waits until the home tab is both selected in App.CURRENT_INDEX and enabled in the tab
        // bar, which shows the shell has finished starting.
        waitFor(() -> App.CURRENT_INDEX == 0 && main.findViewById(R.id.tv_home_tab).isEnabled());
        ViewPager pager = main.findViewById(R.id.frags_container_main);
        assertEquals(4, pager.getAdapter().getCount());

        // the server's notice pops up once
        waitFor(() -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.getContentView().findViewById(R.id.tv_content_normal_notice_popwindow) != null;
        });
        PopupWindow notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView content = notice.getContentView().findViewById(R.id.tv_content_normal_notice_popwindow);
        assertTrue(content.getText().toString().startsWith("五一假期休市安排"));
        // Tapping the notice's layout closes it.
        notice.getContentView().findViewById(R.id.ll_normal_notice_popwindow).performClick();
        assertFalse(notice.isShowing());

        // the permissions are asked for
        Intent ask = nextStarted();
        // Robolectric records a runtime permission request as an activity start with this action,
        // and its extra lists the permissions asked for.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        assertTrue(Arrays.asList(ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .contains(Manifest.permission.CAMERA));

        // privacy consent: disagree, then stay; agree on the next start
        PrivacyPolicyDialog privacy = PrivacyPolicyDialog.obtain();
        assertTrue(privacy.isAdded());
        privacy.getDialog().findViewById(R.id.tv_disagree).performClick();
        // Disagreeing swaps the privacy dialog for an exit confirmation.
        waitFor(() -> ExitConfirmDialog.obtain().isAdded());
        assertFalse(privacy.isAdded());
        TextView stay = ExitConfirmDialog.obtain().getDialog().findViewById(R.id.tv_right);
        assertEquals("取消", stay.getText().toString());
        stay.performClick();
        waitFor(() -> !ExitConfirmDialog.obtain().isAdded());
        // After staying, the stored show flag reads false, so the privacy dialog does not come
        // back on this path either.
        assertFalse(App.spUtils.getBoolean(PrivacyPolicyDialog.SHOW_DIALOG_KEY, true));

        // tabs: the user's tap, and the switch another screen asks for by broadcast
        main.findViewById(R.id.ll_mine_tab).performClick();
        // The mine tab is pager page 3 of the four.
        assertEquals(3, pager.getCurrentItem());
        assertTrue(((TextView) main.findViewById(R.id.tv_mine_tab)).isEnabled());
        EnjoyServiceActivity2 service = open(EnjoyServiceActivity2.class);
        // This screen asks for the live tab by broadcast, so the pager moves asynchronously and
        // the test waits for page 1.
        service.findViewById(R.id.tv_live).performClick();
        waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals(1, App.CURRENT_INDEX);
        assertTrue(((TextView) main.findViewById(R.id.tv_information_tab)).isEnabled());
    }

    @Test
    public void agreeingToPrivacyIsKept() throws Exception {
        open(MainActivity.class);
        PrivacyPolicyDialog privacy = PrivacyPolicyDialog.obtain();
        waitFor(privacy::isAdded);
        // the back key doesn't pass the notice by
        privacy.getDialog().onBackPressed();
        settle();
        assertTrue(privacy.isAdded());
        privacy.getDialog().findViewById(R.id.tv_agree).performClick();
        waitFor(() -> !privacy.isAdded());
        assertFalse(App.spUtils.getBoolean(PrivacyPolicyDialog.SHOW_DIALOG_KEY, true));
        MainActivity again = open(MainActivity.class);
        waitFor(() -> App.CURRENT_INDEX == 0);
        // A new main screen after agreeing must add no privacy dialog at all.
        assertTrue(again.getFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof PrivacyPolicyDialog));
    }
}
