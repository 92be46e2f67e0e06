/*
 * Data holder for a push notification carrying an order id, an order number and a title.
 */
package com.alvirio.app.bean;

public class PushMessage {
    public String orderID;      // 订单ID
    public String orderSN;      // 订单号

    public String title;        // 提示标题
}
