/*
 * Carousel entry with an image URL plus a business type, key, value and label, all read-only.
 */
package com.dalrerio.jiayou.jiayou.model;

import com.google.gson.annotations.SerializedName;

public class Carousel {
    private String imgUrl;
    private BusType busType;
    private String busKey;
    private String busValue;
    private String busLabel;

    public String getImgUrl() {
        return imgUrl;
    }

    public BusType getBusType() {
        // When Gson leaves busType null (key missing or value unmatched), this returns UNKNOWN, so
        // callers never get null here.
        return busType == null ? BusType.UNKNOWN : busType;
    }

    public String getBusKey() {
        return busKey;
    }

    public String getBusValue() {
        return busValue;
    }

    public String getBusLabel() {
        return busLabel;
    }

    public enum BusType {
        @SerializedName("CAROUSEL_LX") CAROUSEL_LX,
        @SerializedName("CAROUSEL_JP") CAROUSEL_JP,
        UNKNOWN
    }
}
