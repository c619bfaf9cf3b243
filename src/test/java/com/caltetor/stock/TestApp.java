package com.caltetor.stock;

import android.support.v4.content.FileProvider;

import com.bumptech.glide.request.target.ViewTarget;
import com.caltetor.stock.application.App;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.function.huanxing.HuanxingChatUtil;
import com.caltetor.stock.ui.activity.BroadcastActivity;
import com.caltetor.stock.ui.activity.ExchangeRecordActivity;
import com.caltetor.stock.ui.activity.Live2Activity;
import com.caltetor.stock.ui.activity.LiveActivity;
import com.caltetor.stock.ui.activity.MainActivity;
import com.caltetor.stock.ui.dialog.AwardCodeDialog;
import com.caltetor.stock.ui.dialog.AwardListDialog;
import com.caltetor.stock.ui.dialog.CutDownDialog;
import com.caltetor.stock.ui.dialog.EnlargeImageDialog;
import com.caltetor.stock.ui.dialog.ExitConfirmDialog;
import com.caltetor.stock.ui.dialog.NoAwardDialog;
import com.caltetor.stock.ui.dialog.PrivacyPolicyDialog;
import com.caltetor.stock.ui.dialog.SimpleDialog;
import com.caltetor.stock.ui.fragment.BroadcastFragment;
import com.caltetor.stock.ui.fragment.BroadcastFragment2;
import com.caltetor.stock.ui.fragment.CallDialogFragment;
import com.caltetor.stock.ui.fragment.EvaluateDialogFragment;
import com.caltetor.stock.ui.service.RadioService;
import com.caltetor.stock.widget.LoadingDialog;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.stock.util.GuidePopup;
import com.yhao.floatwindow.FloatWindow;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's Application for tests. Robolectric creates a new Application for every test but keeps
 * the app's and the libraries' classes loaded, where a device would start a new process: what a
 * new process starts without is cleared first, so that the app starts as it does on a device and
 * its own start-up fills it again (Glide's view-tag id; the file providers' roots, which lie in each
 * test's own folders; the float window, built on this Application; the app's process state).
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        try {
            field(ViewTarget.class, "tagId").set(null, null);
            ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        FloatWindow.destroy("float_window_tag");
        clearProcess();
        super.onCreate();
    }

    /**
     * Clears the app's process state: no user, stores, push id, band link, shown notices, radio,
     * shared dialogs and players, static callbacks of screens, chat login; and none of the
     * subscribers and listeners that screens gave the event bus and the chat and band SDKs.
     */
    public static void clearProcess() {
        App.isLaunched = false;
        App.USER = null;
        App.spUtils = null;
        App.spUtilsMyMessage = null;
        App.PUSH_REGID = null;
        App.CID = "";
        App.btOk = false;
        App.IS_SHOWED_UPLOAD_NOTICE = App.IS_SHOWED_REMIND_NOTICE = App.IS_SHOWED_UPDATE_NOTICE = false;
        App.IS_FIRST_PLAY = App.NEED_SHOW_FLOAT_WINDOW = true;
        App.IS_PLAYER_PLAYING = false;
        App.CURRENT_INDEX = App.TIME_RECORD = 0;
        App.URL_BROADCAST_CACHE = App.URL_REPLAY_CACHE = App.ORDER_TYPE = null;
        App.TIME_REPLAY_CACHE = 0;
        App.ORDER_POSITION = -1;
        App.activityList.clear();
        App.messageList.clear();
        App.jpushExtra.clear();
        Constants.HOTLINE = Constants.PENDING_NAME = Constants.RADIO_URL = Constants.RADIO_COVER = "";
        Constants.RADIO_POSITION = Constants.RADIO_DURATION = 0;
        Constants.CURRENT_TAB_INDEX = -1;
        Constants.SHOW_FLOAT_WINDOW = true;
        Constants.cookie = null;
        try {
            // the shared dialogs, the radio's player and the callbacks that screens keep in statics
            for (Class<?> c : new Class<?>[]{PrivacyPolicyDialog.class, ExitConfirmDialog.class, AwardListDialog.class,
                    NoAwardDialog.class, AwardCodeDialog.class, CutDownDialog.class, EnlargeImageDialog.class,
                    SimpleDialog.class, CallDialogFragment.class, EvaluateDialogFragment.class, LoadingDialog.class,
                    GuidePopup.class, RadioService.class, MainActivity.class, LiveActivity.class, Live2Activity.class,
                    BroadcastActivity.class, BroadcastFragment.class, BroadcastFragment2.class,
                    ExchangeRecordActivity.class}) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive() && f.getType() != String.class) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
            field(HuanxingChatUtil.class, "loggedIn").set(null, false);
            field(EventBus.class, "defaultInstance").set(null, null); // earlier tests' screens stay subscribed
            ChatClient chat = ChatClient.getInstance();
            field(ChatClient.class, "userName").set(chat, null);
            ((Collection<?>) field(ChatClient.class, "connectionListeners").get(chat)).clear();
            ((Collection<?>) field(ChatManager.class, "listeners").get(chat.chatManager())).clear();
            ((Map<?, ?>) field(ChatManager.class, "conversations").get(chat.chatManager())).clear();
            ((Collection<?>) field(SuperBleSDK.class, "listeners").get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
