package com.dalrerio.jiayou.jiayou.model;

/**
 * 达人（推荐达人、专家达人列表中的一项）
 */
public class Expert {
    private long talentId;
    private String talentAlias;
    private String headImg;
    private String signature;

    public long getTalentId() {
        return talentId;
    }

    public String getTalentAlias() {
        return talentAlias;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * 专家达人列表请求
     */
    public static class ExpertFilter {
        private Integer pageNumber;
        private Integer pageSize;

        public Integer getPageNumber() {
            return pageNumber;
        }

        public void setPageNumber(Integer pageNumber) {
            this.pageNumber = pageNumber;
        }

        public void setPageSize(Integer pageSize) {
            this.pageSize = pageSize;
        }
    }
}
