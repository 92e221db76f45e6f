/*
 * Shows the signed-in user's income split into three figures with their total, plus a paged list
 * of orders. onCreate reads the user id, wires the views and the list adapter, sizes the figure
 * fields, and asks the presenter for the income figures and for page 1 of orders. The presenter
 * answers through showMyIncome and showOrders. The objects list is shared with the adapter, so
 * every add or clear must be followed by notifyDataSetChanged. pageNum is the only paging cursor:
 * load-more advances it, pull-to-refresh resets it to 1, and showOrders reads it to tell a first
 * page from a later one.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.adapter.MyIncomeOrderListAdapter;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.contract.MyIncomeContract;
import com.dalrerio.jiayou.jiayou.model.Order;
import com.dalrerio.jiayou.jiayou.presenters.MyIncomePresenter;
import com.dalrerio.jiayou.jiayou.utils.ScreenUtil;
import com.dalrerio.jiayou.jiayou.utils.Util;
import com.dalrerio.jiayou.jiayou.view.widgets.EndlessRecyclerView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

//我的收入
public class MyIncomeActivity extends BaseActivity<MyIncomeContract.Presenter> implements MyIncomeContract.View {
    private String title="我的收入";
    private ImageView iv_back,iv_consult;
    private TextView tv_title;
    private TextView tv_unit;
    /**
     * Base size for the three figures, in sp. defaultTextSize_px holds it after conversion through
     * Util.dp2px in onCreate.
     */
    private float defaultTextSize_sp=32,defaultTextSize_px;//单位：sp
    /**
     * Widest a figure may draw before setText_SelfAdaptiveTextSize shrinks it. It is set once in
     * onCreate.
     */
    private float singleTVWidth_px;
    private TextView tv_myOrder;
    private TextView tv_salesmanOrder;
    private TextView tv_introOrder;
    private TextView tv_total;
    private SwipeRefreshLayout mSwipeRefreshLayout;//刷新组件
    private EndlessRecyclerView orderDetailRecyclerView;
    private ArrayList<Order> objects;
    private MyIncomeOrderListAdapter mAdapter;
    private long userid;
    private int pageNum=1,pageSize=10;//分页获取数据的用到的页码和每页数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_income);
        // The stored id is a string and is parsed to a long here. Every presenter call below and
        // in the listeners reuses this value.
        userid=Long.valueOf(PreferManager.getInstance(this).getUserBean().getUserId());
        initViews();
        initViewsEvent();
        defaultTextSize_px=Util.dp2px(defaultTextSize_sp,this);
        // Screen width minus 50 dp is split into three equal columns, and each figure gets its
        // column less 10 dp. For example, on a 1080 px screen where dp2px gives 150 for 50 and 30
        // for 10, a column is 310 px and a figure may be 280 px wide. Both sizes are computed
        // before the requests, so showMyIncome finds them set.
        float singleRectWidth_px=(ScreenUtil.getScreenWidth(this)
                -Util.dp2px(50,this))/3f;
        singleTVWidth_px=singleRectWidth_px-Util.dp2px(10,this);
        mPresenter.getMyIncome(userid);
        mPresenter.getMyIncomeOrderList(userid,pageNum,pageSize);
    }

    private void initViews() {
        iv_back= (ImageView) findViewById(R.id.iv_common_left);
        iv_consult= (ImageView) findViewById(R.id.iv_common_right);
        tv_title= (TextView) findViewById(R.id.tv_common_title);
        tv_unit= (TextView) findViewById(R.id.tv_activity_my_income_unit);
        tv_myOrder= (TextView) findViewById(R.id.tv_activity_my_income_my_order);
        tv_salesmanOrder= (TextView) findViewById(R.id.tv_activity_my_income_saleman_order);
        tv_introOrder= (TextView) findViewById(R.id.tv_activity_my_income_intro_order);
        tv_total= (TextView) findViewById(R.id.tv_activity_my_income_total);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_my_income);
        orderDetailRecyclerView = (EndlessRecyclerView) findViewById(R.id.rv_order);
        // The list is created inline and kept in objects, so this activity and the adapter hold
        // the same instance.
        mAdapter = new MyIncomeOrderListAdapter(objects=new ArrayList<>(), new MyIncomeOrderListAdapter.OnOrderItemClickListener() {
            @Override
            public void onSalesManPhoneClick(Order order) {  //订单下业务员点击
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", order.getSalesManPhone(), null));
                startActivity(intent);
            }

            @Override
            public void onContactClick(Order order) {  //订单下联系人点击(即购票人)
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                        .fromParts("tel", order.getContactPhone(), null));
                startActivity(intent);
            }

            @Override
            public void onOrderClick(Order order) {//跳转到订单详情界面
                // Product type "1" marks a route order and "2" a ticket order. Any other value
                // leaves the order type as it came before the order is passed to the detail screen
                // as an extra.
                if(order.getProductTpe().equals("1")){
                    order.setOrderType(Order.OrderType.ROUTE);
                }else if(order.getProductTpe().equals("2")){
                    order.setOrderType(Order.OrderType.TICKETS);
                }
                Intent intent = new Intent(MyIncomeActivity.this, OrderDetailActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);
            }
        });
        mAdapter.setHasFooter(true);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        orderDetailRecyclerView.setLayoutManager(mLayoutManager);
        orderDetailRecyclerView.setHasFixedSize(true);
        orderDetailRecyclerView.setAdapter(mAdapter);
        orderDetailRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {//加载更多
                // Pre-increment, so the first load-more asks for page 2 and pageNum always names
                // the last page requested.
                mPresenter.getMyIncomeOrderList(userid,++pageNum,pageSize);
            }
        });
    }

    private void initViewsEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_consult.setVisibility(View.GONE);
        tv_title.setText(title);
        //设置SwipeRefreshLayout
        mSwipeRefreshLayout.setDistanceToTriggerSync(230);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Paging comes back on, rows are cleared and the page is reset to 1, so
                        // the reply lands in an empty list and showOrders treats it as a first
                        // page. Both the figures and the orders are fetched again.
                        mAdapter.setHasFooter(true);
                        orderDetailRecyclerView.setLoadMore(true);
                        objects.clear();
                        mAdapter.notifyDataSetChanged();
                        pageNum=1;
                        mPresenter.getMyIncome(userid);
                        mPresenter.getMyIncomeOrderList(userid,pageNum,pageSize);
                    }
                });
    }

    @Override
    protected MyIncomeContract.Presenter createPresenter() {
        return new MyIncomePresenter();
    }

    @Override
    public void showOrders(List<Order> orders) {
        // Either reply may end a pull-to-refresh or the initial loading view, so each view
        // callback stops both.
        if (mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);
        stopLoadingView();
        // Rows are appended before the size checks. A page with fewer than pageSize rows ends
        // paging by hiding the footer and turning off load-more; an empty later page also lands
        // there. An empty first page instead clears the list and shows the no-orders toast.
        if(orders!=null){
            this.objects.addAll(orders);
            if(orders.size()==0&&pageNum==1){
                this.objects.clear();
                mAdapter.notifyDataSetChanged();
                Toast.makeText(this, "没有订单", Toast.LENGTH_SHORT).show();
            }else if(orders.size()<pageSize){
                Toast.makeText(this, "没有更多结果了", Toast.LENGTH_SHORT).show();
                mAdapter.setHasFooter(false);
                orderDetailRecyclerView.setLoadMore(false);
            }
            orderDetailRecyclerView.setLoading(false);
            mAdapter.notifyDataSetChanged();
        }else{
            // A null reply ends paging on any page. On page 1 it also empties the list.
            if(pageNum==1){
                this.objects.clear();
                mAdapter.notifyDataSetChanged();
                Toast.makeText(this, "没有订单", Toast.LENGTH_SHORT).show();
            }
            orderDetailRecyclerView.setLoading(false);
            mAdapter.setHasFooter(false);
            orderDetailRecyclerView.setLoadMore(false);
        }

    }

    @Override
    public void showMyIncome(Double myOrders, Double salOrders, Double intOrder) {
        if (mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);
        stopLoadingView();
        String unit = "元";
        // Missing figures count as zero, so the formatting and the unit test below always have
        // numbers.
        if (myOrders == null) myOrders = 0.0;
        if (salOrders == null) salOrders = 0.0;
        if (intOrder == null) intOrder = 0.0;
        // Figures are shown with at most one decimal digit.
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
        df.setMaximumFractionDigits(1);
        // The 万 total reads the shown figures back through this format, which knows the locale's
        // grouping and decimal signs, as exact BigDecimals.
        df.setParseBigDecimal(true);
        String str_my = df.format(myOrders);
        String str_salesman = df.format(salOrders);
        String str_intro = df.format(intOrder);
        String str_total = df.format(myOrders + salOrders + intOrder);
        // Switches to the 万 unit only when every figure is either zero or above 10000. One nonzero
        // figure at or below 10000 keeps all of them in 元. For example, 25000, 0 and 12000 become
        // 2.5, 0 and 1.2 万, while 25000, 500 and 0 stay in 元.
        if ((myOrders == 0 || myOrders / 10000 > 1) && (salOrders == 0 || salOrders / 10000 > 1) && (intOrder == 0 || intOrder / 10000 > 1)) {
            unit = "万";
            myOrders /= 10000;
            salOrders /= 10000;
            intOrder /= 10000;
            str_my = df.format(myOrders);
            str_salesman = df.format(salOrders);
            str_intro = df.format(intOrder);
            // In 万 the total is the exact sum of the rounded strings shown, so it matches the
            // three figures. For example, 15040 and 15060 show as 1.5 and 1.5 with a total of 3.0,
            // rather than formatting the raw sum of 3.01 on its own.
            str_total = ((BigDecimal) df.parse(str_my, new ParsePosition(0)))
                    .add((BigDecimal) df.parse(str_salesman, new ParsePosition(0)))
                    .add((BigDecimal) df.parse(str_intro, new ParsePosition(0))).toString();
        }
        tv_unit.setText(unit);
        setText_SelfAdaptiveTextSize(tv_myOrder, str_my);
        setText_SelfAdaptiveTextSize(tv_salesmanOrder, str_salesman);
        setText_SelfAdaptiveTextSize(tv_introOrder, str_intro);
        tv_total.setText(str_total + unit);
    }

    private void setText_SelfAdaptiveTextSize(TextView tv, String text) {
        // Starts at 32 sp and steps down 1 sp until the measured width fits the column. A text
        // that already fits keeps the base size. Each step measures again at the smaller size.
        float needWidth = getTextWidth(text, defaultTextSize_px);
        float textSize_sp = defaultTextSize_sp;
        while (needWidth > singleTVWidth_px) {
            textSize_sp -= 1;
            needWidth = getTextWidth(text, Util.dp2px(textSize_sp, this));
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize_sp);
        tv.setText(text);
    }

    private float getTextWidth(String text, float textSize) {
        // Returns the width of the tight glyph bounding box at the given pixel size, measured with
        // a fresh default paint rather than the TextView's own.
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        Rect bound = new Rect();
        paint.getTextBounds(text, 0, text.length(), bound);
        return bound.width();
    }
}
