/*
 * A sleep-monitoring summary. Every field is a String, including count, so convert values before
 * doing arithmetic or comparing times.
 */
package com.dalralor.sleepwell.model;

/**
 * 睡眠监测汇总：监测次数与最近一次的起止时间（yyyy-MM-dd HH:mm:ss）
 */
public class SleepMonitorEntity {

    private String count;
    private String startTime;
    private String endTime;

    public String getCount() {
        return count;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
