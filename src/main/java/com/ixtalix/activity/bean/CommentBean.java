/*
 * Plain holder for one comment record: eight String fields, each with a bare getter and setter and
 * no checks. Any field the filling code never sets stays null, so readers must allow null on every
 * getter.
 */
package com.ixtalix.activity.bean;

/**
 * Comment on a farm stay; commentImg is a comma-separated list of picture URLs. Fields named as the JSON keys.
 */
public class CommentBean {
    private String userId;
    private String commentContent;
    private String commentDate;
    /**
     * dishes, environment and service are stored as text like every other field, so a caller that
     * treats them as numbers must parse them and cope with null or non-numeric values.
     */
    private String dishes;
    private String environment;
    private String service;
    private String headImagePath;
    /**
     * The joined string is stored whole and is never split here, so each reader must split it and
     * handle null.
     */
    private String commentImg;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public String getDishes() {
        return dishes;
    }

    public void setDishes(String dishes) {
        this.dishes = dishes;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getHeadImagePath() {
        return headImagePath;
    }

    public void setHeadImagePath(String headImagePath) {
        this.headImagePath = headImagePath;
    }

    public String getCommentImg() {
        return commentImg;
    }

    public void setCommentImg(String commentImg) {
        this.commentImg = commentImg;
    }
}
