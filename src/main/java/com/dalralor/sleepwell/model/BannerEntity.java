/*
 * A carousel item that holds either a remote image URL or a local drawable resource to use
 * instead.
 */
package com.dalralor.sleepwell.model;

/**
 * 轮播图：网络图片地址，为空时显示本地图片 resId
 */
public class BannerEntity {

    private String url;
    private int resId;

    public BannerEntity(String url, int resId) {
        this.url = url;
        this.resId = resId;
    }

    public String getUrl() {
        return url;
    }

    public int getResId() {
        return resId;
    }
}
