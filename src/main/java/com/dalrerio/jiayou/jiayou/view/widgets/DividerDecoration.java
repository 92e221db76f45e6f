/*
 * getItemOffsets reserves a gap of size px after each item, and onDraw paints one rectangle into
 * that gap for each laid-out child. Both ask isLast, so an item that gets no gap also gets no
 * line. The start and end indents only shorten the drawn line; they leave the reserved gap as it
 * is.
 */
package com.dalrerio.jiayou.jiayou.view.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Title: DividerDecoration
 * <p>
 * Description: 线性列表的分隔线。VERTICAL 列表在相邻两行之间画一条横线，HORIZONTAL 列表画竖线；
 * 线的两端可以各缩进一段（setStartOffSet / setEndOffSet，单位 px），最后一项之后不画。
 * </p>
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private static final int DIVIDER_COLOR = Color.parseColor("#E5E5E5");

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();
    private int startOffSet;
    private int endOffSet;

    /**
     * @param orientation LinearLayoutManager.VERTICAL (1) or LinearLayoutManager.HORIZONTAL (0)
     */
    public DividerDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // Half a dp, rounded, and never under 1 px. Density 1 gives round(0.5) = 1 px, density 2
        // gives 1 px, and density 3 gives round(1.5) = 2 px.
        this.size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density * 0.5f));
        paint.setColor(DIVIDER_COLOR);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Indent of the line at its start (left for a vertical list, top for a horizontal one), px.
     */
    public void setStartOffSet(int startOffSet) {
        this.startOffSet = startOffSet;
    }

    /**
     * Indent of the line at its end (right for a vertical list, bottom for a horizontal one), px.
     */
    public void setEndOffSet(int endOffSet) {
        this.endOffSet = endOffSet;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                int left = parent.getPaddingLeft() + startOffSet;
                int right = parent.getWidth() - parent.getPaddingRight() - endOffSet;
                // The line starts just below the child's bottom margin and follows translationY,
                // so it moves with a row while it is being animated.
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(left, top, right, top + size, paint);
            } else {
                int top = parent.getPaddingTop() + startOffSet;
                int bottom = parent.getHeight() - parent.getPaddingBottom() - endOffSet;
                // The horizontal case mirrors the vertical one: the line starts after the right
                // margin and follows translationX.
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, top, left + size, bottom, paint);
            }
        }
    }

    private static boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A child with no adapter position is treated like the last item and gets no gap and no
        // line. The last item is found with state.getItemCount(), the item count of the current
        // layout pass.
        return position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1;
    }
}
