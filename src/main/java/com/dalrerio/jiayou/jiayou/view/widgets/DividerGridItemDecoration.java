/*
 * getItemOffsets reserves size px to the right of and below each cell, and onDraw paints lines
 * into those gaps. Both decide with isLastColumn and isLastRow, using the adapter position and the
 * span count, so the gaps and the lines match. A cell's column is taken as its position modulo
 * spanCount, so every item is counted as one span.
 */
package com.dalrerio.jiayou.jiayou.view.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Title: DividerGridItemDecoration
 * <p>
 * Description: 网格（GridLayoutManager）的分隔线：每格右侧与下方各一条线，最后一列不画右线，
 * 最后一行不画下线。
 * </p>
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private static final int DIVIDER_COLOR = Color.parseColor("#E5E5E5");

    private final int size;
    private final Paint paint = new Paint();

    public DividerGridItemDecoration(Context context) {
        // One dp, rounded, and at least 1 px. For example, density 2.75 gives 3 px.
        size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        paint.setColor(DIVIDER_COLOR);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = getSpanCount(parent);
        int itemCount = state.getItemCount();
        outRect.set(0, 0,
                isLastColumn(position, spanCount) ? 0 : size,
                isLastRow(position, spanCount, itemCount) ? 0 : size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int itemCount = state.getItemCount();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (!isLastRow(position, spanCount, itemCount)) {
                int left = child.getLeft() - lp.leftMargin;
                // The bottom line runs size px past the cell's right edge, so it also fills the
                // corner where it meets this cell's right-hand line.
                int right = child.getRight() + lp.rightMargin + size;
                int top = child.getBottom() + lp.bottomMargin;
                c.drawRect(left, top, right, top + size, paint);
            }
            if (!isLastColumn(position, spanCount)) {
                int top = child.getTop() - lp.topMargin;
                int bottom = child.getBottom() + lp.bottomMargin;
                int left = child.getRight() + lp.rightMargin;
                c.drawRect(left, top, left + size, bottom, paint);
            }
        }
    }

    private static int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        // Any other layout manager counts as a single column. Then every item is in the last
        // column, and only the lines under rows are drawn.
        return 1;
    }

    private static boolean isLastColumn(int position, int spanCount) {
        // With 3 spans, positions 2, 5 and 8 are the last in their rows.
        return (position + 1) % spanCount == 0;
    }

    private static boolean isLastRow(int position, int spanCount, int itemCount) {
        // This is the first position of the last row. With 3 spans, 7 items give 7 - 1 = 6, so
        // only position 6 is in it; 6 items give 6 - 3 = 3, so positions 3 to 5 are in it.
        int lastRowStart = itemCount - (itemCount % spanCount == 0 ? spanCount : itemCount % spanCount);
        return position >= lastRowStart;
    }
}
