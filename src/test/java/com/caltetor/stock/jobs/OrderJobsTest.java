/*
 * Covers the VIP tab, ordering and paying for courses and reports by coins, points, Alipay and
 * WeChat, the my-orders lists, and invoices. Tests log in through LoginActivity, tap through real
 * screens, and check results either on the screens or through the next started intent of a given
 * class, taken with started from BackgroundJobsTest. Payments, cancellations and invoices are kept
 * by the test server, so a later screen opened in the same test shows the change. The texts, row
 * and fragmentView helpers find rows and fragments by what they show, waiting until the data has
 * loaded.
 */
package com.caltetor.stock.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.caltetor.stock.jobs.BackgroundJobsTest.started;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.caltetor.stock.JobTestBase;
import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.activity.CenterReportActivity;
import com.caltetor.stock.ui.activity.ExclusiveReportActivity;
import com.caltetor.stock.ui.activity.H5Activity;
import com.caltetor.stock.ui.activity.InformationActivity;
import com.caltetor.stock.ui.activity.LoginActivity;
import com.caltetor.stock.ui.activity.MainActivity;
import com.caltetor.stock.ui.activity.MyAccountActivity;
import com.caltetor.stock.ui.activity.MyBillListActivity;
import com.caltetor.stock.ui.activity.MyOrderActivity;
import com.caltetor.stock.ui.activity.MyPayListActivity;
import com.caltetor.stock.ui.activity.MyclassesActivity;
import com.caltetor.stock.ui.activity.NewBillActivity;
import com.caltetor.stock.ui.activity.OrderActivity;
import com.caltetor.stock.ui.activity.PDFViewerActivity;
import com.caltetor.stock.ui.activity.ProductIntroduceActivity;
import com.caltetor.stock.ui.activity.ReportPreviewActivity;
import com.caltetor.stock.ui.activity.SelectedClassActivity;
import com.caltetor.stock.ui.activity.SupermePlayActivity;
import com.caltetor.stock.ui.fragment.MyOrderFragment;
import com.caltetor.stock.ui.fragment.OrderListFragment;
import com.caltetor.stock.ui.fragment.VipFragment;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** O1 VIP tab, O2 ordering and paying, O3 my orders, O4 invoices. */
public class OrderJobsTest extends JobTestBase {

    private static final String VIP = "13800000001", VIP_PASSWORD = "abc123";

    static void logIn(String phone, String password) throws Exception {
        // Logs in with the LOGIN_MY type, which sends the user on to MainActivity, and takes that
        // started intent off the queue.
        logInUser(loginIntent(Constants.LOGIN_MY), phone, password);
        started(MainActivity.class);
    }

