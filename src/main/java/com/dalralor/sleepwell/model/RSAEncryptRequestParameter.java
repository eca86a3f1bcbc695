/*
 * The parameter set for login and SMS requests. It has setters only and no getters, so the values
 * leave the object only through the inherited serialized form. Every field is a String and stays
 * null until set. This lets one class carry different subsets, such as an SMS request with just
 * username and token, or a login with its type and code.
 */
package com.dalralor.sleepwell.model;

import com.dalralor.sleepwell.net.EncryptedRequest;

/**
 * 登录、发短信的参数；toString() 继承自 EncryptedRequest，返回 RSA 加密后的 json
 */
public class RSAEncryptRequestParameter extends EncryptedRequest {

    private String username;
    /**
     * Per TokenEntity, this is the public token used when sending SMS.
     */
    private String token;
    private String loginType;
    private String code;
    private String wxCode;
    private String channelNo;
    private String openid;
    private String unionid;
    /**
     * The fields from equipmentId down describe the device and installation. They are set the same
     * way as the login fields.
     */
    private String equipmentId;
    private String channelUserId;
    private String registrationId;
    /**
     * The last four fields describe the operating system, the app version and the phone model.
     */
    private String os;
    private String appVersion;
    private String mobileModel;
    private String osVersion;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setWxCode(String wxCode) {
        this.wxCode = wxCode;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setMobileModel(String mobileModel) {
        this.mobileModel = mobileModel;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
