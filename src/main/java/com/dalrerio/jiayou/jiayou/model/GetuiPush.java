/*
 * Push payload of a title, a business type and a business id; its getters turn missing values into
 * UNKNOWN or the 0L fallback.
 */
package com.dalrerio.jiayou.jiayou.model;

import com.dalrerio.jiayou.jiayou.utils.Util;
import com.google.gson.annotations.SerializedName;

/**
 * 个推推送内容
 */
public class GetuiPush {
    private String title;
    private BusType busType;
    private String busId;

    /**
     * busId is stored as a string and parsed on each call, with 0L passed as the default; for
     * example "42" gives 42.
     */
    public long getBusId() {
        return Util.parseLongWithDefault(busId, 0L);
    }

    public BusType getBusType() {
        return busType == null ? BusType.UNKNOWN : busType;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Gson maps the JSON strings "1", "2" and "3" to ROUTE, TICKET and NOTE. An unmatched value
     * leaves the field null, which getBusType reports as UNKNOWN.
     */
    public enum BusType {
        @SerializedName("1") ROUTE,
        @SerializedName("2") TICKET,
        @SerializedName("3") NOTE,
        UNKNOWN
    }
}