    /** The texts of the visible views under v, one a line. */
    static String texts(View v) {
        // The texts are joined by newlines, and callers test them with contains, which matches
        // substrings. Example: a row showing 金牌VIP and 待签约 gives "金牌VIP\n待签约\n", and
        // contains("金牌VIP") matches it; a hidden row gives "".
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The row of a list or recycler view (under root) that shows this text. */
    static View row(View root, int listId, String text) throws Exception {
        // Only laid-out children are searched. For a ListView or RecyclerView these are the rows
        // on screen, so a row scrolled out of view is not found.
        ViewGroup list = root.findViewById(listId);
        // A one-slot array holds the match, because the lambda cannot assign a local variable. The
        // first matching child in layout order is the one returned.
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The view of the screen's fragment of this class. */
    static View fragmentView(FragmentActivity a, Class<?> cls) {
        // Returns the first fragment of the class, or throws an AssertionError that names the
        // class if none is attached.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    static MainActivity mainTab(int tabId) {
        MainActivity main = open(MainActivity.class);
        main.findViewById(tabId).performClick();
        return main;
    }

    // ------------------------------------------------------------------ O1

    @Test
    public void vipTabShowsMemberPanelProductsAndMemberPages() throws Exception {
        logIn(VIP, VIP_PASSWORD);
        MainActivity main = mainTab(R.id.ll_vip_tab);
        // row is used here for its wait, so the checks below run only after the products have
        // loaded.
        row(fragmentView(main, VipFragment.class), R.id.recyclerview, "白银VIP 入门服务");
        // A member sees the member panel and not the no-VIP text.
        assertEquals(View.VISIBLE, main.findViewById(R.id.cl_vip).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_novip).getVisibility());

        row(fragmentView(main, VipFragment.class), R.id.recyclerview, "金牌VIP 投顾服务").performClick();
        Intent product = started(ProductIntroduceActivity.class);
        // The product page URL is built from the test server's base URL and the product's id, 3.
        assertEquals(server.baseUrl() + "/page/product/3.html", product.getStringExtra("stock_introduce"));
        ProductIntroduceActivity page = open(ProductIntroduceActivity.class, product);
        assertEquals("金牌VIP", ((TextView) page.findViewById(R.id.tv_title_1)).getText().toString());

        // The four member entries open classes, exclusive reports, selected classes and an outside
        // H5 page; the reports screen is opened to check that its report loads.
        main.findViewById(R.id.tv_vip1).performClick();
        started(MyclassesActivity.class);
        main.findViewById(R.id.tv_vip2).performClick();
        ExclusiveReportActivity reports = open(ExclusiveReportActivity.class, started(ExclusiveReportActivity.class));
        waitFor(() -> texts(reports).contains("五月策略：把握结构性机会"));
        main.findViewById(R.id.tv_vip3).performClick();
        started(SelectedClassActivity.class);
        main.findViewById(R.id.tv_vip4).performClick();
        assertEquals("https://app.vipservice.example/api/Indicators/new_index",
                started(H5Activity.class).getStringExtra("ad_url"));
    }

    @Test
    public void vipTabPanelAndEntriesFollowLoginAndService() throws Exception {
        // No user is logged in, so the tab shows the not-logged-in text and hides the member
        // panel.
        MainActivity main = mainTab(R.id.ll_vip_tab);
        row(fragmentView(main, VipFragment.class), R.id.recyclerview, "金牌VIP 投顾服务");
        assertEquals("暂未登录", ((TextView) main.findViewById(R.id.tv_novip)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.cl_vip).getVisibility());
        main.findViewById(R.id.tv_vip2).performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        // Drains every started intent and fails if any opens exclusive reports. An intent with no
        // component counts as a different screen.
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            assertFalse(i.toString(), ExclusiveReportActivity.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName()));
        }

