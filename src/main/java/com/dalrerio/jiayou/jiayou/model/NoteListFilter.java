package com.dalrerio.jiayou.jiayou.model;

/**
 * 笔记列表请求；未设置的 id 为 null，不会出现在请求中
 */
public class NoteListFilter {
    private String searchKey;
    private Integer pageNumber;
    private Integer pageSize;
    private Long talentId;
    private Long routeId;
    private Long ticketId;

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Long getTalentId() {
        return talentId;
    }

    public void setTalentId(Long talentId) {
        this.talentId = talentId;
    }

    public void setRouteId(Long routeId) {
        this.routeId = routeId;
    }

    public void setTicketId(Long ticketId) {
        this.ticketId = ticketId;
    }
}
