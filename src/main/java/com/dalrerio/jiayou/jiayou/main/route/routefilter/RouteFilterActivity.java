/*
 * Runs a filter screen for a route list. The user picks a trip date on an embedded calendar, a
 * trip-length range, a trip style, a departure port and a price range. Each section is shown or
 * hidden by its indicator and has a check icon that clears it. onCreate hands the launch intent to
 * the presenter, binds the views and disables their clicks. asyncInit, posted to the main-thread
 * queue, builds the calendar and listeners and starts the port request, and dataReceived
 * re-enables the controls. On confirm the chosen texts are read back and the prices checked, and
 * the presenter writes the updated filter into the result intent.
 */
package com.dalrerio.jiayou.jiayou.main.route.routefilter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrerio.jiayou.jiayou.Constant;
import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.view.activity.BaseActivity;
import com.dalrerio.jiayou.jiayou.view.widgets.CustomIndicator;
import com.dalrerio.jiayou.jiayou.view.widgets.HorizontalSingleSelectLayout;
import com.dalrerio.jiayou.jiayou.view.widgets.SingleSelectTable;
import com.dalrerio.jiayou.jiayou.view.widgets.caldroid.caldroid.CaldroidFragment;
import com.dalrerio.jiayou.jiayou.view.widgets.caldroid.caldroid.CaldroidListener;
import com.dalrerio.jiayou.jiayou.view.widgets.caldroid.caldroid.CalendarHelper;

