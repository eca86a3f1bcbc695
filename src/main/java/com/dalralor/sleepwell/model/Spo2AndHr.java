/*
 * The latest blood-oxygen or heart-rate reading. Both the value and the date are Strings.
 */
package com.dalralor.sleepwell.model;

import java.io.Serializable;

/**
 * 血氧或心率的最近一次测量值与时间
 */
public class Spo2AndHr implements Serializable {

    private String value;
    private String date;

    public String getValue() {
        return value;
    }

    public String getDate() {
        return date;
    }
}
