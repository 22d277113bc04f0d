/*
 * Holds a merchant's profile: location, contact channels, account and verification data, plus
 * business-licence and identity-card numbers and image paths. Every field is a String with a plain
 * getter and setter, and there is an explicit no-argument constructor, so Jackson can fill it by
 * JSON key name; absent keys stay null. Fields are grouped as general profile, values cached
 * locally, licence data and identity-card data.
 */
package com.ixtalix.activity.bean;

/**
 * 说明：商家信息
 */

public class BusinessInfoBean {

    private String address; //所在地
    private String cityName; //城市名称
    private String countryName; //县市名称
    private String farmCreateTime; //注册时间
    /**
     * The verification level is a digit String, so compare with "2".equals(farmInfoVerify) and the
     * like; a null value is neither level.
     */
    private String farmInfoVerify; //0未认证  1普通认证   2企业认证
    private String farmManagerName; //管理员名称
    private String farmhouseName; //农家乐名称
    private String farmhouseSign; //农家乐签名/备注(农家乐个人简介)
    /**
     * These coordinates and lngAndlat are separate properties; setting latitude or longitude never
     * updates lngAndlat, so keep them in step by hand.
     */
    private String latitude; //纬度
    private String longitude; //经度
    private String managerPhone; //渠道商联系
    private String officialWebsite; //官网
    private String onlineTime; //上线时间
    private String sceneryName; //所在风景
    private String serverName; //客服名称
    /**
     * These service contact fields have no inline notes; each is filled from the JSON key that
     * matches its accessor name.
     */
    private String serviceEmail;
    private String serviceQq;
    private String serviceTelephone;
    private String serviceWechat;
    /**
     * Differs from serviceWechat by one letter and maps to a separate JSON key, so mixing the two
     * reads or writes the other contact.
     */
    private String servicerWechat; //服务者Wechat
    /**
     * signStart and signEnd are plain Strings; nothing here parses them or checks that start
     * precedes end.
     */
    private String signEnd;
    /**
     * signPic and signPic1 are distinct properties; the numeric suffix is only part of the key
     * name, and no ordering between them is enforced here.
     */
    private String signPic;
    private String signPic1;
    private String signStart;
    private String userId;
    private String userPhone; //用户联系方式
//----缓存到本地的----
    private String farmhouseAddress; //农家乐地址
    /**
     * Stored with the locally cached group; it has its own accessors like every other field, so
     * JSON can also fill it.
     */
    private String farmhouseId;
    private String lngAndlat;
//-----营业执照-----------------------------------
    private String licensePic; //营业执照图片（三张图片,分割）------------图片地址
    /**
     * farmhouseLicense and licenseNumber are two distinct numbers and map to two different JSON
     * keys.
     */
    private String farmhouseLicense; //营业执照编号
    private String licenseNumber; //统一社会信用码
    /**
     * Unrelated in code to farmInfoVerify; no status codes are defined for it here, and changing
     * one never affects the other.
     */
    private String verifyStatus; //认证状态
    private String licensePic1;
//-----身份证-------------------
    private String idcardNumber; //身份证号码
    private String idcardPath; //身份证图片---------图片
    /**
     * A second identity-card image path, separate from idcardPath; nothing ties which side goes in
     * which field.
     */
    private String idcardPath1;

    public String getSignEnd() {
        return signEnd;
    }

    public void setSignEnd(String signEnd) {
        this.signEnd = signEnd;
    }

    public String getSignStart() {
        return signStart;
    }

    public void setSignStart(String signStart) {
        this.signStart = signStart;
    }

    public String getFarmhouseSign() {
        return farmhouseSign;
    }

    public void setFarmhouseSign(String farmhouseSign) {
        this.farmhouseSign = farmhouseSign;
    }

    /**
     * Jackson's default deserialization needs this no-argument constructor; keep it if another
     * constructor is added, because Java then stops supplying one.
     */
    public BusinessInfoBean() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getFarmCreateTime() {
        return farmCreateTime;
    }

