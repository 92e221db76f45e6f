/*
 * Shows a minus button, a count and a plus button side by side and keeps the count between 0 and
 * one less than maxCount. Both buttons and setMaxCount change the count, update the text and then
 * notify OnCountChangeListener; the listener is not told the starting value of 0. maxCount comes
 * from the counterMaxCount attribute, defaulting to Integer.MAX_VALUE, and the measuring overrides
 * hold the view to its 105dp by 33dp minimum unless it is given an exact size.
 */
package com.dalrerio.jiayou.jiayou.view.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.utils.ScreenUtil;

public class CustomCounter extends LinearLayout {
    private static final String TAG = "CustomCounter";

    private TextPaint mTextPaint;
    private float mTextWidth;
    private float mTextHeight;

    private int mExampleColor = Color.RED;
    private float mExampleDimension = 0;
    private Drawable mExampleDrawable;

    private String mExampleString;
    /**
     * Never below 0 and kept below maxCount by the plus button and setMaxCount, so with maxCount 5
     * it ranges 0 to 4; a maxCount of 0 or less leaves it at 0.
     */
    private int count = 0;
    private int maxCount = Integer.MAX_VALUE;
    private ImageView plusButton;
    private ImageButton minusButton;
    private TextView tvCount;
    private OnCountChangeListener onCountChangeListener;

    public CustomCounter(Context context) {
        super(context);
        init(null, 0, context);
    }

