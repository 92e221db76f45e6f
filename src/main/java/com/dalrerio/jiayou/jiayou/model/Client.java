/*
 * Customer record read from the customer-list response. It can be written with Java serialization,
 * and only the remark name has a setter, for edits made in place in the client list. The nested
 * Body holds the user, search key, paging and type filter of the list request.
 */
package com.dalrerio.jiayou.jiayou.model;

import java.io.Serializable;

/**
 * 我的客户，getMyCustomerList 接口返回
 */
public class Client implements Serializable {
    private String customerId;
    private String name;
    private String remarkName; // 备注名
    private String mobile;
    private String email;
    private String headImgUrl;
    private String proCode;
    private String cityCode;
    private String chatId;

    public String getCustomerId() {
        return customerId;
    }

    public String getName() {
        return name;
    }

    public String getRemarkName() {
        return remarkName;
    }

    /**
     * The only setter. ClientManagementAdapter shows this value in place of the name whenever it
     * is non-empty.
     */
    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getProCode() {
        return proCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getChatId() {
        return chatId;
    }

    /**
     * 客户列表请求；cusType 为 "C" 或 "DI"，不设置时不筛选
     */
    public static class Body {
        /**
         * Numeric fields left unset stay 0 and strings stay null, so a Body without setPageNumber
         * carries page number 0.
         */
        private long userId;
        private String searchKey;
        private int pageNumber;
        private int pageSize;
        private String cusType;

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public void setSearchKey(String searchKey) {
            this.searchKey = searchKey;
        }

        public void setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setCusType(String cusType) {
            this.cusType = cusType;
        }
    }
}
