/*
 * Scales and fades each attached row after every layout pass and every scroll step, so the effect
 * follows the rows as they move. A row's distance from the centre of the padded area is divided by
 * the row's own length along the scrolling axis and capped at 1. That fraction then interpolates
 * linearly from 1 down to minScale and minAlpha.
 */
package com.dalrerio.jiayou.jiayou.view.widgets.customlayoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A linear layout whose rows are scaled (and faded) by their distance from the centre of the
 * list: the centred row is drawn at full size, a row one row-length away at minScale / minAlpha.
 */
abstract class CenterTransformLayoutManager extends LinearLayoutManager {
    private final float minScale;
    private final float minAlpha;

    CenterTransformLayoutManager(Context context, int orientation, float minScale, float minAlpha) {
        super(context, orientation, false);
        this.minScale = minScale;
        this.minAlpha = minAlpha;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        transformChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Runs after super has moved and recycled views, so the transform sees this step's final
        // child positions.
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        transformChildren();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        transformChildren();
        return scrolled;
    }

    private void transformChildren() {
        boolean horizontal = getOrientation() == HORIZONTAL;
        float center = horizontal
                ? (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f
                : (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            float start = horizontal ? getDecoratedLeft(child) : getDecoratedTop(child);
            float end = horizontal ? getDecoratedRight(child) : getDecoratedBottom(child);
            float size = Math.max(1f, end - start);
            // Example: a 200 px row whose centre is 100 px from the list centre gives a fraction
            // of 0.5. With minScale 0.7 the scale is 1 - 0.3 × 0.5 = 0.85. The max(1, …) above
            // keeps a zero-length row from dividing by zero.
            float fraction = Math.min(1f, Math.abs((start + end) / 2f - center) / size);
            float scale = 1f - (1f - minScale) * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(1f - (1f - minAlpha) * fraction);
        }
    }
}
