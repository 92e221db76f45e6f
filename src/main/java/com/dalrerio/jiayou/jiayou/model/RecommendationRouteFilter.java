/*
 * Pairs a classicId, the same field name Recommendation uses, with a destnAddr string, both
 * exposed through plain getters and setters.
 */
package com.dalrerio.jiayou.jiayou.model;

public class RecommendationRouteFilter {
    private long classicId;
    private String destnAddr;

    public long getClassicId() {
        return classicId;
    }

    public void setClassicId(long classicId) {
        this.classicId = classicId;
    }

    public String getDestnAddr() {
        return destnAddr;
    }

    public void setDestnAddr(String destnAddr) {
        this.destnAddr = destnAddr;
    }
}
