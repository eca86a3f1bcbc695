/*
 * Holds one treatment report for a device and date as strings. Three measures, ahi, leakVolume and
 * totalDuration, each come as a value, a description and an exception level; totalScore has a
 * value and a description but no level. Nothing is parsed or checked here, so numbers stay text
 * and unset fields read as null.
 */
package com.dalralor.sleepwell.model;

public class TreatReportEntity {

    /**
     * Each measure's three fields stay separate strings; nothing ties a level to its value, so
     * they are set one by one.
     */
    private String ahi;
    private String ahiDesc;
    private String ahiExceptionLevel;
    private String createTime;
    /**
     * deviceId links the report to a device by text only; no device object is held.
     */
    private String deviceId;
    private String id;
    private String leakVolume;
    private String leakVolumeDesc;
    private String leakVolumeExceptionLevel;
    /**
     * reportDate and createTime are separate strings with no format enforced; nothing here derives
     * one from the other.
     */
    private String reportDate;
    private String totalDuration;
    private String totalDurationDesc;
    private String totalDurationExceptionLevel;
    /**
     * totalScore has no matching exception level field, unlike the three measures above.
     */
    private String totalScore;
    private String totalScoreDesc;

    public String getAhi() {
        return ahi;
    }

    public String getAhiDesc() {
        return ahiDesc;
    }

    public String getAhiExceptionLevel() {
        return ahiExceptionLevel;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getId() {
        return id;
    }

    public String getLeakVolume() {
        return leakVolume;
    }

    public String getLeakVolumeDesc() {
        return leakVolumeDesc;
    }

    public String getLeakVolumeExceptionLevel() {
        return leakVolumeExceptionLevel;
    }

    public String getReportDate() {
        return reportDate;
    }

    public String getTotalDuration() {
        return totalDuration;
    }

    public String getTotalDurationDesc() {
        return totalDurationDesc;
    }

    public String getTotalDurationExceptionLevel() {
        return totalDurationExceptionLevel;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public String getTotalScoreDesc() {
        return totalScoreDesc;
    }

    /**
     * Setters accept any string, including null, with no check on the value or on its matching
     * level.
     */
    public void setAhi(String ahi) {
        this.ahi = ahi;
    }

    public void setAhiDesc(String ahiDesc) {
        this.ahiDesc = ahiDesc;
    }

    public void setAhiExceptionLevel(String ahiExceptionLevel) {
        this.ahiExceptionLevel = ahiExceptionLevel;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLeakVolume(String leakVolume) {
        this.leakVolume = leakVolume;
    }

    public void setLeakVolumeDesc(String leakVolumeDesc) {
        this.leakVolumeDesc = leakVolumeDesc;
    }

    public void setLeakVolumeExceptionLevel(String leakVolumeExceptionLevel) {
        this.leakVolumeExceptionLevel = leakVolumeExceptionLevel;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public void setTotalDuration(String totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setTotalDurationDesc(String totalDurationDesc) {
        this.totalDurationDesc = totalDurationDesc;
    }

    public void setTotalDurationExceptionLevel(String totalDurationExceptionLevel) {
        this.totalDurationExceptionLevel = totalDurationExceptionLevel;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    /**
     * Like every setter here, it stores the reference as given and returns nothing.
     */
    public void setTotalScoreDesc(String totalScoreDesc) {
        this.totalScoreDesc = totalScoreDesc;
    }
}
