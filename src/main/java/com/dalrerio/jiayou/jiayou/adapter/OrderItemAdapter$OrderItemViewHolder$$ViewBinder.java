/*
 * Binds the order-row views into an OrderItemViewHolder and later clears them. bind looks up each
 * id in the source: four through findRequiredView and the rest through findOptionalView. It casts
 * each result into the matching holder field and returns the InnerUnbinder that createUnbinder
 * made for the same target. Calling unbind on that object nulls the same fields once.
 */
package com.dalrerio.jiayou.jiayou.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalrerio.jiayou.jiayou.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class OrderItemAdapter$OrderItemViewHolder$$ViewBinder<T extends OrderItemAdapter.OrderItemViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // For an optional id, findOptionalView yields no view when the inflated layout lacks it,
        // and the field is left null. This is why the holder marks such fields @Nullable and the
        // adapter null-checks them.
        view = finder.findOptionalView(source, R.id.iv_salesman_avatar, null);
        target.ivSalesmanAvatar = finder.castView(view, R.id.iv_salesman_avatar, "field 'ivSalesmanAvatar'");
        view = finder.findOptionalView(source, R.id.iv_order_image, null);
        target.ivOrderImage = finder.castView(view, R.id.iv_order_image, "field 'ivOrderImage'");
        // A required id must exist in every layout the holder is built from; findRequiredView
        // fails the bind, naming the field in its message, when it does not.
        view = finder.findRequiredView(source, R.id.tv_order_id, "field 'tvOrderId'");
        target.tvOrderId = finder.castView(view, R.id.tv_order_id, "field 'tvOrderId'");
        view = finder.findRequiredView(source, R.id.tv_order_product_name, "field 'tvOrderProductName'");
        target.tvOrderProductName = finder.castView(view, R.id.tv_order_product_name, "field 'tvOrderProductName'");
        view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
        target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
        view = finder.findOptionalView(source, R.id.tv_commission, null);
        target.tvCommission = finder.castView(view, R.id.tv_commission, "field 'tvCommission'");
        view = finder.findOptionalView(source, R.id.tv_order_salesman, null);
        target.tvOrderSalesmanName = finder.castView(view, R.id.tv_order_salesman, "field 'tvOrderSalesmanName'");
        view = finder.findOptionalView(source, R.id.tv_order_contact, null);
        target.tvOrderContact = finder.castView(view, R.id.tv_order_contact, "field 'tvOrderContact'");
        view = finder.findOptionalView(source, R.id.tv_order_time, null);
        target.tvOrderTime = finder.castView(view, R.id.tv_order_time, "field 'tvOrderTime'");
        view = finder.findOptionalView(source, R.id.tv_order_status, null);
        target.tvOrderStatus = finder.castView(view, R.id.tv_order_status, "field 'tvOrderStatus'");
        // tvNumberOfPeopleAndDate is the last of the four required views, after tvOrderId,
        // tvOrderProductName and tvPrice; the adapter writes to all four without null checks.
        view = finder.findRequiredView(source, R.id.tv_number_of_people_and_date, "field 'tvNumberOfPeopleAndDate'");
        target.tvNumberOfPeopleAndDate = finder.castView(view, R.id.tv_number_of_people_and_date, "field 'tvNumberOfPeopleAndDate'");
        view = finder.findOptionalView(source, R.id.btn_cancel, null);
        target.btnCancel = finder.castView(view, R.id.btn_cancel, "field 'btnCancel'");
        view = finder.findOptionalView(source, R.id.btn_pay, null);
        target.btnPay = finder.castView(view, R.id.btn_pay, "field 'btnPay'");
        view = finder.findOptionalView(source, R.id.btn_customer_service, null);
        target.btnCustomerService = finder.castView(view, R.id.btn_customer_service, "field 'btnCustomerService'");
        view = finder.findOptionalView(source, R.id.tv_notice_file, null);
        target.tv_noticeFile = finder.castView(view, R.id.tv_notice_file, "field 'tv_noticeFile'");
        return unbinder;
    }

    /**
     * Protected so a subclass binder can return its own InnerUnbinder subtype that clears extra
     * fields.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder(target);
    }

    /**
     * Keeps the holder only until unbind runs; the non-null target doubles as the "still bound"
     * flag.
     */
    protected static class InnerUnbinder<T extends OrderItemAdapter.OrderItemViewHolder> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind finds target null and throws instead of clearing an already cleared
            // holder.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            // Dropped after clearing so the unbinder no longer holds the holder and later calls
            // hit the guard above.
            target = null;
        }

        /**
         * Nulls every field that bind can set, optional ones included, so a subclass override
         * should call this and then clear its own fields.
         */
        protected void unbind(T target) {
            target.ivSalesmanAvatar = null;
            target.ivOrderImage = null;
            target.tvOrderId = null;
            target.tvOrderProductName = null;
            target.tvPrice = null;
            target.tvCommission = null;
            target.tvOrderSalesmanName = null;
            target.tvOrderContact = null;
            target.tvOrderTime = null;
            target.tvOrderStatus = null;
            target.tvNumberOfPeopleAndDate = null;
            target.btnCancel = null;
            target.btnPay = null;
            target.btnCustomerService = null;
            target.tv_noticeFile = null;
        }
    }
}