        // a user without a service: the panel says so once the login event arrives
        logIn("13800000002", "abc456");
        // The panel text changes when the login event arrives, not when the tab is rebuilt, so the
        // test waits on the text.
        waitFor(() -> "暂无服务，请联系您的私人投顾".equals(((TextView) main.findViewById(R.id.tv_novip)).getText().toString()));
        assertEquals(View.GONE, main.findViewById(R.id.cl_vip).getVisibility());
    }

    // ------------------------------------------------------------------ O2

    /** Opens the premium course as the home feed does and taps "buy the whole set". */
    static OrderActivity orderCourse(int courseId) throws Exception {
        SupermePlayActivity play = open(SupermePlayActivity.class,
                new Intent(App.app, SupermePlayActivity.class).putExtra("course_id", courseId));
        // The course name shows when the course details have loaded, and the buy button is tapped
        // only after that.
        waitFor(() -> ((TextView) play.findViewById(R.id.tv_class_name)).getText().length() > 0);
        play.findViewById(R.id.tv_exchange).performClick();
        // The order screen is started for a result, so it is read from the for-result queue rather
        // than from nextStarted.
        return open(OrderActivity.class, shadowOf(play).getNextStartedActivityForResult().intent);
    }

    static boolean courseBought(int courseId) throws Exception {
        SupermePlayActivity play = open(SupermePlayActivity.class,
                new Intent(App.app, SupermePlayActivity.class).putExtra("course_id", courseId));
        waitFor(() -> ((TextView) play.findViewById(R.id.tv_class_name)).getText().length() > 0);
        // The buy bar being GONE is what marks the course as already bought.
        return play.findViewById(R.id.rl_exchange).getVisibility() == View.GONE;
    }

    @Test
    public void courseBoughtWithCoinsIsUnlocked() throws Exception {
        logIn(VIP, VIP_PASSWORD);
        OrderActivity order = orderCourse(501);
        TextView amount = order.findViewById(R.id.tv_bonus);
        assertEquals("支付金额：￥199.0", amount.getText().toString());
        order.findViewById(R.id.tv_gpay).performClick();
        // tv_gpay switches the price to coins, and the amount label changes from ￥199.0 to
        // 199.0G币.
        assertEquals("支付金额：199.0G币", amount.getText().toString());
        order.findViewById(R.id.tv_concern).performClick();
        waitFor(() -> order.findViewById(R.id.rl_remind).getVisibility() == View.VISIBLE);
        assertEquals("兑换成功", ((TextView) order.findViewById(R.id.tv_remind)).getText().toString());
        // On success the order screen finishes with RESULT_OK for the course screen that started
        // it, and the course then shows as bought.
        waitFor(order::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
        assertTrue(courseBought(501));
    }

    @Test
    public void subscriptionPaidWithCoinsShowsItsEndDate() throws Exception {
        CenterReportActivity reports = open(CenterReportActivity.class);
        // a guest who taps a paid report is sent to log in
        ListView charged = reports.findViewById(R.id.lv_charge);
        View report = row(charged, R.id.lv_charge, "牛人风采：示例科技解读");
        // The click is made at the row's child index, the same index row found it at.
        charged.performItemClick(report, charged.indexOfChild(report), 0);
        started(LoginActivity.class);
        reports.findViewById(R.id.tv_subscript).performClick();
        ActivityController<OrderActivity> screen =
                Robolectric.buildActivity(OrderActivity.class, started(OrderActivity.class)).setup();
        OrderActivity order = screen.get();
        TextView amount = order.findViewById(R.id.tv_bonus);
        waitFor(() -> amount.getText().toString().equals("支付金额：￥99.0"));

        // a guest taps pay, logs in (a few seconds), and is back on the same order
        order.findViewById(R.id.tv_concern).performClick();
        Intent login = started(LoginActivity.class);
        // The login screen is told it is for a purchase, which is what brings the user back to the
        // order.
        assertEquals(Constants.LOGIN_BUY_REPORT_OR_CLASS, login.getStringExtra("login_type"));
        logInUser(login, VIP, VIP_PASSWORD);
        // Sleeps in wall-clock time because the pay button accepts one tap per two seconds.
        Thread.sleep(2000);  // the pay button takes one tap in 2 s
        // The login returns to the order screen that was already open, not a new one.
        assertSame(order, bringForwardOrOpen(started(OrderActivity.class), screen));
        row(order.getWindow().getDecorView(), R.id.rv_subscription, "年度订阅").performClick();
        order.findViewById(R.id.tv_gpay).performClick();
        // The annual plan costs 899.0 coins.
        assertEquals("支付金额：899.0G币", amount.getText().toString());
        order.findViewById(R.id.tv_concern).performClick();
        // 899 coins are more than the user's 300: nothing is paid, recharging is offered
        assertEquals(View.VISIBLE, order.findViewById(R.id.rl_no_enough).getVisibility());
        // tv_ok on the not-enough panel offers recharging and opens the account screen.
        order.findViewById(R.id.tv_ok).performClick();
        started(MyAccountActivity.class);

        // the pay button takes one tap in 2 s: the user comes back to order the monthly plan
        reports.findViewById(R.id.tv_subscript).performClick();
        OrderActivity monthly = open(OrderActivity.class, started(OrderActivity.class));
        waitFor(() -> ((TextView) monthly.findViewById(R.id.tv_bonus)).getText().toString().equals("支付金额：￥99.0"));
        monthly.findViewById(R.id.tv_gpay).performClick();
        monthly.findViewById(R.id.tv_concern).performClick();
        waitFor(() -> "已订阅成功".equals(((TextView) monthly.findViewById(R.id.tv_remind)).getText().toString()));
        CenterReportActivity center = open(CenterReportActivity.class, started(CenterReportActivity.class));
        // The report center then shows the subscription's end date.
        waitFor(() -> texts(center).contains("到期"));
    }

    @Test
    public void reportPaidThroughAlipayOpensInFull() throws Exception {
        logIn("13800000002", "abc456");
        CenterReportActivity reports = open(CenterReportActivity.class);
        ListView list = reports.findViewById(R.id.lv_charge);
        View item = row(list, R.id.lv_charge, "牛人风采：示例科技解读");
        list.performItemClick(item, list.indexOfChild(item), 0);
        ReportPreviewActivity preview = open(ReportPreviewActivity.class, started(ReportPreviewActivity.class));
        preview.findViewById(R.id.ll).performClick();
        OrderActivity order = open(OrderActivity.class, started(OrderActivity.class));
        assertEquals("支付金额：￥9.9", ((TextView) order.findViewById(R.id.tv_bonus)).getText().toString());
        // Sets the stubbed Alipay result to the status this screen treats as paid, as the 兑换成功
        // text shows. It is reset in finally so other tests get the default result again.
        PayTask.setResultStatus("9000");
        try {
            order.findViewById(R.id.tv_concern).performClick();
            waitFor(() -> "兑换成功".equals(((TextView) order.findViewById(R.id.tv_remind)).getText().toString()));
        } finally {
            PayTask.setResultStatus(null);
        }
        // After paying, the preview closes and the full report opens, with the report id and the
        // user's uid in its URL.
        assertTrue(preview.isFinishing());
        String url = started(InformationActivity.class).getStringExtra("url");
        assertTrue(url, url.startsWith(server.baseUrl() + "/page/preport/801.html?id=801&uid=1002"));
        // Alipay's notice reached the server: the report list now opens it in full, with no preview
        CenterReportActivity again = open(CenterReportActivity.class);
        ListView paidList = again.findViewById(R.id.lv_charge);
        View paid = row(paidList, R.id.lv_charge, "牛人风采：示例科技解读");
        paidList.performItemClick(paid, paidList.indexOfChild(paid), 0);
        // Once the server knows the report is paid, tapping it opens the full report directly.
        assertEquals(InformationActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void alipayAndWechatLeaveTheOrderUnpaid() throws Exception {
        logIn("13800000002", "abc456");
        OrderActivity wechat = orderCourse(501);
        wechat.findViewById(R.id.tv_wxpay).performClick();
        wechat.findViewById(R.id.tv_concern).performClick();
        // With no WeChat app installed, paying through WeChat stops at a toast.
        assertEquals("您没有安装微信", ShadowToast.getTextOfLatestToast());

        OrderActivity order = orderCourse(501);
        order.findViewById(R.id.tv_alipay).performClick();
        order.findViewById(R.id.tv_concern).performClick();
        // The stubbed Alipay's default result is a cancel, so the order stays open and the course
        // stays locked.
        waitFor(() -> "支付取消".equals(((TextView) order.findViewById(R.id.tv_remind)).getText().toString()));
        assertFalse(order.isFinishing());
        assertFalse(courseBought(501));
    }

    @Test
    public void pointsAndCoinsAreCheckedBeforeAnyOrder() throws Exception {
        logIn("13800000002", "abc456");
        OrderActivity order = orderCourse(502);
        // Course 502 asks for ￥99.0 plus 200 points.
        assertEquals("支付金额：￥99.0+200积分", ((TextView) order.findViewById(R.id.tv_bonus)).getText().toString());
        // 200 points asked, 50 held
        order.findViewById(R.id.tv_concern).performClick();
        assertEquals(View.VISIBLE, order.findViewById(R.id.rl_no_enough).getVisibility());
        // tv_cancels closes the not-enough panel and leaves the order screen as it was.
        order.findViewById(R.id.tv_cancels).performClick();
        assertEquals(View.GONE, order.findViewById(R.id.rl_no_enough).getVisibility());

        OrderActivity coins = orderCourse(501);
        coins.findViewById(R.id.tv_gpay).performClick();
        coins.findViewById(R.id.tv_concern).performClick();
        // Course 501's 199 coins are also more than this user holds, so the same panel shows and
        // nothing is bought.
        assertEquals(View.VISIBLE, coins.findViewById(R.id.rl_no_enough).getVisibility());
        assertFalse(courseBought(501));
    }

    // ------------------------------------------------------------------ O3

    @Test
    public void myOrdersListInvestmentAndContentOrdersAndCancelOne() throws Exception {
        MainActivity main = mainTab(R.id.ll_mine_tab);
        main.findViewById(R.id.rl_my_order).performClick();
        // A guest who taps my orders is sent to log in first and then goes on to the orders
        // screen.
        logInUser(started(LoginActivity.class), VIP, VIP_PASSWORD);
        Intent mine = started(MyOrderActivity.class);
        MyOrderActivity orders = open(MyOrderActivity.class, mine);
        View invest = fragmentView(orders, MyOrderFragment.class);
        // The investment tab lists each product with its status.
        assertTrue(texts(row(invest, R.id.lv_order, "金牌VIP")).contains("待签约"));
        assertTrue(texts(row(invest, R.id.lv_order, "白银VIP")).contains("已完成"));

        orders.findViewById(R.id.tv_title_other).performClick();
        View content = row(fragmentView(orders, OrderListFragment.class), R.id.lv_order, "财报分析入门");
        assertTrue(texts(content).contains("待付款"));
        // Cancelling a content order asks for confirmation in a dialog, and tv_ok in it sends the
        // cancellation.
        content.findViewById(R.id.tv_cancel).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));

        // the server keeps the cancellation: a new visit shows it
        MyOrderActivity again = open(MyOrderActivity.class, mine);
        again.findViewById(R.id.tv_title_other).performClick();
        View cancelled = row(fragmentView(again, OrderListFragment.class), R.id.lv_order, "财报分析入门");
        assertTrue(texts(cancelled).contains("已取消"));
        assertEquals(View.GONE, cancelled.findViewById(R.id.ll).getVisibility());
    }

    @Test
    public void investmentOrderTabsFilterByStatus() throws Exception {
        logIn(VIP, VIP_PASSWORD);
        MyOrderActivity orders = open(MyOrderActivity.class);
        ListView list = fragmentView(orders, MyOrderFragment.class).findViewById(R.id.lv_order);
        TabLayout tabs = fragmentView(orders, MyOrderFragment.class).findViewById(R.id.tl);
        row(list, R.id.lv_order, "白银VIP");
        // Tab 3 keeps only 白银VIP, which the other test shows as 已完成; tab 1 keeps only 金牌VIP, which
        // is 待签约; tab 2 has no orders.
        tabs.getTabAt(3).select();
        waitFor(() -> list.getAdapter().getCount() == 1 && texts(list).contains("白银VIP"));
        tabs.getTabAt(1).select();
        waitFor(() -> list.getAdapter().getCount() == 1 && texts(list).contains("金牌VIP"));
        tabs.getTabAt(2).select();
        waitFor(() -> list.getAdapter().getCount() == 0);
    }

    // ------------------------------------------------------------------ O4

    @Test
    public void newInvoiceFromPaidOrdersIsListedAndIssuedOneOpensAsPdf() throws Exception {
        MainActivity main = mainTab(R.id.ll_mine_tab);
        main.findViewById(R.id.rl_my_bill).performClick();
        logInUser(started(LoginActivity.class), VIP, VIP_PASSWORD);
        MyBillListActivity bills = open(MyBillListActivity.class, started(MyBillListActivity.class));
        View issued = row(bills.getWindow().getDecorView(), R.id.rv, "已开票");
        // tv_1 on an issued invoice opens the PDF viewer, which saves invoice_1.pdf under
        // FILE_DIR; the test waits for that file.
        issued.findViewById(R.id.tv_1).performClick();
        open(PDFViewerActivity.class, started(PDFViewerActivity.class));
        File pdf = new File(Constants.FILE_DIR, "invoice_1.pdf");
        waitFor(pdf::isFile);

        bills.findViewById(R.id.tv_right_1).performClick();
        MyPayListActivity pay = open(MyPayListActivity.class, started(MyPayListActivity.class));
        // Tapping the row checks that paid order for invoicing, and next passes its id 1802 and
        // total 2800.0 to the form.
        row(pay.getWindow().getDecorView(), R.id.rv, "可开票金额：2800.00元").performClick();
        pay.findViewById(R.id.tv_next).performClick();
        Intent form = started(NewBillActivity.class);
        assertEquals("1802", form.getStringExtra("orders"));
        NewBillActivity bill = open(NewBillActivity.class, form);
        assertEquals("2800.0", ((TextView) bill.findViewById(R.id.tv_money_2)).getText().toString());
        bill.findViewById(R.id.tv_e_bill).performClick();
        bill.findViewById(R.id.tv_person).performClick();
        ((EditText) bill.findViewById(R.id.et_begin_name)).setText("张三");
        ((EditText) bill.findViewById(R.id.et_name)).setText("张三");
        ((EditText) bill.findViewById(R.id.et_phone)).setText("13800000001");
        // An electronic invoice for a person needs only the title, name and phone, all filled in
        // above.
        bill.findViewById(R.id.tv_ok).performClick();

        MyBillListActivity after = open(MyBillListActivity.class, started(MyBillListActivity.class));
        // The new invoice is listed as being issued, and its order leaves the invoiceable list.
        row(after.getWindow().getDecorView(), R.id.rv, "开票中...");
        MyPayListActivity left = open(MyPayListActivity.class);
        // What remains is either nothing or only the other order; the one just invoiced must be
        // gone.
        waitFor(() -> texts(left).contains("您没有可开票订单") || texts(left).contains("订单号：SO202405010001"));
        assertFalse(texts(left).contains("订单号：SO202403150002"));
    }

    @Test
    public void invoiceNeedsCheckedOrdersAndAClearTaxNumber() throws Exception {
        logIn(VIP, VIP_PASSWORD);
        MyPayListActivity pay = open(MyPayListActivity.class);
        // The row is found but not checked yet, so next reports an amount of 0 and opens nothing.
        View order = row(pay.getWindow().getDecorView(), R.id.rv, "可开票金额：19800.00元");
        pay.findViewById(R.id.tv_next).performClick();
        assertEquals("可开票金额为0元", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // Tapping the row checks it, and then next opens the invoice form.
        order.performClick();
        pay.findViewById(R.id.tv_next).performClick();
        NewBillActivity bill = open(NewBillActivity.class, started(NewBillActivity.class));

        // a paper special invoice first, then the electronic one, which asks no bank details
        bill.findViewById(R.id.tv_bill).performClick();
        bill.findViewById(R.id.tv_union).performClick();
        bill.findViewById(R.id.tv_special).performClick();
        bill.findViewById(R.id.tv_e_bill).performClick();
        bill.findViewById(R.id.tv_union).performClick();
        assertEquals(View.VISIBLE, bill.findViewById(R.id.cl_bill_number).getVisibility());
        ((EditText) bill.findViewById(R.id.et_begin_name)).setText("示例科技有限公司");
        ((EditText) bill.findViewById(R.id.et_bill_number)).setText("91110000税号000000X");
        ((EditText) bill.findViewById(R.id.et_name)).setText("张三");
        ((EditText) bill.findViewById(R.id.et_phone)).setText("13800000001");
        // The tax number holds Chinese characters, so it is refused with a toast.
        bill.findViewById(R.id.tv_ok).performClick();
        assertEquals("不能包含中文", ShadowToast.getTextOfLatestToast());

        ((EditText) bill.findViewById(R.id.et_bill_number)).setText("91110000MA00000X");
        // With a Latin tax number the invoice is accepted and the bill list opens, and the
        // invoiced order leaves the invoiceable list.
        bill.findViewById(R.id.tv_ok).performClick();
        started(MyBillListActivity.class);
        MyPayListActivity left = open(MyPayListActivity.class);
        waitFor(() -> texts(left).contains("您没有可开票订单") || texts(left).contains("订单号：SO202403150002"));
        assertFalse(texts(left).contains("订单号：SO202405010001"));
    }
}
