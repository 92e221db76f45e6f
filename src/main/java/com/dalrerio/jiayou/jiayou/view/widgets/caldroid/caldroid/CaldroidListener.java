package com.dalrerio.jiayou.jiayou.view.widgets.caldroid.caldroid;

/**
 * Title: CaldroidListener
 * <p>
 * Description: 日历点击回调。即 Caldroid 3.0.1（com.roomorama:caldroid）的 CaldroidListener：
 * 必须实现 onSelectDate(Date, View)，其余回调可选。
 * </p>
 */
public abstract class CaldroidListener extends com.roomorama.caldroid.CaldroidListener {
}
