/*
 * Runs the course, premium course, video academy, full-screen video and radio features end to end
 * under Robolectric. Screens are opened from the intents the app starts, and the steps read what
 * the user would see through texts, or through windowTexts, which also covers popups and dialogs.
 * tapRow picks list rows by the text they show rather than by position. Several tests log in first
 * with LiveJobsTest.login and advance time with runFor, because playback progress, countdowns and
 * saving a course's progress depend on time passing. Where payment and radio screens start other
 * activities or services, their results and start commands are passed on by hand.
 */
package com.caltetor.stock.jobs;

import static com.caltetor.stock.jobs.LiveJobsTest.login;
import static com.caltetor.stock.jobs.LiveJobsTest.runFor;
import static com.caltetor.stock.jobs.LiveJobsTest.texts;
import static com.caltetor.stock.jobs.LiveJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.caltetor.stock.R;
import com.caltetor.stock.JobTestBase;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.activity.ClassPlayActivity;
import com.caltetor.stock.ui.activity.FullPlayActivity;
import com.caltetor.stock.ui.activity.MyCollectionActivity;
import com.caltetor.stock.ui.activity.MyclassesActivity;
import com.caltetor.stock.ui.activity.OrderActivity;
import com.caltetor.stock.ui.activity.SelectedClassActivity;
import com.caltetor.stock.ui.activity.StockRadioActivity;
import com.caltetor.stock.ui.activity.SupermePlayActivity;
import com.caltetor.stock.ui.activity.SupremeClassActivity;
import com.caltetor.stock.ui.activity.VideoAcademyActivity2;
import com.caltetor.stock.ui.activity.VideoPlay2Activity;
import com.caltetor.stock.ui.service.RadioService;
import com.caltetor.stock.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** L4 course player, L5 premium courses, L6 video academy, L7 full-screen video, L8 radio. */
public class VideoJobsTest extends JobTestBase {

