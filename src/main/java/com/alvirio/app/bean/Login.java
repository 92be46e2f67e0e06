/*
 * Public-field data holder for an employee's login profile: id, employee code, name, phone number,
 * password and avatar address, all strings.
 */
package com.alvirio.app.bean;

public class Login {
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

}
