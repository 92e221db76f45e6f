/*
 * Shows a horizontally scrolling strip of up to 15 selectable days beside a button that opens a
 * month calendar dialog, and reports choices through two listener interfaces. setVisibleDates
 * parses the server days and hands them to the inner strip, which rebuilds one item per day. A tap
 * on an item, or a refresh through performClick, runs the strip's onClick, which moves the
 * selection and fires OnDateSelectedListener. The dialog path asks the presenter for stock on the
 * shown month, and calendarRemainingStockNumReceived stores the reply that onSelectDate checks
 * before firing OnDatePickedListener. The presenter must be set before a non-empty date list is
 * shown, because building items reads its product type.
 */
package com.dalrerio.jiayou.jiayou.view.widgets;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.contract.ProductDetailContract;
import com.dalrerio.jiayou.jiayou.model.DateItem;
import com.dalrerio.jiayou.jiayou.model.ProductDate;
import com.dalrerio.jiayou.jiayou.model.ProductType;
import com.dalrerio.jiayou.jiayou.utils.ScreenUtil;
import com.dalrerio.jiayou.jiayou.utils.Util;
import com.dalrerio.jiayou.jiayou.view.activity.BaseActivity;
import com.dalrerio.jiayou.jiayou.view.widgets.caldroid.caldroid.CaldroidFragment;
import com.dalrerio.jiayou.jiayou.view.widgets.caldroid.caldroid.CaldroidListener;
import com.dalrerio.jiayou.jiayou.view.widgets.caldroid.caldroid.CalendarHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarSelector extends LinearLayout {
    /**
     * The item shown as selected, kept non-clickable while selected; after the strip is rebuilt it
     * still points at an old item until refresh selects again.
     */
    private View selectedView;
    /**
     * Index of selectedView within the strip, set only by the strip's onClick; it starts at 0.
     */
    private int selectedIndex;
    private InnerLinearLayout innerLinearLayout;
    private CaldroidFragment dialogCaldroidFragment;
    /**
     * Stock per day keyed by yyyyMMdd text, replaced on each dialog stock reply and consulted when
     * a day is picked in the dialog.
     */
    private ArrayMap<String, DateItem> dateItemArrayMap;
    private OnDateSelectedListener onDateSelectedListener;
    private OnDatePickedListener onDatePickedListener;
    private ProductDetailContract.Presenter presenter;
    private int wholeWidth;
    /**
     * Of the total weight 7, the day strip takes 6 and the more-dates button the remaining 1, so a
     * 700px wide view gives the strip 600px and the button 100px.
     */
    private final int weightSum = 7, itemWeight = 6;

    public CalendarSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CalendarSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Adds the two weighted children in order, so getChildAt(0) is the scroll view that
     * solveConflict hooks, then creates the dialog fragment once and reuses it for every opening.
     */
    private void init(final Context context) {
        setBackgroundColor(getResources().getColor(R.color.caldroid_lighter_gray));
        setWeightSum(weightSum);
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
        LayoutParams hLp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        hLp.weight = itemWeight;
        horizontalScrollView.setLayoutParams(hLp);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        innerLinearLayout = new InnerLinearLayout(context);
        horizontalScrollView.addView(innerLinearLayout);
        addView(horizontalScrollView);

        LinearLayout moreCalendar = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.calendar_selector_more_date, this, false);
        LayoutParams moreLp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        moreLp.weight = weightSum - itemWeight;
        moreCalendar.setLayoutParams(moreLp);
        addView(moreCalendar);
        moreCalendar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while the dialog is up is ignored so the fragment is not shown
                // twice.
                if (dialogCaldroidFragment != null && dialogCaldroidFragment.isVisible()) {
                    return;
                }
                Bundle bundle = new Bundle();
                dialogCaldroidFragment.setArguments(bundle);
                dialogCaldroidFragment.show(((BaseActivity)context).getSupportFragmentManager(), "CALDROID_DIALOG");
                // Posted rather than run inline because show commits its fragment transaction
                // asynchronously; the progress bar and pager are touched only on a later message.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows progress and makes the pager unclickable until
                        // calendarRemainingStockNumReceived restores them; the request covers the
                        // date range of the page the dialog opens on.
                        dialogCaldroidFragment.getProgressBar().setVisibility(View.VISIBLE);
                        dialogCaldroidFragment.getDateViewPager().setClickable(false);
                        presenter.requestStockNum(dialogCaldroidFragment.getStartDate(), dialogCaldroidFragment.getEndDate(), true);
                    }
                });
            }
        });

        // One fragment instance serves every opening; its listeners below close over this widget's
        // fields, so they see the latest stock map and listeners.
        dialogCaldroidFragment = new CaldroidFragment();
        Map<String, Object> extra = new HashMap<>();
        extra.put("show_extra_data", true);
        dialogCaldroidFragment.setExtraData(extra);
        dialogCaldroidFragment.setCaldroidListener(new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                String yyyyMMdd = Util.getYYYYMMDD(date);
                Date today = new Date();
                // A day is pickable only if the stock map has its yyyyMMdd key and it is not
                // before today (today itself may be picked); the fixed-width day keys compare as
                // text. dateItemArrayMap stays null until the first stock reply arrives.
                if (!dateItemArrayMap.containsKey(yyyyMMdd) || yyyyMMdd.compareTo(Util.getYYYYMMDD(today)) < 0) {
                    Toast.makeText(getContext(), "没有余票", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (onDatePickedListener != null) {
                    onDatePickedListener.onDatePicked(date);
                }
                // The dialog closes only after a pickable day; a rejected day leaves it open with
                // the toast.
                dialogCaldroidFragment.dismiss();
            }
        });

        dialogCaldroidFragment.setCalendarPageSelectedListener(new CaldroidFragment.CalendarPageSelectedListener() {
            @Override
            public void onCalendarPageSelected(int position, Date startDate, Date endDate) {
                // Each month page change makes the pager unclickable and re-requests stock for
                // that page's date range; the reply again arrives through
                // calendarRemainingStockNumReceived.
                dialogCaldroidFragment.getProgressBar().setVisibility(View.VISIBLE);
                dialogCaldroidFragment.getDateViewPager().setClickable(false);
                presenter.requestStockNum(startDate, endDate, true);
            }
        });
    }

    /**
     * Null input leaves the strip unchanged; more than 15 days are cut to the first 15, which is
     * also the strip's own cap.
     */
    public void setVisibleDates(List<ProductDate> productDates) {
        if (productDates == null) {
            return;
        }
        if (productDates.size() > 15) {
            productDates = productDates.subList(0, 15);
        }
        try {
            List<Date> dateList = new ArrayList<>();
            List<Boolean> hotList = new ArrayList<>();
            for (ProductDate productDate : productDates) {
                // Each dayDate must be in yyyy-MM-dd form; a day whose dateProp is exactly "1" is
                // marked hot.
                Date date = CalendarHelper.getDateFromString(productDate.getDayDate(), "yyyy-MM-dd");
                dateList.add(date);
                hotList.add("1".equals(productDate.getDateProp()));
            }
            innerLinearLayout.setDateList(dateList, hotList);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the presenter's stock reply for the requested range: the map is stored first so
     * later picks check it, then progress is hidden and the pager re-enabled.
     */
    public void calendarRemainingStockNumReceived(ArrayMap<String, DateItem> dateItemArrayMap) {
        this.dateItemArrayMap = dateItemArrayMap;
        dialogCaldroidFragment.getProgressBar().setVisibility(View.GONE);
        dialogCaldroidFragment.getDateViewPager().setClickable(true);
        dialogCaldroidFragment.setRemaining(dateItemArrayMap);
    }

    /**
     * Touches on the day strip (child 0, the scroll view) turn off pull-to-refresh while the
     * finger moves, so a sideways drag is not taken as a refresh. On lift or cancel, refresh is
     * turned back on only if observableScrollView reports it may swipe. Returning false leaves the
     * event to the scroll view itself.
     */
    public void solveConflict(final SwipeRefreshLayout swipeRefreshLayout, final ObservableScrollView observableScrollView) {
        getChildAt(0).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        swipeRefreshLayout.setEnabled(false);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (observableScrollView.isCanSwipe()) {
                            swipeRefreshLayout.setEnabled(true);
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Fixes the height at 70dp and hides the stock line under each day. The height check makes
     * repeat calls skip the layout; they still hide the stock line of days rebuilt since.
     */
    public void hideStockNum() {
        LayoutParams lp = (LayoutParams)getLayoutParams();
        int heightPx = ScreenUtil.dp2px(70);
        innerLinearLayout.disallowExtraInfo();
        if (lp.height != heightPx) {
            lp.height = heightPx;
            requestLayout();
        }
    }

    /**
     * Bounds are checked against itemList, which never holds more entries than dateList, so any
     * index that passes is also valid in dateList; an index out of range, or any index before a
     * list is set, returns null.
     */
    public Date getDateAt(int index) {
        return (index < 0 || index >= innerLinearLayout.itemList.size()) ? null : innerLinearLayout.dateList.get(index);
    }

    public Date getCurrentDate() {
        // selectedIndex starts at 0 and is only ever set from a click, so the -1 branch is never
        // taken.
        return selectedIndex == -1 ? null : innerLinearLayout.dateList.get(selectedIndex);
    }

    /**
     * Clicking an item again makes it selected. The current view is made clickable first, because
     * a selected item is set non-clickable and performClick would otherwise not reach onClick. If
     * clear is true, nothing is selected yet or the selected index is past the new days, the
     * first day is chosen.
     */
    public void refresh(boolean clear) {
        if (selectedView != null) {
            selectedView.setClickable(true);
        }
        innerLinearLayout.setSelect(selectedView == null || clear || selectedIndex >= innerLinearLayout.itemList.size() ? 0 : selectedIndex);
    }

    /**
     * Each count becomes the stock_remaining text followed by the number; with counts [3, 0] and
     * three items, the first two show 3 and 0 and the third gets the stock_remaining_d zero text
     * from setExtraInfo.
     */
    public void setStockNum(List<Integer> stockNum) {
        List<String> extraInfo = new ArrayList<>(stockNum.size());
        for (Integer i : stockNum) {
            extraInfo.add(getContext().getString(R.string.stock_remaining) + i);
        }
        innerLinearLayout.setExtraInfo(extraInfo);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        onDatePickedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Recorded on each measure pass; nothing reads it yet.
        wholeWidth = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Must be set before setVisibleDates is given days and before the dialog's stock requests,
     * since both read it; it is dropped again on detach.
     */
    public void setPresenter(ProductDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.presenter = null;
    }

    /**
     * Row of day items inside the scroll view; itemList and dateList are parallel, index i of one
     * matching index i of the other. Each item's children are, in order, the month-day text, the
     * weekday text and the stock line.
     */
    private class InnerLinearLayout extends LinearLayout implements OnClickListener {
        private List<LinearLayout> itemList;
        private List<Date> dateList;
        /**
         * Upper bound on the number of items built for one list.
         */
        private final int defaultItemCnt = 15;

        public InnerLinearLayout(Context context) {
            super(context);
            init(context);
        }

        private void init(Context context) {
            itemList = new ArrayList<>();
            setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            setOrientation(LinearLayout.HORIZONTAL);
        }

        /**
         * Rebuilds from scratch: all views are removed and itemList cleared first, so every day
         * gets a freshly inflated item followed by a 1dp white divider.
         */
        public void setDateList(List<Date> dateList, List<Boolean> hotList) {
            removeAllViews();
            itemList.clear();
            this.dateList = dateList;
            Calendar calendar = Calendar.getInstance();
            for (int i = 0; i < dateList.size() && i < defaultItemCnt; ++i) {
                if (i >= itemList.size()) {
                    LinearLayout item = (LinearLayout)LayoutInflater.from(getContext())
                             .inflate(R.layout.calendar_selector_item, this, false);
                    item.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

                    addView(item);

                    View divider = new View(getContext());
                    divider.setBackgroundColor(getResources().getColor(R.color.white));
                    divider.setLayoutParams(new LayoutParams(ScreenUtil.dp2px(getContext(), 1), LayoutParams.MATCH_PARENT));
                    addView(divider);

                    item.setOnClickListener(this);
                    itemList.add(item);
                }
                calendar.setTime(dateList.get(i));
                // Calendar.MONTH is zero-based, hence the +1; 7 March gives month 3, day 7 and the
                // text 03-07.
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                String monthString = (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
                ((TextView)itemList.get(i).getChildAt(0)).setText(monthString);
                String dayOfWeek = Util.getDayOfWeek(dateList.get(i));
                ((TextView)itemList.get(i).getChildAt(1)).setText(dayOfWeek);
                // For ticket products only hot days and weekends get the highlighted style; every
                // other product type highlights each day.
                if (presenter.getType().getType() == ProductType.Type.TICKETS) {
                    if (hotList.get(i) || Util.isWeekends(dateList.get(i))) {
                        itemList.get(i).setBackgroundResource(R.drawable.selector_calendar_selector_weekends_bg);
                        ((TextView)itemList.get(i).getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
                        ((TextView)itemList.get(i).getChildAt(1)).setTextColor(getResources().getColor(R.color.white));
                        ((TextView)itemList.get(i).getChildAt(2)).setTextColor(getResources().getColorStateList(R.color.color_calendar_selector_text_yellow_weekends));
                    } else {
                        itemList.get(i).setBackgroundResource(R.drawable.selector_calendar_selector_normal_bg);
                        ((TextView)itemList.get(i).getChildAt(0)).setTextColor(getResources().getColorStateList(R.color.color_calendar_selector_text_normal));
                        ((TextView)itemList.get(i).getChildAt(1)).setTextColor(getResources().getColorStateList(R.color.color_calendar_selector_text_normal));
                        ((TextView)itemList.get(i).getChildAt(2)).setTextColor(getResources().getColorStateList(R.color.color_calendar_selector_text_yellow));
                    }
                } else {
                    itemList.get(i).setBackgroundResource(R.drawable.selector_calendar_selector_weekends_bg);
                    ((TextView)itemList.get(i).getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView)itemList.get(i).getChildAt(1)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView)itemList.get(i).getChildAt(2)).setTextColor(getResources().getColorStateList(R.color.color_calendar_selector_text_yellow_weekends));
                }
            }
            while (itemList.size() > dateList.size()) {
                itemList.remove(itemList.size() - 1);
            }
            // Each new list scrolls the strip back to its first day.
            HorizontalScrollView parent = (HorizontalScrollView)getParent();
            if (parent != null) {
                parent.smoothScrollTo(0, 0);
            }
        }

        /**
         * Fills the stock line of each item in order; items beyond extraInfo, or every item when
         * it is null, show the stock_remaining_d text with 0.
         */
        public void setExtraInfo(List<String> extraInfo) {
            if (extraInfo == null) {
                extraInfo = new ArrayList<>();
            }
            for (int i = 0; i < itemList.size(); ++i) {
                TextView infoView = (TextView)itemList.get(i).getChildAt(2);
                if (i < extraInfo.size()) {
                    infoView.setText(extraInfo.get(i));
                } else {
                    infoView.setText(getResources().getString(R.string.stock_remaining_d, 0));
                }
            }
        }

        public void disallowExtraInfo() {
            for (int i = 0; i < itemList.size(); ++i) {
                ((TextView)itemList.get(i).getChildAt(2)).setVisibility(View.GONE);
            }
        }

        /**
         * Out-of-range indexes, including any index on an empty strip, are ignored; otherwise
         * performClick sends a programmatic choice down the same path as a tap.
         */
        public void setSelect(int index) {
            if (index < 0 || index >= itemList.size()) {
                return;
            }
            itemList.get(index).performClick();
        }

        @Override
        public void onClick(View v) {
            // Finds the tapped item's index by identity; a view not in itemList changes nothing.
            for (int i = 0; i < itemList.size(); ++i) {
                if (v != itemList.get(i)) {
                    continue;
                }
                // The listener hears of the new day before the selection moves, so during the
                // callback selectedIndex still holds the previous choice.
                if (onDateSelectedListener != null) {
                    onDateSelectedListener.onDateSelected(i, dateList.get(i));
                }
                if (selectedView != null) {
                    selectedView.setSelected(false);
                    selectedView.setClickable(true);
                }
                selectedView = v;
                selectedView.setSelected(true);
                // The chosen item is made non-clickable so tapping it again does nothing; the
                // previous one was made clickable again just above.
                selectedView.setClickable(false);
                selectedIndex = i;
                break;
            }
        }
    }

    /**
     * Called from the strip with the item's index and its day, for taps and for refresh.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(int index, Date date);
    }

    /**
     * Called from the dialog only for a day present in the stock map and not before today.
     */
    public interface OnDatePickedListener {
        void onDatePicked(Date date);
    }
}
