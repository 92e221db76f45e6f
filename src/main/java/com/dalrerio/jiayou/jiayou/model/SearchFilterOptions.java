/*
 * Keeps the six search filter choices as strings: date, days, trip style, departure port, and a
 * low and a high price. It passes them between Android components as a Parcelable. haveSomeThing
 * tells whether any of the choices is filled in.
 */
package com.dalrerio.jiayou.jiayou.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchFilterOptions implements Parcelable {
    private String date;
    private String days;
    private String style;
    private String port;
    private String priceLow;
    private String priceHigh;

    /**
     * @return select位置
     * 行程类型
     */
    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * @return select位置
     * 价格
     */
    public String getPriceLow() {
        return priceLow;
    }

    public void setPriceLow(String priceLow) {
        this.priceLow = priceLow;
    }

    public String getPriceHigh() {
        return priceHigh;
    }

    public void setPriceHigh(String priceHigh) {
        this.priceHigh = priceHigh;
    }

    /**
     * @return select位置
     * 起游港
     */
    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    /**
     * @return select位置
     * 行程天数
     */
    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    /**
     * @return select位置
     * 出发日期
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public SearchFilterOptions() {
    }

    /**
     * Reads the six strings in the order writeToParcel writes them (date, days, style, port,
     * priceLow, priceHigh), so the two must change together.
     */
    public SearchFilterOptions(Parcel in) {
        date = in.readString();
        days = in.readString();
        style = in.readString();
        port = in.readString();
        priceLow = in.readString();
        priceHigh = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR, so it must stay public static with that name.
     * It is declared with the raw Creator type.
     */
    @SuppressWarnings("unused")
    public static final Creator CREATOR = new Creator() {
        @Override
        public SearchFilterOptions createFromParcel(Parcel in) {
            return new SearchFilterOptions(in);
        }

        @Override
        public SearchFilterOptions[] newArray(int size) {
            return new SearchFilterOptions[size];
        }
    };

    /**
     * Returns true as soon as one of the six fields is non-null and not empty; a string of spaces
     * counts as filled. Example: all null except port = "A" gives true, while every field null or
     * "" gives false.
     */
    public boolean haveSomeThing() {
        return (date != null && !date.equals("")) || (days != null && !days.equals(""))
                || (style != null && !style.equals("")) || (port != null && !port.equals(""))
                || (priceLow != null && !priceLow.equals("")) || (priceHigh != null && !priceHigh.equals(""));

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null string is written as null and read back as null, so unset choices stay unset after
     * the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(days);
        dest.writeString(style);
        dest.writeString(port);
        dest.writeString(priceLow);
        dest.writeString(priceHigh);
    }
}
