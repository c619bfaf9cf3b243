/*
 * Robolectric tests that drive the app's content screens (collections, messages, reports, other
 * feeds, web pages and stock questions) by clicking views, waiting for text, and checking toasts,
 * started intents and user points. The helpers mineTab, tapRow and row find the views to click,
 * and the rest come from JobTestBase and ContentJobsTest. Three tests swap process-wide state: the
 * stock.server system property, the OkGo HTTP client, or App.USER. The first two are restored in
 * finally blocks so a failing assertion does not leave later tests on a changed server or client.
 */
package com.caltetor.stock.jobs;

import static com.caltetor.stock.jobs.ContentJobsTest.hostFragment;
import static com.caltetor.stock.jobs.ContentJobsTest.login;
import static com.caltetor.stock.jobs.ContentJobsTest.openNext;
import static com.caltetor.stock.jobs.ContentJobsTest.popup;
import static com.caltetor.stock.jobs.ContentJobsTest.resId;
import static com.caltetor.stock.jobs.ContentJobsTest.root;
import static com.caltetor.stock.jobs.ContentJobsTest.waitText;
import static com.caltetor.stock.jobs.ContentJobsTest.withId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.caltetor.stock.JobTestBase;
import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.ui.activity.AboutUsActivity;
import com.caltetor.stock.ui.activity.AskStockActivity;
import com.caltetor.stock.ui.activity.CenterReportActivity;
import com.caltetor.stock.ui.activity.CheckStockActivity;
import com.caltetor.stock.ui.activity.DaliyQAActivity;
import com.caltetor.stock.ui.activity.ExclusiveReportActivity;
import com.caltetor.stock.ui.activity.H5Activity;
import com.caltetor.stock.ui.activity.InfoListActivity;
import com.caltetor.stock.ui.activity.InformationActivity;
import com.caltetor.stock.ui.activity.MainActivity;
import com.caltetor.stock.ui.activity.MyAskStockActivity;
import com.caltetor.stock.ui.activity.MyCollectionActivity;
import com.caltetor.stock.ui.activity.MyMessageActivity;
import com.caltetor.stock.ui.activity.OrderActivity;
import com.caltetor.stock.ui.activity.ReportPreviewActivity;
import com.caltetor.stock.ui.activity.SharpIncreaseActivity;
import com.caltetor.stock.ui.activity.TeacherViewActivity;
import com.caltetor.stock.ui.activity.TopicHideActivity;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The content jobs C4-C9 (collection, messages, reports, other feeds, web pages, questions). */
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class ContentJobs2Test extends JobTestBase {

    /**
     * Opens MainActivity and switches to the mine tab, returning the main activity so callers can
     * click that tab's rows on it.
     */
    static MainActivity mineTab() {
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.ll_mine_tab).performClick();
        return main;
    }

    /** Taps the row of a list view that shows the given text. */
    static void tapRow(ListView list, String shown) {
        // Fails with a NullPointerException if the text is not shown under the list, because row
        // then starts from null.
        View row = row(list, shown);
        int position = list.getPositionForView(row);
        // performItemClick goes through the list's item-click listener, as a tap on the row would,
        // using the adapter position and id for that row.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The row of a list that shows the given text. */
    static View row(View list, String shown) {
        View row = text(list, shown);
        // Climbs from the text view until its parent is the list itself, so the result is the
        // list's direct child (the whole row or cell). This works for any container, such as the
        // grid and RecyclerView used below.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    // ------------------------------------------------------------------ C4 my collection

    @Test
    public void collectionListsBothKindsAndDropsAnUncollectedArticle() throws Exception {
        login();
        mineTab().findViewById(R.id.rl_my_collection).performClick();
        MyCollectionActivity list = openNext(MyCollectionActivity.class);
        waitText(root(list), "央行维持流动性合理充裕");
        // Switches to the video tab and back, so both tabs must load their own collected items.
        list.findViewById(R.id.tv_video).performClick();
        waitText(root(list), "K线入门第一课");
        list.findViewById(R.id.tv_info).performClick();
        waitText(root(list), "央行维持流动性合理充裕");

        withId(text(root(list), "央行维持流动性合理充裕"), R.id.cl_info).performClick();
        InformationActivity article = openNext(InformationActivity.class);
        settle();
        ImageView favourite = article.findViewById(R.id.iv_right_2);
        // The article opens marked as collected (red icon); the tap un-collects it, and waitFor
        // polls until the icon turns black.
        assertEquals(R.mipmap.img_collection_red, resId(favourite));
        favourite.performClick();
        waitFor(() -> resId(favourite) == R.mipmap.img_collection_black);

        // A fresh list activity loads again: the video collection is untouched, while the info tab
        // now shows its empty notice and no longer lists the article.
        MyCollectionActivity again = open(MyCollectionActivity.class);
        again.findViewById(R.id.tv_video).performClick();
        waitText(root(again), "K线入门第一课");
        again.findViewById(R.id.tv_info).performClick();
        waitText(root(again), "您还没有收藏资讯信息");
        assertNull(text(root(again), "央行维持流动性合理充裕"));
    }

    // ------------------------------------------------------------------ C5 my messages

    @Test
    public void messagesShowProductAndSystemMessagesAndCountReads() throws Exception {
        login();
        mineTab().findViewById(R.id.rl_my_message).performClick();
        MyMessageActivity messages = openNext(MyMessageActivity.class);
        waitText(root(messages), "示例科技已进入买入区间");
        // The tab titles carry unread counts: two product messages and one system message before
        // anything is read.
        assertNotNull(text(root(messages), "产品消息(2)"));
        waitText(root(messages), "系统消息(1)");

        tapRow(messages.findViewById(R.id.lv_my_message), "示例科技已进入买入区间");
        Intent detail = nextStarted();
        assertEquals(InformationActivity.class.getName(), detail.getComponent().getClassName());
        // Opening a message starts InformationActivity with that message's page and lowers the
        // product count from 2 to 1.
        assertTrue(detail.getStringExtra("url").endsWith("/page/msg/1701.html"));
        assertNotNull(text(root(messages), "产品消息(1)"));

        messages.findViewById(R.id.tv_system).performClick();
        waitText(root(messages), "感谢您的支持，如有问题请联系客服。");
        // Viewing the system tab brings its count from 1 to 0.
        assertNotNull(text(root(messages), "系统消息(0)"));
    }

    // ------------------------------------------------------------------ C6 reports

    @Test
    public void reportCentreOrdersAPaidReportAndExclusiveReportsList() throws Exception {
        login();
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.line_yanbao).performClick();
        CenterReportActivity centre = openNext(CenterReportActivity.class);
        waitText(root(centre), "牛人风采：医药板块展望");
        waitText(root(centre), "免费解读：市场周报");
        assertNotNull(text(root(centre), "2024-05-07   星期二"));
        // a pull with the server out of reach empties both lists, and they are laid out empty
        String address = System.getProperty("stock.server");
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        System.setProperty("stock.server", "http://127.0.0.1:" + closed.getLocalPort());
        try {
            ContentJobsTest.pull(centre.findViewById(R.id.srl), true);
            settle();
            // After the failed pull both the free and the paid lists are empty.
            assertNull(text(root(centre), "免费解读：市场周报"));
            assertNull(text(root(centre), "牛人风采：医药板块展望"));
        } finally {
            System.setProperty("stock.server", address);
        }
        // A second pull against the restored address fills the lists again.
        ContentJobsTest.pull(centre.findViewById(R.id.srl), true);
        waitText(root(centre), "牛人风采：医药板块展望");

        tapRow(centre.findViewById(R.id.lv_charge), "牛人风采：医药板块展望");
        ReportPreviewActivity preview = openNext(ReportPreviewActivity.class);
        // The paid report opens as a preview with its unlock price. Tapping the unlock bar starts
        // OrderActivity for report id 802.
        assertNotNull(text(root(preview), "￥9.9+50积分解锁全文"));
        preview.findViewById(R.id.ll).performClick();
        Intent order = nextStarted();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(802, order.getIntExtra("id", -1));

        // The VIP tab's second entry opens the exclusive reports. A report outside this user's
        // product is not listed.
        main.findViewById(R.id.ll_vip_tab).performClick();
        main.findViewById(R.id.tv_vip2).performClick();
        ExclusiveReportActivity exclusive = openNext(ExclusiveReportActivity.class);
        waitText(root(exclusive), "半导体行业深度报告");
        assertNull(text(root(exclusive), "消费板块周报"));
        // The detail button sits inside the grid cell, so the cell is found first and the button
        // is looked up within it.
        row(exclusive.findViewById(R.id.gv_exclusive_report), "半导体行业深度报告").findViewById(R.id.tv_report_detail).performClick();
        assertTrue(openNext(InformationActivity.class).getIntent().getStringExtra("url").endsWith("/page/report/702.html"));
    }

    @Test
    public void exclusiveReportOutsideTheUsersProductAsksToUpgrade() throws Exception {
        // Logs in as a user whose product does not cover this report. The intent started by the
        // login is fetched and ignored so it does not count below.
        logInUser(loginIntent(null), "13800000003", "abc789");
        nextStarted();
        ExclusiveReportActivity exclusive = open(ExclusiveReportActivity.class);
        waitText(root(exclusive), "白银周报：下周关注要点");
        row(exclusive.findViewById(R.id.gv_exclusive_report), "白银周报：下周关注要点").findViewById(R.id.tv_report_detail).performClick();
        // Instead of opening the report, the app shows the upgrade toast, and nextStarted then
        // yields no started intent.
        assertEquals("请升级产品访问该服务", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    // ------------------------------------------------------------------ C7 other feeds

    @Test
    public void otherFeedsShowTheirLists() throws Exception {
        // No login: these feeds load for a guest.
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.line_guandian).performClick();
        TeacherViewActivity teacher = openNext(TeacherViewActivity.class);
        waitText(root(teacher), "王老师：关注业绩确定性");

        InfoListActivity infoList = open(InfoListActivity.class);
        waitText(root(infoList), "沪深F10：样例医药");
        row(infoList.findViewById(R.id.rv), "沪深F10：样例医药").performClick();
        // Tapping an info-list row opens H5Activity with the article page under AD_URL.
        assertTrue(openNext(H5Activity.class).getIntent().getStringExtra(H5Activity.AD_URL).endsWith("/page/article/1102.html"));
        waitText(root(open(DaliyQAActivity.class)), "建议回调后再介入。");
        waitText(root(open(TopicHideActivity.class)), "竞价预测：创新药");
        waitText(root(open(SharpIncreaseActivity.class)), "样例医药    000002");
        CheckStockActivity check = open(CheckStockActivity.class);
        // The diagnosis screen's count text is checked as two separate strings, along with a news
        // item.
        waitText(root(check), "累计诊断3456次，");
        waitText(root(check), "今日透视12次");
        waitText(root(check), "新药获批");
    }

    // ------------------------------------------------------------------ C8 web pages

    @Test
    public void webPageSharesTheIndicatorLinkAndAboutUsLoads() throws Exception {
        login();
        // Points before sharing, so the reward can be checked as a difference.
        int points = App.USER.getPoint();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), H5Activity.class)
                .putExtra(H5Activity.AD_URL, server.baseUrl() + "/page/indicator.html").putExtra("title", "指标");
        H5Activity h5 = open(H5Activity.class, intent);
        WebView web = h5.findViewById(R.id.wv_ad);
        assertEquals(server.baseUrl() + "/page/indicator.html", shadowOf(web).getLastLoadedUrl());
        // the page's download link asks for the indicator, which is shared as a link
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ngjj://indicator"));
        waitFor(() -> popup() != null && popup().findViewById(R.id.ll_wechat) != null);
        // Registers a package with WeChat's package name with the shadow package manager, so the
        // WeChat share target is seen as installed.
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(h5.getPackageManager()).installPackage(wechat);
        popup().findViewById(R.id.ll_wechat).performClick();
        waitFor(() -> ("+5积分").equals(ShadowToast.getTextOfLatestToast()));
        // Sharing earns 5 points, shown in a toast and added to App.USER.
        assertEquals(points + 5, App.USER.getPoint());

        mineTab().findViewById(R.id.rl_about_us).performClick();
        AboutUsActivity about = openNext(AboutUsActivity.class);
        // The about page loads a fixed address, not one under the test server.
        assertEquals("https://app.about.example/index/about/index.html",
                shadowOf((WebView) about.findViewById(R.id.wv_about_us)).getLastLoadedUrl());
    }

    // ------------------------------------------------------------------ C9 ask a stock question

    @Test
    public void askAQuestionAndFindItInMyQuestions() throws Exception {
        login();
        AskStockActivity ask = open(AskStockActivity.class);
        waitText(root(ask), "示例科技后市如何？");
        assertNotNull(text(root(ask), "优选创新药龙头。"));
        // a thumb on an answer counts at once
        android.widget.TextView stars = row(ask.findViewById(R.id.lv_content_ask_stock), "示例科技后市如何？")
                .findViewById(R.id.tv_num_answer_my_ask_1);
        // The thumb count goes from 12 to 13 on the click itself, before any reply. settle then
        // lets the request finish, so the later checks see the server's count.
        assertEquals("12", stars.getText().toString());
        stars.performClick();
        assertEquals("13", stars.getText().toString());
        settle();

        ((EditText) ask.findViewById(R.id.et_input_question_ask_stock)).setText("半导体还能追吗？");
        ask.findViewById(R.id.tv_submit_question_ask_stock).performClick();
        waitFor(() -> "提问成功，请等待老师解答".equals(ShadowToast.getTextOfLatestToast()));
        // A successful submit clears the input.
        assertEquals("", ((EditText) ask.findViewById(R.id.et_input_question_ask_stock)).getText().toString());

        // The title bar's right button opens my questions, where the new question appears next to
        // an older answered one.
        ask.findViewById(R.id.tv_right_1).performClick();
        MyAskStockActivity mine = openNext(MyAskStockActivity.class);
        waitText(root(mine), "半导体还能追吗？");
        assertNotNull(text(root(mine), "医药板块还能买吗？"));
        // a thumb on one's own answered question keeps its count when the list is drawn again
        ListView mineList = mine.findViewById(R.id.lv_my_ask_stock);
        row(mineList, "医药板块还能买吗？").findViewById(R.id.tv_num_answer_my_ask_stock_1).performClick();
        ((android.widget.BaseAdapter) mineList.getAdapter()).notifyDataSetChanged();
        shadowOf(mineList).populateItems();
        assertEquals("8", ((android.widget.TextView) row(mineList, "医药板块还能买吗？")
                .findViewById(R.id.tv_num_answer_my_ask_stock_1)).getText().toString());
        settle();

        // the older question page, as a tab fragment, shows the thumb the server kept
        android.support.v4.app.FragmentActivity host = hostFragment(new com.caltetor.stock.ui.fragment.AskStockFragment());
        waitText(root(host), "示例科技后市如何？");
        assertEquals("13", ((android.widget.TextView) row(host.findViewById(R.id.lv_content_ask_stock), "示例科技后市如何？")
                .findViewById(R.id.tv_num_answer_my_ask_1)).getText().toString());
    }

    @Test
    public void guestsAreSentToLoginAndLongQuestionsRefused() throws Exception {
        // the questions show even when the banner request is refused
        okhttp3.OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        // Wraps the current client with an interceptor that answers any path ending in
        // /banner.html with a 200 response whose JSON carries code 400, and passes every other
        // request on. The original client is put back as soon as the page has loaded.
        OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(chain ->
                !chain.request().url().encodedPath().endsWith("/banner.html") ? chain.proceed(chain.request())
                        : new okhttp3.Response.Builder().request(chain.request()).protocol(okhttp3.Protocol.HTTP_1_1)
                                .code(200).message("OK").body(okhttp3.ResponseBody.create(
                                        okhttp3.MediaType.get("application/json"), "{\"code\":400,\"error\":\"refused\"}")).build()).build());
        AskStockActivity ask;
        try {
            ask = open(AskStockActivity.class);
            waitText(root(ask), "示例科技后市如何？");
        } finally {
            OkGo.getInstance().setOkHttpClient(client);
        }
        EditText input = ask.findViewById(R.id.et_input_question_ask_stock);
        input.setText("能买吗？");
        ask.findViewById(R.id.tv_submit_question_ask_stock).performClick();
        // As a guest, both submitting and opening my questions are refused by toast, and no
        // activity is started.
        assertEquals("请先登录，再提问哦", ShadowToast.getTextOfLatestToast());
        ask.findViewById(R.id.tv_right_1).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        login();
        AskStockActivity ask2 = open(AskStockActivity.class);
        EditText input2 = ask2.findViewById(R.id.et_input_question_ask_stock);
        // The second setText replaces the first. The long text is 51 characters, one over the
        // 50-character limit, so submitting is refused by toast.
        input2.setText("能买吗？");
        input2.setText("这只股票的走势如何，我想知道它接下来会不会继续上涨，还是会下跌呢，请老师帮忙分析一下，谢谢老师，辛苦了");
        ask2.findViewById(R.id.tv_submit_question_ask_stock).performClick();
        assertEquals("问题的总字数不超过50字", ShadowToast.getTextOfLatestToast());
        ask2.findViewById(R.id.tv_right_1).performClick();
        MyAskStockActivity mine = openNext(MyAskStockActivity.class);
        waitText(root(mine), "医药板块还能买吗？");
        // The refused question was never sent, so my questions lists only the older one.
        assertNull(text(root(mine), "这只股票的走势如何"));
    }

    @Test
    public void aLoginReplacedElsewhereSendsTheUserBackToLogin() throws Exception {
        login();
        // Keeps the first session's user, whose token ends when the same account logs in again.
        com.caltetor.stock.bean.UserBeanNew stale = App.USER;
        login();  // the same account logs in again on another phone: the first token ends
        // Putting the stale user back makes the next request use the ended token.
        App.USER = stale;
        MyCollectionActivity list = open(MyCollectionActivity.class);
        // The app clears App.USER, shows the expired-login toast, and starts LoginActivity with
        // the token-invalid login type, without listing the collection.
        waitFor(() -> App.USER == null);
        assertEquals("账号登录已失效，请重新登录!", ShadowToast.getTextOfLatestToast());
        Intent login = nextStarted();
        assertEquals(com.caltetor.stock.ui.activity.LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(com.caltetor.stock.constant.Constants.LOGIN_TOKEN_INVALID, login.getStringExtra("login_type"));
        assertNull(text(root(list), "央行维持流动性合理充裕"));
    }
}
