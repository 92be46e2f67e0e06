/*
 * Public-field data holder for one order, read by the grab-order list (address, memo,
 * repairExpectedtime) and the my-order list (address, phone, appointmentTime, orderState).
 * orderState is a string code compared by exact equality, such as "01" or "99".
 */
package com.alvirio.app.bean;

public class PersonalOrderList {

    /**
     * 订单id
     */
    public String id;

    /**
     * 订单类型
     */
    public String orderType;

    /**
     * 服务类型描述
     */
    public String serviceTypeStr;

    /**
     * 订单编号
     */
    public String orderCode;

    /**
     * 订单状态
     */
    public String orderState;

    /**
     * 订单状态描述
     */
    public String orderStateStr;

    /**
     * 客户id
     */
    public String cId;

    /**
     * 公司id
     */
    public String eId;

    /**
     * 客户公司
     */
    public String eName;

    /**
     * 品牌id
     */
    public String bid;

    /**
     * 客户姓名
     */
    public String customerName;

    /**
     * 客户电话
     */
    public String customerPhone;

    /**
     * 客户地址
     */
    public String customerAddress;

    /**
     * 维修预计时间
     */
    public String repairExpectedtime;

    /**
     * 是否在保修期
     */
    public String inwarranty;

    /**
     * 客户备注
     */
    public String memo;

    /**
     * 服务类型
     */
    public String serviceType;

    /**
     * 保修等级
     */
    public String serviceLevel;

    /**
     * 待接单时间
     */
    public String orderTime;

    /**
     * 员工评价
     */
    public String eComment;

    /**
     * 操作人
     */
    public String operateUid;

    /**
     * 订单完成时间
     */
    public String actualserviceTime;

    /**
     * 已结算款项
     */
    public Double liquidatedPayment;

    /**
     * 未结算款项
     */
    public Double unliquidatedPayment;

    /**
     * Four separate image source strings, one per slot; no field records how many are filled.
     */
    public String imgSrc1;

    public String imgSrc2;

    public String imgSrc3;

    public String imgSrc4;

    /**
     * The rating is an int here, while PersonalCenter holds its star as a double.
     */
    public int star;

    public String appointmentTime;

    /**
     * totalAmount, pay and tip are primitive doubles that default to 0.0, unlike the boxed Double
     * payments above, which can be null.
     */
    public double totalAmount;

    public double pay;

    public double tip;

    public String payTime;
}
