package com.dalrerio.jiayou.jiayou.model;

import java.io.Serializable;

/**
 * 门票某日的信息：日期、库存与各票种（orderItems，每个票种一条）
 */
public class TicketDateItem extends DateItem implements Serializable {
}
