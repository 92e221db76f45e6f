/*
 * Robolectric tests that drive the account screens against AppTest's server, whose JSON tables the
 * tests read. They cover logging in, registering with a verification code, resetting a password,
 * the agreement and user centre pages, profile editing, location, settings, alert switches and
 * feedback. Each test starts screens with start, acts through type and click, and waits with await
 * for asynchronous server answers. It then checks toasts, started intents, stored preferences and
 * table rows. The helpers at the end chain screens: verify gets a code through requestCode and
 * returns the password screen's intent, and pickPortrait answers the image picker.
 */
package com.dalrerio.jiayou.jiayou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.main.fund.income.IncomeActivity;
import com.dalrerio.jiayou.jiayou.utils.PreferHelper;
import com.dalrerio.jiayou.jiayou.view.activity.BasicInfoActivity;
import com.dalrerio.jiayou.jiayou.view.activity.FeedbackActivity;
import com.dalrerio.jiayou.jiayou.view.activity.LoginActivity;
import com.dalrerio.jiayou.jiayou.view.activity.MainActivity;
import com.dalrerio.jiayou.jiayou.view.activity.MessageAlertSettingActivity;
import com.dalrerio.jiayou.jiayou.view.activity.MyQRCodeActivity;
import com.dalrerio.jiayou.jiayou.view.activity.ProvincesListActivity;
import com.dalrerio.jiayou.jiayou.view.activity.RegisterActivity;
import com.dalrerio.jiayou.jiayou.view.activity.SetPasswordAcitivy;
import com.dalrerio.jiayou.jiayou.view.activity.SettingActivity;
import com.dalrerio.jiayou.jiayou.view.activity.UserAgreementActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.controller.EaseUI;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs J19–J24 and J36–J38: log in, register, reset, agreement, user centre, basic info, settings, alerts, feedback. */
public class AccountJobsTest extends AppTest {
    /**
     * Prefix of the URLs the server stores for uploaded files; a portrait counts as uploaded when
     * headImg starts with it.
     */
    private static final String UPLOADED = "http://127.0.0.1:18089/files/upload/";

