/*
 * Robolectric tests that drive the app's sales screens against the running backend and check what
 * they show and which screens they start against rows read back from the backend's tables. Each
 * test logs in first as one of the seeded phone numbers. When a screen starts another, the test
 * takes that intent with nextStarted and starts the next screen itself, so a click must come
 * before nextStarted. Static helpers read, tap and page through lists, catch the printed SMS code
 * and pull lists to refresh. Tests that wrap UserAPI with around to rewrite or record calls put it
 * back with restore in a finally block, so the next test gets the plain API.
 */
package com.dalrerio.jiayou.jiayou;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.api.Body;
import com.dalrerio.jiayou.jiayou.api.UserAPI;
import com.dalrerio.jiayou.jiayou.main.fund.editaliaccount.EditAliAccountActivity;
import com.dalrerio.jiayou.jiayou.main.fund.income.IncomeActivity;
import com.dalrerio.jiayou.jiayou.main.fund.incomelist.IncomeListActivity;
import com.dalrerio.jiayou.jiayou.main.fund.withdrawal.WithdrawalActivity;
import com.dalrerio.jiayou.jiayou.main.fund.withdrawallist.WithdrawalListActivity;
import com.dalrerio.jiayou.jiayou.adapter.MyFavoriteTicketAdapter;
import com.dalrerio.jiayou.jiayou.api.UserAPI;
import com.dalrerio.jiayou.jiayou.main.note.NoteAdapter;
import com.dalrerio.jiayou.jiayou.main.route.message.MessageActivity;
import com.dalrerio.jiayou.jiayou.model.Client;
import com.dalrerio.jiayou.jiayou.model.MyIncomeModel;
import com.dalrerio.jiayou.jiayou.model.Order;
import com.dalrerio.jiayou.jiayou.model.ProductType;
import com.dalrerio.jiayou.jiayou.view.activity.AchievementManagementActivity;
import com.dalrerio.jiayou.jiayou.view.activity.ClientDetailActivity;
import com.dalrerio.jiayou.jiayou.view.activity.ClientManagementActivity;
import com.dalrerio.jiayou.jiayou.view.activity.EditClientRemarkNameActivity;
import com.dalrerio.jiayou.jiayou.view.activity.MainActivity;
import com.dalrerio.jiayou.jiayou.view.activity.MessageCenterActivity;
import com.dalrerio.jiayou.jiayou.view.activity.MessageDetailActivity;
import com.dalrerio.jiayou.jiayou.view.activity.MyFavoriteActivity;
import com.dalrerio.jiayou.jiayou.view.activity.MyIncomeActivity;
import com.dalrerio.jiayou.jiayou.view.activity.MyQRCodeActivity;
import com.dalrerio.jiayou.jiayou.view.activity.OrderDetailActivity;
import com.dalrerio.jiayou.jiayou.view.activity.ProductDetailActivity;
import com.dalrerio.jiayou.jiayou.view.widgets.EndlessRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import easechat.ui.ChatActivity;
import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J25-J35 (clients, achievements, favourites, income, withdrawal, invite QR, messages). */
public class SalesJobsTest extends AppTest {

    /**
     * Returns the data adapter behind a list. When a ListView has header or footer views, its
     * adapter is a HeaderViewListAdapter whose count includes those extra views. Unwrapping it
     * means a count of 10 is ten data rows and getItem returns the row's model object.
     */
    private static ListAdapter rows(Activity a, int listId) {
        ListAdapter ad = ((ListView) a.findViewById(listId)).getAdapter();
        return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
    }

