/*
 * Stand-in for the JPush SDK's command result message (push service; the SDK is not served).
 */
package cn.jpush.android.api;

public class CmdMessage {
}
