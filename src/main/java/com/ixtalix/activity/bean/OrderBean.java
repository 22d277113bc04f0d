/*
 * Plain holder for one order, filled from several different answers. Eighteen String fields and
 * two lists of OrderContentBean have bare getters and setters. A given answer may fill only some
 * fields, and the rest stay null, so screens must read only the fields their own answer carries.
 */
package com.ixtalix.activity.bean;

import java.util.List;

/**
 * Farm stay order, as the user's order list/detail and the owner's order list/detail carry it; fields named as the JSON keys.
 */
public class OrderBean {
    /**
     * orderNumber is text and is not checked, so it may be null or empty if the answer omits it.
     */
    private String orderNumber;
    private String farmhouseName;
    private String farmhouseId;
    /**
     * farmhouseId and farmId are separate fields that nothing links, so a reader must use
     * whichever one its answer fills.
     */
    private String farmId;
    private String farmPic;
    /**
     * arriveTime, leaveTime and orderTime are raw text. Any date arithmetic, such as the number of
     * nights between arrival and departure, needs parsing first.
     */
    private String arriveTime;
    private String leaveTime;
    private String orderTime;
    /**
     * payMoney is a String, so totals must parse it, for example "128.50" to 128.5, and must
     * handle null or malformed text.
     */
    private String payMoney;
    private String payment;
    private String contactName;
    private String contactPhone;
    private String serviceTelephone;
    /**
     * statusRes and status are stored independently, and the class does not derive one from the
     * other.
     */
    private String statusRes;
    private String status;
    private String userPhone;
    private String headImagePath;
    private String orderGift;
    /**
     * orderContent and detail hold the same line type under two JSON keys. Usually only one is
     * filled, so readers should check which list is non-null before iterating. Either list can
     * also be null.
     */
    private List<OrderContentBean> orderContent;
    private List<OrderContentBean> detail;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getFarmhouseName() {
        return farmhouseName;
    }

    public void setFarmhouseName(String farmhouseName) {
        this.farmhouseName = farmhouseName;
    }

    public String getFarmhouseId() {
        return farmhouseId;
    }

    public void setFarmhouseId(String farmhouseId) {
        this.farmhouseId = farmhouseId;
    }

    public String getFarmId() {
        return farmId;
    }

    public void setFarmId(String farmId) {
        this.farmId = farmId;
    }

    public String getFarmPic() {
        return farmPic;
    }

    public void setFarmPic(String farmPic) {
        this.farmPic = farmPic;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getServiceTelephone() {
        return serviceTelephone;
    }

    public void setServiceTelephone(String serviceTelephone) {
        this.serviceTelephone = serviceTelephone;
    }

    public String getStatusRes() {
        return statusRes;
    }

    public void setStatusRes(String statusRes) {
        this.statusRes = statusRes;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getHeadImagePath() {
        return headImagePath;
    }

    public void setHeadImagePath(String headImagePath) {
        this.headImagePath = headImagePath;
    }

    public String getOrderGift() {
        return orderGift;
    }

    public void setOrderGift(String orderGift) {
        this.orderGift = orderGift;
    }

    public List<OrderContentBean> getOrderContent() {
        return orderContent;
    }

    public void setOrderContent(List<OrderContentBean> orderContent) {
        this.orderContent = orderContent;
    }

    public List<OrderContentBean> getDetail() {
        return detail;
    }

    public void setDetail(List<OrderContentBean> detail) {
        this.detail = detail;
    }
}
