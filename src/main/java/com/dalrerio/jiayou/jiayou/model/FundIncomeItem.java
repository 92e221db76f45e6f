/*
 * One income entry (product name, date string and amount) read from JSON keys productName,
 * dateTime and amt.
 */
package com.dalrerio.jiayou.jiayou.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器返回的最近一笔收入
 */
public class FundIncomeItem {
    @SerializedName("productName")
    private String productName;
    @SerializedName("dateTime")
    private String dateTime;
    @SerializedName("amt")
    private double amount;

    public String getProductName() {
        return productName;
    }

    public String getDateTime() {
        return dateTime;
    }

    /**
     * Truncates the fraction, so 530.12 reads as 530; the stored double keeps the cents.
     */
    public int getAmountAsInt() {
        return (int) amount;
    }

    /**
     * Builds SIZE separate items that all share the same fixed name, date and 530.12 amount; a
     * SIZE of zero or less returns an empty list.
     */
    public static List<FundIncomeItem> testObjs(final int SIZE) {
        List<FundIncomeItem> items = new ArrayList<>();
        for (int i = 0; i < SIZE; i++) {
            FundIncomeItem item = new FundIncomeItem();
            item.productName = "测试名称";
            item.dateTime = "2000-01-01";
            item.amount = 530.12;
            items.add(item);
        }
        return items;
    }
}
