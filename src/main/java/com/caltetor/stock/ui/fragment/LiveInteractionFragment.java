/*
 * Runs the chat panel of a live room. It opens a WebSocket to the URL passed in by the host
 * activity's state callback, sends the user's base info on connect, and re-sends a join message on
 * a ping timer. Incoming text frames are routed by their type field: chat batches are queued in
 * pendingMessages and drained on the main thread through messageHandler into the list adapter,
 * while other types toggle muting or show lottery dialogs. Chat and gift sending share the canSend
 * throttle, and a gift goes over the socket only after the HTTP purchase succeeds and refreshes
 * the balances. A local broadcast receiver reconnects when the network returns and tracks the
 * visible index page, which gates gift popups and award dialogs.
 */
package com.caltetor.stock.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseFragment;
import com.caltetor.stock.bean.AwardInfoBean;
import com.caltetor.stock.bean.ChatBaseBean;
import com.caltetor.stock.bean.ChatBean;
import com.caltetor.stock.bean.ChatBean.Chat;
import com.caltetor.stock.bean.ChatEntity;
import com.caltetor.stock.bean.GiftBean;
import com.caltetor.stock.bean.GiftBean.DataBean.Gift;
import com.caltetor.stock.bean.SocketBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.function.emoji.adapter.GiftAdapter;
import com.caltetor.stock.function.emoji.adapter.EmojiPagerAdapter;
import com.caltetor.stock.function.emoji.manager.ClassicEmojiManager;
import com.caltetor.stock.function.emoji.util.EmojiKeyboardBuilder;
import com.caltetor.stock.function.emoji.util.EmojiManager;
import com.caltetor.stock.ui.activity.ImagePreviewActivity;
import com.caltetor.stock.ui.activity.Live2Activity;
import com.caltetor.stock.ui.activity.MyAccountActivity;
import com.caltetor.stock.ui.adapter.ChatListAdapter;
import com.caltetor.stock.ui.dialog.AwardCodeDialog;
import com.caltetor.stock.ui.dialog.AwardListDialog;
import com.caltetor.stock.ui.dialog.CutDownDialog;
import com.caltetor.stock.ui.dialog.NoAwardDialog;
import com.stock.util.AppUtils;
import com.stock.util.DensityUtil;
import com.stock.util.DeviceUtils2;
import com.caltetor.stock.widget.CustomGridView;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.callback.WritableCallback;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the item-click listener for both the chat list and the gift grid, receives live-state,
 * info and page callbacks from Live2Activity, and handles the countdown dialog's button through
 * onTimeClick.
 */
public class LiveInteractionFragment extends BaseFragment implements AdapterView.OnItemClickListener, Live2Activity.LiveStateListener, CutDownDialog.OnTimeClickListener {

    public static final int VIEW_CODE = 4287;
    /**
     * Message codes for messageHandler; MSG_CHAT_RECEIVED triggers a drain of pendingMessages and
     * MSG_PING the periodic resend of the join message.
     */
    private static final int MSG_CHAT_RECEIVED = 2035;
    private static final int MSG_AWARD_COUNTDOWN = 2235;
    private static final int MSG_POST_AWARD_STATUS = 2435;
    private static final int MSG_PING = 20325;
    /**
     * Backing list of chatAdapter. With word mode on it holds only entries whose from_type is "6"
     * or "7"; otherwise it mirrors the chats appended since the last reconnect.
     */
    private List<Chat> chatList = new ArrayList<>();
    private ListView chatListView;
    private EditText inputEdit;
    private ImageView emotionButton;
    private RelativeLayout emotionLayout;
    private TextView sendButton;
    private EmojiKeyboardBuilder emojiKeyboard;
    private WebSocket webSocket;
    /**
     * Built once in setListeners and sent as the first frame after every successful connect.
     */
    private String chatBaseJson = "";
    private String inputText = "";
    /**
     * Set as a side effect of buildChatBaseJson; buildEnterRoomJson dereferences it, so it must be
     * set before the first MSG_PING fires after a connect.
     */
    private ChatBaseBean chatBase = null;
    /**
     * Time in milliseconds of the last accepted network-available broadcast; ActionReceiver
     * compares against it to drop repeats within 100 ms.
     */
    public long lastRetryTime;
    private ChatListAdapter chatAdapter;
    private RelativeLayout giftLayout;
    private ImageView sendGiftButton;
    private CustomGridView giftGridView;
    private TextView sendGiftText;
    private List<Gift> giftList = new ArrayList<>();
    private GiftAdapter giftAdapter;
    private ActionReceiver actionReceiver = new ActionReceiver();
    private ImageView addIcon;
    private TextView addText;
    private TextView gPointText, creditText;
    private ImageView luckIcon;
    private RelativeLayout remindLayout;
    private ImageView remindIcon;
    private TextView remindText;
    /**
     * Every parsed chat regardless of the word filter, kept so that turning the filter off can
     * rebuild chatList in full.
     */
    private List<ChatBean.Chat> allChats = new ArrayList<>();
    /**
     * Created without a looper argument, so it is bound to the thread that constructs the
     * fragment, normally the main thread, which lets handleMessage touch views while socket frames
     * arrive on another thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CHAT_RECEIVED:
                    // Each pass removes one raw frame and parseChatList merges every other queued
                    // frame into the same batch, then the handler re-posts itself; the next pass
                    // finds the queue empty and stops. Example: queue ["A","B","C"] parses A plus
                    // B and C as one batch, clears the queue, and the re-posted message does
                    // nothing.
                    if (!isHandlingMessage && pendingMessages.size() > 0) {
                        isHandlingMessage = true;
                        // The socket callback adds to pendingMessages from its own thread, so
                        // removal, parsing and clearing run under the same lock.
                        synchronized (pendingMessages) {
                            String s = pendingMessages.remove(0);
                            parseChatList(s, chatList, pendingMessages);
                        }
                        isHandlingMessage = false;
                        messageHandler.sendEmptyMessage(MSG_CHAT_RECEIVED);
                    }
                    break;
                case MSG_PING:
                    // Re-sends the join message as a keep-alive; the message is rescheduled even
                    // while no socket exists.
                    if (null != webSocket) {
                        String enterRoomJson = buildEnterRoomJson(chatBase);
                        webSocket.send(enterRoomJson);
                    }
                    // With the default pingIntervalSec of 100 this waits 100000 ms; onInfo can
                    // change the interval and the new value applies at the next reschedule.
                    messageHandler.sendEmptyMessageDelayed(MSG_PING, pingIntervalSec * 1000);
                    break;
            }
        }
    };
    /**
     * Raw type-1 frames waiting to be parsed; written on the socket thread and read on the main
     * thread, always under its own monitor.
     */
    private List<String> pendingMessages = new ArrayList<>();

