/*
 * Shows one client's profile and a paged list of that client's orders, and lets the user edit the
 * remark name, dial the client or open a chat. onCreate reads the Client from the intent, fills
 * the header views and binds the two ButterKnife fields. It then builds the order list and asks
 * the presenter for page 1. Each page comes back through showOrders, which appends it and turns
 * paging off once a page is shorter than COUNT_PER_PAGE. Refresh and load-more both reuse the one
 * queryObject and change only its pageNumber.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.adapter.OrderItemAdapter;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.contract.OrderContract;
import com.dalrerio.jiayou.jiayou.model.Client;
import com.dalrerio.jiayou.jiayou.model.DateItem;
import com.dalrerio.jiayou.jiayou.model.Notice;
import com.dalrerio.jiayou.jiayou.model.Order;
import com.dalrerio.jiayou.jiayou.presenters.OrderPresenter;
import com.dalrerio.jiayou.jiayou.utils.CityDBManager;
import com.dalrerio.jiayou.jiayou.utils.ConfirmDialogHelper;
import com.dalrerio.jiayou.jiayou.utils.Util;
import com.dalrerio.jiayou.jiayou.view.widgets.EndlessRecyclerView;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import easechat.DemoHelper;
import easechat.ui.ChatActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClientDetailActivity extends BaseActivity<OrderContract.OrderPresenterInterface> implements OrderContract.OrderView{

    /**
     * Keys of the result intent that onActivityResult fills after a remark edit; the id is the
     * client's customer id as returned by getCustomerId.
     */
    public static final String EXTRA_RESULT_EDITED_CLIENT_ID = "edited_client_id";
    public static final String EXTRA_RESULT_EDITED_CLIENT_REMARK_NAME = "edited_client_remark_name";
    /**
     * Extra key under which startForResult stores the Client and onCreate reads it back.
     */
    private static final String KEY_CLIENT = "client";
    /**
     * Request code for EditClientRemarkNameActivity; it is the only code onActivityResult acts on.
     */
    private static final int REQUEST_EDIT_USER_REMARK_NAME = 81;
    /**
     * Result code handed back to whoever called startForResult when the remark name changed.
     */
    public static final int RESULT_CLIENT_EDITED = 101;
    /**
     * Also the full-page size: showOrders treats any page with fewer orders as the last one.
     */
    private static final Integer COUNT_PER_PAGE=10; //每次请求的订单条数

    private static final String TAG = ClientDetailActivity.class.getSimpleName();

    private Context mContext;
    /**
     * The same list instance is handed to OrderItemAdapter; it is only changed in place (addAll,
     * clear), each time followed by notifyDataSetChanged.
     */
    private ArrayList<Order> objects; //订单集合
    private OrderItemAdapter mOrderDetailAdapter;
    @BindView(R.id.swipe_refresh_order_list)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rv_order)
    EndlessRecyclerView orderDetailRecyclerView;
    /**
     * Built once in initView. Later requests reuse it and only overwrite pageNumber, so customerId
     * and pageSize stay fixed.
     */
    private JsonObject queryObject; //订单查询的请求参数
    /**
     * Page last requested: reset to 1 on refresh and incremented before each load-more. showOrders
     * compares it with 1 to tell a first page from a later one.
     */
    private Integer pageNumber=1; //开始的页码

    private String title ="客户管理";
    private ImageView iv_back;
    private ImageView iv_portrait;
    private ImageView iv_call;
    private ImageView iv_consult;
    private ImageView iv_titleConsult;
    private TextView tv_title;
    private TextView tv_location;
    private TextView tv_name;
    private TextView tv_remarkName;
    private TextView tv_cellNum;
    private TextView tv_email;

    /**
     * Read from the intent in onCreate; after a successful edit its remark name is changed on this
     * same object.
     */
    private Client client;

    /**
     * Starts the screen for a result, so the caller can receive RESULT_CLIENT_EDITED; the Client
     * travels as an intent extra under KEY_CLIENT.
     */
    public static void startForResult(Activity context, int requestCode, Client client) {
        Intent starter = new Intent(context, ClientDetailActivity.class);
        starter.putExtra(KEY_CLIENT, client);
        context.startActivityForResult(starter, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_detail);
        // getExtras() assumes the activity was started with extras, as startForResult does.
        client = (Client) getIntent().getExtras().get(KEY_CLIENT);
        initViews();
        initViewsEvent();
        initClientData(client);
        // Binding has to come before initView, which uses mSwipeRefreshLayout and
        // orderDetailRecyclerView; the header views above are looked up by hand and do not depend
        // on it.
        ButterKnife.bind(this);
        initView();
    }

    private void initViews() {

        iv_back = (ImageView) findViewById(R.id.iv_common_left);
        iv_titleConsult = (ImageView) findViewById(R.id.iv_common_right);
        tv_title = (TextView) findViewById(R.id.tv_common_title);

        iv_portrait = (ImageView) findViewById(R.id.iv_activity_client_detail_portrait);
        tv_location = (TextView) findViewById(R.id.tv_activity_client_detail_location);
        tv_name = (TextView) findViewById(R.id.tv_activity_client_detail_name);
        tv_remarkName = (TextView) findViewById(R.id.tv_activity_client_detail_edit_remark_name);
        tv_cellNum = (TextView) findViewById(R.id.tv_activity_client_detail_cellnum);
        tv_email = (TextView) findViewById(R.id.tv_activity_client_detail_email);
        iv_call = (ImageView) findViewById(R.id.iv_activity_client_detail_call);
        iv_consult = (ImageView) findViewById(R.id.iv_activity_client_detail_consult);

    }

    private void initViewsEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_titleConsult.setVisibility(View.GONE);
        tv_title.setText(title);

        tv_remarkName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor with the customer id turned into a long (0L as the fallback),
                // the current remark name and the mobile; the answer comes back in
                // onActivityResult under REQUEST_EDIT_USER_REMARK_NAME.
                EditClientRemarkNameActivity.startForResult(ClientDetailActivity.this,
                        Util.parseLongWithDefault(client.getCustomerId(), 0L),
                        client.getRemarkName(),
                        client.getMobile(),
                        REQUEST_EDIT_USER_REMARK_NAME);
            }
        });

        iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Uri uri = Uri.parse("tel:" + client.getMobile());
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            }
        });


        iv_consult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent chatIntent = new Intent(ClientDetailActivity.this, ChatActivity.class);
                // Without a chat id no chat can be opened, so only a toast is shown; otherwise the
                // client's head image URL is set as the current avatar before the chat starts with
                // the chat id as userId.
                if (client.getChatId() != null) {

                    DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(client.getHeadImgUrl());
                    chatIntent.putExtra("userId", client.getChatId());
                    startActivity(chatIntent);
                } else {
                    Toast.makeText(ClientDetailActivity.this,"没有环信ID",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * Fills the header from client and runs again after a remark edit. Each missing field falls
     * back to placeholder text, and a missing portrait to a default image URL.
     */
    private void initClientData(Client client) {
        ImageLoader.getInstance().displayImage(client.getHeadImgUrl()==null?"http://images.example/user_portrait/default_portrait.png":client.getHeadImgUrl(),iv_portrait);
        // Location needs both codes; a province code with no city code still shows the
        // placeholder.
        if (client.getProCode()!=null && client.getCityCode()!=null) {
            tv_location.setText(CityDBManager.getProName(this, client.getProCode()) + " " + CityDBManager.getCityName(this, client.getCityCode()));
        }else {
            tv_location.setText("未填写");
        }
        tv_name.setText(client.getName()==null?"未填写":client.getName());
        tv_remarkName.setText(client.getRemarkName()==null?"无备注":client.getRemarkName());
        tv_cellNum.setText("联系电话："+client.getMobile());
        // An empty email string is treated like a missing one.
        tv_email.setText("邮箱："+(client.getEmail()!=null && client.getEmail().length()>0?client.getEmail():"未填写"));
    }



    @Override
    protected OrderContract.OrderPresenterInterface createPresenter() {
        return new OrderPresenter();
    }

    /**
     * 初始化基本页面
     */
    void initView() {
        // mContext must be set before initOrderItemAdapter, which builds the layout manager and
        // the cancel dialog with it.
        mContext = this;
        initOrderItemAdapter();
        queryObject = new JsonObject();
        queryObject.addProperty("pageNumber", pageNumber);
        queryObject.addProperty("pageSize", COUNT_PER_PAGE);
        queryObject.addProperty("customerId", client.getCustomerId());
        // Asks for page 1 of this client's orders, COUNT_PER_PAGE at a time; the answer arrives
        // through showOrders.
        mPresenter.getOrderList(queryObject);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh turns paging back on, clears the list and restarts at page 1, so
                // the next showOrders call sees pageNumber == 1.
                mOrderDetailAdapter.setHasFooter(true);
                orderDetailRecyclerView.setLoadMore(true);
                ClientDetailActivity.this.objects.clear();
                mOrderDetailAdapter.notifyDataSetChanged();
                pageNumber=1;
                queryObject.addProperty("pageNumber", pageNumber);
                mPresenter.getOrderList(queryObject);
            }
        });

    }

    /**
     * Creates the empty order list, the adapter over it and the load-more listener. The adapter
     * also receives the current user's type from PreferManager and true as its last argument.
     */
    private void initOrderItemAdapter() {
        objects = new ArrayList<>();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        orderDetailRecyclerView.setLayoutManager(mLayoutManager);
        orderDetailRecyclerView.setHasFixedSize(true);
        mOrderDetailAdapter = new OrderItemAdapter(this.objects, new OrderItemAdapter.OnOrderItemClickListener() {
            @Override
            public void onCancelClick(final Order order) {
                // Cancelling asks for confirmation first. Only the positive button calls
                // cancelOrder on the presenter, and only for a non-null order; the negative button
                // just dismisses.
                ConfirmDialogHelper.createDialog(mContext, getString(R.string.confirm_cancel), null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (order != null) {
                                getmPresenter().cancelOrder(order);
                            }
                        }
                    }
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            }

            @Override
            public void onPayClick(final Order order) {
                Intent intent=new Intent(ClientDetailActivity.this, PaymentActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);
            }

            @Override
            public void onCustomerServiceClick(Order order) {
            }

            @Override
            public void onSalesManPhoneClick(Order order) {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.fromParts("tel", order.getSalesManPhone(), null));
                startActivity(intent);

            }

            @Override
            public void onContactClick(Order order) {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.fromParts("tel", order.getContactPhone(), null));
                startActivity(intent);
            }

            @Override
            public void onOrderClick(Order order) {
                // Maps productTpe "1" to ROUTE and "2" to TICKETS before the detail screen opens;
                // any other value leaves the order type as it was.
                if (order.getProductTpe().equals("1")) {
                    order.setOrderType(Order.OrderType.ROUTE);
                } else if (order.getProductTpe().equals("2")) {
                    order.setOrderType(Order.OrderType.TICKETS);
                }
                Intent intent = new Intent(ClientDetailActivity.this, OrderDetailActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);
            }

        }, PreferManager.getInstance().getUserBean().getUserType(),true);
        orderDetailRecyclerView.setAdapter(mOrderDetailAdapter);
        orderDetailRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Pre-increment: the page after the last one requested is fetched (1 becomes 2),
                // and pageNumber keeps that value for showOrders. Gson's addProperty replaces the
                // earlier pageNumber entry.
                queryObject.addProperty("pageNumber", ++pageNumber);
                getmPresenter().getOrderList(queryObject);
            }
        });
    }


    @Override
    public void showOrderItem(Calendar baseCalendar, DateItem orderItem, Order.OrderType mOrderType) {

    }

    @Override
    public void fillCalendar(ArrayMap<String, DateItem> dateItems, Order.OrderType mOrderType) {

    }

    @Override
    public void onSaveOrder(Order order) {

    }

    /**
     * Handles one page of results. Non-null orders are appended, and a page shorter than
     * COUNT_PER_PAGE (for example 7 of 10) hides the footer and stops load-more until the next
     * refresh. A null result always stops paging.
     */
    @Override
    public void showOrders(List<Order> orders) {
        // Ends the pull-to-refresh spinner when this page came from a refresh.
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (orders != null) {
            objects.addAll(orders);
            // An empty first page leaves the list cleared, while an empty later page keeps what is
            // shown; both show the no-more-results toast.
            if (orders.size() == 0) {
                if (pageNumber == 1) {
                    objects.clear();
                    mOrderDetailAdapter.notifyDataSetChanged();
                }
                Toast.makeText(mContext, "没有更多结果了", Toast.LENGTH_SHORT).show();
            }
            // Clears the list's loading flag before the adapter redraws.
            orderDetailRecyclerView.setLoading(false);
            mOrderDetailAdapter.notifyDataSetChanged();
            if (orders.size() < COUNT_PER_PAGE) {
                mOrderDetailAdapter.setHasFooter(false);
                orderDetailRecyclerView.setLoadMore(false);
            }
        } else {
            // A null page 1 clears the list and shows the toast; a null later page keeps what is
            // shown and shows nothing.
            if (pageNumber == 1) {
                objects.clear();
                mOrderDetailAdapter.notifyDataSetChanged();
                Toast.makeText(mContext, "没有更多结果了", Toast.LENGTH_SHORT).show();

            }
            orderDetailRecyclerView.setLoading(false);
            mOrderDetailAdapter.setHasFooter(false);
            orderDetailRecyclerView.setLoadMore(false);
        }
    }

    @Override
    public void stopLoadingView() {
        // Besides the base class's handling, stops the pull-to-refresh spinner so it cannot keep
        // spinning when showOrders is not reached.
        super.stopLoadingView();
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showOrder(Order order) {
    }

    @Override
    public void onCancelOrder(Order order) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the remark editor's result is handled; any other request code falls to default.
        switch (requestCode) {
            case REQUEST_EDIT_USER_REMARK_NAME:
                // On success the client is updated and the header redrawn. This activity's own
                // result is set to RESULT_CLIENT_EDITED with the customer id and the new name, so
                // the caller can update its copy.
                if(resultCode==RESULT_OK){
                    String newName=data.getStringExtra(EditClientRemarkNameActivity.EXTRA_NEW_REMARK_NAME);
                    client.setRemarkName(newName);
                    initClientData(client);
                    Intent resultIntent=new Intent();
                    resultIntent.putExtra(EXTRA_RESULT_EDITED_CLIENT_ID,client.getCustomerId()).putExtra(EXTRA_RESULT_EDITED_CLIENT_REMARK_NAME,newName);
                    setResult(RESULT_CLIENT_EDITED,resultIntent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void noticeReceived(Notice content) {

    }
}
