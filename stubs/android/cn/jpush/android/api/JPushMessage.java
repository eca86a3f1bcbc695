/*
 * Stand-in for the JPush SDK's tag/alias operation result (push service; the SDK is not served).
 */
package cn.jpush.android.api;

public class JPushMessage {
}
