// Stand-in for Hyphenate (Easemob) chat SDK's com.hyphenate.chat.EMClient (not served by any registry): login, logout, groupManager, chatManager.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;

/**
 * Chat client without a chat server: login succeeds for any non-empty id and password (an empty
 * one fails with code 1) and logout always succeeds. Callbacks are posted to the main thread.
 */
public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatManager chatManager = new EMChatManager();
    private String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void login(final String userName, String password, final EMCallBack callback) {
        final boolean ok = userName != null && !userName.isEmpty() && password != null && !password.isEmpty();
        post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    currentUser = userName;
                    callback.onSuccess();
                } else {
                    callback.onError(1, "聊天账号或密码为空");
                }
            }
        });
    }

    public void logout(boolean unbindToken, final EMCallBack callback) {
        post(new Runnable() {
            @Override
            public void run() {
                currentUser = null;
                callback.onSuccess();
            }
        });
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
