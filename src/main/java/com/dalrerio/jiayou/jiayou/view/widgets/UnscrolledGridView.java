package com.dalrerio.jiayou.jiayou.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Title: UnscrolledGridView
 * <p>
 * Description: 不自己滚动的 GridView：总是按全部内容的高度测量，放在可滚动的父容器里时每一格都显示出来。
 * </p>
 */
public class UnscrolledGridView extends GridView {

    public UnscrolledGridView(Context context) {
        super(context);
    }

    public UnscrolledGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnscrolledGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a MeasureSpec can carry, AT_MOST: GridView then measures every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
