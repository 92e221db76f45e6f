/*
 * Binds the order-detail screen's views to the fields of an OrderDetailActivity, wires three click
 * handlers, and returns an unbinder that undoes the work. bind looks up each view by id in the
 * source, casts it to the field's type and stores it on the target. The submit, cancel and
 * floating-button views also get debounced click listeners that call the activity's handler
 * methods. The unbinder keeps its own references to those three views so it can clear their
 * listeners after the activity's fields are nulled, and it may be unbound only once.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.view.widgets.ObservableScrollView;

public class OrderDetailActivity$$ViewBinder<T extends OrderDetailActivity> implements ViewBinder<T> {
  /**
   * findRequiredView throws an exception naming the quoted field when the id is absent from the
   * source, and castView does the same when the view has the wrong type. So one missing or
   * mistyped view stops the whole bind before the later fields are set.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first, through the overridable factory, so a subclass binder can
    // return its own unbinder; the click views are recorded on it as they are found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.rv_cost_detail, "field 'costDetailRecyclerView'");
    target.costDetailRecyclerView = finder.castView(view, R.id.rv_cost_detail, "field 'costDetailRecyclerView'");
    view = finder.findRequiredView(source, R.id.tv_order_title, "field 'tvOrderTitle'");
    target.tvOrderTitle = finder.castView(view, R.id.tv_order_title, "field 'tvOrderTitle'");
    view = finder.findRequiredView(source, R.id.iv_common_right, "field 'ivCommonRightButton'");
    target.ivCommonRightButton = finder.castView(view, R.id.iv_common_right, "field 'ivCommonRightButton'");
    view = finder.findRequiredView(source, R.id.tv_order_service_provider, "field 'tvOrderServiceProvider'");
    target.tvOrderServiceProvider = finder.castView(view, R.id.tv_order_service_provider, "field 'tvOrderServiceProvider'");
    view = finder.findRequiredView(source, R.id.tv_order_number, "field 'tvOrderNumber'");
    target.tvOrderNumber = finder.castView(view, R.id.tv_order_number, "field 'tvOrderNumber'");
    view = finder.findRequiredView(source, R.id.card_view_people_count_and_date, "field 'cardViewPeopleCountAndDate'");
    target.cardViewPeopleCountAndDate = finder.castView(view, R.id.card_view_people_count_and_date, "field 'cardViewPeopleCountAndDate'");
    view = finder.findRequiredView(source, R.id.tv_people_count_and_date, "field 'tvPeopleCountAndDate'");
    target.tvPeopleCountAndDate = finder.castView(view, R.id.tv_people_count_and_date, "field 'tvPeopleCountAndDate'");
    view = finder.findRequiredView(source, R.id.tv_order_status, "field 'tvOrderStatus'");
    target.tvOrderStatus = finder.castView(view, R.id.tv_order_status, "field 'tvOrderStatus'");
    view = finder.findRequiredView(source, R.id.tv_amount, "field 'tvAmount'");
    target.tvAmount = finder.castView(view, R.id.tv_amount, "field 'tvAmount'");
    view = finder.findRequiredView(source, R.id.order_remark_card_view, "field 'cardRemark'");
    target.cardRemark = finder.castView(view, R.id.order_remark_card_view, "field 'cardRemark'");
    view = finder.findRequiredView(source, R.id.tv_order_remark, "field 'tvRemark'");
    target.tvRemark = finder.castView(view, R.id.tv_order_remark, "field 'tvRemark'");
    view = finder.findRequiredView(source, R.id.route_schedule_detail_card_view, "field 'route_schedule_detail_card_view'");
    target.route_schedule_detail_card_view = finder.castView(view, R.id.route_schedule_detail_card_view, "field 'route_schedule_detail_card_view'");
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'btnSubmit' and method 'onSubmitButtonClicked'");
    target.btnSubmit = finder.castView(view, R.id.submit_btn, "field 'btnSubmit'");
    // This view is held on the unbinder rather than read back from the activity, so unbind can
    // detach its listener whatever the activity's btnSubmit field holds by then.
    unbinder.submitBtnView = view;
    // The debouncing listener ignores further clicks until a reset posted after the current click
    // has run, so a rapid double tap calls onSubmitButtonClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmitButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.cancel_order, "field 'tvCancelOrder' and method 'onCancelClicked'");
    target.tvCancelOrder = finder.castView(view, R.id.cancel_order, "field 'tvCancelOrder'");
    unbinder.cancelOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_bottom_register, "field 'llBottomBar'");
    target.llBottomBar = finder.castView(view, R.id.ll_bottom_register, "field 'llBottomBar'");
    view = finder.findRequiredView(source, R.id.fab_button, "field 'upToTop' and method 'onFabClicked'");
    target.upToTop = finder.castView(view, R.id.fab_button, "field 'upToTop'");
    unbinder.fabButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFabClicked();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the bound activity and the three views that carry listeners; a null target marks the
   * bindings as already cleared.
   */
  protected static class InnerUnbinder<T extends OrderDetailActivity> implements Unbinder {
    private T target;

    View submitBtnView;

    View cancelOrderView;

    View fabButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * This method is final so the cleared-state check and the nulling of target always wrap the
     * overridable unbind(T). A second call throws IllegalStateException instead of touching the
     * views again.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls every bound field and removes the three click listeners, so the views can no longer
     * call back into the activity once unbound.
     */
    protected void unbind(T target) {
      target.scrollView = null;
      target.costDetailRecyclerView = null;
      target.tvOrderTitle = null;
      target.ivCommonRightButton = null;
      target.tvOrderServiceProvider = null;
      target.tvOrderNumber = null;
      target.cardViewPeopleCountAndDate = null;
      target.tvPeopleCountAndDate = null;
      target.tvOrderStatus = null;
      target.tvAmount = null;
      target.cardRemark = null;
      target.tvRemark = null;
      target.route_schedule_detail_card_view = null;
      target.webView = null;
      submitBtnView.setOnClickListener(null);
      target.btnSubmit = null;
      cancelOrderView.setOnClickListener(null);
      target.tvCancelOrder = null;
      target.llBottomBar = null;
      fabButtonView.setOnClickListener(null);
      target.upToTop = null;
    }
  }
}
