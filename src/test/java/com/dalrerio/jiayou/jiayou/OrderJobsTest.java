/*
 * Robolectric tests that drive the booking flow screen by screen, from the route calendar through
 * travellers, order detail and payment to the filtered order list. Each test logs in, builds the
 * Intent a screen would receive, starts it, waits for loaded content, then taps views. It checks
 * toasts, the Intent the screen starts next, and rows of the server's "orders" table. placeOrder
 * chains placing, tapDay and plus to reach the traveller screen, and saveOrder finishes the order
 * from there. Tests that wrap an API class with around always call restore in a finally block, so
 * later tests get the unwrapped API.
 */
package com.dalrerio.jiayou.jiayou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.api.Body;
import com.dalrerio.jiayou.jiayou.api.OrderAPI;
import com.dalrerio.jiayou.jiayou.api.PassengerAPI;
import com.dalrerio.jiayou.jiayou.api.RouteAPI;
import com.dalrerio.jiayou.jiayou.api.TicketAPI;
import com.dalrerio.jiayou.jiayou.main.usercenter.order.OrderListActivity;
import com.dalrerio.jiayou.jiayou.model.Order;
import com.dalrerio.jiayou.jiayou.model.Passenger;
import com.dalrerio.jiayou.jiayou.model.RouteOrder;
import com.dalrerio.jiayou.jiayou.model.TicketDateItem;
import com.dalrerio.jiayou.jiayou.utils.Util;
import com.dalrerio.jiayou.jiayou.view.activity.AddMemberActivity;
import com.dalrerio.jiayou.jiayou.view.activity.AddNewContactActivity;
import com.dalrerio.jiayou.jiayou.view.activity.ChooseContactActivity;
import com.dalrerio.jiayou.jiayou.view.activity.OrderDetailActivity;
import com.dalrerio.jiayou.jiayou.view.activity.OrderFilterActivity;
import com.dalrerio.jiayou.jiayou.view.activity.PaymentActivity;
import com.dalrerio.jiayou.jiayou.view.activity.PlacingOrderActivity;
import com.dalrerio.jiayou.jiayou.view.widgets.LoadDataListView;
import com.dalrerio.jiayou.jiayou.view.widgets.caldroid.caldroid.CaldroidFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.CalendarHelper;
import com.roomorama.caldroid.DateGridFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import hirondelle.date4j.DateTime;
import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Booking, travellers, order detail, payment and the order list (J12-J18). */
public class OrderJobsTest extends AppTest {
    /**
     * Login accounts. CUSTOMER's number is also the one saveOrder types as the contact phone.
     */
    private static final String CUSTOMER = "13800000004", DISTRIBUTOR = "13800000001", PASSWORD = "travel123";

