package com.ixtalix.activity.bean;

/**
 * 推送消息bean
 */
public class MessageBean {

    /**
     * 是否已读
     */
    public int isRead;

    /**
     * 标题
     */
    public String title;
    /**
     * 消息id
     */
    public String pushId;
    /**
     * 时间
     */
    public String time;
    /**
     * 消息内容
     */
    public String message;
    /**
     * 扩展消息
     */
    public String extend;
}
