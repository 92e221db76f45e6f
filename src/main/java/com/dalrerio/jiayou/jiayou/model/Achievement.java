/*
 * Plain holder for one user's sales figures (order count, sales amount, salesman count, downline
 * amount, customer and introducer totals), each with a getter and setter. The nested Body pairs a
 * user id with one of the three period codes declared first.
 */
package com.dalrerio.jiayou.jiayou.model;

public class Achievement {
    /**
     * Period codes are the chars '1', '2' and '3' rather than an enum; Body.dateType is meant to
     * hold one of them.
     */
    public static final char TYPE_day = '1';
    public static final char TYPE_month = '2';
    public static final char TYPE_year = '3';

    private int orderNum;//业绩
    private double salesAmt;//业绩金额
    private int salesManNum;//销售数量
    private double agentAmt;//下线业绩
    private int custermerNum;//客户总数量
    private int intorductorNum;//介绍人总数

    public double getAgentAmt() {
        return agentAmt;
    }

    public void setAgentAmt(double agentAmt) {
        this.agentAmt = agentAmt;
    }

    public int getCustermerNum() {
        return custermerNum;
    }

    public void setCustermerNum(int custermerNum) {
        this.custermerNum = custermerNum;
    }

    public int getIntorductorNum() {
        return intorductorNum;
    }

    public void setIntorductorNum(int intorductorNum) {
        this.intorductorNum = intorductorNum;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public double getSalesAmt() {
        return salesAmt;
    }

    public void setSalesAmt(double salesAmt) {
        this.salesAmt = salesAmt;
    }

    public int getSalesManNum() {
        return salesManNum;
    }

    public void setSalesManNum(int salesManNum) {
        this.salesManNum = salesManNum;
    }

    /**
     * Static nested, so it is built without an Achievement instance; the constructor sets both
     * fields and does not check that dateType is one of the three TYPE_ codes.
     */
    public static class Body {
        private long userId;
        private char dateType;

        public Body(long userId, char dateType) {
            this.userId = userId;
            this.dateType = dateType;
        }


        public char getDateType() {
            return dateType;
        }

        public void setDateType(char dateType) {
            this.dateType = dateType;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }
}
