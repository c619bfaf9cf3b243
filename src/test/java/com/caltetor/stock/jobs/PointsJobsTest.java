/*
 * Runs points mall, points account, goods exchange, delivery address, exchange record and G-coin
 * recharge flows end to end through the real screens and server calls. A screen that starts
 * another for a result is built with an ActivityController. startFor taps, records the request in
 * the static pending field and stops the caller. finishAndReturn then waits for the child to
 * finish and delivers its result under that request, so the two must be called in pairs, with no
 * other startFor between them. lastStarted drains the started-activity queue, so only the topmost
 * screen is checked. Rows are found by visible text through rowOf, which sees only rows currently
 * laid out.
 */
package com.caltetor.stock.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.caltetor.stock.jobs.OrderJobsTest.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.caltetor.stock.JobTestBase;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.activity.*;
import com.caltetor.stock.widget.LoadingDialog;
import com.caltetor.stock.widget.addressview.bean.Place;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Points mall and coins (P1-P7) on the server stand-in. */
public class PointsJobsTest extends JobTestBase {

    // ------------------------------------------------------------------ jobs

    @Test
    public void p1_mallListsGoodsAndOpensTheTappedOne() throws Exception {
        BonusExchangeActivity2 mall = open(BonusExchangeActivity2.class);
        ListView goods = mall.findViewById(R.id.gv_all_goods);
        // The goods list loads asynchronously, so the test waits for the row before reading it.
        waitFor(() -> rowOf(goods, "定制保温杯") >= 0);
        int row = rowOf(goods, "定制保温杯");
        assertTrue(rowText(goods, row).contains("300积分"));
        assertTrue(rowText(goods, row).contains("86人已兑换"));
        assertNull(text(mall.getWindow().getDecorView(), "暂无数据")); // not over a full list

        tapRow(goods, row);
        Intent detail = nextStarted();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped goods' id and point price travel as intent extras to the detail screen.
        assertEquals(1501, detail.getIntExtra("product_id", 0));
        assertEquals(300, detail.getIntExtra("bonus", 0));
    }

    @Test
    public void p1_oldMallShowsBalanceAndItsBannerOpensThePage() throws Exception {
        // Logging in with the bonus-exchange login type leads to the older mall screen.
        BonusExchangeActivity mall = (BonusExchangeActivity) show(
                logIn(Constants.LOGIN_BONUS_EXCHANGE, "13800000001", "abc123"));
        TextView balance = mall.findViewById(R.id.tv_bonus);
        waitFor(() -> balance.getText().toString().equals("积分余额:" + App.USER.getPoint() + "积分"));
        assertNull(text(mall.getWindow().getDecorView(), "暂无数据"));

        // The banner's first child is its pager; its pages appear only after the banner data
        // loads.
        ViewGroup pager = (ViewGroup) ((ViewGroup) mall.findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        Intent page = nextStarted();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("ad_url").endsWith("/page/mall/banner.html"));
    }

    @Test
    public void p2_pointsAccountShowsBalanceHistoryAndRules() throws Exception {
        Intent next = logIn(Constants.LOGIN_BONUS_ACCOUNT, "13800000001", "abc123");
        BonusAccountActivity account = (BonusAccountActivity) show(next);
        ListView logs = account.findViewById(R.id.clv_detail);
        waitFor(() -> rowOf(logs, "注册奖励") >= 0);
        // The header balance is the logged-in user's points with the unit appended.
        assertEquals(App.USER.getPoint() + "积分", text(account, R.id.tv_bonus_balance));
        assertTrue(rowText(logs, rowOf(logs, "注册奖励")).contains("+100"));

        account.findViewById(R.id.tv_bonus_introduce).performClick();
        BonusIntroduceActivity rules = (BonusIntroduceActivity) show(nextStarted());
        assertTrue(texts(rules.getWindow().getDecorView()).contains("积分说明"));
    }

