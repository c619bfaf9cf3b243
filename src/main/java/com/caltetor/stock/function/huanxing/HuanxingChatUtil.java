package com.caltetor.stock.function.huanxing;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.callback.Callback;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.function.event.LoginAnotherDeviceEvent;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HuanxingChatUtil {

    private static boolean loggedIn = false;

    public static synchronized void loginHuanxing(final Context context, long userId) {
        if (userId <= 0) {
            return;
        }
        if (loggedIn) {
            return;
        }
        ApiRequests.getHuanxinInfo(context, userId, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    loggedIn = true;
                    JSONObject jsonObject = new JSONObject(body);
                    String userName = jsonObject.optString("hx_id");
                    String password = jsonObject.optString("hx_pass");
                    ChatClient.getInstance().login(userName, password, new Callback() {
                        @Override
                        public void onSuccess() {
                            addMessageListener2(context);
                            addConnectionListener2(context);
                        }

                        @Override
                        public void onError(int code, String error) {
                            Log.e("" + code, error);
                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public static void addMessageListener2(final Context context) {
        ChatClient.getInstance().getChat().addMessageListener(new ChatManager.MessageListener() {
            @Override
            public void onMessage(List<Message> list) {
                for (int i = 0; i < list.size(); i++) {
                    MessageBean messageBean = toMessageBean(list.get(i));
                    App.messageList.add(messageBean);
                }
                Intent intent = new Intent();
                intent.setAction(HuanxingConstants.MessageActionConstants.MESSAGE_UPDATE_ACTION);
                intent.putExtra("param", "null");
                context.sendBroadcast(intent);
            }

            @Override
            public void onCmdMessage(List<Message> list) {

            }

            @Override
            public void onMessageSent() {

            }

            @Override
            public void onMessageStatusUpdate() {

            }
        });
    }


    public static void addConnectionListener2(final Context context) {
        ChatClient.getInstance().addConnectionListener(new ChatClient.ConnectionListener() {
            @Override
            public void onConnected() {

            }

            @Override
            public void onDisconnected(int errorCode) {
                switch (errorCode) {
                    case 206: // logged in on another device
                        logout2(context);
                        EventBus.getDefault().post(new LoginAnotherDeviceEvent(true));
                        break;
                }
            }
        });
    }


    public synchronized static void logout2(final Context context) {
        ChatClient.getInstance().logout(true, new Callback() {
            @Override
            public void onSuccess() {
                loggedIn = false;
            }

            @Override
            public void onError(int code, String error) {

            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }


    public synchronized static MessageBean toMessageBean(Message message) {
        if (message == null) {
            return null;
        }
        MessageBean messageBean = new MessageBean();
        messageBean.setFrom(message.from());  //消息来源
        messageBean.setTo(message.to());  //消息去向
        messageBean.setTime(message.messageTime());  //消息时间
        //消息体
        MessageBean.MessageBody body = new MessageBean.MessageBody();
        if (message.getType() == Message.Type.TXT){
            body.setType(MessageBean.TYPE_TEXT);
            String tempmsg = message.body().toString();
            body.setTxt(tempmsg.substring(5, tempmsg.length() - 1).trim());
        }else if (message.getType() == Message.Type.IMAGE){
            body.setType(MessageBean.TYPE_IMAGE);
            String img = message.body().toString();
            String imgname = img.substring(img.indexOf("image: ")+7, img.indexOf(","));
            body.setImage(imgname);
            String tempComplete = img.substring(img.indexOf("localurl:") + 10,img.indexOf("remoteurl:")-2);
            String[] part = tempComplete.split("/");
            int i = part.length;
            String temp1 = "thumb_" + part[i - 1];
            part[i - 1] = temp1.substring(0,temp1.length()-4);
            String dir = "";
            for (String s : part) {
                dir = dir + "/" + s;
            }
            dir = dir.substring(1,dir.length());
            body.setLocalUrl(dir);
            body.setRemoteUrl(img.substring(img.indexOf("remoteurl:") + 11, img.indexOf("thumbnail:") - 2));
            body.setThumbnail(img.substring(img.indexOf("thumbnail:") + 11));
        }
        messageBean.setBody(body);
        return messageBean;
    }

    public synchronized static List<MessageBean> toMessageBeans(List<Message> messages) {
        List<MessageBean> messageBeans = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            messageBeans.add(toMessageBean(messages.get(i)));
        }
        return messageBeans;
    }

    public synchronized static MessageBean toMessageBeanRaw(Message message) {
        if (message == null) {
            return null;
        }
        MessageBean messageBean = new MessageBean();
        messageBean.setFrom(message.from());
        messageBean.setTo(message.to());
        messageBean.setTime(message.messageTime());
        MessageBean.MessageBody body = new MessageBean.MessageBody();
        if (message.getType() == Message.Type.TXT) {
            body.setType(MessageBean.TYPE_TEXT);
            String tempmsg = message.body().toString();
            body.setTxt(tempmsg.substring(5, tempmsg.length() - 1).trim());
        } else if (message.getType() == Message.Type.IMAGE) {
            body.setType(MessageBean.TYPE_IMAGE);
            String img = message.body().toString();
            body.setImage(img.substring(img.indexOf("image: ") + 7, img.indexOf(",")));
            String tempComplete = img.substring(img.indexOf("localurl:") + 10, img.indexOf("remoteurl:") - 2);
            String[] part = tempComplete.split("/");
            String dir = "";
            for (String s : part) {
                dir = dir + "/" + s;
            }
            dir = dir.substring(1, dir.length());
            body.setLocalUrl(dir);
            body.setRemoteUrl(img.substring(img.indexOf("remoteurl:") + 11, img.indexOf("thumbnail:") - 2));
            body.setThumbnail(img.substring(img.indexOf("thumbnail:") + 11));
        }
        messageBean.setBody(body);
        return messageBean;
    }

    public synchronized static List<MessageBean> toMessageBeansRaw(List<Message> messages) {
        List<MessageBean> messageBeans = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            messageBeans.add(toMessageBeanRaw(messages.get(i)));
        }
        return messageBeans;
    }

    public synchronized static int getUnreadCount() {
        if (!ChatClient.getInstance().isLoggedInBefore()) {
            return -1;
        }
        return ChatClient.getInstance().chatManager().getConversation(HuanxingConstants.CHANNEL_ID).unreadMessagesCount();

    }

    public synchronized static void markAllRead() {
        ChatClient.getInstance().chatManager().markAllConversationsAsRead();
    }
}
