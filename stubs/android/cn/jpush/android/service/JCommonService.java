/*
 * Stand-in for the JPush SDK's JCommonService (the SDK's keep-alive service; the SDK is not
 * served). A plain Service that binds to nothing.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
