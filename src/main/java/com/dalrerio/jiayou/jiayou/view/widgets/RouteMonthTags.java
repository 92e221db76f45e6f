/*
 * Shows a horizontal row of a fixed four month labels for a route. init inflates the four label
 * views up front. setMonths fills them in order from the list using the month_s string, makes
 * filled labels visible and sets the remaining ones INVISIBLE.
 */
package com.dalrerio.jiayou.jiayou.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.model.Route;

import java.util.ArrayList;
import java.util.List;

public class RouteMonthTags extends LinearLayout {
    private int maxSize = 4;
    private TextView tagView;

    public RouteMonthTags(Context context) {
        super(context);
        init(context);
    }

    public RouteMonthTags(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RouteMonthTags(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RouteMonthTags(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // tagView is inflated but never added to the row; setMonths only reads its visibility.
        tagView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.route_month_tag, this, false);
        for (int i = 0; i < maxSize; i++) {
            TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.route_month_tag, this, false);
            addView(view);
        }
        // A null list is treated as empty, so all four labels start hidden.
        setMonths(null);
    }

    public void setMonths(List<Route.Month> months) {
        if (months == null) {
            months = new ArrayList<>();
        }
        // Months beyond the fourth are ignored.
        for (int i = 0; i < maxSize && i < months.size(); i++) {
            TextView view = (TextView) getChildAt(i);
            view.setText(getContext().getString(R.string.month_s, months.get(i).getMonth()));
            if (view.getVisibility() != VISIBLE) {
                view.setVisibility(VISIBLE);
            }
        }
        // For example, two months leave labels 2 and 3 invisible; INVISIBLE rather than GONE keeps
        // their space in the row.
        for (int i = months.size(); i < maxSize; i++) {
            if (tagView.getVisibility() != INVISIBLE) {
                getChildAt(i).setVisibility(INVISIBLE);
            }
        }
    }


}
