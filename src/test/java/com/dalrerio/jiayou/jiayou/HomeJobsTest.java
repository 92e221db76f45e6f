/*
 * Drives the home, ticket, flash-sale, H5 and push screens under Robolectric against the backend
 * that AppTest starts for each test, then checks what each screen shows and which activity and
 * extras each tap starts. The helpers at the top turn started intents into short class names, tap
 * recycler rows once they are laid out, read the product id from the ProductType extra and open a
 * promotion detail. Some tests wrap an API's static service with around to count calls or inject a
 * failure, and restore it in finally so the next test gets the real service. The screen qualifier
 * gives a tall window, so more rows are laid out at once.
 */
package com.dalrerio.jiayou.jiayou;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.api.RouteAPI;
import com.dalrerio.jiayou.jiayou.api.TicketAPI;
import com.dalrerio.jiayou.jiayou.main.h5.H5ACTIVITY;
import com.dalrerio.jiayou.jiayou.main.note.mainfragment.TatsuFragment;
import com.dalrerio.jiayou.jiayou.main.route.promotiondetail.PromotionDetailActivity;
import com.dalrerio.jiayou.jiayou.main.route.promotiondetail.PromotionListActivity;
import com.dalrerio.jiayou.jiayou.main.route.ticketlist.TicketListActivity;
import com.dalrerio.jiayou.jiayou.model.ProductType;
import com.dalrerio.jiayou.jiayou.model.Route;
import com.dalrerio.jiayou.jiayou.view.activity.MainActivity;
import com.dalrerio.jiayou.jiayou.view.widgets.LoadDataListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J1-J5, J45, J46 (home, tickets, flash sales, H5, push) and the rules they rest on. */
@Config(qualifiers = "w400dp-h1600dp")
public class HomeJobsTest extends AppTest {

    /**
     * Blocks in awaitStarted until the app starts some activity, then returns the package-relative
     * class name, such as ".view.activity.LoginActivity", which the asserts compare against.
     */
    private static String started() {
        return awaitStarted().getComponent().getShortClassName();
    }

    /**
     * RecyclerView only has view holders for laid-out positions, so the row is scrolled to first.
     */
    private static void tap(Activity a, int recyclerId, int position) {
        RecyclerView rv = (RecyclerView) a.findViewById(recyclerId);
        rv.scrollToPosition(position);
        // findViewHolderForAdapterPosition stays null until the main looper runs layout, and await
        // idles the looper while it polls.
        await(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * getParcelableExtra gives null when the key is absent, so an intent without a ProductType
     * fails here with a NullPointerException.
     */
    private static long productId(Intent i) {
        return ((ProductType) i.getParcelableExtra("key_product_type")).getId();
    }

    /**
     * Both ids go in as long extras, and start runs the detail screen through setup, so its first
     * request is already under way on return.
     */
    private static PromotionDetailActivity promotion(long id, long routeId) {
        return start(PromotionDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), PromotionDetailActivity.class)
                .putExtra("promotion_id", id).putExtra("route_id", routeId));
    }

    /**
     * The promotion tests read the screen's state from this confirm button's label.
     */
    private static String button(Activity a) {
        return ((TextView) a.findViewById(R.id.confirm)).getText().toString();
    }

    @Test // J1: route tab, 达人 tab, login-only tabs, double back to exit
    public void startShowsRoutesTabsAndExits() {
        // The test never logs in and the backend is fresh, so the message and user tabs below must
        // send the user to LoginActivity.
        MainActivity a = start(MainActivity.class);
        await(() -> texts(a).contains("桂林阳朔山水4日游"));
        click(a, R.id.ll_main_tab_tatsu);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag(TatsuFragment.class.getName()).isVisible());
        click(a, R.id.ll_main_tab_message);
        assertEquals(".view.activity.LoginActivity", started());
        click(a, R.id.ll_main_tab_user);
        assertEquals(".view.activity.LoginActivity", started());
        // The same back event is sent twice: the first press only shows the exit hint and leaves
        // the activity running, and the second one finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(a.getString(R.string.exit_hint), toast());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }

