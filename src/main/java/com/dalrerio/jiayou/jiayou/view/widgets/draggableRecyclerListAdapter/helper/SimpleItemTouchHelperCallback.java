/*
 * Connects ItemTouchHelper gestures to an ItemTouchHelperAdapter and to row view holders.
 * Long-press drag and swipe are both enabled. In a grid, getMovementFlags allows four-way drag and
 * no swipe; otherwise it allows vertical drag and horizontal swipe. onMove checks canDropOver and
 * live adapter positions before handing the move to the adapter, and onSwiped forwards the swiped
 * row's position. onSelectedChanged and clearView tell ItemTouchHelperViewHolder rows when they
 * are picked up and put down.
 */
package com.dalrerio.jiayou.jiayou.view.widgets.draggableRecyclerListAdapter.helper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Title: SimpleItemTouchHelperCallback
 * <p>
 * Description: 长按拖动排序、左右滑动删除，结果交给 ItemTouchHelperAdapter。
 * 不能拖到类型不同的行（例如列表末尾的 footer）或不能移动的行上。
 * </p>
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // In a grid, rows must be able to move sideways into neighbouring cells, so horizontal
        // motion is given to dragging and swiping is switched off.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * A row may only be dropped over a row of its own type that can itself be moved, so a
     * paragraph never takes the footer's place.
     */
    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return current.getItemViewType() == target.getItemViewType()
                && getMovementFlags(recyclerView, target) != 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Checked again here, so a drop onto another row type is refused however onMove is
        // reached.
        if (!canDropOver(recyclerView, source, target)) {
            return false;
        }
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        // A holder whose row is being removed, or whose adapter awaits a layout after a change,
        // has no current adapter row to move.
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false;
        }
        // The result tells ItemTouchHelper whether the row moved. The adapter must return true
        // only after it has itself notified the move, as ItemTouchHelperAdapter requires.
        return mAdapter.onItemMove(from, to);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            mAdapter.onItemDismiss(position);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE
                && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        // onItemSelected runs before super when a drag or swipe starts. Returning to idle is
        // reported through clearView instead.
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Called when the gesture and its settle animation have finished, so onItemClear restores
        // the row's look once it is back in place.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    }
}
