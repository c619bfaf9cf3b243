/*
 * Checks the rules that stop or allow contract recording, refund requests and the stock-pick
 * entry. Each test drives real activities under Robolectric against the test server from
 * JobTestBase, using helpers shared from ContractJobsTest. A test logs in, opens a screen, taps
 * its views, then reads the latest toast or the next started intent to see whether the action was
 * refused or went through. The Choreographer is paused before every test, so frame callbacks run
 * only as the main looper's clock is moved on.
 */
package com.caltetor.stock.jobs;

import static com.caltetor.stock.jobs.ContractJobsTest.grantDevice;
import static com.caltetor.stock.jobs.ContractJobsTest.logIn;
import static com.caltetor.stock.jobs.ContractJobsTest.next;
import static com.caltetor.stock.jobs.ContractJobsTest.pass;
import static com.caltetor.stock.jobs.ContractJobsTest.recorded;
import static com.caltetor.stock.jobs.ContractJobsTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.caltetor.stock.JobTestBase;
import com.caltetor.stock.R;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.activity.DrawBackActivity;
import com.caltetor.stock.ui.activity.EnjoyServiceActivity;
import com.caltetor.stock.ui.activity.MyDrawbackActivity;
import com.caltetor.stock.ui.activity.PreviewActivity;
import com.caltetor.stock.ui.activity.SignContractActivity5;
import com.caltetor.stock.ui.activity.UploadVoiceActivity;
import com.caltetor.stock.ui.video.RecordVideoActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** The rules the contract, refund and stock-pick jobs rest on: limits, form checks, state changes. */
public class ContractRulesTest extends JobTestBase {

    @Before
    public void deviceFrames() {
        // With the Choreographer paused, frame callbacks wait for the looper clock, so the timed
        // steps in the tests decide when views draw and animate.
        ShadowChoreographer.setPaused(true);
    }

    /** A recording must be long and large enough; a contract step for an order the user lacks opens no recorder. */
    @Test
    public void recordingLimitsAndUnknownOrder() throws Exception {
        grantDevice();
        SignContractActivity5 sign = open(SignContractActivity5.class, logIn(Constants.LOGIN_ECONTRACT));
        WebView page = sign.findViewById(R.id.wv_sign_contract);
        // Calls the page's URL hook directly with the custom-scheme link the contract page uses to
        // ask for a video; SO000 is an order this user does not have.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "ngjj://recordvideo?order_number=SO000");
        // The refusal comes as a toast, and no recorder screen may be started after it.
        waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());

        // A real order number, so the voice screen gets past the order lookup and the length and
        // size rules can be tested.
        Intent voiceIntent = new Intent(sign, UploadVoiceActivity.class).putExtra("orderNumber", "SO202405010001");
        UploadVoiceActivity voice = open(UploadVoiceActivity.class, voiceIntent);
        View record = voice.findViewById(R.id.record_voice_iv);
        // The first tap starts recording and the tap after pass(1) stops it; that recording is
        // shorter than the two-second floor the toast names.
        record.performClick();
        pass(1);
        record.performClick();
        assertEquals("录音时间不能少于2s", ShadowToast.getTextOfLatestToast());
        // This recording lasts two seconds, which meets the floor. recorded then writes 1024 bytes
        // to the cache file, which is below the 5KB minimum, so the upload is refused and the
        // screen stays open.
        pass(2);
        record.performClick();
        recorded(new File(Environment.getExternalStorageDirectory(), "stockapp/cache.mp3"), 1024);
        voice.findViewById(R.id.upload_voice_tv).performClick();
        assertEquals("您的录音文件小于5KB，请重新录制", ShadowToast.getTextOfLatestToast());
        assertFalse(voice.isFinishing());

