/*
 * Gson fills the balance and today, month and total income from acctBalance, curDayAmt,
 * curMonthAmt and totalAmt, and every getter returns its value cast to int.
 */
package com.dalrerio.jiayou.jiayou.model;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器返回的个人收益信息
 */
public class FundIncomeSummary {
    @SerializedName("acctBalance")
    private double balance;
    @SerializedName("curDayAmt")
    private double incomeToday;
    @SerializedName("curMonthAmt")
    private double incomeMonth;
    @SerializedName("totalAmt")
    private double incomeTotal;

    /**
     * The int cast drops the fraction (12.7 becomes 12), and values beyond int range clamp to
     * Integer.MAX_VALUE or Integer.MIN_VALUE.
     */
    public int getBalanceAsInt() {
        return (int) balance;
    }

    public int getIncomeTodayAsInt() {
        return (int) incomeToday;
    }

    public int getIncomeMonthAsInt() {
        return (int) incomeMonth;
    }

    public int getIncomeTotalAsInt() {
        return (int) incomeTotal;
    }
}
