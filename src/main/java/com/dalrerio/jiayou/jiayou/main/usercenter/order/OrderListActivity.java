/*
 * Shows the user's orders in a paged list with pull-to-refresh, and sends each filter change to an
 * OrderListPresenter. Filter changes come from the search field, the only-self switch, the
 * completion-status tabs and the result of the filter screen. Results come back through
 * orderDataReceived or loadFailed. The presenter can also push filter state back through the
 * update* methods, and those guard against re-firing the widget listeners. Row buttons, reported
 * through OrderListAdapter.OrderItemClickListener, open payment, detail, chat, dialer, file viewer
 * or a cancel confirmation. Returning from payment, chat or detail reloads the first page.
 */
package com.dalrerio.jiayou.jiayou.main.usercenter.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.model.Order;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.utils.ConfirmDialogHelper;
import com.dalrerio.jiayou.jiayou.utils.KeyBoardUtils;
import com.dalrerio.jiayou.jiayou.view.activity.BaseActivity;
import com.dalrerio.jiayou.jiayou.view.activity.OrderDetailActivity;
import com.dalrerio.jiayou.jiayou.view.activity.OrderFilterActivity;
import com.dalrerio.jiayou.jiayou.view.activity.PaymentActivity;
import com.dalrerio.jiayou.jiayou.view.widgets.LoadDataListView;

import easechat.DemoHelper;
import easechat.ui.ChatActivity;

import java.util.HashMap;
import java.util.List;

