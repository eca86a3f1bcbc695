/*
 * Holds a single private url string; no getter or setter is declared.
 */
package com.dalralor.sleepwell.model;

public class DeviceUserGuideEntity {

    private String url;
}
