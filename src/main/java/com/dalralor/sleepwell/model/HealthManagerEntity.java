/*
 * Serializable holder for reminder settings: a sleep-reminder flag and time, a clock-reminder
 * flag, and fall-asleep and wake values, each with a repeat value. Every field is a String with
 * plain accessors, and nothing checks its format. A field stays null until it is set.
 * JsonRequestParameter declares the same seven names, so values can be copied across field by
 * field.
 */
package com.dalralor.sleepwell.model;

import java.io.Serializable;

/**
 * 健康管理
 */

public class HealthManagerEntity implements Serializable {

    /**
     * Flags are kept as strings, so the code that reads them decides which text means on or off.
     */
    private String isSleepReminder;
    private String sleepReminderTime;
    private String isClockReminder;
    private String fallSleep;
    private String fallSleepRepeat;
    private String wakeSleep;
    private String wakeSleepRepeat;

    public String getIsSleepReminder() {
        return isSleepReminder;
    }

    public void setIsSleepReminder(String isSleepReminder) {
        this.isSleepReminder = isSleepReminder;
    }

    public String getSleepReminderTime() {
        return sleepReminderTime;
    }

    public void setSleepReminderTime(String sleepReminderTime) {
        this.sleepReminderTime = sleepReminderTime;
    }

    public String getIsClockReminder() {
        return isClockReminder;
    }

    public void setIsClockReminder(String isClockReminder) {
        this.isClockReminder = isClockReminder;
    }

    public String getFallSleep() {
        return fallSleep;
    }

    public void setFallSleep(String fallSleep) {
        this.fallSleep = fallSleep;
    }

    public String getFallSleepRepeat() {
        return fallSleepRepeat;
    }

    public void setFallSleepRepeat(String fallSleepRepeat) {
        this.fallSleepRepeat = fallSleepRepeat;
    }

    public String getWakeSleep() {
        return wakeSleep;
    }

    public void setWakeSleep(String wakeSleep) {
        this.wakeSleep = wakeSleep;
    }

    public String getWakeSleepRepeat() {
        return wakeSleepRepeat;
    }

    public void setWakeSleepRepeat(String wakeSleepRepeat) {
        this.wakeSleepRepeat = wakeSleepRepeat;
    }
}
