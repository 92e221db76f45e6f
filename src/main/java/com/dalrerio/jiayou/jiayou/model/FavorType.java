package com.dalrerio.jiayou.jiayou.model;

/**
 * 收藏请求；productType：1 线路，2 经典推荐线路，3 门票，4 笔记
 */
public class FavorType {
    private String userId;
    private int productType;
    private long productId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }
}
