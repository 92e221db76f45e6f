/*
 * Holds either a province (city code null) or a city with its province code, plus a display name,
 * with value equality over all three fields.
 */
package com.dalrerio.jiayou.jiayou.model;

/**
 * 省份或城市，来自 city.db
 */
public class City {
    private String proCode;
    private String cityCode;
    private String name;

    /**
     * 省份
     */
    public City(String proCode, String name) {
        this.proCode = proCode;
        this.name = name;
    }

    /**
     * 城市
     */
    public City(String proCode, String cityCode, String name) {
        this.proCode = proCode;
        this.cityCode = cityCode;
        this.name = name;
    }

    public String getProCode() {
        return proCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof City)) return false;
        City city = (City) o;
        // Fields are compared null-safely one by one. A province and a city with the same province
        // code and name are therefore unequal, because only one of them has a null city code.
        return same(proCode, city.proCode) && same(cityCode, city.cityCode) && same(name, city.name);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, with each null counting as 0, so equal objects
        // give equal hashes.
        int result = proCode != null ? proCode.hashCode() : 0;
        result = 31 * result + (cityCode != null ? cityCode.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }
}