    /**
     * Taps a row even when it is not laid out. The row view is built through the adapter, with no
     * view passed in to reuse, and is handed to performItemClick with pos as both position and id.
     */
    private static void tapRow(Activity a, int listId, int pos) {
        ListView lv = a.findViewById(listId);
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        // Lets the work the click handler posted to the main thread run, so the activity it starts
        // can be read by nextStarted right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the list's row at pos shows, whether or not it is scrolled into view. */
    private static String row(Activity a, int listId, int pos) {
        ListView lv = a.findViewById(listId);
        // Passing null as the view to reuse makes the adapter inflate and bind a fresh row, which
        // is why off-screen positions work.
        return texts(lv.getAdapter().getView(pos, null, lv));
    }

    /** Runs send and returns the SMS code the backend prints for the phone. */
    private static String smsCode(Runnable send, String phone) {
        // Redirects System.out while send runs. The SMS code is taken from the backend's printed
        // line, because the screen never shows it.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // The stream is created with autoflush on.
        System.setOut(new PrintStream(buf, true));
        try {
            send.run();
            // Waits for the line to appear rather than expecting it to be there as soon as run
            // returns. The finally block puts the real stdout back even if the wait fails.
            await(() -> buf.toString().contains("validateCode " + phone));
        } finally {
            System.setOut(out);
        }
        // Takes the six digits after the phone. For example, "validateCode 13800000003 042917"
        // gives "042917". The find must succeed, or the test fails here instead of returning null.
        Matcher m = Pattern.compile("validateCode " + phone + " (\\d{6})").matcher(buf.toString());
        assertTrue(m.find());
        return m.group(1);
    }

    /** Scrolls the order list to its end until the last page has come; returns the rows it then holds. */
    private static int scrollToLastPage(RecyclerView rv) {
        // The helper works only on lists backed by EndlessRecyclerViewAdapter; any other adapter
        // fails the cast.
        EndlessRecyclerViewAdapter<?> ad = (EndlessRecyclerViewAdapter<?>) rv.getAdapter();
        await(() -> {
            // Scrolls to the current last position on every poll, so each newly appended page is
            // followed by another scroll to its end.
            rv.scrollToPosition(ad.getItemCount() - 1);
            // A missing footer is taken as "no more pages". The item count returned after that is
            // the full length of the list.
            return !ad.isHasFooter();
        });
        return ad.getItemCount();
    }

    /** Pulls the list down as a user does and waits for the first page. */
    private static void pullToRefresh(SwipeRefreshLayout srl) {
        // Sets the refreshing state first, the way a real pull leaves it, so the wait below can
        // end only after the screen's refresh handler has cleared it.
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(srl, "mListener")).onRefresh();
        // The listener sits in the support library's private mListener field, so it is read by
        // reflection and called directly.
        await(() -> !srl.isRefreshing());
    }

    /**
     * Counts the rows of a backend table whose numeric key equals value. Every row is read with
     * getAsLong, so every row must carry that key.
     */
    private int count(String table, String key, long value) {
        int n = 0;
        for (JsonElement e : server.table(table).getAsJsonArray())
            if (e.getAsJsonObject().get(key).getAsLong() == value) n++;
        return n;
    }

    // J25: a DB user's customers, searched, filtered to introducers; a row opens the client's detail.
    @Test
    public void clientsSearchFilterAndOpen() {
        login("13800000001", "travel123");
        ClientManagementActivity a = start(ClientManagementActivity.class);
        int lv = R.id.lv_activity_client_management;
        // The first page holds 10 customers. A lower count means paging broke, and a higher one
        // means more than one page was loaded.
        await(() -> rows(a, lv).getCount() == 10);
        type(a, R.id.et_activity_client_management_search_content, "赵");
        click(a, R.id.tv_activity_client_management_search_submit);
        await(() -> rows(a, lv).getCount() == 1 && texts(a.findViewById(lv)).contains("赵敏"));
        // Clearing the box without pressing submit must be enough to bring back the unfiltered
        // first page of 10.
        type(a, R.id.et_activity_client_management_search_content, "");
        await(() -> rows(a, lv).getCount() == 10);
        click(a, R.id.iv_common_right);
        // The filter menu is a popup, not part of the activity's layout, so its introducer entry
        // is found on the popup's own view.
        popup()
                .findViewById(R.id.popup_for_client_management_introducer).performClick();
        await(() -> rows(a, lv).getCount() == 1 && texts(a.findViewById(lv)).contains("陈志强"));
        tapRow(a, lv, 0);
        Intent next = nextStarted();
        assertEquals(ClientDetailActivity.class.getName(), next.getComponent().getClassName());
        // The introducer row must carry the whole Client object as the "client" extra, with the
        // same mobile number the backend holds.
        assertEquals("13800000003", ((Client) next.getSerializableExtra("client")).getMobile());
    }