    @Test
    public void p3_virtualGoodsAreExchangedAtOnce() throws Exception {
        // a guest taps exchange, logs in, and is back on the same goods
        ActivityController<GoodsDetailActivity> screen =
                Robolectric.buildActivity(GoodsDetailActivity.class, tapGoods("《趋势交易》电子书")).setup();
        GoodsDetailActivity detail = screen.get();
        // As a guest, the exchange button opens login with the goods-detail login type, not the
        // exchange.
        detail.findViewById(R.id.tv_exchange).performClick();
        Intent login = nextStarted();
        assertEquals(Constants.LOGIN_GOODS_DETAIL, login.getStringExtra("login_type"));
        logInUser(login, "13800000001", "abc123");
        // The login must return to the same detail instance, not a new one, so the exchange
        // continues where the guest left off.
        assertSame(detail, bringForwardOrOpen(lastStarted(), screen));
        assertEquals("100积分", text(detail, R.id.tv_bonus));

        detail.findViewById(R.id.tv_exchange).performClick();
        // For virtual goods, the exchange completes at once: the detail screen finishes and the
        // records screen is started.
        waitFor(() -> detail.isFinishing());
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        ExchangeRecordActivity records = (ExchangeRecordActivity) show(nextStarted());
        // tv_datum switches the records to the tab where this e-book is listed.
        records.findViewById(R.id.tv_datum).performClick();
        ListView list = records.findViewById(R.id.lv_record);
        waitFor(() -> rowOf(list, "《趋势交易》电子书") >= 0);
    }

    @Test
    public void p4_physicalGoodsGoToThePickedAddress() throws Exception {
        logIn(Constants.LOGIN_MY, "13800000001", "abc123");
        // The balance is read before the exchange so the mall can later be checked for points −
        // 300.
        int points = App.USER.getPoint();
        GoodsDetailActivity detail = (GoodsDetailActivity) show(tapGoods("定制保温杯"));
        detail.findViewById(R.id.tv_exchange).performClick();
        // The confirm screen is built with a controller rather than opened directly. It must be
        // stopped and restarted around the address picker to receive the picked address.
        ActivityController<ExchangeConfirmActivity> confirm =
                Robolectric.buildActivity(ExchangeConfirmActivity.class, lastStarted()).setup();
        ExchangeConfirmActivity screen = confirm.get();
        // The default address fills in only after loading, joined as province, city, district and
        // street with no spaces.
        waitFor(() -> text(screen, R.id.tv_address).equals("上海上海市浦东新区世纪大道100号"));
        assertEquals("300积分", text(screen, R.id.tv_bonus));

        // the user picks the other address from the list
        DeliveryAddressActivity addresses = (DeliveryAddressActivity) startFor(confirm, R.id.tv_address);
        ListView list = addresses.findViewById(R.id.lv_address);
        waitFor(() -> rowOf(list, "李四") >= 0);
        tapRow(list, rowOf(list, "李四"));
        // The picked address comes back as the child's result, and the confirm screen then reloads
        // behind the loading dialog.
        finishAndReturn(confirm, addresses);
        waitFor(() -> !LoadingDialog.isShowing());
        assertEquals("北京北京市海淀区中关村大街1号", text(screen, R.id.tv_address));

        type(screen, R.id.et_mark, "工作日送达");
        screen.findViewById(R.id.tv_exchange).performClick();
        waitFor(() -> screen.isFinishing());
        assertEquals("兑换成功，请等待审核", ShadowToast.getTextOfLatestToast());
        BonusExchangeActivity mall = (BonusExchangeActivity) show(nextStarted());
        waitFor(() -> text(mall, R.id.tv_bonus).equals("积分余额:" + (points - 300) + "积分"));

        // The API is called directly to read the stored order, bypassing the screens.
        String orders = call(cb -> ApiRequests.getPointMallOrders(mall, App.USER.getId(), 0, 1, cb));
        // The saved order carries the address picked from the list, not the default; the body is
        // the failure message.
        assertTrue(orders, orders.contains("\"address\":\"北京北京市海淀区中关村大街1号\""));
    }

