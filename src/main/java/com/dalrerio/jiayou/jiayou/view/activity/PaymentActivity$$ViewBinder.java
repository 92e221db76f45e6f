/*
 * Binds the views of PaymentActivity's layout into its fields and clears them again. bind looks up
 * each id in the source with findRequiredView, casts the view to the field's type with castView
 * and assigns it to the target. The string passed with each id names the field in the exception
 * ButterKnife raises when a view is missing or has the wrong type. bind returns an InnerUnbinder
 * that holds the target, and its unbind nulls the same ten fields once. createUnbinder is the
 * single point where the unbinder is built.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalrerio.jiayou.jiayou.R;

public class PaymentActivity$$ViewBinder<T extends PaymentActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is built before any lookup; if a required view is missing, findRequiredView
    // throws, binding stops there, and the fields already assigned stay set.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.radio_button_ali_pay, "field 'radioButtonAlipay'");
    target.radioButtonAlipay = finder.castView(view, R.id.radio_button_ali_pay, "field 'radioButtonAlipay'");
    view = finder.findRequiredView(source, R.id.radio_button_we_chat, "field 'radioButtonWeChatPay'");
    target.radioButtonWeChatPay = finder.castView(view, R.id.radio_button_we_chat, "field 'radioButtonWeChatPay'");
    view = finder.findRequiredView(source, R.id.radio_button_offline, "field 'radioButtonPayOffline'");
    target.radioButtonPayOffline = finder.castView(view, R.id.radio_button_offline, "field 'radioButtonPayOffline'");
    view = finder.findRequiredView(source, R.id.rl_ali_pay, "field 'relativeLayoutAliPay'");
    target.relativeLayoutAliPay = finder.castView(view, R.id.rl_ali_pay, "field 'relativeLayoutAliPay'");
    view = finder.findRequiredView(source, R.id.rl_we_chat_pay, "field 'relativeLayoutWeChatPay'");
    target.relativeLayoutWeChatPay = finder.castView(view, R.id.rl_we_chat_pay, "field 'relativeLayoutWeChatPay'");
    view = finder.findRequiredView(source, R.id.rl_offline, "field 'relativeLayoutPayOffline'");
    target.relativeLayoutPayOffline = finder.castView(view, R.id.rl_offline, "field 'relativeLayoutPayOffline'");
    view = finder.findRequiredView(source, R.id.tv_order_title, "field 'tvOrderTitle'");
    target.tvOrderTitle = finder.castView(view, R.id.tv_order_title, "field 'tvOrderTitle'");
    view = finder.findRequiredView(source, R.id.tv_people_count_and_date, "field 'tvOrderDiscription'");
    target.tvOrderDiscription = finder.castView(view, R.id.tv_people_count_and_date, "field 'tvOrderDiscription'");
    view = finder.findRequiredView(source, R.id.tv_amount, "field 'tvAmount'");
    target.tvAmount = finder.castView(view, R.id.tv_amount, "field 'tvAmount'");
    return unbinder;
  }

  /**
   * bind always goes through this protected factory, so a binder for a subclass of the activity
   * can return an unbinder that also clears that subclass's fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PaymentActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target reference doubles as the "still bound" flag: the first call clears it, so a
      // second call throws instead of clearing the fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls each field that bind assigned so the activity no longer holds the views; this list
     * must stay in step with the assignments in bind.
     */
    protected void unbind(T target) {
      target.mToolbar = null;
      target.radioButtonAlipay = null;
      target.radioButtonWeChatPay = null;
      target.radioButtonPayOffline = null;
      target.relativeLayoutAliPay = null;
      target.relativeLayoutWeChatPay = null;
      target.relativeLayoutPayOffline = null;
      target.tvOrderTitle = null;
      target.tvOrderDiscription = null;
      target.tvAmount = null;
    }
  }
}
