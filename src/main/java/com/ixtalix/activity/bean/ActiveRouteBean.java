/*
 * Describes one entry of an activity's route: destination, coordinates, meal and lodging flags,
 * vehicle and viewing notes. ActiveBean holds a list of these. It implements Serializable, and
 * every field is a String with a plain getter and setter, so Jackson can fill it by key name;
 * absent keys stay null.
 */
package com.ixtalix.activity.bean;

import java.io.Serializable;

/**
 * 说明： 活动路线
 */

public class ActiveRouteBean implements Serializable{

    //-----中间路线-------
    private String destination; //:目的地
    /**
     * Filled from the JSON key of the same name, like ActiveBean's activityId; nothing here checks
     * that the two match.
     */
    private String activityId;
    /**
     * These has* flags are "0"/"1" Strings, so test them with "1".equals(hasBreakfast), which also
     * returns false when the flag is null.
     */
    private String hasBreakfast; //: 是否有早餐 0. 无 1. 有
    private String hasDinner; //: 是否有晚餐 0. 无 1. 有
    private String hasHotel; //: 是否有宿 0. 无 1. 有
    private String hasLunch; //:是否有中餐 0. 无 1. 有
    /**
     * Latitude and longitude are Strings; parse both before any distance or map work.
     */
    private String latitude; //:纬度
    private String longitude; //:经度
    private String routeId; //:路线编号
    /**
     * A free String as sent; no code list is defined for it here.
     */
    private String vehicle;
    private String viewContent; //:观看和接受内容

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getHasBreakfast() {
        return hasBreakfast;
    }

    public void setHasBreakfast(String hasBreakfast) {
        this.hasBreakfast = hasBreakfast;
    }

    public String getHasDinner() {
        return hasDinner;
    }

    public void setHasDinner(String hasDinner) {
        this.hasDinner = hasDinner;
    }

    public String getHasHotel() {
        return hasHotel;
    }

    public void setHasHotel(String hasHotel) {
        this.hasHotel = hasHotel;
    }

    public String getHasLunch() {
        return hasLunch;
    }

    public void setHasLunch(String hasLunch) {
        this.hasLunch = hasLunch;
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

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getViewContent() {
        return viewContent;
    }

    public void setViewContent(String viewContent) {
        this.viewContent = viewContent;
    }
}
