/*
 * Connects the two @BindView fields of ClientDetailActivity to their views. bind finds each
 * required view by id in the source, casts it to the field's type and stores it on the target. It
 * then returns an InnerUnbinder that holds the target. Calling unbind on that object nulls both
 * fields and forgets the target, so a second call throws IllegalStateException.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.view.widgets.EndlessRecyclerView;

public class ClientDetailActivity$$ViewBinder<T extends ClientDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    ClientDetailActivity$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted field name is the description that ButterKnife puts in its error when the view is
    // absent or has the wrong type.
    view = finder.findRequiredView(source, R.id.swipe_refresh_order_list, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_order_list, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.rv_order, "field 'orderDetailRecyclerView'");
    target.orderDetailRecyclerView = finder.castView(view, R.id.rv_order, "field 'orderDetailRecyclerView'");
    return unbinder;
  }

  protected ClientDetailActivity$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new ClientDetailActivity$$ViewBinder.InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ClientDetailActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the target is what makes a second unbind call fail the null check above.
      this.target = null;
    }

    protected void unbind(T target) {
      target.mSwipeRefreshLayout = null;
      target.orderDetailRecyclerView = null;
    }
  }
}
