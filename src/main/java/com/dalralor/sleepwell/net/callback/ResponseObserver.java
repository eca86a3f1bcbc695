/*
 * A base Observer that turns each response into onSuccess or onFailure and manages an optional
 * loading dialog. A null loadingMsg disables the dialog completely.
 */
package com.dalralor.sleepwell.net.callback;

import android.content.Context;

import com.dalralor.sleepwell.model.BaseResponse;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;
import com.dalralor.sleepwell.widget.progressdialog.MProgressDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 交出整个返回（BaseResponse）；code 非成功或请求出错时走 onFailure。
 * 传入加载文字时，订阅时显示加载框，结束时关闭。
 */
public abstract class ResponseObserver implements Observer<BaseResponse> {

    private final Context context;
    private final String loadingMsg;

    public ResponseObserver(Context context) {
        this(context, null);
    }

    public ResponseObserver(Context context, String loadingMsg) {
        this.context = context;
        this.loadingMsg = loadingMsg;
    }

    public abstract void onSuccess(BaseResponse response);

    public abstract void onFailure(ResponeThrowable throwable);

    @Override
    public void onSubscribe(Disposable d) {
        // The Disposable is not kept, so this class gives no way to cancel the request.
        if (loadingMsg != null) MProgressDialog.showProgress(context, loadingMsg);
    }

    @Override
    public void onNext(BaseResponse response) {
        // The dialog is dismissed before the callbacks run, so a callback can open a new dialog.
        // onComplete dismisses it again after a normal single response.
        if (loadingMsg != null) MProgressDialog.dismissProgress();
        if (response.isSuccess()) {
            onSuccess(response);
        } else {
            // Non-success codes become a ResponeThrowable carrying the server's code and msg. For
            // example, code 4011 ends up in onFailure with code 4011.
            onFailure(new ResponeThrowable(response));
        }
    }

    @Override
    public void onError(Throwable e) {
        if (loadingMsg != null) MProgressDialog.dismissProgress();
        // Transport and parse errors also arrive here, translated into a code and a message.
        onFailure(new ResponeThrowable(e));
    }

    @Override
    public void onComplete() {
        if (loadingMsg != null) MProgressDialog.dismissProgress();
    }
}