    /**
     * Today shifted by offset days, keeping the current time of day. Calendar.add rolls over month
     * and year ends, so offset 5 on the 29th of a 30-day month gives the 4th of the next month.
     */
    private static Date day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return c.getTime();
    }

    /** Route 101's booking screen as the product page opens it, once its month shows the stock. */
    private static PlacingOrderActivity placing(Date month) {
        // The month extra picks the calendar page that opens. The await holds until the stock
        // label is on screen, so callers tap days only after stock has loaded.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PlacingOrderActivity.class)
                .putExtra("type", Order.OrderType.ROUTE).putExtra("id", 101L).putExtra("month", month);
        PlacingOrderActivity a = start(PlacingOrderActivity.class, i);
        await(() -> texts(a).contains("余20"));
        return a;
    }

    private static CaldroidFragment calendar(PlacingOrderActivity a) {
        // The calendar is the fragment held in the layout's calendar container.
        return (CaldroidFragment) a.getSupportFragmentManager().findFragmentById(R.id.lv_calender_layout);
    }

    /** Taps a day on the calendar page on screen. */
    private static void tapDay(PlacingOrderActivity a, Date date) {
        // Both dates become date4j DateTimes so cells are compared by day only, ignoring time of
        // day.
        CaldroidFragment cf = calendar(a);
        DateTime first = CalendarHelper.convertDateToDateTime(cf.getStartDate()), wanted = CalendarHelper.convertDateToDateTime(date);
        // The pager keeps grids for several pages. The one whose first cell is the calendar's
        // start date is the page on screen.
        for (DateGridFragment f : cf.getFragments()) {
            GridView grid = f.getGridView();
            List<DateTime> days = ((CaldroidGridAdapter) grid.getAdapter()).getDatetimeList();
            if (!days.get(0).isSameDayAs(first)) continue;
            for (int pos = 0; pos < days.size(); pos++) {
                if (days.get(pos).isSameDayAs(wanted)) {
                    // Child index is taken as adapter position, so every cell must be laid out.
                    // Position and id are passed as the same index. Idling the main looper runs
                    // the work the click posts before callers assert.
                    grid.performItemClick(grid.getChildAt(pos), pos, pos);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        // Reached when no grid is the page on screen, or when that page has no cell for the date.
        fail("day not on the calendar page");
    }

    /** Presses a quantity row's + button (the counter's third child; rows: 0 adults, 1 children, 2 single rooms). */
    private static void plus(Activity a, int row, int times) {
        // The row's view holder must already be bound. findViewHolderForAdapterPosition returns
        // null otherwise. A times of 0 clicks nothing.
        RecyclerView rows = (RecyclerView) a.findViewById(R.id.rv_order_detail);
        ViewGroup counter = (ViewGroup) rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.item_counter);
        for (int i = 0; i < times; i++) counter.getChildAt(2).performClick();
    }

    /** Books route 101 five days ahead with the given counts; returns the intent of the next screen. */
    private static Intent placeOrder(int adults, int children, int rooms) {
        // Uses the same day for the page and the tap, so the day is on the page shown. Does not
        // log in, so callers must log in first. With all counts at 0 the submit only shows a
        // toast, and the result is null, as j12Checks shows.
        PlacingOrderActivity a = placing(day(5));
        tapDay(a, day(5));
        plus(a, 0, adults);
        plus(a, 1, children);
        plus(a, 2, rooms);
        click(a, R.id.submit_btn);
        return nextStarted();
    }

    /** Fills the contact form, agrees and saves; returns the intent of the screen that opens. */
    private Intent saveOrder(AddMemberActivity a, int ordersBefore) {
        // Fields are filled before the agreement box because j13Checks shows they are checked in
        // that order.
        type(a, R.id.et_contacts_name, "赵敏");
        type(a, R.id.et_contacts_phone_number, "13800000004");
        type(a, R.id.et_contacts_email, "zhaomin@example.com");
        click(a, R.id.checkbox_agreement);
        click(a, R.id.submit_btn);
        // ordersBefore is the table's row count before saving, so growth shows the order was
        // stored. Tests pass 19, the count j13Checks shows stays unchanged.
        await(() -> server.table("orders").getAsJsonArray().size() > ordersBefore);
        // A one-element array lets the lambda keep the non-null Intent it saw, which is then
        // returned.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    private JsonObject stored(long orderId) {
        // Linear scan of the orders table. Returns null when no row has that orderId.
        for (JsonElement e : server.table("orders").getAsJsonArray()) {
            if (e.getAsJsonObject().get("orderId").getAsLong() == orderId) return e.getAsJsonObject();
        }
        return null;
    }

    private static Order order(long id) {
        // Only id and type are set. The detail and payment screens get this bare order, and j15
        // waits for the rest to load.
        Order o = new Order();
        o.setOrderId(id);
        o.setOrderType(Order.OrderType.ROUTE);
        return o;
    }

    /** The orders the order list shows. */
    private static List<Order> rows(ListView list) {
        // Adapter items that are not Orders are skipped, so sizes count orders only.
        List<Order> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Order) out.add((Order) list.getAdapter().getItem(i));
        }
        return out;
    }

    /** Logs the customer in and opens the traveller list to choose an adult for the first slot. */
    private static ChooseContactActivity chooseAdult() {
        login(CUSTOMER, PASSWORD);
        Passenger adult = new Passenger();
        // The passenger extra carries "0" as its isChildren value, and position 0 names the first
        // slot.
        adult.setIsChildren("0");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChooseContactActivity.class).putExtra("passenger", adult).putExtra("position", 0);
        return start(ChooseContactActivity.class, i);
    }

    private static OrderListActivity orderList() {
        OrderListActivity a = start(OrderListActivity.class);
        // Waits for at least one order, so callers can assume the first page has loaded.
        await(() -> !rows((ListView) a.findViewById(R.id.lv_order_list)).isEmpty());
        return a;
    }

    // J12: a day with stock and counts give the totals and open AddMemberActivity with the order.
    @Test
    public void j12PlaceAnOrder() {
        // Two adults and one child on a day with stock give a total of 5240.00, shown and carried
        // in the order.
        login(CUSTOMER, PASSWORD);
        PlacingOrderActivity a = placing(day(5));
        tapDay(a, day(5));
        assertEquals("剩余20张", text(a, R.id.tv_tickets_remain));
        plus(a, 0, 2);
        plus(a, 1, 1);
        assertEquals("成人2人 儿童1人", text(a, R.id.tv_trip_head_count_detail));
        assertEquals("￥5240.00", text(a, R.id.tv_amount));
        click(a, R.id.submit_btn);
        Intent next = nextStarted();
        assertEquals(AddMemberActivity.class.getName(), next.getComponent().getClassName());
        // The order goes to the next screen as a Serializable extra under "order".
        RouteOrder o = (RouteOrder) next.getSerializableExtra("order");
        assertEquals(Util.getYYYYMMDD(day(5)), o.getDayDate());
        assertEquals(2, o.getAdultNum());
        assertEquals(5240, o.getPrice(), 0.001);
    }

    // J12 try: no day, a past day, no people.
    @Test
    public void j12Checks() {
        // Opens yesterday's month so yesterday is on the page. The steps run in order: a submit
        // with no day chosen, then a tap on a past day, then tomorrow with zero people. Each step
        // shows its own toast.
        login(CUSTOMER, PASSWORD);
        PlacingOrderActivity a = placing(day(-1));
        click(a, R.id.submit_btn);
        assertEquals("请选择一个班期", toast());
        tapDay(a, day(-1));
        assertEquals("日期已过", toast());
        tapDay(a, day(1));
        click(a, R.id.submit_btn);
        assertEquals("人数不能为0", toast());
        // No step opened another screen.
        assertNull(nextStarted());
    }

    // Picking a day of next January on December's page turns the calendar forward to that month.
    @Test
    public void calendarFollowsPickedDayIntoNextYear() {
        // Starts on December 31 of this year. The await waits for the pager's fragments, which are
        // built after start.
        login(CUSTOMER, PASSWORD);
        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR), Calendar.DECEMBER, 31);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PlacingOrderActivity.class)
                .putExtra("type", Order.OrderType.ROUTE).putExtra("id", 101L).putExtra("month", c.getTime());
        PlacingOrderActivity a = start(PlacingOrderActivity.class, i);
        await(() -> calendar(a).getFragments() != null);
        // Moves to January 1 of next year, a cell shown on December's page.
        c.add(Calendar.DATE, 1);
        tapDay(a, c.getTime());
        // getMonth is 1-based here: January gives 1, while Calendar.JANUARY is 0.
        assertEquals(c.get(Calendar.YEAR), calendar(a).getYear());
        assertEquals(1, calendar(a).getMonth());
    }

    // J12: a flash-sale route keeps to the sale's days when the calendar turns to the next month.
    @Test
    public void promotionKeptOnNextMonth() {
        login(CUSTOMER, PASSWORD);
        // The counter rises each time a route-items load completes or errors, so 1 means the first
        // month arrived and 2 means the next month did. Other calls pass through unchanged.
        AtomicInteger answered = new AtomicInteger();
        Object real = around(RouteAPI.class, (name, answer) -> name.equals("getRouteItemsByIdAndDate")
                ? ((Observable<?>) answer).doAfterTerminate(answered::incrementAndGet) : answer);
        try {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), PlacingOrderActivity.class).putExtra("type", Order.OrderType.ROUTE)
                    .putExtra("id", 101L).putExtra("month", day(0)).putExtra("promotion_id", 1L);
            PlacingOrderActivity a = start(PlacingOrderActivity.class, i);
            await(() -> answered.get() == 1);
            calendar(a).nextMonth();
            await(() -> answered.get() == 2);
            // Runs the UI work posted after the second answer before a day is tapped.
            shadowOf(Looper.getMainLooper()).idle();
            // A day of next month that the route runs on but the sale (days 20 and 27 from today) does not.
            Calendar pick = Calendar.getInstance();
            // Day 10 of next month. If it equals today plus 20 or plus 27, it moves one day
            // forward. The sale days are 7 apart, so one step never lands on the other. For
            // example, if today plus 20 is the 10th, the pick becomes the 11th, and today plus 27
            // is then the 17th.
            pick.add(Calendar.MONTH, 1);
            pick.set(Calendar.DATE, 10);
            for (int sale : new int[]{20, 27}) {
                if (Util.getYYYYMMDD(pick.getTime()).equals(Util.getYYYYMMDD(day(sale)))) pick.add(Calendar.DATE, 1);
            }
            tapDay(a, pick.getTime());
            // A route day outside the sale shows the no-stock text.
            assertEquals(a.getString(R.string.no_stock), text(a, R.id.tv_tickets_remain));
        } finally {
            restore(RouteAPI.class, real);
        }
    }

    // J12: a ticket day the server sends without its ticket types is shown and counts as no day chosen.
    @SuppressWarnings("unchecked")
    @Test
    public void ticketDayWithoutItems() {
        login(CUSTOMER, PASSWORD);
        // For the date-items call only, each day's order items are set to null before the screen
        // sees the answer.
        Object real = around(TicketAPI.class, (name, answer) -> !name.equals("getDateItemsByIdAndDate") ? answer
                        : ((Observable<Body<List<TicketDateItem>>>) answer).doOnNext(b -> {
                            for (TicketDateItem d : b.getPayload()) d.setOrderItems(null);
                        }));
        try {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), PlacingOrderActivity.class)
                    .putExtra("type", Order.OrderType.TICKETS).putExtra("id", 201L).putExtra("month", day(5));
            PlacingOrderActivity a = start(PlacingOrderActivity.class, i);
            // 80 is this ticket's stock label, so the await means the dates have loaded.
            await(() -> texts(a).contains("余80"));
            tapDay(a, day(5));
            Calendar c = Calendar.getInstance();
            c.setTime(day(5));
            // Calendar months are 0-based, so the month is passed plus 1. A day five ahead in
            // March is formatted with 3.
            assertEquals(a.getString(R.string.current_date, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)), text(a, R.id.tv_date));
            click(a, R.id.submit_btn);
            // The same toast as submitting with no day chosen.
            assertEquals("请选择一个班期", toast());
        } finally {
            restore(TicketAPI.class, real);
        }
    }

    // J13: a stored traveller fills the slot, the notice shows, and the saved order opens its detail.
    @Test
    public void j13ContactAndTravellersSaveTheOrder() {
        login(CUSTOMER, PASSWORD);
        // placeOrder with one adult gives the Intent for the traveller screen.
        AddMemberActivity a = start(AddMemberActivity.class, placeOrder(1, 0, 0));
        RecyclerView slots = (RecyclerView) a.findViewById(R.id.rv_passenger);
        // Tapping the first slot starts the chooser. Its Intent is reused as the request when the
        // result is handed back.
        slots.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent toChoose = nextStarted();
        ChooseContactActivity c = start(ChooseContactActivity.class, toChoose);
        RecyclerView travellers = (RecyclerView) c.findViewById(R.id.rv_passenger);
        // Waits until the first stored traveller is bound before tapping its radio button.
        await(() -> travellers.findViewHolderForAdapterPosition(0) != null);
        travellers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.radioButton).performClick();
        Intent chosen = shadowOf(c).getResultIntent();
        // Passes the chooser's result to the traveller screen as if the chooser had returned.
        shadowOf(a).receiveResult(toChoose, Activity.RESULT_OK, chosen);
        Passenger traveller = (Passenger) chosen.getSerializableExtra("passenger");

        Spanned agreement = (Spanned) ((TextView) a.findViewById(R.id.tv_content_add_member_agreement)).getText();
        // The agreement text's first clickable span opens the notice dialog. It is called with a
        // null view.
        agreement.getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(null);
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("儿童指2-12周岁旅客"));

        // 19 orders exist before saving, matching the count j13Checks asserts.
        Intent next = saveOrder(a, 19);
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        JsonObject saved = stored(((Order) next.getSerializableExtra("order")).getOrderId());
        assertEquals("赵敏", saved.get("contacter").getAsString());
        // The stored consumer id is the chosen traveller's id as a string. Status "2" is the value
        // order 610 has before payment in j16.
        assertEquals(String.valueOf(traveller.getId()), saved.get("comsumerId").getAsString());
        assertEquals("2", saved.get("status").getAsString());
    }

    // J13 try: contact name, phone, email and the agreement are checked in turn.
    @Test
    public void j13Checks() {
        // Each submit fixes one field and reaches the next check: name, phone, email, then
        // agreement.
        login(CUSTOMER, PASSWORD);
        AddMemberActivity a = start(AddMemberActivity.class, placeOrder(1, 0, 0));
        click(a, R.id.submit_btn);
        assertEquals("联系人姓名不能为空", toast());
        type(a, R.id.et_contacts_name, "赵敏");
        type(a, R.id.et_contacts_phone_number, "12345");
        click(a, R.id.submit_btn);
        assertEquals("非法手机号", toast());
        type(a, R.id.et_contacts_phone_number, "13800000004");
        type(a, R.id.et_contacts_email, "zhaomin@");
        click(a, R.id.submit_btn);
        assertEquals("非法邮箱", toast());
        type(a, R.id.et_contacts_email, "zhaomin@example.com");
        click(a, R.id.submit_btn);
        assertEquals("请同意协议", toast());
        // The count is still 19, so no failed submit stored an order.
        assertEquals(19, server.table("orders").getAsJsonArray().size());
    }

    // J14: stored travellers listed and searched; a new one is added and listed.
    @Test
    public void j14Travellers() {
        // Waits for a stored traveller's text before counting rows.
        ChooseContactActivity c = chooseAdult();
        RecyclerView travellers = (RecyclerView) c.findViewById(R.id.rv_passenger);
        await(() -> texts(travellers).contains("赵敏"));
        int before = travellers.getAdapter().getItemCount();

        // The right icon opens the new-traveller form. Its Intent is kept so the result can be
        // returned to it.
        click(c, R.id.iv_common_right);
        Intent toAdd = nextStarted();
        AddNewContactActivity n = start(AddNewContactActivity.class, toAdd);
        type(n, R.id.et_new_contact_name, "黄衫女");
        type(n, R.id.et_new_contact_id_number, "11010519491231002X");
        click(n, R.id.tv_common_right_text);
        // Saving finishes the form and shows the success toast.
        await(n::isFinishing);
        assertEquals("添加成功", toast());
        // A result with no data goes back to the chooser, and the list then grows by one row.
        shadowOf(c).receiveResult(toAdd, Activity.RESULT_OK, null);
        await(() -> travellers.getAdapter().getItemCount() == before + 1);

        type(c, R.id.et_search, "黄衫女");
        // The search runs on an Enter key-down sent to the field after typing.
        c.findViewById(R.id.et_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        await(() -> travellers.getAdapter().getItemCount() == 1 && texts(travellers).contains("黄衫女"));
    }

    // J14: a search the server answers without a list keeps the shown travellers choosable.
    @Test
    public void j14SearchAnsweredWithoutListKeepsRows() {
        // The first traveller is bound from the real API before the wrap, so only the search gets
        // the answer with no list.
        ChooseContactActivity c = chooseAdult();
        RecyclerView travellers = (RecyclerView) c.findViewById(R.id.rv_passenger);
        await(() -> travellers.findViewHolderForAdapterPosition(0) != null);
        Body<List<Passenger>> noList = new Body<>();
        // The body has status 1 and no payload.
        noList.setStatus(1);
        Object real = around(PassengerAPI.class, (name, answer) -> name.equals("getAllPassengers") ? Observable.just(noList) : answer);
        try {
            type(c, R.id.et_search, "赵");
            c.findViewById(R.id.et_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            await(() -> "没有乘客信息".equals(toast()));
        } finally {
            // The real API is restored before the tap below.
            restore(PassengerAPI.class, real);
        }
        // The row kept from before the search still picks. The chooser finishes with RESULT_OK.
        travellers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.radioButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
    }

    // J14 try: the new traveller form needs a name and a valid ID number.
    @Test
    public void j14Checks() {
        // The form opens straight away with an adult passenger extra, without the chooser.
        login(CUSTOMER, PASSWORD);
        Passenger adult = new Passenger();
        adult.setIsChildren("0");
        AddNewContactActivity n = start(AddNewContactActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddNewContactActivity.class).putExtra("passenger", adult));
        click(n, R.id.tv_common_right_text);
        assertEquals("联系人姓名不能为空", toast());
        type(n, R.id.et_new_contact_name, "黄衫女");
        // This ID differs only in its last character from the one j14Travellers saves, and it is
        // rejected.
        type(n, R.id.et_new_contact_id_number, "110105194912310021");
        click(n, R.id.tv_common_right_text);
        assertEquals("身份证号有误", toast());
        // Both errors leave the form open.
        assertFalse(n.isFinishing());
    }

    // J15: the order with its cost rows and total; pay opens PaymentActivity; cancel cancels it.
    @Test
    public void j15OrderDetail() {
        login(CUSTOMER, PASSWORD);
        // Order 601 is opened from a bare order. The await on a cost-row label means the detail
        // has loaded.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order", order(601));
        OrderDetailActivity a = start(OrderDetailActivity.class, i);
        await(() -> texts(a).contains("单房差"));
        String shown = texts(a);
        assertEquals("待付款", text(a, R.id.tv_order_status));
        assertTrue(shown.contains("桂林阳朔山水4日游"));
        assertTrue(shown.contains("总额￥5640.00元"));
        assertTrue(shown.contains("￥400.0元"));
        // Pay starts the payment screen. The detail screen stays open, so cancel can be clicked
        // next.
        click(a, R.id.submit_btn);
        assertEquals(PaymentActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(a, R.id.cancel_order);
        // Cancel asks first, and the dialog's positive button confirms it. The stored status
        // becomes "5".
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "订单取消成功".equals(toast()));
        assertEquals("5", stored(601).get("status").getAsString());
    }

    // J16: Alipay answers unpaid, WeChat is not installed, offline (DB user) pays and opens the list.
    @Test
    public void j16Payment() {
        // Logs in as the distributor, for whom the offline row is visible.
        login(DISTRIBUTOR, PASSWORD);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtra("order", order(610));
        PaymentActivity a = start(PaymentActivity.class, i);
        // The first two methods only show toasts, and the order stays at status "2".
        click(a, R.id.rl_ali_pay);
        await(() -> "\u652f\u4ed8\u5931\u8d25".equals(toast()));
        click(a, R.id.rl_we_chat_pay);
        await(() -> "\u672a\u5b89\u88c5\u5fae\u4fe1".equals(toast()));
        assertEquals("2", stored(610).get("status").getAsString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_offline).getVisibility());
        // Offline payment sets status "3" and opens the order list.
        click(a, R.id.rl_offline);
        await(() -> "\u652f\u4ed8\u6210\u529f".equals(toast()));
        assertEquals(OrderListActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("3", stored(610).get("status").getAsString());
    }

    // J17: own orders, a status tab narrows them, a row opens its detail.
    @Test
    public void j17OrderList() {
        login(CUSTOMER, PASSWORD);
        OrderListActivity a = orderList();
        ListView list = (ListView) a.findViewById(R.id.lv_order_list);
        // The customer's first page holds 10 orders.
        assertEquals(10, rows(list).size());
        TabLayout tabs = (TabLayout) a.findViewById(R.id.activity_order_list_tl_comp_status);
        // The tab is found by its label, and its selection triggers a reload to 2 rows.
        for (int t = 0; t < tabs.getTabCount(); t++) {
            if ("待付款".equals(String.valueOf(tabs.getTabAt(t).getText()))) tabs.getTabAt(t).select();
        }
        await(() -> rows(list).size() == 2);
        for (Order o : rows(list)) assertEquals("待付款", o.getOrderStateName());
        // Child 0 is the first visible row, so the expected order is looked up at
        // getFirstVisiblePosition, not at 0.
        list.getChildAt(0).findViewById(R.id.item_order_list_rl_area_main).performClick();
        Intent next = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(rows(list).get(list.getFirstVisiblePosition()).getOrderId(), ((Order) next.getSerializableExtra("order")).getOrderId());
    }

    // J18: region, time range and trip form chosen return queryObject, and the list follows it.
    @SuppressWarnings("unchecked")
    @Test
    public void j18OrderFilter() {
        login(CUSTOMER, PASSWORD);
        OrderListActivity list = orderList();
        // The right text opens the filter screen. Its Intent is the request the result is handed
        // back with.
        click(list, R.id.tv_common_right_text);
        Intent toFilter = nextStarted();
        OrderFilterActivity f = start(OrderFilterActivity.class, toFilter);
        // Each label is tapped wherever it appears under the content view.
        for (String choice : new String[]{"国内", "三月内", "跟团游"}) tapText(f.findViewById(android.R.id.content), choice);
        // Confirming fills queryObject with codes: "1" for the region, "3" for the time range and
        // "1" for the trip form chosen.
        shadowOf(f).clickMenuItem(R.id.action_confirm);
        Intent result = shadowOf(f).getResultIntent();
        HashMap<String, String> query = (HashMap<String, String>) result.getSerializableExtra("queryObject");
        assertEquals("1", query.get("regionCode"));
        assertEquals("3", query.get("orderDateType"));
        assertEquals("1", query.get("tripModel"));
        // Handing the result to the list reloads it to 2 orders, each with the chosen trip form.
        shadowOf(list).receiveResult(toFilter, Activity.RESULT_OK, result);
        ListView shown = (ListView) list.findViewById(R.id.lv_order_list);
        await(() -> rows(shown).size() == 2);
        for (Order o : rows(shown)) assertEquals("跟团游", o.getTripModelName());
    }

    private static void tapText(View v, String text) {
        // Depth-first walk that clicks every TextView whose whole text matches, not just the first
        // one.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tapText(((ViewGroup) v).getChildAt(i), text);
        }
    }

    // Paging: a failed next page turns the footer to retry, and the retry loads that page.
    @Test
    public void orderListPagesPastFailedPage() {
        login(CUSTOMER, PASSWORD);
        // A one-element array lets the lambda count calls. Only the second order-list call errors,
        // so the retry, the third call, gets the real answer.
        int[] asks = {0};
        Object real = around(OrderAPI.class, (name, answer) ->
                name.equals("getOrderList") && ++asks[0] == 2 ? Observable.error(new IOException()) : answer);
        try {
            OrderListActivity a = orderList();
            LoadDataListView list = (LoadDataListView) a.findViewById(R.id.lv_order_list);
            // Flinging far down reaches the list's end so the next page is asked for.
            list.fling(100000);
            TextView hint = (TextView) list.getFooter().findViewById(R.id.tv_load_more_footer_hint);
            // After the error, the footer hint shows the load-again text and can be clicked.
            await(() -> hint.isShown() && hint.getText().toString().equals(a.getString(R.string.load_again)));
            hint.performClick();
            // 11 rows are the 10 of the first page plus the retried page.
            await(() -> rows(list).size() == 11);
        } finally {
            restore(OrderAPI.class, real);
        }
    }

    // J17: a cancel that fails on the network shows its message and takes the loading view away.
    @Test
    public void orderListFailedCancelStopsLoading() {
        login(CUSTOMER, PASSWORD);
        // Every cancel call errors with an IOException. Other calls pass through.
        Object real = around(OrderAPI.class, (name, answer) -> name.equals("cancelOrder") ? Observable.error(new IOException()) : answer);
        try {
            OrderListActivity a = orderList();
            ListView list = (ListView) a.findViewById(R.id.lv_order_list);
            // Scrolls to the top, then polls the laid-out rows for a cancel button that is shown.
            // Only some orders show one.
            list.setSelection(0);
            View[] cancel = {null};
            await(() -> {
                for (int i = 0; cancel[0] == null && i < list.getChildCount(); i++) {
                    View b = list.getChildAt(i).findViewById(R.id.item_order_list_tv_cancel);
                    if (b != null && b.isShown()) cancel[0] = b;
                }
                return cancel[0] != null;
            });
            cancel[0].performClick();
            // The positive button confirms the cancel, which then errors.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            await(() -> "网络错误，请稍后重试".equals(toast()));
            // After the error toast, the loading view is no longer shown.
            assertFalse(a.findViewById(R.id.srl_loading).isShown());
        } finally {
            restore(OrderAPI.class, real);
        }
    }
}
