/*
 * Plain holder for a coupon in either of two shapes. Eight String fields are set only through
 * their setters, and any field the source does not fill reads null.
 */
package com.ixtalix.activity.bean;

/**
 * Coupon: the user's coupons (forid, time, forname, qrpic) and the owner's used coupons (userId, createTime, usedTime, headImagePath); fields named as the JSON keys.
 */
public class CouponBean {
    /**
     * The first four fields belong to the user's own coupon form. An object filled from that form
     * leaves userId, createTime, usedTime and headImagePath null.
     */
    private String forid;
    private String time;
    private String forname;
    private String qrpic;
    /**
     * These four fields belong to the owner's used-coupon form. An object filled from that form
     * leaves forid, time, forname and qrpic null.
     */
    private String userId;
    private String createTime;
    private String usedTime;
    private String headImagePath;

    public String getForid() {
        return forid;
    }

    public void setForid(String forid) {
        this.forid = forid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getForname() {
        return forname;
    }

    public void setForname(String forname) {
        this.forname = forname;
    }

    public String getQrpic() {
        return qrpic;
    }

    public void setQrpic(String qrpic) {
        this.qrpic = qrpic;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(String usedTime) {
        this.usedTime = usedTime;
    }

    public String getHeadImagePath() {
        return headImagePath;
    }

    public void setHeadImagePath(String headImagePath) {
        this.headImagePath = headImagePath;
    }
}
