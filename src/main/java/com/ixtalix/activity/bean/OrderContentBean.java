package com.ixtalix.activity.bean;

/**
 * One line of an order (item, price, count); fields named as the JSON keys.
 */
public class OrderContentBean {
    private String itemName;
    private String itemPrice;
    private String itemCount;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getItemCount() {
        return itemCount;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }
}
