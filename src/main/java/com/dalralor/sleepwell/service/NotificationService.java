/*
 * A foreground service that keeps sleep recording alive in the background by showing an ongoing
 * notification. It has no binding, and it removes the notification when it is destroyed.
 */
package com.dalralor.sleepwell.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.dalralor.sleepwell.R;

/**
 * 睡眠监测录音期间的前台服务：常驻通知，使录音在后台继续
 */
public class NotificationService extends Service {
    private static final String CHANNEL_ID = "sleep_record_channel";
    private static final int NOTIFICATION_ID = 10002;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // NotificationChannel exists only from API 26. Creating a channel that already exists on a
        // repeat start is a no-op.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.record_monitor_title), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.record_notification_title))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(true)
                .build();
        // Entering the foreground here lets the service satisfy the startForegroundService time
        // limit on newer Android versions.
        startForeground(NOTIFICATION_ID, notification);
        // The system will not recreate the service if it kills it, so recording must be started
        // again explicitly.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the notification.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
