/*
 * Callback that a bridged native method invokes once with its result.
 */
package com.dalralor.sleepwell.dsbridge;

/**
 * 异步回调：原生方法处理完成后，把结果回传给页面
 */
public interface CompletionHandler<T> {

    void complete(T retValue);
}
