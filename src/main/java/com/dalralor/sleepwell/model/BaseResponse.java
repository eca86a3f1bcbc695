/*
 * A common response envelope carrying a status code, a message and a data payload.
 */
package com.dalralor.sleepwell.model;

/**
 * 接口统一返回：code 为 200 时成功，data 为数据；4011 为 access_token 失效，4012 为 refresh_token 失效
 */
public class BaseResponse<T> {

    private int code;
    private String msg;
    /**
     * This field is public, unlike the others, and getData returns it unchanged, which may be
     * null.
     */
    public T data;

    public BaseResponse() {
    }

    public boolean isSuccess() {
        // Only exactly 200 counts as success. Any other code, 4011 and 4012 included, becomes a
        // failure in ResponseObserver.
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }
}
