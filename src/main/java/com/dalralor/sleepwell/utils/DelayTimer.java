/*
 * Runs one callback on the main thread after a delay. It holds a single Disposable, so each call
 * to schedule replaces the pending one.
 */
package com.dalralor.sleepwell.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 一次性延时器（TimerUtils 的单次版本）：schedule 后经过 ms 毫秒在主线程回调一次，cancel 取消
 */
public class DelayTimer {
    private Disposable disposable;

    /**
     * A new schedule replaces the pending one. onFinish receives the timer's single tick, 0.
     */
    public void schedule(long ms, Callback callback) {
        cancel();
        disposable = Observable.timer(ms, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe(callback::onFinish);
    }

    public void cancel() {
        // Calling this again, or after the timer has fired, does nothing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public interface Callback {
        void onFinish(long step);
    }
}
