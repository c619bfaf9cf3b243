/*
 * Runs a customer-service chat screen on the Hyphenate helpdesk client. Its visible list is built
 * from the app-wide App.messageList, which it first tops up with the stored conversation history,
 * and a local broadcast receiver keeps the list current. Outgoing text and picked images are sent
 * through ChatClient and appended to the local list at once, each carrying an agent identity with
 * the user's Hyphenate mail. initEvent needs initView to have run first, since it uses the adapter
 * and list view created there. An EventBus subscription reacts to a login on another device by
 * logging out and showing a dialog that closes the screen.
 */
package com.caltetor.stock.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.model.AgentIdentityInfo;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.function.event.LoginAnotherDeviceEvent;
import com.caltetor.stock.function.huanxing.HuanxingChatUtil;
import com.caltetor.stock.function.huanxing.MessageBean;
import com.caltetor.stock.ui.adapter.ChatMessageAdapter2;
import com.caltetor.stock.ui.loader.GlideMatisseImageEngine;
import com.stock.util.AppUtils;
import com.stock.util.DensityUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerServiceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ImageView attachButton, sendButton;
    private EditText inputEdit;
    private ListView listView;

    /**
     * Cap on how many stored history messages initEvent walks back through; duplicates skipped
     * during the walk still use up a slot, so fewer than this may be added.
     */
    private static final int messageLimit = 100;
    /**
     * Request code passed to the image picker; onActivityResult only handles results that carry
     * it.
     */
    private static final int imageRequestCode = 8425;
    private static final String faqUrl = "https://app.service.example/index/about/customFaq";

    private ChatMessageAdapter2 adapter;
    /**
     * Backing list of the adapter, so each add must be followed by notifyDataSetChanged. It is
     * filled from App.messageList, with duplicates removed by MessageBean.equals, and from locally
     * built sent messages.
     */
    private List<MessageBean> messages = new ArrayList<>();
    /**
     * Used only for the delayed scroll-to-bottom runnables; cleared and nulled in onDestroy.
     */
    private Handler handler = new Handler();
    /**
     * Kept as a field so the dialog's own OK listener can dismiss it.
     */
    private AlertDialog dialog = null;
    /**
     * Registered in initEvent for the action_message_update action and unregistered in onDestroy.
     */
    private MessageReceiver receiver;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_customer_service);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1WithRightTextColor(-1, R.mipmap.img_arrow_left_grey, -1, "客服系统", Color.BLACK, DensityUtil.dp2px(this, 10.0F), -1, "常见问题", Color.BLACK, Color.LTGRAY);

        inputEdit = (EditText) findViewById(R.id.et_content);
        attachButton = (ImageView) findViewById(R.id.iv_image);
        sendButton = (ImageView) findViewById(R.id.iv_send);
        listView = (ListView) findViewById(R.id.lv);
        adapter = new ChatMessageAdapter2(this, messages, handler);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // Paired with the unregister call in onDestroy; without it onLogoutEvent never receives
        // LoginAnotherDeviceEvent.
        EventBus.getDefault().register(this);
        // History is imported only when the chat client reports an earlier login; otherwise the
        // screen shows just what App.messageList already holds.
        if (ChatClient.getInstance().isLoggedInBefore()) {
            //拿到之前的聊天记录
            String conversationId = "YOUR_KEFU_IM_SERVICE_ID";
            ChatClient chatClient = ChatClient.getInstance();
            Conversation conversation = chatClient.chatManager().getConversation(conversationId);
            List<Message> list = conversation.getAllMessages();
            if (list != null) {
                List<MessageBean> beanList = HuanxingChatUtil.toMessageBeans(list);
                // With 100 or more stored messages, the newest 100 are collected walking backwards
                // from the end and then reversed, so they keep stored order. Under 100, they keep
                // stored order.
                // contains relies on MessageBean.equals, so beans it sees as equal are copied only
                // once.
                if (beanList.size() >= messageLimit) {
                    //不少于100条，从最后一条开始取100条
                    List<MessageBean> newestList = new ArrayList<>();
                    // Example: with 150 stored beans the walk reads indices 149 down to 50, and
                    // after reverseList they are appended as 50 through 149.
                    int lastElementIndex = beanList.size() - 1;
                    for (int i = 0; i < messageLimit; i++) {
                        MessageBean messageBean = beanList.get(lastElementIndex);
                        if (!App.messageList.contains(messageBean) && !newestList.contains(messageBean)) {
                            newestList.add(messageBean);
                        }
                        lastElementIndex--;
                        if (lastElementIndex <= -1) {
                            break;
                        }
                    }
                    App.messageList.addAll(reverseList(newestList));
                } else {
                    //不足一百条
                    for (int i = 0; i < beanList.size(); i++) {
                        MessageBean messageBean = beanList.get(i);
                        // Beans already in the shared list are skipped, so reopening the screen
                        // does not duplicate history.
                        if (!App.messageList.contains(messageBean)) {
                            App.messageList.add(messageBean);
                        }
                    }
                }
            }
        }
        // Copies the shared list into the adapter's list in the same order, skipping beans already
        // present.
        for (int i = 0; i < App.messageList.size(); i++) {
            MessageBean messageBean = App.messageList.get(i);
            if (!messages.contains(messageBean)) {
                messages.add(messageBean);
            }
        }
        if (messages.size() > 0) {
            adapter.notifyDataSetChanged();
            // The scroll to the last row runs after 100 ms rather than at once, after the list has
            // been told about the new rows.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setFocusable(false);
                    listView.setSelection(adapter.getCount() - 1);
                }
            }, 100);
        }
        // The receiver re-syncs from App.messageList whenever action_message_update is broadcast
        // locally.
        receiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter("action_message_update");
        AppUtils.registerLocalReceiver(this, receiver, filter);
    }

    /**
     * 工具方法：列表数据逆序
     */
    private List<MessageBean> reverseList(List<MessageBean> msgList) {
        // Reverses in place and returns the same instance: for [a, b, c] the temporary list
        // becomes [c, b, a], which then replaces the contents of msgList.
        List<MessageBean> tempList = new ArrayList<>();
        for (int i = 0; i < msgList.size(); i++) {
            tempList.add(msgList.get(msgList.size() - 1 - i));
        }
        msgList.clear();//先清空
        msgList.addAll(tempList);//再添加
        return msgList;
    }

    @Override
    protected void initLogic() {
        // ivLeft, leftLayout and tvRight are toolbar views from the base class; all of these
        // clicks, including the send and attach buttons, go to onClick below.
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        attachButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            default:
                break;
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                // Marks the conversation read before leaving; finishWithAnim then also clears the
                // visible list.
                HuanxingChatUtil.markAllRead();
                finishWithAnim();
                break;
            case R.id.tv_right_1:
                // Opens the FAQ page in InformationActivity, passing this screen's TAG as the
                // source.
                Intent intent = new Intent(this, InformationActivity.class);
                intent.putExtra("url", faqUrl);
                intent.putExtra("source", TAG);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.iv_image:
                //点击添加图片
                openImagePicker();
                break;
            case R.id.iv_send:
                //点击发送文本消息
                String content = inputEdit.getText().toString().trim();
                // Input that is empty after trimming is ignored, and the field is left as it is.
                if (!TextUtils.isEmpty(content)) {
                    //构建扩展信息
                    AgentIdentityInfo agentIdentityInfo = ContentFactory.createAgentIdentityInfo(null);
                    agentIdentityInfo.agentName(App.USER.getHxmail());

                    //把扩展信息添加到消息属性中
                    Message message = Message.createTxtSendMessage(content, "YOUR_KEFU_IM_SERVICE_ID");
                    message.addContent(agentIdentityInfo);
                    // Sending is asynchronous and the callback only logs, so the local row below
                    // is added whatever the send outcome.
                    ChatClient.getInstance().chatManager().sendMessage(message, new Callback() {
                        @Override
                        public void onSuccess() {
                            logDebug("环信信息发送成功");
                        }

                        @Override
                        public void onError(int i, String s) {
                            logDebug(s);
                        }

                        @Override
                        public void onProgress(int i, String s) {

                        }
                    });
                    // The input is cleared and the local bean appended straight away, without
                    // waiting for the callback.
                    inputEdit.setText("");
                    MessageBean messageBean = buildTextMessage(content);
                    messages.add(messageBean);
                    adapter.notifyDataSetChanged();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.setFocusable(false);
                            listView.setSelection(adapter.getCount() - 1);
                        }
                    }, 100);
                }
                break;
        }
    }

    //打开图片选择，结果在onActivityResult中处理
    private void openImagePicker() {
        // Limits the picker to one image; the chosen path comes back in onActivityResult under
        // imageRequestCode.
        Matisse
                .from(this)
                .choose(MimeType.ofImage())//只显示图片
                .countable(true)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)//缩略图的比例
                .theme(R.style.Matisse_Zhihu)//主题
                .imageEngine(new GlideMatisseImageEngine())//加载方式
                .forResult(imageRequestCode);
    }

    private MessageBean buildTextMessage(String content) {
        // Local text bean with type 0 and the current time; onItemClick reacts only to type 1, so
        // taps on these rows do nothing.
        MessageBean bean = new MessageBean();
        bean.setTime(System.currentTimeMillis());
        MessageBean.MessageBody body = new MessageBean.MessageBody();
        body.setType(0);
        body.setTxt(content);
        bean.setBody(body);
        return bean;
    }

    @Override
    public void finishWithAnim() {
        // Clears only this screen's list; App.messageList keeps its entries, so the next opening
        // rebuilds from it.
        super.finishWithAnim();
        messages.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus and receiver registrations made in initEvent.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(receiver);
        receiver = null;
        Log.d(TAG, "onDestroy: ");
        if (handler != null) {
            // Dropping pending callbacks keeps queued scroll runnables from touching the list
            // after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        System.gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only results for the image request that arrive with a non-null intent, and uses
        // only the first returned path, in line with maxSelectable(1).
        if (requestCode == imageRequestCode && data != null) {
            List<String> stringList = Matisse.obtainPathResult(data);
            if (stringList != null && stringList.size() > 0) {
                AgentIdentityInfo agentIdentityInfo = ContentFactory.createAgentIdentityInfo(null);
                agentIdentityInfo.agentName(App.USER.getHxmail());
                String path = stringList.get(0);

                // The image goes out with the same agent identity as text messages but without a
                // callback, and is shown locally from its file path.
                Message message = Message.createImageSendMessage(path, true, "YOUR_KEFU_IM_SERVICE_ID");
                message.addContent(agentIdentityInfo);
                ChatClient.getInstance().chatManager().sendMessage(message);
                messages.add(buildImageMessage(path));
                adapter.notifyDataSetChanged();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setFocusable(false);
                        listView.setSelection(adapter.getCount() - 1);
                    }
                }, 100);
            }
        }
    }

    private MessageBean buildImageMessage(String path) {
        // Local image bean: type 1 with the file path as local URL and no remote URL, so
        // previewing it uses the local path.
        MessageBean bean = new MessageBean();
        bean.setTime(System.currentTimeMillis());
        MessageBean.MessageBody body = new MessageBean.MessageBody();
        body.setLocalUrl(path);
        body.setType(1);
        bean.setBody(body);
        return bean;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // position indexes messages directly, because that list backs the adapter.
        MessageBean messageBean = messages.get(position);
        MessageBean.MessageBody body = messageBean.getBody();
        int type = body.getType();
        if (type == 1) {
            //说明是图片，点击查看大图
            Intent intent = new Intent(CustomerServiceActivity.this, PreviewActivity.class);
            String localUrl = body.getLocalUrl();
            String remoteUrl = body.getRemoteUrl();
            // Uses the remote URL when it is non-empty and falls back to the local path; either
            // way the preview gets a one-element images array.
            if (!TextUtils.isEmpty(remoteUrl)) {
                //显示网络地址
                intent.putExtra("images", new String[]{remoteUrl});
            } else {
                //显示本地地址
                intent.putExtra("images", new String[]{localUrl});
            }
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * Delivered on the main thread, so the dialog can be built here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LoginAnotherDeviceEvent event) {
        // Only an event flagged as logout logs out of the chat client and shows the notice.
        if (event.getIsLogout()) {
            HuanxingChatUtil.logout2(this);
            showLogoutDialog();
        }
    }

    /**
     * 显示异地登录提示对话框
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.img_logo_40);
        builder.setTitle("提示");
        builder.setMessage("账号在其他设备已登录。");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Dismisses the dialog and closes the screen, which also clears the visible list.
                dialog.dismiss();
                finishWithAnim();
            }
        });
        dialog = builder.create();
        // The dialog is not shown if the activity is already finishing.
        if (!isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    //收到新消息
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Inner non-static class, so it works directly on this activity's messages and
            // adapter; on the matching action it appends any shared beans not yet shown.
            String action = intent.getAction();
            if (action.equals("action_message_update")) {
                for (int i = 0; i < App.messageList.size(); i++) {
                    MessageBean messageBean = App.messageList.get(i);
                    if (!messages.contains(messageBean)) {
                        messages.add(messageBean);
                    }
                }
                adapter.notifyDataSetChanged();
                // Jumps to the last row at once, unlike the 100 ms delayed scroll used elsewhere.
                listView.setSelection(messages.size() - 1);
            }
        }
    }
}
