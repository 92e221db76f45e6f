package com.dalrerio.jiayou.jiayou.view.widgets.caldroid.caldroid;

/**
 * Title: CalendarHelper
 * <p>
 * Description: 日期换算。即 Caldroid 3.0.1 的 CalendarHelper（convertDateToDateTime、
 * convertDateTimeToDate、getDateFromString 等静态方法）。
 * </p>
 */
public class CalendarHelper extends com.roomorama.caldroid.CalendarHelper {
}
