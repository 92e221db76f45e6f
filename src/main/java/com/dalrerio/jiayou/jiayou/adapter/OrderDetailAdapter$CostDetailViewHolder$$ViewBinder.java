/*
 * Connects a CostDetailViewHolder to its four TextViews. bind looks up each view by id in the
 * source, casts it and stores it in the holder's matching field, then returns an InnerUnbinder
 * tied to that holder. Calling unbind on that object sets the same four fields back to null, and
 * it can be called only once.
 */
package com.dalrerio.jiayou.jiayou.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalrerio.jiayou.jiayou.R;

public class OrderDetailAdapter$CostDetailViewHolder$$ViewBinder<T extends OrderDetailAdapter.CostDetailViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // createUnbinder is a hook: a subclass can return an InnerUnbinder that overrides unbind(T) to
    // clear extra fields.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted text names the target field in the failure message if the id is absent from
    // source or the view cannot be cast to the field's type.
    view = finder.findRequiredView(source, R.id.tv_cost_detail_category, "field 'tvOrderDetailName'");
    target.tvOrderDetailName = finder.castView(view, R.id.tv_cost_detail_category, "field 'tvOrderDetailName'");
    view = finder.findRequiredView(source, R.id.tv_cost_detail_unit_price, "field 'tvOrderDetailUnitPrice'");
    target.tvOrderDetailUnitPrice = finder.castView(view, R.id.tv_cost_detail_unit_price, "field 'tvOrderDetailUnitPrice'");
    view = finder.findRequiredView(source, R.id.cost_detail_count, "field 'tvOrderDetailCount'");
    target.tvOrderDetailCount = finder.castView(view, R.id.cost_detail_count, "field 'tvOrderDetailCount'");
    view = finder.findRequiredView(source, R.id.cost_detail_current_amount, "field 'tvOrderDetailCurrentAmount'");
    target.tvOrderDetailCurrentAmount = finder.castView(view, R.id.cost_detail_current_amount, "field 'tvOrderDetailCurrentAmount'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends OrderDetailAdapter.CostDetailViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Clearing target after the first call makes a second unbind throw instead of nulling the
      // fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.tvOrderDetailName = null;
      target.tvOrderDetailUnitPrice = null;
      target.tvOrderDetailCount = null;
      target.tvOrderDetailCurrentAmount = null;
    }
  }
}
