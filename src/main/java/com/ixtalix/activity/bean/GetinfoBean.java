/*
 * Plain holder of four text fields with one getter and one setter each, doing no checks; unlike
 * FoodBean and MealBean it is not Serializable.
 */
package com.ixtalix.activity.bean;

public class GetinfoBean {
    /**
     * 联系人电话
     */
    private String contactPhone;
    private String getStatus;
    private String getTime;
    private String getId;

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getGetStatus() {
        return getStatus;
    }

    public void setGetStatus(String getStatus) {
        this.getStatus = getStatus;
    }

    public String getGetTime() {
        return getTime;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }

    /**
     * Returns the field named getId, so the prefix appears twice in the accessor name;
     * getGetStatus and getGetTime follow the same pattern.
     */
    public String getGetId() {
        return getId;
    }

    public void setGetId(String getId) {
        this.getId = getId;
    }
}
