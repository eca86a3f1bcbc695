/*
 * Runs one sleep-monitoring session as a foreground service. A START intent builds a SleepSession
 * from its extras, then wires a SleepDetector and a SleepEngine to it, registers a network
 * callback and posts the ongoing notification. The engine's callbacks report back: when it starts,
 * the service sets the static running flag, starts SleepTracker, takes a wake lock and tells the
 * bound listener. Every stop request goes through requestStop, which asks the engine to stop once;
 * the detector holds stopSession as its finish callback, and stopSession clears the session and
 * stops the service. Bound clients reach the service through LocalBinder, and a listener set
 * mid-session is given onStarted at once.
 */
package com.dalralor.sleepwell.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.h_2;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.ui.activity.SleepMonitorActivity;
import com.dalralor.sleepwell.widget.record.JnaNanovoice;

import o4.SleepListener;
import o4.SleepSession;
import o4.SleepSync;
import o4.SleepTracker;

import com.dalralor.sleepwell.utils.LogUtils;

public class SleepMonitorService extends Service
        implements SleepDetector.DetectorListener {
    private static final String NOTIFICATION_CHANNEL_ID = "sleep_monitor_channel";
    private static final int NOTIFICATION_ID = 10001;
    /**
     * Static and volatile so that isRunning can be read without an instance and from any thread;
     * it is set true only in the engine's onStarted and set false in stopSession and onDestroy.
     */
    private static volatile boolean sRunning = false;

    private final IBinder binder = new LocalBinder();
    private SleepSession session;
    private SleepEngine engine;
    private SleepDetector detector;
    private SleepListener listener;
    private SleepNotifier notifier;
    /**
     * Makes requestStop act only once per session; startMonitoring sets it back to false, and
     * stopSession leaves it unchanged.
     */
    private boolean stopRequested;
    private PowerManager.WakeLock wakeLock;
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Hands bound clients this service object itself, so they can call setListener and the getters
     * directly.
     */
    public class LocalBinder extends Binder {
        public SleepMonitorService getService() {
            return SleepMonitorService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("tag", "SleepMonitorService onCreate");
        createNotificationChannel();
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26, so older versions skip creating one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager nm = getSystemService(NotificationManager.class);
        if (nm == null) return;
        // Low importance, no vibration and a null sound keep the ongoing notification silent.
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "睡眠监测", NotificationManager.IMPORTANCE_LOW);
        channel.setDescription("睡眠监测进行中");
        channel.enableVibration(false);
        channel.setSound(null, null);
        nm.createNotificationChannel(channel);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // Restarted by the system with a null intent
            ServiceControl.restore(this);
            SleepSync.sync(this);
            return START_STICKY;
        }

        String action = intent.getAction();
        Log.e("tag", "onStartCommand: action=" + action + ", session=" + session + ", hashCode=" + hashCode());
        // Returning START_NOT_STICKY here means the system will not recreate the service after a
        // stop has been asked for.
        if ("com.dalralor.sleepwell.action.SLEEP_MONITOR_STOP".equals(action)) {
            requestStop(false);
            return START_NOT_STICKY;
        }

        // A START while a session exists is ignored, so repeated starts never build a second
        // engine or detector; the service still returns START_STICKY.
        if ("com.dalralor.sleepwell.action.SLEEP_MONITOR_START".equals(action) && session == null) {
            startMonitoring(intent);
        }

        return START_STICKY;
    }

    private void startMonitoring(Intent intent) {
        Log.e("tag", "startMonitoring called, batchNo=" + intent.getStringExtra("extra_batch_no"));
        // Must be cleared here because stopSession does not reset it; otherwise requestStop would
        // ignore every stop in the next session.
        stopRequested = false;

        String batchNo = intent.getStringExtra("extra_batch_no");
        String audioStartTime = intent.getStringExtra("extra_audio_start_time");

        JnaNanovoice.INSTANCE.InitAlgorithm();

        // Missing extras fall back to an encoding of 16, a volume of 100 and false for both flags.
        session = new SleepSession(
                batchNo,
                intent.getStringExtra("extra_user_name"),
                audioStartTime,
                intent.getStringExtra("extra_model_path"),
                intent.getBooleanExtra("extra_in_white_list", false),
                intent.getIntExtra("extra_audio_encoding", 16),
                intent.getBooleanExtra("extra_play_16hz_voice", false),
                intent.getIntExtra("extra_entry_volume", 100)
        );

        notifier = new SleepNotifier(this, audioStartTime);
        SleepServiceHelper.getInstance(this).ensureRunning();

        detector = new SleepDetector(this, session);
        detector.setDetectorListener(this);
        detector.setFinishCallback(this::stopSession);
        // The listener may still be null at this point; setListener passes a later one to the
        // detector.
        detector.setListener(listener);
        // Detector state changes (network up, scanning) are forwarded to the notifier through
        // dispatchState.
        detector.setStateCallback(this::dispatchState);

        registerNetworkMonitor();
        // The session already exists here, so buildNotification can put its batch number into the
        // notification's tap intent.
        startForeground(NOTIFICATION_ID, buildNotification("睡眠监测进行中"));

        engine = new SleepEngine(this, session, detector);
        engine.setListener(new SleepEngine.SleepEngineListener() {
            @Override
            public void onStarted(long startElapsedMs) {
                Log.e("tag", "onEngineStarted, uiCallback=" + (listener != null));
                // The running flag turns true only once the engine reports it has started, not
                // when startMonitoring runs.
                sRunning = true;
                SleepTracker.start(SleepMonitorService.this, session.batchNo, session.startTime);
                acquireWakeLock();
                if (listener != null) {
                    listener.onStarted(startElapsedMs);
                }
            }

            @Override
            public void onProgress(int progressPercent, boolean inProgress) {
                // The percentage becomes text for the detector, e.g. 42 gives "42%".
                detector.setProgress(progressPercent + "%", inProgress);
            }

            @Override
            public void onStopRequested() {
                requestStop(true);
            }

            @Override
            public void onStopped() {
                // Releases the wake lock and resets the detector's model path, but does not call
                // stopSession itself.
                releaseWakeLock();
                if (notifier != null) {
                    notifier.onStopped();
                }
                detector.setModelPath(session.modelPath);
            }
        });
        Log.e("tag", "Service: listener set, engine listener=" + engine.describe());
        engine.start();
    }

    /**
     * Marks the session inactive before dropping it, so any holder of the SleepSession object sees
     * active as false; after the fields are nulled, isSessionActive returns false and the getters
     * return 0. The wake lock is not released here.
     */
    public void stopSession() {
        if (session != null) {
            session.active = false;
        }
        sRunning = false;
        SleepTracker.stop(this);

        if (listener != null) {
            listener.onStopped();
        }
        unregisterNetworkMonitor();

        session = null;
        engine = null;
        detector = null;
        notifier = null;

        // Passing true removes the ongoing notification along with the foreground state.
        stopForeground(true);
        stopSelf();
    }

    /**
     * Passing null also clears the detector's listener. A listener that binds mid-session gets
     * onStarted straight away, using the engine's elapsed time, or the current elapsedRealtime if
     * the engine is gone.
     */
    public void setListener(SleepListener listener) {
        this.listener = listener;
        if (detector != null) {
            detector.setListener(listener);
        }
        if (session != null && session.active && listener != null) {
            long startElapsed = engine != null ? engine.getElapsedMs() : SystemClock.elapsedRealtime();
            listener.onStarted(startElapsed);
        }
    }

    /**
     * Calls with no session, or any call after the first, do nothing; this only asks the engine to
     * stop, and the rest of the cleanup follows through its callbacks.
     */
    public void requestStop(boolean force) {
        if (session == null || stopRequested) {
            return;
        }
        stopRequested = true;
        if (engine != null) {
            engine.stop();
        }
    }

    private void dispatchState(boolean networkAvailable, boolean isScanning) {
        if (notifier != null) {
            notifier.update(networkAvailable, isScanning);
        }
    }

    private void registerNetworkMonitor() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A callback that is already registered is not registered a second time.
        if (cm == null || networkCallback != null) {
            return;
        }

        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                if (notifier != null) {
                    notifier.onNetworkAvailable();
                }
            }

            @Override
            public void onLost(Network network) {
                if (notifier != null) {
                    notifier.onNetworkLost();
                }
            }
        };

        // From API 24 the callback follows the system's default network; older versions register a
        // request built with no extra settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cm.registerDefaultNetworkCallback(networkCallback);
        } else {
            NetworkRequest request = new NetworkRequest.Builder().build();
            cm.registerNetworkCallback(request, networkCallback);
        }
    }

    private void unregisterNetworkMonitor() {
        if (networkCallback == null) {
            return;
        }

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // An unregister failure is only logged, and the field is cleared either way, so a
            // later register is not blocked.
            try {
                cm.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) {
                LogUtils.error("tag", "unregisterNetworkMonitor failed", e);
            }
        }
        networkCallback = null;
    }

    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SleepWell:SleepMonitor");
                // Not reference-counted, so one release frees the lock however many times it was
                // acquired; the isHeld check below also skips acquiring it twice. No timeout is
                // given, so it stays held until released.
                wakeLock.setReferenceCounted(false);
            }
        }
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    private Notification buildNotification(String content) {
        Intent activityIntent = new Intent(this, SleepMonitorActivity.class);
        // An empty batch number is sent when there is no session.
        activityIntent.putExtra("extra_batch_no",
                session != null ? session.batchNo : "");
        // These flags make a SleepMonitorActivity already at the top of the task receive this
        // intent instead of a new copy being stacked.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_UPDATE_CURRENT with request code 0 replaces the extras of an earlier pending
        // intent, so the batch number stays current; FLAG_IMMUTABLE is added from API 23.
        int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, activityIntent, pendingFlags);

        return new h_2.d_2(this, NOTIFICATION_CHANNEL_ID)
                .p(R.mipmap.ic_launcher)
                .i("正在录音...")
                .h(content)
                .m(true)
                .g(pendingIntent)
                .s(System.currentTimeMillis())
                .b();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Only logs, so swiping the app away from recents does not end monitoring.
        Log.e("tag", "Task removed, monitoring continues");
    }

    @Override
    public void onRequestStop() {
        // Stop requests from the detector use the same once-only path as the STOP action.
        requestStop(false);
    }

    @Override
    public void onDestroy() {
        // Repeats the cleanup because the system can destroy the service without stopSession. Each
        // step is guarded, so running it twice does no harm: a session still here has its engine
        // stopped (requestStop acts once) and its tracker stopped.
        sRunning = false;
        requestStop(false);
        if (session != null) {
            SleepTracker.stop(this);
        }
        unregisterNetworkMonitor();
        // stopSession does not release the wake lock, so this call covers a lock still held when
        // the service is destroyed.
        releaseWakeLock();
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e("tag", "onBind, intent=" + intent);
        return binder;
    }

    public static boolean isRunning() {
        return sRunning;
    }

    public long getElapsedTime() {
        // Returns 0 when there is no engine, for example after stopSession.
        return engine != null ? engine.getElapsedMs() : 0L;
    }

    public int getSampleCount() {
        return engine != null ? engine.getSampleCount() : 0;
    }

    public boolean isSessionActive() {
        // After stopSession the session is null, so this returns false.
        return session != null && session.active;
    }
}
