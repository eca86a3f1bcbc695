/*
 * A failure type for requests. It carries either the server's own code and message, or a code and
 * Chinese hint derived from the type of a thrown exception. Callers read getErrorMsg to show the
 * user a message.
 */
package com.dalralor.sleepwell.net.exception;

import com.dalralor.sleepwell.model.BaseResponse;
import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 请求失败：服务端返回的错误（code/msg），或网络、解析异常转成的提示
 */
public class ResponeThrowable extends Exception {

    private final int code;
    private final String errorMsg;

    public ResponeThrowable(int code, String errorMsg) {
        super(errorMsg);
        this.code = code;
        this.errorMsg = errorMsg;
    }

    public ResponeThrowable(BaseResponse response) {
        this(response.getCode(), response.getMsg());
    }

    public ResponeThrowable(Throwable e) {
        super(e);
        // Non-2xx HTTP keeps its status, so 404 gives code 404 and "网络错误(404)". Timeouts and
        // connection failures give -1, JsonParseException (JsonSyntaxException included) gives -2,
        // and anything else gives -3.
        if (e instanceof HttpException) {
            code = ((HttpException) e).code();
            errorMsg = "网络错误(" + code + ")";
        } else if (e instanceof SocketTimeoutException) {
            code = -1;
            errorMsg = "网络连接超时，请稍后重试";
        } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
            code = -1;
            errorMsg = "网络连接失败，请检查网络";
        } else if (e instanceof JsonParseException) {
            code = -2;
            errorMsg = "数据解析错误";
        } else {
            code = -3;
            // Falls back to a fixed text when the exception has no message.
            errorMsg = e.getMessage() != null ? e.getMessage() : "请求失败";
        }
    }

    public int getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
