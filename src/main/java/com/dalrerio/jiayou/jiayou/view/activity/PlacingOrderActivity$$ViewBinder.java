/*
 * Connects PlacingOrderActivity's annotated fields and click handlers to the views of its inflated
 * layout, and later undoes that. bind looks up each id through the Finder, casts it to the field's
 * type and stores it on the target, then attaches click listeners for the detail popup and the
 * submit button. The returned InnerUnbinder keeps the target and both clickable views, so unbind
 * can null every field and detach the listeners. It can be used only once.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.view.widgets.CustomIndicator;

public class PlacingOrderActivity$$ViewBinder<T extends PlacingOrderActivity> implements ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout missing any of these ids fails here with the
   * description naming the field or method, instead of leaving a null field.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.indicator_calendar, "field 'indicatorCalendar'");
    target.indicatorCalendar = finder.<CustomIndicator>castView(view, R.id.indicator_calendar, "field 'indicatorCalendar'");
    view = finder.findRequiredView(source, R.id.lv_calender_layout, "field 'lv_calendar'");
    target.lv_calendar = finder.<LinearLayout>castView(view, R.id.lv_calender_layout, "field 'lv_calendar'");
    view = finder.findRequiredView(source, R.id.indicator_category, "field 'indicatorCategory'");
    target.indicatorCategory = finder.<CustomIndicator>castView(view, R.id.indicator_category, "field 'indicatorCategory'");
    view = finder.findRequiredView(source, R.id.rv_order_detail, "field 'orderDetailRecyclerView'");
    target.orderDetailRecyclerView = finder.<RecyclerView>castView(view, R.id.rv_order_detail, "field 'orderDetailRecyclerView'");
    view = finder.findRequiredView(source, R.id.tv_order_notice, "field 'tvChangeRule'");
    target.tvChangeRule = finder.<TextView>castView(view, R.id.tv_order_notice, "field 'tvChangeRule'");
    view = finder.findRequiredView(source, R.id.tv_amount, "field 'tvAmount'");
    target.tvAmount = finder.<TextView>castView(view, R.id.tv_amount, "field 'tvAmount'");
    view = finder.findRequiredView(source, R.id.rl_date_title, "field 'relativeLayoutDateTitle'");
    target.relativeLayoutDateTitle = finder.<RelativeLayout>castView(view, R.id.rl_date_title, "field 'relativeLayoutDateTitle'");
    view = finder.findRequiredView(source, R.id.rl_category_title, "field 'relativeLayoutCategoryTitle'");
    target.relativeLayoutCategoryTitle = finder.<RelativeLayout>castView(view, R.id.rl_category_title, "field 'relativeLayoutCategoryTitle'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = finder.<TextView>castView(view, R.id.tv_date, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tv_tickets_remain, "field 'tvTicketsRemain'");
    target.tvTicketsRemain = finder.<TextView>castView(view, R.id.tv_tickets_remain, "field 'tvTicketsRemain'");
    view = finder.findRequiredView(source, R.id.tv_trip_head_count_detail, "field 'tvTripHeadCountDetail'");
    target.tvTripHeadCountDetail = finder.<TextView>castView(view, R.id.tv_trip_head_count_detail, "field 'tvTripHeadCountDetail'");
    view = finder.findRequiredView(source, R.id.rl_content_placing_order_root, "field 'rlRootView'");
    target.rlRootView = finder.<RelativeLayout>castView(view, R.id.rl_content_placing_order_root, "field 'rlRootView'");
    view = finder.findRequiredView(source, R.id.ll_cashier_register_bottom, "field 'llCashierRegisterBottom'");
    target.llCashierRegisterBottom = finder.<LinearLayout>castView(view, R.id.ll_cashier_register_bottom, "field 'llCashierRegisterBottom'");
    // detail_popup backs both a field and a click method, so one lookup serves both.
    view = finder.findRequiredView(source, R.id.detail_popup, "field 'tvDetailPop' and method 'onDetailPopUpClicked'");
    target.tvDetailPop = finder.<TextView>castView(view, R.id.detail_popup, "field 'tvDetailPop'");
    // Kept so unbind can detach the listener after tvDetailPop itself has been set to null.
    unbinder.detailPopupView = view;
    // The debouncing listener drops a click that arrives before the previous one is handled, so a
    // quick double tap makes one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDetailPopUpClicked();
      }
    });
    // submit_btn has no field on the activity; its view is held only by the unbinder.
    view = finder.findRequiredView(source, R.id.submit_btn, "method 'onSubmitButtonClicked'");
    unbinder.submitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmitButtonClicked();
      }
    });
    return unbinder;
  }

  /**
   * Overridable hook that returns the unbinder that bind fills in and hands back.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PlacingOrderActivity> implements Unbinder {
    private T target;

    View detailPopupView;

    View submitButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clearing target makes a second unbind throw IllegalStateException instead of running twice.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Sets every bound field to null and detaches both click listeners, so the views no longer
     * call into the activity. Fields the activity sets in code, such as popLayout, are left as
     * they are.
     */
    protected void unbind(T target) {
      target.indicatorCalendar = null;
      target.lv_calendar = null;
      target.indicatorCategory = null;
      target.orderDetailRecyclerView = null;
      target.tvChangeRule = null;
      target.tvAmount = null;
      target.relativeLayoutDateTitle = null;
      target.relativeLayoutCategoryTitle = null;
      target.tvDate = null;
      target.tvTicketsRemain = null;
      target.tvTripHeadCountDetail = null;
      target.rlRootView = null;
      target.llCashierRegisterBottom = null;
      detailPopupView.setOnClickListener(null);
      target.tvDetailPop = null;
      submitButtonView.setOnClickListener(null);
    }
  }
}