public final class OrderListActivity extends BaseActivity<OrderListContract.Presenter> implements
        OrderListContract.View, OrderListAdapter.OrderItemClickListener {

    /**
     * Request codes that let onActivityResult tell which screen returned; codes 2 to 4 all lead to
     * the same reload.
     */
    private final static int REQUEST_FILTER_ORDER = 1;
    private final static int REQUEST_PAY_ORDER = 2;
    private final static int REQUEST_CUSTOMER_SERVICE = 3;
    private final static int REQUEST_SHOW_ORDER_DETAIL = 4;

    SwipeRefreshLayout srl;
    LoadDataListView listView;
    SwitchCompat swOnlySelfOrder;
    TabLayout tlCompStatus;
    EditText etSearch;

    private OrderListAdapter adapter;

    public static void start(Context context) {
        Intent starter = new Intent(context, OrderListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_list);

        TextView tvFilter = (TextView) findViewById(R.id.tv_common_right_text);
        tvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderListActivity.this, OrderFilterActivity.class);
                OrderListActivity.this.startActivityForResult(intent,REQUEST_FILTER_ORDER);
            }
        });

        ImageView ivBack = (ImageView) findViewById(R.id.iv_common_left);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed, returning true; any other action returns
                // false so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyBoardUtils.hideKeyboard(OrderListActivity.this);
                    // 搜索功能
                    getmPresenter().updateFilterSearchKeyword(etSearch.getText().toString());
                    etSearch.clearFocus();
                    return true;
                }
                return false;
            }
        });

        srl = (SwipeRefreshLayout) findViewById(R.id.srl_order_list);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh asks for data with isClear true so the list is replaced; the
                // second flag is false here, while refresh() passes true.
                getmPresenter().requestOrderData(true, false);
            }
        });

        // The adapter is built with the stored user type, the same value that decides below
        // whether the only-self switch is shown.
        adapter = new OrderListAdapter(this, PreferManager.getInstance(this).getUserType(), this);
        listView = (LoadDataListView) findViewById(R.id.lv_order_list);
        listView.setAdapter(adapter);
        listView.setSwipeRefreshLayout(srl);
        listView.setLoadMoreListener(new LoadDataListView.LoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more passes isClear false, so the next page is appended to the rows already
                // shown.
                getmPresenter().requestOrderData(false, false);
            }
        });

        ViewGroup areaOnlySelfOrder = (ViewGroup) findViewById(R.id.activity_order_list_area_show_only_self_order);
        // Users of type C never see the only-self-order switch; every other user type does.
        areaOnlySelfOrder.setVisibility(PreferManager.getInstance(this).getUserType() == User.UserType.C
                ? View.GONE
                : View.VISIBLE);
        swOnlySelfOrder = (SwitchCompat) findViewById(R.id.activity_order_list_sw_show_only_self_order);
        swOnlySelfOrder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getmPresenter().updateFilterOnlySelfOrder(isChecked);
            }
        });
        tlCompStatus = (TabLayout) findViewById(R.id.activity_order_list_tl_comp_status);
        tlCompStatus.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is used directly as the completion-status value, so the tab
                // order in the layout must match the presenter's status values;
                // updateCompStatusTabLayout maps back by the same index.
                int compStatusVal = tab.getPosition();
                getmPresenter().updateFilterCompStatus(compStatusVal);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        FloatingActionButton fabService = (FloatingActionButton) findViewById(R.id.activity_order_list_fab_customer_service);
        fabService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入客服聊天界面
                Intent intent = new Intent(OrderListActivity.this, ChatActivity.class);
                final User user = PreferManager.getInstance(OrderListActivity.this).getUserBean();
                // Without a consult chat id there is no chat target, so an error is shown and the
                // chat screen is not opened.
                if (user.getConsultChatId() == null) {
                    showErrorMessage("找不到咨询目标……");
                    return;
                }
                // 给Huanxin用户设置当前用户头像
                DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(user.getHeadImg());
                intent.putExtra("userId", user.getConsultChatId());
                OrderListActivity.this.startActivityForResult(intent, REQUEST_CUSTOMER_SERVICE);
            }
        });

        // Posting to the refresh layout's queue runs the first load after onCreate has finished,
        // rather than during it.
        srl.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    protected OrderListContract.Presenter createPresenter() {
        return new OrderListPresenter();
    }

    @Override
    public void refresh() {
        getmPresenter().requestOrderData(true, true);
    }

    @Override
    public void orderDataReceived(List<Order> orderList, boolean isClear) {
        // isClear tells the adapter whether to replace its rows or append to them.
        adapter.setData(orderList, isClear);
        // 如果接收的结果数量不到10，表示到底了
        listView.loadMoreSuccess(orderList == null || orderList.size() != 10);
        // The spinner is stopped on success as well as in loadFailed.
        srl.setRefreshing(false);
    }

    @Override
    public void loadFailed(boolean isClear, String msg) {
        // Only a failed next-page load resets the load-more footer; a failed refresh only shows
        // the message.
        if (!isClear) {
            listView.loadMoreFailed();
        }
        showErrorMessage(msg);
        srl.setRefreshing(false);
    }

    @Override
    public void updateSelfOrderSwitch(boolean isSelf) {
        // setChecked on a changed value fires onCheckedChanged, which would call
        // updateFilterOnlySelfOrder again; comparing first keeps a presenter push from echoing
        // back.
        if (swOnlySelfOrder.isChecked() != isSelf) {
            swOnlySelfOrder.setChecked(isSelf);
        }
    }

    @Override
    public void updateCompStatusTabLayout(int selectedCompStatus) {
        TabLayout.Tab tab = tlCompStatus.getTabAt(selectedCompStatus);
        // getTabAt returns null for an out-of-range index. select() fires onTabSelected, so an
        // already selected tab is skipped to avoid sending the same status back.
        if (tab != null && !tab.isSelected()) {
            tab.select();
        }
    }

    @Override
    public void updateSearchKeywordContent(String keyword) {
        // Setting the text does not start a search; searching only happens on the IME search
        // action.
        etSearch.setText(keyword);
    }

    @Override
    public void cancelOrderSuccess() {
        showErrorMessage("订单取消成功");
        // The first page is reloaded so the cancelled order's new state is shown.
        getmPresenter().requestOrderData(true, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The filter result is applied only on RESULT_OK, whereas the other three request codes
        // reload whatever result code comes back, including a cancel.
        switch (requestCode) {
            case REQUEST_FILTER_ORDER:
                if (resultCode == RESULT_OK) { // 来自筛选界面
                    // The filter screen must return a serializable HashMap of string criteria
                    // under "queryObject"; the cast is unchecked.
                    HashMap<String, String> criteria = (HashMap<String, String>) data.getSerializableExtra("queryObject");
                    getmPresenter().updateFilterFromFilterActivity(criteria);
                }
                break;
            case REQUEST_PAY_ORDER: // 来自支付界面
            case REQUEST_CUSTOMER_SERVICE: // 来自客服界面
            case REQUEST_SHOW_ORDER_DETAIL: // 来自订单详情界面
                // 刷新订单列表
                getmPresenter().requestOrderData(true, false);
                break;
        }
    }


    @Override
    public void onPayBtnClick(final Order order) {
        Intent intent = new Intent(OrderListActivity.this, PaymentActivity.class);
        intent.putExtra("order", order); // 表示传递一个序列化的Order对象
        startActivityForResult(intent, REQUEST_PAY_ORDER);
    }

    @Override
    public void onCancelBtnClick(final Order order) {
        // Orders whose state name is "待付款" (pending payment) get the plain confirmation; any other
        // state adds a warning about fees and cancellation losses.
        ConfirmDialogHelper.createDialog(this,
                "待付款".equals(order.getOrderStateName())
                        ? "您确定取消订单吗？"
                        : "您确定取消订单吗？取消将产生手续费及退订损失。",
                "佳游", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 取消订单
                        getmPresenter().cancelOrder(order);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onViewFileBtnClick(Order order) {
        // 用第三方App打开订单通知书文件
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(order.getNoticeFilePath()));
        startActivity(intent);
    }

    @Override
    public void onSalesmanPhoneClick(Order order) {
        // 启动拨号功能拨打电话
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", order.getSalesManPhone(), null));
        startActivity(intent);
    }

    @Override
    public void onContactPhoneClick(Order order) {
        // 启动拨号功能拨打电话
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", order.getContactPhone(), null));
        startActivity(intent);
    }

    @Override
    public void onSupplierPhoneClick(Order order) {
        // 启动拨号功能拨打电话
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", order.getSupplierMobile(), null));
        startActivity(intent);
    }

    @Override
    public void onOrderItemClick(Order order) {
        // 把product type转换为OrderType
        if ("1".equals(order.getProductTpe())) {
            order.setOrderType(Order.OrderType.ROUTE);
        } else if ("2".equals(order.getProductTpe())) {
            order.setOrderType(Order.OrderType.TICKETS);
        }
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("order", order);
        startActivityForResult(intent, REQUEST_SHOW_ORDER_DETAIL);
    }
}
