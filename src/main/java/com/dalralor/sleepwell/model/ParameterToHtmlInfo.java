/*
 * A result sent to a web page. Every field is a String, including code. With Gson's defaults,
 * fields left unset are omitted from the JSON.
 */
package com.dalralor.sleepwell.model;

/**
 * 经 JS 桥交给网页的结果（Gson 序列化）
 */
public class ParameterToHtmlInfo {

    private String code;
    private String msg;
    private String access_token;
    private String wechatCode;

    /**
     * Used when only the token or wechatCode is set through setters.
     */
    public ParameterToHtmlInfo() {
    }

    public ParameterToHtmlInfo(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setWechatCode(String wechatCode) {
        this.wechatCode = wechatCode;
    }
}
