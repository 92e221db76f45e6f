/*
 * Shows a list of Order objects as RecyclerView rows in one of two row layouts, chosen by user
 * type and by whether the screen is a customer screen; any other combination throws at view
 * creation. createMyViewHolder caches the context, a reminder icon and its padding in fields on
 * first use, and onBindViewHolder reads them for every row. Each bind fills text, images, button
 * states and the notice-file link, and resets any state a recycled row may carry.
 * OrderItemViewHolder sends clicks on the row and its controls to OnOrderItemClickListener with
 * the Order at the holder's current adapter position.
 */
package com.dalrerio.jiayou.jiayou.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrerio.jiayou.jiayou.JiaYouApp;
import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.model.Order;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.utils.Util;
import com.dalrerio.jiayou.jiayou.view.widgets.EndlessRecyclerViewAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@Deprecated
public class OrderItemAdapter extends EndlessRecyclerViewAdapter {
    /**
     * The same list passed to the superclass, so positions here match the superclass's count of
     * orders.
     */
    List<Order> orders;
    OnOrderItemClickListener onOrderItemClickListener;
    User.UserType userType;
    boolean isCustomerActivity;
    Context mContext;
    /**
     * Adds a line break after the order-time label when true; createMyViewHolder sets it to false
     * on each call.
     */
    boolean needNewLine;
    /**
     * Set up once, on the first view creation, and then shared by every row that shows a reminder.
     */
    Drawable reminder;
    int imagePadding;

