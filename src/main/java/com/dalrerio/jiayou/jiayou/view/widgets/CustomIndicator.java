/*
 * An ImageView that switches between two drawables from XML attributes on each click, keeps an
 * expanded flag, and reports each change to an optional listener. The constructors that take
 * attributes run init, which loads both drawables and the starting flag, picks the first image and
 * registers the view as its own click listener. After that, onClick flips the flag and the image,
 * then calls the matching listener method.
 */
package com.dalrerio.jiayou.jiayou.view.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.CallSuper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dalrerio.jiayou.jiayou.R;
import com.google.common.base.Preconditions;

public class CustomIndicator extends ImageView implements View.OnClickListener{
    private Drawable collapsedDrawable;
    private Drawable expandedDrawable;
    private Boolean isExpanded;

    CustomIndicatorExpandListener indicatorExpandListener;

    public CustomIndicator(Context context) {
        super(context);
    }

    public CustomIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public CustomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomIndicatorExpandListener getIndicatorExpandListener() {
        return indicatorExpandListener;
    }

    public void setIndicatorExpandListener(CustomIndicatorExpandListener indicatorExpandListener) {
        this.indicatorExpandListener = indicatorExpandListener;
    }

    public void init(Context context, AttributeSet attrs) {
        // Default style attribute and resource are both 0, so values come only from the XML
        // attributes and the theme. The finally block recycles the TypedArray even if reading a
        // drawable throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomIndicator, 0, 0);
        try {
            collapsedDrawable = typedArray.getDrawable(R.styleable.CustomIndicator_collapsedIcon);
            expandedDrawable = typedArray.getDrawable(R.styleable.CustomIndicator_expandIcon);
            // If the attribute is absent, the flag starts as false.
            isExpanded = typedArray.getBoolean(R.styleable.CustomIndicator_isExpanded,false);
        } finally {
            typedArray.recycle();
        }
        // Pairing used here: true shows collapsedDrawable and false shows expandedDrawable.
        // onClick sets the same pairing after it toggles.
        if (isExpanded)
            setImageDrawable(collapsedDrawable);
        else
            setImageDrawable(expandedDrawable);

        // The view listens to its own clicks, so a later setOnClickListener from outside would
        // replace the toggling.
        this.setOnClickListener(this);
    }

    @Override
    @CallSuper
    public void onClick(View v) {
        // Both drawables must be present. checkNotNull throws NullPointerException before the
        // image or flag changes if either attribute was missing.
        Preconditions.checkNotNull(collapsedDrawable);
        Preconditions.checkNotNull(expandedDrawable);
        if (!isExpanded){
            this.setImageDrawable(collapsedDrawable);
            this.isExpanded = true;
            // The listener is told only after the image and flag are updated, and only when one is
            // set.
            if (indicatorExpandListener != null)
                indicatorExpandListener.onCustomIndicatorExpanded();
        } else {
            this.setImageDrawable(expandedDrawable);
            this.isExpanded = false;
            if (indicatorExpandListener != null)
                indicatorExpandListener.onCustomIndicatorCollapsed();
        }
    }

    public interface CustomIndicatorExpandListener{
        void onCustomIndicatorExpanded();
        void onCustomIndicatorCollapsed();
    }
}
