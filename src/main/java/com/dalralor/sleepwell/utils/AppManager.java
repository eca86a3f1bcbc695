/*
 * Keeps a process-wide list of open activities in one shared instance, so code can look up a live
 * activity by class or finish all of them at once.
 */
package com.dalralor.sleepwell.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的 Activity（BaseActivity 创建时加入、销毁时移除）
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();
    /**
     * Adding the same activity twice stores it twice, and removeActivity drops only one entry per
     * call.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 该类中仍存活的 Activity，没有则为 null
     */
    public Activity getActivity(Class<? extends Activity> cls) {
        for (Activity activity : activities) {
            // Returns the first match in insertion order, and subclasses of cls also match.
            if (cls.isInstance(activity) && !activity.isFinishing()) return activity;
        }
        return null;
    }

    public void finishAllActivities() {
        // Loops over a copy so the loop stays valid if removeActivity runs while an activity
        // finishes.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * 退出应用：关闭全部 Activity
     */
    public void exitApp() {
        finishAllActivities();
    }
}
