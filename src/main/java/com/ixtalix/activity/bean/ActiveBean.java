/*
 * Holds one activity record decoded from JSON. It is a flat set of nullable fields shared by
 * several listings: the hottest, newest and middle-section activities, the detail view and the
 * user's own activities, and each listing fills only the part it uses. Every field has a plain
 * getter and setter, and there is a public no-argument constructor, so a Jackson ObjectMapper such
 * as the one in BeanFactory can build it by matching JSON keys to the setters. Counts, prices,
 * coordinates and times are kept as Strings; only type, nowStatus and latestnumber are Integer.
 * The route field nests a list of ActiveRouteBean entries.
 */
package com.ixtalix.activity.bean;

import java.util.List;

/**
 * Fields stay null until a setter or the JSON mapper fills them, and no accessor applies defaults,
 * trims or validates, so a getter returns null for any key the source record never sent.
 */
public class ActiveBean {
    //所有活动--公共
    private String activityId; //活动编号
    private String activityTitle; //"活动标题"
    private String activitySubtitle; //活动副标题
    private String headPic; //活动图片，中间数据有，最新活动此数据为空
    /**
     * Jackson takes the JSON key from the accessor name, so this reads the key costStandars
     * exactly, and renaming the getter or setter changes the key it expects.
     */
    private String costStandars; //费用标准
    private String recRouteId; // 推荐路线编号
    private String routePic; //推荐路线图片，最新活动此数据为空
    private String recRouteTitle; //"推荐路线标题"
    /**
     * A month number held as text, not a date, so parse it before comparing: as Strings "10" sorts
     * before "9".
     */
    private String recMonth; //推荐路线日期月份数字
    /**
     * Boxed, so a record without this key leaves it null rather than 0; code that branches on the
     * 1/0 values must check for null first, or auto-unboxing throws NullPointerException.
     */
    private Integer type; // 1：有路线    0：无路线-其他活动
    /**
     * The codes are digits but stored as a String, so compare with "0".equals(payType) and the
     * like rather than numerically.
     */
    private String payType; // 是否有金额  是否需要支付费用，0：预收费用  1：不收费  2:费用另算
    /**
     * Prices are Strings as received, as is childPay, so any arithmetic needs parsing first, e.g.
     * new BigDecimal(adultPay); a null or non-numeric value throws at that point.
     */
    private String adultPay; //成人费用
    /**
     * Same code list as activityNowStatus, but typed Integer; the two are separate JSON
     * properties, and setting one never updates the other.
     */
    private Integer nowStatus; //活动当前状态 0、不显示， 1报名中，2 募集金额中，3 已结束，4 已成团 ，7 转向自定义
    /**
     * A separate code list from nowStatus; the same digit can mean different states in the two
     * fields, so check which field a value came from before interpreting it.
     */
    private String status; // 状态值/'0-无路线报名 未开始     1-无路线报名中   2-无路线报名已结束 3-无路线参团中   4-无路线参团已结束,团员评价中   5-无路线参团已结束,已评价'
    private String statusRes; //活动状态描述

    //-----最热活动-------
    private String forid; //活动id
    private String title; //活动标题
    /**
     * Jackson derives the key from the accessor name, so the JSON must use latestnumber in lower
     * case; boxed, so it is null when absent.
     */
    private Integer latestnumber; //最新报名人数--最热活动
    /**
     * Held as a String while latestnumber is an Integer, so comparing or adding the two needs
     * Integer.parseInt on this one first, which throws on null or empty input.
     */
    private String applyCount; //报名数-- 三个活动

    //-----最新活动-------
    private String distance; //距离-- 最新活动
    private String viewCount; //浏览数-- （最新活动那三个）
    private String maxPeople; //成团总人数--



