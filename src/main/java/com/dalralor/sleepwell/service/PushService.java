/*
 * Runs the push SDK's common service unchanged, adding no behaviour.
 */
package com.dalralor.sleepwell.service;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
    public PushService() {
        super();
    }
}
