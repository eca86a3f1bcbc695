/*
 * Builds Retrofit service proxies for the app's API and handles loss of the session. createService
 * builds a new OkHttpClient on every call, with body logging, 15-second timeouts and SslConfig's
 * TLS settings. createCachedService builds one static client the first time, adds token-refresh
 * and auth-header interceptors, and reuses that client afterwards. Both read the base URL from the
 * sleepwell.api.url system property and use RxJava 2 call adapters and an encrypting Gson
 * converter. onTokenInvalid and cancelAllRequests cancel only calls on the shared client.
 */
package com.dalralor.sleepwell.net;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dalralor.sleepwell.global.MyApplication;
import com.dalralor.sleepwell.net.converter.EncryptingGsonConverterFactory;
import com.dalralor.sleepwell.net.converter.StringNullTypeAdapterFactory;
import com.dalralor.sleepwell.net.interceptor.AuthHeaderInterceptor;
import com.dalralor.sleepwell.net.interceptor.TokenRefreshInterceptor;
import com.dalralor.sleepwell.net.ssl.SslConfig;
import com.dalralor.sleepwell.ui.activity.LoginActivity;
import com.dalralor.sleepwell.utils.LogUtils;
import com.dalralor.sleepwell.utils.PreferenceCache;
import com.dalralor.sleepwell.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class HttpClientManager implements SessionListener {

    /**
     * The only lock is taken in getInstance, and only while this field is still null.
     */
    private static HttpClientManager instance;

    /**
     * One shared Gson for both kinds of service. It has a null-string adapter, and Z in the date
     * pattern reads a numeric zone offset such as +0800.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new StringNullTypeAdapterFactory())
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .create();

    /**
     * 共享的OkHttpClient
     */
    public static OkHttpClient sharedClient;

    public static HttpClientManager getInstance() {
        if (null == instance) {
            synchronized (HttpClientManager.class) {
                if (null == instance) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * Every call builds a separate client with its own connection pool. It has no token or auth
     * interceptors, so services made here send no auth header and never trigger onTokenInvalid.
     */
    public <T> T createService(Class<T> clazz) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY logs headers and full request and response bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .connectTimeout(15L, TimeUnit.SECONDS)
                .writeTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(15L, TimeUnit.SECONDS)
                .sslSocketFactory(SslConfig.getSslSocketFactory(), SslConfig.getTrustManager())
                .hostnameVerifier(SslConfig.getHostnameVerifier())
                .build();

        // Retrofit rejects a base URL that does not end in '/', so a value set through the system
        // property must keep the trailing slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("sleepwell.api.url", "https://sleep-api.example/"))
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(EncryptingGsonConverterFactory.create(gson))
                .build();

        return retrofit.create(clazz);
    }


    public <T> T createCachedService(Class<T> clazz) {
        // Built on the first call and kept in the public static field, so later calls,
        // onTokenInvalid and cancelAllRequests all use this one client. OkHttp runs interceptors
        // in the order they are added: logging, then token refresh, then the auth header.
        if (null == sharedClient) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);

            sharedClient = new OkHttpClient.Builder()
                    .addInterceptor(logging)
                    .addInterceptor(new TokenRefreshInterceptor(this))
                    .addInterceptor(new AuthHeaderInterceptor())
                    .connectTimeout(15L, TimeUnit.SECONDS)
                    .writeTimeout(15L, TimeUnit.SECONDS)
                    .readTimeout(15L, TimeUnit.SECONDS)
                    .sslSocketFactory(SslConfig.getSslSocketFactory(), SslConfig.getTrustManager())
                    .hostnameVerifier(SslConfig.getHostnameVerifier())
                    .build();
        }

        // A new Retrofit is built on each call, but it runs over the shared client.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("sleepwell.api.url", "https://sleep-api.example/"))
                .client(sharedClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(EncryptingGsonConverterFactory.create(gson))
                .build();

        return retrofit.create(clazz);
    }

    @Override
    public void onTokenInvalid() {
        // Pending calls are cancelled right away on the calling thread, which can be an OkHttp
        // thread. The UI work is then posted to the main looper.
        if (null != sharedClient) sharedClient.dispatcher().cancelAll();

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.error("。。。。。。。登录已失效，请重新登录");
                ToastUtils.show(MyApplication.getAppContext(), "登录已失效，请重新登录");
                // User info and the login flag are cleared before LoginActivity starts, so that
                // screen sees the app in a logged-out state.
                PreferenceCache.getInstance(MyApplication.getAppContext()).clearUserInfo();
                PreferenceCache.getInstance(MyApplication.getAppContext()).setLogin(false);
                Intent intent = new Intent(MyApplication.getAppContext(), LoginActivity.class);
                intent.putExtra("fromType", 1);
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an Activity. CLEAR_TOP removes activities above an existing
                // LoginActivity in its task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MyApplication.getAppContext().startActivity(intent);
            }
        });
    }

    @Override
    public void cancelAllRequests() {
        // Clients built by createService are not tracked, so their calls are not cancelled here.
        if (null != sharedClient) sharedClient.dispatcher().cancelAll();
    }
}
