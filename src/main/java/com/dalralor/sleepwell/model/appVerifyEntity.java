/*
 * Holds one string flag, backLogin, with a plain getter and setter.
 */
package com.dalralor.sleepwell.model;

public class appVerifyEntity {
    private String backLogin;//是否后台登录

    public String getBackLogin() {
        return backLogin;
    }

    public void setBackLogin(String backLogin) {
        this.backLogin = backLogin;
    }
}
