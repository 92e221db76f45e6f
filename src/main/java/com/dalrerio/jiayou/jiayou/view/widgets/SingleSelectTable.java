/*
 * Lays out a grid of text cells, row by column, in which at most one cell is selected. reset
 * rebuilds the grid as vertical rows of equal weight, each a horizontal LinearLayout of inflated
 * cells, and fills the cells in row-major order from the contents array. Only filled cells send
 * their clicks to this class. onClick finds the clicked TextView's index in tabs, reports its text
 * with the row and column derived from that index, and marks an optional check image;
 * removeSelected clears the selection and reports -1, -1.
 */
package com.dalrerio.jiayou.jiayou.view.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class SingleSelectTable extends LinearLayout implements View.OnClickListener {
    private int row;
    private int column;
    /**
     * Every cell's TextView in row-major order, empty ones included, so an index in this list maps
     * back to a row and column.
     */
    private List<View> tabs;
    private OnSelectedListener listener;
    private View selectedView;
    /**
     * Optional image switched between the checked and unchecked drawables; each reset replaces it.
     */
    private ImageView checkView;

    public SingleSelectTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context.obtainStyledAttributes(attrs, R.styleable.SingleSelectTable));
    }

    public SingleSelectTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context.obtainStyledAttributes(attrs, R.styleable.SingleSelectTable));
    }

    public SingleSelectTable(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context.obtainStyledAttributes(attrs, R.styleable.SingleSelectTable));
    }

    private void init(TypedArray typedArray) {
        // tableRowCount is the row count (default 2) and tableColumnCount the column count
        // (default 4). Columns must not be 0, because onClick divides by them.
        row = typedArray.getInteger(R.styleable.SingleSelectTable_tableRowCount, 2);
        column = typedArray.getInteger(R.styleable.SingleSelectTable_tableColumnCount, 4);
        typedArray.recycle();
        tabs = new ArrayList<>();
        setOrientation(VERTICAL);
        // Builds a grid of blank, unclickable cells so the layout has its shape before any
        // contents arrive.
        reset(null, null);
    }

    public void reset(String[] contents, ImageView checkView) {
        // The old selection goes with its cell, reported as cleared first.
        removeSelected();
        this.checkView = checkView;
        tabs.clear();
        removeAllViews();
        // A weight sum equal to the row count, with weight 1 per row, splits the height evenly;
        // for example, 2 rows each take half.
        setWeightSum(row);
        for (int i = 0; i < row; i++) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Each row's weight sum is the column count, for the weights the cell layouts carry.
            linearLayout.setWeightSum(column);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
            lp.weight = 1.0f;
            linearLayout.setLayoutParams(lp);
            if (i == row - 1) {
                linearLayout.setPadding(0, 0, 0, ScreenUtil.dp2px(8));
            }
            for (int j = 0; j < column; j++) {
                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.single_select_table_item, linearLayout, false);
                TextView textView = (TextView) layout.getChildAt(0);
                // Row-major index: with 4 columns, the cell at row 1, column 2 reads contents[6].
                int index = column * i + j;
                // Cells past the end of contents stay blank and unclickable but still take up
                // space.
                if (contents != null && contents.length > index) {
                    textView.setText(contents[index]);
                    textView.setOnClickListener(this);
                }
                linearLayout.addView(layout);
                tabs.add(textView);
            }
            addView(linearLayout);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.size(); i++) {
            View tv = tabs.get(i);
            if (tv == v) {
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                tv.setSelected(true);
                selectedView = tv;
                if (listener != null) {
                    // Converts the index back: i = 6 with 4 columns gives row 1, column 2.
                    listener.onSelected(((TextView) selectedView).getText().toString(), i / column, i % column);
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
     * Reports the cleared selection as text "" with row and column -1; when nothing is selected it
     * sends no callback.
     */
    public void removeSelected() {
        if (selectedView != null) {
            selectedView.setSelected(false);
            if (listener != null) {
                listener.onSelected("", -1, -1);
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
        void onSelected(String text, int row, int column);
    }
}
