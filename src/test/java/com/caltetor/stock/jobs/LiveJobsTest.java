/*
 * Covers the live room: the stream and full screen, chat, lottery dialogs, the schedule and guest
 * tabs, gifts paid with points or coins, the password-gated broadcast room, and image preview from
 * the chat. Users log in through LoginActivity as a person would, and the screens talk to the test
 * server. Other room members are played by OkHttp WebSockets that connect to the server's chat URL
 * and send JSON frames; the first frame on a socket names its sender and room. Assertions read the
 * UI through the texts helpers, the latest toast or dialog, and the main looper, which runFor
 * moves on by a set time.
 */
package com.caltetor.stock.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetor.stock.JobTestBase;
import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.server.StockServer;
import com.caltetor.stock.ui.activity.BroadcastActivity;
import com.caltetor.stock.ui.activity.ImagePreviewActivity;
import com.caltetor.stock.ui.activity.Live2Activity;
import com.caltetor.stock.ui.activity.LoginActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** L1 live room, L2 live chat, L3 schedule and guests, L9 image preview from the chat. */
public class LiveJobsTest extends JobTestBase {

    /** Logs in through LoginActivity as the user would. */
    static void login(String phone, String password) throws Exception {
        // loginIntent(null) opens the login screen with no login type.
        tapLogIn(loginIntent(null), phone, password);
        // Waits until the app-wide user is the one that just logged in, because an earlier user
        // may still be held.
        waitFor(() -> App.USER != null && phone.equals(App.USER.getPhone()));
        // Drains every screen the login started, so that a later nextStarted returns only screens
        // the test itself opens.
        while (nextStarted() != null) {
            // drop the screen the login routed to
        }
    }

    /** The visible texts under a view, in layout order. */
    static List<String> texts(View view) {
        // Walks the tree depth first and lists a parent's text before its children's. Example: a
        // visible layout holding TextViews "a" and "b" gives [a, b]; if the layout is GONE or
        // INVISIBLE it gives [].
        List<String> out = new ArrayList<>();
        // A hidden view's whole subtree is skipped, even where its children are marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static void runFor(long millis) {
        // Moves the paused main looper's clock on by millis and runs whatever falls due in that
        // time; runFor(0) runs only tasks that are already due, such as a broadcast just sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String toast() {
        // When no toast has been shown, this returns the string "null", so an assertEquals fails
        // with a readable message instead of comparing against null.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Whether the dialog shown last shows this text. */
    static boolean dialogShows(String text) {
        // Only the most recent dialog is searched, and a missing dialog counts as not showing the
        // text.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && texts(dialog.getWindow().getDecorView()).contains(text);
    }

    static Live2Activity openLiveRoom() {
        // as the home feed's live item opens it
        return open(Live2Activity.class, new Intent(RuntimeEnvironment.getApplication(), Live2Activity.class));
    }

    /** Logs in as the VIP viewer, opens the live room and waits for the chat's welcome. */
    static Live2Activity openChatAsVip() throws Exception {
        login("13800000001", "abc123");
        Live2Activity room = openLiveRoom();
        ListView chat = room.findViewById(R.id.lv_flive_interaction);
        // The welcome line shows that the chat socket has joined, so messages sent after this
        // reach the room.
        waitFor(() -> texts(chat).contains("欢迎来到直播间"));
        return room;
    }

    @Test
    public void liveRoomPlaysTheStreamForAnEntitledViewerAndGoesFullScreen() throws Exception {
        login("13800000001", "abc123");
        Live2Activity room = openLiveRoom();
        View cover = room.findViewById(R.id.iv_cover);
        // The title showing and the cover going away together mean the entitled viewer's stream
        // has started.
        waitFor(() -> texts(room).contains("盘中直播：把握午后机会") && cover.getVisibility() == View.GONE);

        // Full screen asks for landscape, and iv_left_1 brings the room back to portrait without
        // closing it.
        room.findViewById(R.id.iv_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, room.getRequestedOrientation());
        room.findViewById(R.id.iv_left_1).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, room.getRequestedOrientation());
        assertFalse(room.isFinishing());
    }

    @Test
    public void liveChatSendsAMessageThatComesBackFromTheRoom() throws Exception {
        Live2Activity room = openChatAsVip();
        ListView chat = room.findViewById(R.id.lv_flive_interaction);

        EditText input = room.findViewById(R.id.et_input_flive_interaction);
        room.findViewById(R.id.iv_emotion_flive_interaction).performClick();
        // The emoji grid is created when it is first opened, so the test waits for it to exist and
        // have children before clicking.
        waitFor(() -> room.findViewById(R.id.gv_emoji) != null && ((GridView) room.findViewById(R.id.gv_emoji)).getChildCount() > 0);
        GridView emojis = room.findViewById(R.id.gv_emoji);
        // Grid position 1 puts the [em_2] token into the input, and the typed text is appended
        // after it.
        emojis.performItemClick(emojis.getChildAt(1), 1, 1);
        input.append("今天看好哪个板块？");
        room.findViewById(R.id.tv_send_flive_interaction).performClick();
        // The message counts only once it comes back from the room with the sender's name 价值投资者.
        waitFor(() -> texts(chat).contains("[em_2]今天看好哪个板块？"));
        assertTrue(texts(chat).contains("价值投资者"));
    }