    /**
     * Parses s plus every frame still in pendingMessages into one list, stores the batch type in
     * the static chatType, appends all entries to allChats, adds them to chatList (filtered in
     * word mode), refreshes the adapter and scrolls to the end. Afterwards every chat with a gift
     * id above zero may raise a gift popup.
     */
    private void parseChatList(String s, List<Chat> chatList, List<String> pendingMessages) {
        Gson gson = new Gson();
        ChatBean chatBean = gson.fromJson(s, ChatBean.class);
        chatType = chatBean.getType();
        List<Chat> nowList = chatBean.getList();
        List<Chat> list;
        // Frames that carry no list or an empty list add nothing to the merged batch.
        if (null != pendingMessages && pendingMessages.size() > 0) {
             list = new ArrayList<>();
            for (int j = 0; j < pendingMessages.size(); j++) {
                ChatBean cBean = gson.fromJson(pendingMessages.get(j), ChatBean.class);
                if (null != cBean && null != cBean.getList() && cBean.getList().size() > 0) {
                    List<Chat> chats = cBean.getList();
                    list.addAll(chats);
                }
            }
            // Merged chats follow the first frame's own entries, so arrival order is kept within
            // the batch.
            nowList.addAll(list);
        }

        // Empties the caller's shared queue; the caller already holds its lock, so no frame can be
        // added between parsing and clearing.
        pendingMessages.clear();

        allChats.addAll(nowList);

        // Word mode keeps only from_type "6" or "7" entries in the visible list, but allChats
        // received the whole batch above.
        if (wordModeOn) {
            for (int i = 0; i < nowList.size(); i++) {
                Chat chat = nowList.get(i);
                String fromType = chat.getFrom_type();
                if ("6".equals(fromType) || "7".equals(fromType)) {
                    chatList.add(chat);
                }
            }
            chatAdapter.notifyDataSetChanged();
            chatListView.smoothScrollToPosition(chatListView.getCount() - 1);
        } else {
            chatList.addAll(nowList);
            chatAdapter.notifyDataSetChanged();
            chatListView.smoothScrollToPosition(allChats.size() - 1);
        }

        // Looks up each gifted chat's image by matching gift_id against giftList; when several
        // gifts share an id the last match wins, and an unmatched id leaves the URL empty so
        // showGiftPopup skips image loading.
        for (int i = 0; i < nowList.size(); i++) {
            Chat chat = nowList.get(i);
            int gid = chat.getGift_id();

            String imageUrl = "";
            for (int j = 0; j < giftList.size(); j++) {
                if (gid == giftList.get(j).getId()) {
                    imageUrl = giftList.get(j).getImage();
                }
            }

            // A popup is requested only for a positive gift id, when the visible list has more
            // than eight entries and a user is logged in; with eight or fewer rows no popup is
            // shown.
            if (gid > 0 && chatList.size() > 8 && App.USER != null){
                showGiftPopup(chat.getFrom(), chat.getContent(), imageUrl);
            }
        }
    }

    @Override
    protected void initVariables() {
        layoutId = R.layout.fragment_live_interaction;
    }