    @Test // J2: grids, carousel, flash-sale strip, shortcuts, route list and its second page
    public void routeHomeShowsSalesShortcutsAndPages() {
        MainActivity a = start(MainActivity.class);
        // Texts are joined one per line, so "\n01\n59\n" only matches when the hour and minute
        // digits sit in separate TextViews of the countdown.
        await(() -> texts(a).contains("进行中") && texts(a).contains("\n01\n59\n"));
        assertTrue(texts(a).contains("桂林山水甲天下\n") && texts(a).contains("周边游\n") && texts(a).contains("国内游\n"));
        // Carousel slot 0 opens product 101, and slot 1 below opens the H5 screen with its page
        // URL.
        tap(a, R.id.rv_route_header, 0);
        Intent detail = awaitStarted();
        assertEquals(101, productId(detail));
        tap(a, R.id.rv_route_header, 1);
        assertEquals("http://127.0.0.1:18089/h5/summer", awaitStarted().getStringExtra("h5Url"));
        tap(a, R.id.rv_route_iconSet, 1);
        Intent search = awaitStarted();
        assertEquals("海岛游", search.getStringExtra("buslabel"));
        assertTrue(search.getStringExtra("key_route_list_filter").contains("\"idxSetId\":12"));
        tap(a, R.id.rv_route_header_busSet, 2);
        assertEquals(".main.route.ticketlist.TicketListActivity", started());
        // Item 0 of this list is the header, so the first route is at position 1.
        ListView lv = (ListView) a.findViewById(R.id.lv_route_with_header);
        assertEquals("桂林阳朔山水4日游", ((Route) lv.getItemAtPosition(1)).getRouteName());
        lv.fling(100000);
        // After the fling loads the second page the count is 1 header + 15 routes + 1 footer, so
        // position 15 holds the last route.
        await(() -> lv.getCount() == 1 + 15 + 1);
        assertEquals("拉萨布达拉宫12日游", ((Route) lv.getItemAtPosition(15)).getRouteName());
    }

    @Test // J3: tickets listed, a row opens that ticket
    public void ticketListOpensTicket() {
        TicketListActivity a = start(TicketListActivity.class);
        await(() -> texts(a).contains("广州长隆欢乐世界"));
        ListView lv = (ListView) a.findViewById(R.id.lv_ticket);
        // This list has no header, so child 0 at position 0 is the first ticket.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent i = awaitStarted();
        assertEquals(".view.activity.ProductDetailActivity", i.getComponent().getShortClassName());
        assertEquals(201, productId(i));
        assertEquals(ProductType.Type.TICKETS, ((ProductType) i.getParcelableExtra("key_product_type")).getType());
    }

    @Test // rule: a paged list stops asking once a page comes back short
    public void ticketPagingStopsAfterShortPage() {
        AtomicInteger asks = new AtomicInteger();
        // Counts getTicketList requests as they pass through the proxy, and hands every answer on
        // unchanged.
        Object real = around(TicketAPI.class, (name, answer) -> {
            if (name.equals("getTicketList")) asks.incrementAndGet();
            return answer;
        });
        try {
            TicketListActivity a = start(TicketListActivity.class);
            LoadDataListView lv = (LoadDataListView) a.findViewById(R.id.lv_ticket);
            boolean[] idleAtEnd = {false};
            // Records whether a scroll came to rest with the last item, the footer, visible, which
            // is the state in which a paged list asks for more.
            lv.setMyScrollListener(new LoadDataListView.MyScrollListener() {
                public void onScrollStateChanged(AbsListView v, int state) {
                    idleAtEnd[0] = state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && v.getLastVisiblePosition() == v.getCount() - 1;
                }

                public void onScroll(AbsListView v, int first, int visible, int total) {
                }
            });
            // 10 rows + footer means the first page was full, so no end-of-data text yet.
            await(() -> lv.getCount() == 10 + 1);
            assertFalse(texts(lv).contains(a.getString(R.string.no_more_data)));
            lv.fling(100000);
            // 12 + 1 means the second page brought only 2 rows, a short page, and the footer now
            // shows the end-of-data text.
            await(() -> lv.getCount() == 12 + 1 && texts(lv).contains(a.getString(R.string.no_more_data)));
            // The flag is cleared, then the list is flung up and back down so that it rests at the
            // bottom again; a third request would happen here, and the count must stay at 2.
            idleAtEnd[0] = false;
            lv.fling(-100000);
            lv.fling(100000);
            await(() -> idleAtEnd[0]);
            assertEquals(2, asks.get());
        } finally {
            restore(TicketAPI.class, real);
        }
    }

    @Test // J4: every flash sale with its status or countdown; a row opens its detail
    public void promotionListShowsStatusesAndOpensDetail() {
        PromotionListActivity a = start(PromotionListActivity.class);
        // Waits for the live countdown and the in-progress status, because the list shows both
        // kinds of row.
        await(() -> texts(a).contains("\n01\n59\n") && texts(a).contains("进行中"));
        assertTrue(texts(a).contains("抢购中") && texts(a).contains("已结束"));
        // Row 1 is the second flash sale, which carries promotion 2 on route 102.
        tap(a, R.id.rv_promotions, 1);
        Intent i = awaitStarted();
        assertEquals(".main.route.promotiondetail.PromotionDetailActivity", i.getComponent().getShortClassName());
        assertEquals(2, i.getLongExtra("promotion_id", 0));
        assertEquals(102, i.getLongExtra("route_id", 0));
    }