    //-----中间部分活动--------
    private String activityAttractive; //活动亮点
    private String costInclude; //费用包含
    private String costNotInclude; //费用不包含
    private String gatherAddress; //集合地址
    /**
     * Both coordinates arrive as separate Strings; parse each with Double.parseDouble before
     * building a map point, and treat either being null as no position.
     */
    private String gatherAddressLatitude; //集合地址 纬度
    private String gatherAddressLongitude; //集合地址 经度
    private String gatherTime; //集合时间 时间字符串
    /**
     * Carries the same description as gatherTime but is a distinct JSON key, so a record may fill
     * one and leave the other null.
     */
    private String takeTime; //集合时间 时间字符串
    private String goTime; //发车时间字符串


    private String leaderName; //领队名字
    private String leaderPhone; //领队电话
    private String leaderQq; //领队qq
    private String leaderWechat; //领队微信
    /**
     * A digit code held as a String; the same codes describe both start and end pictures, and only
     * this one field holds them.
     */
    private String startType; //起点图片类型 终点图片类型  0.高德图1.轨迹图2.其他
    private String endTime; //活动结束时间
    private String entryRecord; //是否有录入行程记录  0无  1有
    private String activityNotice; //活动注意事项
    /**
     * String twin of nowStatus with the same codes; compare it with "1".equals(...) rather than
     * against the Integer field.
     */
    private String activityNowStatus; //活动当前状态 0、不显示， 1报名中，2 募集金额中，3 已结束，4 已成团 ，7 转向自定义


    private String chatWechat; //会话微信

    private String childPay; //儿童费用

    //路线列表
    private List<ActiveRouteBean> route; //路线


    private String warnMsg; //警告信息
    /**
     * Times here are plain strings; nothing in the bean parses or orders them, so any comparison
     * with endTime or goTime needs explicit parsing.
     */
    private String endSignTime; //报名结束时间

    public String getActivityNotice() {
        return activityNotice;
    }

    public void setActivityNotice(String activityNotice) {
        this.activityNotice = activityNotice;
    }

    public String getActivityNowStatus() {
        return activityNowStatus;
    }

    public void setActivityNowStatus(String activityNowStatus) {
        this.activityNowStatus = activityNowStatus;
    }

    public String getActivitySubtitle() {
        return activitySubtitle;
    }

    public void setActivitySubtitle(String activitySubtitle) {
        this.activitySubtitle = activitySubtitle;
    }

    public String getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(String applyCount) {
        this.applyCount = applyCount;
    }

    public String getChatWechat() {
        return chatWechat;
    }

    public void setChatWechat(String chatWechat) {
        this.chatWechat = chatWechat;
    }

    public String getChildPay() {
        return childPay;
    }

    public void setChildPay(String childPay) {
        this.childPay = childPay;
    }


    public String getCostInclude() {
        return costInclude;
    }

    public void setCostInclude(String costInclude) {
        this.costInclude = costInclude;
    }

    public String getCostNotInclude() {
        return costNotInclude;
    }

    public void setCostNotInclude(String costNotInclude) {
        this.costNotInclude = costNotInclude;
    }

    public String getGatherAddress() {
        return gatherAddress;
    }

    public void setGatherAddress(String gatherAddress) {
        this.gatherAddress = gatherAddress;
    }

    public String getGatherAddressLatitude() {
        return gatherAddressLatitude;
    }

    public void setGatherAddressLatitude(String gatherAddressLatitude) {
        this.gatherAddressLatitude = gatherAddressLatitude;
    }

    public String getGatherAddressLongitude() {
        return gatherAddressLongitude;
    }

