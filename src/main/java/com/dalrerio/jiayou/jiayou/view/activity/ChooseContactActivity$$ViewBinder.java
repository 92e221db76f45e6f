/*
 * ButterKnife binder for `ChooseContactActivity`. `bind` looks up each required view by id, casts
 * it into the matching field and attaches click listeners that call the activity's handler
 * methods. The clickable views are kept in an `InnerUnbinder`, whose `unbind` detaches those
 * listeners and nulls the fields. Unbinding may happen only once.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalrerio.jiayou.jiayou.R;

public class ChooseContactActivity$$ViewBinder<T extends ChooseContactActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created first so each clickable view can be stored on it as soon as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.rv_passenger, "field 'passengerRecyclerView'");
    target.passengerRecyclerView = finder.castView(view, R.id.rv_passenger, "field 'passengerRecyclerView'");
    view = finder.findRequiredView(source, R.id.tv_common_title, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.tv_common_title, "field 'titleText'");
    // One lookup serves both the field and the click handler, so the error text names both.
    view = finder.findRequiredView(source, R.id.iv_common_left, "field 'titleLeft' and method 'onTitleLeftClicked'");
    target.titleLeft = finder.castView(view, R.id.iv_common_left, "field 'titleLeft'");
    unbinder.leftView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onTitleLeftClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_common_right, "field 'titleRight' and method 'onTitleRightClicked'");
    target.titleRight = finder.castView(view, R.id.iv_common_right, "field 'titleRight'");
    unbinder.rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onTitleRightClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.et_search, "field 'editSearch'");
    target.editSearch = finder.castView(view, R.id.et_search, "field 'editSearch'");
    view = finder.findRequiredView(source, R.id.tv_current_passenger, "field 'listHeader'");
    target.listHeader = finder.castView(view, R.id.tv_current_passenger, "field 'listHeader'");
    // The search bar has no field, only a click handler, so the unbinder is the only place that
    // keeps it.
    view = finder.findRequiredView(source, R.id.search_bar, "method 'onSearchAreaClicked'");
    unbinder.searchBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSearchAreaClicked();
      }
    });
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return its own unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ChooseContactActivity> implements Unbinder {
    private T target;

    View leftView;

    View rightView;

    View searchBarView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws because `target` was nulled by the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are removed from the stored views, since the activity holds no reference
     * to the search bar.
     */
    protected void unbind(T target) {
      target.passengerRecyclerView = null;
      target.titleText = null;
      leftView.setOnClickListener(null);
      target.titleLeft = null;
      rightView.setOnClickListener(null);
      target.titleRight = null;
      target.editSearch = null;
      target.listHeader = null;
      searchBarView.setOnClickListener(null);
    }
  }
}
