/*
 * Plain data holder for an employee id and an int accept flag, whose values no code here
 * interprets.
 */
package com.alvirio.app.bean;

public class EmployeeState {
    /**
     * 员工id
     */
    public String id;

    /**
     * 是否接单
     */
    public int isaccept;
}
