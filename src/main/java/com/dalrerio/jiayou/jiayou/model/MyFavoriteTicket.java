/*
 * Mutable holder for a favourited ticket: favourite id, main image URL, mastertId, name and price,
 * each with a getter and setter.
 */
package com.dalrerio.jiayou.jiayou.model;

public class MyFavoriteTicket {
    /**
     * favoriteId and mastertId are separate long ids. Both read 0 until they are set.
     */
    private long favoriteId;
    private String imgMainUrl;
    private long mastertId;
    private String name;
    /**
     * Stored and returned as a double with no rounding or int cast.
     */
    private double price;

    public long getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(long favoriteId) {
        this.favoriteId = favoriteId;
    }

    public String getImgMainUrl() {
        return imgMainUrl;
    }

    public void setImgMainUrl(String imgMainUrl) {
        this.imgMainUrl = imgMainUrl;
    }

    public long getMastertId() {
        return mastertId;
    }

    public void setMastertId(long mastertId) {
        this.mastertId = mastertId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
