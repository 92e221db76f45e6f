/*
 * Connects an OrderItemViewHolder to its row views: bind looks up ten ids in source, casts each
 * view to its field's type and assigns it. Four ids are required and six optional, so a row layout
 * may omit the salesman avatar, order image, commission, salesman name, contact and time views and
 * still bind. The returned InnerUnbinder nulls every field, and can unbind only once.
 */
package com.dalrerio.jiayou.jiayou.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalrerio.jiayou.jiayou.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class MyIncomeOrderListAdapter$OrderItemViewHolder$$ViewBinder<T extends MyIncomeOrderListAdapter.OrderItemViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findOptionalView returns null when the id is missing, and the cast keeps that null, so the
    // field stays null; the holder checks these fields before use.
    view = finder.findOptionalView(source, R.id.iv_salesman_avatar, null);
    target.ivSalesmanAvatar = finder.castView(view, R.id.iv_salesman_avatar, "field 'ivSalesmanAvatar'");
    view = finder.findOptionalView(source, R.id.iv_order_image, null);
    target.ivOrderImage = finder.castView(view, R.id.iv_order_image, "field 'ivOrderImage'");
    // A missing required id throws with this description, which names the field the layout failed
    // to supply.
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
    view = finder.findRequiredView(source, R.id.tv_number_of_people_and_date, "field 'tvNumberOfPeopleAndDate'");
    target.tvNumberOfPeopleAndDate = finder.castView(view, R.id.tv_number_of_people_and_date, "field 'tvNumberOfPeopleAndDate'");
    // No listeners are attached here; the holder's constructor registers its own click listener.
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Keeps only the target, since no listeners need detaching.
   */
  protected static class InnerUnbinder<T extends MyIncomeOrderListAdapter.OrderItemViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Nulling target makes a second unbind() call throw.
      target = null;
    }

    /**
     * Drops every view reference so the holder stops pointing at the row's views after unbinding.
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
      target.tvNumberOfPeopleAndDate = null;
    }
  }
}
