/*
 * Test support for the backend stand-in (SleepWellBackend): starts it once per JVM and logs a user in
 * on the device the way LoginActivity does (tokens and user info in PreferenceCache, login flag set).
 */
package com.dalralor.sleepwell.backend;

import android.content.Context;

import com.dalralor.sleepwell.model.TokenEntity;
import com.dalralor.sleepwell.model.UserInfo;
import com.dalralor.sleepwell.utils.PreferenceCache;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.ServerSocket;

public class TestBackend {

    /** The running stand-in (started on the first call; sets sleepwell.api.url and sleepwell.oss.endpoint). */
    public static SleepWellBackend start() {
        return SleepWellBackend.start();
    }

    /** Logs the default account (SleepWellBackend.DEFAULT_PHONE) in on the device. */
    public static SleepWellBackend.User logIn(Context context) {
        return logIn(context, SleepWellBackend.DEFAULT_PHONE);
    }

    /** Opens a session for the account (created if absent) and stores it as LoginActivity does. */
    public static SleepWellBackend.User logIn(Context context, String phone) {
        SleepWellBackend backend = start();
        Gson gson = new Gson();
        TokenEntity token = gson.fromJson(gson.toJson(backend.openSession(phone)), TokenEntity.class);
        SleepWellBackend.User user = backend.user(phone);
        java.util.Map<String, Object> info = new java.util.LinkedHashMap<>(user.profile);
        info.put("id", user.id);
        PreferenceCache cache = PreferenceCache.getInstance(context);
        cache.saveToken(token);
        cache.saveUserInfo(gson.fromJson(gson.toJson(info), UserInfo.class));
        cache.setLogin(true);
        return user;
    }

    /** An address on this machine where nothing listens (a free port, closed again), for network failures. */
    public static String unreachable() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }
}
