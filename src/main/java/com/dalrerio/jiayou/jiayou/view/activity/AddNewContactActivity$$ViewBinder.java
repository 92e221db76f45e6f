/*
 * Connects AddNewContactActivity's annotated fields and click handlers to its layout. bind finds
 * each required view by id and casts it into the matching field of the target. For the birthday
 * label, the left title icon and the right title text it also installs a click listener that calls
 * the target's handler. Those three views are kept in an InnerUnbinder, which bind returns;
 * calling its unbind later clears every field and detaches the listeners.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalrerio.jiayou.jiayou.R;

public class AddNewContactActivity$$ViewBinder<T extends com.dalrerio.jiayou.jiayou.view.activity.AddNewContactActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws when source has no view with this id, and the quoted description
    // names the field (and method) in that error.
    view = finder.findRequiredView(source, R.id.et_new_contact_name, "field 'etNewContactName'");
    target.etNewContactName = finder.castView(view, R.id.et_new_contact_name, "field 'etNewContactName'");
    view = finder.findRequiredView(source, R.id.et_new_contact_id_number, "field 'etNewContactIdNumber'");
    target.etNewContactIdNumber = finder.castView(view, R.id.et_new_contact_id_number, "field 'etNewContactIdNumber'");
    view = finder.findRequiredView(source, R.id.et_new_contact_phone_number, "field 'etNewContactPhoneNumber'");
    target.etNewContactPhoneNumber = finder.castView(view, R.id.et_new_contact_phone_number, "field 'etNewContactPhoneNumber'");
    view = finder.findRequiredView(source, R.id.radio_male, "field 'radioMale'");
    target.radioMale = finder.castView(view, R.id.radio_male, "field 'radioMale'");
    view = finder.findRequiredView(source, R.id.radio_female, "field 'radioFemale'");
    target.radioFemale = finder.castView(view, R.id.radio_female, "field 'radioFemale'");
    view = finder.findRequiredView(source, R.id.tv_birthday, "field 'tvBirthday' and method 'onBirthdayClicked'");
    target.tvBirthday = finder.castView(view, R.id.tv_birthday, "field 'tvBirthday'");
    unbinder.tvBirthdayView = view;
    // DebouncingOnClickListener ignores repeat clicks that come in quick succession, so a fast
    // double tap calls onBirthdayClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBirthdayClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_common_title, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.tv_common_title, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.iv_common_left, "field 'titleLeft' and method 'onCommonLeftClicked'");
    target.titleLeft = finder.castView(view, R.id.iv_common_left, "field 'titleLeft'");
    unbinder.titleLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommonLeftClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_common_right, "field 'titleRight'");
    target.titleRight = finder.castView(view, R.id.iv_common_right, "field 'titleRight'");
    view = finder.findRequiredView(source, R.id.tv_common_right_text, "field 'titleRightText' and method 'onCommonRightClicked'");
    target.titleRightText = finder.castView(view, R.id.tv_common_right_text, "field 'titleRightText'");
    unbinder.titleRightTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommonRightClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_current_passenger, "field 'listHeader'");
    target.listHeader = finder.castView(view, R.id.tv_current_passenger, "field 'listHeader'");
    return unbinder;
  }

  /**
   * Overridable hook that creates the unbinder that bind fills in and returns.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.dalrerio.jiayou.jiayou.view.activity.AddNewContactActivity> implements Unbinder {
    private T target;

    /**
     * The three clickable views are held here rather than read back from the target, because
     * unbind nulls the target's fields but still needs these views to remove their listeners.
     */
    View tvBirthdayView;

    View titleLeftView;

    View titleRightTextView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws, because the first call sets target to null below.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.etNewContactName = null;
      target.etNewContactIdNumber = null;
      target.etNewContactPhoneNumber = null;
      target.radioMale = null;
      target.radioFemale = null;
      // Removing the listener drops the anonymous listener's reference to the target activity.
      tvBirthdayView.setOnClickListener(null);
      target.tvBirthday = null;
      target.titleText = null;
      titleLeftView.setOnClickListener(null);
      target.titleLeft = null;
      target.titleRight = null;
      titleRightTextView.setOnClickListener(null);
      target.titleRightText = null;
      target.listHeader = null;
    }
  }
}
