/*
 * Gson maps the JSON keys accountNo, amt and name onto account number, balance and name.
 */
package com.dalrerio.jiayou.jiayou.model;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器返回的个人账户信息
 */
public class FundAccountInfo {
    @SerializedName("accountNo")
    private String aliAccount;
    @SerializedName("amt")
    private double balance;
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }

    public String getAliAccount() {
        return aliAccount;
    }

    /**
     * The cast truncates toward zero, dropping cents: 99.99 gives 99 and -0.5 gives 0.
     */
    public int getBalanceAsInt() {
        return (int) balance;
    }
}
