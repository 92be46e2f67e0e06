/*
 * Data holder for an SMS error response: description, int status and detail.
 */
package com.alvirio.app.bean;

public class SMSError {
    public String description;
    public int status;
    public String detail;
}
