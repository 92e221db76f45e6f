/*
 * Robolectric tests that drive the recommendation, search, search-result, route-filter,
 * product-detail and map screens through their views, then check the intents those screens start,
 * the toasts they show, the shared text and the URLs their WebViews load. Each test opens a screen
 * with start(), polls with await() while data loads in the background, and reads each launched
 * screen from nextStarted(), passing it to start() to follow the user's path. The private helpers
 * at the end build launch intents, turn day offsets into yyyy-MM-dd strings, and simulate
 * scrolling, Enter presses and calendar taps.
 */
package com.dalrerio.jiayou.jiayou;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.api.RouteAPI;
import com.dalrerio.jiayou.jiayou.main.route.recommendation.RecommendationActivity;
import com.dalrerio.jiayou.jiayou.main.route.recommendationdetail.RecommendationDetailActivity;
import com.dalrerio.jiayou.jiayou.main.route.routefilter.RouteFilterActivity;
import com.dalrerio.jiayou.jiayou.model.ProductType;
import com.dalrerio.jiayou.jiayou.view.activity.LoginActivity;
import com.dalrerio.jiayou.jiayou.view.activity.MainActivity;
import com.dalrerio.jiayou.jiayou.view.activity.MapActivity;
import com.dalrerio.jiayou.jiayou.view.activity.PlacingOrderActivity;
import com.dalrerio.jiayou.jiayou.view.activity.ProductDetailActivity;
import com.dalrerio.jiayou.jiayou.view.activity.SearchActivity;
import com.dalrerio.jiayou.jiayou.view.activity.SearchResultActivity;
import com.dalrerio.jiayou.jiayou.view.widgets.caldroid.caldroid.CaldroidFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6–J11: recommendations, search, search results, route filter, product detail, map. */
public class ProductJobsTest extends AppTest {

    @Test
    public void recommendationsListDetailAndRoutes() {
        RecommendationActivity list = start(RecommendationActivity.class);
        ListView lv = list.findViewById(R.id.lv_recommendation);
        // The first page fills the list with 11 rows; scrolling to its end through loadMore asks
        // for the next page, which brings the count to 13.
        await(() -> lv.getAdapter().getCount() == 11);
        loadMore(lv);
        await(() -> lv.getAdapter().getCount() == 13);
        // A null view is enough for performItemClick here; the detail screen it launches is opened
        // from the recorded intent.
        lv.performItemClick(null, 0, 0);
        RecommendationDetailActivity detail = start(RecommendationDetailActivity.class, nextStarted());
        GridView grid = detail.findViewById(R.id.ugv_recommendation_detail);
        await(() -> grid.getAdapter().getCount() == 4);
        assertTrue(texts(detail).contains("春季赏花路线：为您精选4条人气路线"));
        assertTrue(texts(grid).contains("桂林阳朔山水4日游"));
        grid.performItemClick(null, 0, 0);
        Intent product = nextStarted();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        // The first grid item hands on product 101 and flags that it came from a recommendation.
        assertEquals(101, ((ProductType) product.getParcelableExtra("key_product_type")).getId());
        assertTrue(product.getBooleanExtra("key_from_recommendation", false));
        // The top-right icon shares the recommendation; shared() unwraps the chooser, and the text
        // carries classicId=301.
        click(detail, R.id.iv_common_right);
        assertTrue(shared().contains("classicId=301"));
    }

