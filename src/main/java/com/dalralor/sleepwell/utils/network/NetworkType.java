/*
 * The kinds of connection NetworkTypeResolver reports; NETWORK_NO means nothing is connected.
 */
package com.dalralor.sleepwell.utils.network;

/**
 * 网络类型
 */
public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_MOBILE,
    NETWORK_UNKNOWN,
    NETWORK_NO
}
