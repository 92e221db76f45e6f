package com.dalrerio.jiayou.jiayou.view.widgets.caldroid.caldroid;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.model.DateItem;
import com.dalrerio.jiayou.jiayou.utils.Util;
import com.roomorama.caldroid.CaldroidGridAdapter;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;

/**
 * Title: CaldroidFragment
 * <p>
 * Description: 月历。基于 Caldroid 3.0.1（com.roomorama:caldroid）的 CaldroidFragment，
 * 可作为普通 Fragment 或对话框使用，另加：
 * <ul>
 * <li>setRemaining：各日库存，extraData 中 "show_extra_data" 为 true 时在日期下方显示"余 N"或"售罄"；</li>
 * <li>setCalendarPageSelectedListener：翻到另一个月时回调这一页显示的首日与末日；</li>
 * <li>getStartDate / getEndDate：当前这一页显示的首日与末日（含上月、下月补位的日子）；</li>
 * <li>getProgressBar：盖在日历中央的进度条，加载库存时由调用方显示。</li>
 * </ul>
 * </p>
 */
public class CaldroidFragment extends com.roomorama.caldroid.CaldroidFragment {

    /**
     * Key in extraData: Boolean.TRUE shows each day's stock under its number.
     */
    private static final String SHOW_EXTRA_DATA = "show_extra_data";

    /**
     * Called when the user (or nextMonth/prevMonth) turns to another month.
     */
    public interface CalendarPageSelectedListener {
        /**
         * @param position the pager position of the new page
         * @param start    first day shown on the page
         * @param end      last day shown on the page
         */
        void onCalendarPageSelected(int position, Date start, Date end);
    }

    private CalendarPageSelectedListener calendarPageSelectedListener;
    private ProgressBar progressBar;
    /**
     * Stock per day, keyed by the yyyy-MM-dd day string (Util.getYYYYMMDD).
     */
    private Map<String, DateItem> remaining = Collections.emptyMap();

    public void setCalendarPageSelectedListener(CalendarPageSelectedListener listener) {
        this.calendarPageSelectedListener = listener;
    }

    /**
     * Shows the given stock, keyed by yyyy-MM-dd, in the day cells; null clears it.
     */
    public void setRemaining(ArrayMap<String, DateItem> remaining) {
        this.remaining = remaining == null ? Collections.<String, DateItem>emptyMap() : remaining;
        refreshView();
    }

    /**
     * The progress bar over the calendar, hidden at first; null until the view exists.
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * First day shown on the current page (the page's first week may start in the month before).
     */
    public Date getStartDate() {
        List<DateTime> dates = getShownDates();
        return dates.isEmpty() ? null : CalendarHelper.convertDateTimeToDate(dates.get(0));
    }

    /**
     * Last day shown on the current page (the page's last week may end in the month after).
     */
    public Date getEndDate() {
        List<DateTime> dates = getShownDates();
        return dates.isEmpty() ? null : CalendarHelper.convertDateTimeToDate(dates.get(dates.size() - 1));
    }

    /**
     * Selects the date and redraws, so a date selected after the data has arrived shows at once.
     */
    @Override
    public void setSelectedDate(Date date) {
        super.setSelectedDate(date);
        refreshView();
    }

    /**
     * The days of the page on screen; before the view exists, those of the month the calendar
     * will open on (the "month"/"year" arguments, else the current month).
     */
    private List<DateTime> getShownDates() {
        if (dateInMonthsList != null && !dateInMonthsList.isEmpty()) {
            return dateInMonthsList;
        }
        int m = month;
        int y = year;
        if (m == -1 || y == -1) {
            Bundle args = getArguments();
            if (args != null) {
                m = args.getInt(MONTH, -1);
                y = args.getInt(YEAR, -1);
            }
        }
        if (m == -1 || y == -1) {
            DateTime today = DateTime.today(TimeZone.getDefault());
            m = today.getMonth();
            y = today.getYear();
        }
        return CalendarHelper.getFullWeeks(m, y, startDayOfWeek, isSixWeeksInCalendar());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View calendar = super.onCreateView(inflater, container, savedInstanceState);
        Context context = calendar.getContext();

        FrameLayout frame = new FrameLayout(context);
        if (calendar.getLayoutParams() != null) {
            frame.setLayoutParams(calendar.getLayoutParams());
        }
        frame.addView(calendar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        frame.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Added after Caldroid's own page listener, which runs first and moves month, year and
        // the shown days to the new page.
        getDateViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (calendarPageSelectedListener != null) {
                    calendarPageSelectedListener.onCalendarPageSelected(position, getStartDate(), getEndDate());
                }
            }
        });
        return frame;
    }

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        return new StockGridAdapter(getActivity(), month, year, getCaldroidData(), extraData);
    }

    private boolean showExtraData() {
        return extraData != null && Boolean.TRUE.equals(extraData.get(SHOW_EXTRA_DATA));
    }

    /**
     * Caldroid's day cell with a second, smaller line for the day's stock.
     */
    private class StockGridAdapter extends CaldroidGridAdapter {

        StockGridAdapter(Context context, int month, int year,
                         Map<String, Object> caldroidData, Map<String, Object> extraData) {
            super(context, month, year, caldroidData, extraData);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cell = super.getView(position, convertView, parent);
            if (!showExtraData() || !(cell instanceof TextView)) {
                return cell;
            }
            DateTime dateTime = datetimeList.get(position);
            DateItem item = remaining.get(Util.getYYYYMMDD(CalendarHelper.convertDateTimeToDate(dateTime)));
            // Every cell gets the second line, blank when there is no stock data, so all rows
            // keep one height whichever month has data.
            String stock = item == null ? " " : item.getStockNum() > 0 ? "余" + item.getStockNum() : "售罄";
            String day = String.valueOf(dateTime.getDay());
            SpannableString text = new SpannableString(day + "\n" + stock);
            text.setSpan(new RelativeSizeSpan(0.7f), day.length() + 1, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView) cell).setText(text);
            return cell;
        }
    }
}
