package com.dalrerio.jiayou.jiayou.model;

/**
 * 收益明细请求
 */
public class FundIncomeFilter {
    private int pageNumber;
    private int pageSize;

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 翻到下一页
     */
    public void nextPage() {
        pageNumber++;
    }
}
