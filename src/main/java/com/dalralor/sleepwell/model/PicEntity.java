/*
 * Uploaded image URLs: fileUrl for a single image, fileUrls for several. Either one may be null,
 * depending on which the server filled.
 */
package com.dalralor.sleepwell.model;

import java.util.List;

/**
 * 上传后的图片地址：单张 fileUrl，多张 fileUrls（与上传顺序一致）
 */
public class PicEntity {

    private String fileUrl;
    private List<String> fileUrls;

    public String getFileUrl() {
        return fileUrl;
    }

    public List<String> getFileUrls() {
        return fileUrls;
    }
}
