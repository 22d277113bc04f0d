/*
 * Mutable record of mostly text fields plus a list of RoutePlanBean entries; each accessor reads
 * or replaces a single field, with no checks and no derived values. Only recRouteId is numeric,
 * held as an Integer that stays null until it is set.
 */
package com.ixtalix.activity.bean;

import java.util.List;

public class RouteBean{
    private String collect;
    /**
     * Returned by getGetCount; like viewCount it is text, so comparing or summing counts needs
     * Integer.parseInt first.
     */
    private String getCount;
    private String interestTagName;
    private String reminder;
    private String viewCount;
    /**
     * Shared by reference: setRoutePlan stores the caller's list and getRoutePlan hands that same
     * list back, so edits made through either reference are seen by the other holder. It is null
     * until set.
     */
    private List<RoutePlanBean> routePlan;
    private Integer recRouteId;
    private String recRouteTitle;
    private String routePic;
    private String routeAttractive;
    private String recMonth;
    private String cheapId;
    private String discheapbtn;


    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public String getGetCount() {
        return getCount;
    }

    public void setGetCount(String getCount) {
        this.getCount = getCount;
    }

    public String getInterestTagName() {
        return interestTagName;
    }

    public void setInterestTagName(String interestTagName) {
        this.interestTagName = interestTagName;
    }

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public List<RoutePlanBean> getRoutePlan() {
        return routePlan;
    }

    public void setRoutePlan(List<RoutePlanBean> routePlan) {
        this.routePlan = routePlan;
    }

    /**
     * Returns null on a new instance, so unboxing it, e.g. int id = bean.getRecRouteId(), throws
     * NullPointerException.
     */
    public Integer getRecRouteId() {
        return recRouteId;
    }

    public void setRecRouteId(Integer recRouteId) {
        this.recRouteId = recRouteId;
    }

    public String getRecRouteTitle() {
        return recRouteTitle;
    }

    public void setRecRouteTitle(String recRouteTitle) {
        this.recRouteTitle = recRouteTitle;
    }

    public String getRoutePic() {
        return routePic;
    }

    public void setRoutePic(String routePic) {
        this.routePic = routePic;
    }

    public String getRouteAttractive() {
        return routeAttractive;
    }

    public void setRouteAttractive(String routeAttractive) {
        this.routeAttractive = routeAttractive;
    }

    public String getRecMonth() {
        return recMonth;
    }

    public void setRecMonth(String recMonth) {
        this.recMonth = recMonth;
    }

    public String getCheapId() {
        return cheapId;
    }

    public void setCheapId(String cheapId) {
        this.cheapId = cheapId;
    }

    /**
     * Reads discheapbtn; the capital C in the accessor name does not match the field's lowercase
     * spelling.
     */
    public String getDischeapbtn() {
        return discheapbtn;
    }

    public void setDischeapbtn(String discheapbtn) {
        this.discheapbtn = discheapbtn;
    }


}
