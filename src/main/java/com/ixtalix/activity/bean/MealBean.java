/*
 * Mutable serializable record for one meal entry: every field is text except count, and each
 * accessor reads or replaces a single field with no checks. As with FoodBean, the default
 * serialVersionUID depends on the field list, so changing the fields stops previously serialized
 * copies from being read.
 */
package com.ixtalix.activity.bean;

import java.io.Serializable;

public class MealBean implements Serializable {
    private String sxjstate;
    private String mealState;
    /**
     * 饭店的名字
     */
    private String farmhouseName;
    /**
     * 饭店的号码
     */
    private String farmhouseNumber;
    private String id;
    /**
     * 饭的订单名字
     */
    private String mealMenu;
    /**
     * The price is held as text, so arithmetic needs parsing first, e.g. new BigDecimal("12.50").
     */
    private String mealPrice;
    private String mealType;
    private String sales;
    /**
     * Starts at 0, unlike FoodBean's count, so getCount returns 0 on a new instance;
     * setCount(null) can still make it null.
     */
    private Integer count=0;

    public String getMealState() {
        return mealState;
    }

    public void setMealState(String mealState) {
        this.mealState = mealState;
    }

    public String getSxjstate() {
        return sxjstate;
    }

    public void setSxjstate(String sxjstate) {
        this.sxjstate = sxjstate;
    }

    public String getFarmhouseName() {
        return farmhouseName;
    }

    public void setFarmhouseName(String farmhouseName) {
        this.farmhouseName = farmhouseName;
    }

    public String getFarmhouseNumber() {
        return farmhouseNumber;
    }

    public void setFarmhouseNumber(String farmhouseNumber) {
        this.farmhouseNumber = farmhouseNumber;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMealMenu() {
        return mealMenu;
    }

    public void setMealMenu(String mealMenu) {
        this.mealMenu = mealMenu;
    }

    public String getMealPrice() {
        return mealPrice;
    }

    public void setMealPrice(String mealPrice) {
        this.mealPrice = mealPrice;
    }

    public String getMealType() {
        return mealType;
    }

    public void setMealType(String mealType) {
        this.mealType = mealType;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
