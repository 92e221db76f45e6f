/*
 * Holds one travel route: ids, display text, prices and two nested lists, one for the months it
 * departs and one for its day-by-day schedule. Route itself has only fields with getters and
 * setters and no logic. The nested Schedule holds one itinerary day and can be passed between
 * Android components through a Parcel. Each call to its coordinate getters turns the stored
 * coordinate text into signed decimal degrees. Month only wraps a month string.
 */
package com.dalrerio.jiayou.jiayou.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

//路线数据
public class Route {

    private long routeId; // 路线ID
    private String imgUrl; // 路线主图
    private String routeName; // 路线名称
    private double price; // 起淘价格
    private double agencyFee;
    private String tripModelName; // 行程模式名称
    private String supplierShortName; // 供应商简称
    private String routeCode; // 路线编号
    private String tag; // 其他标签
    private String stockConfirm; // 是否需要确认库存
    private String deptPortName; // 起游港
    private String changeRule;
    private String orderNotice;
    private long mastertId;
    /**
     * Unlike the primitive price, this is boxed and can be null. Unboxing a null value into a
     * double throws NullPointerException.
     */
    private Double adultPrice;

    /**
     * Both lists are null until set. The getters return the stored list itself, so changes made
     * through them change this Route.
     */
    private List<Month> outMonths;
    private List<Schedule> schedules;

    public String getChangeRule() {
        return changeRule;
    }

    public void setChangeRule(String changeRule) {
        this.changeRule = changeRule;
    }

    public String getOrderNotice() {
        return orderNotice;
    }

    public void setOrderNotice(String orderNotice) {
        this.orderNotice = orderNotice;
    }

    public long getRouteId() {
        return routeId;
    }

    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public List<Month> getOutMonths() {
        return outMonths;
    }

    public void setOutMonths(List<Month> outMonths) {
        this.outMonths = outMonths;
    }

    public String getDeptPortName() {
        return deptPortName;
    }

    public void setDeptPortName(String deptPortName) {
        this.deptPortName = deptPortName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getAgencyFee() {
        return agencyFee;
    }

    public void setAgencyFee(double agencyFee) {
        this.agencyFee = agencyFee;
    }

    public String getTripModelName() {
        return tripModelName;
    }

    public void setTripModelName(String tripModelName) {
        this.tripModelName = tripModelName;
    }

    public String getSupplierShortName() {
        return supplierShortName;
    }

    public void setSupplierShortName(String supplierShortName) {
        this.supplierShortName = supplierShortName;
    }

    public String getRouteCode() {
        return routeCode;
    }

    public void setRouteCode(String routeCode) {
        this.routeCode = routeCode;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getStockConfirm() {
        return stockConfirm;
    }

    public void setStockConfirm(String stockConfirm) {
        this.stockConfirm = stockConfirm;
    }

    public List<Schedule> getSchedules() {
        return schedules;
    }

    public Double getAdultPrice() {
        return adultPrice;
    }

    public void setAdultPrice(Double adultPrice) {
        this.adultPrice = adultPrice;
    }

    public void setSchedules(List<Schedule> schedules) {
        this.schedules = schedules;
    }

    public long getMastertId() {
        return mastertId;
    }

    public void setMastertId(long mastertId) {
        this.mastertId = mastertId;
    }

    /**
     * Holds one departure month as text. No format is checked here.
     */
    public static class Month {
        private String month; // 出发月份

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }
    }

    /**
     * day, cityName, desc, latitude and longitude all go through the Parcel.
     */
    public static class Schedule implements Parcelable, NeedCheck {
        private String desc; // 描述
        private int day; // 第几天
        private String cityName; // 城市名称
        /**
         * Coordinate strings in "degrees minutes hemisphere" form; unset ones read as 0, and the
         * map then looks the day up by its city name.
         */
        private String latitude;
        private String longitude;

        /**
         * Leaves every field at its default: day is 0 and the strings are null, so unset
         * coordinates make the getters return 0.
         */
        public Schedule() {
        }

        /**
         * Reads fields in the same order writeToParcel writes them (day, cityName, desc, latitude,
         * longitude); both sides must change together.
         */
        public Schedule(Parcel in) {
            day = in.readInt();
            cityName = in.readString();
            desc = in.readString();
            latitude = in.readString();
            longitude = in.readString();
        }

        /**
         * Returns 0 because only an int and strings are written, with no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcel.writeString accepts null, and readString gives null back, so unset strings come
         * through the round trip unchanged.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(day);
            dest.writeString(cityName);
            dest.writeString(desc);
            dest.writeString(latitude);
            dest.writeString(longitude);
        }

        /**
         * Android finds this field by the exact name CREATOR, so it must keep that name and stay
         * public static. It is declared with the raw Creator type, and it builds each Schedule
         * through the Parcel constructor, so it follows the same field order.
         */
        @SuppressWarnings("unused")
        public static final Creator CREATOR = new Creator() {
            @Override
            public Schedule createFromParcel(Parcel in) {
                return new Schedule(in);
            }

            @Override
            public Schedule[] newArray(int size) {
                return new Schedule[size];
            }
        };

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        /**
         * 格式为 12 23.2334 N（度 分 方向），南纬为负
         */
        public double getLatitude() {
            // Parses on every call and caches nothing. The result is degrees plus minutes divided
            // by 60: "30 15 N" gives 30 + 15/60 = 30.25, and "30 15 S" gives -30.25.
            double res = 0;
            // Null or empty text gives 0.0, the same value as a point on the equator.
            if (latitude == null || latitude.equals("")) {
                return res;
            }
            // The text must be split on single spaces into three parts. Fewer than three parts
            // throws ArrayIndexOutOfBoundsException. A doubled space leaves an empty part, and
            // Double.valueOf then throws NumberFormatException.
            String[] parts = latitude.split(" ");
            res = Double.valueOf(parts[0]) + Double.valueOf(parts[1]) / 60;    /*值小数*/
            // Only an upper-case "S" flips the sign. "N", lower-case letters and any other text
            // all keep the value positive.
            switch (parts[2]) {
                case "S":
                    res *= -1;
                    break;
                case "N":
                default:
                    break;
            }
            return res;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        /**
         * 格式为 12 23.2334 E（度 分 方向），西经为负
         */
        public Double getLongitude() {
            // The return type is boxed, unlike getLatitude, but the primitive result is autoboxed,
            // so this method never returns null.
            double res = 0;
            if (longitude == null || longitude.equals("")) {
                return res;
            }
            // Uses the same three-part layout as the latitude and throws the same exceptions on
            // short or non-numeric text.
            String[] parts = longitude.split(" ");
            res = Double.valueOf(parts[0]) + Double.valueOf(parts[1]) / 60;
            // Example: "120 30 W" gives 120 + 30/60 = 120.5, then -120.5. Only an upper-case "W"
            // negates the value.
            switch (parts[2]) {
                case "E": // 东经
                    break;
                case "W": // 西经
                    res *= -1;
                    break;
                default:
                    break;
            }
            return res;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }
}