    /**
     * Binds the views, wires the chat adapter to chatList, builds the emoji keyboard, registers
     * the broadcast receiver and starts the gift request.
     */
    @Override
    protected void initViews() {
        // anchorView is the view the gift popup drops down from in showGiftPopup.
        anchorView = rootView.findViewById(R.id.v);
        replyLayout = (LinearLayout) rootView.findViewById(R.id.reply_layout);
        chatListView = (ListView) rootView.findViewById(R.id.lv_flive_interaction);
        chatAdapter = new ChatListAdapter(getActivity(), chatList, R.layout.adapter_chat, ClassicEmojiManager.getInstance());
        chatListView.setAdapter(chatAdapter);


        inputEdit = (EditText) rootView.findViewById(R.id.et_input_flive_interaction);
        sendGiftButton = (ImageView) rootView.findViewById(R.id.iv_send_gift);
        emotionButton = (ImageView) rootView.findViewById(R.id.iv_emotion_flive_interaction);
        emotionLayout = (RelativeLayout) rootView.findViewById(R.id.rl_emotion_flive_interaction);
        sendButton = (TextView) rootView.findViewById(R.id.tv_send_flive_interaction);

        // The emoji keyboard is tied to the input box, the emotion panel and button, and the chat
        // list; later sending code toggles its input on and off.
        emojiKeyboard = EmojiKeyboardBuilder.with(activity)
                .setEmotionLayout(emotionLayout)
                .setListView(chatListView)
                .setEditText(inputEdit)
                .setEmotionButton(emotionButton)
                .build();
        initEmojiPanel();

        //礼物
        giftLayout = (RelativeLayout) rootView.findViewById(R.id.gift_layout);
        giftGridView = (CustomGridView) rootView.findViewById(R.id.gv_gift);
        giftAdapter = new GiftAdapter(getActivity(), giftList, R.layout.adapter_gift);
        giftGridView.setAdapter(giftAdapter);
        sendGiftText = (TextView) rootView.findViewById(R.id.tv_send_gift);

        addLayout = (LinearLayout) rootView.findViewById(R.id.ll_add);
        addIcon = (ImageView) rootView.findViewById(R.id.iv_add);
        addText = (TextView) rootView.findViewById(R.id.tv_add);
        gPointText = (TextView) rootView.findViewById(R.id.tv_g);
        creditText = (TextView) rootView.findViewById(R.id.tv_credit);

        remindLayout = (RelativeLayout) rootView.findViewById(R.id.rl_remind);
        remindIcon = (ImageView) rootView.findViewById(R.id.iv);
        remindText = (TextView) rootView.findViewById(R.id.tv_remind);

        luckIcon = (ImageView) rootView.findViewById(R.id.iv_luck);
        wordSelectorIcon = (ImageView) rootView.findViewById(R.id.iv_word_selector);

        // The receiver listens for network-available and index-page-change actions; both are
        // handled in ActionReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_NET_AVALIABLE);
        intentFilter.addAction(Constants.ACTION_INDEX_PAGE_CHANGE);
        AppUtils.registerLocalReceiver(activity, actionReceiver, intentFilter);

        // Gifts load asynchronously; until the callback fills giftList, selectGift returns early
        // and buyCurrentGift finds no current gift.
        loadGiftData();
    }

