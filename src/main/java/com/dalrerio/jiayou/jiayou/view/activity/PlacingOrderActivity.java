/*
 * Lets the user pick a date and quantities for a route or ticket product, then hands the resulting
 * order to AddMemberActivity. initializeOrder turns the launching intent into an Order subtype. A
 * calendar fragment is attached, and a posted runnable asks the presenter for the month's
 * availability, which comes back through fillCalendar. Tapping a date asks the presenter for that
 * day's items; they arrive in showOrderItem, which resets counts and rebuilds the quantity list
 * and the cost popup. Quantity changes write totals into the shared order and selectedDateItem,
 * and onSubmitButtonClicked validates both before starting the next screen.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.adapter.OrderDetailAdapter;
import com.dalrerio.jiayou.jiayou.contract.OrderContract;
import com.dalrerio.jiayou.jiayou.model.DateItem;
import com.dalrerio.jiayou.jiayou.model.Notice;
import com.dalrerio.jiayou.jiayou.model.Order;
import com.dalrerio.jiayou.jiayou.model.RouteDateItem;
import com.dalrerio.jiayou.jiayou.model.RouteOrder;
import com.dalrerio.jiayou.jiayou.model.TicketsOrder;
import com.dalrerio.jiayou.jiayou.presenters.OrderPresenter;
import com.dalrerio.jiayou.jiayou.utils.ConfirmDialogHelper;
import com.dalrerio.jiayou.jiayou.utils.Util;
import com.dalrerio.jiayou.jiayou.view.widgets.CustomIndicator;
import com.dalrerio.jiayou.jiayou.view.widgets.DividerDecoration;
import com.dalrerio.jiayou.jiayou.view.widgets.caldroid.caldroid.CaldroidFragment;
import com.dalrerio.jiayou.jiayou.view.widgets.caldroid.caldroid.CaldroidListener;
import com.dalrerio.jiayou.jiayou.view.widgets.caldroid.caldroid.CalendarHelper;

import hirondelle.date4j.DateTime;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the OrderView for the presenter returned by createPresenter. Only showOrderItem and
 * fillCalendar do work here; the other view callbacks are empty.
 */
