/*
 * Connects a PassengerViewHolder to its row views. bind looks up the radio button and the item
 * layout in source, stores them in the holder's fields, and wires clicks and long clicks to the
 * holder's handler methods. It returns an InnerUnbinder that keeps both views so that unbind can
 * later detach the listeners and null the fields. Unbinding works once; a second call throws.
 */
package com.dalrerio.jiayou.jiayou.adapter;

import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalrerio.jiayou.jiayou.R;

public class CurrentPassengerAdapter$PassengerViewHolder$$ViewBinder<T extends CurrentPassengerAdapter.PassengerViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws with the quoted description when the id is absent, so the row layout
    // must contain R.id.radioButton.
    view = finder.findRequiredView(source, R.id.radioButton, "field 'radioButton' and method 'onRadioButtonChange'");
    target.radioButton = finder.castView(view, R.id.radioButton, "field 'radioButton'");
    unbinder.radioButtonView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so rapid taps
    // reach onRadioButtonChange only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioButtonChange();
      }
    });
    view = finder.findRequiredView(source, R.id.item_passenger_item_layout, "field 'itemLayout', method 'onItemLayoutClicked', and method 'onItemLayoutLongClicked'");
    target.itemLayout = view;
    unbinder.itemLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemLayoutClicked();
      }
    });
    // The handler's result is passed back as is; true tells Android the long press was consumed,
    // so no plain click follows it.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onItemLayoutLongClicked();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and the two views whose listeners must be cleared; bind fills the view fields
   * before the unbinder is returned.
   */
  protected static class InnerUnbinder<T extends CurrentPassengerAdapter.PassengerViewHolder> implements Unbinder {
    private T target;

    View radioButtonView;

    View itemLayoutView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Clearing target makes any later unbind() call throw instead of unbinding twice.
      target = null;
    }

    protected void unbind(T target) {
      radioButtonView.setOnClickListener(null);
      target.radioButton = null;
      itemLayoutView.setOnClickListener(null);
      itemLayoutView.setOnLongClickListener(null);
      target.itemLayout = null;
    }
  }
}