    @Test
    public void lotteryThroughTheChatShowsItsDialogsAndTheEntryGoesToTheRoom() throws Exception {
        login("13800000001", "abc123");
        // Built with a controller so the room can be taken through pause, stop and destroy at the
        // end.
        ActivityController<Live2Activity> screen = Robolectric.buildActivity(Live2Activity.class).setup();
        Live2Activity room = screen.get();
        ListView chat = room.findViewById(R.id.lv_flive_interaction);
        waitFor(() -> texts(chat).contains("欢迎来到直播间"));
        // the chat on its lottery page, as the page-change broadcast for page 2 says
        room.sendBroadcast(new Intent(Constants.ACTION_INDEX_PAGE_CHANGE).putExtra("page", 2));
        // Runs the page-change broadcast now, so the room is on the lottery page before any frame
        // arrives.
        runFor(0);
        WebSocket teacher = new OkHttpClient().newWebSocket(new Request.Builder().url(server.chatUrl()).build(), new WebSocketListener() { });
        // The first frame joins the room as user 2 with usertype 6. The frames after it start the
        // lottery (type 30), give the code (31) and list the winners (32).
        teacher.send("{\"name\":\"王老师\",\"uid\":\"2\",\"usertype\":\"6\",\"room_id\":\"1\"}");
        teacher.send("{\"type\":30,\"content\":\"抽奖口令\",\"room_id\":\"1\"}");
        waitFor(() -> dialogShows("我要报名"));
        // tv_time on the sign-up dialog enters the lottery, and that posts the lottery keyword in
        // the chat.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_time).performClick();
        waitFor(() -> texts(chat).contains("抽奖口令"));
        teacher.send("{\"type\":31,\"code\":\"6688\",\"room_id\":\"1\"}");
        waitFor(() -> dialogShows("6688"));
        teacher.send("{\"type\":32,\"names\":[\"价值投资者\"],\"room_id\":\"1\"}");
        waitFor(() -> dialogShows("价值投资者"));
        // Code 1000 is the WebSocket normal closure.
        teacher.close(1000, null);
        // the viewer leaves the room while the winners are still shown
        room.finish();
        screen.pause().stop().destroy();
    }

    @Test
    public void scheduleAndGuestTabsShowTheRoomsClassesAndTeachers() throws Exception {
        login("13800000001", "abc123");
        Live2Activity room = openLiveRoom();
        ListView classes = room.findViewById(R.id.lv_classes_flive_class);
        // The fourth visible text of each class row is its status, and the three rows run from
        // ended through live to not started.
        waitFor(() -> classes.getChildCount() == 3);
        assertEquals(Arrays.asList("已结束", "直播中", "未开始"), Arrays.asList(
                texts(classes.getChildAt(0)).get(3), texts(classes.getChildAt(1)).get(3), texts(classes.getChildAt(2)).get(3)));
        assertTrue(texts(classes.getChildAt(1)).contains("午后策略"));

        // The guest tab fills in later than the schedule, so the test waits for it.
        waitFor(() -> texts(room).contains("资深投顾"));
        assertTrue(texts(room).contains("午后策略主讲嘉宾"));
    }

