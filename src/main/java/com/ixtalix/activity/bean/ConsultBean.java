/*
 * Plain holder for one consultation message: six String fields with bare getters and setters. No
 * field is validated, and any unset field reads null.
 */
package com.ixtalix.activity.bean;

/**
 * One message of a consultation between a user and a farm stay; fields named as the JSON keys.
 */
public class ConsultBean {
    private String id;
    private String farmhouseId;
    /**
     * fromId and toId are set independently, and nothing checks that they differ or that either is
     * present.
     */
    private String fromId;
    private String toId;
    private String content;
    /**
     * createTime stays as the raw text, so sorting by it is string order unless the caller parses
     * it first.
     */
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFarmhouseId() {
        return farmhouseId;
    }

    public void setFarmhouseId(String farmhouseId) {
        this.farmhouseId = farmhouseId;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
