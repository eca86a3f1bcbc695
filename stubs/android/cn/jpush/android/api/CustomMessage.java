/*
 * Stand-in for the JPush SDK's custom (in-app) message (push service; the SDK is not served).
 */
package cn.jpush.android.api;

public class CustomMessage {
    public String message;

    @Override
    public String toString() {
        return "CustomMessage{message='" + message + "'}";
    }
}