    public CustomCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, context);
    }

    public CustomCounter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, context);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        // A count at or over the new limit drops to the highest count the limit allows.
        if (count > 0 && count >= maxCount) {
            // Math.max keeps a limit of 0 or less from giving a negative count: count 6 with new
            // limit 5 becomes 4, and with limit 0 it becomes 0.
            count = Math.max(0, maxCount - 1);
            tvCount.setText("" + count);
            if (onCountChangeListener != null) {
                onCountChangeListener.onCountChange(count);
            }
        }
    }

    public void setOnCountChangeListener(OnCountChangeListener onCountChangeListener) {
        this.onCountChangeListener = onCountChangeListener;
    }

    public int getCount() {
        return count;
    }

    public int getMaxCount() {
        return maxCount;
    }

    private void init(AttributeSet attrs, int defStyle, final Context context) {
        // Load attributes
        final TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.CustomCounter, defStyle, 0);

        mExampleString = typedArray.getString(R.styleable.CustomCounter_counterExampleString);
        mExampleColor = typedArray.getColor(R.styleable.CustomCounter_counterExampleColor, mExampleColor);
        // Use getDimensionPixelSize or getDimensionPixelOffset when dealing with
        // values that should fall on pixel boundaries.
        mExampleDimension = typedArray.getDimension(R.styleable.CustomCounter_counterExampleDimension, mExampleDimension);

        if (typedArray.hasValue(R.styleable.CustomCounter_counterExampleDrawable)) {
            mExampleDrawable = typedArray.getDrawable(R.styleable.CustomCounter_counterExampleDrawable);
            mExampleDrawable.setCallback(this);
        }

        // counterMaxCount is exclusive: the plus button stops one below it.
        maxCount = typedArray.getInt(R.styleable.CustomCounter_counterMaxCount, Integer.MAX_VALUE);
        typedArray.recycle();
        // Set up a default TextPaint object
        mTextPaint = new TextPaint();
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        setBackgroundResource(R.drawable.counter_background);
        // These minimums are the size onMeasure gives the view under any spec that is not exact.
        setMinimumWidth(ScreenUtil.dp2px(context, 105));
        setMinimumHeight(ScreenUtil.dp2px(context, 33));

        plusButton = new ImageView(getContext());
        plusButton.setImageResource(R.drawable.ic_plus);
        plusButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        plusButton.setPadding(ScreenUtil.dp2px(10), ScreenUtil.dp2px(5), ScreenUtil.dp2px(10), ScreenUtil.dp2px(5));

        tvCount = new TextView(getContext());
        tvCount.setBackgroundResource(R.drawable.sharp_btn_bg_unpressed);
        tvCount.setTextColor(getResources().getColor(R.color.white));
        tvCount.setText("" + count);
        tvCount.setGravity(Gravity.CENTER);

        minusButton = new ImageButton(getContext());
        minusButton.setImageResource(R.drawable.ic_minus);
        minusButton.setBackgroundResource(R.drawable.left_btn_selector);
        minusButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        minusButton.setPadding(ScreenUtil.dp2px(10), ScreenUtil.dp2px(5), ScreenUtil.dp2px(10), ScreenUtil.dp2px(5));

        // Weights 1, 1.5 and 1 split the width 2:3:2, so at the 105dp minimum each button gets
        // about 30dp and the count 45dp, ignoring padding.
        LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        ivParams.weight = 1;
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        tvParams.weight = 1.5f;

        tvCount.setLayoutParams(tvParams);
        plusButton.setLayoutParams(ivParams);
        // Both buttons share one LayoutParams object, so changing it alters both.
        minusButton.setLayoutParams(ivParams);
        this.setGravity(Gravity.CENTER_VERTICAL);
        // Added left to right: minus, count, plus.
        addView(minusButton);
        addView(tvCount);
        addView(plusButton);

        minusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at 0; a tap at 0 changes nothing and fires no callback.
                if (count - 1 >= 0) {
                    --count;
                    tvCount.setText("" + count);
                    if (onCountChangeListener != null) {
                        onCountChangeListener.onCountChange(count);
                    }
                }
            }
        });

        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is exclusive: with maxCount 3 the count can reach 2 but not 3.
                if (count + 1 < maxCount) {
                    ++count;
                    tvCount.setText("" + count);
                    if (onCountChangeListener != null) {
                        onCountChangeListener.onCountChange(count);
                    }
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // A wrap-size width becomes an exact spec at the minimum width, so the weighted children
        // split 105dp; an AT_MOST height is narrowed to the minimum height but stays AT_MOST.
        widthMeasureSpec = widthMode == MeasureSpec.AT_MOST ? MeasureSpec.makeMeasureSpec(getSuggestedMinimumWidth(), MeasureSpec.EXACTLY) : widthMeasureSpec;
        heightMeasureSpec = heightMode == MeasureSpec.AT_MOST ? MeasureSpec.makeMeasureSpec(getSuggestedMinimumHeight(), MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The final size ignores what the children measured. An exact spec keeps its size;
        // anything else falls back to the minimums of 105dp by 33dp.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = width;
        } else {
            width = getSuggestedMinimumWidth();
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = height;
        } else {
            height = getSuggestedMinimumHeight();
        }
        this.setMeasuredDimension(width, height);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        LayoutParams lp = (LayoutParams)child.getLayoutParams();
        int width = MeasureSpec.getSize(parentWidthMeasureSpec);
        int height = MeasureSpec.getSize(parentHeightMeasureSpec);
        int widthMode = MeasureSpec.getMode(parentWidthMeasureSpec);
        int heightMode = MeasureSpec.getMode(parentHeightMeasureSpec);
        // When the parent's height is bounded, each child is forced to exactly the minimum height
        // of 33dp, and the count text to 2dp less, 31dp; an UNSPECIFIED height passes through
        // unchanged.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.EXACTLY) {
            parentHeightMeasureSpec = MeasureSpec.makeMeasureSpec(getSuggestedMinimumHeight(), MeasureSpec.EXACTLY);
            if (child.equals(tvCount)) {
                parentHeightMeasureSpec = MeasureSpec.makeMeasureSpec(getSuggestedMinimumHeight() - ScreenUtil.dp2px(2), MeasureSpec.EXACTLY);
            }
        }
        // Padding, margins and space already used are subtracted from the parent size before the
        // child's own width or height is applied.
        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin
                        + widthUsed, lp.width);
        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin
                        + heightUsed, lp.height);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Receives the new count after each change made by a button or by setMaxCount's clamp.
     */
    public interface OnCountChangeListener {
        void onCountChange(int count);
    }

}