    @Test
    public void p5_addressesAreAddedWithTheAreaPickerEditedAndDeleted() throws Exception {
        logIn(Constants.LOGIN_MY, "13800000001", "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliveryAddressActivity.class);
        intent.putExtra("add_type", "ExchangeConfirmActivity");
        ActivityController<DeliveryAddressActivity> addresses =
                Robolectric.buildActivity(DeliveryAddressActivity.class, intent).setup();
        ListView list = addresses.get().findViewById(R.id.lv_address);
        waitFor(() -> rowOf(list, "张三") >= 0);
        // a further address's divider stands 30dp shorter than its row
        View other = rowView(list, "李四");
        // Layout is settled first, so the row and divider heights read below are measured values.
        settle();
        // 30dp is converted to pixels and rounded; at density 2.0, 30 × 2 + 0.5 = 60.5 truncates
        // to 60, so the divider is the row height minus 60 px.
        int inset = (int) (30 * other.getResources().getDisplayMetrics().density + 0.5f);
        assertEquals(other.findViewById(R.id.rl_2).getHeight() - inset, other.findViewById(R.id.v_divider).getLayoutParams().height);

        AddAddressActivity form = (AddAddressActivity) startFor(addresses, R.id.tv_right_1);
        type(form, R.id.et_name, "王五");
        type(form, R.id.et_phone, "13700000007");
        type(form, R.id.et_address, "解放碑步行街8号");
        // rl_3 opens the area picker popup, whose single list is refilled for each level:
        // province, then city, then district.
        form.findViewById(R.id.rl_3).performClick();
        ListView places = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_address);
        pick(places, "重庆");
        pick(places, "重庆市");
        pick(places, "渝中区");
        // The form joins the area with spaces, while the listed address row joins it without them
        // (see below).
        assertEquals("重庆 重庆市 渝中区", text(form, R.id.tv_area_2));
        form.findViewById(R.id.tv_save).performClick();
        finishAndReturn(addresses, form);
        waitFor(() -> rowOf(list, "王五") >= 0);
        assertTrue(rowText(list, rowOf(list, "王五")).contains("收货地址：重庆重庆市渝中区解放碑步行街8号"));

        EditAddressActivity editor = (EditAddressActivity) startFor(addresses,
                rowView(list, "王五").findViewById(R.id.tv_edit));
        type(editor, R.id.et_address, "解放碑步行街9号");
        // tv_right_1 saves the edit; the list reloads after the result returns.
        editor.findViewById(R.id.tv_right_1).performClick();
        finishAndReturn(addresses, editor);
        waitFor(() -> rowOf(list, "解放碑步行街9号") >= 0);

        editor = (EditAddressActivity) startFor(addresses, rowView(list, "王五").findViewById(R.id.tv_edit));
        // ll_6 deletes the address, leaving the two addresses the user started with.
        editor.findViewById(R.id.ll_6).performClick();
        finishAndReturn(addresses, editor);
        waitFor(() -> list.getChildCount() == 2 && rowOf(list, "王五") < 0);
    }

    @Test
    public void p6_exchangeRecordsInTwoTabsPlayTheirVideoInline() throws Exception {
        logIn(Constants.LOGIN_MY, "13800000001", "abc123");
        BonusExchangeActivity2 mall = open(BonusExchangeActivity2.class);
        waitFor(() -> text(mall, R.id.tv_bonus).equals("积分余额:" + App.USER.getPoint() + "积分"));
        mall.findViewById(R.id.ll_record).performClick();
        ExchangeRecordActivity records = (ExchangeRecordActivity) show(nextStarted());
        ListView list = records.findViewById(R.id.lv_record);
        // The first tab lists physical orders with their tracking number and status.
        waitFor(() -> rowOf(list, "物流单号：SF1234567890") >= 0);
        assertTrue(rowText(list, rowOf(list, "SF1234567890")).contains("订单状态：已发货"));

        records.findViewById(R.id.tv_datum).performClick();
        waitFor(() -> rowOf(list, "K线实战课（视频）") >= 0);
        // After switching to the virtual tab, the physical order's row is gone.
        assertTrue(rowOf(list, "SF1234567890") < 0);
        View video = rowView(list, "K线实战课（视频）");
        video.findViewById(R.id.iv_play).performClick();
        TextView current = video.findViewById(R.id.tv_current);
        // Playing inside the row advances its current-time label; the total length is shown
        // separately.
        waitFor(() -> current.getText().toString().equals("00:02"));
        assertEquals("01:00", ((TextView) video.findViewById(R.id.tv_during)).getText().toString());
    }

