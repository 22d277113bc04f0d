/*
 * Mutable serializable record for one food item. Each private field has a getter that returns it
 * and a setter that replaces it, with no validation, conversion or shared state between fields.
 * Because the class implements Serializable without declaring serialVersionUID, Java computes the
 * stream version from the class shape, so adding or renaming fields stops older serialized
 * instances from being read back.
 */
package com.ixtalix.activity.bean;

import java.io.Serializable;

public class FoodBean implements Serializable {
    /**
     * Stored independently of foodPictureMini; setting one never changes the other.
     */
    private String foodPictureMini1;
    private String foodState;
    private String sxjstate;
    private String farmhouseName;
    /**
     * 饭店的电话号码
     */
    private String farmhouseNumber;
    private String foodName;
    private String foodPictureMini;
    private String foodPictureName;
    /**
     * Kept as text, so when two values are compared as strings "10" orders before "9".
     */
    private String foodPictureSort;
    /**
     * 商品的id
     */
    private String id;
    /**
     * Has no initializer, so it is null until setCount is called; unboxing it to an int before
     * then throws NullPointerException.
     */
    private Integer count;



    public String getFoodPictureMini1() {
        return foodPictureMini1;
    }

    public void setFoodPictureMini1(String foodPictureMini1) {
        this.foodPictureMini1 = foodPictureMini1;
    }

    public String getFoodState() {
        return foodState;
    }

    public void setFoodState(String foodState) {
        this.foodState = foodState;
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


    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public String getFoodPictureMini() {
        return foodPictureMini;
    }

    public void setFoodPictureMini(String foodPictureMini) {
        this.foodPictureMini = foodPictureMini;
    }

    public String getFoodPictureName() {
        return foodPictureName;
    }

    public void setFoodPictureName(String foodPictureName) {
        this.foodPictureName = foodPictureName;
    }

    public String getFoodPictureSort() {
        return foodPictureSort;
    }

    public void setFoodPictureSort(String foodPictureSort) {
        this.foodPictureSort = foodPictureSort;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getCount() {
        return count;
    }

    /**
     * Accepts null, which puts the field back to its initial state.
     */
    public void setCount(Integer count) {
        this.count = count;
    }

}
