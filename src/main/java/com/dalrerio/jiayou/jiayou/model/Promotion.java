/*
 * Promotion record read from JSON with route, price, timing, status and text fields, all exposed
 * read-only. The start time is kept as a string: getStartTime parses it through Util.getDateTime,
 * while getTrueStartTime returns the raw text.
 */
package com.dalrerio.jiayou.jiayou.model;

import com.dalrerio.jiayou.jiayou.utils.Util;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class Promotion {

    /**
     * The JSON key seckillId fills promotionId and detail_page fills describe; the other fields
     * map by their own names.
     */
    @SerializedName("seckillId")
    private long promotionId;
    @SerializedName("detail_page")
    private String describe;
    private long routeId;
    private String routeCode;
    private String deptPortName;
    /**
     * Returned as a double without the int cast the fund models apply.
     */
    private double price;
    private String changeRule;
    private String orderNotice;
    private String tripModelName;
    private String startTime;
    private String routeName;
    private String supplierShortName;
    private String imgUrl;
    /**
     * status and statusName are independent strings; no getter derives one from the other.
     */
    private String status;
    private String statusName;
    private String tag;
    /**
     * Reuses Route.Month for its element type; the list is null when the JSON omits it.
     */
    private List<Route.Month> outMonths;
    private String stockConfirm;

    public long getPromotionId() {
        return promotionId;
    }

    public long getRouteId() {
        return routeId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getRouteName() {
        return routeName;
    }

    public List<Route.Month> getOutMonths() {
        return outMonths;
    }

    public String getDeptPortName() {
        return deptPortName;
    }

    public double getPrice() {
        return price;
    }

    public String getTripModelName() {
        return tripModelName;
    }

    /**
     * Parses on every call with no caching; how a null or malformed string is handled is up to
     * Util.getDateTime.
     */
    public Date getStartTime() {
        return Util.getDateTime(startTime);
    }

    /**
     * Returns the unparsed string, so its text is unaffected by any date parsing.
     */
    public String getTrueStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getDescribe() {
        return describe;
    }

    public String getSupplierShortName() {
        return supplierShortName;
    }

    public String getRouteCode() {
        return routeCode;
    }

    public String getTag() {
        return tag;
    }

    public String getChangeRule() {
        return changeRule;
    }

    public String getOrderNotice() {
        return orderNotice;
    }

    public String getStockConfirm() {
        return stockConfirm;
    }
}
