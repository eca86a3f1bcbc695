/*
 * OkHttp interceptor that reads the stored access token on every request. When the token is
 * non-empty it sets the Authorization header to "Bearer " plus the token, replacing any earlier
 * value. With no token, the request goes on unchanged.
 */
package com.dalralor.sleepwell.net.interceptor;

import com.dalralor.sleepwell.global.MyApplication;
import com.dalralor.sleepwell.utils.PreferenceCache;
import com.dalralor.sleepwell.utils.StringUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class AuthHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        String accessToken = PreferenceCache.getInstance(MyApplication.getAppContext()).getSecureString("access_token");
        if (StringUtils.isNotEmpty(accessToken)) {
            return chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer " + accessToken).build());
        } else {
            return chain.proceed(chain.request());
        }
    }
}