public class PlacingOrderActivity extends BaseActivity<OrderContract.OrderPresenterInterface> implements OrderContract.OrderView {
    private static final String TAG = "PlacingOrderActivity";
    @BindView(R.id.indicator_calendar)
    CustomIndicator indicatorCalendar;
    @BindView(R.id.lv_calender_layout)
    LinearLayout  lv_calendar;
    @BindView(R.id.indicator_category)
    CustomIndicator indicatorCategory;
    @BindView(R.id.rv_order_detail)
    RecyclerView orderDetailRecyclerView;
    @BindView(R.id.tv_order_notice)
    TextView tvChangeRule;
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.rl_date_title)
    RelativeLayout relativeLayoutDateTitle;
    @BindView(R.id.rl_category_title)
    RelativeLayout relativeLayoutCategoryTitle;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.detail_popup)
    TextView tvDetailPop;
    @BindView(R.id.tv_tickets_remain)
    TextView tvTicketsRemain;
    private View popLayout;
    @BindView(R.id.tv_trip_head_count_detail)
    TextView tvTripHeadCountDetail;
    @BindView(R.id.rl_content_placing_order_root)
    RelativeLayout rlRootView;
    @BindView(R.id.ll_cashier_register_bottom)
    LinearLayout llCashierRegisterBottom;
    RecyclerView costDetailRecyclerView;
    private TextView tvPopupAmount;
    private OrderDetailAdapter mOrderDetailAdapter;
    private OrderDetailAdapter mCostDetailAdapter;
    private Context mContext;
    private View popupTop;
    private Order order;
    /**
     * True until the first fillCalendar call, so defaultDate is selected once and later month
     * loads leave the user's own choice alone.
     */
    private boolean firstTime = true;
    /**
     * Read from the required "month" extra; it sets the page the calendar opens on and the date
     * preselected on the first fill.
     */
    private Date defaultDate;
    private String title = "订单";
    private CaldroidFragment caldroidFragment;
    private DividerDecoration decoration;
    private DividerDecoration decorationCostRecycler;
    /**
     * Measured after layout in initDetailPopUpWindow and stays 0 until then.
     */
    private int bottomHeight;
    /**
     * The DateItem whose counts last changed, or null until a quantity is changed. It feeds the
     * stock checks and is sent on with the order.
     */
    private DateItem selectedDateItem;
    /**
     * Stays 0 when the intent has no "promotion_id"; 0 means no promotion extra is forwarded on
     * submit.
     */
    private long promotionId;
    /**
     * Stays 0 when the intent has no "order_max", and 0 turns off the head count limit in
     * onSubmitButtonClicked.
     */
    private int orderMax;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placing_order);
        // Binding has to come before initView, because initView reads the bound views.
        ButterKnife.bind(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_common_title);
        tvTitle.setText(title);
        View ivBack = findViewById(R.id.iv_common_left);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlacingOrderActivity.this.finish();
            }
        });
        ImageView ivRight = (ImageView) findViewById(R.id.iv_common_right);
        ivRight.setVisibility(View.GONE);
        initView();
    }

    @Override
    protected OrderContract.OrderPresenterInterface createPresenter() {
        return new OrderPresenter();
    }

    /**
     * initializeOrder must run before the calendar setup below, because defaultDate, which picks
     * the first page, is set there.
     */
    void initView() {
        mContext = this;
        indicatorCalendar.setIndicatorExpandListener(new CustomIndicator.CustomIndicatorExpandListener() {
            @Override
            public void onCustomIndicatorExpanded() {
                lv_calendar.setVisibility(View.GONE);
            }

            @Override
            public void onCustomIndicatorCollapsed() {
                lv_calendar.setVisibility(View.VISIBLE);
            }
        });

        indicatorCategory.setIndicatorExpandListener(new CustomIndicator.CustomIndicatorExpandListener() {
            @Override
            public void onCustomIndicatorExpanded() {
                orderDetailRecyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onCustomIndicatorCollapsed() {
                orderDetailRecyclerView.setVisibility(View.VISIBLE);
            }
        });
        // Posted so it runs after layout, when getHitRect returns real bounds. The indicator's
        // touch area is widened by 100 px to the right and below, and the delegate is installed
        // only when the parent is a View.
        relativeLayoutCategoryTitle.post(new Runnable() {
            @Override
            public void run() {
                Rect delegateArea = new Rect();
                indicatorCalendar.getHitRect(delegateArea);
                delegateArea.right += 100;
                delegateArea.bottom += 100;
                TouchDelegate expandedArea = new TouchDelegate(delegateArea, indicatorCalendar);
                //give the delegate to an ancestor of the view we're delegating the
                //area to
                if (View.class.isInstance(indicatorCalendar.getParent())) {
                    ((View) indicatorCalendar.getParent()).setTouchDelegate(expandedArea);
                }
            }
        });
        initializeOrder();
        // A tap makes the date the only selected date and refuses past days with a toast. It then
        // moves the page to that month and asks the presenter for the day's items; the totals are
        // blanked until showOrderItem and quantity changes fill them again.
        final CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                // 设置选定日期
                List<DateTime> dateTimes = (List<DateTime>) caldroidFragment.getCaldroidData().get("selectedDates");
                // Editing the fragment's own selection list in place keeps exactly one selected
                // date.
                dateTimes.clear();
                dateTimes.add(CalendarHelper.convertDateToDateTime(date));
                // 更新Calendar
                int mCurrentMonth = caldroidFragment.getMonth();// 当前的月份
                caldroidFragment.refreshView();
                // 获取所选日期的月份
                Calendar selectedCelender=Calendar.getInstance();
                selectedCelender.clear();
                selectedCelender.setTime(date);
                int year=selectedCelender.get(Calendar.YEAR);
                // 如果月份不同则调整月份
                int selectMonth = selectedCelender.get(Calendar.MONTH) + 1;
                int day = selectedCelender.get(Calendar.DAY_OF_MONTH);
                // Comparing against midnight today lets today itself be chosen while every earlier
                // day is refused.
                Calendar now = Calendar.getInstance();
                now.set(Calendar.HOUR_OF_DAY, 0);
                now.set(Calendar.MINUTE, 0);
                now.set(Calendar.SECOND, 0);
                now.set(Calendar.MILLISECOND, 0);
                if (selectedCelender.before(now)) {
                    Toast.makeText(mContext, "日期已过", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.d(TAG, "onSelectDate() called with: date = [" + date + "], month = [" + selectedCelender.get(Calendar.MONTH) + "]");
                // Steps the page one month at a time until its year and month equal the chosen
                // day's; from page 3 to a date in month 5, nextMonth is called twice.
                while (caldroidFragment.getYear() * 12 + caldroidFragment.getMonth() < year * 12 + selectMonth) {
                    caldroidFragment.nextMonth();
                }
                while (caldroidFragment.getYear() * 12 + caldroidFragment.getMonth() > year * 12 + selectMonth) {
                    caldroidFragment.prevMonth();
                }
                // The day string is stored before the request, so the order already carries the
                // date when showOrderItem answers.
                order.setDayDate(Util.getYYYYMMDD(date));
                getmPresenter().getOrderItemByDate(selectedCelender, order.getOrderType());
                tvPopupAmount.setText("总额：¥0");
                tvAmount.setText("");
            }
        };

        // Setup caldroid fragment
          caldroidFragment = new CaldroidFragment();

            caldroidFragment.setCaldroidListener(listener);

            // 第一次进入显示的时间
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            cal.setTime(defaultDate);
            args.putInt("month", cal.get(Calendar.MONTH) + 1);
            args.putInt("year", cal.get(Calendar.YEAR));
            caldroidFragment.setArguments(args);

            Map<String, Object> extradata = new HashMap<>();
            extradata.put("show_extra_data", true);
            caldroidFragment.setExtraData(extradata);

            // commit adds the fragment later, so its start and end dates are read from the
            // runnable posted in initializeOrder rather than here.
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.add(R.id.lv_calender_layout, caldroidFragment);
            t.commit();

        // Setup listener
        caldroidFragment.setCalendarPageSelectedListener(new CaldroidFragment.CalendarPageSelectedListener() {
            @Override
            public void onCalendarPageSelected(int position, Date start, Date end) {
                if (getIntent().getSerializableExtra("type").equals(Order.OrderType.ROUTE)) {
                    getmPresenter().getAllOrderItemsMonthly(Calendar.getInstance(), start, end, order.getProductId(), Order.OrderType.ROUTE, promotionId);
                }
                if (getIntent().getSerializableExtra("type").equals(Order.OrderType.TICKETS)) {
                    getmPresenter().getAllOrderItemsMonthly(Calendar.getInstance(), start, end, order.getProductId(), Order.OrderType.TICKETS);
                }
            }
        });
        // 初始化价格详情框
        initDetailPopUpWindow();

    }

    /**
     * Builds the order from intent extras. "type", "id" and "month" are required, and a missing
     * one throws UnsupportedOperationException; the other extras are optional.
     */
    void initializeOrder() {
        if (!getIntent().hasExtra("type")) {
            throw new UnsupportedOperationException("PlacingOrderActivity get intent needs String \"type\",and it should be instance of Order.OrderType ");
        }
        // Any type other than ROUTE becomes a tickets order with product type "2".
        if (getIntent().getSerializableExtra("type").equals(Order.OrderType.ROUTE)) {
            order = new RouteOrder();
            order.setOrderType(Order.OrderType.ROUTE);
            order.setProductType("1");
        } else {
            order = new TicketsOrder();
            order.setOrderType(Order.OrderType.TICKETS);
            order.setProductType("2");
        }
        if (getIntent().hasExtra("promotion_id")) {
            promotionId = getIntent().getLongExtra("promotion_id", 0);
        }
        if (getIntent().hasExtra("order_max")) {
            orderMax = getIntent().getIntExtra("order_max", 0);
        }
        // tvChangeRule shows "saleNotice" when given, otherwise a fixed default text.
        if (getIntent().hasExtra("saleNotice")) {
            tvChangeRule.setText(getIntent().getStringExtra("saleNotice"));
        } else {
            tvChangeRule.setText("用房说明：如您的订单产生单房并不接受拼房，将会产生房差费用；儿童占床，团费与大人同价；儿童不占床条件详见预订须知\n\n具体标准以预订须知为准或咨询客服");
        }
        // The order notice is stored with a fixed prefix; the change rule below decides whether
        // submit shows a confirm dialog.
        if (getIntent().hasExtra("orderNotice")) {
            order.setOrderNotice("预定须知："+getIntent().getStringExtra("orderNotice"));
        }
        if (getIntent().hasExtra("changeRule")) {
            order.setChangeRule(getIntent().getStringExtra("changeRule"));
        }
        if (!getIntent().hasExtra("id")) {
            throw new UnsupportedOperationException("PlacingOrderActivity get intent needs int \"id\" ");
        }
        // The one "id" extra is the product id, and for tickets also the ticket id.
        order.setProductId(getIntent().getLongExtra("id", -1));
        if (getIntent().getSerializableExtra("type").equals(Order.OrderType.TICKETS)) {
            ((TicketsOrder) order).setTicketId(getIntent().getLongExtra("id", -1));

        }
        if (!getIntent().hasExtra("month")) {
            throw new UnsupportedOperationException("PlacingOrderActivity get intent needs int \"id\" ");
        }
        defaultDate = (Date) getIntent().getSerializableExtra("month");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(defaultDate);
        // Posted so it runs after initView has finished creating caldroidFragment, which
        // getStartDate and getEndDate need. Only the route request passes promotionId.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                Date start = getStartDate();
                Date end = getEndDate();
                if (getIntent().getSerializableExtra("type").equals(Order.OrderType.ROUTE)) {

                    getmPresenter().getAllOrderItemsMonthly(Calendar.getInstance(), start, end, order.getProductId(), Order.OrderType.ROUTE, promotionId);
                }
                if (getIntent().getSerializableExtra("type").equals(Order.OrderType.TICKETS)) {

                    getmPresenter().getAllOrderItemsMonthly(Calendar.getInstance(), start, end, order.getProductId(), Order.OrderType.TICKETS);
                }
            }
        });
    }

    /**
     * 填充明细数据
     *
     */
    private void initOrderDetailAdapter(final DateItem dateItem) {
        // Called for every newly loaded date, with a dateItem that may be null. It rebuilds the
        // quantity list whose listener keeps the order, the totals and selectedDateItem in step.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        orderDetailRecyclerView.setLayoutManager(mLayoutManager);
        orderDetailRecyclerView.setHasFixedSize(true);
        // The divider is added only once; later calls just invalidate it, so the dividers don't
        // stack on each rebuild.
        if (decoration == null) {
            decoration = new DividerDecoration(mContext, LinearLayoutManager.VERTICAL);
            decoration.setStartOffSet(getResources().getDimensionPixelOffset(R.dimen.item_padding));
            decoration.setEndOffSet(getResources().getDimensionPixelOffset(R.dimen.item_padding));
            orderDetailRecyclerView.addItemDecoration(decoration);
        } else {
            orderDetailRecyclerView.invalidateItemDecorations();
        }
        boolean showRemains = order.getOrderType().equals(Order.OrderType.TICKETS);
        mOrderDetailAdapter = new OrderDetailAdapter(dateItem, OrderDetailAdapter.EDITABLE_ITEM, showRemains, new OrderDetailAdapter.OnItemCountChangeListener() {
            @Override
            public void onItemCountChange(DateItem.OrderItem changedOrderItem, DateItem changedDateItem) {
                // Totals are recomputed from all of the date's items on every change; 2 adults at
                // 100 plus 1 child at 60 gives 260.00.
                double amount = 0;
                int peopleAdult = 0;
                int peopleChildren = 0;
                int room=0;
                for (DateItem.OrderItem orderItem : changedDateItem.getOrderItems()) {
                    amount += (orderItem.getNum() * orderItem.getPrice());
                    // For routes, the adult, child and single-room counts are picked out by the
                    // type names "成人", "儿童" and "单房差" and copied into the RouteOrder for the
                    // submit checks.
                    if (order.getOrderType().equals(Order.OrderType.ROUTE)) {
                        if (orderItem.getTypeName().equals("成人")) {
                            peopleAdult = orderItem.getNum();
                        }
                        if (orderItem.getTypeName().equals("儿童")) {
                            peopleChildren = orderItem.getNum();
                        }
                        if (orderItem.getTypeName().equals("单房差")){
                            room=orderItem.getNum();
                        }
                        tvTripHeadCountDetail.setText(getString(R.string.trip_head_count_detail, peopleAdult, peopleChildren));
                        order.setAdultNum(peopleAdult);
                        order.setChildrenNum(peopleChildren);
                        ((RouteOrder) order).setRoomNum(room);
                    }
                }
                // For tickets the order holds the date's own item list, so its counts are what
                // onSubmitButtonClicked adds up.
                if (order.getOrderType().equals(Order.OrderType.TICKETS)) {
                    ((TicketsOrder) order).setOrderItems(changedDateItem.getOrderItems());
                }
                tvAmount.setText(String.format(Locale.getDefault(), "￥%.2f", amount));
                order.setPrice(amount);
                tvPopupAmount.setText(String.format(Locale.getDefault(), "总额：¥%.2f", amount));
                // The cost popup is built on the same DateItem, so once its adapter exists a
                // refresh is enough.
                if (mCostDetailAdapter != null) {
                    mCostDetailAdapter.notifyDataSetChanged();
                } else {
                    initCostAdapter(changedDateItem);
                }
                selectedDateItem = changedDateItem;
            }
        }, this);
        orderDetailRecyclerView.setAdapter(mOrderDetailAdapter);
    }

    /**
     * 提交订单
     */
    @OnClick(R.id.submit_btn)
    public void onSubmitButtonClicked() {
        // Checks run in order, and the first failure shows a toast and returns; only an order that
        // passes them all reaches AddMemberActivity.
        final Intent intent = new Intent(this, AddMemberActivity.class);
        if (order.getOrderType().equals(Order.OrderType.ROUTE)) {
            // showOrderItem resets dateId to 0 and fills it only from a loaded RouteDateItem, so 0
            // means no bookable date was picked.
            if (((RouteOrder) order).getDateId() == 0) {
                Toast.makeText(mContext, "请选择一个班期", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.d(TAG, "onSubmitButtonClicked() called with: getDateId()" + ((RouteOrder) order).getDateId());
            if (order.getAdultNum() == 0 && order.getChildrenNum() == 0) {
                Toast.makeText(mContext, "人数不能为0", Toast.LENGTH_SHORT).show();
                return;
            }
            // Adults plus children may not exceed the day's stock; 3 adults and 2 children against
            // a stock of 4 is refused. The check is skipped while selectedDateItem is null.
            if (selectedDateItem != null && order.getAdultNum() + order.getChildrenNum() > selectedDateItem.getStockNum()) {
                Toast.makeText(mContext, "出行人数超过当天剩余票量", Toast.LENGTH_SHORT).show();
                return;
            }
            // orderMax limits the same head count only when it is non-zero; with orderMax 4, five
            // people are refused.
            if (selectedDateItem != null && orderMax != 0 && order.getAdultNum() + order.getChildrenNum() > orderMax) {
                Toast.makeText(mContext, "出行人数超过订购限额，至多可订" + orderMax + "人", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (order.getOrderType().equals(Order.OrderType.TICKETS)) {
            // Null means no date with items is loaded, because showOrderItem clears the list
            // first.
            if (((TicketsOrder) order).getOrderItems() == null) {
                Toast.makeText(mContext, "请选择一个班期", Toast.LENGTH_SHORT).show();
                return;
            }
            // Adds up every ticket type's count; a total of zero is refused.
            int ticketNum = 0;
            for (DateItem.OrderItem orderItem : ((TicketsOrder) order).getOrderItems()) {
                ticketNum += orderItem.getNum();
            }
            if (ticketNum == 0) {
                Toast.makeText(mContext, "票数不能为0", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (promotionId != 0) {
            intent.putExtra("promotion_id", promotionId);
        }
        // When a change rule is present it is shown in a confirm dialog, and the order goes out
        // only on confirm. The extras are written at confirm time, so they carry the order as it
        // is then.
        if (order.getChangeRule() != null) {
            ConfirmDialogHelper.createDialog(mContext, "" + (order.getChangeRule() == null ? "" : order.getChangeRule()),
                    "温馨提醒", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            intent.putExtra("order", order);
                            intent.putExtra("dateItem", selectedDateItem);
                            startActivity(intent);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            intent.putExtra("order", order);
            intent.putExtra("dateItem", selectedDateItem);
            startActivity(intent);
        }


    }

    /**
     * 选择时间，加载订单子项目
     */
    @Override
    public void showOrderItem(Calendar date, DateItem dateItem, Order.OrderType orderType) {
        // Every count of the newly loaded date is reset to 0, so quantities from an earlier visit
        // don't carry over.
        if (dateItem != null && dateItem.getOrderItems() != null) {
            for (DateItem.OrderItem orderItem : dateItem.getOrderItems()) {
                orderItem.setNum(0);
            }
        }
        // The route order is cleared, then given the new date's id; with no DateItem, dateId stays
        // 0 and submission is blocked.
        if (order.getOrderType().equals(Order.OrderType.ROUTE)) {
            ((RouteOrder) order).setDateId(0);
            tvTripHeadCountDetail.setText(getString(R.string.trip_head_count_detail, 0, 0));
            order.setAdultNum(0);
            order.setChildrenNum(0);
            ((RouteOrder) order).setRoomNum(0);
            order.setPrice(0);
            if (dateItem != null) {
                tvTicketsRemain.setText(getString(R.string.tickets_remain, dateItem.getStockNum()));
                ((RouteOrder) order).setDateId(((RouteDateItem) dateItem).getDateId());
                Log.d(TAG, "showOrderItem() called with: calendar = [" + date + "], dateItem = [" + dateItem + "], type = [" + orderType + "]" + "dateId = [" + ((RouteDateItem) dateItem).getDateId() + "]");
            } else {
                tvTicketsRemain.setText(getString(R.string.no_stock));
            }
            Log.d(TAG, "showOrderItem: dateItem" + dateItem);

        } else if (order.getOrderType().equals(Order.OrderType.TICKETS)) {
            // The tickets order's item list is cleared first, so a date without items leaves it
            // null, which submit treats as no date chosen.
            tvTripHeadCountDetail.setText("票种");
            ((TicketsOrder) order).setOrderItems(null);
            if (dateItem != null) {
                ((TicketsOrder) order).setOrderItems(dateItem.getOrderItems());
            } else {
                tvTicketsRemain.setText(getString(R.string.no_stock));
            }
        }
        // The month is shown 1-based, so 0-based month 4, day 9 is shown as 5 and 9.
        tvDate.setText(getString(R.string.current_date, date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH)));
        // Both lists are rebuilt around the new date so they share the same item objects.
        initOrderDetailAdapter(dateItem);
        initCostAdapter(dateItem);
    }

    @Override
    public void showOrders(List<Order> orders) {

    }

    @Override
    public void showOrder(Order order) {

    }

    @Override
    public void fillCalendar(ArrayMap<String, DateItem> map, Order.OrderType orderType) {

        // Gives the calendar the availability for the range just loaded, on every month load.
        caldroidFragment.setRemaining(map);
        Log.d(TAG, "fillCalendar() called with: dateString = [" + map.size() + "], type = [" + orderType + "]");
        if (firstTime) {
            if (defaultDate != null) {
                // Preselecting happens only on the first fill, after data exists for defaultDate's
                // page.
                caldroidFragment.setSelectedDate(defaultDate);
            }
            firstTime = false;
        }
    }

    @Override
    public void onSaveOrder(Order order) {

    }

    @Override
    public void onCancelOrder(Order order) {

    }

    @Override
    public void noticeReceived(Notice notice) {

    }
    /**
     * Both read from the calendar fragment, so they work only once caldroidFragment exists.
     */
    public Date getStartDate(){
        return caldroidFragment.getStartDate();
    }
    public Date getEndDate(){
        return caldroidFragment.getEndDate();
    }

    /**
     * The popup is looked up in code, not bound, and starts hidden until tvDetailPop is tapped.
     */
    public void initDetailPopUpWindow() {
        popLayout = findViewById(R.id.popup_element);
        popLayout.setVisibility(View.GONE);
        popupTop = popLayout.findViewById(R.id.v_popup_top);
        costDetailRecyclerView = (RecyclerView) popLayout.findViewById(R.id.rv_cost_detail);
        tvPopupAmount = (TextView) popLayout.findViewById(R.id.tv_popup_amount);
        // Read in a posted runnable because the height is 0 before layout.
        llCashierRegisterBottom.post(new Runnable() {
            @Override
            public void run() {
                bottomHeight = llCashierRegisterBottom.getHeight();
                Log.d(TAG, "run() called with: bottomHeight" + bottomHeight);
            }
        });
    }

    /**
     * Rebuilds the popup's cost list for dateItem with no count listener, and rewrites the popup
     * total from the current counts, which are 0 right after showOrderItem.
     */
    private void initCostAdapter(final DateItem dateItem) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        costDetailRecyclerView.setLayoutManager(mLayoutManager);
        costDetailRecyclerView.setHasFixedSize(true);
        if (decorationCostRecycler == null) {
            decorationCostRecycler = new DividerDecoration(mContext, LinearLayoutManager.VERTICAL);
            decorationCostRecycler.setStartOffSet(getResources().getDimensionPixelOffset(R.dimen.item_padding));
            decorationCostRecycler.setEndOffSet(getResources().getDimensionPixelOffset(R.dimen.item_padding));
            costDetailRecyclerView.addItemDecoration(decorationCostRecycler);
        } else {
            costDetailRecyclerView.invalidateItemDecorations();
        }
        mCostDetailAdapter = new OrderDetailAdapter(dateItem, OrderDetailAdapter.DISPLAY_ITEM, false, null, this);
        costDetailRecyclerView.setAdapter(mCostDetailAdapter);
        int amount = 0;
        if (dateItem != null && dateItem.getOrderItems() != null) {
            for (DateItem.OrderItem item : dateItem.getOrderItems()) {
                amount += (item.getNum() * item.getPrice());
            }
        }
        tvPopupAmount.setText("总额:" + " ￥" + amount);
    }

    @OnClick(R.id.detail_popup)
    void onDetailPopUpClicked() {
        // Toggles the popup, and tvDetailPop's selected state follows its visibility.
        if (popLayout.getVisibility() == View.VISIBLE) {
            popLayout.setVisibility(View.GONE);
            tvDetailPop.setSelected(false);
        } else {
            // Tapping the area above the popup closes it.
            View.OnClickListener listener=new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(view.equals(popupTop) && popLayout.getVisibility()==View.VISIBLE){
                        popLayout.setVisibility(View.GONE);
                        tvDetailPop.setSelected(false);
                    }
                }
            };
            popupTop.setOnClickListener(listener);
            // Refreshes before showing, so counts changed since the last open appear.
            if (mCostDetailAdapter != null) {
                mCostDetailAdapter.notifyDataSetChanged();
            }
            popLayout.setVisibility(View.VISIBLE);
            tvDetailPop.setSelected(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
