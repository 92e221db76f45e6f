/*
 * Shows a horizontally scrolling row of text tabs in which at most one tab is selected at a time.
 * init builds an inner horizontal LinearLayout, reads capacity and dayType from XML attributes,
 * then calls reset. reset inflates one item per string and sends each item's last-child TextView
 * clicks to onClick. onClick finds the tapped TextView among tabs, moves the selected state,
 * notifies the listener with text and index, and marks an optional check image; removeSelected
 * undoes this. onMeasure sizes every tab to the visible width divided by capacity.
 */
package com.dalrerio.jiayou.jiayou.view.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.Constant;
import com.dalrerio.jiayou.jiayou.R;

import java.util.LinkedList;
import java.util.List;

public class HorizontalSingleSelectLayout extends HorizontalScrollView implements View.OnClickListener {
    private LinearLayout linearLayout;
    /**
     * Holds the inflated RelativeLayout items in display order; an index into this list is the
     * position reported to the listener and accepted by setSelect.
     */
    private List<View> tabs;
    private int capacity;
    private OnSelectedListener listener;
    /**
     * The selected TextView, or null when nothing is selected; onClick sets it and removeSelected
     * clears it.
     */
    private View selectedView;
    /**
     * Optional image that switches between the checked and unchecked drawables as a selection is
     * made or cleared; each reset replaces it.
     */
    private ImageView checkView;
    /**
     * When true, items use the day-type layout and the days constant list, and no scrollbar margin
     * is added.
     */
    private boolean dayType;

    public HorizontalSingleSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The TypedArray is read once in init, which recycles it.
        init(context, context.obtainStyledAttributes(attrs, R.styleable.HorizontalSingleSelectLayout));
    }

    public HorizontalSingleSelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, context.obtainStyledAttributes(attrs, R.styleable.HorizontalSingleSelectLayout));
    }

    public HorizontalSingleSelectLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, context.obtainStyledAttributes(attrs, R.styleable.HorizontalSingleSelectLayout));
    }

    private void init(Context context, TypedArray typedArray) {
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(lp);
        // selectCapacity is the number of tabs that fit across the visible width; it defaults
        // to 5 and must not be 0, because onMeasure divides by it.
        capacity = typedArray.getInteger(R.styleable.HorizontalSingleSelectLayout_selectCapacity, 5);
        dayType = typedArray.getBoolean(R.styleable.HorizontalSingleSelectLayout_selectDayType, false);
        typedArray.recycle();
        tabs = new LinkedList<>();
        addView(linearLayout);
        // Fills the row with the default constant list and no check image, so the widget shows
        // tabs before any caller resets it.
        reset(null,null);
    }

    /**
     * Rebuilds every tab from contents; a null array falls back to the constant list for the
     * current mode. The old selection goes with its tab, reported as cleared first.
     */
    public void reset(String[] contents, ImageView checkView) {
        removeSelected();
        this.checkView = checkView;
        tabs.clear();
        linearLayout.removeAllViews();
        if (contents == null) {
            if (!dayType) {
                contents = Constant.portList;
            } else {
                contents = Constant.daysList;
            }
        }
        if (!dayType) {
            // In the non-day mode the bottom margin reserves the scrollbar's height, so the
            // scrollbar sits below the tabs rather than over them.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
            lp.bottomMargin = getHorizontalScrollbarHeight();
            linearLayout.setLayoutParams(lp);
        }
        for (int i = 0; i < contents.length; i++) {
            RelativeLayout layout;
            if (!dayType) {
                layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.horizontal_single_select_layout_item, linearLayout, false);
            } else {
                layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.horizontal_single_select_layout_item_daytype, linearLayout, false);
                // The last day item loses its first child view; its text is still found because
                // the label is always read as the last child.
                if (i == contents.length - 1) {
                    layout.removeViewAt(0);
                }
            }
            // setSelect and onClick also find the label as the last child, so item layouts must
            // keep the TextView last.
            TextView textView = (TextView) layout.getChildAt(layout.getChildCount() - 1);
            textView.setText(contents[i]);
            textView.setOnClickListener(this);
            tabs.add(layout);
            linearLayout.addView(layout);
        }
        // Asks for a new layout pass so onMeasure sets the widths of the new tabs.
        requestLayout();
    }

    /**
     * Selects by index through performClick, so the listener and check image update exactly as
     * they do for a tap; a position at or past the tab count is ignored.
     */
    public void setSelect(int position) {
        if (position < tabs.size()) {
            RelativeLayout layout = (RelativeLayout) tabs.get(position);
            View tv = layout.getChildAt(layout.getChildCount() - 1);
            tv.performClick();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, a width of 1080 px with capacity 5 gives 216 px per tab; integer division
        // drops any remainder.
        final int singleWidth = width / capacity;
        for (View v : tabs) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
            lp.width = singleWidth;
            v.setLayoutParams(lp);
        }
        // The widths are set before super measures, so the inner row is measured with the new tab
        // sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        // A linear search by identity turns the clicked view into its index; a click on a view
        // that is not one of the tab labels changes nothing.
        for (int i = 0; i < tabs.size(); i++) {
            RelativeLayout layout = (RelativeLayout) tabs.get(i);
            View tv = layout.getChildAt(layout.getChildCount() - 1);
            if (tv == v) {
                // Clearing the previous selection first keeps at most one tab selected; tapping
                // the selected tab again reselects it and notifies the listener again.
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                tv.setSelected(true);
                selectedView = tv;
                if (listener != null) {
                    listener.onSelected(((TextView) selectedView).getText().toString(), i);
                }
                if (checkView != null) {
                    checkView.setSelected(true);
                    checkView.setImageResource(R.drawable.checked);
                }
                break;
            }
        }
    }

    /**
     * Reports the cleared selection as text "" and position -1; when nothing is selected it sends
     * no callback.
     */
    public void removeSelected() {
        if (selectedView != null) {
            selectedView.setSelected(false);
            if (listener != null) {
                listener.onSelected("", -1);
            }
            if (checkView != null) {
                checkView.setSelected(false);
                checkView.setImageResource(R.drawable.unchecked);
            }
            selectedView = null;
        }
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnSelectedListener {
        void onSelected(String text, int position);
    }

}
