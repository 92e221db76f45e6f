/*
 * Decides for each gesture whether horizontal swipes belong to this pager or vertical drags go to
 * its parents. On down it claims the gesture and disables the attached SwipeRefreshLayout. On each
 * move it compares horizontal and vertical travel from the down point to keep or release that
 * claim. On up or cancel it releases the claim, and refresh is re-enabled only when the attached
 * list reports that swiping is allowed.
 */
package com.dalrerio.jiayou.jiayou.view.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class InnerViewPager extends ViewPager {
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadDataListView listView;
    private float downX, downY;

    public InnerViewPager(Context context) {
        super(context);
    }

    public InnerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout, LoadDataListView listView) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.listView = listView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Claiming at first touch keeps the parent from taking the gesture before its
                // direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listView != null && listView.isCanSwipe() && swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A tie counts as vertical: a move of 10 px across and 10 px down releases the
                // parent.
                if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(false);
                    }
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    if (listView != null && listView.isCanSwipe() && swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(true);
                    }
                }
                break;
        }

        // The base class always receives the event, so paging works whatever was decided above.
        return super.dispatchTouchEvent(ev);
    }
}
