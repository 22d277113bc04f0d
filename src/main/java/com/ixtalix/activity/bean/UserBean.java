/*
 * Plain holder for the logged-in user's profile, set and read through bare accessors. Every field
 * but one is a String. Any key missing from the answer leaves its field at the Java default: null
 * for the Strings and 0 for verifyStatusCode.
 */
package com.ixtalix.activity.bean;

/**
 * Logged-in user as the login, register and user-info answers carry it; fields are named as the JSON keys (JSONUtils fills them by name).
 */
public class UserBean {
    private String userId;
    private String userName;
    private String userPhone;
    /**
     * role is free text, so any comparison against expected roles is done by callers on the exact
     * string.
     */
    private String role;
    private String headImagePath;
    /**
     * farmhouseId and farmhouseName are stored separately, and nothing keeps them consistent with
     * each other.
     */
    private String farmhouseId;
    private String farmhouseName;
    /**
     * msgNum is a String even though it counts something, so callers must parse it before doing
     * arithmetic and must handle null.
     */
    private String msgNum;
    private String devote;
    /**
     * verifyStatus is text, while verifyStatusCode is an int. The two are set independently, so
     * neither is derived from the other.
     */
    private String verifyStatus;
    /**
     * verifyStatusCode is the only primitive field. Left unset it reads 0 rather than null, so an
     * absent value cannot be told apart from a real 0.
     */
    private int verifyStatusCode;
    private String userEmail;
    private String userQq;
    private String sex;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getHeadImagePath() {
        return headImagePath;
    }

    public void setHeadImagePath(String headImagePath) {
        this.headImagePath = headImagePath;
    }

    public String getFarmhouseId() {
        return farmhouseId;
    }

    public void setFarmhouseId(String farmhouseId) {
        this.farmhouseId = farmhouseId;
    }

    public String getFarmhouseName() {
        return farmhouseName;
    }

    public void setFarmhouseName(String farmhouseName) {
        this.farmhouseName = farmhouseName;
    }

    public String getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(String msgNum) {
        this.msgNum = msgNum;
    }

    public String getDevote() {
        return devote;
    }

    public void setDevote(String devote) {
        this.devote = devote;
    }

    public String getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public int getVerifyStatusCode() {
        return verifyStatusCode;
    }

    public void setVerifyStatusCode(int verifyStatusCode) {
        this.verifyStatusCode = verifyStatusCode;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserQq() {
        return userQq;
    }

    public void setUserQq(String userQq) {
        this.userQq = userQq;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