        RecordVideoActivity camera = open(RecordVideoActivity.class, new Intent(sign, RecordVideoActivity.class));
        // The camera preview needs a surface of a known size before recording can start, so a
        // 720x1280 surface change is sent first.
        shadowOf((SurfaceView) camera.findViewById(R.id.surfaceView)).getFakeSurfaceHolder()
                .emitSurfaceChanged(0, 720, 1280);
        camera.findViewById(R.id.iv_start_record).performClick();
        pass(2);
        // Back is blocked while recording is running.
        camera.findViewById(R.id.iv_back).performClick();
        assertEquals("正在录制中，请先停止录制！", ShadowToast.getTextOfLatestToast());
        // The second tap stops the recording at two seconds, and confirming is refused because it
        // is under the three-second minimum.
        camera.findViewById(R.id.iv_start_record).performClick();
        camera.findViewById(R.id.sure).performClick();
        assertEquals("录制视频不得少于3秒！", ShadowToast.getTextOfLatestToast());
        assertFalse(camera.isFinishing());
    }

    /** The request form's checks; one refund at a time; cancelling frees the way; a done refund shows its voucher. */
    @Test
    public void refundFormChecksCancelAndVoucher() throws Exception {
        logIn(Constants.LOGIN_NORMAL);
        MyDrawbackActivity refunds = open(MyDrawbackActivity.class);
        // tv_1 on a finished refund opens the voucher preview, and the image URL is built from the
        // test server's base URL.
        row(refunds, "退款完成").findViewById(R.id.tv_1).performClick();
        Intent voucher = next();
        assertEquals(PreviewActivity.class.getName(), voucher.getComponent().getClassName());
        assertArrayEquals(new String[]{server.baseUrl() + "/img/refund_pay_2001.png"}, voucher.getStringArrayExtra("images"));

        TextView add = refunds.findViewById(R.id.tv_right_1);
        // The add button stays hidden until the refund list has loaded and shows that no refund is
        // open.
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        // The add button opens a popup menu; its refund entry opens the request form.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_drawback).performClick();
        DrawBackActivity form = open(DrawBackActivity.class, next());
        Spinner reasons = form.findViewById(R.id.sp_reason);
        // The reason choices come from the server, so the test waits until all four are in the
        // spinner.
        waitFor(() -> reasons.getCount() == 4);
        EditText name = form.findViewById(R.id.et_name);
        EditText manager = form.findViewById(R.id.et_manager);
        View submit = form.findViewById(R.id.tv_submit);
        // A Latin name is rejected, and so is a one-character manager name. Each check runs in
        // form order, so only the first failing field shows its toast.
        name.setText("Tom");
        submit.performClick();
        assertEquals("请填写正确姓名", ShadowToast.getTextOfLatestToast());
        name.setText("张三");
        manager.setText("李");
        submit.performClick();
        assertEquals("请填写正确客户经理姓名", ShadowToast.getTextOfLatestToast());
        manager.setText("李经理");
        submit.performClick();
        // The spinner starts at position 0, which the form treats as no reason chosen; position 1
        // is the first choice it accepts.
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        reasons.setSelection(1);
        submit.performClick();

        // A valid submit leads back to the refund list.
        refunds = open(MyDrawbackActivity.class, next());
        View request = row(refunds, "退款金额计算完成，点击下一步继续操作");
        TextView again = refunds.findViewById(R.id.tv_right_1);
        // While a request is open the add button is GONE, so only one refund can be open at a
        // time.
        waitFor(() -> again.getVisibility() == View.GONE);
        // tv_1 on the open request cancels it. After that the add button comes back with the 新增退款
        // label and the row shows 已取消.
        request.findViewById(R.id.tv_1).performClick();
        waitFor(() -> again.getVisibility() == View.VISIBLE && "新增退款".equals(again.getText().toString()));
        assertEquals("已取消退款", ShadowToast.getTextOfLatestToast());
        row(refunds, "已取消");
    }

    /** Stock picks are for buyers: a user with no product is not taken to them. */
    @Test
    public void picksNeedABoughtProduct() throws Exception {
        // This user has no bought product, which is the case the stock-pick entry refuses.
        logIn(Constants.LOGIN_NORMAL, "13800000002", "abc456");
        EnjoyServiceActivity service = open(EnjoyServiceActivity.class);
        ListView products = service.findViewById(R.id.lv);
        // The entry is tapped only after the three products have loaded, so the refusal comes from
        // the check and not from a list that is still empty.
        waitFor(() -> products.getAdapter().getCount() == 3);
        service.findViewById(R.id.ll_my_stock).performClick();
        assertEquals("您没有购买任何产品", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }
}
