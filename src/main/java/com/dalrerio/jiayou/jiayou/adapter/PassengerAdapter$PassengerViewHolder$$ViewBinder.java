/*
 * Binds the two passenger-row text views into a PassengerViewHolder and clears them again. bind
 * requires both ids, sets the fields and returns an InnerUnbinder for the same target. That
 * unbinder's unbind nulls both fields once and throws on any later call.
 */
package com.dalrerio.jiayou.jiayou.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalrerio.jiayou.jiayou.R;

public class PassengerAdapter$PassengerViewHolder$$ViewBinder<T extends PassengerAdapter.PassengerViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // Both views are required, so a layout missing either id fails the bind, naming the field,
        // instead of leaving a null field.
        view = finder.findRequiredView(source, R.id.tv_passenger_type, "field 'tvPassengerType'");
        target.tvPassengerType = finder.castView(view, R.id.tv_passenger_type, "field 'tvPassengerType'");
        view = finder.findRequiredView(source, R.id.tv_passenger_name, "field 'tvPassengerName'");
        target.tvPassengerName = finder.castView(view, R.id.tv_passenger_name, "field 'tvPassengerName'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder(target);
    }

    protected static class InnerUnbinder<T extends PassengerAdapter.PassengerViewHolder> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // The null target marks an unbinder already used, so a repeated unbind throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        /**
         * Clears exactly the two fields bind sets; a subclass override should call this first.
         */
        protected void unbind(T target) {
            target.tvPassengerType = null;
            target.tvPassengerName = null;
        }
    }
}
