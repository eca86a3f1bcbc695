/*
 * Holds a single page URL returned by the server.
 */
package com.dalralor.sleepwell.model;

/**
 * 服务端返回的页面地址
 */
public class UrlEntity {

    private String url;

    public String getUrl() {
        return url;
    }
}
