/*
 * Asks for the next page once, when a scroll brings the last adapter row into view. Each
 * constructor installs a scroll listener that calls checkLoadMore. That method does nothing while
 * no listener is set, a request is pending, or the caller has switched loading off. Otherwise it
 * counts the data rows, leaving out the footer of an EndlessRecyclerViewAdapter, and compares the
 * highest visible position with the last row. Firing sets loading, so the caller must call
 * setLoading(false) after each page or no further request is made.
 */
package com.dalrerio.jiayou.jiayou.view.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.support.v7.widget.RecyclerView;

/**
 * Title: EndlessRecyclerView
 * <p>
 * Description: 滚动到底部时加载更多的 RecyclerView，与 EndlessRecyclerViewAdapter（末尾的进度行）配合。
 * 最后一行露出来、列表里有数据、没有正在加载且还能加载时，调用一次 onLoadMore 并进入加载中状态；
 * 调用方拿到结果后 setLoading(false)，没有更多数据时 setLoadMore(false)。
 * </p>
 */
public class EndlessRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the onLoadMore call until the caller reports the page with setLoading(false).
     */
    private boolean loading;
    /**
     * False once the caller has said there is nothing more to load.
     */
    private boolean loadMore = true;

    public EndlessRecyclerView(Context context) {
        super(context);
        init();
    }

    public EndlessRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EndlessRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    private void checkLoadMore() {
        if (onLoadMoreListener == null || loading || !loadMore) {
            return;
        }
        Adapter adapter = getAdapter();
        LayoutManager layoutManager = getLayoutManager();
        if (adapter == null || layoutManager == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        // A list holding only the footer row has not got its first page yet.
        int dataCount = adapter instanceof EndlessRecyclerViewAdapter
                && ((EndlessRecyclerViewAdapter) adapter).isHasFooter() ? itemCount - 1 : itemCount;
        if (dataCount <= 0) {
            return;
        }
        // Example: with 10 data rows plus a footer, itemCount is 11, so the request fires once the
        // footer at position 10 has a view. Without the footer adapter, the last data row at
        // position 9 must be visible.
        if (lastVisiblePosition(layoutManager) >= itemCount - 1) {
            // Set before the listener runs, so scroll events during the callback or before the
            // page arrives do not repeat the request.
            loading = true;
            onLoadMoreListener.onLoadMore();
        }
    }

    /**
     * Takes the maximum position over all attached children instead of trusting child order. With
     * no children it returns NO_POSITION, which can never reach itemCount - 1 here because
     * dataCount was positive.
     */
    private static int lastVisiblePosition(LayoutManager layoutManager) {
        int last = NO_POSITION;
        for (int i = layoutManager.getChildCount() - 1; i >= 0; i--) {
            View child = layoutManager.getChildAt(i);
            if (child != null) {
                last = Math.max(last, layoutManager.getPosition(child));
            }
        }
        return last;
    }
}
