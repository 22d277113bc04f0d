/*
 * Mutable record of fifteen text fields for one entry in a RouteBean route plan, each with a
 * getter and setter that read or replace it unchanged. Nothing here combines fields, so every
 * conversion, such as turning coordinates into numbers, happens in the caller.
 */
package com.ixtalix.activity.bean;

public class RoutePlanBean {
    private String chi;
    /**
     * Kept exactly as received, in whatever unit or format the text carries; nothing here
     * normalizes it.
     */
    private String distance;
    private String envirPic;
    /**
     * Coordinates are strings. To use them as numbers, parse each one, e.g.
     * Double.parseDouble("30.25"), and expect NumberFormatException on empty or malformed text.
     */
    private String latitude;
    private String longitude;
    private String qian;
    private String recFarmhouse;
    /**
     * Stored as a text id, unlike RouteBean's Integer recRouteId, so comparing it with a numeric
     * id needs a conversion first.
     */
    private String recFarmhouseId;
    private String routeDes;
    private String sceneryTagName;
    private String yan;
    private String yu;
    private String zhao;
    private String zheng;
    private String zhu;

    public String getChi() {
        return chi;
    }

    public void setChi(String chi) {
        this.chi = chi;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getEnvirPic() {
        return envirPic;
    }

    public void setEnvirPic(String envirPic) {
        this.envirPic = envirPic;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getQian() {
        return qian;
    }

    public void setQian(String qian) {
        this.qian = qian;
    }

    public String getRecFarmhouse() {
        return recFarmhouse;
    }

    public void setRecFarmhouse(String recFarmhouse) {
        this.recFarmhouse = recFarmhouse;
    }

    public String getRecFarmhouseId() {
        return recFarmhouseId;
    }

    public void setRecFarmhouseId(String recFarmhouseId) {
        this.recFarmhouseId = recFarmhouseId;
    }

    public String getRouteDes() {
        return routeDes;
    }

    public void setRouteDes(String routeDes) {
        this.routeDes = routeDes;
    }

    public String getSceneryTagName() {
        return sceneryTagName;
    }

    public void setSceneryTagName(String sceneryTagName) {
        this.sceneryTagName = sceneryTagName;
    }

    public String getYan() {
        return yan;
    }

    public void setYan(String yan) {
        this.yan = yan;
    }

    public String getYu() {
        return yu;
    }

    public void setYu(String yu) {
        this.yu = yu;
    }

    /**
     * The accessors for zhu, zheng and zhao appear in the reverse order of their fields; each
     * still reads or writes only its own field.
     */
    public String getZhu() {
        return zhu;
    }

    public void setZhu(String zhu) {
        this.zhu = zhu;
    }

    public String getZheng() {
        return zheng;
    }

    public void setZheng(String zheng) {
        this.zheng = zheng;
    }

    public String getZhao() {
        return zhao;
    }

    public void setZhao(String zhao) {
        this.zhao = zhao;
    }
}