    /**
     * Requests the gift catalog and balances with the user id, or -1 when nobody is logged in. On
     * code 200 it appends the gifts, preselects the first one and writes the two balances into the
     * text views, which buyCurrentGift later parses back as integers.
     */
    private void loadGiftData() {
        int uid = -1;
        if (App.USER != null) {
            uid = App.USER.getId();
        }
        ApiRequests.getChatExtInfo(getActivity(), uid, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String s = response.body();
                log("getGiftData s = " + s);


                Gson gson = new GsonBuilder().serializeNulls().create();
                GiftBean giftBean = gson.fromJson(s, GiftBean.class);
                if (giftBean.getCode() == 200) {
                    giftList.addAll(giftBean.getData().getGift_list());

                    // Preselecting index 0 keeps selectedGiftId and the adapter's chosen flag in
                    // step before the user taps anything.
                    if (giftList.size() > 0) {
                        selectedGiftId = giftList.get(0).getId();
                        selectedGiftTitle = giftList.get(0).getTitle();
                        giftList.get(0).setChoosed(true);
                    }
                    giftAdapter.notifyDataSetChanged();

                    gPointText.setText(giftBean.getData().getGpoint()+"");
                    creditText.setText(giftBean.getData().getPoint()+"");
                }
            }
        });


    }

    /**
     * Sets up a one-tab emoji pager and attaches inputEdit to the EmojiManager singleton so picked
     * emoji go into the chat box.
     */
    private void initEmojiPanel() {
        String[] titles = new String[]{"经典"};
        //Create adapter
        EmojiPagerAdapter adapter = new EmojiPagerAdapter(activity.getSupportFragmentManager(), titles);
        //Set adapter to pager
        ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);
        pager.setAdapter(adapter);

        //Attach your EditText from your layout
        EmojiManager.getInstance().attachEditText(inputEdit);

    }

    @Override
    protected void setListeners() {
        // Builds chatBaseJson here, and through it sets chatBase, which the chat, gift and join
        // builders all read.
        chatBaseJson = buildChatBaseJson();
    }

    /**
     * 聊天时需要传递的用户基本信息
     */
    public String buildChatBaseJson() {
        Gson gson = new Gson();
        if (App.USER != null) {
            chatBase = new ChatBaseBean(App.USER.getTitle(), App.USER.getId() + "", App.USER.getType() + "", getDeviceId(), "1", "0", "0");
        } else {
            String[] visitor = App.VISITOR;
            chatBase = new ChatBaseBean(visitor[0], visitor[1], "0", getDeviceId(), "1", "0", "0");
        }
        return gson.toJson(chatBase);
    }


    /**
     * get EnterChat info json
     */
    synchronized public String buildEnterRoomJson(ChatBaseBean chatBase) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"type\":").append("17").append(",");
        sb.append("\"uid\":").append("\"").append(chatBase.getUid()).append("\"").append(",");
        sb.append("\"usertype\":").append("\"").append(chatBase.getUsertype()).append("\"").append(",");
        sb.append("\"room_id\":").append("\"").append("1").append("\"");
        sb.append("}");
        return sb.toString();
    }

    /**
     * 获取设备号
     */
    public String getDeviceId() {
        return DeviceUtils2.getDeviceId(activity);
    }

    @Deprecated
    public String[] generateVisitorInfo() {
        String[] visitorInfo = new String[2];
        long longTime = System.currentTimeMillis();
        String shortTime = longTime % 100000 + "";
        double random = (Math.random() * 10000) % 10000;
        visitorInfo[0] = "游客" + shortTime;
        visitorInfo[1] = "" + (Integer.parseInt(shortTime) + (int) random);
        return visitorInfo;
    }

    @Override
    protected void initData() {
        Live2Activity.setCallback(this);
    }

    @Override
    protected void loadData() {
        chatListView.setOnItemClickListener(this);
        giftGridView.setOnItemClickListener(this);
        sendButton.setOnClickListener(this);
        sendGiftText.setOnClickListener(this);
        sendGiftButton.setOnClickListener(this);

        addLayout.setOnClickListener(this);
        addIcon.setOnClickListener(this);
        addText.setOnClickListener(this);
        emotionButton.setOnClickListener(this);
        luckIcon.setOnClickListener(this);
        wordSelectorIcon.setOnClickListener(this);

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // inputText always holds the trimmed input, which sendChatMessage later turns into
                // the outgoing frame.
                inputText = s.toString().trim();
                if (inputText != null && !inputText.equals("")) {
                    sendButton.setBackgroundResource(R.drawable.shape_btn_save);
                    sendButton.setOnClickListener(LiveInteractionFragment.this);
                    sendButton.setTextColor(Color.WHITE);
                } else {
                    sendButton.setBackgroundColor(0xffefefef);
                    sendButton.setTextColor(0xff858585);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    /**
     * Checks live state first, then the throttle; a valid message is sent once and sending stays
     * blocked for 5000 ms. Example: sending at t=0 makes any send before t=5000 show the rest
     * toast, and the delayed runnable reopens sending at t=5000.
     */
    private void sendChatMessage() {
        if (isLiveOn) {
            if (canSend) {
                emojiKeyboard.setInputEnabled(true);
                // inputText is replaced by the JSON frame, or by null when the text is empty or
                // longer than 50 characters; in that case buildChatJson has already shown a toast
                // and reset canSend.
                inputText = buildChatJson(chatBase, inputText);
                Log.i("sendWord", inputText + "");
                if (TextUtils.isEmpty(inputText)) {
                    Toast.makeText(activity, "请说两句先...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // canSend is cleared only after a frame was built, so a rejected message does not
                // start the 5 s block.
                canSend = false;
                if (null != webSocket)
                    webSocket.send(inputText);
                inputText = "";
                inputEdit.setText(inputText);
                // The keyboard is hidden 100 ms later, after the input box has been cleared.
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideKeyboard();
                    }
                }, 100);
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canSend = true;
                    }
                }, 5000);
            } else {
                Toast.makeText(activity, "亲，休息一下吧", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "非直播时段，请休息一下...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a gift frame whose text is the gift title; it uses the same live and throttle checks
     * as chat, with canSend cleared before the frame is built. buildGiftJson returns an empty
     * string on failure, which ends the method before any send.
     */
    private void sendGift(String gifName, int giftId) {
        if (isLiveOn) {
            if (canSend) {
                canSend = false;
                emojiKeyboard.setInputEnabled(true);
                String sendGift = buildGiftJson(chatBase, gifName, giftId);
                log(" getSendGift =" + sendGift);
                if (TextUtils.isEmpty(sendGift))
                    return;

                if (null != webSocket)
                    webSocket.send(sendGift);
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideKeyboard();
                    }
                }, 100);
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canSend = true;
                    }
                }, 5000);
            } else {
                Toast.makeText(activity, "亲，休息一下吧", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "非直播时段，请休息一下...", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Shows the remind banner for 2000 ms and hides it through messageHandler.
     */
    private void showInsufficientBalance() {
        remindIcon.setImageResource(R.mipmap.img_ok);
        remindText.setText("您的余额不足");
        remindLayout.setVisibility(View.VISIBLE);
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                remindLayout.setVisibility(View.GONE);
            }
        }, 2000);
    }

    @Deprecated
    private String buildMockChatJson() {
        ChatBean chatBean = new ChatBean();
        chatBean.setType(1);
        List<Chat> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            Chat chat = new Chat(System.currentTimeMillis() / 10000 + "", "time", "昵称" + i, "fromid", "content:" + System.currentTimeMillis(), "to", "toid", i + "", i + "", 0);
            list.add(chat);
        }
        chatBean.setList(list);
        Gson gson = new Gson();
        return gson.toJson(chatBean);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add:
            case R.id.iv_add:
            case R.id.tv_add:
                Intent intent = new Intent(activity, MyAccountActivity.class);
                intent.putExtra("key_2_my_account", tag);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                finishWithAnimation();
                break;
            case R.id.iv_emotion_flive_interaction://点击聊天框里的表情按钮
                // The emoji and gift panels share space: opening one hides the gift layout and
                // shows the reply bar.
                giftLayout.setVisibility(View.GONE);
                replyLayout.setVisibility(View.VISIBLE);
                emojiKeyboard.show();
                break;
            case R.id.iv_send_gift:
                // Opening the gift panel hides the keyboard and always resets the selection to the
                // first gift.
                hideKeyboard();
                replyLayout.setVisibility(View.GONE);
                giftLayout.setVisibility(View.VISIBLE);
                selectGift(0);
                break;
            case R.id.iv_word_selector:
                // Turning word mode on filters chatList in place, walking backwards so removals do
                // not shift indexes still to be visited; turning it off rebuilds chatList from
                // allChats.
                wordModeOn = !wordModeOn;
                if (wordModeOn) {
                    wordSelectorIcon.setImageResource(R.mipmap.img_premit);
                    for (int i = chatList.size() - 1; i >= 0; i--) {
                        Chat chat = chatList.get(i);
                        if (!"6".equals(chat.getFrom_type()) && !"7".equals(chat.getFrom_type())) {
                            chatList.remove(i);
                        }
                    }
                } else {
                    chatList.clear();
                    wordSelectorIcon.setImageResource(R.mipmap.img_prevent);
                    chatList.addAll(allChats);
                }
                // The adapter is re-set on the next frame of the list's message loop and the list
                // jumps to the last row, so the view matches the rebuilt data.
                chatListView.post(new Runnable() {
                    @Override
                    public void run() {
                        chatListView.setAdapter(chatAdapter);
                        chatAdapter.notifyDataSetChanged();
                        chatListView.setSelection(chatAdapter.getCount() - 1);
                    }
                });
                break;
            case R.id.tv_send_flive_interaction://聊天框里的发送按钮
                sendChatMessage();
                break;
            case R.id.tv_send_gift://发送礼物按钮
                // Buying may reopen the reply bar itself, so the panels are switched back right
                // after the call in any case.
                buyCurrentGift();
                giftLayout.setVisibility(View.GONE);
                replyLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Clears every chosen flag, marks the gift at index and records its id and title for buying.
     * An empty list returns at once; index must lie within the list.
     */
    private void selectGift(int index) {
        if (giftList.size() == 0)
            return;
        for (int i = 0; i < giftList.size(); i++) {
            giftList.get(i).setChoosed(false);
        }
        Gift gift = giftList.get(index);
        gift.setChoosed(true);
        selectedGiftId = giftList.get(index).getId();
        selectedGiftTitle = giftList.get(index).getTitle();
        giftAdapter.notifyDataSetChanged();
    }

    /**
     * Finds the gift matching selectedGiftId and checks the price against the balance text for its
     * cost type: 1 compares with the gPoint text, 2 with the credit text. Example: gPoint text
     * "30" and a price of 50 show the low-balance banner and stop. An empty balance text skips the
     * check, and other cost types are not checked.
     */
    private void buyCurrentGift() {
        Gift current = null;
        for (int i = 0; i < giftList.size(); i++) {
            if (selectedGiftId == giftList.get(i).getId()) {
                current = giftList.get(i);
                break;
            }
        }
        if (current == null)
            return;
        int costType = current.getCost_type();
        if (costType == 1) {
            String g = gPointText.getText().toString().trim();
            if (!TextUtils.isEmpty(g)) {
                if (Integer.parseInt(g) < current.getPrice()) {
                    showInsufficientBalance();
                    return;
                }
            }
        } else if (costType == 2) {
            String credit = creditText.getText().toString().trim();
            if (!TextUtils.isEmpty(credit)) {
                if (Integer.parseInt(credit) < current.getPrice()) {
                    showInsufficientBalance();
                    return;
                }
            }
        }

        // Both panels are hidden and emoji input disabled before the purchase starts; the reply
        // bar is shown again at once because the purchase completes asynchronously.
        giftLayout.setVisibility(View.GONE);
        replyLayout.setVisibility(View.GONE);
        emojiKeyboard.setInputEnabled(false);
        purchaseGift(selectedGiftId);
        replyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Needs a logged-in user; it calls the buy API with id and token and, on a code-200 body,
     * updates whichever balances the response carries and then sends the gift frame. Any other
     * body shows a failure toast.
     */
    private void purchaseGift(final int selectedGiftId) {
        if (App.USER == null) {
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        int id = App.USER.getId();
        String token = App.USER.getApp_token();
        ApiRequests.buyGift(getActivity(), id, token, selectedGiftId, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String s = response.body();
                log("buyGift s = " + s);
                // A login-expired body ends the callback here, before the success check.
                if (handleLoginExpired(s, getActivity()))
                    return;
                // Success is detected by the literal substring "code":200 in the raw body, so the
                // JSON is parsed only after that match.
                if (s.contains("\"code\":200")) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        JSONObject data = jsonObject.optJSONObject("data");
                        // -1 marks a balance missing from the response; only values of 0 or more
                        // replace the shown text.
                        int point = data.optInt("point", -1);
                        int gPoint = data.optInt("gpoint", -1);
                        if (gPoint > -1)
                            gPointText.setText(gPoint + "");
                        if (point > -1)
                            creditText.setText(point + "");
                        // The parameter shadows the field, so the id is read through
                        // LiveInteractionFragment.this; title and id both come from the fields as
                        // they stand when the response arrives.
                        sendGift(selectedGiftTitle, LiveInteractionFragment.this.selectedGiftId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), "购买礼物失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    private LinearLayout replyLayout;
    private long lastBroadcastTime;
    /**
     * True only while the index-page broadcast last reported page 2; it gates gift popups and most
     * award dialogs.
     */
    private boolean isOnAwardPage;
    private int selectedGiftId;
    private String selectedGiftTitle;
    private View anchorView;
    private PopupWindow giftPopup;
    private int currentPage;
    /**
     * Set from onAwardState's flag or loadAwardInfo; ActionReceiver uses 0, 1 and 2 to choose
     * which dialogs to show.
     */
    private int awardStatus;
    private int awardEndTime;
    /**
     * In ActionReceiver, 0 selects the no-award dialog and 1 the code dialog when the status is 2.
     */
    private int myAward;
    private ImageView wordSelectorIcon;

    //展示弹幕流
    private void showGiftPopup(String giftSender, String giftTitle, String giftImage) {
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popwindow_gift, null);
        popView.setVisibility(View.VISIBLE);
        TextView senderText = (TextView) popView.findViewById(R.id.tv_sender);
        TextView giftTitleText = (TextView) popView.findViewById(R.id.tv_gift_name);
        ImageView imageView = (ImageView) popView.findViewById(R.id.iv_gift);
        senderText.setText(giftSender);
        giftTitleText.setText(giftTitle);
        if (!TextUtils.isEmpty(giftImage)) {
            Glide.with(getActivity()).load(giftImage).into(imageView);
        }

        // A window is built only when none exists; since the dismiss step nulls the field, the
        // next popup after a completed cycle gets a new window around its own view.
        if (giftPopup == null) {
            giftPopup = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        giftPopup.setAnimationStyle(R.style.GiftPopStyle);
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isOnAwardPage && isPopupAllowed) {
                    // Drops the popup below anchorView, offset 10 dp downward.
                    giftPopup.showAsDropDown(anchorView, 0, DensityUtil.dip2px(getActivity(), 10));

                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != giftPopup) {
                                giftPopup.dismiss();
                                giftPopup = null;
                            }
                        }
                    }, 2000);
                }
            }
        }, 1000);

    }

    @Override
    public <T> Fragment createFragment(Map<String, T> map) {
        return null;
    }

    /**
     * 生成聊天用的json
     */
    synchronized public String buildChatJson(ChatBaseBean chatBase, String chatText) {
        String chat = null;
        if (chatBase != null && chatText != null && (chatText.length() <= 50 && chatText.length() > 0)) {
            ChatEntity chatEntity = new ChatEntity(1, "", "0", "0", "0", chatText, chatBase.getName(), chatBase.getUid(), chatBase.getUsertype(), chatBase.getRoom_id(), 0);
            Gson gson = new Gson();
            chat = gson.toJson(chatEntity);
        } else {
            chat = null;
            Toast.makeText(activity, "您的一条消息长度不能超过50字", Toast.LENGTH_SHORT).show();
            canSend = true;
        }

        return chat;
    }

    /**
     * 生成送礼用的json
     */
    synchronized public String buildGiftJson(ChatBaseBean chatBase, String chatText, int giftId) {
        String chat = "";
        if (chatBase != null && chatText != null && (chatText.length() < 50 && chatText.length() > 0)) {
            ChatEntity chatEntity = new ChatEntity(1, "", "0", "0", "0", chatText, chatBase.getName(), chatBase.getUid(), chatBase.getUsertype(), chatBase.getRoom_id(), giftId);
            Gson gson = new Gson();
            chat = gson.toJson(chatEntity);
        } else {
            Toast.makeText(activity, "您的一条消息长度不能超过50字", Toast.LENGTH_SHORT).show();

        }

        return chat;
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }


    private Future<WebSocket> connectFuture;

    /**
     * Called on start and when the network returns. It clears the visible list, cancels any
     * pending connect and closes the old socket before opening a new one with protocol
     * "superchat". The connect callback and the callbacks it installs run on the library's own
     * thread, which is why chat frames go through pendingMessages and messageHandler.
     */
    public void connectWebSocket(String onlineIP) {//onlineIP为socket服务器链接
        //进入界面和网络恢复，均会调用
        chatList.clear();
        chatAdapter.notifyDataSetChanged();
        if (connectFuture != null) {
            connectFuture.cancel();
            connectFuture = null;
        }
        if (webSocket != null) {
            webSocket.close();
            webSocket = null;
        }
        connectFuture = AsyncHttpClient.getDefaultInstance().websocket(onlineIP, "superchat", new AsyncHttpClient.WebSocketConnectCallback() {
            @Override
            public void onCompleted(Exception e, final WebSocket socket) {
                // The old ping timer is removed before the error check, so a failed connect leaves
                // no pings running; a successful one restarts them with a 10000 ms first delay.
                isReadyForMessage = true;
                messageHandler.removeMessages(MSG_PING);
                if (e != null) {
                    e.printStackTrace();
                    return;
                } else {
                    webSocket = socket;
                }

                // The identity frame goes out before any other traffic on the new socket.
                webSocket.send(chatBaseJson);
                messageHandler.sendEmptyMessageDelayed(MSG_PING, 10000);
                socket.setStringCallback(new WebSocket.StringCallback() {
                    @Override
                    public void onStringAvailable(String s) {
                        log("onStringAvailable == "+s);
                        Log.e(tag, "onStringAvailable  s = " + s);
                        // Every non-empty frame is first read only for its type field, which
                        // decides the branch below.
                        if (TextUtils.isEmpty(s))
                            return;

                        //装着聊天信息的串串。type 1 正常消息
                        Gson gson = new Gson();
                        SocketBean socketBean = gson.fromJson(s, SocketBean.class);
                        if (socketBean.getType() == 1) {//聊天消息

                            // Adds under the queue lock, so this thread and the main thread never
                            // touch the list at the same time.
                            synchronized (pendingMessages) {
                                pendingMessages.add(s);
                            }

                            //当前处于非等待状态时通知去处理
                            if (isReadyForMessage) {
                                Message msg = messageHandler.obtainMessage(MSG_CHAT_RECEIVED, s);
                                messageHandler.sendMessage(msg);
                                isReadyForMessage = true;
                            }

                        } else if (socketBean.getType() == 5) {//禁言
                            // stoptime is compared in seconds against the current time in seconds.
                            // Example: now 1000 and stoptime 1600 mute the user by blocking
                            // sending and removing both send listeners; a stoptime of 0 or in the
                            // past restores them. View changes are posted to the UI thread.
                            try {
                                long currentTime = System.currentTimeMillis() / 1000;
                                JSONObject jsonObject = new JSONObject(s);
                                long stopTime = jsonObject.optLong("stoptime");//时间戳
                                if (stopTime != 0 && stopTime > currentTime) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(activity, "您已经被禁言", Toast.LENGTH_SHORT).show();
                                            canSend = false;
                                            sendButton.setOnClickListener(null);
                                            sendGiftButton.setOnClickListener(null);
                                        }
                                    });
                                } else {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendButton.setOnClickListener(LiveInteractionFragment.this);
                                            sendGiftButton.setOnClickListener(LiveInteractionFragment.this);
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (socketBean.getType() == 30) {//抽奖开始，弹出倒计时框
                            //抽奖开始
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String tag = jsonObject.optString("content");
                                if (isOnAwardPage) {
                                    CutDownDialog cutDownDialog = CutDownDialog.obtainWithText(tag, "我要报名");
                                    cutDownDialog.setListener(LiveInteractionFragment.this);
                                    if (cutDownDialog.isAdded()) {
                                        return;
                                    }
                                    cutDownDialog.show(getActivity().getFragmentManager(), System.currentTimeMillis() + "");

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (socketBean.getType() == 31) {//抽奖码已生成
                            //抽奖码已生成
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                awardCode = jsonObject.optString("code");
                                if (isOnAwardPage) {
                                    AwardCodeDialog codeDialog = AwardCodeDialog.obtain(awardCode, awardUsers);
                                    if (codeDialog.isAdded()) {
                                        return;
                                    }
                                    codeDialog.show(getActivity().getFragmentManager(), System.currentTimeMillis() + "");
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (socketBean.getType() == 32) {//宣布中奖结果
                            //宣布中奖结果
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                JSONArray names = jsonObject.optJSONArray("names");
                                awardUsers.clear();
                                for (int i = 0; i < names.length(); i++) {
                                    String name = names.optString(i);
                                    awardUsers.add(name);
                                }
                                if (awardUsers == null){
                                    return;
                                }
                                if (awardUsers.size() == 0) {
                                    return;
                                }
                                AwardListDialog listDialog = AwardListDialog.obtain(awardUsers);
                                if (listDialog.isAdded()) {
                                    return;
                                }

                                listDialog.show(getActivity().getFragmentManager(), System.currentTimeMillis() + "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    }
                });

                // Binary frames are only logged, and their buffer is recycled so it returns to the
                // library's pool.
                socket.setDataCallback(new DataCallback() {
                    @Override
                    public void onDataAvailable(DataEmitter emitter, ByteBufferList bb) {
                        Log.e("jaki", "onDataAvailable == " + bb);
                        bb.recycle();
                    }
                });

                // Ping, pong and writable events are only logged; keep-alive relies on the
                // MSG_PING join resend instead.
                socket.setPingCallback(new WebSocket.PingCallback() {
                    @Override
                    public void onPingReceived(String s) {
                        Log.e("jaki", "onPingReceived == " + s);
                    }
                });

                socket.setPongCallback(new WebSocket.PongCallback() {
                    @Override
                    public void onPongReceived(String s) {
                        Log.e("jaki", "setPongCallback == " + s);
                    }
                });
                socket.setWriteableCallback(new WritableCallback() {
                    @Override
                    public void onWriteable() {
                        Log.e("jaki", "onWriteable == ");
                    }
                });


            }
        });
    }

    @Deprecated
    public void postAwardStatus(int awardStatus) {
        Message message = messageHandler.obtainMessage(MSG_POST_AWARD_STATUS);
        message.arg1 = awardStatus;
        messageHandler.sendMessage(message);
    }

    @Deprecated
    private void loadAwardInfo(String id) {
        ApiRequests.getAwardData(getActivity(), id, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String s = response.body();
                log("getAwardInfo = " + s);
                if (s.contains("{\"code\":400,")) {
                    return;
                }

                Gson gson = new Gson();


                try {
                    AwardInfoBean awardInfoBean = gson.fromJson(s, AwardInfoBean.class);
                    AwardInfoBean.DataBean data = awardInfoBean.getData();
                    awardEndTime = data.getEnd_time();

                    awardTag = data.getTag();
                    awardCode = data.getMy_code();

                    awardStatus = Integer.parseInt(data.getStatus());
                    List award_user = data.getAward_user();
                    if (award_user != null) {
                        awardUsers.clear();
                        for (int i = 0; i < award_user.size(); i++) {
                            String user = (String) award_user.get(i);
                            awardUsers.add(user);
                        }
                    }
                    myAward = data.getMy_award();


                    if (awardStatus == 1) {
                        if (awardEndTime > 0) {
                            if (messageHandler.hasMessages(MSG_AWARD_COUNTDOWN))
                                messageHandler.removeMessages(MSG_AWARD_COUNTDOWN);
                            messageHandler.sendEmptyMessage(MSG_AWARD_COUNTDOWN);
                        }
                    }
                    postAwardStatus(awardStatus);

                } catch (Exception e) {
                    //数据格式异常时忽略
                }


            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent instanceof ListView) {
            openChatImage(position);
        } else if (parent instanceof GridView) {
            onGiftItemClicked(position);
        }

    }

    /**
     * After a 10 ms delay it restores the panel layout. If the row's content contains an img tag,
     * Html.fromHtml calls the image getter once per tag, collecting each src. Example: two tags
     * give extras url0 and url1 with size 2. It then opens the preview screen and resets the
     * player flags.
     */
    private void openChatImage(int position) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
                emotionLayout.setVisibility(View.GONE);
                replyLayout.setVisibility(View.VISIBLE);
                giftLayout.setVisibility(View.GONE);
            }
        }, 10);

        imageUrls.clear();
        String s = chatList.get(position).getContent();
        if (s != null && s.contains("<img src='") && s.contains("'>")) {
            Html.fromHtml(s, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    // The preview intent is rebuilt on every callback, so after parsing it lists
                    // all sources seen; returning null only means no drawable is supplied.
                    imageUrls.add(source);
                    previewIntent = new Intent(activity, ImagePreviewActivity.class);
                    for (int i = 0; i < imageUrls.size(); i++) {
                        previewIntent.putExtra("url" + i, imageUrls.get(i));
                    }
                    previewIntent.putExtra("size", imageUrls.size());
                    return null;
                }
            }, null);
            activity.startActivity(previewIntent);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            App.IS_PLAYER_PLAYING = false;
            App.IS_FIRST_PLAY = true;
        }

    }

    /**
     * Cleared at each chat-row click so a preview lists only the clicked message's images.
     */
    private List<String> imageUrls = new ArrayList<>();

    Intent previewIntent = null;

    private void onGiftItemClicked(int position) {
        selectGift(position);
    }

    /**
     * 广播接受者
     */
    public class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            long currentTime = System.currentTimeMillis();
            if (action.equals(Constants.ACTION_NET_AVALIABLE) && isLiveOn) {//连上网络了。。
                lastBroadcastTime = currentTime;

                //忽略100毫秒内的重复广播
                if (lastBroadcastTime - lastRetryTime > 100) {
                    lastRetryTime = lastBroadcastTime;
                    if (webSocket != null) {
                        webSocket.close();
                        webSocket = null;
                    }
                    connectWebSocket(socketUrl);
                }
            } else {
                if (action.equals(Constants.ACTION_INDEX_PAGE_CHANGE)) {
                    currentPage = intent.getIntExtra("page", 0);
                    // Leaving page 2 also dismisses any showing gift popup so it does not stay
                    // over another page.
                    if (currentPage != 2) {
                        if (giftPopup != null && giftPopup.isShowing()) {
                            giftPopup.dismiss();
                        }
                        isOnAwardPage = false;
                    } else {
                        isOnAwardPage = true;
                    }

                    if (isOnAwardPage) {
                        CutDownDialog cutDownDialog = CutDownDialog.obtainWithTime(awardTag, awardEndTime);
                        // The countdown dialog shows when the status is non-zero and an end time
                        // is known; a status other than 1 dismisses it if visible.
                        if (awardStatus != 0 && awardEndTime > 0) {

                            if (cutDownDialog.isAdded()) {
                                return;
                            }
                            cutDownDialog.show(getActivity().getFragmentManager(), System.currentTimeMillis() + "");
                        }
                        if (awardStatus != 1) {
                            if (cutDownDialog.isVisible()) {
                                cutDownDialog.dismiss();
                            }
                        }


                        // Status 2 shows the no-award dialog when myAward is 0 and the code dialog
                        // when it is 1; other values show neither.
                        if (awardStatus == 2) {
                            long l = System.currentTimeMillis();
                            if (myAward == 0) {
                                NoAwardDialog mNo = NoAwardDialog.obtain(awardUsers);
                                if (mNo.isAdded()) {
                                    return;
                                }
                                mNo.show(getActivity().getFragmentManager(), l + "");
                            } else if (myAward == 1) {
                                AwardCodeDialog codeDialog = AwardCodeDialog.obtain(awardCode, awardUsers);
                                if (codeDialog.isAdded()) {
                                    return;
                                }
                                codeDialog.show(getActivity().getFragmentManager(), l + "");
                            }
                        }


                    }
                }
            }

        }
    }

    /**
     * Seconds between join resends; 100 by default and on any value onInfo cannot parse.
     */
    private int pingIntervalSec = 100;
    private String socketUrl;

    @Override
    public void onAwardState(boolean state, int flag, String socket) {
        isLiveOn = state;
        socketUrl = socket;
        if (state) {
            connectWebSocket(socketUrl);
            awardStatus = flag;
            canSend = true;
        }
    }

    @Deprecated
    private void setLuckVisible(int i) {
        if (i == 0) {
            luckIcon.setVisibility(View.GONE);
        } else {
            luckIcon.setVisibility(View.VISIBLE);
        }
    }

    private boolean canSend = false;
    private boolean isLiveOn = false;
    private boolean isEnabled = true;
    private LinearLayout addLayout;
    private boolean wordModeOn = false;
    private boolean isPopupAllowed = true;
    private String awardTag = "";
    private String awardCode = "";
    private List<String> awardUsers = new ArrayList<>();

    @Override
    public void onInfo(String value) {
        try {
            pingIntervalSec = Integer.parseInt(value);
        } catch (Exception e) {
            pingIntervalSec = 100;
        }
    }

    private boolean isHandlingMessage = false;

    @Override
    public void onPageSelected2(int position) {
        if (position == 0) {
            isPopupAllowed = true;
        } else {
            isPopupAllowed = false;
            if (null != giftPopup)
                giftPopup.dismiss();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (connectFuture != null) {
            connectFuture.cancel();
            connectFuture = null;
        }
        if (webSocket != null) {
            webSocket.close();
            webSocket = null;
        }

        activity.unregisterReceiver(actionReceiver);

        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        chatList.clear();
        if (null != giftPopup) {
            giftPopup.dismiss();
            giftPopup = null;
        }
    }

    @Override
    public void onTimeClick(String content) {
        if (!TextUtils.isEmpty(content)) {
            String chatJson = buildChatJson(chatBase, content);
            if (chatJson != null && null != webSocket)
                webSocket.send(chatJson);
        }
    }

    /**
     * Checked before posting each drain message; it is set to true wherever the shown code assigns
     * it.
     */
    private boolean isReadyForMessage = true;


    /**
     * Static, so it holds the type of the last parsed chat batch across all instances.
     */
    public static int chatType;

    @Deprecated
    public String getUserLevelName(int userLevel) {
        switch (userLevel) {
            case 6:
                return "老师助理";
            case 5:
                return "主播";
            case 4:
                return "钻石会员";
            case 3:
                return "白金会员";
            case 2:
                return "白银会员";
            case 1:
                return "普通会员";
            case 0:
                return "游客";
        }
        return null;
    }

}
