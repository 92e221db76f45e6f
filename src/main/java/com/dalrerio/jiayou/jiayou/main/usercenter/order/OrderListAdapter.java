/*
 * Binds each Order to a recycled list row and routes taps on that row to an
 * OrderItemClickListener. getView inflates item_order_list only when no view can be reused, caches
 * the row's children in a ViewHolder kept as the view's tag, and calls ViewHolder.update to fill
 * in the text. update also shows or hides each block based on the viewer's user type, the order's
 * own user type and its state name. The holder is the click listener for every tappable child and
 * forwards the order it was last bound to, so a reused row reports its current order.
 */
package com.dalrerio.jiayou.jiayou.main.usercenter.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.adapter.BaseAdapter;
import com.dalrerio.jiayou.jiayou.model.Order;
import com.dalrerio.jiayou.jiayou.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 订单列表适配器
 */
class OrderListAdapter extends BaseAdapter<Order> {

    /**
     * May be null; clicks are then ignored instead of forwarded.
     */
    private OrderItemClickListener clickListener;
    /**
     * The viewer's user type, fixed for the adapter's lifetime and compared with each order's user
     * type to decide which rows, fees and buttons appear.
     */
    private User.UserType userType;

    OrderListAdapter(Context context, User.UserType userType, OrderItemClickListener clickListener) {
        super(context);
        this.userType = userType;
        this.clickListener = clickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // holder wired once. Otherwise the holder saved in the tag is reused and only its content
        // is rebound.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_list, parent, false);
            viewHolder.findViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Order item = data.get(position);
        viewHolder.update(item, userType);

        return convertView;
    }

    /**
     * One callback per tappable region of a row, each receiving the order the row currently shows;
     * ViewHolder.onClick maps view ids to callbacks.
     */
    interface OrderItemClickListener {
        void onOrderItemClick(Order order);
        void onSalesmanPhoneClick(Order order);
        void onSupplierPhoneClick(Order order);
        void onContactPhoneClick(Order order);
        void onViewFileBtnClick(Order order);
        void onCancelBtnClick(Order order);
        void onPayBtnClick(Order order);
    }

    /**
     * Caches a row's child views so findViewById runs only when a row is inflated, and serves as
     * the single click listener for all of that row's tappable views.
     */
    private class ViewHolder implements View.OnClickListener {

        private ViewGroup areaMain;
        private TextView tvDateAndId;
        private TextView tvStatusName;

        private ImageView ivImg;
        private TextView tvTripType;
        private TextView tvRegionType;
        private TextView tvPrice;

        private ViewGroup areaAgencyFee;
        private TextView tvAgencyFee;

        private TextView tvOrderName;
        private TextView tvPeopleNum;
        private TextView tvDeptDate;

        private ViewGroup areaContactNames;
        private FrameLayout flSalesmanName;
        private TextView tvSalesmanName;
        private FrameLayout flSupplierName;
        private TextView tvSupplierName;
        private FrameLayout flContactName;
        private TextView tvContactName;

        private ViewGroup areaButtons;
        private TextView btnViewFile;
        private TextView btnCancel;
        private TextView btnPay;

        /**
         * The order last passed to update; onClick reads it, so it must be set before the row can
         * be tapped.
         */
        private Order order;

