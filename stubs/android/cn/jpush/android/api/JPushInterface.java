/*
 * Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (push service; the SDK is not
 * served). Only the member the app calls. The launcher badge is a device feature, so setting it
 * does nothing here.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setBadgeNumber(Context context, int number) {
    }
}
