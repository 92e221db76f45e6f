/*
 * Describes one ticket offer: its id, main image and logo, name, starting price, code,
 * stock-confirmation flag, address and sale notice. mockObject builds an instance with fixed
 * sample values in every field.
 */
package com.dalrerio.jiayou.jiayou.model;

public class Ticket {

	private long ticketId; // 门票ID
	private String imgMainUrl; // 主图
	private String ticketName; // 门票名称
	/**
	 * The price is an int here, unlike the double prices on routes, and it has no setter.
	 */
	private int price; // 起淘价格
	private String logo;
	private String ticketCode; // 门票编号
	private String stockConfirm; // 是否需要确认库存
	private String addr; // 门票发放景区
	private String saleNotice;

	/**
	 * Each call returns a new Ticket, so changing one sample does not affect another. The fields
	 * are assigned directly, which also covers price, since price has no setter. stockConfirm is
	 * set to the text "1", not a boolean.
	 */
	public static Ticket mockObject() {
		Ticket obj = new Ticket();
		obj.ticketId = 1L;
		obj.imgMainUrl = "https://placekitten.com/g/500/300";
		obj.ticketName = "喵 门票名称";
		obj.price = 259;
		obj.logo = "https://placekitten.com/g/100/100";
		obj.ticketCode = "TCode10000";
		obj.stockConfirm = "1";
		obj.saleNotice = "Sale Notice from mock object";
		obj.addr = "某地";
		return obj;
	}

	public void setSaleNotice(String saleNotice) {
		this.saleNotice = saleNotice;
	}

	public String getSaleNotice() {

		return saleNotice;
	}

	public long getTicketId() {
		return ticketId;
	}

	public void setTicketId(long ticketId) {
		this.ticketId = ticketId;
	}

	public String getImgMainUrl() {
		return imgMainUrl;
	}

	public void setImgMainUrl(String imgMainUrl) {
		this.imgMainUrl = imgMainUrl;
	}

	public String getTicketName() {
		return ticketName;
	}

	public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getTicketCode() {
		return ticketCode;
	}

	public void setTicketCode(String ticketCode) {
		this.ticketCode = ticketCode;
	}

	public String getStockConfirm() {
		return stockConfirm;
	}

	public void setStockConfirm(String stockConfirm) {
		this.stockConfirm = stockConfirm;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public int getPrice() {
		return price;
	}
}