import hirondelle.date4j.DateTime;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class RouteFilterActivity extends BaseActivity<RouteFilterContract.Presenter>
		implements RouteFilterContract.View, View.OnClickListener {
	/**
	 * Serves only as a loading spinner and as a target for post(); pulling is disabled in
	 * onCreate.
	 */
	private SwipeRefreshLayout swipeRefreshLayout;
	private FrameLayout date;
	private SingleSelectTable days;
	private SingleSelectTable style;
	private HorizontalSingleSelectLayout port;
	private LinearLayout price;
	/**
	 * Each section pairs a check icon with a text view. The icon's selected state means a value is
	 * chosen, and the text holds that value for prepareFilterOptionsAndFinish to read.
	 */
	private ImageView dateCheck;
	private TextView dateText;
	private CustomIndicator dateIndicator;
	private ImageView daysCheck;
	private TextView daysText;
	private CustomIndicator daysIndicator;
	private ImageView styleCheck;
	private TextView styleText;
	private CustomIndicator styleIndicator;
	private ImageView portCheck;
	private TextView portText;
	private CustomIndicator portIndicator;
	private ImageView priceCheck;
	private EditText priceLow;
	private EditText priceHigh;
	private CustomIndicator priceIndicator;
	/**
	 * Null until the runnable posted by asyncInit runs; the listener and the date-check branch of
	 * onClick dereference it.
	 */
	private CaldroidFragment caldroidFragment;
	/**
	 * Keeps at most one selected date. Each tap replaces the fragment's selection with the tapped
	 * day, writes it to dateText and marks the date check.
	 */
	final CaldroidListener calendarListener = new CaldroidListener() {

		@Override
		public void onSelectDate(Date date, View view) {
			// The list is fetched from the fragment's data map and changed in place, so
			// refreshView redraws with only this date highlighted.
			List<DateTime> selected = (List<DateTime>) caldroidFragment.getCaldroidData().get("selectedDates");
			selected.clear();
			selected.add(CalendarHelper.convertDateToDateTime(date));
			// The page's year and month are read before refreshView so they reflect the page that
			// was on screen when the date was tapped, counted as year * 12 + month.
			int thisMonth = caldroidFragment.getYear() * 12 + caldroidFragment.getMonth();
			caldroidFragment.refreshView();
			Calendar cal = Calendar.getInstance();
			cal.clear();
			cal.setTime(date);
			int y = cal.get(Calendar.YEAR);
			// Calendar months count from zero, so one is added to write the usual month number.
			int m = cal.get(Calendar.MONTH) + 1;
			int d = cal.get(Calendar.DAY_OF_MONTH);
			// Pads month and day to two digits, so month 3 and day 7 give "-03-07" after the year.
			String dateString = y + "-" + (m < 10 ? "0" + m : m) + "-" + (d < 10 ? "0" + d : d);
			dateText.setText(dateString);
			dateCheck.setSelected(true);
			dateCheck.setImageResource(R.drawable.checked);
			// A date from a neighbouring month's spill-over cells moves the calendar one page
			// toward that month. Year and month are compared, so December to January steps forward.
			if (thisMonth < y * 12 + m) {
				caldroidFragment.nextMonth();
			} else if (thisMonth > y * 12 + m) {
				caldroidFragment.prevMonth();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_filter);
		// The filter is parsed from the launch intent before anything else, so the presenter has
		// an object to update when the user confirms.
		mPresenter.init(getIntent());

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_route_filter);
		swipeRefreshLayout.setEnabled(false);

		TextView commonTitle = (TextView) findViewById(R.id.tv_common_title);
		commonTitle.setText(getResources().getString(R.string.filter));
		View back = findViewById(R.id.iv_common_left);
		back.setOnClickListener(this);
		// The shared title bar hides its right icon and shows a confirm text button instead.
		findViewById(R.id.iv_common_right).setVisibility(View.GONE);
		TextView save = ((TextView) findViewById(R.id.tv_common_right));
		save.setVisibility(View.VISIBLE);
		save.setText(getResources().getString(R.string.confirm));
		save.setOnClickListener(this);

		date = (FrameLayout) findViewById(R.id.fl_route_filter_date);
		dateCheck = (ImageView) findViewById(R.id.iv_route_filter_date_check);
		dateText = (TextView) findViewById(R.id.tv_route_filter_date);
		dateIndicator = (CustomIndicator) findViewById(R.id.ci_route_filter_date);
		days = (SingleSelectTable) findViewById(R.id.sst_route_filter_days);
		daysCheck = (ImageView) findViewById(R.id.iv_route_filter_days_check);
		daysText = (TextView) findViewById(R.id.tv_route_filter_days);
		daysIndicator = (CustomIndicator) findViewById(R.id.ci_route_filter_days);
		style = (SingleSelectTable) findViewById(R.id.sst_route_filter_style);
		styleCheck = (ImageView) findViewById(R.id.iv_route_filter_style_check);
		styleText = (TextView) findViewById(R.id.tv_route_filter_style);
		styleIndicator = (CustomIndicator) findViewById(R.id.ci_route_filter_style);
		port = (HorizontalSingleSelectLayout) findViewById(R.id.hssl_route_filter_port);
		portCheck = (ImageView) findViewById(R.id.iv_route_filter_port_check);
		portText = (TextView) findViewById(R.id.tv_route_filter_port);
		portIndicator = (CustomIndicator) findViewById(R.id.ci_route_filter_port);
		price = (LinearLayout) findViewById(R.id.ll_route_filter_price);
		priceCheck = (ImageView) findViewById(R.id.iv_route_filter_price_check);
		priceLow = (EditText) findViewById(R.id.et_route_filter_low);
		priceHigh = (EditText) findViewById(R.id.et_route_filter_high);
		priceIndicator = (CustomIndicator) findViewById(R.id.ci_route_filter_price);

		// Selection and clearing controls start unclickable and are enabled only once the port
		// list arrives in dataReceived.
		setClickable(false);

		asyncInit();
	}

	/**
	 * Toggles the check icons, indicators, selection widgets and price fields together. The date
	 * container and the calendar are not in this list.
	 */
	private void setClickable(boolean clickable) {
		dateCheck.setClickable(clickable);
		dateIndicator.setClickable(clickable);
		days.setClickable(clickable);
		daysCheck.setClickable(clickable);
		daysIndicator.setClickable(clickable);
		style.setClickable(clickable);
		styleCheck.setClickable(clickable);
		styleIndicator.setClickable(clickable);
		port.setClickable(clickable);
		portCheck.setClickable(clickable);
		portIndicator.setClickable(clickable);
		priceCheck.setClickable(clickable);
		priceIndicator.setClickable(clickable);
		priceLow.setClickable(clickable);
		priceHigh.setClickable(clickable);
	}

	/**
	 * The setup is posted to the view's queue, so it runs on the main thread after onCreate
	 * returns and not inside it.
	 */
	private void asyncInit() {
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				caldroidFragment = new CaldroidFragment();
				caldroidFragment.setCaldroidListener(calendarListener);
				Bundle args = new Bundle();
				// An empty argument bundle is set, so the fragment receives no options from here.
				caldroidFragment.setArguments(args);
				FragmentTransaction t = getSupportFragmentManager().beginTransaction();
				// The calendar goes into the date container, so the date indicator's show and hide
				// also shows and hides the calendar.
				t.add(R.id.fl_route_filter_date, caldroidFragment);
				t.commit();

				// Each indicator listener does one thing: it switches its own section between
				// VISIBLE and GONE.
				dateIndicator.setIndicatorExpandListener(new CustomIndicator.CustomIndicatorExpandListener() {
					@Override
					public void onCustomIndicatorExpanded() {
						date.setVisibility(View.VISIBLE);
					}

					@Override
					public void onCustomIndicatorCollapsed() {
						date.setVisibility(View.GONE);
					}
				});
				daysIndicator.setIndicatorExpandListener(new CustomIndicator.CustomIndicatorExpandListener() {
					@Override
					public void onCustomIndicatorExpanded() {
						days.setVisibility(View.VISIBLE);
					}

					@Override
					public void onCustomIndicatorCollapsed() {
						days.setVisibility(View.GONE);
					}
				});
				styleIndicator.setIndicatorExpandListener(new CustomIndicator.CustomIndicatorExpandListener() {
					@Override
					public void onCustomIndicatorExpanded() {
						style.setVisibility(View.VISIBLE);
					}

					@Override
					public void onCustomIndicatorCollapsed() {
						style.setVisibility(View.GONE);
					}
				});
				portIndicator.setIndicatorExpandListener(new CustomIndicator.CustomIndicatorExpandListener() {
					@Override
					public void onCustomIndicatorExpanded() {
						port.setVisibility(View.VISIBLE);
					}

					@Override
					public void onCustomIndicatorCollapsed() {
						port.setVisibility(View.GONE);
					}
				});
				priceIndicator.setIndicatorExpandListener(new CustomIndicator.CustomIndicatorExpandListener() {
					@Override
					public void onCustomIndicatorExpanded() {
						price.setVisibility(View.VISIBLE);
					}

					@Override
					public void onCustomIndicatorCollapsed() {
						price.setVisibility(View.GONE);
					}
				});

				dateCheck.setSelected(false);
				dateCheck.setImageResource(R.drawable.unchecked);
				dateCheck.setOnClickListener(RouteFilterActivity.this);
				// The table is filled from the constant list and given its check icon. This class
				// only resets that icon; the selected state tested in onClick is set by the
				// widget.
				days.reset(Constant.dayList, daysCheck);
				days.setOnSelectedListener(new SingleSelectTable.OnSelectedListener() {
					@Override
					public void onSelected(String content, int row, int column) {
						daysText.setText(content);
					}
				});
				daysCheck.setSelected(false);
				daysCheck.setImageResource(R.drawable.unchecked);
				daysCheck.setOnClickListener(RouteFilterActivity.this);
				style.reset(Constant.styleList, styleCheck);
				style.setOnSelectedListener(new SingleSelectTable.OnSelectedListener() {
					@Override
					public void onSelected(String content, int row, int column) {
						styleText.setText(content);
					}
				});
				styleCheck.setSelected(false);
				styleCheck.setImageResource(R.drawable.unchecked);
				styleCheck.setOnClickListener(RouteFilterActivity.this);
				// Starts with the constant port list; dataReceived replaces it with the names
				// loaded from the server.
				port.reset(Constant.portList, portCheck);
				port.setOnSelectedListener(new HorizontalSingleSelectLayout.OnSelectedListener() {
					@Override
					public void onSelected(String content, int position) {
						portText.setText(content);
					}
				});
				portCheck.setSelected(false);
				portCheck.setImageResource(R.drawable.unchecked);
				portCheck.setOnClickListener(RouteFilterActivity.this);
				// The price check is selected when either field has text and cleared only when
				// both are empty. Each watcher tests its own new text and reads the other field.
				priceLow.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						if (s.toString().equals("") && priceHigh.getText().toString().equals("")) {
							priceCheck.setSelected(false);
							priceCheck.setImageResource(R.drawable.unchecked);
						} else {
							priceCheck.setSelected(true);
							priceCheck.setImageResource(R.drawable.checked);
						}
					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
				priceHigh.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						if (s.toString().equals("") && priceLow.getText().toString().equals("")) {
							priceCheck.setSelected(false);
							priceCheck.setImageResource(R.drawable.unchecked);
						} else {
							priceCheck.setSelected(true);
							priceCheck.setImageResource(R.drawable.checked);
						}
					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
				priceCheck.setSelected(false);
				priceCheck.setImageResource(R.drawable.unchecked);
				priceCheck.setOnClickListener(RouteFilterActivity.this);

				// Posted once more, so the spinner appears and the request starts after all the
				// listeners above are in place.
				swipeRefreshLayout.post(new Runnable() {
					@Override
					public void run() {
						swipeRefreshLayout.setRefreshing(true);
						// The outcome comes back through dataReceived or loadFailed.
						mPresenter.requestData();
					}
				});
			}
		});
	}

	@Override
	protected RouteFilterContract.Presenter createPresenter() {
		return new RouteFilterPresenter();
	}

	@Override
	public void onClick(View v) {
		// Back finishes without setting a result. The check-icon branches act only when the icon
		// is already selected, so tapping an unchecked icon does nothing.
		switch (v.getId()) {
			case R.id.iv_common_left:
				finish();
				break;
			case R.id.tv_common_right:
				prepareFilterOptionsAndFinish();
				break;
			case R.id.iv_route_filter_date_check:
				if (dateCheck.isSelected()) {
					dateCheck.setSelected(false);
					dateCheck.setImageResource(R.drawable.unchecked);
					dateText.setText("");
					// Clears the calendar's selection list in place and redraws, mirroring the
					// listener.
					List<DateTime> selected = (List<DateTime>) caldroidFragment.getCaldroidData().get("selectedDates");
					selected.clear();
					caldroidFragment.refreshView();
				}
				break;
			case R.id.iv_route_filter_days_check:
				if (daysCheck.isSelected()) {
					days.removeSelected();
				}
				break;
			case R.id.iv_route_filter_style_check:
				if (styleCheck.isSelected()) {
					style.removeSelected();
				}
				break;
			case R.id.iv_route_filter_port_check:
				if (portCheck.isSelected()) {
					port.removeSelected();
				}
				break;
			case R.id.iv_route_filter_price_check:
				if (priceCheck.isSelected()) {
					priceCheck.setSelected(false);
					priceCheck.setImageResource(R.drawable.unchecked);
					// Emptying both fields also triggers the watchers, which leave the check
					// unselected.
					priceLow.setText("");
					priceHigh.setText("");
				}
				break;
		}
	}

	/**
	 * Turns the days label into a start and an end. "9-11" gives 9 and 11; ">12" gives start 12
	 * with end null, an open range; any other label, such as "5", gives 5 and 5. No label leaves
	 * start "" and end null, which the presenter treats as no days filter.
	 */
	private void prepareFilterOptionsAndFinish() {
		String date = dateText.getText().toString();
		String daysStart = "";
		String daysEnd = null;
		String days = this.daysText.getText().toString();
		if (!days.equals("")) {
			if (days.equals("9-11")) {
				daysStart = "9";
				daysEnd = "11";
			} else if (days.equals(">12")){
				daysStart = "12";
			} else {
				daysEnd = daysStart = days;
			}
		}
		String style = styleText.getText().toString();
		String port = portText.getText().toString();
		// Inner spaces are removed as well as outer ones, so " 1 200 " becomes "1200".
		String priceL = priceLow.getText().toString().trim().replace(" ", "");
		String priceH = priceHigh.getText().toString().trim().replace(" ", "");
		// Only a non-empty price that fails isNumeric blocks confirming. The toast is shown and
		// the screen stays open with its choices.
		if (!priceL.equals("") && !isNumeric(priceL)) {
			Toast.makeText(this, "输入格式有误", Toast.LENGTH_SHORT).show();
		} else if (!priceH.equals("") && !isNumeric(priceH)) {
			Toast.makeText(this, "输入格式有误", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			mPresenter.prepareReturnIntent(intent, date, daysStart, daysEnd, style, port, priceL, priceH);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Parses from index 0 with the default-locale NumberFormat and passes only if the parse used
	 * every character. Where '.' is the decimal separator, "12.5" passes, while "12a" stops at
	 * index 2 and fails.
	 */
	public boolean isNumeric(String str) {
		NumberFormat formatter = NumberFormat.getInstance();
		ParsePosition pos = new ParsePosition(0);
		formatter.parse(str, pos);
		return str.length() == pos.getIndex();
	}

	/**
	 * Enables the controls, stops the spinner and swaps in the server's port names. They are in
	 * the same order as the presenter's port list, which queryPortCode searches by name.
	 */
	@Override
	public void dataReceived(String[] portList) {
		setClickable(true);
		swipeRefreshLayout.setRefreshing(false);
		port.reset(portList, portCheck);
	}

	/**
	 * Shows the message and closes without a result.
	 */
	@Override
	public void loadFailed(String msg) {
		showErrorMessage(msg);
		finish();
	}
}
