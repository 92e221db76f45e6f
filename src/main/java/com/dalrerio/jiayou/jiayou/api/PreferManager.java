/*
 * Keeps the logged-in user, login body, token, unread counters, a push client id, a note draft and
 * order contacts in one SharedPreferences store obtained from PreferHelper. Objects are stored as
 * JSON strings through GsonUtil and read back with GsonUtil.getBean, while counters are plain
 * ints. Login state is not stored on its own but derived from whether the user entry exists, and
 * setLogout clears that entry together with the login body, token and note draft. Every write uses
 * apply(), which updates the in-memory values at once and writes to disk in the background.
 */
package com.dalrerio.jiayou.jiayou.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.dalrerio.jiayou.jiayou.Constant;
import com.dalrerio.jiayou.jiayou.JiaYouApp;
import com.dalrerio.jiayou.jiayou.model.Contacts;
import com.dalrerio.jiayou.jiayou.model.Note;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.utils.GsonUtil;
import com.dalrerio.jiayou.jiayou.utils.PreferHelper;

public class PreferManager {
    /**
     * Shared by both getInstance overloads: whichever runs first decides which context the helper
     * is built from, and later calls return that same instance.
     */
    private static PreferManager sInstance;

    public static PreferManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PreferHelper.class) {
                sInstance = new PreferManager(context);
            }
        }

        return sInstance;
    }

    public static PreferManager getInstance() {
        if (sInstance == null) {
            synchronized (PreferHelper.class) {
                sInstance = new PreferManager();
            }
        }

        return sInstance;
    }

    private PreferHelper mJYPrefer;

    public PreferManager(Context context) {
        // Converts the given context to the application context before handing it to PreferHelper;
        // being public, this constructor can also be called directly, outside the singleton.
        mJYPrefer = PreferHelper.getInstance(context.getApplicationContext());
    }

    public PreferManager() {
        mJYPrefer = PreferHelper.getInstance(JiaYouApp.getAppContext());
    }

    public void setUserBean(User userBean) {
        SharedPreferences.Editor editor = mJYPrefer.getPrefs().edit();
        // userBean must be non-null because its head image is read next; the avatar is stored
        // under its own key as well as in the JSON copy.
        editor.putString("user_bean", GsonUtil.toJsonString(userBean));
        editor.putString(Constant.KEY_PREF_USER_AVATAR, userBean.getHeadImg());
        editor.apply();
    }

    public User getUserBean() {
        String user = mJYPrefer.getPrefs().getString("user_bean", null);
        return GsonUtil.getBean(user, User.class);
    }

    public void setLoginBody(User.LoginBody loginBody) {
        SharedPreferences.Editor editor = mJYPrefer.getPrefs().edit();
        editor.putString("key_login_body", GsonUtil.toJsonString(loginBody));
        editor.apply();
    }

    public User.LoginBody getLoginBody() {
        return GsonUtil.getBean(mJYPrefer.getPrefs().getString("key_login_body", null), User.LoginBody.class);
    }

    public void setToken(String token) {
        SharedPreferences.Editor editor = mJYPrefer.getPrefs().edit();
        editor.putString("token", token);
        editor.apply();
    }

    public String getToken() {
        return mJYPrefer.getPrefs().getString("token", null);
    }

    /**
     * 获取用户登录状态
     *
     * @return true-登录 false-未登录
     */
    public boolean getLoginStatus() {
        // A user counts as logged in as soon as a user JSON entry is present; the token is not
        // checked.
        return getUserBean() != null;
    }

    /**
     * 获取用户类型 {@link User.UserType}
     *
     * @return User.UserType.C : 未登录
     */
    public User.UserType getUserType() {
        // Reads and parses the stored user twice; with no stored user, the type falls back to
        // User.UserType.C.
        return getUserBean() == null
                ? User.UserType.C
                : getUserBean().getUserType();
    }

    public void setLogout() {
        // Removes only these four keys, so the counters, push id, avatar and order contacts
        // survive logout.
        SharedPreferences.Editor editor = mJYPrefer.getPrefs().edit();
        editor.remove("key_login_body");
        editor.remove("user_bean");
        editor.remove("token");
        editor.remove(KEY_NOTE_DRAFT);
        editor.apply();
    }

    public void setMessageCount(int count) {
        SharedPreferences.Editor editor = mJYPrefer.getPrefs().edit();
        editor.putInt(KEY_PREF_MESSAGE_COUNT, count);
        editor.apply();
    }

    public int getMessageCount() {
        // An unset counter reads as 0.
        return mJYPrefer.getPrefs().getInt(KEY_PREF_MESSAGE_COUNT, 0);
    }

    public void setChatCount(int count) {
        SharedPreferences.Editor editor = mJYPrefer.getPrefs().edit();
        editor.putInt(KEY_PREF_CHAT_COUNT, count);
        editor.apply();
    }

    public int getChatCount() {
        return mJYPrefer.getPrefs().getInt(KEY_PREF_CHAT_COUNT, 0);
    }

    public void setConsultCount(int count) {
        SharedPreferences.Editor editor = mJYPrefer.getPrefs().edit();
        editor.putInt(KEY_PREF_CONSULT_COUNT, count);
        editor.apply();
    }

    public int getConsultCount() {
        return mJYPrefer.getPrefs().getInt(KEY_PREF_CONSULT_COUNT, 0);
    }

    public void setGetuiCid(String cid) {
        SharedPreferences.Editor editor = mJYPrefer.getPrefs().edit();
        editor.putString(KEY_GETUI_CID, cid);
        editor.apply();
    }

    public String getGetuiCid() {
        // An unset client id reads as an empty string, not null.
        return mJYPrefer.getPrefs().getString(KEY_GETUI_CID, "");
    }

    public void setNoteDraft(Note note) {
        SharedPreferences.Editor editor = mJYPrefer.getPrefs().edit();
        editor.putString(KEY_NOTE_DRAFT, GsonUtil.toJsonString(note));
        editor.apply();
    }

    @Nullable
    public Note getNoteDraft() {
        // Marked @Nullable, so callers must be ready for there being no draft.
        String note = mJYPrefer.getPrefs().getString(KEY_NOTE_DRAFT, "");
        return GsonUtil.getBean(note, Note.class);
    }

    public void clearNoteDraft() {
        SharedPreferences.Editor editor = mJYPrefer.getPrefs().edit();
        editor.remove(KEY_NOTE_DRAFT);
        editor.apply();
    }

    public void saveOrderContacts(Contacts contacts) {
        SharedPreferences.Editor editor = mJYPrefer.getPrefs().edit();
        editor.putString(KEY_ORDER_CONTACTS, GsonUtil.toJsonString(contacts));
        editor.apply();
    }

    public Contacts getOrderContacts() {
        // Read back from the same JSON form that saveOrderContacts writes.
        String contacts = mJYPrefer.getPrefs().getString(KEY_ORDER_CONTACTS, "");
        return GsonUtil.getBean(contacts, Contacts.class);
    }

    /**
     * Keys for the counters and stored objects; the user, login body and token keys are written as
     * inline literals in their methods, and setLogout repeats those literals.
     */
    private static final String KEY_PREF_MESSAGE_COUNT = "message_count";
    private static final String KEY_PREF_CHAT_COUNT = "chat_count";
    private static final String KEY_PREF_CONSULT_COUNT = "consult_count";
    private static final String KEY_GETUI_CID = "getui_cid";
    private static final String KEY_NOTE_DRAFT = "note_draft";
    private static final String KEY_ORDER_CONTACTS = "order_contacts";
}
