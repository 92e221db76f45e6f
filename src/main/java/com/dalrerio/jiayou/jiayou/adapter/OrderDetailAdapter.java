/*
 * Shows a list of DateItem.OrderItem rows in a RecyclerView in one of two modes fixed at
 * construction: editable rows with a CustomCounter, or read-only cost rows with price, count and
 * subtotal. getItemViewType returns the same mode for every position, onCreateViewHolder inflates
 * the matching layout and holder, and onBindViewHolder casts the holder back to that class and
 * fills it. In editable mode a counter change flows through OrderDetailViewHolder.onCountChange,
 * which writes the new count into the OrderItem and reports it, with the adapter's dateItem, to
 * the OnItemCountChangeListener.
 */
package com.dalrerio.jiayou.jiayou.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.model.DateItem;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.view.widgets.CustomCounter;

import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used both as the constructor's viewType and as the value of getItemViewType; they select the
     * layout and the holder class.
     */
    public final static int EDITABLE_ITEM = 0;
    public final static int DISPLAY_ITEM = 1;

    private Context mContext;
    private OnItemCountChangeListener onItemCountChangeListener = null;
    private User.UserType userType;
    /**
     * Only the first and third constructors set this; with the second it stays false, which hides
     * the stock label.
     */
    private boolean showRemains = false;
    private DateItem dateItem;


    /**
     * onCountChange writes new counts into these element objects through setNum.
     */
    protected List<DateItem.OrderItem> orderDetailItems;

    /**
     * One mode for the whole adapter, so rows cannot mix editable and display layouts.
     */
    private int viewType;

    /**
     * @param dateItem              the model
     * @param viewType              if viewType is EDITABLE_ITEM, the the item is editable, others display only
     */
    public OrderDetailAdapter(DateItem dateItem, int viewType,
                              boolean showRemains,
                              OnItemCountChangeListener onItemCountChangeListener,
                              Context context) {

        this.dateItem = dateItem;

        // With a null dateItem the list stays null and getItemCount reports zero rows.
        if(dateItem != null) {
            this.orderDetailItems = dateItem.getOrderItems();
        }


        this.viewType = viewType;
        this.onItemCountChangeListener = onItemCountChangeListener;

        this.showRemains = showRemains;
    }


    /**
     * dateItem stays null here, so listeners get null as their second argument.
     */
    public OrderDetailAdapter(List<DateItem.OrderItem> orderDetailItems, int viewType,
                              OnItemCountChangeListener onItemCountChangeListener) {
        this.orderDetailItems = orderDetailItems;
        this.viewType = viewType;
        this.onItemCountChangeListener = onItemCountChangeListener;
    }


    /**
     * this constructer is for display only
     */
    public OrderDetailAdapter(List<DateItem.OrderItem> orderDetailItems, int viewType,
                              boolean showRemains, Context context) {
        // Passes a null listener, so count changes in an editable row update no OrderItem and
        // notify nobody.
        this(orderDetailItems, viewType, null);
        this.showRemains = showRemains;

    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;

        // viewType here is the adapter-wide mode from getItemViewType; the holder made here must
        // match the cast that onBindViewHolder picks by switching on the same field.
        switch (viewType) {
            case EDITABLE_ITEM:
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_editable_order_detail, parent, false);

                vh = new OrderDetailViewHolder(v, onItemCountChangeListener);
                break;
            case DISPLAY_ITEM:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_cost, parent, false);

                vh = new CostDetailViewHolder(v);
                break;
        }

        return vh;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // mContext is never assigned, so this relies on PreferManager having been created
        // already; getInstance(null) then returns the existing instance.
        userType = PreferManager.getInstance(mContext).getUserType();

        DateItem.OrderItem item = orderDetailItems.get(position);
        switch (this.viewType) {
            case EDITABLE_ITEM:
                ((OrderDetailViewHolder) holder).setOrderDetailItem(orderDetailItems.get(position));

                if (!TextUtils.isEmpty(item.getTypeName())) {
                    ((OrderDetailViewHolder) holder).tvOrderDetailName.setText(item.getTypeName());
                }

                if (!TextUtils.isEmpty(item.getDescriptions())) {
                    ((OrderDetailViewHolder) holder).tvOrderDetailDescription.setText(item.getDescriptions());
                }

                // A fee of 30, for example, reads 代理费: ￥30元; an empty fee clears the text left
                // over from a recycled row.
                if (!TextUtils.isEmpty(item.getAgencyFee())) {
                    ((OrderDetailViewHolder) holder).tvOrderDetailAgencyFee.setText("代理费: ￥" + item.getAgencyFee() + "元");
                } else {
                    ((OrderDetailViewHolder) holder).tvOrderDetailAgencyFee.setText("");
                }

                // User types C and DI never see the fee, whatever the item holds, so this check
                // must run after the fee text is set.
                if(userType == User.UserType.C || userType == User.UserType.DI) {
                    ((OrderDetailViewHolder) holder).tvOrderDetailAgencyFee.setText("");
                }

                // When the stock label is hidden, the counter is aligned to the parent's right
                // edge.
                if (showRemains) {
                    ((OrderDetailViewHolder) holder).tvOrderDetailRemains.setText("余" + item.getStockNum());
                } else {
                    ((OrderDetailViewHolder) holder).tvOrderDetailRemains.setVisibility(View.GONE);
                    ((RelativeLayout.LayoutParams) ((OrderDetailViewHolder) holder).itemCounter.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }

                break;
            // Display rows show name, unit price, count and subtotal. In the subtotal expression,
            // multiplication binds tighter than string +, so num 2 and price 50 show the product
            // 100 between ￥ and 元.
            case DISPLAY_ITEM:

                ((CostDetailViewHolder) holder).tvOrderDetailName.setText(item.getTypeName());
                ((CostDetailViewHolder) holder).tvOrderDetailUnitPrice.setText("单价：￥" + item.getPrice() + "元");


                // Items named 成人 or 儿童 are counted with 人 and every other type with 个; num 3, for
                // example, gives 3人 or 3个.
                if(item.getTypeName().equals("成人") || item.getTypeName().equals("儿童")) {
                    ((CostDetailViewHolder) holder).tvOrderDetailCount.setText(item.getNum()+ "人");
                } else {
                    ((CostDetailViewHolder) holder).tvOrderDetailCount.setText("" + item.getNum() + "个");
                }

                ((CostDetailViewHolder) holder).tvOrderDetailCurrentAmount.setText("￥" + item.getNum() * item.getPrice() + "元");

                break;
        }


    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so an adapter built from a null dateItem or null list
        // shows nothing rather than failing.
        return orderDetailItems != null ? orderDetailItems.size() : 0;
    }


    /**
     * Inner (non-static) so that onCountChange can read the enclosing adapter's dateItem.
     */
    public class OrderDetailViewHolder extends RecyclerView.ViewHolder implements CustomCounter.OnCountChangeListener {
        @BindView(R.id.order_item_name)
        TextView tvOrderDetailName;
        @BindView(R.id.order_item_description)
        TextView tvOrderDetailDescription;
        @BindView(R.id.order_item_agencyFee)
        TextView tvOrderDetailAgencyFee;
        @BindView(R.id.ticket_remains)
        TextView tvOrderDetailRemains;
        @BindView(R.id.item_counter)
        CustomCounter itemCounter;

        private OnItemCountChangeListener onItemCountChangeListener;

        private DateItem.OrderItem orderDetailItem;

        public void setOrderDetailItem(DateItem.OrderItem orderDetailItem) {
            this.orderDetailItem = orderDetailItem;
        }

        public OrderDetailViewHolder(View itemView, @Nullable OnItemCountChangeListener onItemCountChangeListener) {
            super(itemView);
            // Binding must come before the next line, since itemCounter is null until ButterKnife
            // fills it.
            ButterKnife.bind(this, itemView);

            itemCounter.setOnCountChangeListener(this);
            this.onItemCountChangeListener = onItemCountChangeListener;
        }


        @Override
        public void onCountChange(int count) {
            // With no listener the new count is dropped: setNum is skipped too, so the OrderItem
            // keeps its old num.
            if (onItemCountChangeListener != null) {
                orderDetailItem.setNum(count);
                onItemCountChangeListener.onItemCountChange(orderDetailItem, dateItem);
            }
        }
    }

    public class CostDetailViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_cost_detail_category)
        TextView tvOrderDetailName;
        @BindView(R.id.tv_cost_detail_unit_price)
        TextView tvOrderDetailUnitPrice;
        @BindView(R.id.cost_detail_count)
        TextView tvOrderDetailCount;
        @BindView(R.id.cost_detail_current_amount)
        TextView tvOrderDetailCurrentAmount;


        public CostDetailViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the OrderItem after its num has been updated, along with the adapter's dateItem,
     * which is null for adapters built from a plain list.
     */
    public interface OnItemCountChangeListener {
        void onItemCountChange(DateItem.OrderItem item, DateItem dateItem);
    }
}
