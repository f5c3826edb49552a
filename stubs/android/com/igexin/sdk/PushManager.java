/*
 * Stand-in for the push SDK (a service that can't be had here): initialize starts the app's push
 * service, stopService stops it, and it keeps whether push is turned on.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {

    private static final PushManager instance = new PushManager();
    private Class<?> serviceClass;
    private boolean pushOn;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<?> service) {
        serviceClass = service;
        context.startService(new Intent(context, service));
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    /**
     * Only a flag is set here, whereas in the push SDK turning push off stops messages from being
     * delivered.
     */
    public void turnOffPush(Context context) {
        pushOn = false;
    }

    public void stopService(Context context) {
        if (serviceClass != null) {
            context.stopService(new Intent(context, serviceClass));
        }
    }
}