    // J26: client card, dial, chat, the client's orders; the remark name is saved and shown in detail and list.
    @Test
    public void clientDetailAndRemarkName() {
        login("13800000001", "travel123");
        ClientManagementActivity list = start(ClientManagementActivity.class);
        int lv = R.id.lv_activity_client_management;
        await(() -> rows(list, lv).getCount() == 10);
        int pos = 0;
        while (!"赵敏".equals(((Client) rows(list, lv).getItem(pos)).getName())) pos++;
        tapRow(list, lv, pos);
        Intent open = nextStarted();
        ClientDetailActivity d = start(ClientDetailActivity.class, open);
        assertTrue(texts(d).contains("联系电话：13800000004"));
        RecyclerView orders = d.findViewById(R.id.rv_order);
        await(() -> orders.getAdapter().getItemCount() >= 10);
        // Collects every page, then refreshes and collects again. Equal totals show the refresh
        // replaced the list instead of appending a second copy of the orders.
        int all = scrollToLastPage(orders);
        pullToRefresh(d.findViewById(R.id.swipe_refresh_order_list));
        assertEquals(all, scrollToLastPage(orders));
        click(d, R.id.iv_activity_client_detail_call);
        assertEquals("tel:13800000004", nextStarted().getData().toString());
        click(d, R.id.iv_activity_client_detail_consult);
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened with the customer's chat id, here the id of user 4.
        assertEquals("jy_user_4", chat.getStringExtra("userId"));
        click(d, R.id.tv_activity_client_detail_edit_remark_name);
        Intent edit = nextStarted();
        EditClientRemarkNameActivity e = start(EditClientRemarkNameActivity.class, edit);
        // Runs posted main-thread work so the edit screen has finished setting up before the field
        // is typed into.
        shadowOf(Looper.getMainLooper()).idle();
        type(e, R.id.et_activity_edit_client_remark_name_new_remark, "老客户赵");
        click(e, R.id.tv_common_right);
        // A successful save closes the edit screen. A refused save keeps it open (see
        // refusedRemarkSaveLeavesScreenUsable).
        await(e::isFinishing);
        boolean saved = false;
        // Looks in the backend's remarks table for a row tying customer 4 to the new remark name.
        // The save must reach the backend, not only the screen.
        for (JsonElement r : server.table("remarks").getAsJsonArray()) {
            JsonObject o = r.getAsJsonObject();
            saved |= o.get("customerId").getAsLong() == 4 && "老客户赵".equals(o.get("remarkName").getAsString());
        }
        assertTrue(saved);
        // Robolectric does not carry results between activities that the test started itself. The
        // edit screen's result is handed to the detail screen by hand, with the same intent that
        // started it.
        shadowOf(d).receiveResult(edit, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        assertEquals("老客户赵", text(d, R.id.tv_activity_client_detail_edit_remark_name));
        // The detail screen's own result is then passed to the list in the same way. The list must
        // show the new remark without a manual refresh.
        shadowOf(list).receiveResult(open, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        await(() -> texts(list.findViewById(lv)).contains("老客户赵"));
    }

    // J26: an order's notice file opens in an app that views links where the stock browser is absent.
    @Test
    public void clientOrderNoticeFileWithoutStockBrowser() throws Exception {
        login("13800000001", "travel123");
        // Only customerId is set on the Client. That is enough for the detail screen to load the
        // orders this test looks at.
        ClientDetailActivity d = start(ClientDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ClientDetailActivity.class)
                .putExtra("client", new Gson().fromJson("{\"customerId\":\"4\"}", Client.class)));
        RecyclerView orders = d.findViewById(R.id.rv_order);
        await(() -> orders.getAdapter().getItemCount() >= 10);
        View link = null;
        // Scrolls one position at a time and idles so each row gets bound. The loop stops at the
        // first order whose notice-file link is visible, so it needs such an order among the rows.
        for (int i = 0; link == null || link.getVisibility() != View.VISIBLE; i++) {
            orders.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            link = orders.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_notice_file);
        }
        // Registers a made-up app with an http ACTION_VIEW filter as the only app that can open
        // the link.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.ViewActivity");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("http");
        shadowOf(d.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(d.getPackageManager()).addIntentFilterForActivity(viewer, links);
        // With checkActivities on, Robolectric throws ActivityNotFoundException when a started
        // intent resolves to no activity. The link must therefore be opened with an intent that
        // any http viewer can take, not one aimed at a particular browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        link.performClick();
        assertTrue(nextStarted().getDataString().matches("http://127\\.0\\.0\\.1:18089/files/demo/notice6\\d\\d\\.pdf"));
    }

    // J27: achievement figures for year, then day; a DB user sees all six cells with their captions.
    @Test
    public void achievementsByPeriod() {
        login("13800000001", "travel123");
        AchievementManagementActivity a = start(AchievementManagementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AchievementManagementActivity.class).putExtra("type", (short) 0));
        GridView g = a.findViewById(R.id.gv_activity_achievement_management);
        await(() -> g.getAdapter().getCount() == 6);
        String now = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The first cell shows the order count, then its caption "业绩". The expected count uses the
        // year, the first four characters of today's date.
        assertEquals(liveOrdersSince(now.substring(0, 4)) + "\n业绩\n", texts(g.getAdapter().getView(0, null, g)));
        assertTrue(texts(g).contains("销售数量"));
        click(a, R.id.tv_activity_achievement_management_day);
        // After switching to the day view, the same cell must show only today's orders, counted
        // with the full yyyy-MM-dd prefix.
        await(() -> texts(g.getAdapter().getView(0, null, g)).equals(liveOrdersSince(now) + "\n业绩\n"));
    }

