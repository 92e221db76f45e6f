/*
 * Extends ScrollView to report scroll changes to a listener and to allow pull-to-refresh on an
 * attached SwipeRefreshLayout only at the top. onScrollChanged records whether the view is at the
 * top and disables refresh as soon as it leaves. On reaching the top it re-enables refresh only if
 * no finger is down, and onTouchEvent re-enables it on release when the view is already at the
 * top. canSwipe mirrors the last enabled value set here.
 */
package com.dalrerio.jiayou.jiayou.view.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
    private ObservableScrollChangedListener observableScrollChangedListener;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean canSwipe;
    private boolean atTop = false;
    /**
     * Last touch action seen, with cancel stored as up; it starts as up, so a scroll with no touch
     * can enable refresh at the top.
     */
    private int lastEvent = MotionEvent.ACTION_UP;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        atTop = t <= 0;
        // Reaching the top mid-drag leaves refresh as it is; onTouchEvent enables it once the
        // finger lifts.
        if (atTop && lastEvent == MotionEvent.ACTION_UP) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setEnabled(true);
            }
            canSwipe = true;
        } else if (!atTop) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setEnabled(false);
            }
            canSwipe = false;
        }
        if (observableScrollChangedListener != null) {
            observableScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setObservableScrollChangedListener(ObservableScrollChangedListener listener) {
        this.observableScrollChangedListener = listener;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        // The initial value is read from the layout, so the argument must not be null.
        canSwipe = swipeRefreshLayout.isEnabled();
    }

    public boolean isCanSwipe() {
        return canSwipe;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A cancel ends the gesture as a release does.
        lastEvent = ev.getAction() == MotionEvent.ACTION_CANCEL ? MotionEvent.ACTION_UP : ev.getAction();
        // Covers releasing at the top when no further scroll change follows to enable refresh.
        if (lastEvent == MotionEvent.ACTION_UP && atTop) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setEnabled(true);
            }
            canSwipe = true;
        }
        return super.onTouchEvent(ev);
    }

    public interface ObservableScrollChangedListener {
        void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt);
    }
}
