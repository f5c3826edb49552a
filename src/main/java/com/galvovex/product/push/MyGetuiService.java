/*
 * Started-only service: onBind returns null, so clients cannot bind to it.
 */
package com.galvovex.product.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 推送服务，由 PushManager 启动和停止
 */
public class MyGetuiService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
