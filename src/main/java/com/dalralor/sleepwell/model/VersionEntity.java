/*
 * The latest-version info: a version code, a download address, a changelog and an update-status
 * flag.
 */
package com.dalralor.sleepwell.model;

/**
 * 最新版本信息；updateStatus 为 "1" 时强制更新
 */
public class VersionEntity {

    /**
     * This is a String, so compare it numerically after parsing. Text order would put "10" before
     * "9".
     */
    private String versionCode;
    private String downloadUrl;
    private String updateLog;
    private String updateStatus;

    public String getVersionCode() {
        return versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public String getUpdateStatus() {
        return updateStatus;
    }
}