    public void setFarmCreateTime(String farmCreateTime) {
        this.farmCreateTime = farmCreateTime;
    }

    public String getFarmInfoVerify() {
        return farmInfoVerify;
    }

    public void setFarmInfoVerify(String farmInfoVerify) {
        this.farmInfoVerify = farmInfoVerify;
    }

    public String getFarmManagerName() {
        return farmManagerName;
    }

    public void setFarmManagerName(String farmManagerName) {
        this.farmManagerName = farmManagerName;
    }

    public String getFarmhouseName() {
        return farmhouseName;
    }

    public void setFarmhouseName(String farmhouseName) {
        this.farmhouseName = farmhouseName;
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

    public String getManagerPhone() {
        return managerPhone;
    }

    public void setManagerPhone(String managerPhone) {
        this.managerPhone = managerPhone;
    }

    public String getOfficialWebsite() {
        return officialWebsite;
    }

    public void setOfficialWebsite(String officialWebsite) {
        this.officialWebsite = officialWebsite;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getSceneryName() {
        return sceneryName;
    }

    public void setSceneryName(String sceneryName) {
        this.sceneryName = sceneryName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServiceEmail() {
        return serviceEmail;
    }

    public void setServiceEmail(String serviceEmail) {
        this.serviceEmail = serviceEmail;
    }

    public String getServiceQq() {
        return serviceQq;
    }

    public void setServiceQq(String serviceQq) {
        this.serviceQq = serviceQq;
    }

    public String getServiceTelephone() {
        return serviceTelephone;
    }

    public void setServiceTelephone(String serviceTelephone) {
        this.serviceTelephone = serviceTelephone;
    }

    public String getServiceWechat() {
        return serviceWechat;
    }

    public void setServiceWechat(String serviceWechat) {
        this.serviceWechat = serviceWechat;
    }

    public String getServicerWechat() {
        return servicerWechat;
    }

    public void setServicerWechat(String servicerWechat) {
        this.servicerWechat = servicerWechat;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getFarmhouseAddress() {
        return farmhouseAddress;
    }

    public void setFarmhouseAddress(String farmhouseAddress) {
        this.farmhouseAddress = farmhouseAddress;
    }

    public String getFarmhouseId() {
        return farmhouseId;
    }

    public void setFarmhouseId(String farmhouseId) {
        this.farmhouseId = farmhouseId;
    }

    /**
     * Jackson derives the key from this accessor, so the JSON must spell it lngAndlat with exactly
     * this casing.
     */
    public String getLngAndlat() {
        return lngAndlat;
    }

    public void setLngAndlat(String lngAndlat) {
        this.lngAndlat = lngAndlat;
    }

    public String getLicensePic() {
        return licensePic;
    }

    public void setLicensePic(String licensePic) {
        this.licensePic = licensePic;
    }

    public String getFarmhouseLicense() {
        return farmhouseLicense;
    }

    public void setFarmhouseLicense(String farmhouseLicense) {
        this.farmhouseLicense = farmhouseLicense;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public String getLicensePic1() {
        return licensePic1;
    }

    public void setLicensePic1(String licensePic1) {
        this.licensePic1 = licensePic1;
    }

    public String getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String getIdcardNumber() {
        return idcardNumber;
    }

    public void setIdcardNumber(String idcardNumber) {
        this.idcardNumber = idcardNumber;
    }

    public String getIdcardPath() {
        return idcardPath;
    }

    public void setIdcardPath(String idcardPath) {
        this.idcardPath = idcardPath;
    }

    public String getIdcardPath1() {
        return idcardPath1;
    }

    public void setIdcardPath1(String idcardPath1) {
        this.idcardPath1 = idcardPath1;
    }

    public String getSignPic() {
        return signPic;
    }

    public void setSignPic(String signPic) {
        this.signPic = signPic;
    }

    public String getSignPic1() {
        return signPic1;
    }

    public void setSignPic1(String signPic1) {
        this.signPic1 = signPic1;
    }
}
