/*
 * Receives callbacks from the JPush SDK and turns a few of them into app actions. Custom messages
 * and new registration ids are rebroadcast under one shared action string, with the payload under
 * "msg" or "rid" so a listener can tell them apart. The registration id is also saved in the
 * preference cache. Opening a notification clears the badge, reads link fields from the
 * notification's JSON extras, and routes them either into the live MainActivity or through an app
 * launch. The remaining callbacks only log or defer to the SDK's base class.
 */
package com.dalralor.sleepwell.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

import com.dalralor.sleepwell.model.NewsEntity;
import com.dalralor.sleepwell.ui.activity.MainActivity;
import com.dalralor.sleepwell.utils.AppManager;
import com.dalralor.sleepwell.utils.AppUtils;
import com.dalralor.sleepwell.utils.LogUtils;
import com.dalralor.sleepwell.utils.PreferenceCache;
import com.dalralor.sleepwell.utils.StringUtils;

import org.json.JSONObject;

public class PushMessageReceiver extends JPushMessageService {

    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e(TAG, "[onMessage] " + customMessage);
        // Uses the same action as the broadcast in onRegister, so receivers tell the two apart by
        // which extra is present.
        Intent intent = new Intent("com.jiguang.demo.message");
        intent.putExtra("msg", customMessage.message);
        context.sendBroadcast(intent);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageOpened] " + message);
        //acitivity下重置角标为0
        JPushInterface.setBadgeNumber(context,0);
        // The package name is used below to ask whether this app is running.
        String packageName= AppUtils.getPackageInfo(context).packageName;
        // The cached badge state is reset along with the launcher badge that was set to 0 above.
        PreferenceCache.getInstance(context).resetBadge();
        try {
            String extrasContent=message.notificationExtras;
            LogUtils.debug("extrasContent:"+extrasContent);
            NewsEntity newsEntity;
            // A link field stays null when the extras are empty or lack that key. A NewsEntity is
            // still built from the nulls, so a tap with no extras still reaches the routing below.
            String linkUrl=null;
            String title=null;
            String linkType=null;
            if (StringUtils.isNotEmpty(extrasContent)){
                // A malformed extras string makes this constructor throw JSONException, which the
                // catch below swallows before anything is opened.
                JSONObject jsonObject=new JSONObject(extrasContent);
                if (jsonObject.has("linkUrl"))
                    linkUrl=jsonObject.getString("linkUrl");

                if (jsonObject.has("title"))
                    title=jsonObject.getString("title");

                if (jsonObject.has("linkType"))
                    linkType=jsonObject.getString("linkType");
            }


            newsEntity=new NewsEntity(linkUrl,title,linkType);
            //如果app运行在前台，跳转到首页
            if (AppUtils.isAppRunning(context, packageName)){
                //判断主页面是否存活
                if (AppManager.getInstance().getActivity(MainActivity.class)!=null){
                    // Starting from a service context needs FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP
                    // removes any activities stacked above MainActivity in its task, so it comes
                    // to the front with the news extras.
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("newsEntity",newsEntity);
                    intent.putExtra("fromJpush",true);
                    context.startActivity(intent);
                }else {
                    // The app is running but no MainActivity is alive, so the launch helper takes
                    // the entity instead.
                    AppUtils.launchApp(context,newsEntity);
                }

            }else {
                AppUtils.launchApp(context,newsEntity);
            }

        }catch (Throwable throwable){
            // Throwable is caught, so JSON errors and failures while starting an activity are only
            // printed, and the tap has no further effect.
            throwable.printStackTrace();
        }


    }

    @Override
    public void onNotifyMessageArrived(Context context, cn.jpush.android.api.NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageArrived] " + message);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, cn.jpush.android.api.NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageDismiss] " + message);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        LogUtils.info("[onRegister] " + registrationId);
        //获取registrationid
        PreferenceCache.getInstance(context).putSecureString("registrationId",registrationId);
        Intent intent = new Intent("com.jiguang.demo.message");
        intent.putExtra("rid", registrationId);
        context.sendBroadcast(intent);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        Log.e(TAG, "[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, cn.jpush.android.api.CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        // Reads the extra the SDK attaches to a tapped notification button. A null value ends the
        // method after a debug log.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        // Each of the three known values only logs which button was tapped. Any other value is
        // logged as undefined.
        if (nActionExtra.equals("my_extra1")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        //tag增删查改的操作会在此方法中回调结果。
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        //查询某个tag与当前用户的绑定状态的操作会在此方法中回调结果。
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        //alias相关的操作会在此方法中回调结果。
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        //设置手机号码相关的操作会在此方法中回调结果
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    //通知状态
    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        // The base implementation runs first, then isOn and source are logged.
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:"+isOn+",source:"+source);
    }
}