    @Test
    public void p7_coinsRechargedByAlipayAndRecordsAreListed() throws Exception {
        MyAccountActivity account = (MyAccountActivity) show(
                logIn(Constants.LOGIN_MY_ACCOUNT, "13800000001", "abc123"));
        GridView packages = account.findViewById(R.id.gv);
        // Three packages load, with the first one selected, so the amount starts at ¥6; tapping
        // position 1 changes it to ¥30.
        waitFor(() -> packages.getAdapter().getCount() == 3);
        assertEquals(App.USER.getGpoint() + "G币", text(account, R.id.tv_gold_coin));
        assertEquals("支付金额：￥6", text(account, R.id.tv_bonus));
        packages.performItemClick(null, 1, 1);
        assertEquals("支付金额：￥30", text(account, R.id.tv_bonus));

        account.findViewById(R.id.rl_wxpay).performClick();
        account.findViewById(R.id.rl_alipay).performClick();
        // The pay methods are exclusive: choosing Alipay after WeChat unchecks WeChat.
        assertFalse(((CheckBox) account.findViewById(R.id.cb_wxpay)).isChecked());
        // This first payment is made with no result status set on PayTask, and the screen reports
        // the recharge as cancelled.
        account.findViewById(R.id.tv_concern).performClick();
        waitFor(() -> text(account, R.id.tv_remind).equals("充值取消"));
        // paid this time: Alipay's notice reaches the server, the reloaded balance has the package's
        // 300 coins, the first package is shown again, and the next payment is for it (60 coins)
        int coins = Integer.parseInt(text(account, R.id.tv_gold_coin).replace("G币", ""));
        // The status set here makes the following payments go through, as the assertions show. The
        // finally block clears it, so later tests see the default again.
        PayTask.setResultStatus("9000");
        try {
            account.findViewById(R.id.tv_concern).performClick();
            waitFor(() -> text(account, R.id.tv_remind).equals("您已充值成功"));
            waitFor(() -> text(account, R.id.tv_gold_coin).equals((coins + 300) + "G币"));
            assertEquals("支付金额：￥6", text(account, R.id.tv_bonus));
            account.findViewById(R.id.tv_concern).performClick();
            // After the first package's second payment, the total is coins + 300 + 60 = coins +
            // 360.
            waitFor(() -> text(account, R.id.tv_gold_coin).equals((coins + 360) + "G币"));
        } finally {
            PayTask.setResultStatus(null);
        }

        account.findViewById(R.id.tv_right_1).performClick();
        ConsumingRecordActivity record = (ConsumingRecordActivity) show(nextStarted());
        ListView rows = record.findViewById(R.id.clv_detail);
        waitFor(() -> rowOf(rows, "充值") >= 0);
        // The first shown top-up row must be the latest one, the 60-coin package.
        assertTrue(rowText(rows, rowOf(rows, "充值")).contains("+60"));
        // The record screen's balance uses the "币" suffix, not "G币".
        assertEquals(App.USER.getGpoint() + "币", text(record, R.id.tv_bonus_balance));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void guestsAreSentToLogInBeforeAccountOrRecords() throws Exception {
        BonusExchangeActivity2 mall = open(BonusExchangeActivity2.class);
        mall.findViewById(R.id.ll_account).performClick();
        // A guest tapping the account entry gets a login prompt toast.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        mall.findViewById(R.id.ll_record).performClick();
        // A guest tapping records starts no screen at all.
        assertNull(nextStarted());
    }

    @Test
    public void tooFewPointsStopTheExchangeAndAnAddressMustBeAddedFirst() throws Exception {
        // The second user has too few points for the e-book, so the exchange is refused locally
        // and the detail screen stays open.
        logIn(Constants.LOGIN_MY, "13800000002", "abc456");
        GoodsDetailActivity ebook = (GoodsDetailActivity) show(tapGoods("《趋势交易》电子书"));
        ebook.findViewById(R.id.tv_exchange).performClick();
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertFalse(ebook.isFinishing());

        GoodsDetailActivity cup = (GoodsDetailActivity) show(tapGoods("定制保温杯"));
        cup.findViewById(R.id.tv_exchange).performClick();
        ActivityController<ExchangeConfirmActivity> confirm =
                Robolectric.buildActivity(ExchangeConfirmActivity.class, lastStarted()).setup();
        ExchangeConfirmActivity screen = confirm.get();
        // With no saved address, the name field shows the add-address prompt, and the exchange is
        // refused with a toast.
        waitFor(() -> text(screen, R.id.tv_name).equals("添加收货地址"));
        screen.findViewById(R.id.tv_exchange).performClick();
        assertEquals("请添加寄送地址", ShadowToast.getTextOfLatestToast());

        // Tapping the name field opens the add-address form for a result.
        AddAddressActivity form = (AddAddressActivity) startFor(confirm, R.id.tv_name);
        type(form, R.id.et_name, "赵六");
        type(form, R.id.et_phone, "13600000006");
        type(form, R.id.et_address, "南京东路1号");
        form.findViewById(R.id.rl_3).performClick();
        View chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView hot = chooser.findViewById(R.id.gv_hot_city);
        // The hot-city grid is used instead of the province list; it jumps straight to the city,
        // so only the district is picked after it.
        hot.performItemClick(null, 1, 1); // 上海市
        pick((ListView) chooser.findViewById(R.id.lv_address), "黄浦区");
        form.findViewById(R.id.tv_save).performClick();
        finishAndReturn(confirm, form);
        waitFor(() -> !LoadingDialog.isShowing());
        assertEquals("上海上海市黄浦区南京东路1号", text(screen, R.id.tv_address));

        screen.findViewById(R.id.tv_exchange).performClick();
        // Even with an address, the exchange is refused after the request, and the confirm screen
        // stays open.
        waitFor(() -> "积分不足，快去赚积分吧".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anAddressFormIsCheckedFieldByFieldBeforeSaving() throws Exception {
        logIn(Constants.LOGIN_MY, "13800000001", "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class);
        intent.putExtra("add_type", "DeliveryAddressActivity");
        AddAddressActivity form = open(AddAddressActivity.class, intent);
        // Each row gives name, phone and address, then the expected toast. Each row breaks one
        // field past the earlier rows' faults. The phone " 123456 " is padded with spaces around 6
        // digits. No area is ever picked, so the last row fails on the area.
        String[][] steps = {
                {"", "13700000007", "解放碑步行街8号", "联系人不能为空"},
                {"王五", " 123456 ", "解放碑步行街8号", "联系人电话最少7位数"},
                {"王五", "13700000007", "8号楼", "地址最少5个字"},
                {"王五", "13700000007", "解放碑步行街8号", "地区不能为空"}};
        // The same form is reused for every row; each save is rejected, so the form never
        // finishes.
        for (String[] step : steps) {
            type(form, R.id.et_name, step[0]);
            type(form, R.id.et_phone, step[1]);
            type(form, R.id.et_address, step[2]);
            form.findViewById(R.id.tv_save).performClick();
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(form.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** Taps a view that starts a screen for a result, and builds that screen (the caller stops). */
    private static Activity startFor(ActivityController<?> caller, int viewId) throws Exception {
        return startFor(caller, caller.get().findViewById(viewId));
    }

    private static Activity startFor(ActivityController<?> caller, View tapped) throws Exception {
        // The tap must start a screen for a result, or getNextStartedActivityForResult has nothing
        // to return.
        tapped.performClick();
        pending = shadowOf(caller.get()).getNextStartedActivityForResult();
        // The caller is paused and stopped, as it would be when the new screen covers it.
        caller.pause().stop();
        return show(pending.intent);
    }

    /**
     * Only one request can be pending at a time; a second startFor before finishAndReturn
     * overwrites it.
     */
    private static ShadowActivity.IntentForResult pending;

    /** Waits for the screen started for a result to finish; the host then goes back to its caller. */
    private static void finishAndReturn(ActivityController<?> caller, Activity child) throws Exception {
        waitFor(() -> child.isFinishing());
        // The caller is restarted before the result is delivered and resumed after it. This
        // mirrors the platform, which delivers the result before onResume.
        caller.restart();
        shadowOf(caller.get()).receiveResult(pending.intent, shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        caller.resume();
    }

    /** Taps the place with this name in the area picker's list. */
    private static void pick(ListView places, String name) {
        // Each level of the area picker is searched by name; a missing name fails the test rather
        // than picking nothing.
        for (int i = 0; i < places.getAdapter().getCount(); i++) {
            if (((Place) places.getAdapter().getItem(i)).getName().equals(name)) {
                places.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no place " + name);
    }

    private static View rowView(ListView list, String part) throws Exception {
        waitFor(() -> rowOf(list, part) >= 0);
        // rowOf gives an adapter position, so the first visible position is subtracted to get the
        // child view.
        return list.getChildAt(rowOf(list, part) - list.getFirstVisiblePosition());
    }

    /** Logs in on LoginActivity as the user does and returns the screen it then started. */
    private static Intent logIn(String loginType, String phone, String password) throws Exception {
        // The login type decides which screen login then starts; that screen is returned unopened.
        logInUser(loginIntent(loginType), phone, password);
        return lastStarted();
    }

    /** Opens the mall from the mine tab and taps the goods with this title. */
    private static Intent tapGoods(String title) throws Exception {
        BonusExchangeActivity2 mall = open(BonusExchangeActivity2.class);
        ListView goods = mall.findViewById(R.id.gv_all_goods);
        waitFor(() -> rowOf(goods, title) >= 0);
        int row = rowOf(goods, title);
        tapRow(goods, row);
        return nextStarted();
    }

    /** The screen the user now sees: the one the app started last (any earlier ones lie under it). */
    private static Intent lastStarted() {
        // Every queued start is consumed, so later calls to nextStarted see only starts made after
        // this one.
        Intent last = nextStarted();
        while (nextStarted() != null) {
            // dropped: hidden under the last one
        }
        return last;
    }

    private static Activity show(Intent intent) throws Exception {
        // The screen class is taken from the intent's component, so callers can open whatever
        // screen the app chose.
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return open(cls, intent);
    }

    private static String call(java.util.function.Consumer<StringCallback> request) throws Exception {
        // A one-element array lets the anonymous callback hand its body out. Only onSuccess is
        // overridden, so a failed request leaves the body null.
        String[] body = new String[1];
        request.accept(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                body[0] = response.body();
            }
        });
        waitFor(() -> body[0] != null);
        return body[0];
    }

    private static void tapRow(ListView list, int row) {
        // The row is given as an adapter position and converted to its laid-out child for the
        // click.
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
    }

    /** The shown row that holds this text, or -1. */
    private static int rowOf(AdapterView<?> list, String part) {
        // Only laid-out children are searched, so a row scrolled out of view counts as absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(part)) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    private static String rowText(AdapterView<?> list, int i) {
        // i is an adapter position, not a child index.
        return texts(list.getChildAt(i - list.getFirstVisiblePosition()));
    }
}
