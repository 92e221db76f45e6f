/*
 * Binds the activity's annotated fields to views found in the given source, attaches click
 * handlers that forward to three of the activity's methods, and loads one string resource into a
 * field. bind fills every field in one pass and returns an unbinder. The unbinder keeps the three
 * clickable views so that unbind can later detach their listeners. unbind then nulls the same
 * fields. A second unbind call is rejected.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalrerio.jiayou.jiayou.R;

public class AddMemberActivity$$ViewBinder<T extends AddMemberActivity> implements ViewBinder<T> {
  /**
   * Each view is looked up by id and cast to its field's type. The quoted description names the
   * field or method in the exception raised when the id is absent or the view has the wrong type.
   * So a layout missing any of these ids fails at bind time rather than on first use.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.rv_passenger, "field 'passengerRecyclerView'");
    target.passengerRecyclerView = finder.castView(view, R.id.rv_passenger, "field 'passengerRecyclerView'");
    view = finder.findRequiredView(source, R.id.checkbox_agreement, "field 'checkBoxAgreement'");
    target.checkBoxAgreement = finder.castView(view, R.id.checkbox_agreement, "field 'checkBoxAgreement'");
    view = finder.findRequiredView(source, R.id.tv_content_add_member_agreement, "field 'tvAgreement'");
    target.tvAgreement = finder.castView(view, R.id.tv_content_add_member_agreement, "field 'tvAgreement'");
    view = finder.findRequiredView(source, R.id.tv_amount, "field 'tvAmount'");
    target.tvAmount = finder.castView(view, R.id.tv_amount, "field 'tvAmount'");
    view = finder.findRequiredView(source, R.id.tv_passenger_info, "field 'tvPassengerInfo'");
    target.tvPassengerInfo = finder.castView(view, R.id.tv_passenger_info, "field 'tvPassengerInfo'");
    view = finder.findRequiredView(source, R.id.et_contacts_name, "field 'etContactsName'");
    target.etContactsName = finder.castView(view, R.id.et_contacts_name, "field 'etContactsName'");
    view = finder.findRequiredView(source, R.id.et_contacts_phone_number, "field 'etContactsPhoneNumber'");
    target.etContactsPhoneNumber = finder.castView(view, R.id.et_contacts_phone_number, "field 'etContactsPhoneNumber'");
    view = finder.findRequiredView(source, R.id.et_contacts_email, "field 'etContactsEmail'");
    target.etContactsEmail = finder.castView(view, R.id.et_contacts_email, "field 'etContactsEmail'");
    view = finder.findRequiredView(source, R.id.et_contacts_id_number, "field 'etContactsIdNumber'");
    target.etContactsIdNumber = finder.castView(view, R.id.et_contacts_id_number, "field 'etContactsIdNumber'");
    view = finder.findRequiredView(source, R.id.et_remark, "field 'etRemark'");
    target.etRemark = finder.castView(view, R.id.et_remark, "field 'etRemark'");
    // This view both fills a field and gets a click handler, so it is also stored on the unbinder
    // for listener removal.
    view = finder.findRequiredView(source, R.id.detail_popup, "field 'tvDetailPop' and method 'onDetailPopUpClicked'");
    target.tvDetailPop = finder.castView(view, R.id.detail_popup, "field 'tvDetailPop'");
    unbinder.detailPopupView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // re-enabled on the next main-thread cycle. A fast double tap therefore calls the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDetailPopUpClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_cashier_register_bottom, "field 'llCashierRegisterBottom'");
    target.llCashierRegisterBottom = finder.castView(view, R.id.ll_cashier_register_bottom, "field 'llCashierRegisterBottom'");
    // The contacts and submit views have no field on the activity, so the unbinder's reference is
    // the only way unbind can reach them.
    view = finder.findRequiredView(source, R.id.tv_add_from_contacts, "method 'onAddFromContactsClicked'");
    unbinder.addFromContactsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAddFromContactsClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.submit_btn, "method 'onSubmitButtonClicked'");
    unbinder.submitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmitButtonClicked();
      }
    });
    // The string is read through the source's Context, so it comes from the current resource
    // configuration.
    target.approveAgreement = finder.getContext(source).getResources().getString(R.string.approve_agreement);
    return unbinder;
  }

  /**
   * Hook through which a subclass can return its own InnerUnbinder; bind always obtains its
   * unbinder here.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends AddMemberActivity> implements Unbinder {
    private T target;

    View detailPopupView;
    View addFromContactsView;
    View submitButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Nulling target after the first call makes any later call throw IllegalStateException instead
     * of touching views that have already been released.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Reverses bind: view fields are set to null and the three click listeners are removed, so
     * those views no longer reference the activity through their listeners.
     */
    protected void unbind(T target) {
      target.mToolbar = null;
      target.passengerRecyclerView = null;
      target.checkBoxAgreement = null;
      target.tvAgreement = null;
      target.tvAmount = null;
      target.tvPassengerInfo = null;
      target.etContactsName = null;
      target.etContactsPhoneNumber = null;
      target.etContactsEmail = null;
      target.etContactsIdNumber = null;
      target.etRemark = null;
      detailPopupView.setOnClickListener(null);
      target.tvDetailPop = null;
      target.llCashierRegisterBottom = null;
      addFromContactsView.setOnClickListener(null);
      submitButtonView.setOnClickListener(null);
    }
  }
}
