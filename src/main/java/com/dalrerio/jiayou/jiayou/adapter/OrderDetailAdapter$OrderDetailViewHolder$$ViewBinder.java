/*
 * Fills the five view fields of an OrderDetailViewHolder, four TextViews and a CustomCounter, by
 * resource id, and hands back an unbinder that nulls those same five fields. bind and unbind must
 * stay in step, so a field added to one list must be added to the other.
 */
package com.dalrerio.jiayou.jiayou.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.view.widgets.CustomCounter;

public class OrderDetailAdapter$OrderDetailViewHolder$$ViewBinder<T extends OrderDetailAdapter.OrderDetailViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.order_item_name, "field 'tvOrderDetailName'");
    target.tvOrderDetailName = finder.castView(view, R.id.order_item_name, "field 'tvOrderDetailName'");
    view = finder.findRequiredView(source, R.id.order_item_description, "field 'tvOrderDetailDescription'");
    target.tvOrderDetailDescription = finder.castView(view, R.id.order_item_description, "field 'tvOrderDetailDescription'");
    view = finder.findRequiredView(source, R.id.order_item_agencyFee, "field 'tvOrderDetailAgencyFee'");
    target.tvOrderDetailAgencyFee = finder.castView(view, R.id.order_item_agencyFee, "field 'tvOrderDetailAgencyFee'");
    view = finder.findRequiredView(source, R.id.ticket_remains, "field 'tvOrderDetailRemains'");
    target.tvOrderDetailRemains = finder.castView(view, R.id.ticket_remains, "field 'tvOrderDetailRemains'");
    // castView takes its type from the field, so item_counter must be a CustomCounter; the
    // holder's constructor sets a listener on it right after this binding.
    view = finder.findRequiredView(source, R.id.item_counter, "field 'itemCounter'");
    target.itemCounter = finder.castView(view, R.id.item_counter, "field 'itemCounter'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends OrderDetailAdapter.OrderDetailViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is the only state here; once it is nulled, every later unbind call throws
      // IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Dropping the view references lets the holder outlive its views without keeping them
     * reachable.
     */
    protected void unbind(T target) {
      target.tvOrderDetailName = null;
      target.tvOrderDetailDescription = null;
      target.tvOrderDetailAgencyFee = null;
      target.tvOrderDetailRemains = null;
      target.itemCounter = null;
    }
  }
}