        void findViews(View convertView) {
            areaMain = (ViewGroup) convertView.findViewById(R.id.item_order_list_rl_area_main);
            tvDateAndId = (TextView) convertView.findViewById(R.id.item_order_list_tv_date_and_id);
            tvStatusName = (TextView) convertView.findViewById(R.id.item_order_list_tv_status_name);

            ivImg = (ImageView) convertView.findViewById(R.id.item_order_list_iv_img);
            tvTripType = (TextView) convertView.findViewById(R.id.item_order_list_trip_type);
            tvRegionType = (TextView) convertView.findViewById(R.id.item_order_list_tv_region_type);
            tvPrice = (TextView) convertView.findViewById(R.id.item_order_list_tv_price);

            areaAgencyFee = (ViewGroup) convertView.findViewById(R.id.item_order_list_ll_area_agency_fee);
            tvAgencyFee = (TextView) convertView.findViewById(R.id.item_order_list_tv_agency_fee);

            tvOrderName = (TextView) convertView.findViewById(R.id.item_order_list_tv_name);
            tvPeopleNum = (TextView) convertView.findViewById(R.id.item_order_list_tv_people_num);
            tvDeptDate = (TextView) convertView.findViewById(R.id.item_order_list_tv_departure_date);

            areaContactNames = (ViewGroup) convertView.findViewById(R.id.item_order_list_ll_area_contact_names);
            flSalesmanName = (FrameLayout) convertView.findViewById(R.id.item_order_list_fl_salesman_name);
            tvSalesmanName = (TextView) convertView.findViewById(R.id.item_order_list_tv_salesman_name);
            flSupplierName = (FrameLayout) convertView.findViewById(R.id.item_order_list_fl_supplier_name);
            tvSupplierName = (TextView) convertView.findViewById(R.id.item_order_list_tv_supplier_name);
            flContactName = (FrameLayout) convertView.findViewById(R.id.item_order_list_fl_contact);
            tvContactName = (TextView) convertView.findViewById(R.id.item_order_list_tv_contact);

            areaButtons = (ViewGroup) convertView.findViewById(R.id.item_order_list_ll_area_buttons);
            btnViewFile = (TextView) convertView.findViewById(R.id.item_order_list_tv_view_file);
            btnCancel = (TextView) convertView.findViewById(R.id.item_order_list_tv_cancel);
            btnPay = (TextView) convertView.findViewById(R.id.item_order_list_tv_pay);

            // Listeners are attached once per inflated row rather than in update, so rebinding a
            // recycled row does not register them again.
            areaMain.setOnClickListener(this);
            flSalesmanName.setOnClickListener(this);
            flContactName.setOnClickListener(this);
            flSupplierName.setOnClickListener(this);
            btnPay.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            btnViewFile.setOnClickListener(this);
        }

