/*
 * Stand-in for the JPush SDK's notification message (push service; the SDK is not served).
 * notificationExtras is the extras JSON sent with the notification.
 */
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{notificationExtras='" + notificationExtras + "'}";
    }
}
