/*
 * Runs repeating timers whose ticks arrive on the Android main thread and cancels them together.
 * Each startTimer subscribes to an RxJava interval and registers the subscription in a shared
 * CompositeDisposable, which stopTimer clears.
 */
package com.dalralor.sleepwell.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 定时器等工具类
 */
public class TimerUtils {
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The first tick comes one interval after the call, tick values count up from 0, and the timer
     * runs until stopTimer is called.
     */
    public void startTimer(long interval, TickListener tickListener) {

        // 接收数据
        Observable.interval(interval, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Long>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // All timers on this instance share this composite, so stopTimer cancels every
                    // one of them; a later startTimer adds to it again.
                    disposables.add(d);
                }

                @Override
                public void onNext(Long tick) {
                    dispatchTick(tick);
                }

                private void dispatchTick(Long tick) {
                    // With a null listener, ticks still arrive but are ignored.
                    if (tickListener != null) {
                        tickListener.onTick(tick);
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
    }

    public void stopTimer() {
        if (disposables != null && !disposables.isDisposed()) {
            // clear cancels the timers but leaves the composite usable, whereas dispose would make
            // each later add cancel its timer at once.
            this.disposables.clear();
            LogUtils.d("====定时器取消======");
        }
    }

    public interface TickListener {
        /**
         * 每次计时回调
         */
        void onTick(long tick);
    }
}