    /**
     * Counts the orders that are not in status 5 and whose orderTime starts with prefix. A
     * four-character prefix such as "yyyy" matches a whole year, and a full "yyyy-MM-dd" matches
     * one day. It counts every order in the table whatever its owner, so it matches the screen
     * only while the logged-in user sees all orders.
     */
    private int liveOrdersSince(String prefix) {
        int n = 0;
        for (JsonElement e : server.table("orders").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (!"5".equals(o.get("status").getAsString()) && o.get("orderTime").getAsString().startsWith(prefix)) n++;
        }
        return n;
    }

    // J28: favourites of each kind listed; a route row opens its product detail.
    @Test
    public void favouritesByKind() {
        login("13800000004", "travel123");
        MyFavoriteActivity a = start(MyFavoriteActivity.class);
        int lv = R.id.lv_activity_my_favorite;
        // The route favourites come first, 10 rows to a page.
        await(() -> rows(a, lv).getCount() == 10);
        tapRow(a, lv, 0);
        Intent next = nextStarted();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        // The route row opens the product detail with ProductType id 101 as the key_product_type
        // parcelable.
        assertEquals(101, ((ProductType) next.getParcelableExtra("key_product_type")).getId());
        click(a, R.id.tv_activity_my_favorite_recommendation);
        await(() -> rows(a, lv).getCount() == 2);
        click(a, R.id.tv_activity_my_favorite_note);
        // The adapter type is checked as well as the count. A count alone could still be met by
        // the previous tab's adapter before the note list replaces it.
        await(() -> rows(a, lv) instanceof NoteAdapter && rows(a, lv).getCount() == 3);
        click(a, R.id.tv_activity_my_favorite_ticket);
        await(() -> rows(a, lv) instanceof MyFavoriteTicketAdapter && rows(a, lv).getCount() == 3);
        // Reads the first ticket row through its adapter, so it works whether or not the row is on
        // screen.
        assertTrue(row(a, lv, 0).contains("广州长隆欢乐世界"));
        tapRow(a, lv, 0);
        assertEquals(ProductType.Type.TICKETS, ((ProductType) nextStarted().getParcelableExtra("key_product_type")).getType());
    }

    // J29: a DI user's balance and total income, then the income records page by page.
    @Test
    public void incomeFiguresAndRecords() {
        login("13800000003", "travel123");
        IncomeActivity a = start(IncomeActivity.class);
        // 1736 is the balance of user 13800000003. The withdrawal tests start from the same
        // available amount, where 1737 is refused as over it.
        await(() -> "1736".equals(text(a, R.id.tv_current_balance)));
        assertEquals("3036", text(a, R.id.tv_income_total));
        assertTrue(a.findViewById(R.id.tv_withdraw).isShown());
        click(a, R.id.tv_common_right);
        IncomeListActivity l = start(IncomeListActivity.class, nextStarted());
        await(() -> rows(l, R.id.lv_income_list).getCount() == 10);
        // The newest income record comes first and shows as a signed amount followed by the route
        // name.
        assertTrue(row(l, R.id.lv_income_list, 0).startsWith("+150\n桂林阳朔山水4日游"));
    }

