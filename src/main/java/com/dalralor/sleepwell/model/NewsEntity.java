/*
 * A message entry. Instances built by the constructor carry only a link, a title and a link type.
 * The remaining fields stay null or 0 unless filled from server data. Being Serializable lets it
 * travel in Intent extras.
 */
package com.dalralor.sleepwell.model;

import java.io.Serializable;

/**
 * 消息：推送点击时由 linkUrl/标题/linkType 构建，消息列表中由服务端返回
 */
public class NewsEntity implements Serializable {

    private String linkUrl;
    private String name;
    /**
     * Has no getter here.
     */
    private String linkType;
    private String newMsg;
    private String newMsgCreateTime;
    private int unreadCount;
    private String iconUrl;

    public NewsEntity(String linkUrl, String title, String linkType) {
        this.linkUrl = linkUrl;
        // The title is stored in name, so getName returns it.
        this.name = title;
        this.linkType = linkType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getName() {
        return name;
    }

    public String getNewMsg() {
        return newMsg;
    }

    public String getNewMsgCreateTime() {
        return newMsgCreateTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
