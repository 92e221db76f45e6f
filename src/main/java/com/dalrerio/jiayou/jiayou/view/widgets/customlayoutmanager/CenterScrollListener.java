/*
 * When a scroll comes to rest, finds the visible child whose decorated centre lies nearest the
 * middle of the RecyclerView's padded area. It then smooth-scrolls by the signed gap so that child
 * lands in the middle. The axis follows canScrollHorizontally of the layout manager.
 */
package com.dalrerio.jiayou.jiayou.view.widgets.customlayoutmanager;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Title: CenterScrollListener
 * <p>
 * Description: 滚动停止后，把离列表中心最近的一项平滑滚动到正中。
 * </p>
 */
public class CenterScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only the idle state is handled. The smoothScrollBy started here ends in another idle
        // event, where delta is 0 once the child is centred, and that ends the chain.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null || layoutManager.getChildCount() == 0) {
            return;
        }
        boolean horizontal = layoutManager.canScrollHorizontally();
        int center = horizontal
                ? (recyclerView.getPaddingLeft() + recyclerView.getWidth() - recyclerView.getPaddingRight()) / 2
                : (recyclerView.getPaddingTop() + recyclerView.getHeight() - recyclerView.getPaddingBottom()) / 2;
        int delta = 0;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            if (child == null) {
                continue;
            }
            int childCenter = horizontal
                    ? (layoutManager.getDecoratedLeft(child) + layoutManager.getDecoratedRight(child)) / 2
                    : (layoutManager.getDecoratedTop(child) + layoutManager.getDecoratedBottom(child)) / 2;
            // Positive when the child lies past the centre. For example, a centre of 540 and a
            // child centre of 700 give 160, and scrolling by 160 moves that child back to 540.
            int distance = childCenter - center;
            if (Math.abs(distance) < best) {
                best = Math.abs(distance);
                delta = distance;
            }
        }
        if (delta != 0) {
            if (horizontal) {
                recyclerView.smoothScrollBy(delta, 0);
            } else {
                recyclerView.smoothScrollBy(0, delta);
            }
        }
    }
}
