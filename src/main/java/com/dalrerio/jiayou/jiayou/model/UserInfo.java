package com.dalrerio.jiayou.jiayou.model;

/**
 * 个人资料，getUserInfo 接口返回
 */
public class UserInfo {
    private String headImg;
    private String alias;
    private String signature;
    private String sex; // "M" 男，"F" 女
    private String birthday;
    private String proCode;
    private String cityCode;
    private String wxin;
    private String qq;
    private String mobile;
    private String email;

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getAlias() {
        return alias;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * @return "男"、"女"，未填写时为 null
     */
    public String getStringSex() {
        if ("M".equals(sex)) {
            return "男";
        } else if ("F".equals(sex)) {
            return "女";
        }
        return null;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getProCode() {
        return proCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getWxin() {
        return wxin;
    }

    public String getQq() {
        return qq;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }
}
