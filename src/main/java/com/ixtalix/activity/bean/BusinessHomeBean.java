/*
 * Holds one merchant summary record: auth level, popularity figures, name, avatar path, message
 * count, the order, appointment and draw entries, online state and refresh allowance. Every field
 * is a String with a plain getter and setter, filled by JSON key name, for example through
 * BeanFactory.getBean; any absent key stays null.
 */
package com.ixtalix.activity.bean;

public class BusinessHomeBean {
    private String auth; //认证等级
    /**
     * The coefficient and the heat value are separate Strings; nothing here derives one from the
     * other, so parse each before comparing.
     */
    private String farmhouseCoeff; //农家乐热门系数
    private String farmhouseHot; //农家乐热度
    private String farmhouseName; //农家乐名称
    private String headImagePath; //头像全路径
    /**
     * A count kept as text; Integer.parseInt(msgNum) is needed before showing a badge or doing
     * arithmetic, and it throws on null or empty input.
     */
    private String msgNum; //消息数量
    /**
     * These three entries keep their names as received and, like the rest, are plain Strings with
     * no code list given here.
     */
    private String ncappoint; //预约
    private String ncdraw; //抽奖
    private String ncorder; //预订
    /**
     * No state codes are defined in this class; compare the String exactly as the source sends it.
     */
    private String online; //农家乐状态
    /**
     * The permission and the count are independent properties; nothing here checks refreshCount
     * against refresh, so any limit logic lives in the caller.
     */
    private String refresh; //刷新权限
    private String refreshCount; //刷新次数
    private String sign; //签名/备注
    private String userPhone; //联系方式

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getFarmhouseCoeff() {
        return farmhouseCoeff;
    }

    public void setFarmhouseCoeff(String farmhouseCoeff) {
        this.farmhouseCoeff = farmhouseCoeff;
    }

    public String getFarmhouseHot() {
        return farmhouseHot;
    }

    public void setFarmhouseHot(String farmhouseHot) {
        this.farmhouseHot = farmhouseHot;
    }

    public String getFarmhouseName() {
        return farmhouseName;
    }

    public void setFarmhouseName(String farmhouseName) {
        this.farmhouseName = farmhouseName;
    }

    public String getHeadImagePath() {
        return headImagePath;
    }

    public void setHeadImagePath(String headImagePath) {
        this.headImagePath = headImagePath;
    }

    public String getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(String msgNum) {
        this.msgNum = msgNum;
    }

    public String getNcappoint() {
        return ncappoint;
    }

    public void setNcappoint(String ncappoint) {
        this.ncappoint = ncappoint;
    }

    public String getNcdraw() {
        return ncdraw;
    }

    public void setNcdraw(String ncdraw) {
        this.ncdraw = ncdraw;
    }

    public String getNcorder() {
        return ncorder;
    }

    public void setNcorder(String ncorder) {
        this.ncorder = ncorder;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getRefresh() {
        return refresh;
    }

    public void setRefresh(String refresh) {
        this.refresh = refresh;
    }

    public String getRefreshCount() {
        return refreshCount;
    }

    public void setRefreshCount(String refreshCount) {
        this.refreshCount = refreshCount;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }


}
