/*
 * Holds a talent's profile (expert flag, read and fan counts, signature, introduction, head image,
 * id and alias) and exposes it through getters only.
 */
package com.dalrerio.jiayou.jiayou.model;

public class TalentInfo {
    /**
     * isExpert is a String, so compare it to these with equals, not ==. Any other value, null
     * included, matches neither.
     */
    public static final String IS_EXPERT_TRUE = "1";
    public static final String IS_EXPERT_FALSE = "0";

    private String isExpert;
    private int readNum;
    private String signature;
    private String introduction;
    private String headImg;
    private long talentId;
    private String talentAlias;
    private int fansNum;

    public long getTalentId() {
        return talentId;
    }

    public String getIsExpert() {
        return isExpert;
    }

    public String getTalentAlias() {
        return talentAlias;
    }

    public int getFansNum() {
        return fansNum;
    }

    public int getReadNum() {
        return readNum;
    }

    public String getSignature() {
        return signature;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getHeadImg() {
        return headImg;
    }
}