    @Test // J4: a failed pull-to-refresh shows its message, stops the spinner and keeps the rows
    public void promotionListRefreshFailureStopsSpinner() {
        AtomicInteger asks = new AtomicInteger();
        // The first getPromotionList call returns the real data and the second call, the refresh,
        // fails with an IOException.
        Object real = around(RouteAPI.class, (name, answer) -> name.equals("getPromotionList")
                && asks.incrementAndGet() == 2 ? Observable.error(new IOException()) : answer);
        try {
            PromotionListActivity a = start(PromotionListActivity.class);
            await(() -> texts(a).contains("已结束"));
            SwipeRefreshLayout srl = (SwipeRefreshLayout) a.findViewById(R.id.srl_route);
            // onRefresh is called directly, with no swipe gesture, so the spinner is switched on
            // by hand to check that the failure turns it off.
            srl.setRefreshing(true);
            a.onRefresh();
            await(() -> "网络错误，请稍后再试".equals(toast()));
            assertFalse(srl.isRefreshing());
            assertTrue(texts(a).contains("已结束"));
        } finally {
            restore(RouteAPI.class, real);
        }
    }

    @Test // J5: description, open button, booking, consult, share
    public void promotionDetailBooksConsultsAndShares() {
        // Booking needs a logged-in user, so the test logs in before opening the detail.
        login("13800000004", "travel123");
        PromotionDetailActivity a = promotion(2, 102);
        WebView web = (WebView) a.findViewById(R.id.webview);
        // The description arrives as HTML through loadDataWithBaseURL, so the test waits until the
        // web view has been given that data.
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals("马上预定", button(a));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("秒杀价 ￥1999"));
        click(a, R.id.confirm);
        Intent order = awaitStarted();
        assertEquals(".view.activity.PlacingOrderActivity", order.getComponent().getShortClassName());
        assertEquals(102, order.getLongExtra("id", 0));
        assertEquals(2, order.getLongExtra("promotion_id", 0));
        assertEquals(4, order.getIntExtra("order_max", 0));
        // The month extra is a Date, and the expected day is worked out from today plus 15 days,
        // so the check holds on any run date.
        assertEquals(LocalDate.now().plusDays(15).toString(),
                new SimpleDateFormat("yyyy-MM-dd").format((Date) order.getSerializableExtra("month")));
        click(a, R.id.activity_order_list_fab_customer_service);
        Intent chat = awaitStarted();
        assertEquals("jy_kefu", chat.getStringExtra("userId"));
        click(a, R.id.iv_common_right);
        // Sharing goes through a chooser, and the real share intent travels inside it under
        // EXTRA_INTENT.
        Intent share = awaitStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("seckillId=2"));
    }

    @Test // rule: button by status and start time; logged out → 请先登录; sold out → 已经没有余票了
    public void promotionStatusAndStockRules() {
        // Promotion 1 starts later, so its button shows a countdown beginning with 01:59 and stays
        // disabled.
        PromotionDetailActivity soon = promotion(1, 101);
        await(() -> button(soon).startsWith("还有 01:59:"));
        assertFalse(soon.findViewById(R.id.confirm).isEnabled());
        PromotionDetailActivity ended = promotion(5, 104);
        await(() -> button(ended).equals("已结束"));
        assertFalse(ended.findViewById(R.id.confirm).isEnabled());
        // A sold-out promotion still shows an enabled booking button; stock is only checked on
        // click, and only once a user is logged in.
        PromotionDetailActivity soldOut = promotion(4, 110);
        await(() -> button(soldOut).equals("马上预定"));
        click(soldOut, R.id.confirm);
        assertEquals("请先登录", toast());
        assertEquals(".view.activity.LoginActivity", started());
        login("13800000004", "travel123");
        click(soldOut, R.id.confirm);
        await(() -> "已经没有余票了".equals(toast()));
        // After the no-stock toast no activity may start, so no order screen opens.
        assertEquals(null, nextStarted());
    }

    @Test // J45: the signed URL loads the page; its bridge calls open their screens
    public void h5PageLoadsSignedAndBridgeOpensScreens() throws Exception {
        login("13800000004", "travel123");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), H5ACTIVITY.class).putExtra("h5Url", "http://127.0.0.1:18089/h5/summer");
        H5ACTIVITY a = start(H5ACTIVITY.class, start);
        WebView web = (WebView) a.findViewById(R.id.webView);
        String page;
        // Fetches the exact URL the web view was told to load, so the backend must accept its
        // signature and serve the page.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            // The \A delimiter makes the whole stream a single token, so next() returns the full
            // page.
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        assertTrue(page.contains("夏日出游季"));
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        StringBuilder opened = new StringBuilder();
        // Finds each Android.busTypeN('arg') call in the page, and the loop then invokes that
        // bridge method with the same argument, as the page's script would.
        Matcher call = Pattern.compile("Android\\.(busType\\d)\\('([^']*)'\\)").matcher(page);
        while (call.find()) {
            Method m = bridge.getClass().getMethod(call.group(1), String.class);
            m.setAccessible(true);
            m.invoke(bridge, call.group(2));
            // Each bridge call must start one activity; its short name is recorded together with
            // any product or promotion id it carries.
            Intent i = awaitStarted();
            opened.append(i.getComponent().getShortClassName()).append(' ');
            if (i.hasExtra("key_product_type")) opened.append(productId(i)).append(' ');
            if (i.hasExtra("promotion_id")) opened.append(i.getLongExtra("promotion_id", 0)).append(' ');
        }
        assertEquals(".view.activity.SearchResultActivity .main.route.ticketlist.TicketListActivity "
                + ".view.activity.ProductDetailActivity 101 .view.activity.ProductDetailActivity 201 "
                + ".view.activity.PlacingOrderActivity 2 ", opened.toString());
    }

    @Test // J45: a link to another site is not loaded in the view that carries the bridge; the app's own links are
    public void h5OutsideLinkStaysOutOfBridgedView() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), H5ACTIVITY.class).putExtra("h5Url", "http://127.0.0.1:18089/h5/summer");
        WebView web = (WebView) start(H5ACTIVITY.class, start).findViewById(R.id.webView);
        String shown = shadowOf(web).getLastLoadedUrl();
        // A true result means the client handled the link itself, and the last loaded URL staying
        // the same shows that the outside page did not load in this view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://offers.example.com/h5/summer"));
        assertEquals(shown, shadowOf(web).getLastLoadedUrl());
        // A link on the app's own host is loaded into the same view.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18089/h5/autumn");
        assertEquals("http://127.0.0.1:18089/h5/autumn", shadowOf(web).getLastLoadedUrl());
    }

    @Test // J46: a payload posts a notification opening the route or note; the client id is kept
    public void pushPostsNotificationAndKeepsClientId() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String[][] pushes = {{"{\"title\":\"桂林新线\",\"busType\":\"1\",\"busId\":\"101\"}", ".view.activity.ProductDetailActivity"},
                {"{\"title\":\"新游记\",\"busType\":\"3\",\"busId\":\"401\"}", ".main.note.notedetail.NoteDetailActivity"}};
        for (String[] push : pushes) {
            // The broadcast with a payload extra posts a notification under id 100, which the
            // await below polls for.
            app.sendBroadcast(new Intent("com.igexin.sdk.action.travel").setPackage(app.getPackageName())
                    .putExtra("action", 10001).putExtra("payload", push[0].getBytes(StandardCharsets.UTF_8)));
            await(() -> shadowOf(nm).getNotification(100) != null);
            Notification n = shadowOf(nm).getNotification(100);
            // The pending intent may hold a whole stack of intents; the last one is the screen
            // that opens on top.
            Intent[] opens = shadowOf(n.contentIntent).getSavedIntents();
            Intent target = opens[opens.length - 1];
            assertEquals(push[1], target.getComponent().getShortClassName());
            assertTrue(push[0].contains(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
            // Note pushes carry note_id as a long, and route pushes carry a ProductType.
            assertEquals(push[1].contains("note") ? 401 : 101,
                    push[1].contains("note") ? target.getLongExtra("note_id", 0) : productId(target));
            // Clears the notification so that the next loop waits for a fresh one under the same
            // id 100.
            nm.cancelAll();
        }
        // The broadcast carrying a clientid extra must store that id in the preferences, and the
        // test polls for it.
        app.sendBroadcast(new Intent("com.igexin.sdk.action.travel").setPackage(app.getPackageName())
                .putExtra("action", 10002).putExtra("clientid", "cid-42"));
        await(() -> "cid-42".equals(PreferManager.getInstance(app).getGetuiCid()));
    }
}
