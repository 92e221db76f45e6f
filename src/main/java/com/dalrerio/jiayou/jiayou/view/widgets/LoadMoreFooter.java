/*
 * Implements a list footer with three display states: a loading spinner row, a no-more-data hint,
 * or a tap-to-retry hint. Each state method switches which child is visible and shows the footer,
 * and does nothing if that state is already set. autoLoad reports whether the footer is in the
 * loading state, which LoadDataListView uses to decide whether to fetch.
 */
package com.dalrerio.jiayou.jiayou.view.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;

public class LoadMoreFooter extends FrameLayout {
    private final static int LOADING = 0, FAILED = 2, NOMORE = 1;
    /**
     * -2 matches none of the states, so the constructor's first loading() call takes effect.
     */
    private int loadState = -2;
    private LinearLayout loading;
    private TextView hint;

    public LoadMoreFooter(Context context) {
        super(context);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        FrameLayout layout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.load_more_footer, this, false);
        loading = (LinearLayout) layout.findViewById(R.id.ll_load_more_footer);
        hint = (TextView) layout.findViewById(R.id.tv_load_more_footer_hint);
        addView(layout);
        loading();
        // Starts hidden even though loading() made it visible; the owning list shows it as the
        // user scrolls.
        setVisibility(INVISIBLE);
    }

    public void loading() {
        if (loadState != LOADING) {
            loadState = LOADING;
            loading.setVisibility(VISIBLE);
            hint.setVisibility(GONE);
            setVisibility(VISIBLE);
        }

    }

    public void noMore() {
        if (loadState != NOMORE) {
            loadState = NOMORE;
            loading.setVisibility(GONE);
            hint.setVisibility(VISIBLE);
            hint.setText(getResources().getString(R.string.no_more_data));
            // Only the failed hint is clickable, so the retry listener fires only after a failure.
            hint.setClickable(false);
            setVisibility(VISIBLE);
        }
    }

    public void failed() {
        if (loadState != FAILED) {
            loadState = FAILED;
            loading.setVisibility(GONE);
            hint.setVisibility(VISIBLE);
            hint.setText(getResources().getString(R.string.load_again));
            hint.setClickable(true);
            setVisibility(VISIBLE);
        }
    }

    public boolean autoLoad() {
        return loadState == LOADING;
    }

    public void setOnRetryListener(OnClickListener listener) {
        // The listener is set on the hint text, not on the whole footer.
        hint.setOnClickListener(listener);
    }
}
