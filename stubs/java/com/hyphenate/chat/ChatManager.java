/* Stand-in for Hyphenate's ChatManager (com.hyphenate.chat, a customer-service chat service that
 * can't be had here): no server is reached. A sent message is kept in the conversation with its
 * receiver (even when the send fails) and, while logged in, reported as sent to the callback and
 * the message listeners; logged out, the callback gets error 201. receiveMessage keeps a message
 * from the other side and hands it to the listeners. Callbacks come on the main thread. */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.helpdesk.callback.Callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatManager {

    public static final int ERROR_USER_NOT_LOGIN = 201;

    public interface MessageListener {

        void onMessage(List<Message> messages);

        void onCmdMessage(List<Message> messages);

        void onMessageSent();

        void onMessageStatusUpdate();
    }

    private final ChatClient client;
    private final Map<String, Conversation> conversations = new HashMap<>();
    private final List<MessageListener> listeners = new ArrayList<>();

    ChatManager(ChatClient client) {
        this.client = client;
    }

    public synchronized void addMessageListener(MessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized Conversation getConversation(String id) {
        Conversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new Conversation(id);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public synchronized void markAllConversationsAsRead() {
        for (Conversation conversation : conversations.values()) {
            conversation.markAllMessagesAsRead();
        }
    }

    public void sendMessage(Message message) {
        sendMessage(message, null);
    }

    public void sendMessage(Message message, final Callback callback) {
        final boolean loggedIn = client.isLoggedInBefore();
        message.setFrom(client.currentUserName());
        getConversation(message.to()).add(message);
        final List<MessageListener> targets = listenersCopy();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!loggedIn) {
                    if (callback != null) {
                        callback.onError(ERROR_USER_NOT_LOGIN, "User is not logged in");
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess();
                }
                for (MessageListener listener : targets) {
                    listener.onMessageSent();
                }
            }
        });
    }

    /** Keeps a message from the other side in its conversation and hands it to the listeners. */
    public void receiveMessage(Message message) {
        getConversation(message.from()).add(message);
        final List<Message> received = Collections.singletonList(message);
        final List<MessageListener> targets = listenersCopy();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (MessageListener listener : targets) {
                    listener.onMessage(received);
                }
            }
        });
    }

    private synchronized List<MessageListener> listenersCopy() {
        return new ArrayList<>(listeners);
    }
}