    /** The texts of every window the app shows (the screen, its popups and dialogs). */
    static List<String> windowTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        // The shadow window manager keeps every root view added to the activity's window manager,
        // so dialogs and popup windows are reached as well as the content view.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        for (View root : windows.getViews()) {
            out.addAll(texts(root));
        }
        return out;
    }

    /** Taps the row of a list or grid that shows this text. */
    static void tapRow(AdapterView<?> list, String text) {
        // Only rows that are laid out are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                // The adapter position is the first visible position plus the child index; for
                // example, child 2 with position 5 first visible is item 7.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        // Fails the test rather than returning quietly, so a missing row shows up at this step.
        throw new AssertionError("no row shows " + text);
    }

    static Intent intent(Class<?> cls) {
        // Builds an explicit intent for the given screen with nothing in it, for tests that add
        // their own extras.
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    @Test
    public void coursePlayerShowsEpisodesAndRelatedCoursesAndRecordsProgressInMyClasses() throws Exception {
        login("13800000001", "abc123");
        // with the server out of reach the course list says so and takes its spinner away
        String address = System.getProperty("stock.server");
        // Port 0 takes a free port; closing the socket at once leaves an address that refuses
        // connections, so the request fails quickly.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        System.setProperty("stock.server", "http://127.0.0.1:" + closed.getLocalPort());
        try {
            open(SelectedClassActivity.class);
            waitFor(() -> "请求失败".equals(toast()));
            assertFalse(LoadingDialog.isShowing());
        } finally {
            // Restored in finally so the rest of the test, and the tests after it, use the real
            // address even if the wait above fails.
            System.setProperty("stock.server", address);
        }
        SelectedClassActivity selected = open(SelectedClassActivity.class);
        waitFor(() -> texts(selected).contains("波段的起点"));
        tapRow(selected.findViewById(R.id.lv_classes), "波段的起点");
        // Opens the course from the intent the row tap started, so its extras are the list's own.
        ClassPlayActivity player = open(ClassPlayActivity.class, nextStarted());

        ListView episodes = player.findViewById(R.id.lv_class_contents);
        waitFor(() -> texts(episodes).contains("上") && texts(episodes).contains("下"));
        assertTrue(texts(player).contains("如何判断波段起点"));
        waitFor(() -> texts(player.findViewById(R.id.gv_relative_class)).contains("波段的终点"));

        player.findViewById(R.id.iv_cover_broadcast).performClick();
        runFor(8000);
        // Selects the second episode at position 1; switching episodes makes the app send the
        // first episode's progress.
        episodes.performItemClick(null, 1, 1); // 下: the progress of 上 is sent as it switches
        settle();
        player.findViewById(R.id.iv_cover_broadcast).performClick();
        runFor(8000);
        // Leaving the player sends the second episode's progress, and settle lets that request
        // finish before My Classes is loaded.
        player.onBackPressed();
        waitFor(player::isFinishing);
        settle();

        MyclassesActivity mine = open(MyclassesActivity.class);
        waitFor(() -> texts(mine).contains("波段的起点"));
        // Both episodes were played for 8 seconds each, and the list then reports the course as
        // fully studied.
        assertTrue(texts(mine).contains("已学100%"));
    }

    @Test
    public void aGuestLeavesTheCoursePlayerWithoutProgressSent() throws Exception {
        // Course 6011 opened with no login, as a guest would.
        ClassPlayActivity player = open(ClassPlayActivity.class, intent(ClassPlayActivity.class).putExtra("course_id", 6011));
        waitFor(() -> texts(player.findViewById(R.id.lv_class_contents)).contains("上"));
        player.findViewById(R.id.iv_cover_broadcast).performClick();
        runFor(3000);
        player.onBackPressed();
        // Checked at once with no wait: with no user, the player finishes without waiting for a
        // progress request.
        assertTrue(player.isFinishing());
    }

    @Test
    public void premiumCourseIsBoughtWithCoinsThenReviewed() throws Exception {
        SupremeClassActivity list = open(SupremeClassActivity.class);
        waitFor(() -> texts(list).contains("财报分析入门"));
        tapRow(list.findViewById(R.id.lv_charge), "财报分析入门");
        // Kept as a controller so that bringForwardOrOpen below can resume this same activity
        // after the login.
        ActivityController<SupermePlayActivity> screen =
                Robolectric.buildActivity(SupermePlayActivity.class, nextStarted()).setup();
        SupermePlayActivity course = screen.get();
        waitFor(() -> texts(course).contains("读懂三张报表。"));
        assertTrue(texts(course).contains("第2讲 现金流量表"));

        // a guest taps buy, logs in, and is back on the same course
        course.findViewById(R.id.tv_exchange).performClick();
        Intent login = nextStarted();
        assertEquals(Constants.LOGIN_SUPERME_PLAY, login.getStringExtra("login_type"));
        logInUser(login, "13800000001", "abc123");
        // The started intent must lead back to the very instance the guest left, not a new copy.
        assertSame(course, bringForwardOrOpen(BackgroundJobsTest.started(SupermePlayActivity.class), screen));

        // not bought yet: reviews are for buyers
        course.findViewById(R.id.fl).performClick();
        assertEquals("请购买课程后进行评价哦", toast());

        course.findViewById(R.id.tv_exchange).performClick();
        // The buy screen is started for a result; the test opens it itself and later passes its
        // result back to the course screen.
        Intent buy = shadowOf(course).getNextStartedActivityForResult().intent;
        OrderActivity order = open(OrderActivity.class, buy);
        order.findViewById(R.id.tv_gpay).performClick();
        order.findViewById(R.id.tv_concern).performClick();
        waitFor(order::isFinishing);
        // Handing over the order's result code and intent is what tells the course screen that the
        // purchase went through.
        shadowOf(course).receiveResult(buy, shadowOf(order).getResultCode(), shadowOf(order).getResultIntent());

        course.findViewById(R.id.fl).performClick();
        waitFor(() -> windowTexts(course).contains("提交"));
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(course.getWindowManager())).getViews();
        // The review form is the last window added, above the course screen.
        View form = windows.get(windows.size() - 1);
        ((EditText) form.findViewById(R.id.et_evaluate)).setText("案例很实用");
        form.findViewById(R.id.tv_submit_evaluate).performClick();
        waitFor(() -> texts(course).contains("案例很实用"));
        assertEquals("已提交", toast());
    }

    @Test
    public void academyVideoPlaysAndCountsTheViewersSignInDays() throws Exception {
        login("13800000001", "abc123");
        VideoAcademyActivity2 academy = open(VideoAcademyActivity2.class);
        waitFor(() -> texts(academy).contains("板块轮动串讲"));
        // findViewById returns the first matching grid, so this tap is on the first category's
        // videos; the started intent carries video 302.
        tapRow(academy.findViewById(R.id.gv_video_type_adapter), "均线系统实战");
        Intent first = nextStarted();
        assertEquals(302, first.getIntExtra("id", 0));
        // the second category (串讲) is a sign-in category
        AdapterView<?> grids = academy.findViewById(R.id.gv_select_class);
        // The category grids are children of gv_select_class; child 1 is the second category,
        // whose video counts sign-in days.
        tapRow(grids.getChildAt(1).findViewById(R.id.gv_video_type_adapter), "板块轮动串讲");
        VideoPlay2Activity video = open(VideoPlay2Activity.class, nextStarted());
        // The sign-in day count is shown in a separate window, so windowTexts is needed to find
        // it.
        waitFor(() -> windowTexts(video).contains("1天"));
        waitFor(() -> texts(video).contains("本周市场串讲"));

        video.findViewById(R.id.iv_play_or_loading).performClick();
        // The cover is hidden once playback starts.
        waitFor(() -> video.findViewById(R.id.iv_cover).getVisibility() == View.GONE);
    }

    @Test
    public void lockedVideoAsksForItsPasswordUnlessTheViewerOwnsTheProduct() throws Exception {
        login("13800000002", "abc456");
        VideoAcademyActivity2 academy = open(VideoAcademyActivity2.class);
        waitFor(() -> texts(academy).contains("均线系统实战"));
        tapRow(academy.findViewById(R.id.gv_video_type_adapter), "均线系统实战");
        VideoPlay2Activity video = open(VideoPlay2Activity.class, nextStarted());
        runFor(500);
        View gate = video.findViewById(R.id.rl_password_video_play);
        // Taps play repeatedly until the password gate appears, because taps can come before the
        // screen is ready for them.
        waitFor(() -> {
            video.findViewById(R.id.iv_play_or_loading).performClick();
            return gate.getVisibility() == View.VISIBLE;
        });
        ((EditText) video.findViewById(R.id.piet_input_video_play)).setText("1234");
        video.findViewById(R.id.btn_input_video_play).performClick();
        // A wrong code leaves the gate up and shows the error as a toast.
        assertEquals("密码错误，请重新输入", toast());
        ((EditText) video.findViewById(R.id.piet_input_video_play)).setText("6666");
        video.findViewById(R.id.btn_input_video_play).performClick();
        // The right code takes the gate away at once, and the video then plays.
        assertEquals(View.GONE, gate.getVisibility());
        waitFor(() -> video.findViewById(R.id.iv_cover).getVisibility() == View.GONE);

        newProcess();
        login("13800000001", "abc123");
        // Same video, now viewed by the user who owns its product: play works without the gate
        // ever showing.
        VideoPlay2Activity owned = open(VideoPlay2Activity.class, video.getIntent());
        runFor(500);
        View ownedGate = owned.findViewById(R.id.rl_password_video_play);
        waitFor(() -> {
            owned.findViewById(R.id.iv_play_or_loading).performClick();
            return owned.findViewById(R.id.iv_cover).getVisibility() == View.GONE;
        });
        assertEquals(View.GONE, ownedGate.getVisibility());
    }

    @Test
    public void fullScreenVideoIsLikedAndUnlikedInMyCollection() throws Exception {
        login("13800000001", "abc123");
        // as the home feed's video item opens full screen
        Intent in = intent(FullPlayActivity.class).putExtra("position", 0).putExtra("from", "home_fragment")
                .putExtra("id", 303).putExtra("is_collected", false).putExtra("url", server.baseUrl() + "/media/303.mp4")
                .putExtra("title", "本周市场串讲").putExtra("playing", true).putExtra("progress", 0);
        // Extras copy what the home feed passes: list position, source, video id, collected state,
        // media address, title, playing state and starting progress.
        FullPlayActivity full = open(FullPlayActivity.class, in);
        // the viewer leaves the app for a while and comes back: the video goes on from there
        android.view.SurfaceHolder surface = ((android.view.SurfaceView) full.findViewById(R.id.sv)).getHolder();
        // The surface callbacks are called by hand to act out leaving the app after 9 seconds and
        // coming back a minute later.
        full.surfaceCreated(surface);
        runFor(9000);
        full.surfaceDestroyed(surface);
        runFor(60000);
        full.surfaceCreated(surface);
        runFor(1500);
        String shown = ((android.widget.TextView) full.findViewById(R.id.tv_current)).getText().toString();
        // Times are zero-padded as mm:ss, so string order matches time order: a position at or
        // past 9 seconds compares at or above "00:09".
        assertTrue(shown, shown.compareTo("00:09") >= 0);
        int toasts = ShadowToast.shownToastCount();
        full.findViewById(R.id.iv_right_2).performClick();
        // Only the count of toasts is checked, so any wording of the confirmation passes.
        waitFor(() -> ShadowToast.shownToastCount() > toasts); // the app's word that it is saved
        MyCollectionActivity collection = open(MyCollectionActivity.class);
        collection.findViewById(R.id.tv_video).performClick();
        waitFor(() -> texts(collection).contains("本周市场串讲"));

        // The same video marked as collected, so the same button now removes it.
        FullPlayActivity again = open(FullPlayActivity.class, new Intent(in).putExtra("is_collected", true));
        int toastsBefore = ShadowToast.shownToastCount();
        again.findViewById(R.id.iv_right_2).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toastsBefore);
        MyCollectionActivity after = open(MyCollectionActivity.class);
        after.findViewById(R.id.tv_video).performClick();
        // Waits for another collected video to show, so the list is known to be loaded before the
        // removed one is checked for.
        waitFor(() -> texts(after).contains("均线系统实战") || texts(after).contains("K线入门第一课"));
        assertFalse(texts(after).contains("本周市场串讲"));
    }

    @Test
    public void radioPlaysInTheServiceAndItsProgressShowsInTheList() throws Exception {
        // the device's media engine: every radio lasts three minutes
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180_000, 0));
        StockRadioActivity radios = open(StockRadioActivity.class);
        android.support.v7.widget.RecyclerView list = radios.findViewById(R.id.rv_radio_list);
        waitFor(() -> texts(radios).contains("今日收评"));
        // Clicks every visible row that shows this radio's title.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("今日收评")) {
                list.getChildAt(i).performClick();
            }
        }
        Intent service;
        // Skips services the app started for other reasons until the radio service's start is
        // found.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(RadioService.class.getName()));
        // Robolectric records service starts without running them, so the service is created and
        // given its start command here.
        Robolectric.buildService(RadioService.class, service).create().startCommand(0, 1);
        waitFor(RadioService::isRadioPlaying);
        // the row now shows the time played against the radio's length
        waitFor(() -> texts(list).contains("03:00") && !texts(list).contains("00:00"));
        // and the floating player's bar follows it
        assertTrue(((ProgressBar) Constants.FLOAT_WINDOW_VIEW.findViewById(R.id.bpb)).getProgress() > 0);
    }
}