    @Test
    public void j19LogInStoresUserAndTokenAndOpensMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.et_activity_login_cell_num, "13800000004");
        type(a, R.id.et_activity_login_password, "travel123");
        click(a, R.id.layout_activity_login_login);
        // The login answer is asynchronous, so the test waits for the screen to finish before
        // reading which activity it started.
        await(a::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("赵敏", PreferManager.getInstance().getUserBean().getUserName());
    }

    @Test
    public void j19TriesEmptyPhoneAndWrongPassword() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.et_activity_login_password, "travel123");
        click(a, R.id.layout_activity_login_login);
        // An empty phone number is rejected before any request, so the toast is checked at once
        // without waiting.
        assertEquals("手机号不能为空", toast());
        type(a, R.id.et_activity_login_cell_num, "13800000004");
        type(a, R.id.et_activity_login_password, "wrong-pass");
        click(a, R.id.layout_activity_login_login);
        // A wrong password does reach the server, hence the wait. Afterwards the screen stays open
        // and no user is stored.
        await(() -> "密码错误".equals(toast()));
        assertFalse(a.isFinishing());
        assertNull(PreferManager.getInstance().getUserBean());
    }

    @Test
    public void j20RegisterWithPortraitThenLogIn() throws Exception {
        LoginActivity l = start(LoginActivity.class);
        click(l, R.id.layout_activity_login_register);
        // verify replays the register button's intent in RegisterActivity and returns the password
        // screen's intent, which carries the verified phone and code.
        SetPasswordAcitivy s = start(SetPasswordAcitivy.class, verify(nextStarted(), "13912345678"));
        pickPortrait(s, R.id.iv_activity_set_password_portrait);
        type(s, R.id.et_activity_set_password_password, "newpass123");
        type(s, R.id.et_activity_set_password_password_again, "newpass123");
        click(s, R.id.layout_activity_set_password_submit);
        await(() -> "注册成功，请登录".equals(toast()));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The picked portrait must have been uploaded and its URL saved on the new user row.
        assertTrue(user("13912345678").get("headImg").getAsString().startsWith(UPLOADED));
        login("13912345678", "newpass123");
        // The expected default name is 用户 followed by the last four digits of the registered
        // phone.
        assertEquals("用户5678", PreferManager.getInstance().getUserBean().getUserName());
        BasicInfoActivity info = start(BasicInfoActivity.class);
        await(() -> "用户5678".equals(text(info, R.id.et_activity_basic_info_nickname)));
        click(info, R.id.iv_common_left);
        await(info::isFinishing);
        // Opening the basic-info screen and leaving it unchanged must not write a sex field to the
        // user row.
        assertFalse(user("13912345678").has("sex"));
    }

    @Test
    public void j20TriesWrongCodeAndShortPassword() {
        RegisterActivity r = start(RegisterActivity.class);
        requestCode(r, "13912345678");
        // Types a code guaranteed to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(r, R.id.et_activity_register_code, "000000".equals(lastCode) ? "111111" : "000000");
        click(r, R.id.layout_activity_register_next);
        await(() -> "验证码错误".equals(toast()));
        assertNull(nextStarted());
        // The password screen is opened with a hand-built intent (type 0, the phone and the real
        // code), so only the length rule is under test.
        Intent i = new Intent(r, SetPasswordAcitivy.class).putExtra("type", (short) 0)
                .putExtra("cellNum", "13912345678").putExtra("code", lastCode);
        SetPasswordAcitivy s = start(SetPasswordAcitivy.class, i);
        type(s, R.id.et_activity_set_password_password, "short12");
        type(s, R.id.et_activity_set_password_password_again, "short12");
        click(s, R.id.layout_activity_set_password_submit);
        // Seven characters fail the eight-character minimum locally, and no user row is created.
        assertEquals("密码至少8位，请重新输入", toast());
        assertNull(user("13912345678"));
    }

    @Test
    public void j21ResetPasswordThenLogInWithIt() {
        LoginActivity l = start(LoginActivity.class);
        click(l, R.id.layout_activity_login_password_forgotten);
        SetPasswordAcitivy s = start(SetPasswordAcitivy.class, verify(nextStarted(), "13800000002"));
        type(s, R.id.et_activity_set_password_password, "another123");
        type(s, R.id.et_activity_set_password_password_again, "another123");
        click(s, R.id.layout_activity_set_password_submit);
        await(() -> "重置成功，请登录".equals(toast()));
        login("13800000002", "another123");
        assertEquals("李晓梅", PreferManager.getInstance().getUserBean().getUserName());
    }

    @Test
    public void j22UserAgreementShowsServerText() {
        UserAgreementActivity a = start(UserAgreementActivity.class);
        // The expected text comes from the server's agreement table, so the test follows whatever
        // the table holds.
        String content = server.table("agreement").getAsJsonObject().get("content").getAsString();
        TextView tv = a.findViewById(R.id.tv_user_agreement_content);
        await(() -> content.equals(tv.getText().toString()));
        assertTrue(texts(a).contains("用户服务协议"));
    }

    @Test
    public void j23UserCentreShowsProfileFiguresAndEntries() {
        login("13800000003", "travel123");
        MainActivity m = start(MainActivity.class);
        click(m, R.id.ll_main_tab_user);
        // Waits until the user tab shows figures loaded from the server before checking the name
        // and each entry's target screen.
        await(() -> texts(m).contains("当月收益￥") && texts(m).contains("带你看世界"));
        assertTrue(texts(m).contains("陈志强"));
        assertEquals(SettingActivity.class.getName(), opens(m, R.id.layout_activity_user_center_setting));
        assertEquals(IncomeActivity.class.getName(), opens(m, R.id.layout_activity_user_center_my_income));
        assertEquals(MyQRCodeActivity.class.getName(), opens(m, R.id.layout_activity_user_center_invite_client));
        assertEquals(FeedbackActivity.class.getName(), opens(m, R.id.layout_activity_user_center_feedback));
    }

    @Test
    public void j24BasicInfoSavesNicknameAndPortrait() throws Exception {
        login("13800000004", "travel123");
        BasicInfoActivity a = start(BasicInfoActivity.class);
        EditText nick = a.findViewById(R.id.et_activity_basic_info_nickname);
        await(() -> "赵敏".equals(nick.getText().toString()));
        nick.setText("敏敏");
        pickPortrait(a, R.id.layout_activity_basic_info_portrait);
        // Waits for a log entry under that tag, so the back press comes only after the portrait
        // step has logged.
        await(() -> !ShadowLog.getLogsForTag("411").isEmpty());
        // Leaving with the back arrow saves the profile. The test then checks the toast, the new
        // nickname and the uploaded portrait on the server.
        click(a, R.id.iv_common_left);
        await(a::isFinishing);
        assertEquals("基本信息保存成功", toast());
        assertEquals("敏敏", user("13800000004").get("userName").getAsString());
        assertTrue(user("13800000004").get("headImg").getAsString().startsWith(UPLOADED));
    }

    // J24: a located city with a one-character name is shown in the header and can be chosen.
    @Test
    public void j24LocatedCityWithShortName() {
        // Supplies a province and a one-character city as the located place. The property is
        // cleared in finally so later tests do not see it.
        System.setProperty("amap.location", "广东省,穗");
        try {
            ProvincesListActivity a = start(ProvincesListActivity.class);
            await(() -> "广东省 穗".equals(text(a, R.id.tv_activity_provinces_list_location)));
            click(a, R.id.layout_activity_provinces_list_location);
            // Tapping the header returns the province and city, joined by a space, in the "city"
            // extra.
            assertEquals("广东省 穗", shadowOf(a).getResultIntent().getStringExtra("city"));
        } finally {
            System.clearProperty("amap.location");
        }
    }

    @Test
    public void j36SettingsEntriesClearCacheAndLogout() {
        login("13800000004", "travel123");
        SettingActivity a = start(SettingActivity.class);
        assertEquals(BasicInfoActivity.class.getName(), opens(a, R.id.layout_activity_setting_basic_info));
        assertEquals(RegisterActivity.class.getName(), opens(a, R.id.layout_activity_setting_change_password));
        assertEquals(MessageAlertSettingActivity.class.getName(), opens(a, R.id.layout_activity_setting_msg_alert));
        assertEquals(UserAgreementActivity.class.getName(), opens(a, R.id.layout_activity_setting_user_contract));
        click(a, R.id.layout_activity_setting_clear_cache);
        // Confirms the clear-cache dialog through its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "缓存清理完成".equals(toast()));
        click(a, R.id.btn_activity_setting_logout);
        await(a::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // After logout the stored login flag is off and the default request token is empty.
        assertFalse(PreferManager.getInstance().getLoginStatus());
        assertEquals("", APIUtils.getDefaultToken());
    }

    // J36: the chat client failing to log out after the server did still logs the user out here.
    @Test
    @Config(shadows = ChatLogoutFails.class, instrumentedPackages = "com.hyphenate.chat")
    public void j36LogoutWhenChatLogoutFails() {
        // Same logout flow, but the shadow below makes the chat client report failure. The screen
        // must still finish, open login and clear the stored state.
        login("13800000004", "travel123");
        SettingActivity a = start(SettingActivity.class);
        click(a, R.id.btn_activity_setting_logout);
        await(a::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(PreferManager.getInstance().getLoginStatus());
        assertEquals("", APIUtils.getDefaultToken());
    }

    /** The chat client's logout reports an error, as when the network is gone (public: Robolectric makes it). */
    @Implements(EMClient.class)
    public static class ChatLogoutFails {
        @Implementation
        protected void logout(boolean unbindToken, EMCallBack callback) {
            // Calls onError on the callback at once instead of logging out, so the app's error
            // path is what runs.
            callback.onError(2, "网络不可用");
        }
    }

    @Test
    public void j37MessageAlertSwitchKeptAndFollowedByChat() {
        // A controller is used so the same screen can be paused and resumed. Each check follows a
        // pause, where the switch value is expected to be stored.
        ActivityController<MessageAlertSettingActivity> c = Robolectric.buildActivity(MessageAlertSettingActivity.class).setup();
        click(c.get(), R.id.switch_activity_message_alert_setting);
        c.pause();
        assertFalse(PreferHelper.getInstance(c.get()).getPrefs().getBoolean("key_msg_alert", true));
        // The chat UI's settings provider must follow the stored switch: notifications off after
        // the first tap, sound allowed again after the second.
        assertFalse(EaseUI.getInstance().getSettingsProvider().isMsgNotifyAllowed(null));
        c.resume();
        click(c.get(), R.id.switch_activity_message_alert_setting);
        c.pause();
        // The default here is false, while above it was true, so each read passes only if the
        // value was really written.
        assertTrue(PreferHelper.getInstance(c.get()).getPrefs().getBoolean("key_msg_alert", false));
        assertTrue(EaseUI.getInstance().getSettingsProvider().isMsgSoundAllowed(null));
    }

    @Test
    public void j38FeedbackSentAndStored() {
        login("13800000004", "travel123");
        FeedbackActivity a = start(FeedbackActivity.class);
        type(a, R.id.et_feedback, "希望增加更多海岛线路");
        click(a, R.id.tv_common_right);
        // Success is reported in a dialog, not a toast, so the test waits for one to appear.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("提交成功，感谢您的反馈", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        JsonObject last = lastFeedback();
        assertEquals("希望增加更多海岛线路", last.get("content").getAsString());
        // The feedback is stored against the logged-in account's id, 4.
        assertEquals(4, last.get("userId").getAsLong());
    }

    @Test
    public void j38TriesBlankTextIgnored() {
        login("13800000004", "travel123");
        // Counts stored feedback first, so the test can show that blank text adds nothing.
        int before = server.table("feedbacks").getAsJsonArray().size();
        FeedbackActivity a = start(FeedbackActivity.class);
        type(a, R.id.et_feedback, "   ");
        click(a, R.id.tv_common_right);
        // Text made only of spaces is rejected without a dialog and without a server call.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(before, server.table("feedbacks").getAsJsonArray().size());
    }

    // J19–J24, J36, J38: closing the screen before its server answer comes back does not crash.
    @Test
    public void answerAfterScreenClosed() {
        login("13800000004", "travel123");
        // Each case names a screen, an optional start intent, the server call to answer only after
        // the screen is closed, and the actions that trigger that call. Every case must return
        // null.
        assertNull(answerAfterClose(BasicInfoActivity.class, null, "getUserInfo", a -> { }));
        assertNull(answerAfterClose(FeedbackActivity.class, null, "submitFeedback", a -> {
            type(a, R.id.et_feedback, "希望增加更多海岛线路");
            click(a, R.id.tv_common_right);
        }));
        assertNull(answerAfterClose(LoginActivity.class, null, "login", a -> {
            shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
            type(a, R.id.et_activity_login_cell_num, "13800000004");
            type(a, R.id.et_activity_login_password, "travel123");
            click(a, R.id.layout_activity_login_login);
        }));
        assertNull(answerAfterClose(RegisterActivity.class, null, "sendValidateCode", a -> {
            type(a, R.id.et_activity_register_cell_num, "13912345678");
            click(a, R.id.tv_activity_register_request_code);
        }));
        // The reset screen gets a hand-built intent (type 2 and a phone), since no earlier screen
        // supplies one in this test.
        assertNull(answerAfterClose(SetPasswordAcitivy.class, new Intent(RuntimeEnvironment.getApplication(), SetPasswordAcitivy.class)
                .putExtra("type", (short) 2).putExtra("cellNum", "13800000002"), "resetPassword", a -> {
            type(a, R.id.et_activity_set_password_password, "another123");
            type(a, R.id.et_activity_set_password_password_again, "another123");
            click(a, R.id.layout_activity_set_password_submit);
        }));
        assertNull(answerAfterClose(UserAgreementActivity.class, null, "getUserAgreement", a -> { }));
        assertNull(answerAfterClose(MainActivity.class, null, "getUserInfo", a -> click(a, R.id.ll_main_tab_user)));
        assertNull(answerAfterClose(SettingActivity.class, null, "logout", a -> click(a, R.id.btn_activity_setting_logout)));
    }

    /**
     * Code captured by the latest requestCode; verify types it in, and the wrong-code test avoids
     * it.
     */
    private String lastCode;

    /** Asks RegisterActivity for a code and reads it from the backend's console line (no SMS here). */
    private void requestCode(RegisterActivity r, String phone) {
        // System.out is swapped for a buffer while the code is requested, and restored in finally
        // even when the wait fails.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            type(r, R.id.et_activity_register_cell_num, phone);
            click(r, R.id.tv_activity_register_request_code);
            await(() -> "验证码已发送".equals(toast()));
        } finally {
            System.setOut(out);
        }
        // Looks in the captured output for "validateCode", the phone and six digits; those six
        // digits become lastCode. The test fails if no such line was printed.
        Matcher m = Pattern.compile("validateCode " + phone + " (\\d{6})").matcher(buf.toString());
        assertTrue(m.find());
        lastCode = m.group(1);
    }

    /** Runs RegisterActivity from the given intent up to the password screen's intent. */
    private Intent verify(Intent registerIntent, String phone) {
        RegisterActivity r = start(RegisterActivity.class, registerIntent);
        requestCode(r, phone);
        type(r, R.id.et_activity_register_code, lastCode);
        click(r, R.id.layout_activity_register_next);
        // A one-element array lets the await lambda keep the started intent, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted()) != null);
        assertEquals(SetPasswordAcitivy.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Taps the portrait and answers the image picker with a new image file. */
    private static void pickPortrait(Activity a, int id) throws Exception {
        click(a, id);
        File f = File.createTempFile("portrait", ".jpg");
        // Creates a small temporary file to be returned as the picked image.
        Files.write(f.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        ImageItem item = new ImageItem();
        item.path = f.getAbsolutePath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // Delivers the picker result to the intent the tap started, with request code 1004 and the
        // item list under "extra_result_items".
        shadowOf(a).receiveResult(nextStarted(), 1004, new Intent().putExtra("extra_result_items", items));
    }

    private static String opens(Activity a, int id) {
        click(a, id);
        return nextStarted().getComponent().getClassName();
    }

    /**
     * Linear scan of the users table by phone. It returns null when no row matches, which the
     * short-password case relies on.
     */
    private JsonObject user(String phone) {
        for (JsonElement u : server.table("users").getAsJsonArray())
            if (phone.equals(u.getAsJsonObject().get("phone").getAsString())) return u.getAsJsonObject();
        return null;
    }

    private JsonObject lastFeedback() {
        com.google.gson.JsonArray all = server.table("feedbacks").getAsJsonArray();
        // Returns the most recent feedback row; it throws if the table is empty.
        return all.get(all.size() - 1).getAsJsonObject();
    }
}
