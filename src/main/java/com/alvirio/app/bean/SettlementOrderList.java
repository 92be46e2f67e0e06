/*
 * Public-field data holder for one settlement row; the settlement list reads its address, payTime
 * and totalAmount.
 */
package com.alvirio.app.bean;

public class SettlementOrderList {
    /**
     * 订单id
     */
    public String id;

    /**
     * 订单地址
     */
    public String address;

    /**
     * 订单的状态
     */
    public String orderState;

    /**
     * 已结算款项
     */
    public Double liquidatedPayment;

    /**
     * 未结算款项
     */
    public Double unliquidatedPayment;

    public String payTime;

    /**
     * Boxed Double, so a missing amount stays null and shows as blank text in the settlement list
     * instead of 0.0.
     */
    public Double totalAmount;
}
