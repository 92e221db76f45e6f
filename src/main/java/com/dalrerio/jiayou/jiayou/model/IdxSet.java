/*
 * Groups three public lists of entries (Bus, Icon and Idx_Carousel). Each element type is an empty
 * subclass of IdxSet_Item, so all three lists carry the same fields and accessors. The lists have
 * no accessors and stay null until something assigns them.
 */
package com.dalrerio.jiayou.jiayou.model;

import java.util.List;

public class IdxSet {

    /**
     * Public and mutable: any caller can replace or modify the list directly, and it is null until
     * assigned.
     */
    public List<Bus> busSet;

    public List<Icon> iconSet;

    public List<Idx_Carousel> carouselSet;

    /**
     * This is a non-static inner class, so every instance is bound to an enclosing IdxSet.
     * Creating one directly takes the form idxSet.new Bus().
     */
    public class IdxSet_Item {
        /**
         * The fields are package-private, so other code in the model package can read or write
         * them without the accessors.
         */
        int id;

        String tagCode; //轮播标签类型
        String name;
        String title;
        String descri;//描述

        /**
         * productType is kept as free text with no enum or check, like the other type-like fields
         * here.
         */
        String productType;

        String redirectType;//跳转类型
        String busId;
        String busDesc;
        /**
         * urlH5 and urlAndroid are stored side by side; nothing in this class chooses between them
         * or uses redirectType to do so.
         */
        String urlH5;//h5路径
        String urlAndroid;
        String imgUrl;
        String showPosi; //轮播位置

        public String getUrlH5() {
            return urlH5;
        }

        public void setUrlH5(String urlH5) {
            this.urlH5 = urlH5;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescri() {
            return descri;
        }

        public void setDescri(String descri) {
            this.descri = descri;
        }

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public String getRedirectType() {
            return redirectType;
        }

        public void setRedirectType(String redirectType) {
            this.redirectType = redirectType;
        }

        public String getBusId() {
            return busId;
        }

        public void setBusId(String busId) {
            this.busId = busId;
        }

        public String getBusDesc() {
            return busDesc;
        }

        public void setBusDesc(String busDesc) {
            this.busDesc = busDesc;
        }

        public String getTagCode() {
            return tagCode;
        }

        public void setTagCode(String tagCode) {
            this.tagCode = tagCode;
        }

        public String getUrlAndroid() {
            return urlAndroid;
        }

        public void setUrlAndroid(String urlAndroid) {
            this.urlAndroid = urlAndroid;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getShowPosi() {
            return showPosi;
        }

        public void setShowPosi(String showPosi) {
            this.showPosi = showPosi;
        }
    }

    /**
     * Adds no members. It differs from IdxSet_Item only by type, which gives busSet its own
     * element type.
     */
    public class Bus extends IdxSet_Item {


    }

    /**
     * Empty subclass that gives iconSet its own element type.
     */
    public class Icon extends IdxSet_Item {

    }

    /**
     * Empty subclass that gives carouselSet its own element type.
     */
    public class Idx_Carousel extends IdxSet_Item {


    }



}
