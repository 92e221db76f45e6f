package com.dalrerio.jiayou.jiayou.view.widgets.customlayoutmanager;

import android.content.Context;

/**
 * Title: ScrollZoomLayoutManager
 * <p>
 * Description: 滚动缩放：居中的一项最大，离中心越远越小（不变淡）。
 * </p>
 */
public class ScrollZoomLayoutManager extends CenterTransformLayoutManager {

    /**
     * @param orientation LinearLayoutManager.HORIZONTAL or VERTICAL
     */
    public ScrollZoomLayoutManager(Context context, int orientation) {
        super(context, orientation, 0.7f, 1f);
    }
}
