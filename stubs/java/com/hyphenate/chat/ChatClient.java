/* Stand-in for Hyphenate helpdesk's ChatClient (com.hyphenate.chat, a customer-service chat
 * service that can't be had here): no server is reached. It keeps the app key and tenant it is
 * given and the login state: login with a non-empty user name succeeds (the connection listeners
 * are told onConnected), with an empty one fails; logout clears the state and tells the connection
 * listeners onDisconnected. Callbacks come on the main thread. */
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.helpdesk.callback.Callback;

import java.util.ArrayList;
import java.util.List;

public class ChatClient {

    public static final int ERROR_INVALID_USER_NAME = 101;
    public static final int DISCONNECTED_BY_LOGOUT = 207;

    private static final ChatClient instance = new ChatClient();
    public static class Options {
        private String appkey;
        private String tenantId;

        public void setAppkey(String appkey) {
            this.appkey = appkey;
        }

        public void setTenantId(String tenantId) {
            this.tenantId = tenantId;
        }
    }

    public interface ConnectionListener {

        void onConnected();

        void onDisconnected(int errorCode);
    }

    private final ChatManager chatManager = new ChatManager(this);
    private final List<ConnectionListener> connectionListeners = new ArrayList<>();
    private Options options;
    private String userName;

    private ChatClient() {
    }

    public static ChatClient getInstance() {
        return instance;
    }

    public synchronized boolean init(Context context, Options options) {
        this.options = options;
        return true;
    }

    /**
     * The password is ignored and no server is asked, so any non-empty user name logs in, unlike
     * the service, whose server checks the credentials.
     */
    public void login(final String userName, String password, final Callback callback) {
        final boolean ok = !TextUtils.isEmpty(userName);
        synchronized (this) {
            if (ok) {
                this.userName = userName;
            }
        }
        final List<ConnectionListener> targets = connectionListenersCopy();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!ok) {
                    if (callback != null) {
                        callback.onError(ERROR_INVALID_USER_NAME, "Invalid user name");
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess();
                }
                for (ConnectionListener listener : targets) {
                    listener.onConnected();
                }
            }
        });
    }

    public void logout(boolean unbindToken, final Callback callback) {
        synchronized (this) {
            userName = null;
        }
        final List<ConnectionListener> targets = connectionListenersCopy();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
                for (ConnectionListener listener : targets) {
                    listener.onDisconnected(DISCONNECTED_BY_LOGOUT);
                }
            }
        });
    }

    public synchronized boolean isLoggedInBefore() {
        return userName != null;
    }

    synchronized String currentUserName() {
        return userName;
    }

    public ChatManager chatManager() {
        return chatManager;
    }

    public ChatManager getChat() {
        return chatManager;
    }

    public synchronized void addConnectionListener(ConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    private synchronized List<ConnectionListener> connectionListenersCopy() {
        return new ArrayList<>(connectionListeners);
    }
}
