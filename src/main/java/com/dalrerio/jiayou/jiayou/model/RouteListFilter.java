/*
 * Carries the conditions for a route list query: place, date, trip mode, region, departure port, a
 * range of trip days, a price range, paging, three sort flags, a first-level category id and a
 * keyword. Every numeric field is boxed and stays null until set, which lets a caller tell an
 * unset condition from zero. Beyond the getters and setters, the only logic is a multi-line
 * toString.
 */
package com.dalrerio.jiayou.jiayou.model;

public class RouteListFilter {
    private String destnAddr;// 目的地位置
    private String tripDate;// 出行日期
    /**
     * Trip mode and region are integer ids, while the departure port code is text.
     */
    private Integer tripModel;// 行程模式ID
    private Integer regionCode;// 行政区域ID
    private String deptPortCode;// 起游港ID
    /**
     * Upper end of the trip-day range. Either end may stay null, and nothing here checks that the
     * start is not above the end.
     */
    private Integer tripDaysEnd;// 行程天数
    /**
     * Together with tripDaysEnd, this forms a range of trip days; this is the lower bound.
     */
    private Integer tripDaysStart;// 行程天数
    /**
     * startPrice and endPrice are the lower and upper ends of a price range. Nothing here keeps
     * start at or below end.
     */
    private Double startPrice;// 起始价格
    private Double endPrice;// 结束价格
    /**
     * The paging fields stay null until set; no default page or size is applied here.
     */
    private Integer pageNumber;// 当前页码
    private Integer pageSize;// 每页大小
    /**
     * The sort flags are plain integers; null leaves the list unsorted by that key.
     */
    private Integer priceOrder;// 总价排序
    private Integer saleOrder;// 月销量排序
    private Integer attentionOrder;// 关注排序
    private Integer idxSetId; // 一级目录的 id
    /**
     * keyword has a setter but no getter in this class.
     */
    private String keyword;

    @Override
    public String toString() {
        return "destnAttr: " + destnAddr + "\ntripDate: " + tripDate + "\ntripModel: " + tripModel
                + "\nregionCode: " + regionCode + "\ndeptPortCode: " + deptPortCode + "\ntripDaysStart: " + tripDaysStart
                + "\ntripDaysEnd: " + tripDaysEnd + "\nstartPrice: " + startPrice + "\nendPrice: " + endPrice
                + "\npageNumber: " + pageNumber + "\npageSize: " + pageSize + "\npriceOrder: " + priceOrder
                + "\nsaleOrder: " + saleOrder + "\nattentionOrder: " + attentionOrder + "\n";
    }

    public String getDestnAddr() {
        return destnAddr;
    }

    public void setDestnAddr(String destnAddr) {
        this.destnAddr = destnAddr;
    }

    public String getTripDate() {
        return tripDate;
    }

    public void setTripDate(String tripDate) {
        this.tripDate = tripDate;
    }

    public Integer getTripModel() {
        return tripModel;
    }

    public void setTripModel(Integer tripModel) {
        this.tripModel = tripModel;
    }

    public Integer getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(Integer regionCode) {
        this.regionCode = regionCode;
    }

    public String getDeptPortCode() {
        return deptPortCode;
    }

    public void setDeptPortCode(String deptPortCode) {
        this.deptPortCode = deptPortCode;
    }

    public Integer getTripDaysEnd() {
        return tripDaysEnd;
    }

    public void setTripDaysEnd(Integer tripDaysEnd) {
        this.tripDaysEnd = tripDaysEnd;
    }

    public Integer getTripDaysStart() {
        return tripDaysStart;
    }

    public void setTripDaysStart(Integer tripDaysStart) {
        this.tripDaysStart = tripDaysStart;
    }

    public Double getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(Double startPrice) {
        this.startPrice = startPrice;
    }

    public Double getEndPrice() {
        return endPrice;
    }

    public void setEndPrice(Double endPrice) {
        this.endPrice = endPrice;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getPriceOrder() {
        return priceOrder;
    }

    public void setPriceOrder(Integer priceOrder) {
        this.priceOrder = priceOrder;
    }

    public Integer getSaleOrder() {
        return saleOrder;
    }

    public void setSaleOrder(Integer saleOrder) {
        this.saleOrder = saleOrder;
    }

    public Integer getAttentionOrder() {
        return attentionOrder;
    }

    public void setAttentionOrder(Integer attentionOrder) {
        this.attentionOrder = attentionOrder;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Integer getIdxSetId() {
        return idxSetId;
    }

    public void setIdxSetId(Integer idxSetId) {
        this.idxSetId = idxSetId;
    }
}
