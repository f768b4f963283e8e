// Stand-in for the EaseMob chat SDK 2.x (com.easemob.chat.EMChatManager): an in-memory chat
// service. Any user name and password log in; messages are kept per logged-in user and never
// leave this process.
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private static final String PREFS = "easemob";
    private static final String KEY_USER = "current_user";
    private static final EMChatManager instance = new EMChatManager();

    private Context appContext;
    private volatile String currentUser;
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> eventListeners = new ConcurrentHashMap<>();
    /** owner user name → (other user name → conversation). */
    private static final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();

    public static EMChatManager getInstance() {
        return instance;
    }

    /** Called by EMChat.init: a new app start; reads the persisted session and drops old state. */
    void init(Context context) {
        appContext = context;
        currentUser = prefs().getString(KEY_USER, null);
        connectionListeners.clear();
        eventListeners.clear();
        synchronized (conversations) {
            conversations.clear();
        }
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void login(final String user, String pwd, final EMCallBack callback) {
        currentUser = user;
        if (appContext != null) {
            prefs().edit().putString(KEY_USER, user).commit();
        }
        // Success is reported at once on a fresh thread, with no server round trip; the EaseMob
        // SDK reports it only after its server has accepted the credentials.
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
                for (final EMConnectionListener l : connectionListeners) {
                    notifyConnected(l);
                }
            }
        }).start();
    }

    /**
     * The unbindDeviceToken flag is ignored in this stub, while the EaseMob SDK uses it to unbind
     * the device from push notifications.
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        currentUser = null;
        if (appContext != null) {
            prefs().edit().remove(KEY_USER).commit();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        }).start();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /**
     * Does nothing in this stub, because conversations live only in memory; the EaseMob SDK loads
     * the saved conversations from its local database into memory here.
     */
    public void loadAllConversations() {
    }

    /** A listener added while logged in hears onConnected too, on the main thread. */
    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
        if (currentUser != null) {
            notifyConnected(listener);
        }
    }

    private void notifyConnected(final EMConnectionListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (currentUser != null && connectionListeners.contains(listener)) {
                    listener.onConnected();
                }
            }
        });
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        eventListeners.put(listener, Arrays.asList(events));
    }

    public void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    /** The conversation of the current user with otherUser, created on demand. */
    public EMConversation getConversation(String otherUser) {
        synchronized (conversations) {
            Map<String, EMConversation> mine = conversations.get(currentUser);
            if (mine == null) {
                mine = new LinkedHashMap<>();
                conversations.put(currentUser, mine);
            }
            EMConversation conversation = mine.get(otherUser);
            if (conversation == null) {
                conversation = new EMConversation(otherUser);
                mine.put(otherUser, conversation);
            }
            return conversation;
        }
    }

    /** The current user's conversations that hold messages, keyed by the other user's name. */
    public Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> result = new LinkedHashMap<>();
        synchronized (conversations) {
            Map<String, EMConversation> mine = conversations.get(currentUser);
            if (mine != null) {
                for (EMConversation c : mine.values()) {
                    if (c.getMsgCount() > 0) {
                        result.put(c.getUserName(), c);
                    }
                }
            }
        }
        return result;
    }

    /** Stores the message in the conversation with its receiver and tells the event listeners. */
    public void sendMessage(EMMessage msg) {
        getConversation(msg.getTo()).getAllMessages().add(msg);
        EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventConversationListChanged, msg);
        for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> e : eventListeners.entrySet()) {
            if (e.getValue().contains(event.getEvent())) {
                e.getKey().onEvent(event);
            }
        }
    }
}