    // J30: the Alipay account changed with an SMS code (typed values kept over a trip to read it),
    // then a withdrawal applied and listed.
    @Test
    public void aliAccountAndWithdrawal() {
        login("13800000003", "travel123");
        WithdrawalActivity w = start(WithdrawalActivity.class);
        await(() -> texts(w).contains("可用金额 1736 元"));
        click(w, R.id.ll_existing_account);
        // The activity is built through its controller so the test can later drive its lifecycle
        // by hand.
        ActivityController<EditAliAccountActivity> ec = Robolectric.buildActivity(EditAliAccountActivity.class, nextStarted()).setup();
        EditAliAccountActivity e = ec.get();
        // The account already saved for this user is loaded into the field before the test types
        // over it.
        await(() -> "chenzq@alipay.example".equals(text(e, R.id.et_ali_account)));
        type(e, R.id.et_ali_account, "cz2@alipay.example");
        type(e, R.id.et_phone_number, "13800000003");
        // Clicking the send-code button makes the backend print the code, which smsCode captures.
        String code = smsCode(() -> click(e, R.id.btn_get_verification_code), "13800000003");
        await(() -> "验证码已经发送".equals(toast()));
        // The user leaves to read the SMS and comes back: the typed account stays.
        ec.pause().stop().restart().start().resume();
        // Waits for the loading indicator to go away after resume, so that a reload that might
        // overwrite the field has finished before the field is checked.
        await(() -> !e.findViewById(R.id.srl_loading).isShown());
        assertEquals("cz2@alipay.example", text(e, R.id.et_ali_account));
        type(e, R.id.et_verification_code, code);
        click(e, R.id.btn_ok);
        await(e::isFinishing);
        assertEquals("支付宝账户已经保存", toast());
        // A fresh withdrawal screen must load the newly saved account from the backend.
        WithdrawalActivity w2 = start(WithdrawalActivity.class);
        await(() -> "cz2@alipay.example".equals(text(w2, R.id.tv_account)));
        type(w2, R.id.et_withdrawal_amount, "100");
        click(w2, R.id.btn_ok);
        await(w2::isFinishing);
        assertEquals("申请提现成功！", toast());
        WithdrawalListActivity l = start(WithdrawalListActivity.class, nextStarted());
        await(() -> rows(l, R.id.lv_withdrawal_list).getCount() == 10);
        // The new withdrawal is listed first, with the amount as a negative decimal ("-100.0")
        // followed by the account.
        assertTrue(row(l, R.id.lv_withdrawal_list, 0).startsWith("-100.0\ncz2@alipay.example"));
    }

    // J30 try: 0, under 100 and over the balance are refused on the screen; a user without an account is sent to add one.
    @Test
    public void withdrawalChecks() {
        login("13800000003", "travel123");
        WithdrawalActivity w = start(WithdrawalActivity.class);
        await(() -> texts(w).contains("可用金额 1736 元"));
        // Each pair is an amount and the message expected for it. 0 hits the "enter an amount"
        // check, 50 the 100 minimum, and 1737 is one over the 1736 balance.
        String[][] tries = {{"0", "请填写提现金额"}, {"50", "每次提现金额需要不少于100元"}, {"1737", "提现余额不足"}};
        for (String[] t : tries) {
            type(w, R.id.et_withdrawal_amount, t[0]);
            click(w, R.id.btn_ok);
            // The amount is used as the assertion message, so a failure names the try that went
            // wrong.
            assertEquals(t[0], t[1], toast());
        }
        // User 13800000005 has no Alipay account, so the screen shows the add-account entry
        // instead of an account.
        login("13800000005", "travel123");
        WithdrawalActivity none = start(WithdrawalActivity.class);
        await(() -> none.findViewById(R.id.ll_new_account).isShown());
        type(none, R.id.et_withdrawal_amount, "100");
        click(none, R.id.btn_ok);
        assertEquals("请先添加支付宝账户", toast());
        // Expects 11 withdrawal rows for user 3 at the end. The test relies on this count to show
        // that no refused application was stored.
        assertEquals(11, count("withdrawals", "userId", 3));
    }

