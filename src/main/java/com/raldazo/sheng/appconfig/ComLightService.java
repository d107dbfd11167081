/*
 * Light service subclass that records the created instance in a static field and puts a
 * ServiceBinder into the inherited field c before the superclass handles binding. getInstance
 * returns null until onCreate has run.
 */
package com.raldazo.sheng.appconfig;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.telink.bluetooth.light.LightService;

public class ComLightService extends LightService {

    private static ComLightService instance;

    public class ServiceBinder extends Binder {

    }

    @Override
    public IBinder onBind(Intent intent) {

        // c is filled only once, on the first bind, and left as it is on later binds.
        if (c == null) {
            c = new ServiceBinder();
        }

        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance=this;
    }

    public static ComLightService getInstance() {
        return instance;
    }

}
