/*
 * A popup advertisement holding an image path and two button labels. All three fields are
 * read-only.
 */
package com.dalralor.sleepwell.model;

/**
 * 弹窗广告：图片与两个按钮的文字
 */
public class AdsEntity {

    private String imgPath;
    private String buttonName1;
    private String buttonName2;

    public String getImgPath() {
        return imgPath;
    }

    public String getButtonName1() {
        return buttonName1;
    }

    public String getButtonName2() {
        return buttonName2;
    }
}
