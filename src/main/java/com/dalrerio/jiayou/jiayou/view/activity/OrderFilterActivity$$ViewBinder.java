/*
 * Fills OrderFilterActivity's view fields from a layout source and wires its click handlers, then
 * returns an unbinder that undoes the work. bind looks up each required id, casts the view into
 * the target field and, for clickable views, attaches a DebouncingOnClickListener that forwards to
 * the activity's onIvClicked or onClick. Each view that gets a listener is also kept on the
 * InnerUnbinder, so its listener can be cleared later. The unbinder holds the target until unbind
 * is called; a second call throws.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.view.widgets.SingleSelectTable;

/**
 * ButterKnife's ViewBinder for the activity; the type bound allows a subclass of
 * OrderFilterActivity as target.
 */
public class OrderFilterActivity$$ViewBinder<T extends com.dalrerio.jiayou.jiayou.view.activity.OrderFilterActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each view given a listener below can be recorded on it
    // as binding goes.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the description string in its message when the id is absent from
    // the source, so a layout missing any of these views stops binding here.
    view = finder.findRequiredView(source, R.id.toolbar_activity_order_filter, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar_activity_order_filter, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.single_select_region, "field 'singleSelectRegion'");
    target.singleSelectRegion = finder.castView(view, R.id.single_select_region, "field 'singleSelectRegion'");
    view = finder.findRequiredView(source, R.id.single_select_time_range, "field 'singleSelectTimeRange'");
    target.singleSelectTimeRange = finder.castView(view, R.id.single_select_time_range, "field 'singleSelectTimeRange'");
    view = finder.findRequiredView(source, R.id.single_select_travel_form, "field 'singleSelectTravelForm'");
    target.singleSelectTravelForm = finder.castView(view, R.id.single_select_travel_form, "field 'singleSelectTravelForm'");
    // This view both fills a field and gets a listener, so the description names both and the view
    // is saved on the unbinder.
    view = finder.findRequiredView(source, R.id.iv_order_type_check, "field 'orderTypeCheck' and method 'onIvClicked'");
    target.orderTypeCheck = finder.castView(view, R.id.iv_order_type_check, "field 'orderTypeCheck'");
    unbinder.orderTypeCheckView = view;
    // The debouncing listener drops repeated clicks before forwarding, and the anonymous class
    // captures target, which is why the listener is cleared in unbind.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_order_type, "field 'tvOrderType'");
    target.tvOrderType = finder.castView(view, R.id.tv_order_type, "field 'tvOrderType'");
    view = finder.findRequiredView(source, R.id.iv_time_range_check, "field 'timeRangeCheck' and method 'onIvClicked'");
    target.timeRangeCheck = finder.castView(view, R.id.iv_time_range_check, "field 'timeRangeCheck'");
    unbinder.timeRangeCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_departure_time, "field 'tvtimeRange'");
    target.tvtimeRange = finder.castView(view, R.id.tv_departure_time, "field 'tvtimeRange'");
    view = finder.findRequiredView(source, R.id.iv_travel_form_check, "field 'travelFormCheck' and method 'onIvClicked'");
    target.travelFormCheck = finder.castView(view, R.id.iv_travel_form_check, "field 'travelFormCheck'");
    unbinder.travelFormCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_travel_form, "field 'tvTravelForm'");
    target.tvTravelForm = finder.castView(view, R.id.tv_travel_form, "field 'tvTravelForm'");
    // Selector icons have no field on the activity; the unbinder field is the only reference kept,
    // and it exists solely to detach the listener.
    view = finder.findRequiredView(source, R.id.iv_order_type_selector, "method 'onClick'");
    unbinder.orderTypeSelectorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_departure_time_selector, "method 'onClick'");
    unbinder.departureTimeSelectorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_travel_form_selector, "method 'onClick'");
    unbinder.travelFormSelectorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The caller keeps this unbinder and must call unbind once when the views go away.
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return its own InnerUnbinder that also clears extra
   * bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and the six views given listeners; the views stay referenced until unbind
   * runs.
   */
  protected static class InnerUnbinder<T extends com.dalrerio.jiayou.jiayou.view.activity.OrderFilterActivity> implements Unbinder {
    private T target;

    View orderTypeCheckView;

    View timeRangeCheckView;

    View travelFormCheckView;

    View orderTypeSelectorView;

    View departureTimeSelectorView;

    View travelFormSelectorView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran, so a repeated call is rejected rather than
      // touching cleared state.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Cleared after the protected unbind so that method still receives the live target, and so
      // the guard above trips on any later call.
      target = null;
    }

    protected void unbind(T target) {
      target.mToolbar = null;
      target.singleSelectRegion = null;
      target.singleSelectTimeRange = null;
      target.singleSelectTravelForm = null;
      // Each listener is removed before its field is nulled; the saved view, not the field, is
      // used, so this works even if the activity changed the field.
      orderTypeCheckView.setOnClickListener(null);
      target.orderTypeCheck = null;
      target.tvOrderType = null;
      timeRangeCheckView.setOnClickListener(null);
      target.timeRangeCheck = null;
      target.tvtimeRange = null;
      travelFormCheckView.setOnClickListener(null);
      target.travelFormCheck = null;
      target.tvTravelForm = null;
      orderTypeSelectorView.setOnClickListener(null);
      departureTimeSelectorView.setOnClickListener(null);
      travelFormSelectorView.setOnClickListener(null);
    }
  }
}
