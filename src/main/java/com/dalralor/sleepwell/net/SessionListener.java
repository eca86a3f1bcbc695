package com.dalralor.sleepwell.net;

/**
 * <p>描述：监听登录失效回调 </p>
 */

public interface SessionListener {
    /**
     * 回调触发,处理须放在主线程
     */
    void onTokenInvalid();

    /**
     * 取消请求
     */
    void cancelAllRequests();
}
