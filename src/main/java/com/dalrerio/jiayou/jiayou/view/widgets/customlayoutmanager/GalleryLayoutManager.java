package com.dalrerio.jiayou.jiayou.view.widgets.customlayoutmanager;

import android.content.Context;

/**
 * Title: GalleryLayoutManager
 * <p>
 * Description: 画廊式轮播：居中的一项原样显示，向两侧移开的项缩小并变淡；与 CenterScrollListener
 * 一起使用时，停止滚动后最近的一项自动居中。
 * </p>
 */
public class GalleryLayoutManager extends CenterTransformLayoutManager {

    /**
     * @param orientation LinearLayoutManager.HORIZONTAL or VERTICAL
     */
    public GalleryLayoutManager(Context context, int orientation) {
        super(context, orientation, 0.85f, 0.6f);
    }
}
