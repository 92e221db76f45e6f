/*
 * Shows income orders in a RecyclerView built on EndlessRecyclerViewAdapter, which receives the
 * same list. createMyViewHolder inflates a row into an OrderItemViewHolder. onBindViewHolder calls
 * the superclass, then fills the order number, product, price, the head-count or date line, and
 * whichever optional views the layout contains. Clicks on the salesman view, the contact view or
 * anywhere else on the row go through one onClick to the matching OnOrderItemClickListener method,
 * with that row's Order.
 */
package com.dalrerio.jiayou.jiayou.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.model.Order;
import com.dalrerio.jiayou.jiayou.view.widgets.EndlessRecyclerViewAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyIncomeOrderListAdapter extends EndlessRecyclerViewAdapter {
    
    /**
     * Kept beside the list given to super; both onClick and onBindViewHolder read Orders from it
     * by position.
     */
    List<Order> orders;
    /**
     * onClick uses it without a null check, so it must be non-null whenever rows can be tapped.
     */
    OnOrderItemClickListener onOrderItemClickListener;
    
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

        @BindView(R.id.tv_price)
        TextView tvPrice;

        @BindView(R.id.tv_number_of_people_and_date)
        TextView tvNumberOfPeopleAndDate;

        @Nullable
        @BindView(R.id.tv_order_time)
        TextView tvOrderTime;

        @Nullable
        @BindView(R.id.tv_order_salesman)
        TextView tvOrderSalesmanName;

        @Nullable
        @BindView(R.id.tv_order_contact)
        TextView tvOrderContact;

        @Nullable
        @BindView(R.id.tv_commission)
        TextView tvCommission;

        public OrderItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The whole row uses this holder as its listener, and the two optional text views get
            // it only when the layout has them; their clicks then reach onClick with their own
            // ids.
            itemView.setOnClickListener(this);
            if (tvOrderSalesmanName != null) {
                tvOrderSalesmanName.setOnClickListener(this);
            }
            if (tvOrderContact != null) {
                tvOrderContact.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // The Order is read at the row's current adapter position at click time, so it follows
            // insertions and removals made since binding.
            Order order = orders.get(getAdapterPosition());
            // Dispatch is by the clicked view's id; the row itself and any other id fall to
            // default and call onOrderClick.
            switch (v.getId()){
                case R.id.tv_order_salesman:
                    onOrderItemClickListener.onSalesManPhoneClick(order);
                    break;
                case R.id.tv_order_contact:
                    onOrderItemClickListener.onContactClick(order);
                    break;
                default:
                    onOrderItemClickListener.onOrderClick(order);
                    break;
            }
        }
    }
    
    public MyIncomeOrderListAdapter(List<Order> mDataSet, OnOrderItemClickListener onOrderItemClickListener) {
        super(mDataSet);
        this.orders = mDataSet;
        this.onOrderItemClickListener = onOrderItemClickListener;
    }

    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_my_income_list_item, parent, false);
        return new OrderItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Position orders.size() is one past the last order, so it has no Order and is left to the
        // superclass. With 10 orders, positions 0 to 9 are filled and 10 is skipped.
        if (position != orders.size()) {
            OrderItemViewHolder orderItemViewHolder = (OrderItemViewHolder) holder;
            Order order = orders.get(position);
            orderItemViewHolder.tvOrderId.setText("订单号：" + order.getOrderNo());
            orderItemViewHolder.tvOrderProductName.setText(order.getProductName());
            // "%.0f" rounds halves up to a whole number, for example 12.4 gives "￥12" and 12.5
            // gives "￥13", unlike the truncating cast used for favourites.
            orderItemViewHolder.tvPrice.setText("￥" + String.format("%.0f", order.getAmt()));
            if (orderItemViewHolder.tvOrderTime != null) {
                orderItemViewHolder.tvOrderTime.setText("下单时间："+ order.getOrderTime());
            }
            // Product type is compared as a string and must be non-null here. Type "1" puts adult
            // and child counts before the date; any other type shows only the date.
            if (order.getProductTpe().equals("1")) {
                // The date shown is the departure date (outDate), as in OrderItemAdapter.
                orderItemViewHolder.tvNumberOfPeopleAndDate.setText("人数："+ order.getAdultNum() + "成人 " + order.getChildrenNum() + "儿童 " + "出发日期：" + order.getOutDate());
            } else {
                orderItemViewHolder.tvNumberOfPeopleAndDate.setText("出发日期：" + order.getOutDate());
            }
            // Each optional view is checked because a row layout may omit it, which leaves its
            // field null after binding.
            if (orderItemViewHolder.ivSalesmanAvatar != null) {
                ImageLoader.getInstance().displayImage(order.getImgUrl(), orderItemViewHolder.ivSalesmanAvatar);
            }
            if (orderItemViewHolder.tvOrderSalesmanName != null) {
                // A null salesman name shows a placeholder instead of the text "null".
                orderItemViewHolder.tvOrderSalesmanName.setText("业务员："+(order.getSalesManName()==null?"未填写":order.getSalesManName()));
            }
            if (orderItemViewHolder.tvOrderContact != null) {
                orderItemViewHolder.tvOrderContact.setText("订单联系人："+order.getContacter());
            }
            if (orderItemViewHolder.tvCommission != null) {
                // Commission uses the same whole-number formatting as the price.
                orderItemViewHolder.tvCommission.setText("￥"+String.format("%.0f", order.getAgentAmt()));
            }
        }
    }
    
    /**
     * Returns the superclass result unchanged, so view types come from EndlessRecyclerViewAdapter.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Each method receives the clicked row's Order; onClick calls exactly one of them per click,
     * chosen by view id.
     */
    public interface OnOrderItemClickListener {
        void onOrderClick(Order order);
        void onSalesManPhoneClick(Order order);
        void onContactClick(Order order);
    }
}
