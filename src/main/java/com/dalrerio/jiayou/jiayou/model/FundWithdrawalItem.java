/*
 * Withdrawal record filled from amt, accountNo, status, statusName and dateTime. Unlike the other
 * fund models, its amount getter returns the raw double with cents intact.
 */
package com.dalrerio.jiayou.jiayou.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器返回的最近一次提现记录
 */
public class FundWithdrawalItem {
    @SerializedName("amt")
    private double amount;
    @SerializedName("accountNo")
    private String aliAccount;
    /**
     * status and statusName arrive as two independent strings; nothing in this class derives one
     * from the other or checks that they match.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("statusName")
    private String statusName;
    @SerializedName("dateTime")
    private String dateTime;

    public double getAmount() {
        return amount;
    }

    public String getAliAccount() {
        return aliAccount;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getDateTime() {
        return dateTime;
    }

    /**
     * Each call creates SIZE new items with identical fixed values (amount 105, one date, status
     * text and account); a SIZE of zero or less yields an empty list.
     */
    public static List<FundWithdrawalItem> testObjs(final int SIZE) {
        List<FundWithdrawalItem> items = new ArrayList<>();
        for (int i = 0; i < SIZE; i++) {
            FundWithdrawalItem item = new FundWithdrawalItem();
            item.amount = 105;
            item.dateTime = "2000-01-01";
            item.status = "status";
            item.statusName = "状态";
            item.aliAccount = "13000000000";
            items.add(item);
        }
        return items;
    }
}
