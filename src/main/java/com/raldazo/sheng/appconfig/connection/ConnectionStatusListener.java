/*
 * Subscribes to the Telink status-changed event and forwards device status to a single callback on
 * the main thread. startUpdate fills a builder from the library factory with the version, URL,
 * user, password, the value 10 and the device info. It then switches off auto-connect on
 * ComLightService and hands the builder to that service. Status events arrive through a(), are
 * filtered by event name, and are re-posted through the main-looper handler.
 */
package com.raldazo.sheng.appconfig.connection;

import android.os.Handler;
import android.os.Looper;

import com.raldazo.sheng.appconfig.ComLightApplication;
import com.raldazo.sheng.appconfig.ComLightService;
import com.telink.TelinkApplication;
import com.telink.bluetooth.light.deviceInfos.DeviceInfo;
import com.telink.bluetooth.light.deviceInfos.UpdataDeviceInfo;

public class ConnectionStatusListener implements EventCallbackBase, com.telink.b.f.c_2<String> {
    /**
     * Taken from the TelinkApplication singleton when the listener is built, so the running
     * application object must be a ComLightApplication or the cast fails.
     */
    private ComLightApplication app = (ComLightApplication) TelinkApplication.getInstance();
    private StatusCallback listener;

    /**
     * Holder idiom: the instance is created when InstanceHolder is first loaded, on the first
     * getInstance call, and the JVM's class initialisation makes that creation thread-safe.
     */
    public static ConnectionStatusListener getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Passes this to the one-argument app.a, the counterpart of the two-argument subscription made
     * in registerEvents.
     */
    public void unregisterEvents() {
        app.a(this);
    }

    /**
     * Bound to the main looper, so status callbacks run on the UI thread whatever thread delivers
     * the library event.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private ConnectionStatusListener() {
    }

    /**
     * Only one callback is held; a new call replaces the old one. Passing null makes later status
     * events be dropped.
     */
    public void setListener(StatusCallback listener) {
        this.listener = listener;
    }

    public void startUpdate(UpdataDeviceInfo updataDeviceInfo, String newver, String url, String user, String pwd) {
        com.telink.bluetooth.light.h.e builder = com.telink.bluetooth.light.h.f.c();
        builder.f(newver);
        builder.g(url);
        builder.h(user);
        builder.i(pwd);
        builder.a(10);
        builder.a(updataDeviceInfo);
        // Auto-connect is switched off before the builder is passed to e, so it is already off by
        // the time e runs.
        ComLightService.getInstance().setAutoConnect(false);
        ComLightService.getInstance().e(builder);
    }

    private static class InstanceHolder {
        private static ConnectionStatusListener instance = new ConnectionStatusListener();
    }

    public void registerEvents() {
        // Only EVENT_STATUS_CHANGED is subscribed here, and a() checks the name again before
        // casting.
        app.a("com.telink.bluetooth.light.EVENT_STATUS_CHANGED", this);
    }

    @Override
    public void a(com.telink.b.f.a_2<String> event) {
        com.telink.a.e.b_2 statusEvent;
        switch (event.b()) {
            case "com.telink.bluetooth.light.EVENT_STATUS_CHANGED":
                // The cast assumes the library delivers this event name as a b_2 instance.
                statusEvent = (com.telink.a.e.b_2) event;
                postStatus(statusEvent);
                break;
            default:
                break;
        }
    }

    private void postStatus(final com.telink.a.e.b_2 statusEvent) {
        // The listener field is read when the runnable runs, not when it is posted, so a callback
        // swapped in between still receives the event.
        handler.post(new Runnable() {
            @Override
            public void run() {
                DeviceInfo deviceInfo = (DeviceInfo) statusEvent.c();
                // Status 10 calls onUpdated and 12 calls onUpdateFailed; every other status is
                // dropped.
                switch (deviceInfo.status) {
                    case 10:
                        if (listener != null) {
                            listener.onUpdated(deviceInfo);
                        }
                        break;
                    case 12:
                        if (listener != null) {
                            listener.onUpdateFailed(deviceInfo);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public interface StatusCallback {
        void onUpdateFailed(DeviceInfo info);

        void onUpdated(DeviceInfo info);
    }
}