    // J31: the three income figures and the income orders.
    @Test
    public void myIncomeOrders() {
        login("13800000001", "travel123");
        MyIncomeActivity a = start(MyIncomeActivity.class);
        RecyclerView orders = a.findViewById(R.id.rv_order);
        // Waits for both the first page of orders and the total figure, because they may arrive at
        // different times.
        await(() -> orders.getAdapter().getItemCount() >= 10 && !text(a, R.id.tv_activity_my_income_total).isEmpty());
        // Adds up agentAmt over all orders not in status 5, whatever their owner or channel. The
        // screen's total must equal this sum.
        double commission = 0;
        for (JsonElement e : server.table("orders").getAsJsonArray())
            if (!"5".equals(e.getAsJsonObject().get("status").getAsString()))
                commission += e.getAsJsonObject().get("agentAmt").getAsDouble();
        String total = text(a, R.id.tv_activity_my_income_total);
        assertTrue(total.endsWith("元"));
        // Removes the grouping commas and the 元 suffix before parsing. The 0.05 tolerance covers
        // the display rounding to two decimals.
        assertEquals(commission, Double.parseDouble(total.replace(",", "").replace("元", "")), 0.05);
        View row = orders.getLayoutManager().findViewByPosition(0);
        // Drops the first four characters of the order id text, the label in front of the order
        // number.
        String no = ((TextView) row.findViewById(R.id.tv_order_id)).getText().toString().substring(4);
        String outDate = null;
        for (JsonElement e : server.table("orders").getAsJsonArray())
            if (no.equals(e.getAsJsonObject().get("orderNo").getAsString())) outDate = e.getAsJsonObject().get("outDate").getAsString();
        // The row's date must be the order's outDate as stored in the backend.
        assertTrue(((TextView) row.findViewById(R.id.tv_number_of_people_and_date)).getText().toString().endsWith("出发日期：" + outDate));
        int all = scrollToLastPage(orders);
        pullToRefresh(a.findViewById(R.id.swipe_refresh_my_income));
        assertEquals(all, scrollToLastPage(orders));
    }

    // J31: figures of ten million and more show in 万 with grouping, and their total too.
    @Test
    public void myIncomeInTenThousands() {
        login("13800000001", "travel123");
        // Passes every UserAPI answer through unchanged except getMyIncome, whose payload is
        // rewritten on its way to the screen. The cast assumes that method answers with an
        // Observable of Body of MyIncomeModel.
        Object real = around(UserAPI.class, (name, answer) -> !name.equals("getMyIncome") ? answer
                : ((Observable<Body<MyIncomeModel>>) answer).map(b -> {
                    // 25,000,000 + 0 + 12,000,000 = 37,000,000. In units of 万 (10,000) this is
                    // 3700 for the total, and 25,000,000 / 10,000 = 2500, shown with grouping as
                    // "2,500".
                    b.getPayload().setMyOrders(25000000.0);
                    b.getPayload().setSalOrders(0.0);
                    b.getPayload().setIntOrders(12000000.0);
                    return b;
                }));
        try {
            MyIncomeActivity a = start(MyIncomeActivity.class);
            await(() -> !text(a, R.id.tv_activity_my_income_total).isEmpty());
            assertEquals("2,500", text(a, R.id.tv_activity_my_income_my_order));
            assertEquals("3700万", text(a, R.id.tv_activity_my_income_total));
        } finally {
            // Restoring in finally keeps the rewritten API from leaking into later tests even when
            // an assertion fails.
            restore(UserAPI.class, real);
        }
    }

