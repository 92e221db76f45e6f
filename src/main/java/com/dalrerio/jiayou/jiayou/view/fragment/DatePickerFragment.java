package com.dalrerio.jiayou.jiayou.view.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker dialog opening on today. The "resid" argument (the id of what the date is for, for
 * example the view to fill) is handed back with the picked date, so one listener can serve
 * several fields.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private OnDateSelectedListener mCallback;

    public void setmCallback(OnDateSelectedListener callback) {
        mCallback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar today = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, today.get(Calendar.YEAR),
                today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (mCallback != null) {
            int resid = getArguments() == null ? 0 : getArguments().getInt("resid");
            mCallback.onDateSelected(resid, year, month, dayOfMonth);
        }
    }

    public interface OnDateSelectedListener {
        /**
         * @param resid the "resid" argument the dialog was shown with
         * @param month 0-based, as in Calendar
         */
        void onDateSelected(int resid, int year, int month, int dayOfMonth);
    }
}