        void update(Order order, User.UserType userType) {
            // Stored first so that later clicks on this recycled row refer to this order and not
            // the one it showed before.
            this.order = order;

            // A null time or number becomes an empty string, so if both are null the text is a
            // lone space instead of "null".
            String dateAndIdString = (order.getOrderTime() == null ? "" : order.getOrderTime()) + " " +
                    (order.getOrderNo() == null ? "" : order.getOrderNo());
            tvDateAndId.setText(dateAndIdString);
            tvStatusName.setText(order.getOrderStateName());

            ImageLoader.getInstance().displayImage(order.getImgUrl(), ivImg);
            tvTripType.setText(order.getTripModelName());
            tvRegionType.setText(order.getRegionCodeName());
            // Only the exact region name "国内" gets the internal background; any other value,
            // including null, gets the international one.
            tvRegionType.setBackgroundResource("国内".equals(order.getRegionCodeName()) ?
                    R.drawable.bg_item_order_region_internal :
                    R.drawable.bg_item_order_region_international);

            tvPrice.setText(String.format("￥%s", order.getAmt()));
            tvAgencyFee.setText(String.format("￥%s", order.getAgentAmt()));

            tvOrderName.setText(order.getProductName());
            // Each count appears only when positive, and the comma only when both are. For
            // example, 2 adults and 1 child gives "人数：2成人，1儿童", 0 adults and 3 children gives
            // "人数：3儿童", and zero for both leaves just "人数：".
            String peopleNum = "人数：" +
                    (order.getAdultNum() > 0 ? order.getAdultNum() + "成人" : "") +
                    (order.getAdultNum() > 0 && order.getChildrenNum() > 0 ? "，" : "") +
                    (order.getChildrenNum() > 0 ? order.getChildrenNum() + "儿童" : "");
            tvPeopleNum.setText(peopleNum);
            tvDeptDate.setText(order.getOutDate());

            tvSalesmanName.setText(String.format("业务员：%s", order.getSalesManName()));
            tvSupplierName.setText(String.format("供应商：%s", order.getSupplierUserName()));
            tvContactName.setText(String.format("订单联系人：%s", order.getContacter()));

            //隐藏/展示 各块内容
            areaAgencyFee.setVisibility(userType == User.UserType.DS || userType == User.UserType.DB ?
                    View.VISIBLE : View.GONE);

            // Hidden for DS viewers and for DB viewers looking at a DB order; otherwise shown when
            // either the salesman name or the salesman phone is non-empty.
            boolean showSalesman = !(userType == User.UserType.DS ||
                    (userType == User.UserType.DB && order.getUserType() == userType)) &&
                    (!TextUtils.isEmpty(order.getSalesManName()) || !TextUtils.isEmpty(order.getSalesManPhone()));
            flSalesmanName.setVisibility(showSalesman ? View.VISIBLE : View.GONE);

            // Shown only to DS or DB viewers, and only when the supplier user name, mobile or
            // short name is present.
            boolean showSupplier = (userType == User.UserType.DS || userType == User.UserType.DB) &&
                    (!TextUtils.isEmpty(order.getSupplierUserName()) || !TextUtils.isEmpty(order.getSupplierMobile()) ||
                    !TextUtils.isEmpty(order.getSupplierShortName()));
            // When the supplier user name is empty, the text set above is replaced with the short
            // name, so the row can still show a name.
            if (TextUtils.isEmpty(order.getSupplierUserName())) {
                tvSupplierName.setText(String.format("供应商：%s", order.getSupplierShortName()));
            }
            flSupplierName.setVisibility(showSupplier ? View.VISIBLE : View.GONE);

            // Hidden for DB viewers and for orders whose own user type matches the viewer's; it
            // also needs a contact name or phone.
            boolean showContact = userType != User.UserType.DB && userType != order.getUserType() &&
                    (!TextUtils.isEmpty(order.getContacter()) || !TextUtils.isEmpty(order.getContactPhone()));
            flContactName.setVisibility(showContact ? View.VISIBLE : View.GONE);

            // Shown only when all three hold: the viewer is not a DI looking at an order of
            // another user type, the state is "未出行" or "已完成", and a notice file path is present.
            // Example: a DB viewer of an "已完成" order with a path sees the button; the same order
            // in "待付款" does not.
            boolean showViewFileBtn = !((userType == User.UserType.DI && order.getUserType() != userType) ||
                    (!("未出行".equals(order.getOrderStateName()) || "已完成".equals(order.getOrderStateName())) ||
                    TextUtils.isEmpty(order.getNoticeFilePath())));
            btnViewFile.setVisibility(showViewFileBtn ? View.VISIBLE : View.GONE);

            // Cancel requires the order's user type to equal the viewer's and the state to be
            // "待付款", "未出行" or "待确认". Pay uses the same owner rule with "待付款" only, so pay never
            // shows without cancel.
            boolean showCancelBtn = order.getUserType() == userType &&
                    ("待付款".equals(order.getOrderStateName()) || "未出行".equals(order.getOrderStateName()) ||
                            "待确认".equals(order.getOrderStateName()));
            btnCancel.setVisibility(showCancelBtn ? View.VISIBLE : View.GONE);

            boolean showPayBtn = order.getUserType() == userType && "待付款".equals(order.getOrderStateName());
            btnPay.setVisibility(showPayBtn ? View.VISIBLE : View.GONE);

            // Each container collapses when all of its children are hidden, so no empty strip is
            // left. This must run after the child flags are computed.
            areaContactNames.setVisibility(showSalesman || showSupplier || showContact ? View.VISIBLE : View.GONE);
            areaButtons.setVisibility(showViewFileBtn || showCancelBtn || showPayBtn ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                switch (v.getId()) {
                    case R.id.item_order_list_rl_area_main:
                        clickListener.onOrderItemClick(order);
                        break;
                    case R.id.item_order_list_fl_salesman_name:
                        clickListener.onSalesmanPhoneClick(order);
                        break;
                    case R.id.item_order_list_fl_supplier_name:
                        clickListener.onSupplierPhoneClick(order);
                        break;
                    case R.id.item_order_list_fl_contact:
                        clickListener.onContactPhoneClick(order);
                        break;
                    case R.id.item_order_list_tv_view_file:
                        clickListener.onViewFileBtnClick(order);
                        break;
                    case R.id.item_order_list_tv_cancel:
                        clickListener.onCancelBtnClick(order);
                        break;
                    case R.id.item_order_list_tv_pay:
                        clickListener.onPayBtnClick(order);
                        break;
                }
            }
        }
    }
}
