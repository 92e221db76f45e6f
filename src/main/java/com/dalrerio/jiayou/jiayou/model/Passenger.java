package com.dalrerio.jiayou.jiayou.model;

import java.io.Serializable;

/**
 * 常用出行人
 */
public class Passenger implements Serializable {
    private long id; // 0 表示新出行人
    private String name;
    private String identityNo;
    private String identityType; // "1" 身份证
    private String phone;
    private String sex; // "M" 或 "F"
    private String birthday; // yyyy-MM-dd
    private String isChildren; // "1" 儿童，"0" 成人

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIsChildren() {
        return isChildren;
    }

    public void setIsChildren(String isChildren) {
        this.isChildren = isChildren;
    }

    /**
     * @return 是否儿童，由 isChildren 得出
     */
    public boolean getMinor() {
        return "1".equals(isChildren);
    }
}
