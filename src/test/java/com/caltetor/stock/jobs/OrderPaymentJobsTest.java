/*
 * Pays the one unpaid content order from the "my orders" screen and checks that it then leaves its
 * tab. The flow is: switch to the content list, select the third tab, tap the row's pay button,
 * confirm the payment on the order screen, and pass that screen's result back to the list. The
 * result is delivered by hand because the order screen is opened on its own, from the intent the
 * list started for a result.
 */
package com.caltetor.stock.jobs;

import static org.junit.Assert.assertEquals;
import static com.caltetor.stock.jobs.OrderJobsTest.fragmentView;
import static com.caltetor.stock.jobs.OrderJobsTest.logIn;
import static com.caltetor.stock.jobs.OrderJobsTest.row;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import com.caltetor.stock.JobTestBase;
import com.caltetor.stock.R;
import com.caltetor.stock.ui.activity.MyOrderActivity;
import com.caltetor.stock.ui.activity.OrderActivity;
import com.caltetor.stock.ui.fragment.OrderListFragment;

import org.junit.Test;

/** O3 with a server of its own: OrderJobsTest cancels the one unpaid content order that this pays. */
public class OrderPaymentJobsTest extends JobTestBase {

    @Test
    public void anUnpaidContentOrderPaidFromItsTabLeavesThatTab() throws Exception {
        logIn("13800000001", "abc123");
        MyOrderActivity orders = open(MyOrderActivity.class);
        orders.findViewById(R.id.tv_title_other).performClick();
        View content = fragmentView(orders, OrderListFragment.class);
        ListView list = content.findViewById(R.id.lv_order);
        // The title must already be listed before the tab changes, so the order shows on the first
        // tab as well.
        row(content, R.id.lv_order, "财报分析入门");
        ((TabLayout) content.findViewById(R.id.tl)).getTabAt(2).select();
        // Tab index 2 holds exactly one order, the one this test pays.
        waitFor(() -> list.getAdapter().getCount() == 1);
        row(content, R.id.lv_order, "财报分析入门").findViewById(R.id.tv_goon).performClick();
        Intent pay = shadowOf(orders).getNextStartedActivityForResult().intent;
        // The order screen is built from the very intent the list asked for, so its result can be
        // returned under that same request.
        OrderActivity order = open(OrderActivity.class, pay);
        order.findViewById(R.id.tv_gpay).performClick();
        order.findViewById(R.id.tv_concern).performClick();
        waitFor(order::isFinishing);
        // The list's count is checked only after the result reaches the list; before this, the
        // paid row would still be shown.
        shadowOf(orders).receiveResult(pay, shadowOf(order).getResultCode(), shadowOf(order).getResultIntent());
        assertEquals(0, list.getAdapter().getCount());
    }
}
