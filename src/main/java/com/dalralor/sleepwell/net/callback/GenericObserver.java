/*
 * Adapts ResponseObserver so that subclasses receive only the typed data payload. All four
 * Observer callbacks are forwarded to one inner ResponseObserver. That observer handles the
 * loading dialog and decides between success and failure, then calls back into this class's
 * abstract methods. The cast to T is unchecked, so a wrong payload type only fails where the data
 * is used.
 */
package com.dalralor.sleepwell.net.callback;

import android.content.Context;

import com.dalralor.sleepwell.model.BaseResponse;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;

/**
 * 只交出返回中的数据（data，可能为 null）；code 非成功或请求出错时走 onFailure。
 */
public abstract class GenericObserver<T> implements io.reactivex.Observer<BaseResponse<T>> {

    private final ResponseObserver observer;

    public GenericObserver(Context context) {
        this(context, null);
    }

    public GenericObserver(Context context, String loadingMsg) {
        // The inner observer is created once per instance, so the loading message is fixed at
        // construction.
        observer = new ResponseObserver(context, loadingMsg) {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(BaseResponse response) {
                // Data may be null even on success, for example when the server returns code 200
                // with no data.
                GenericObserver.this.onSuccess((T) response.getData());
            }

            @Override
            public void onFailure(ResponeThrowable throwable) {
                GenericObserver.this.onFailure(throwable);
            }
        };
    }

    public abstract void onSuccess(T data);

    public abstract void onFailure(ResponeThrowable throwable);

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        observer.onSubscribe(d);
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        observer.onNext(response);
    }

    @Override
    public void onError(Throwable e) {
        observer.onError(e);
    }

    @Override
    public void onComplete() {
        observer.onComplete();
    }
}
