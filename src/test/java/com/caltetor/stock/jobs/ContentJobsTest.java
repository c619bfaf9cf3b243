/*
 * Robolectric tests run the home feed, the information tab with its older screens, and the article
 * viewer from taps to results, on a tall 360dp-wide screen so long lists lay out many rows at
 * once. Static helpers find views by text or by ancestor id, fake finger drags on the refresh
 * layout, host a lone fragment in a bare activity, and check which screen an intent starts. Tests
 * chain these with the JobTestBase helpers waitFor, nextStarted and open. Some tests log in first
 * through login, and others start as a guest to reach the login redirects.
 */
package com.caltetor.stock.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetor.stock.JobTestBase;
import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.activity.InformationActivity;
import com.caltetor.stock.ui.activity.Live2Activity;
import com.caltetor.stock.ui.activity.LoginActivity;
import com.caltetor.stock.ui.activity.MainActivity;
import com.caltetor.stock.ui.activity.WordBroadcastActivity;
import com.caltetor.stock.ui.fragment.InformationFragment;
import com.caltetor.stock.ui.fragment.SubjectFragmentFactory;
import com.caltetor.stock.ui.fragment.HomeFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The content jobs C1-C3: home feed, information tab (and its older screens), article viewer. */
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class ContentJobsTest extends JobTestBase {

    /** Logs in as the seeded VIP user through the login screen. */
    static void login() throws Exception {
        // The login intent is built with a null login_type. The screen the login goes on to is
        // read with nextStarted and ignored, so the next nextStarted in a test reads a screen the
        // test itself caused.
        logInUser(loginIntent(null), "13800000001", "abc123");
        nextStarted();
    }

    static View root(Activity a) {
        // Searches start from the decor view so they cover the whole window, including content a
        // hosted fragment added under android.R.id.content.
        return a.getWindow().getDecorView();
    }

    /** A bare screen that shows the fragment, as an older tab host would. */
    static android.support.v4.app.FragmentActivity hostFragment(Fragment fragment) {
        // setup takes the bare activity through create, start and resume before the fragment is
        // added. commitNow attaches the fragment synchronously, so its view exists when this
        // method returns.
        android.support.v4.app.FragmentActivity host = org.robolectric.Robolectric
                .buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    static void waitText(View root, String text) throws Exception {
        // Polls until text finds a view under root that shows this text. A text that never appears
        // fails inside waitFor rather than here.
        waitFor(() -> text(root, text) != null);
    }

    /** Drags the refresh layout's content down (refresh) or up (load more) as a finger would. */
    static void pull(SmartRefreshLayout srl, boolean down) throws Exception {
        // Every event shares the start time t as its down time, and only the event times move on,
        // so the layout sees one continuous gesture.
        long t = SystemClock.uptimeMillis();
        float x = srl.getWidth() / 2f;
        // A downward drag starts 100px from the top, and an upward drag starts 100px above the
        // bottom, so the finger begins inside the content either way.
        float y = down ? 100 : srl.getHeight() - 100;
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 80px each. Going down from y=100 the finger passes 180, 260 and so on,
            // and reaches 900 at i=10. Going up it mirrors this by subtracting.
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + (down ? 80 : -80) * i, 0));
        }
        // The up event lands at the same offset of 800px as the last move, 100ms after it, so the
        // release adds no jump that could fling the list.
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + (down ? 800 : -800), 0));
    }

    static View page(android.support.v4.view.ViewPager pager, int i) {
        // Reads the page through the adapter's getItem for position i and returns that fragment's
        // whole view, not a pager child.
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** The thumb count of the 7x24 row that holds the given text. */
    static TextView thumbs(View list, String text) {
        // The text must already be on screen. The climb starts at the view holding it.
        View row = text(list, text);
        // Walks up through the parents until one contains a tv_thumb, which is the row that owns
        // both the text and its thumb count.
        while (row.findViewById(R.id.tv_thumb) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.tv_thumb);
    }

    /** The ancestor of v with the given id. */
    static View withId(View v, int id) {
        // The caller must know that such an ancestor exists. The walk has no stop other than a
        // matching id.
        while (v.getId() != id) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The content of the popup window shown last, or null. */
    static View popup() {
        android.widget.PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A popup that has since been dismissed counts as none, so callers get null and not a
        // stale view.
        return p == null || !p.isShowing() ? null : p.getContentView();
    }

    static int resId(ImageView v) {
        // Icons are compared by the resource id Robolectric recorded when the drawable was made.
        // For example, the favourite's black and red states differ only in this id.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    static <T extends Activity> T openNext(Class<T> cls) {
        // Asserts that the next started intent targets cls. It then opens cls with that same
        // intent, so the intent's extras reach the new screen.
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    // ------------------------------------------------------------------ C1 home feed

    @Test
    public void homeFeedShowsEverySectionAndRefreshes() throws Exception {
        login();
        MainActivity main = open(MainActivity.class);
        // Fragment 0 of the main screen's manager must be the home tab.
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(home instanceof HomeFragment);
        View view = home.getView();
        // Four texts, one per home section, must all appear before the refresh is tried.
        waitText(view, "早盘解读");
        waitText(view, "今日策略：关注低位蓝筹");
        waitText(view, "收评电台");
        waitText(view, "公开课");

        SmartRefreshLayout srl = view.findViewById(R.id.srl);
        pull(srl, true);
        // Waiting first for refreshing and then for not refreshing proves that the pull took
        // effect. Waiting only for the end would pass before the drag was handled.
        waitFor(srl::isRefreshing);
        waitFor(() -> !srl.isRefreshing());
        // The strategy headline must be shown again once the reloaded feed is in place.
        waitText(view, "今日策略：关注低位蓝筹");

        // the schedule scrolls sideways to the show that is on now, which opens the live room (the
        // refresh's schedule may come in after the header has gone, and lays the list out anew)
        waitFor(() -> {
            ((RecyclerView) view.findViewById(R.id.recyclerview)).scrollToPosition(1);
            return text(view, "午后策略") != null;
        });
        ((View) text(view, "正在直播").getParent()).performClick();
        assertEquals(Live2Activity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void leavingAPlayingLiveRoomFloatsAMiniPlayerOverHome() throws Exception {
        login();
        // Granting the overlay permission lets the mini player be added as a window over other
        // screens.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = open(MainActivity.class);
        View view = main.getSupportFragmentManager().getFragments().get(0).getView();
        waitText(view, "早盘解读");
        ((RecyclerView) view.findViewById(R.id.recyclerview)).scrollToPosition(1);
        waitText(view, "正在直播");
        ((View) text(view, "正在直播").getParent()).performClick();
        Live2Activity live = openNext(Live2Activity.class);
        waitText(root(live), "盘中直播：把握午后机会");
        // Tapping iv_left_1 while the room plays must finish the room rather than keep it open.
        live.findViewById(R.id.iv_left_1).performClick();
        assertTrue(live.isFinishing());
        // The mini player is looked for among the views held by the shadow of the application
        // context's window manager.
        android.view.WindowManager wm = (android.view.WindowManager) main.getApplicationContext().getSystemService(android.content.Context.WINDOW_SERVICE);
        boolean floating = false;
        for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            // The OR means a single FloatingView anywhere in the list is enough to pass.
            floating |= v instanceof com.caltetor.stock.widget.FloatingView;
        }
        assertTrue(floating);
    }

    @Test
    public void homeEntriesRouteByLinkAndLogin() throws Exception {
        // No login here: the home screen is opened as a guest, which the last two checks rely on.
        MainActivity main = open(MainActivity.class);
        View view = main.getSupportFragmentManager().getFragments().get(0).getView();
        waitText(view, "早盘解读");
        // The banner's first child holds one view per banner page.
        ViewGroup pages = (ViewGroup) ((ViewGroup) view.findViewById(R.id.banner)).getChildAt(0);
        // Exactly three pages are expected, one for each link case tried below.
        waitFor(() -> pages.getChildCount() == 3);
        // "#qualityLesson" with a course opens that course; "#coreReport" without a subscription the report list
        pages.getChildAt(0).performClick();
        Intent course = nextStarted();
        assertEquals(com.caltetor.stock.ui.activity.SupermePlayActivity.class.getName(), course.getComponent().getClassName());
        // The course id 501 must reach the course screen as the course_id extra. The default -1
        // would mean the extra was missing.
        assertEquals(501, course.getIntExtra("course_id", -1));
        pages.getChildAt(1).performClick();
        assertEquals(com.caltetor.stock.ui.activity.CenterReportActivity.class.getName(), nextStarted().getComponent().getClassName());
        // no link and no web address: the banner's picture is shown enlarged
        pages.getChildAt(2).performClick();
        // The enlarged picture is shown as a dialog through the main looper, so the looper is
        // idled before the latest dialog is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.pv));
        // The dialog is dismissed so that it does not cover the guest taps that follow.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        // a guest is sent to log in for the member entries
        view.findViewById(R.id.line_yanbao).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        ((View) text(view, "今日策略：关注低位蓝筹").getParent()).findViewById(R.id.tv_more).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ C2 information tab

    @Test
    public void informationTabPagesSubjectsAndThumbsFlashNews() throws Exception {
        login();
        MainActivity main = open(MainActivity.class);
        // Tapping the information tab makes fragment 1 of the manager show and build its view.
        main.findViewById(R.id.ll_information_tab).performClick();
        View view = main.getSupportFragmentManager().getFragments().get(1).getView();
        android.support.v4.view.ViewPager pager = view.findViewById(R.id.vp);
        // the info stream: newest first, ten to a page; pulling up at the end loads the rest
        View streamPage = page(pager, 0);
        waitText(streamPage, "4月制造业PMI回升");
        RecyclerView stream = streamPage.findViewById(R.id.rv);
        // The stream's first load must hold exactly ten items.
        waitFor(() -> stream.getAdapter().getItemCount() == 10);
        stream.scrollToPosition(9);
        // The list must be unable to scroll further down before the pull-up. Otherwise the drag
        // would scroll the list instead of reaching load more.
        waitFor(() -> !stream.canScrollVertically(1));
        pull(streamPage.findViewById(R.id.srl), false);
        // 13 is the first ten items plus three more on the next page, which is the end of the
        // stream.
        waitFor(() -> stream.getAdapter().getItemCount() == 13);
        stream.scrollToPosition(12);
        waitText(streamPage, "收评：沪指震荡收涨");

        // a subject tab shows its own category
        ((View) text(view, "盘前策略").getParent()).performClick();
        // The tapped subject tab must move the pager to index 2.
        assertEquals(2, pager.getCurrentItem());
        waitText(page(pager, 2), "盘前：外围市场普涨");
        // A headline from another category must be absent from the subject page.
        assertNull(text(page(pager, 2), "午间：半导体午前走强"));

        // 7x24: a thumb counts at once and stays after a refresh from the server
        ((View) text(view, "7X24").getParent()).performClick();
        // The 7x24 tab is pager index 5.
        View flash = page(pager, 5);
        waitText(flash, "北向资金早盘净流入");
        assertEquals("8", thumbs(flash, "北向资金早盘净流入").getText().toString());
        ((View) thumbs(flash, "北向资金早盘净流入").getParent()).performClick();
        // The count goes from 8 to 9 on the tap, and is polled until the new number is drawn.
        waitFor(() -> "9".equals(thumbs(flash, "北向资金早盘净流入").getText().toString()));
        // Pending work from the thumb is run out before the refresh, so the refresh reads data
        // that already has the thumb.
        settle();
        SmartRefreshLayout srl = flash.findViewById(R.id.srl);
        pull(srl, true);
        waitFor(srl::isRefreshing);
        waitFor(() -> !srl.isRefreshing());
        waitText(flash, "北向资金早盘净流入");
        // The count must still be 9 after the server's data replaces the list, so the thumb did
        // not only change the screen.
        assertEquals("9", thumbs(flash, "北向资金早盘净流入").getText().toString());

        // the subject page of flash news: pulling up asks only for news older than those shown
        android.support.v4.app.FragmentActivity words = hostFragment(SubjectFragmentFactory.newInstance("6"));
        RecyclerView wordList = root(words).findViewById(R.id.rv);
        // Three items load in the hosted subject page before the pull-up.
        waitFor(() -> wordList.getAdapter().getItemCount() == 3);
        pull(root(words).findViewById(R.id.srl), false);
        settle();
        // After the pull-up and settle the list must still hold three items, so no item already
        // shown is added again.
        assertEquals(3, wordList.getAdapter().getItemCount());
    }

    @Test
    public void olderInformationScreensShowTheirFeeds() throws Exception {
        WordBroadcastActivity words = open(WordBroadcastActivity.class);
        waitText(root(words), "在岸人民币对美元小幅走强。");
        // The date must appear as the text of its own view.
        assertNotNull(text(root(words), "2024-05-06"));

        // the older information tab: category labels from the server, one news page each
        android.support.v4.app.FragmentActivity host = hostFragment(new InformationFragment());
        waitText(root(host), "两市成交额突破万亿");
        android.widget.GridView labels = host.findViewById(R.id.hlv_finformation);
        // The category label must be found in the grid by its text.
        assertEquals("宏观", ((TextView) text(labels, "宏观")).getText().toString());
        // The view, position 2 and id 2 select the third label, and the pager must follow to index
        // 2.
        labels.performItemClick(labels.getChildAt(2), 2, 2);
        android.support.v4.view.ViewPager pager = host.findViewById(R.id.frags_container_finformation);
        assertEquals(2, pager.getCurrentItem());
        View macro = page(pager, 2);
        waitText(macro, "4月制造业PMI回升");
        // The category page shows only its own news, so the first page's headline must be absent.
        assertNull(text(macro, "两市成交额突破万亿"));
    }

    // ------------------------------------------------------------------ C3 article viewer

    @Test
    public void articleGivesReadingPointsFavouriteAndSharePoints() throws Exception {
        // The article screen is reached as a guest, so the favourite tap below must ask for login.
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.ll_information_tab).performClick();
        View stream = page((android.support.v4.view.ViewPager) main.findViewById(R.id.vp), 0);
        waitText(stream, "4月制造业PMI回升");
        // withId climbs from the headline to its cl_info row, which is the view that is tapped.
        withId(text(stream, "4月制造业PMI回升"), R.id.cl_info).performClick();
        Intent article = nextStarted();
        // The article screen is built through a controller so that the same instance can be
        // checked when it is brought forward after login.
        ActivityController<InformationActivity> screen = Robolectric.buildActivity(InformationActivity.class, article).setup();
        InformationActivity page = screen.get();
        // The web view must load the page for the tapped article, whose address ends in
        // /page/news/105.html.
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_information)).getLastLoadedUrl().endsWith("/page/news/105.html"));

        // a guest taps the favourite, logs in, and is back on the same article
        ImageView favourite = page.findViewById(R.id.iv_right_2);
        favourite.performClick();
        Intent login = nextStarted();
        // The login_type extra tells the login screen that it came from a favourite tap.
        assertEquals(Constants.LOGIN_IS_COLLECTED, login.getStringExtra("login_type"));
        logInUser(login, "13800000001", "abc123");
        // assertSame checks that the controller's existing article screen is the one that comes
        // back, not a new instance.
        assertSame(page, bringForwardOrOpen(BackgroundJobsTest.started(InformationActivity.class), screen));
        settle();
        // The icon is still black after login, so logging in does not collect the article by
        // itself.
        assertEquals(R.mipmap.img_collection_black, resId(favourite));
        favourite.performClick();
        waitFor(() -> resId(favourite) == R.mipmap.img_collection_red);
        // the server keeps it: the page opened again shows it collected; a reader gets reading points
        int points = App.USER.getPoint();
        InformationActivity again = open(InformationActivity.class, article);
        ImageView favourite2 = again.findViewById(R.id.iv_right_2);
        // The reopened page must show the red icon, which it can only get from the server's
        // record.
        waitFor(() -> resId(favourite2) == R.mipmap.img_collection_red);
        waitFor(() -> "+5积分".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(points + 5, App.USER.getPoint());

        // a share that the WeChat app takes gives share points
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        // Installing a package with this name lets the share find its target app, without which
        // the share would not count.
        wechat.packageName = "com.tencent.mm";
        shadowOf(again.getPackageManager()).installPackage(wechat);
        again.findViewById(R.id.iv_right_1).performClick();
        // The share button opens a popup, and ll_wechat_share_pop in it sends the share.
        popup().findViewById(R.id.ll_wechat_share_pop).performClick();
        waitFor(() -> "+10积分".equals(ShadowToast.getTextOfLatestToast()));
        // 15 is the 5 reading points plus the 10 share points.
        assertEquals(points + 15, App.USER.getPoint());
    }
}
