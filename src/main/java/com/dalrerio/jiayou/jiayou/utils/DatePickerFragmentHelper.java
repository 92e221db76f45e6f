/*
 * Shows a DatePickerFragment as a dialog tagged "datePicker". The selection callback is set
 * directly on the fragment, and resid is passed in its arguments bundle.
 */
package com.dalrerio.jiayou.jiayou.utils;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dalrerio.jiayou.jiayou.view.fragment.DatePickerFragment;

public class DatePickerFragmentHelper {

    /**
     * resid goes into the bundle under the key "resid", and the callback is set on the fragment
     * instance rather than stored in the bundle.
     */
    public static void showDatePickerDialog(FragmentActivity activity, int resid, DatePickerFragment.OnDateSelectedListener callback) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setmCallback(callback);
        Bundle args = new Bundle();
        args.putInt("resid", resid);
        newFragment.setArguments(args);
        newFragment.show(activity.getSupportFragmentManager(), "datePicker");
    }

}
