package com.dalrerio.jiayou.jiayou.view.widgets.draggableRecyclerListAdapter.helper;

/**
 * Title: ItemTouchHelperViewHolder
 * <p>
 * Description: 行被拿起（拖动或滑动开始）与放下时得到通知，用来改变行的外观
 * </p>
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
