// Stand-in for the Telink BLE mesh SDK (com.telink.*), written from the app's calls: the SDK's
// Application base, which holds the event registry, starts the light service and keeps the device
// the phone is connected through.
package com.telink;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.telink.b.f.a_2;
import com.telink.b.f.c_2;
import com.telink.bluetooth.light.deviceInfos.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TelinkApplication extends Application {

    private static TelinkApplication instance;

    /**
     * Consecutive login failures; LightService counts them, the app reads and resets them.
     */
    public static int l;

    private final Map<String, Set<c_2<String>>> listeners = new HashMap<>();
    private Class<? extends Service> serviceClass;
    private DeviceInfo current;

    public static TelinkApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Init: a fresh session starts with no connection and no counted errors.
     */
    public void b() {
        current = null;
        l = 0;
    }

    /**
     * Teardown: stops the light service started by a(Class).
     */
    public void a() {
        if (serviceClass != null) {
            stopService(new Intent(this, serviceClass));
            serviceClass = null;
        }
        current = null;
    }

    public void a(Class<? extends Service> service) {
        serviceClass = service;
        startService(new Intent(this, service));
    }

    /**
     * Adds the listener for one event type; a listener already there is not added twice.
     */
    public synchronized void a(String type, c_2<String> listener) {
        Set<c_2<String>> set = listeners.get(type);
        if (set == null) {
            listeners.put(type, set = new LinkedHashSet<>());
        }
        set.add(listener);
    }

    /**
     * Removes the listener from every event type.
     */
    public synchronized void a(c_2<String> listener) {
        for (Set<c_2<String>> set : listeners.values()) {
            set.remove(listener);
        }
    }

    /**
     * The device the phone is connected through, or null.
     */
    public DeviceInfo c() {
        return current;
    }

    /**
     * Hands an event to the listeners of its type, in the order they registered. A connection
     * change also sets the device returned by c().
     */
    public void dispatch(a_2<String> event) {
        if ("com.telink.bluetooth.light.EVENT_CURRENT_CONNECT_CHANGED".equals(event.b())) {
            current = ((com.telink.a.e.b_2) event).c();
        }
        List<c_2<String>> targets;
        synchronized (this) {
            Set<c_2<String>> set = listeners.get(event.b());
            if (set == null) {
                return;
            }
            targets = new ArrayList<>(set);
        }
        for (c_2<String> listener : targets) {
            listener.a(event);
        }
    }
}
