/*
 * Supplies Observable transformers that subscribe on the io scheduler, deliver on the Android main
 * thread, and end the stream with the host Activity's lifecycle. bindLifecycle accepts any
 * Context. It binds until DESTROY only when that context is an RxActivity, RxFragmentActivity or
 * RxAppCompatActivity, and otherwise passes the stream through unbound. bindActivityLifecycle uses
 * bindToLifecycle instead, which ends the stream at the lifecycle event opposite the one in which
 * it subscribed.
 */
package com.dalralor.sleepwell.net;

import android.content.Context;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.RxActivity;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.schedulers.Schedulers;

/**
 * <p>描述：RxJava 请求的线程切换与生命周期绑定</p>
 */

public class RxLifecycleHelper {

    /**
     * 在Activity onDestroy时自动取消订阅
     */
    @SuppressWarnings("unchecked")
    public static <T> ObservableTransformer<T, T> bindLifecycle(final Context context) {
        // Returns a lambda applied to each upstream: subscribe on Schedulers.io(), deliver
        // on the Android main thread, then bind to DESTROY.
        return (upstream) -> applyContextTransform(context, upstream);
    }

    /**
     * 切换线程后绑定到 Activity 的 DESTROY 事件
     */
    private static ObservableSource applyContextTransform(final Context context, Observable observable) {
        // Thread switching is applied first and the lifecycle binding comes last, so disposal on
        // DESTROY cuts off delivery on the main thread.
        return bindUntilDestroy(context,
                observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()));
    }


    /**
     * 切换线程后绑定Activity的生命周期
     */
    private static ObservableSource applyActivityTransform(final RxAppCompatActivity activity, Observable observable) {
        // For example, a subscription made in onStart ends at onStop, whereas bindLifecycle always
        // waits for DESTROY.
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle());
    }

    /**
     * 关联Activity
     */
    public static <T> ObservableTransformer<T, T> bindActivityLifecycle(final RxAppCompatActivity activity) {
        return (upstream) -> applyActivityTransform(activity, upstream);
    }


    /**
     * bindUntilEvent:绑定到生命周期DESTROY时，取消订阅<br>
     */
    private static <T> ObservableSource<T> bindUntilDestroy(Context context,
                                             Observable<T> observable) {
        // For example, an Application context or a plain Activity matches none of these branches
        // and falls through to the unbound case.
        if (context instanceof RxActivity) {
            return observable.compose(((RxActivity) context).bindUntilEvent(ActivityEvent.DESTROY));
        } else if (context instanceof RxFragmentActivity) {
            return observable.compose(
                    ((RxFragmentActivity) context).bindUntilEvent(ActivityEvent.DESTROY));
        } else if (context instanceof RxAppCompatActivity) {
            return observable.compose(
                    ((RxAppCompatActivity) context).bindUntilEvent(ActivityEvent.DESTROY));
        } else {
            // Nothing binds this stream, so it runs until it completes, fails or is disposed by
            // the caller.
            return observable;
        }
    }

}