    @Test
    public void searchSavesHistoryAndOpensResults() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.fl_route_header_search);
        Intent toSearch = nextStarted();
        SearchActivity search = start(SearchActivity.class, toSearch);
        // A blank query starts nothing, so nextStarted() returns null.
        type(search, R.id.et_activity_search, "  ");
        enter(search);
        assertNull(nextStarted());
        // Spaces inside the query are dropped as well as around it, so " 桂 林" is searched as 桂林 in
        // the JSON filter and the search screen finishes.
        type(search, R.id.et_activity_search, " 桂 林");
        enter(search);
        assertTrue(search.isFinishing());
        assertTrue(nextStarted().getStringExtra("key_route_list_filter").contains("\"destnAddr\":\"桂林\""));
        // Reopening search with the same intent shows the saved term as the first history row, and
        // tapping that row searches with it again.
        SearchActivity again = start(SearchActivity.class, toSearch);
        ListView history = again.findViewById(R.id.lv_activity_search);
        assertEquals("桂林\n", row(history, 0));
        history.performItemClick(history.getChildAt(0), 0, 0);
        assertTrue(nextStarted().getStringExtra("key_route_list_filter").contains("桂林"));
        again = start(SearchActivity.class, toSearch);
        history = again.findViewById(R.id.lv_activity_search);
        // Row 1 lies past the single saved term; tapping it leaves the history at a count of 1.
        history.performItemClick(history.getAdapter().getView(1, null, history), 1, 0);
        assertEquals(1, history.getAdapter().getCount());
    }

    // J7: a route search opened with no filter extra starts with an empty field and still searches.
    @Test
    public void searchWithoutFilterExtra() {
        SearchActivity search = start(SearchActivity.class);
        assertEquals("", text(search, R.id.et_activity_search));
        type(search, R.id.et_activity_search, "桂林");
        enter(search);
        assertTrue(nextStarted().getStringExtra("key_route_list_filter").contains("\"destnAddr\":\"桂林\""));
    }

    @Test
    public void searchResultsSortPageOpenAndNotes() {
        // An empty destnAddr gives an 11-row first page led by the Thailand route.
        SearchResultActivity a = start(SearchResultActivity.class, routeResults(""));
        ListView lv = a.findViewById(R.id.lv_activity_search_result);
        await(() -> lv.getAdapter().getCount() == 11);
        assertTrue(row(lv, 0).contains("泰国曼谷普吉6日游"));
        // The price header re-sorts the rows, so a different route moves to the top.
        click(a, R.id.fl_activity_search_result_price);
        await(() -> row(lv, 0).contains("厦门鼓浪屿自由行3日"));
        loadMore(lv);
        // The next page raises the count to 16, and row 14 is the Sydney route.
        await(() -> lv.getAdapter().getCount() == 16);
        assertTrue(row(lv, 14).contains("澳大利亚悉尼10日游"));
        lv.performItemClick(null, 0, 0);
        // After the price sort, the top row opens product 103.
        assertEquals(103, ((ProductType) nextStarted().getParcelableExtra("key_product_type")).getId());

        // activity_type 1 makes the search screen look up notes, so the result screen lists notes
        // instead of routes.
        Intent toNotes = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("activity_type", 1);
        SearchActivity search = start(SearchActivity.class, toNotes);
        type(search, R.id.et_activity_search, "桂林");
        enter(search);
        SearchResultActivity notes = start(SearchResultActivity.class, nextStarted());
        ListView nl = notes.findViewById(R.id.lv_activity_search_result);
        await(() -> nl.getAdapter().getCount() > 1);
        SwipeRefreshLayout spinner = notes.findViewById(R.id.srl_search_result);
        // refresh() shows the spinner at once and clears it when the reload ends; the reloaded
        // list holds only notes matching the key.
        notes.refresh();
        assertTrue(spinner.isRefreshing());
        await(() -> !spinner.isRefreshing());
        assertTrue(texts(nl).contains("桂林游记：第1篇"));
        assertFalse(texts(nl).contains("三亚游记"));
    }

    @Test
    public void searchResultShareForAgent() {
        login("13800000001", "travel123");
        // When logged in, the options icon opens a popup with a share entry; with no login, as in
        // routeFilterNarrowsResults, the same icon starts the filter screen.
        SearchResultActivity a = start(SearchResultActivity.class, routeResults("桂林"));
        ListView lv = a.findViewById(R.id.lv_activity_search_result);
        await(() -> lv.getAdapter().getCount() > 1);
        click(a, R.id.iv_activity_search_result_options);
        popup().findViewById(R.id.popup_window_for_search_result_share).performClick();
        // The shared link carries the search key percent-encoded as destnAddr.
        assertTrue(shared().contains("destnAddr=%E6%A1%82%E6%9E%97"));

        // A home-page label list has no search key: its label is shared instead.
        Intent byLabel = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("key_route_list_filter", "{\"keyword\":\"海岛\"}").putExtra("buslabel", "海岛 & 沙滩");
        SearchResultActivity b = start(SearchResultActivity.class, byLabel);
        click(b, R.id.iv_activity_search_result_options);
        popup().findViewById(R.id.popup_window_for_search_result_share).performClick();
        // The label's spaces are encoded as %20 and its ampersand as %26, so it stays one query
        // value.
        assertTrue(shared().contains("destnAddr=%E6%B5%B7%E5%B2%9B%20%26%20%E6%B2%99%E6%BB%A9"));
    }

    @Test
    public void routeFilterNarrowsResults() {
        SearchResultActivity results = start(SearchResultActivity.class, routeResults(""));
        ListView lv = results.findViewById(R.id.lv_activity_search_result);
        await(() -> lv.getAdapter().getCount() == 11);
        click(results, R.id.iv_activity_search_result_options);
        Intent toFilter = nextStarted();
        RouteFilterActivity f = start(RouteFilterActivity.class, toFilter);
        // The city options load in the background, so the test waits for the 深圳 text before
        // tapping it.
        await(() -> find(f.getWindow().getDecorView(), "深圳") != null);
        find(f.getWindow().getDecorView(), "深圳").performClick();
        type(f, R.id.et_route_filter_low, "1000");
        // A high price that is not a number gives the format toast and keeps the filter open.
        type(f, R.id.et_route_filter_high, "5千");
        click(f, R.id.tv_common_right);
        assertEquals("输入格式有误", toast());
        assertFalse(f.isFinishing());
        type(f, R.id.et_route_filter_high, "5000");
        click(f, R.id.tv_common_right);
        assertTrue(f.isFinishing());
        // The filter's result intent is passed back to the result screen as the system would on
        // return, and the list narrows to 4 rows in the order checked below.
        shadowOf(results).receiveResult(toFilter, Activity.RESULT_OK, shadowOf(f).getResultIntent());
        await(() -> lv.getAdapter().getCount() == 4);
        assertTrue(row(lv, 0).contains("北京西安双城8日游"));
        assertTrue(row(lv, 1).contains("韩国首尔5日自由行"));
        assertTrue(row(lv, 2).contains("厦门鼓浪屿自由行3日"));
    }

    // J9: on December's page a day of next January turns the filter calendar forward a month.
    @Test
    public void routeFilterCalendarStepsIntoNextYear() {
        SearchResultActivity results = start(SearchResultActivity.class, routeResults(""));
        click(results, R.id.iv_activity_search_result_options);
        RouteFilterActivity f = start(RouteFilterActivity.class, nextStarted());
        await(() -> f.getSupportFragmentManager().findFragmentById(R.id.fl_route_filter_date) != null);
        click(f, R.id.ci_route_filter_date);
        CaldroidFragment c = (CaldroidFragment) f.getSupportFragmentManager().findFragmentById(R.id.fl_route_filter_date);
        while (c.getMonth() != 12) c.nextMonth();
        int year = c.getYear(), days = 0;
        // Counts the days from today to 1 January after the shown year: if today were 30 December
        // of that year, the loop passes 31 December and stops at 1 January with days = 2.
        for (Calendar d = Calendar.getInstance(); d.get(Calendar.YEAR) == year || d.get(Calendar.DAY_OF_YEAR) != 1; d.add(Calendar.DATE, 1)) days++;
        // The picked day lies outside December's month, so the tap must move the calendar on to
        // January of the next year.
        pickInCalendar(c, days);
        assertEquals(year + 1, c.getYear());
        assertEquals(1, c.getMonth());
    }

    @Test
    public void productDetailStockDayFavouriteAndBooking() {
        ProductDetailActivity out = start(ProductDetailActivity.class, product(ProductType.Type.ROUTE, 101));
        pageShown(out, "dayDate=" + day(0));
        ((View) find(out.findViewById(R.id.cs_product_detail), day(14).substring(5)).getParent()).performClick();
        pageShown(out, "dayDate=" + day(14));
        // Adding a favourite while logged out starts login instead, and the company line stays
        // invisible until login.
        click(out, R.id.iv_common_right);
        popup().findViewById(R.id.popup_window_for_product_detail_favor).performClick();
        Intent toLogin = nextStarted();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals(View.INVISIBLE, out.findViewById(R.id.tv_product_detail_company).getVisibility());
        login("13800000001", "travel123");
        // Returning RESULT_OK from login makes the page reload for the logged-in account.
        shadowOf(out).receiveResult(toLogin, Activity.RESULT_OK, null);
        await(() -> out.findViewById(R.id.tv_product_detail_company).getVisibility() == View.VISIBLE);
        // Route 101 has no stock today, so the reload brings 14 of the strip's 15 days: the picked
        // last day is gone, the first day is shown and the spinner stops.
        pageShown(out, "dayDate=" + day(1));
        assertFalse(((SwipeRefreshLayout) out.findViewById(R.id.srl_product_detail)).isRefreshing());

        login("13800000004", "travel123");
        ProductDetailActivity a = start(ProductDetailActivity.class, product(ProductType.Type.ROUTE, 101));
        pageShown(a, "routeId=101&dayDate=" + day(0));
        assertTrue(texts(a).contains("桂林阳朔山水4日游"));
        // Today has no stock for route 101, so booking gives the cannot-book toast.
        click(a, R.id.tv_product_detail_booking);
        assertEquals("无法预订", toast());
        ((View) find(a.findViewById(R.id.cs_product_detail), day(1).substring(5)).getParent()).performClick();
        pageShown(a, "dayDate=" + day(1));
        assertTrue(texts(a).contains("余票20"));
        click(a, R.id.tv_product_detail_booking);
        // With stock on the next day, booking opens order placing for id 101.
        Intent order = nextStarted();
        assertEquals(PlacingOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(101L, order.getLongExtra("id", 0));
        click(a, R.id.iv_common_right);
        popup().findViewById(R.id.popup_window_for_product_detail_favor).performClick();
        // A logged-in favourite shows the success toast and adds a row for 101 to the test
        // server's favorites table.
        await(() -> "收藏成功".equals(toast()));
        assertTrue(server.table("favorites").toString().contains("101"));
        // The notes link passes a note-list filter that names product 101, and the consult link
        // opens the chat screen.
        click(a, R.id.ll_product_detail_tatsu);
        assertTrue(nextStarted().getStringExtra("key_note_list_filter").contains("101"));
        click(a, R.id.ll_product_detail_consult);
        assertEquals("easechat.ui.ChatActivity", nextStarted().getComponent().getClassName());
        click(a, R.id.iv_common_right);
        popup().findViewById(R.id.popup_window_for_product_detail_share).performClick();
        assertTrue(shared().contains("routeId=101"));
    }

    @Test
    public void productDetailMoreDatesAndDayWithoutStock() {
        ProductDetailActivity a = start(ProductDetailActivity.class, product(ProductType.Type.ROUTE, 102));
        pageShown(a, "dayDate=" + day(0));
        CaldroidFragment c = moreDates(a);
        // Route 102 has no stock two days ahead: picking that day gives a toast and keeps the
        // calendar open, while the next day loads and closes it.
        pickInCalendar(c, 2);
        assertEquals("没有余票", toast());
        assertTrue(c.isVisible());
        pickInCalendar(c, 1);
        pageShown(a, "dayDate=" + day(1));
        assertFalse(c.isVisible());

        ProductDetailActivity t = start(ProductDetailActivity.class, product(ProductType.Type.TICKETS, 201));
        pageShown(t, "ticketId=201");
        // A ticket calendar accepts today and closes after the pick.
        CaldroidFragment today = moreDates(t);
        pickInCalendar(today, 0);
        assertFalse(today.isVisible());
    }

    // J10: a picked day whose stock request fails leaves the calendar open for another pick.
    @Test
    public void productDetailCalendarFreedAfterFailedStock() {
        ProductDetailActivity a = start(ProductDetailActivity.class, product(ProductType.Type.ROUTE, 102));
        pageShown(a, "dayDate=" + day(0));
        // A one-element array lets the lambda count calls, because a captured local must stay
        // effectively final.
        int[] failed = {0};
        // The wrapper hands back the real answer for every RouteAPI method except getRouteDatesN;
        // ++failed[0] > 0 holds on every call, so each stock request fails with an IOException and
        // is counted.
        Object real = around(RouteAPI.class, (name, answer) ->
                name.equals("getRouteDatesN") && ++failed[0] > 0 ? Observable.error(new IOException()) : answer);
        try {
            pickInCalendar(moreDates(a), 1);
            SwipeRefreshLayout spinner = a.findViewById(R.id.srl_product_detail);
            // Waits for the single failed request and for the spinner to stop before checking that
            // the date strip accepts taps again.
            await(() -> failed[0] == 1 && !spinner.isRefreshing());
            assertTrue(a.findViewById(R.id.cs_product_detail).isClickable());
        } finally {
            // Restoring in finally gives later tests the real API even when an assertion above
            // fails.
            restore(RouteAPI.class, real);
        }
    }

    @Test
    public void mapGeocodesRouteDaysAndTicketAddress() {
        ProductDetailActivity route = start(ProductDetailActivity.class, product(ProductType.Type.ROUTE, 101));
        // Any day's page will do here, so only the dayDate key is matched.
        pageShown(route, "dayDate=");
        click(route, R.id.ll_product_detail_map);
        MapActivity map = start(MapActivity.class, nextStarted());
        // The map lists one tab per route day, and the first marker is placed at the first
        // geocoded address.
        assertTrue(texts(map).contains("days4"));
        await(() -> marker(map) != null);
        assertEquals("广东省广州市", marker(map));
        // Tapping the day-3 tab moves the marker to that day's address.
        find(map.getWindow().getDecorView(), "days3").performClick();
        await(() -> "广西壮族自治区桂林市阳朔县".equals(marker(map)));

        ProductDetailActivity ticket = start(ProductDetailActivity.class, product(ProductType.Type.TICKETS, 210));
        pageShown(ticket, "ticketId=210");
        click(ticket, R.id.ll_product_detail_map);
        start(MapActivity.class, nextStarted());
        // Ticket 210's address cannot be geocoded, so the map shows the not-found toast.
        await(() -> "找不到地址".equals(toast()));
    }

    // ---- helpers

    private static String day(int fromToday) {
        // Gives today plus fromToday days as yyyy-MM-dd, with Locale.US so the digits are ASCII;
        // this is the form used in page URLs and compared in pickInCalendar.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    private static Intent product(ProductType.Type type, long id) {
        // Builds a product-detail launch intent whose ProductType holds only a type and an id.
        ProductType p = new ProductType();
        p.setType(type);
        p.setId(id);
        return new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("key_product_type", p);
    }

    private static Intent routeResults(String key) {
        // The filter is a JSON object with destnAddr alone; routeResults("桂林") gives
        // {"destnAddr":"桂林"}.
        return new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("key_route_list_filter", "{\"destnAddr\":\"" + key + "\"}");
    }

    private static void enter(Activity a) {
        // Sends Enter to the focused view, or to the search field when nothing has focus; both the
        // down and the up event are dispatched, so a listener that reacts to either one fires.
        View field = a.getCurrentFocus() != null ? a.getCurrentFocus() : a.findViewById(R.id.et_activity_search);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Scrolls the list to its end as a user does, which asks for the next page. */
    private static void loadMore(ListView lv) {
        // Selecting the last row scrolls the list, and the wait ensures the last row is laid out
        // before the scroll state is reported.
        lv.setSelection(lv.getAdapter().getCount() - 1);
        await(() -> lv.getLastVisiblePosition() == lv.getAdapter().getCount() - 1);
        // reportScrollStateChange is an AbsListView method called through reflection, so the
        // scroll listener sees a touch scroll followed by idle, as when a drag ends at the bottom.
        ReflectionHelpers.callInstanceMethod(AbsListView.class, lv, "reportScrollStateChange",
                ReflectionHelpers.ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL));
        ReflectionHelpers.callInstanceMethod(AbsListView.class, lv, "reportScrollStateChange",
                ReflectionHelpers.ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
    }

    /** Waits for the product's H5 page of the day and lets the WebView finish loading it. */
    private static void pageShown(ProductDetailActivity a, String urlPart) {
        // The WebView is the container's first child.
        WebView web = (WebView) ((ViewGroup) a.findViewById(R.id.fl_product_detail_container)).getChildAt(0);
        // String.valueOf turns a null URL into "null", so the poll does not throw before the first
        // load.
        await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains(urlPart));
        // The shadow WebView only records the URL, so onPageFinished is called by hand to run the
        // page-loaded code.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    /** Opens the more-dates calendar and waits for its stock. */
    private static CaldroidFragment moreDates(ProductDetailActivity a) {
        ((ViewGroup) a.findViewById(R.id.cs_product_detail)).getChildAt(1).performClick();
        // Child 1 of the date strip is the more-dates cell; the calendar dialog is found by its
        // tag once it is added.
        await(() -> a.getSupportFragmentManager().findFragmentByTag("CALDROID_DIALOG") != null);
        CaldroidFragment c = (CaldroidFragment) a.getSupportFragmentManager().findFragmentByTag("CALDROID_DIALOG");
        // The progress bar turns GONE once the calendar's stock has loaded.
        await(() -> c.getProgressBar() != null && c.getProgressBar().getVisibility() == View.GONE);
        return c;
    }

    /** Taps the day (days from today) on the calendar page on screen. */
    private static void pickInCalendar(CaldroidFragment c, int fromToday) {
        Calendar day = Calendar.getInstance();
        day.setTime(c.getStartDate());
        // pos counts days from the grid's first date to the target: if the grid starts 3 days
        // before today, pickInCalendar(c, 1) taps cell 4.
        int pos = 0;
        while (!new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()).equals(day(fromToday))) {
            day.add(Calendar.DATE, 1);
            pos++;
        }
        // The pager reuses NUMBER_OF_PAGES fragments, so the current page index modulo that count
        // picks the fragment on screen.
        GridView grid = c.getFragments().get(c.getDateViewPager().getCurrentItem() % CaldroidFragment.NUMBER_OF_PAGES).getGridView();
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
        // Running the main looper's queued work lets the effects of the tap finish before the
        // caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String row(ListView lv, int i) {
        // A fresh view is built for position i, so rows that are off screen can be read too.
        return texts(lv.getAdapter().getView(i, null, lv));
    }

    private static TextView find(View v, String text) {
        // Searches depth first in child order and returns the first view whose whole text equals
        // the given text, or null if none does.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    private static String shared() {
        // The next started intent is a chooser; the share text sits in the intent wrapped as its
        // EXTRA_INTENT.
        Intent chooser = nextStarted();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String marker(MapActivity a) {
        com.amap.api.maps2d.MapView mv = a.findViewById(R.id.mv_map);
        java.util.List<com.amap.api.maps2d.model.Marker> ms = mv.getMap().getMapScreenMarkers();
        // Returns the first screen marker's title, or null while no marker exists, so await can
        // poll until geocoding places one.
        return ms == null || ms.isEmpty() ? null : ms.get(0).getTitle();
    }

}
