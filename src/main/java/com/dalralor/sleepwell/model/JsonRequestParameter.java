/*
 * Gathers request fields of many kinds in one class: sleep-check counts and time lists, feedback
 * text, reminder settings, audio batch details, image names, dates and an id. All of them are
 * public strings except the int offset. Callers set only the fields they need and then call
 * toJson. Because nulls are serialized, every field shows up in the output. Unset strings appear
 * as null, and offset appears as 0 unless it is set.
 */
package com.dalralor.sleepwell.model;

import com.google.gson.GsonBuilder;

public class JsonRequestParameter {
    public String username;
    /**
     * The count, time-list and run-time fields match SleepCheckResultEntity's get_-prefixed
     * fields, so a result can be copied in value by value.
     */
    public String apneaCount;
    public String apneaEndTimeList;
    public String apneaStartTimeList;
    public String runTime;
    public String snoreCount;
    public String snoreEndTimeList;
    public String snoreStartTimeList;
    public String turnCount;
    public String turnTimeList;
    public String tag;
    public String content;
    public String contact;
    public String snores;
    public String stype;
    /**
     * These seven reminder fields use the same names as HealthManagerEntity's fields.
     */
    public String isSleepReminder;
    public String sleepReminderTime;
    public String isClockReminder;
    public String fallSleep;
    public String fallSleepRepeat;
    public String wakeSleep;
    public String wakeSleepRepeat;
    public String waves;
    public String batchNo;
    public String audioStartTime;
    public String isEnd;
    /**
     * The only primitive field, so it can never be null. It defaults to 0 and is always written to
     * the JSON.
     */
    public int offset;

    public String audioEndTime;
    public String audioTimeZone;
    public String fileName;
    public String moves;
    public String imgUrl;
    public String frontImg;
    public String tiltUp1Img;
    public String tiltUpImg;
    public String targetDate;
    public String id;
    public String weekSignCount;

    /**
     * Builds a new Gson on every call, and field names become the JSON keys. For example, after
     * only setUsername("u") the output holds "username":"u", every other string key with null, and
     * "offset":0.
     */
    public String toJson() {
        // 值为 null 的字段也输出到 JSON 中
        return new GsonBuilder().serializeNulls().create().toJson(this);
    }


    /**
     * Setters only assign. Because the fields are public, writing a field directly has the same
     * effect on toJson.
     */
    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setUsername(String username) {
        this.username = username;
    }


    public void setApneaCount(String apneaCount) {
        this.apneaCount = apneaCount;
    }

    public void setApneaEndTimeList(String apneaEndTimeList) {
        this.apneaEndTimeList = apneaEndTimeList;
    }

    public void setApneaStartTimeList(String apneaStartTimeList) {
        this.apneaStartTimeList = apneaStartTimeList;
    }

    public void setRunTime(String runTime) {
        this.runTime = runTime;
    }

    public void setSnoreCount(String snoreCount) {
        this.snoreCount = snoreCount;
    }

    public void setSnoreEndTimeList(String snoreEndTimeList) {
        this.snoreEndTimeList = snoreEndTimeList;
    }

    public void setSnoreStartTimeList(String snoreStartTimeList) {
        this.snoreStartTimeList = snoreStartTimeList;
    }

    public void setTurnCount(String turnCount) {
        this.turnCount = turnCount;
    }

    public void setTurnTimeList(String turnTimeList) {
        this.turnTimeList = turnTimeList;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }


    public void setSnores(String snores) {
        this.snores = snores;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    public void setIsSleepReminder(String isSleepReminder) {
        this.isSleepReminder = isSleepReminder;
    }

    public void setSleepReminderTime(String sleepReminderTime) {
        this.sleepReminderTime = sleepReminderTime;
    }

    public void setIsClockReminder(String isClockReminder) {
        this.isClockReminder = isClockReminder;
    }

    public void setFallSleep(String fallSleep) {
        this.fallSleep = fallSleep;
    }

    public void setFallSleepRepeat(String fallSleepRepeat) {
        this.fallSleepRepeat = fallSleepRepeat;
    }

    public void setWakeSleep(String wakeSleep) {
        this.wakeSleep = wakeSleep;
    }

    public void setWakeSleepRepeat(String wakeSleepRepeat) {
        this.wakeSleepRepeat = wakeSleepRepeat;
    }

    public void setWaves(String waves) {
        this.waves = waves;
    }

    public void setAudioStartTime(String audioStartTime) {
        this.audioStartTime = audioStartTime;
    }

    public void setIsEnd(String isEnd) {
        this.isEnd = isEnd;
    }

    /**
     * Takes an int rather than a String, unlike every other setter here.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setAudioEndTime(String audioEndTime) {
        this.audioEndTime = audioEndTime;
    }

    public void setAudioTimeZone(String audioTimeZone) {
        this.audioTimeZone = audioTimeZone;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMoves(String moves) {
        this.moves = moves;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setFrontImg(String frontImg) {
        this.frontImg = frontImg;
    }

    public void setTiltUp1Img(String tiltUp1Img) {
        this.tiltUp1Img = tiltUp1Img;
    }

    public void setTiltUpImg(String tiltUpImg) {
        this.tiltUpImg = tiltUpImg;
    }

    public void setTargetDate(String targetDate) {
        this.targetDate = targetDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setWeekSignCount(String weekSignCount) {
        this.weekSignCount = weekSignCount;
    }
}
