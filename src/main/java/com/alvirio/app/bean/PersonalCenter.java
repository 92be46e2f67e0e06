/*
 * Public-field data holder for the personal-centre profile: the login fields plus company,
 * employee type and skill type. The star rating and the unliquidated payment are primitive
 * doubles, so they read as 0.0 when never set rather than null.
 */
package com.alvirio.app.bean;

public class PersonalCenter {
    /**
     * 员工id
     */
    public String id;

    /**
     * 员工工号
     */
    public String imployeeCode;

    /**
     * 员工名字
     */
    public String name;

    /**
     * 员工电话号码
     */
    public String phoneNo;

    /**
     * 员工登录密码
     */
    public String password;

    /**
     * 员工头像地址
     */
    public String imgsrc;

    /**
     * 公司
     */
    public String company;

    /**
     * 员工类型
     */
    public String employeeType;

    /**
     * 技工种类
     */
    public String skillType;

    /**
     * 评价星级
     */
    public double star;

    /**
     * 未结算款项
     */
    public double unliquidatedPayment;

}
