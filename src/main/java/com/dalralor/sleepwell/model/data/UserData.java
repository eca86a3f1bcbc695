/*
 * Wraps the token info returned by a refresh. That info may be null.
 */
package com.dalralor.sleepwell.model.data;

import com.dalralor.sleepwell.model.TokenEntity;

/**
 * 刷新 token 的返回数据
 */
public class UserData {

    public TokenEntity tokenInfo;

    public TokenEntity getTokenInfo() {
        return tokenInfo;
    }
}
