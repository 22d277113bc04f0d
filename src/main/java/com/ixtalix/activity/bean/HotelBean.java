/*
 * Serializable holder for one room type of a farm stay, with eleven String fields and plain
 * getters and setters. Because it is Serializable, an instance can travel whole as an Intent extra
 * and be read back on the other screen.
 */
package com.ixtalix.activity.bean;

import java.io.Serializable;

/**
 * Room type of a farm stay (owner's hotel list, farm detail). Serializable: it is passed to HotelInfo as an extra. Fields named as the JSON keys; the *1 fields are the URLs of the server paths in the fields without 1.
 */
public class HotelBean implements Serializable {
    /**
     * A fixed serialVersionUID lets a serialized instance be read back by a build whose fields are
     * still compatible. Without it, the JVM would compute an ID from the class shape, and a small
     * class change would make deserialization fail.
     */
    private static final long serialVersionUID = 1L;

    /**
     * equals and hashCode are not overridden, so two instances with the same id are still
     * different objects in sets and maps.
     */
    private String id;
    private String hotelName;
    private String hotelType;
    private String hotelStatus;
    /**
     * minprice and maxprice are text, and string comparison orders "100" before "99", so parse
     * both before comparing or sorting by price.
     */
    private String minprice;
    private String maxprice;
    private String sxjstate;
    private String hotelPicMini;
    /**
     * Each picture has two fields that are set separately. Nothing keeps a path and its matching
     * URL field in step, so code that changes one must set the other too.
     */
    private String hotelPicMini1;
    private String hotelPictureGroup;
    private String hotelPictureGroup1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public String getHotelType() {
        return hotelType;
    }

    public void setHotelType(String hotelType) {
        this.hotelType = hotelType;
    }

    public String getHotelStatus() {
        return hotelStatus;
    }

    public void setHotelStatus(String hotelStatus) {
        this.hotelStatus = hotelStatus;
    }

    public String getMinprice() {
        return minprice;
    }

    public void setMinprice(String minprice) {
        this.minprice = minprice;
    }

    public String getMaxprice() {
        return maxprice;
    }

    public void setMaxprice(String maxprice) {
        this.maxprice = maxprice;
    }

    public String getSxjstate() {
        return sxjstate;
    }

    public void setSxjstate(String sxjstate) {
        this.sxjstate = sxjstate;
    }

    public String getHotelPicMini() {
        return hotelPicMini;
    }

    public void setHotelPicMini(String hotelPicMini) {
        this.hotelPicMini = hotelPicMini;
    }

    public String getHotelPicMini1() {
        return hotelPicMini1;
    }

    public void setHotelPicMini1(String hotelPicMini1) {
        this.hotelPicMini1 = hotelPicMini1;
    }

    public String getHotelPictureGroup() {
        return hotelPictureGroup;
    }

    public void setHotelPictureGroup(String hotelPictureGroup) {
        this.hotelPictureGroup = hotelPictureGroup;
    }

    public String getHotelPictureGroup1() {
        return hotelPictureGroup1;
    }

    public void setHotelPictureGroup1(String hotelPictureGroup1) {
        this.hotelPictureGroup1 = hotelPictureGroup1;
    }
}
