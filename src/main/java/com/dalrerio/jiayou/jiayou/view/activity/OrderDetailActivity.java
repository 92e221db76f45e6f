/*
 * Shows one order's details: product, provider, order number, amount, remark, a cost breakdown
 * list and, for route orders, a web page about the route, along with submit and cancel actions
 * that depend on the order status. onCreate binds the views, puts the screen in a locked state
 * through initView, and asks the presenter to load the order passed in the "order" extra. The
 * presenter answers through the OrderView callbacks: showOrder fills the screen and unlocks the
 * actions, and onCancelOrder closes it. The order field is shared between showOrder and the click
 * handlers, which rely on it being set first. Back navigation returns to MainActivity when the
 * intent carries a "parentActivity" extra, and otherwise just finishes.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.adapter.OrderDetailAdapter;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.contract.OrderContract;
import com.dalrerio.jiayou.jiayou.model.DateItem;
import com.dalrerio.jiayou.jiayou.model.Notice;
import com.dalrerio.jiayou.jiayou.model.Order;
import com.dalrerio.jiayou.jiayou.model.RouteDateItem;
import com.dalrerio.jiayou.jiayou.model.RouteOrder;
import com.dalrerio.jiayou.jiayou.model.TicketsOrder;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.presenters.OrderPresenter;
import com.dalrerio.jiayou.jiayou.utils.ConfirmDialogHelper;
import com.dalrerio.jiayou.jiayou.utils.ScreenUtil;
import com.dalrerio.jiayou.jiayou.utils.Util;
import com.dalrerio.jiayou.jiayou.view.widgets.DividerDecoration;
import com.dalrerio.jiayou.jiayou.view.widgets.ObservableScrollView;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class OrderDetailActivity extends BaseActivity<OrderContract.OrderPresenterInterface>
        implements OrderContract.OrderView {
    private static final String TAG = "OrderDetailActivity";
    @BindView(R.id.scroll_view)
    ObservableScrollView scrollView;
    @BindView(R.id.rv_cost_detail)
    RecyclerView costDetailRecyclerView;
    @BindView(R.id.tv_order_title)
    TextView tvOrderTitle;

    @BindView(R.id.iv_common_right)
    ImageView ivCommonRightButton;
    @BindView(R.id.tv_order_service_provider)
    TextView tvOrderServiceProvider;
    @BindView(R.id.tv_order_number)
    TextView tvOrderNumber;
    @BindView(R.id.card_view_people_count_and_date)
    CardView cardViewPeopleCountAndDate;
    @BindView(R.id.tv_people_count_and_date)
    TextView tvPeopleCountAndDate;
    @BindView(R.id.tv_order_status)
    TextView tvOrderStatus;
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.order_remark_card_view)
    CardView cardRemark;
    @BindView(R.id.tv_order_remark)
    TextView tvRemark;
    @BindView(R.id.route_schedule_detail_card_view)
    CardView route_schedule_detail_card_view;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.submit_btn)
    Button btnSubmit;
    @BindView(R.id.cancel_order)
    TextView tvCancelOrder;
    @BindView(R.id.ll_bottom_register)
    LinearLayout llBottomBar;
    @BindView(R.id.fab_button)
    ImageButton upToTop;

    /**
     * Fixed heading text placed in the common title bar by initView.
     */
    private String title = "订单详情";
    /**
     * Stays null until showOrder stores the loaded order; the submit and cancel buttons stay
     * disabled until then, so their handlers never see it unset.
     */
    Order order;
    private Context mContext;
    private OrderDetailAdapter mCostDetailAdapter;
    /**
     * With the "parentActivity" extra, this starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP,
     * which removes the activities above an existing MainActivity in the task. In either case this
     * screen finishes.
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getIntent().hasExtra("parentActivity")) {
                Intent intent = new Intent(OrderDetailActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and bound before initView, which reads the bound fields; the
        // order is requested last so showOrder always finds the views ready.
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);
        initView();
        getmPresenter().getOrder((Order) getIntent().getSerializableExtra("order"));
    }

    @Override
    protected OrderContract.OrderPresenterInterface createPresenter() {
        return new OrderPresenter();
    }

    /**
     * The bottom bar is hidden and both actions disabled here, and showOrder re-enables them by
     * status. The scroll listener shows the scroll-to-top button once the vertical offset passes
     * the pixel size of 100dp and hides it at or above that point.
     */
    void initView() {
        View back = findViewById(R.id.iv_common_left);
        back.setOnClickListener(backListener);
        TextView tv_title = (TextView) findViewById(R.id.tv_common_title);
        tv_title.setText(title);
        ivCommonRightButton.setVisibility(View.GONE);
        mContext = this;
        btnSubmit.setEnabled(false);
        tvCancelOrder.setEnabled(false);
        llBottomBar.setVisibility(View.GONE);
        scrollView.setObservableScrollChangedListener(new ObservableScrollView.ObservableScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (y <= ScreenUtil.dp2px(100))
                    upToTop.setVisibility(View.GONE);
                else
                    upToTop.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Lays the cost items out as a vertical list with dividers inset by item_padding at both ends,
     * showing the items of the given DateItem in display mode.
     */
    private void initCostAdapter(DateItem dateItem) {

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        costDetailRecyclerView.setLayoutManager(mLayoutManager);
        costDetailRecyclerView.setHasFixedSize(true);
        DividerDecoration decoration = new DividerDecoration(mContext, LinearLayoutManager.VERTICAL);
        decoration.setStartOffSet(getResources().getDimensionPixelOffset(R.dimen.item_padding));
        decoration.setEndOffSet(getResources().getDimensionPixelOffset(R.dimen.item_padding));
        costDetailRecyclerView.addItemDecoration(decoration);
        mCostDetailAdapter = new OrderDetailAdapter(dateItem.getOrderItems(), OrderDetailAdapter.DISPLAY_ITEM, false, OrderDetailActivity.this);
        costDetailRecyclerView.setAdapter(mCostDetailAdapter);
    }

    @OnClick(R.id.fab_button)
    void onFabClicked() {
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * The switch is on the numeric status. Status 1 shows a notice whose confirm button goes back
     * to MainActivity with the stack above it cleared; statuses 2 to 5 open PaymentActivity with
     * the order; any other value does nothing. Because showOrder enables this button only for
     * status 2, payment is the branch a user normally reaches.
     */
    @OnClick(R.id.submit_btn)
    public void onSubmitButtonClicked() {
        Intent intent;
        switch (Integer.parseInt(order.getStatus())){
            case 1:
                /** 待确认*/
                new AlertDialog.Builder(this).setMessage(R.string.dialog_message_dqr)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(
                                        OrderDetailActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }).show();
                break;
            case 2:
                intent = new Intent(this, PaymentActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(this, PaymentActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);
                break;
            case 4:
                intent = new Intent(this, PaymentActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);
                break;
            case 5:
                intent = new Intent(this, PaymentActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);
                break;
        }
    }

    @OnClick(R.id.cancel_order)
    public void onCancelClicked() {
        // Status "2" gets the plain cancel confirmation, and every other status gets the one from
        // confirm_cancel_loss.
        String message = "2".equals(order.getStatus()) ? getString(R.string.confirm_cancel) : getString(R.string.confirm_cancel_loss);
        ConfirmDialogHelper.createDialog(mContext, message, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Confirming passes the order to the presenter, which reports success through
                // onCancelOrder; the negative button only dismisses the dialog.
                if (order != null)
                    getmPresenter().cancelOrder(order);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
    }

    /**
     * The calendar, save, list and notice callbacks of the OrderView contract have no part on this
     * screen and are left empty.
     */
    @Override
    public void showOrderItem(Calendar calendar, DateItem dateItem, Order.OrderType type) {
    }

    @Override
    public void fillCalendar(ArrayMap<String, DateItem> orderItemsWithDate, Order.OrderType type) {
    }

    @Override
    public void onSaveOrder(Order order) {


    }

    @Override
    public void showOrders(List<Order> orders) {
    }

    /**
     * Fills the common fields first, then branches on the order type; the route branch and the
     * tickets branch each rewrite tvAmount in their own format. The status-driven button state is
     * applied last, so it overrides the enabling done at the top.
     */
    @Override
    public void showOrder(Order order) {
        this.order = order;
        btnSubmit.setEnabled(true);
        tvCancelOrder.setEnabled(true);
        String detailUrl = null;
        tvOrderTitle.setText(order.getProductName());

        // only C and DI users see the name of the service provider
        if (PreferManager.getInstance().getUserBean().getUserType().equals(User.UserType.C)
                || PreferManager.getInstance().getUserBean().getUserType().equals(User.UserType.DI))
            tvOrderServiceProvider.setText(order.getSupplierShortName());
        else tvOrderServiceProvider.setVisibility(View.INVISIBLE);

        tvOrderNumber.setText("订单号： " + order.getOrderNo());

        tvAmount.setText("￥" + order.getTotalPrice() + "元");

        tvRemark.setText("备注：" + order.getRemark());
        // An empty or null remark hides the whole remark card, so the "备注：" label never appears
        // alone.
        cardRemark.setVisibility(TextUtils.isEmpty(order.getRemark()) ? View.GONE : View.VISIBLE);

        Log.d("TV_AMT", order.getAmt() + ":" + order.getTotalPrice());
        if (order.getOrderType().equals(Order.OrderType.ROUTE)) {
            // A ROUTE order is cast to RouteOrder to reach the head counts, prices and departure
            // date, which fill the people-and-date line.
            RouteOrder routeOrder = (RouteOrder) order;
            String peopleInfo = getString(R.string.people_count_and_date,
                    routeOrder.getAdultNum(), routeOrder.getChildrenNum(), routeOrder.getOutDate());
            tvPeopleCountAndDate.setText(peopleInfo);

            // A temporary RouteDateItem is loaded with the counts and unit prices and asked to
            // build its order items, which then feed the cost list. The extra-bed count goes into
            // the room number field.
            RouteDateItem routeDateItem = new RouteDateItem();
            routeDateItem.setRoomNum(routeOrder.getExtrabedNum());
            routeDateItem.setChildrenNum(routeOrder.getChildrenNum());
            routeDateItem.setAdultNum(routeOrder.getAdultNum());
            routeDateItem.setBedPrice(routeOrder.getBedPrice());
            routeDateItem.setChildrenPrice(routeOrder.getChildrenPrice());
            routeDateItem.setAdultPrice(routeOrder.getAdultPrice());
            routeDateItem.setOrderItemsWithRouteItem();
            initCostAdapter(routeDateItem);
            // This replaces the amount set above, using getAmt with two decimals; for example, an
            // amount of 1280.5 shows as "总额￥1280.50元".
            tvAmount.setText("总额" + String.format("￥%.2f元", routeOrder.getAmt()));

            if (order.getRouteId() != null) {
                detailUrl = "http://www.travel-orders.example/app/service/prod/html/getOrderRouteDetail?routeId=" + order.getRouteId();
            }
            // JavaScript and DOM storage are switched on before loading the route detail page
            // built from routeId, and the web view is then made visible.
            WebSettings setting = webView.getSettings();
            setting.setJavaScriptEnabled(true);
            Log.d("testOrder", "ORDERdETAILaCTIVITY");
            setting.setDomStorageEnabled(true);
            webView.loadUrl(detailUrl);
            webView.setVisibility(View.VISIBLE);
        } else if (order.getOrderType().equals(Order.OrderType.TICKETS)) {
            // Ticket orders have no people-and-date card or route schedule card, so both are
            // hidden.
            cardViewPeopleCountAndDate.setVisibility(View.GONE);
            route_schedule_detail_card_view.setVisibility(View.GONE);

            detailUrl = "http://www.travel-orders.example/app/service/prod/html/getTicketDetailUrl?ticketId="
                    + order.getProductId() + "&dayDate=" + order.getDayDate();
            // For tickets, the total price is formatted with the default locale and two decimals,
            // and the cost list is filled from the order's detail items.
            tvAmount.setText(String.format(Locale.getDefault(), "总额¥%.2f元", order.getTotalPrice()));
            TicketsOrder ticketsOrder = (TicketsOrder) order;
            DateItem dateItem = new DateItem();
            dateItem.setOrderItems(ticketsOrder.getOrderDetail());
            initCostAdapter(dateItem);

        }
        // A status that is not a number becomes -1, which leaves the bottom bar hidden and both
        // actions disabled. For example, "2" shows the bar and enables both actions, "1" or "3"
        // shows the bar with only cancel enabled, and "4" keeps the bar hidden as initView left
        // it.
        int orderStatus = Util.parseIntWithDefault(order.getStatus(), -1);
        if (orderStatus == 1 ||
                orderStatus == 2 ||
                orderStatus == 3)
            llBottomBar.setVisibility(View.VISIBLE);

        btnSubmit.setEnabled(orderStatus == 2);
        tvCancelOrder.setEnabled(orderStatus == 1 || orderStatus == 2 || orderStatus == 3);
        tvOrderStatus.setText(order.getOrderStateName());


    }

    /**
     * After a successful cancel, a toast confirms it and the app always returns to MainActivity
     * with the activities above it cleared, whether or not the "parentActivity" extra is present.
     */
    @Override
    public void onCancelOrder(Order order) {
        Toast.makeText(mContext, "订单取消成功", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(OrderDetailActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void noticeReceived(Notice content) {

    }

    /**
     * Returning true without inflating anything shows an empty options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Home behaves like the back button. The share item is consumed without doing anything, and
     * other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case android.R.id.home:
                if (getIntent().hasExtra("parentActivity")) {
                    Log.d(TAG, "onOptionsItemSelected: ");
                    Intent intent = new Intent(OrderDetailActivity.this,
                            MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else finish();
                break;
            case R.id.action_share:

                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Does not call super; instead it repeats the back button's logic so both paths leave the
     * screen the same way.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().hasExtra("parentActivity")) {
            Intent intent = new Intent(OrderDetailActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }


}
