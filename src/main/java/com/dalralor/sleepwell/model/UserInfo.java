/*
 * A member profile. Every field is a String, height and weight included, so parse them before
 * doing arithmetic. jw, userRole, userStatus and days are passed through unchanged, and nothing
 * here gives them a meaning. The object is read-only, so edits require a fresh instance from the
 * server.
 */
package com.dalralor.sleepwell.model;

/**
 * 会员信息（getUserInfo），由 PreferenceCache.saveUserInfo 缓存
 */
public class UserInfo {

    private String id;
    private String userName;
    private String userPhoto;
    private String nickname;
    private String sex;
    private String height;
    private String weight;
    private String jw;
    private String userRole;
    private String userStatus;
    private String days;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getJw() {
        return jw;
    }

    public String getUserRole() {
        return userRole;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public String getDays() {
        return days;
    }
}
