package com.dalralor.sleepwell.utils.network;

/**
 * 网络状态变化通知接口
 *
 */
public interface NetworkListener {

    /**
     * 当网络状态变化时调用此方法
     *
     * @param networkType 当前网络类型
     */
    void onNetworkChanged(NetworkType networkType);

    /**
     * 不可用
     */
    void onNetworkUnavailable();
}
