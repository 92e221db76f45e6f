/*
 * Extends ListView to track whether the list sits at the top, middle or bottom, and uses that
 * position to drive pull-to-refresh and automatic paging. onScroll classifies the position. When
 * scrolling stops, onScrollStateChanged enables the attached SwipeRefreshLayout only at the top.
 * At the bottom it also asks the LoadMoreListener for the next page, provided the footer is in its
 * loading state. The caller must answer each loadMore with loadMoreSuccess or loadMoreFailed,
 * which clear the in-progress flag and set the footer's state. Scroll callbacks are passed on to
 * an optional MyScrollListener, because this class takes the list's own scroll listener.
 */
package com.dalrerio.jiayou.jiayou.view.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class LoadDataListView extends ListView {
    private LoadMoreListener loadMoreListener;
    private MyScrollListener myScrollListener;
    private LoadMoreFooter footer;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int listState = SCROLLTOP;
    /**
     * Blocks a second loadMore while one is outstanding; only loadMoreSuccess and loadMoreFailed
     * clear it.
     */
    private boolean inLoadingMore = false;
    /**
     * Starts true like listState, since the list starts at the top.
     */
    private boolean canSwipe = true;

    private final static int SCROLLTOP = 1, SCROLLCENTER = 0, SCROLLBOTTOM = -1;

    public LoadDataListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadDataListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public LoadDataListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public boolean isCanSwipe() {
        return canSwipe;
    }

    private void init(final Context context) {
        footer = new LoadMoreFooter(context);
        // Retry shows the spinner again and requests the page; the in-progress flag is set only
        // when a listener exists.
        footer.setOnRetryListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                footer.loading();
                if (loadMoreListener != null) {
                    inLoadingMore = true;
                    loadMoreListener.loadMore();
                }
            }
        });
        addFooterView(footer);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Any scroll state other than idle forbids refresh; becoming idle at the top
                // allows it again.
                canSwipe = false;
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (listState == SCROLLTOP) {
                        canSwipe = true;
                    }
                    if (listState == SCROLLBOTTOM && loadMoreListener != null
                            && !inLoadingMore && footer.autoLoad()) {
                        inLoadingMore = true;
                        loadMoreListener.loadMore();
                    }
                }
                // Changes the layout's state only when it differs from canSwipe.
                if (swipeRefreshLayout != null && swipeRefreshLayout.isEnabled() != canSwipe) {
                    swipeRefreshLayout.setEnabled(canSwipe);
                }
                if (myScrollListener != null) {
                    myScrollListener.onScrollStateChanged(absListView, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The footer is visible by default and hidden only at the top, so a list short
                // enough to show in full never shows it.
                footer.setVisibility(VISIBLE);
                // An empty list, or a first row flush with the top edge, counts as top; a first
                // item at index 0 with child top -5 px does not.
                if (firstVisibleItem == 0 && (absListView.getChildCount() == 0 || absListView.getChildAt(0).getTop() == 0)) {
                    listState = SCROLLTOP;
                    footer.setVisibility(INVISIBLE);
                } else if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    listState = SCROLLBOTTOM;
                } else {
                    listState = SCROLLCENTER;
                }
                if (myScrollListener != null) {
                    myScrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public View getFooter() {
        return footer;
    }

    /**
     * When nothingMore is true the footer shows its hint; otherwise it returns to loading, so the
     * next stop at the bottom fetches again.
     */
    public void loadMoreSuccess(boolean nothingMore) {
        inLoadingMore = false;
        if (nothingMore) {
            footer.noMore();
            // At the top the no-more hint stays hidden, as onScroll would leave it.
            if (listState == SCROLLTOP) {
                footer.setVisibility(INVISIBLE);
            }
        } else {
            footer.loading();
        }
    }

    public void loadMoreFailed() {
        inLoadingMore = false;
        footer.failed();
    }

    public void setMyScrollListener(MyScrollListener myScrollListener) {
        this.myScrollListener = myScrollListener;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface MyScrollListener {
        void onScrollStateChanged(AbsListView view, int scrollState);

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public interface LoadMoreListener {
        void loadMore();
    }
}
