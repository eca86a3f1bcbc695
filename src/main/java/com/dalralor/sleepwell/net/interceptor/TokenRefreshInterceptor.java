/*
 * Checks every response for code 4011, which it treats as an expired token; on that code it
 * refreshes synchronously and sends the request once more. The body is buffered and read from a
 * copy, so downstream converters can still read the response. Bodies that are not JSON are
 * decrypted with the converter's key string before the code is parsed. Refreshes are serialized on
 * the class lock, and when no new token comes back the SessionListener cancels all requests.
 */
package com.dalralor.sleepwell.net.interceptor;

import android.text.TextUtils;

import com.dalralor.sleepwell.global.MyApplication;
import com.dalralor.sleepwell.model.BaseResponse;
import com.dalralor.sleepwell.model.data.UserData;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.SessionListener;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.utils.CipherHelper;
import com.dalralor.sleepwell.utils.LogUtils;
import com.dalralor.sleepwell.utils.PreferenceCache;
import com.dalralor.sleepwell.utils.StringUtils;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSource;

/**
 * token过期刷新
 */
public class TokenRefreshInterceptor implements Interceptor {

    private final SessionListener listener;

    public TokenRefreshInterceptor(SessionListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        // The token is captured before the request goes out, so that after a 4011 reply
        // refreshAccessToken can tell whether another thread has already replaced it.
        Request request = chain.request();
        //获取token
        String accessToken = PreferenceCache.getInstance(MyApplication.getAppContext()).getSecureString("access_token");

        Response response = chain.proceed(request);

        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        // Requesting Integer.MAX_VALUE bytes buffers the whole body. The clone below leaves that
        // buffer unread for whoever consumes the response.
        source.request(Integer.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();
        String responseBodyString = buffer.clone().readString(Util.UTF_8);

        if (!StringUtils.isJson(responseBodyString)) {
            responseBodyString = new CipherHelper("CIPHER_KEY_PLACEHOLDER".toCharArray()).decrypt(responseBodyString).trim();
        }

        Gson gson = new Gson();
        BaseResponse baseResponse = gson.fromJson(responseBodyString, BaseResponse.class);

        //判断如果过期token
        if (baseResponse.getCode() == 4011) {
            //同步请求方式，获取最新的Token
            String newToken = refreshAccessToken(accessToken);
            // Null means code 4012 cleared both stored tokens. A non-empty value may be the
            // unchanged stored token after a failed refresh.
            if (!TextUtils.isEmpty(newToken)) {
                //重新请求网络
                HttpUrl httpUrl = chain.request().url().newBuilder()
                        .setQueryParameter("access_token", newToken)
                        .build();
                // The retry copies the original request and sets the new token as its access_token
                // query parameter, replacing any existing value.
                Request authorised = chain.request().newBuilder()
                        .url(httpUrl)
                        .build();

                // The first response is closed before proceeding again, so the retried response
                // fully replaces it.
                response.close();
                return chain.proceed(authorised);
            } else {
                LogUtils.debug("登录已失效，取消所有请求。。。。。");
                listener.cancelAllRequests();
            }
        }
        return response;
    }

    /**
     * 请求Token , 同步方式
     * 在这里获取最新的Token
     *
     * @return String 最新Token；refresh_token过期时为null，刷新失败时为缓存中的Token
     */
    public String refreshAccessToken(String accessToken) throws IOException {

        // 通过一个特定的接口获取新的token，此处要用到同步的retrofit请求

        synchronized (TokenRefreshInterceptor.class) {

            String refreshToken = PreferenceCache.getInstance(MyApplication.getAppContext()).getSecureString("refresh_token");
            String storedAccessToken = PreferenceCache.getInstance(MyApplication.getAppContext()).getSecureString("access_token");
            LogUtils.debug("缓存获取的accessToken");

            // If the tokens differ, another thread refreshed while this one waited for the lock.
            // For example, two requests sent with token A both get 4011; the first stores B, and
            // the second sees B, not A, and returns B without refreshing again.
            if (storedAccessToken.equals(accessToken)) {
                LogUtils.debug("......token失效重新刷新");

                // The refresh blocks on the current thread because an interceptor must return its
                // Response synchronously.
                BaseResponse<UserData> baseResponse = HttpClientManager.getInstance().createService(SleepWellApi.class).refreshTokenSync(refreshToken).execute().body();

                if (baseResponse != null && baseResponse.isSuccess()) {
                    String newAccessToken = baseResponse.getData().tokenInfo.getAccess_token();
                    LogUtils.debug("更新token成功。");
                    PreferenceCache.getInstance(MyApplication.getAppContext()).saveToken(baseResponse.getData().tokenInfo);
                    return newAccessToken;
                } else {
                    // Code 4012 blanks both stored tokens and returns null. intercept then asks
                    // the listener to cancel all requests.
                    if (baseResponse!=null&&baseResponse.getCode()==4012){
                        //refresh_token过期
                        PreferenceCache.getInstance(MyApplication.getAppContext()).putSecureString("refresh_token", "");
                        PreferenceCache.getInstance(MyApplication.getAppContext()).putSecureString("access_token", "");
                        listener.onTokenInvalid();
                        return null;
                    } else {
                        LogUtils.debug("刷新token失败。。。。。。");
                        listener.onTokenInvalid();
                        // Other failures notify the listener but return the old token, and
                        // intercept retries with it.
                        return storedAccessToken;
                    }

                }
            } else {
                //【并发处理】如果有多条线程同时请求此接口且token已经过期了，说明已经有线程获取到新的token，无需再去请求刷新
                return storedAccessToken;
            }
        }
    }

}
