package com.dalrerio.jiayou.jiayou.view.widgets.draggableRecyclerListAdapter.helper;

/**
 * Title: ItemTouchHelperAdapter
 * <p>
 * Description: 接收 SimpleItemTouchHelperCallback 报告的拖动与滑动删除
 * </p>
 */
public interface ItemTouchHelperAdapter {

    /**
     * A dragged row passed over another row: move the data item from fromPosition to toPosition.
     *
     * @return true if the move was made and the adapter already notified.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * The row at position was swiped away.
     */
    void onItemDismiss(int position);
}