    @Test
    public void giftIsPaidWithPointsAndAnnouncedInTheChat_andABalanceTooLowBuysNothing() throws Exception {
        login("13800000001", "abc123");
        Live2Activity room = openLiveRoom();
        ListView chat = room.findViewById(R.id.lv_flive_interaction);
        TextView points = room.findViewById(R.id.tv_credit);
        // Also waits for the point balance of 520, so the cost can be checked as a difference
        // afterwards.
        waitFor(() -> texts(chat).contains("欢迎来到直播间") && points.getText().toString().equals("520"));

        room.findViewById(R.id.iv_send_gift).performClick();
        GridView gifts = room.findViewById(R.id.gv_gift);
        gifts.performItemClick(gifts.getChildAt(0), 0, 0); // 鲜花, 10 points
        room.findViewById(R.id.tv_send_gift).performClick();
        waitFor(() -> texts(chat).contains("感谢价值投资者送出的鲜花"));
        // 520 minus the flower's 10 points leaves 510.
        assertEquals("510", points.getText().toString());
        // on the chat's page, another viewer's gift pops up under that viewer's name (on a server of
        // its own, so that the messages it takes stay out of the other cases' chat)
        StockServer own = StockServer.start();
        // The system property points the app at the second server. The fresh login below therefore
        // gets its session from it, and the changed token proves the switch took effect.
        System.setProperty("stock.server", own.baseUrl());
        try {
            String token = App.USER.getApp_token();
            tapLogIn(loginIntent(null), "13800000001", "abc123");
            waitFor(() -> !token.equals(App.USER.getApp_token()));
            ActivityController<Live2Activity> screen = Robolectric.buildActivity(Live2Activity.class).setup();
            Live2Activity watched = screen.get();
            waitFor(() -> texts(watched.findViewById(R.id.lv_flive_interaction)).contains("欢迎来到直播间"));
            // Page 2 is the chat's page, where another viewer's gift shows as a popup.
            watched.sendBroadcast(new Intent(Constants.ACTION_INDEX_PAGE_CHANGE).putExtra("page", 2));
            WebSocket viewer = new OkHttpClient().newWebSocket(new Request.Builder().url(own.chatUrl()).build(), new WebSocketListener() { });
            String from = "\"name\":\"张先生\",\"uid\":\"9\",\"usertype\":\"1\",\"room_id\":\"1\"";
            viewer.send("{" + from + "}");
            // Six plain messages come before the gift, so the gift frame arrives after ordinary
            // chat traffic from the same sender.
            for (int i = 0; i < 6; i++) {
                viewer.send("{\"type\":1,\"content\":\"好\"," + from + "}");
            }
            viewer.send("{\"type\":1,\"content\":\"掌声\",\"gift_id\":2," + from + "}");
            waitFor(() -> ContentJobsTest.popup() != null);
            assertEquals("张先生", ((TextView) ContentJobsTest.popup().findViewById(R.id.tv_sender)).getText().toString());
            viewer.close(1000, null);
            // back to the first page, for every room still open
            watched.sendBroadcast(new Intent(Constants.ACTION_INDEX_PAGE_CHANGE).putExtra("page", 0));
            screen.pause().stop().destroy();
        } finally {
            // Restored in finally so the later cases talk to the shared server even if an
            // assertion above failed.
            System.setProperty("stock.server", server.baseUrl());
            own.stop();
        }

        // Starts clean before switching to the user with no coins.
        newProcess();
        login("13800000002", "abc456");
        Live2Activity poorRoom = openLiveRoom();
        TextView coins = poorRoom.findViewById(R.id.tv_g);
        waitFor(() -> coins.getText().toString().equals("0"));
        poorRoom.findViewById(R.id.iv_send_gift).performClick();
        GridView poorGifts = poorRoom.findViewById(R.id.gv_gift);
        poorGifts.performItemClick(poorGifts.getChildAt(1), 1, 1); // 掌声, 5 coins
        poorRoom.findViewById(R.id.tv_send_gift).performClick();
        // The low-balance notice shows as text in the room's own views, not as a toast.
        assertTrue(texts(poorRoom).contains("您的余额不足"));
        // One second later the balance is still 0, so nothing was charged.
        runFor(1000);
        assertEquals("0", coins.getText().toString());
    }

    @Test
    public void passwordGateLetsTheRightPasswordThroughAndTheLiveStreamKeepsPlaying() throws Exception {
        login("13800000002", "abc456");
        BroadcastActivity room = open(BroadcastActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BroadcastActivity.class));
        View gate = room.findViewById(R.id.rl_password_broadcast);
        // The password gate can only be used once the loading dialog has gone, so everything
        // pending is run first.
        settle(); // the room's details are in (the loading dialog kept the user from typing till now)
        assertEquals(View.VISIBLE, gate.getVisibility());

        ((EditText) room.findViewById(R.id.piet_input_broadcast)).setText("1234");
        room.findViewById(R.id.btn_input_broadcast).performClick();
        // A wrong password keeps the gate up and shows a toast; 8888 removes it and lets the
        // stream start.
        assertEquals("密码错误，请重新输入", toast());
        assertEquals(View.VISIBLE, gate.getVisibility());

        ((EditText) room.findViewById(R.id.piet_input_broadcast)).setText("8888");
        room.findViewById(R.id.btn_input_broadcast).performClick();
        assertEquals(View.GONE, gate.getVisibility());
        View cover = room.findViewById(R.id.iv_cover_broadcast);
        waitFor(() -> cover.getVisibility() == View.GONE);
        // a live stream has no end: two minutes on, the room is still playing
        runFor(120_000);
        assertEquals(View.GONE, cover.getVisibility());
    }

    @Test
    public void imageInTheChatOpensThePreview() throws Exception {
        login("13800000001", "abc123");
        Live2Activity room = openLiveRoom();
        ListView chat = room.findViewById(R.id.lv_flive_interaction);
        // Row 0 is the welcome and row 1 is the teacher's picture, so at least two rows must have
        // loaded.
        waitFor(() -> chat.getCount() >= 2); // the room's history: a welcome, then the teacher's picture
        // A new row view is built for position 1, so the click works even if that row is not laid
        // out.
        chat.performItemClick(chat.getAdapter().getView(1, null, chat), 1, 1);
        // Lets any work the tap posted run before the started intent is read.
        runFor(100);
        Intent preview = nextStarted();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        ImagePreviewActivity page = open(ImagePreviewActivity.class, preview);
        assertTrue(texts(page).contains("图片预览"));
    }
}
