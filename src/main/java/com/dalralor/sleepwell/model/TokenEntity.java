/*
 * Login credentials. expires_in is a String count of seconds, so it must be parsed before
 * computing an expiry time.
 */
package com.dalralor.sleepwell.model;

/**
 * 登录凭证：token 为发短信用的公共令牌；access_token/refresh_token 与有效秒数 expires_in 由登录、刷新返回
 */
public class TokenEntity {

    private String token;
    private String access_token;
    private String refresh_token;
    private String expires_in;

    public String getToken() {
        return token;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getExpires_in() {
        return expires_in;
    }
}