    public void setGatherAddressLongitude(String gatherAddressLongitude) {
        this.gatherAddressLongitude = gatherAddressLongitude;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    public String getLeaderPhone() {
        return leaderPhone;
    }

    public void setLeaderPhone(String leaderPhone) {
        this.leaderPhone = leaderPhone;
    }

    public String getLeaderQq() {
        return leaderQq;
    }

    public void setLeaderQq(String leaderQq) {
        this.leaderQq = leaderQq;
    }

    public String getLeaderWechat() {
        return leaderWechat;
    }

    public void setLeaderWechat(String leaderWechat) {
        this.leaderWechat = leaderWechat;
    }

    /**
     * Refers to publishTime, which is declared further down; Java resolves fields anywhere in the
     * class body, so this order is legal.
     */
    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getRemainderCount() {
        return remainderCount;
    }

    public void setRemainderCount(String remainderCount) {
        this.remainderCount = remainderCount;
    }

    public String getStartType() {
        return startType;
    }

    public void setStartType(String startType) {
        this.startType = startType;
    }

    public String getTakeTime() {
        return takeTime;
    }

    public void setTakeTime(String takeTime) {
        this.takeTime = takeTime;
    }

    public String getWarnMsg() {
        return warnMsg;
    }

    public void setWarnMsg(String warnMsg) {
        this.warnMsg = warnMsg;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through it changes this bean's
     * route.
     */
    public List<ActiveRouteBean> getRoute() {
        return route;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here.
     */
    public void setRoute(List<ActiveRouteBean> route) {
        this.route = route;
    }



    //ActiveBean 活动
    private String publishTime; //发起时间

    //-------我的活动-----------------------

    private String remainderCount; //剩余名额

    /**
     * Jackson's default bean deserialization needs a no-argument constructor; keep this one if
     * another constructor is added, because Java then stops supplying one implicitly.
     */
    public ActiveBean() {
    }

    public String getForid() {
        return forid;
    }

    public void setForid(String forid) {
        this.forid = forid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getCostStandars() {
        return costStandars;
    }

    public void setCostStandars(String costStandars) {
        this.costStandars = costStandars;
    }

    public String getRecRouteId() {
        return recRouteId;
    }

    public void setRecRouteId(String recRouteId) {
        this.recRouteId = recRouteId;
    }

    public String getRoutePic() {
        return routePic;
    }

    public void setRoutePic(String routePic) {
        this.routePic = routePic;
    }

    public String getRecRouteTitle() {
        return recRouteTitle;
    }

    public void setRecRouteTitle(String recRouteTitle) {
        this.recRouteTitle = recRouteTitle;
    }

    public String getRecMonth() {
        return recMonth;
    }

    public void setRecMonth(String recMonth) {
        this.recMonth = recMonth;
    }

    /**
     * May return null, so compare with Integer.valueOf(1).equals(getType()) or check for null
     * before unboxing.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getAdultPay() {
        return adultPay;
    }

    public void setAdultPay(String adultPay) {
        this.adultPay = adultPay;
    }

    public Integer getNowStatus() {
        return nowStatus;
    }

    public void setNowStatus(Integer nowStatus) {
        this.nowStatus = nowStatus;
    }

    public Integer getLatestnumber() {
        return latestnumber;
    }

    public void setLatestnumber(Integer latestnumber) {
        this.latestnumber = latestnumber;
    }

    public String getActivityAttractive() {
        return activityAttractive;
    }

    public void setActivityAttractive(String activityAttractive) {
        this.activityAttractive = activityAttractive;
    }


    public String getMaxPeople() {
        return maxPeople;
    }

    public void setMaxPeople(String maxPeople) {
        this.maxPeople = maxPeople;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getEndSignTime() {
        return endSignTime;
    }

    public void setEndSignTime(String endSignTime) {
        this.endSignTime = endSignTime;
    }

    public String getGatherTime() {
        return gatherTime;
    }

    public void setGatherTime(String gatherTime) {
        this.gatherTime = gatherTime;
    }

    public String getGoTime() {
        return goTime;
    }

    public void setGoTime(String goTime) {
        this.goTime = goTime;
    }

    public String getPayRes() {
        return payRes;
    }

    public void setPayRes(String payRes) {
        this.payRes = payRes;
    }

    /**
     * No codes are listed for this status text; it is a plain String filled from the JSON key
     * payRes.
     */
    private String payRes; //费用状态
    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }


    public String getEntryRecord() {
        return entryRecord;
    }

    public void setEntryRecord(String entryRecord) {
        this.entryRecord = entryRecord;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusRes() {
        return statusRes;
    }

    public void setStatusRes(String statusRes) {
        this.statusRes = statusRes;
    }
}