    // J25, J28, J34: once a list's last page has come, resting at its bottom again asks for no further page.
    @Test
    public void pagedListsAskNothingPastTheLastPage() {
        login("13800000001", "travel123");
        List<String> asked = new ArrayList<>();
        // Records the name of every UserAPI method called while the three lists load, so calls can
        // be counted per method.
        Object real = around(UserAPI.class, (name, answer) -> {
            asked.add(name);
            return answer;
        });
        try {
            // Full list lengths are 12, 12 and 11, so each list has a second page of 2, 2 and 1
            // rows.
            restPastLastPage(start(MessageCenterActivity.class), R.id.lv_activity_message_center, 12, "getMsgList", asked);
            restPastLastPage(start(ClientManagementActivity.class), R.id.lv_activity_client_management, 12, "getMyCustomerList", asked);
            restPastLastPage(start(MyFavoriteActivity.class), R.id.lv_activity_my_favorite, 11, "getFavoriteRoute", asked);
        } finally {
            restore(UserAPI.class, real);
        }
    }

    private static void restPastLastPage(Activity a, int listId, int all, String call, List<String> asked) {
        ListView lv = a.findViewById(listId);
        // The first page must hold 10 rows before the list is flung.
        await(() -> rows(a, listId).getCount() == 10);
        // A very fast fling reaches the bottom and loads the short last page.
        lv.fling(100000);
        await(() -> rows(a, listId).getCount() == all);
        // Counts the calls for this list once the last page has arrived.
        int calls = Collections.frequency(asked, call);
        // Flings to the bottom again and lets one second of main-looper time pass, so a request
        // scheduled by this fling would already have been made.
        lv.fling(100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The call count must be unchanged. The method name is the assertion message.
        assertEquals(call, calls, Collections.frequency(asked, call));
    }

    // J32: the invite-salesman QR code decodes to the register URL with the user's id and type DS.
    @Test
    public void inviteQrCode() throws Exception {
        login("13800000001", "travel123");
        MainActivity m = start(MainActivity.class);
        click(m, R.id.ll_main_tab_user);
        await(() -> m.findViewById(R.id.layout_activity_user_center_invite_salesman).isShown());
        click(m, R.id.layout_activity_user_center_invite_salesman);
        MyQRCodeActivity q = start(MyQRCodeActivity.class, nextStarted());
        // Called directly before the image view is read, so the screen's window-focus handling
        // runs first.
        q.onWindowFocusChanged(true);
        Bitmap b = ((BitmapDrawable) ((ImageView) q.findViewById(R.id.iv_activity_my_qrcode_qrcode)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        // Copies the pixels as ARGB ints for ZXing's RGBLuminanceSource, which turns them into
        // grey values to decode.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // PURE_BARCODE tells ZXing that the image holds only the code with no surrounding picture,
        // so it reads the code straight from the bitmap instead of searching for it.
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // userId=1 is the logged-in user 13800000001 and DS is the invited type. The URL itself is
        // the assertion message.
        assertTrue(url, url.endsWith("/app/service/user/html/goRegister?userId=1&userType=DS"));
        assertEquals("邀请业务员", text(q, R.id.tv_common_title));
    }

    // J33: the messages tab shows the unread count, MainActivity's badge too; entries open the centre and the chat.
    @Test
    public void messagesTab() {
        login("13800000004", "travel123");
        MainActivity m = start(MainActivity.class);
        click(m, R.id.ll_main_tab_message);
        // User 13800000004 has 8 unread messages. The fragment's count and the main tab's badge
        // must both show that number.
        await(() -> "8".equals(text(m, R.id.tv_fragment_message_center_count)));
        assertTrue(m.findViewById(R.id.tv_main_tab_unread_count).isShown());
        assertEquals("8", text(m, R.id.tv_main_tab_unread_count));
        click(m, R.id.ll_fragment_message_center);
        assertEquals(MessageCenterActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(m, R.id.ll_fragment_message_consult);
        // The consult entry opens the chat with the service account jy_kefu.
        assertEquals("jy_kefu", nextStarted().getStringExtra("userId"));
    }

    // J34: messages paged with unread marks, all marked read, an order message opens its order.
    @Test
    public void messageCentre() {
        login("13800000004", "travel123");
        MessageCenterActivity a = start(MessageCenterActivity.class);
        int lv = R.id.lv_activity_message_center;
        await(() -> rows(a, lv).getCount() == 10);
        // getChildAt(0) is the first laid-out row, which is the first message, as the list has not
        // been scrolled.
        View firstUnread = ((ListView) a.findViewById(lv)).getChildAt(0).findViewById(R.id.tv_activity_message_center_list_view_item_unread);
        assertTrue(firstUnread.isShown());
        assertTrue(a.findViewById(R.id.tv_common_right).isShown());
        click(a, R.id.tv_common_right);
        // Waits until the first row's unread mark is hidden after "mark all read". The next line
        // then checks that the backend stored it.
        await(() -> !((ListView) a.findViewById(lv)).getChildAt(0).findViewById(R.id.tv_activity_message_center_list_view_item_unread).isShown());
        assertEquals(0, countUnread(4));
        tapRow(a, lv, 0);
        Intent detail = nextStarted();
        MessageDetailActivity d = start(MessageDetailActivity.class, detail);
        // The detail screen loads the message text from the backend, so the test waits for it
        // instead of reading at once.
        await(() -> texts(d).contains("您预订的线路订单已确认，请按时出行。"));
        click(d, R.id.tv_activity_message_detail_order_detail);
        Intent order = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        // The order-detail link must pass the whole Order as the "order" extra, here order 601.
        assertEquals(601, ((Order) order.getSerializableExtra("order")).getOrderId());
    }

    /**
     * Counts the user's messages whose readFlag is 0, which is the unread state this test checks
     * for.
     */
    private int countUnread(long userId) {
        int n = 0;
        for (JsonElement e : server.table("messages").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("userId").getAsLong() == userId && o.get("readFlag").getAsInt() == 0) n++;
        }
        return n;
    }

    // J35: the route header's message icon opens the consult screen with the message fragment inside.
    @Test
    public void consultScreen() {
        login("13800000004", "travel123");
        MainActivity m = start(MainActivity.class);
        // The header icon may not exist yet while the route page is still being built, so it is
        // checked for null before isShown.
        await(() -> m.findViewById(R.id.iv_route_header_message) != null && m.findViewById(R.id.iv_route_header_message).isShown());
        click(m, R.id.iv_route_header_message);
        MessageActivity c = start(MessageActivity.class, nextStarted());
        assertEquals("咨询", text(c, R.id.tv_common_title));
        // The message fragment's views appear only once the fragment is attached, hence the same
        // null check.
        await(() -> c.findViewById(R.id.tv_fragment_message_center_count) != null
                && "8".equals(text(c, R.id.tv_fragment_message_center_count)));
        click(c, R.id.ll_fragment_message_consult);
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("jy_kefu", chat.getStringExtra("userId"));
    }

    // A refused remark save shows the server's message and leaves the screen open and usable.
    @Test
    public void refusedRemarkSaveLeavesScreenUsable() {
        login("13800000001", "travel123");
        EditClientRemarkNameActivity e = start(EditClientRemarkNameActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EditClientRemarkNameActivity.class).putExtra(EditClientRemarkNameActivity.KEY_CLIENT_ID, 99L));
        type(e, R.id.et_activity_edit_client_remark_name_new_remark, "老客户");
        click(e, R.id.tv_common_right);
        await(() -> "客户不存在".equals(toast()));
        // After the refusal the screen must stay open and its loading indicator must be hidden, so
        // the user can edit the name and try again.
        assertFalse(e.isFinishing());
        assertFalse(e.findViewById(R.id.srl_loading).isShown());
    }

    // J25, J27, J34: closing the screen before the customers, the figures or the messages come back does not crash.
    @Test
    public void answerAfterScreenClosed() {
        login("13800000001", "travel123");
        // Each call names the screen, the intent it needs (or null for none), the UserAPI method
        // whose answer should come after the screen is closed, and an empty action. The
        // achievement screen gets "type" as a short and the message detail gets "msgid" 513.
        assertNull(answerAfterClose(AchievementManagementActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AchievementManagementActivity.class).putExtra("type", (short) 0), "getMyAchievement", a -> { }));
        assertNull(answerAfterClose(ClientManagementActivity.class, null, "getMyCustomerList", a -> { }));
        assertNull(answerAfterClose(MessageCenterActivity.class, null, "getMsgList", a -> { }));
        assertNull(answerAfterClose(MessageDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MessageDetailActivity.class).putExtra("msgid", 513L), "getMsgDetail", a -> { }));
    }
}
