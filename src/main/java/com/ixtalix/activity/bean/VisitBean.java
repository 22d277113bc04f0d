/*
 * Plain holder of four text fields, each with a getter and setter that read or replace it without
 * checks; the class is not Serializable.
 */
package com.ixtalix.activity.bean;

public class VisitBean {
    private String orderlookId;
    private String orderlookStatus;
    /**
     * The time is kept as text, so ordering by it needs parsing unless the format sorts correctly
     * as plain characters.
     */
    private String submitTime;
    private String userPhone;

    public String getOrderlookId() {
        return orderlookId;
    }

    public void setOrderlookId(String orderlookId) {
        this.orderlookId = orderlookId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getOrderlookStatus() {
        return orderlookStatus;
    }

    public void setOrderlookStatus(String orderlookStatus) {
        this.orderlookStatus = orderlookStatus;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }
}