    public OrderItemAdapter(List<Order> mDataSet, OnOrderItemClickListener onOrderItemClickListener, User.UserType userType, boolean isCustomerActivity) {
        super(mDataSet);
        orders = mDataSet;
        this.onOrderItemClickListener = onOrderItemClickListener;
        this.userType = userType;
        this.isCustomerActivity = isCustomerActivity;
    }

    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (mContext == null) {
            mContext = parent.getContext();
        }
        // Runs only on the first call. setBounds is needed because setCompoundDrawables draws with
        // the drawable's own bounds, and a fresh drawable has empty ones. The 5dp padding is
        // converted to pixels for the current screen density.
        if (reminder == null) {
            reminder = mContext.getResources().getDrawable(R.drawable.icon_reminder);
            reminder.setBounds(0, 0, reminder.getMinimumWidth(), reminder.getMinimumHeight());
            imagePadding = (int) Util.dp2px(5f, mContext);
        }
        needNewLine = false;
        // User types C and E get the customer layout; others get the client layout only on a
        // customer screen. Every other case is refused, so callers outside those cases must use a
        // different adapter.
        if (userType.equals(User.UserType.C) || userType.equals(User.UserType.E)) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_list_customer, parent, false);
        } else if (isCustomerActivity) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_client, parent, false);
        } else {
            throw new RuntimeException("This class(OrderItemAdapter) is deprecated. Use OrderListAdapter instead.");
        }

        return new OrderItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The position one past the last order has no Order, so it is left to the superclass bind
        // above; orders.get would throw there.
        if (position == orders.size()) return;
        OrderItemViewHolder orderItemViewHolder = (OrderItemViewHolder) holder;
        Order order = orders.get(position);

        orderItemViewHolder.tvOrderId.setText("订单号：" + order.getOrderNo());

        // Only the reminder flag "1" shows the icon; every other value, or null, clears the
        // drawables, so a recycled row never keeps an icon from an earlier order.
        if (order.getReminder() != null && order.getReminder().equals("1")) {
            orderItemViewHolder.tvOrderId.setCompoundDrawables(null, null, reminder, null);
            orderItemViewHolder.tvOrderId.setCompoundDrawablePadding(imagePadding);
        } else {
            orderItemViewHolder.tvOrderId.setCompoundDrawables(null, null, null, null);
        }

        // Each bind installs a new listener that captures this order's URL, so a recycled row
        // opens the current order's file, not the previous one's.
        if (order.getNoticeFilePath() != null) {
            String url = order.getNoticeFilePath();
            orderItemViewHolder.tv_noticeFile.setVisibility(View.VISIBLE);
            orderItemViewHolder.tv_noticeFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((TextView)view).setTextColor(Color.argb(255, 85, 26, 139));

                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Asks for the stock browser component by name; where that component is
                    // absent, any app that views the link opens it.
                    it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                    if (mContext.getPackageManager().resolveActivity(it, PackageManager.MATCH_DEFAULT_ONLY) == null)
                        it.setComponent(null);
                    mContext.startActivity(it);
                }
            });
        } else {
            // Hiding the view also stops a recycled row from showing an earlier order's link.
            orderItemViewHolder.tv_noticeFile.setVisibility(View.GONE);
        }

        orderItemViewHolder.tvOrderProductName.setText(order.getProductName());
        orderItemViewHolder.tvOrderStatus.setText("订单状态：" + order.getOrderStateName());
        // %.0f rounds to a whole number using half-up rounding, for example an amount of 199.5 is
        // shown as ￥200.
        orderItemViewHolder.tvPrice.setText("￥" + String.format("%.0f", order.getAmt()
        ));
        // Optional view, present only in layouts that include an order time.
        if (orderItemViewHolder.tvOrderTime != null) {
            orderItemViewHolder.tvOrderTime.setText("下单时间：" + (needNewLine ? "\n" : "") + order.getOrderTime());

        }
        // Product type "1" lists adult and child counts before the departure date. For example, 2
        // adults and 1 child give "人数：2成人 1儿童 出发日期：" followed by the date. Any other type shows
        // the date alone.
        if (order.getProductTpe().equals("1")) {
            orderItemViewHolder.tvNumberOfPeopleAndDate.setText("人数：" + order.getAdultNum() + "成人 " + order.getChildrenNum() + "儿童 " + "出发日期：" + order.getOutDate());
        } else {
            orderItemViewHolder.tvNumberOfPeopleAndDate.setText("出发日期：" + order.getOutDate());
        }

        //按钮显示控制
        String orderStateName = order.getOrderStateName();
        Log.d("OrderItemAdapter", orderStateName + " " + orderStateName.length());
        Context appContext = JiaYouApp.getAppContext();
        // Both buttons are re-enabled first because a recycled row may still carry a disabled
        // state from the order it showed before.
        if (orderItemViewHolder.btnCancel != null)
            orderItemViewHolder.btnCancel.setEnabled(true);
        if (orderItemViewHolder.btnPay != null)
            orderItemViewHolder.btnPay.setEnabled(true);
        // The state name is compared with string resources. The dqr or wcx states keep cancel
        // enabled and disable pay. The dfk state leaves both enabled. Any other state disables
        // both.
        if (orderStateName.equals(appContext.getString(R.string.orderStateName_dqr)) ||
                orderStateName.equals(appContext.getString(R.string.orderStateName_wcx))) {
            if (orderItemViewHolder.btnPay != null)
                orderItemViewHolder.btnPay.setEnabled(false);
        } else if (!orderStateName.equals(appContext.getString(R.string.orderStateName_dfk))) {
            if (orderItemViewHolder.btnCancel != null)
                orderItemViewHolder.btnCancel.setEnabled(false);
            if (orderItemViewHolder.btnPay != null)
                orderItemViewHolder.btnPay.setEnabled(false);
        }

        // C and DI rows show the product image and hide the agent, commission and contact views.
        // Every other type fills salesman, contact, agent and commission instead.
        if (userType.equals(User.UserType.C) || userType.equals(User.UserType.DI)) {
            if (orderItemViewHolder.ivOrderImage != null)
                ImageLoader.getInstance().displayImage(order.getImgUrl(), orderItemViewHolder.ivOrderImage);
            if (orderItemViewHolder.tvOrderAgent != null)
                orderItemViewHolder.tvOrderAgent.setVisibility(View.GONE);
            if (orderItemViewHolder.rlCommissionArea != null)
                orderItemViewHolder.rlCommissionArea.setVisibility(View.GONE);
            if (orderItemViewHolder.tvOrderContact != null)
                orderItemViewHolder.tvOrderContact.setVisibility(View.GONE);
        } else {
            if (isCustomerActivity) {
                ImageLoader.getInstance().displayImage(order.getImgUrl(), orderItemViewHolder.ivOrderImage);
            }
            // The avatar gets the same getImgUrl image as the order picture.
            if (orderItemViewHolder.ivSalesmanAvatar != null)
                ImageLoader.getInstance().displayImage(order.getImgUrl(), orderItemViewHolder.ivSalesmanAvatar);
            if (orderItemViewHolder.tvOrderSalesmanName != null) {
                // With no salesman name, a fixed placeholder follows the label instead of the text
                // "null".
                if (order.getSalesManName() != null) {
                    orderItemViewHolder.tvOrderSalesmanName.setText("业务员：\n" + order.getSalesManName());
                } else {
                    orderItemViewHolder.tvOrderSalesmanName.setText("业务员：\n" + "未填写");
                }
            }
            if (orderItemViewHolder.tvOrderContact != null)
                orderItemViewHolder.tvOrderContact.setText("订单联系人：\n" + order.getContacter());
            if (orderItemViewHolder.tvOrderAgent != null)
                orderItemViewHolder.tvOrderAgent.setText(order.getSupplierShortName());
            // The agent amount is rounded to a whole number the same way as the price above.
            if (orderItemViewHolder.tvCommission != null)
                orderItemViewHolder.tvCommission.setText("￥" + String.format("%.0f", order.getAgentAmt()));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public class OrderItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Nullable
        @BindView(R.id.iv_salesman_avatar)
        RoundedImageView ivSalesmanAvatar;
        @Nullable
        @BindView(R.id.iv_order_image)
        ImageView ivOrderImage;
        @BindView(R.id.tv_order_id)
        TextView tvOrderId;
        @BindView(R.id.tv_order_product_name)
        TextView tvOrderProductName;
        @Nullable
        @BindView(R.id.tv_order_status)
        TextView tvOrderStatus;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @Nullable
        @BindView(R.id.tv_commission)
        TextView tvCommission;
        @Nullable
        TextView tvOrderAgent;
        @Nullable
        RelativeLayout rlCommissionArea;
        @Nullable
        @BindView(R.id.tv_order_salesman)
        TextView tvOrderSalesmanName;
        @Nullable
        @BindView(R.id.tv_order_contact)
        TextView tvOrderContact;
        @Nullable
        @BindView(R.id.tv_order_time)
        TextView tvOrderTime;
        @BindView(R.id.tv_number_of_people_and_date)
        TextView tvNumberOfPeopleAndDate;
        @Nullable
        @BindView(R.id.btn_cancel)
        Button btnCancel;
        @Nullable
        @BindView(R.id.btn_pay)
        Button btnPay;
        @Nullable
        @BindView(R.id.btn_customer_service)
        Button btnCustomerService;
        @Nullable
        @BindView(R.id.tv_notice_file)
        TextView tv_noticeFile;

        /**
         * Binding must come first because the listener calls below attach to the bound fields.
         * Optional controls get the listener only when their layout has them.
         */
        public OrderItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            if (tvOrderSalesmanName != null)
                tvOrderSalesmanName.setOnClickListener(this);
            if (btnCancel != null)
                btnCancel.setOnClickListener(this);
            if (btnPay != null)
                btnPay.setOnClickListener(this);
            if (btnCustomerService != null)
                btnCustomerService.setOnClickListener(this);
            if (tvOrderContact != null)
                tvOrderContact.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Looks up the order when the click happens, not when the row was bound, so it follows
            // the adapter's current position; a row without one (list being updated) is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            Order order = orders.get(getAdapterPosition());
            // Controls are matched by view id. The row itself, and any other view using this
            // listener, falls to the default case and counts as a click on the whole order.
            switch (v.getId()) {
                case R.id.tv_order_salesman:
                    onOrderItemClickListener.onSalesManPhoneClick(order);
                    break;
                case R.id.tv_order_contact:
                    onOrderItemClickListener.onContactClick(order);
                    break;
                case R.id.btn_cancel:
                    onOrderItemClickListener.onCancelClick(order);
                    break;
                case R.id.btn_pay:
                    onOrderItemClickListener.onPayClick(order);
                    break;
                case R.id.btn_customer_service:
                    onOrderItemClickListener.onCustomerServiceClick(order);
                    break;
                default:
                    onOrderItemClickListener.onOrderClick(order);
            }
        }
    }

    /**
     * Callbacks for each clickable part of a row, each given the Order at the row's current
     * position.
     */
    public interface OnOrderItemClickListener {
        void onOrderClick(Order order);

        void onCancelClick(Order order);

        void onPayClick(Order order);

        void onSalesManPhoneClick(Order order);

        void onContactClick(Order order);

        void onCustomerServiceClick(Order order);
    }
}
