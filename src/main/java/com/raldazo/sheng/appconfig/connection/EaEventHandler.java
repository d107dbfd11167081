/*
 * Turns incoming notifications of type EVENT_GET_EA into one callback on the main thread. The
 * callback fires only when the first three payload bytes match a fixed pattern. A caller gets the
 * lazily built singleton, calls registerEaEvent, sets an EaCallback, and later calls
 * unregisterEvents.
 */
package com.raldazo.sheng.appconfig.connection;

import android.os.Handler;
import android.os.Looper;

import com.raldazo.sheng.appconfig.ComLightApplication;
import com.telink.TelinkApplication;
import com.telink.bluetooth.light.deviceInfos.NotificationInfo;

public class EaEventHandler implements EventCallbackBase, com.telink.b.f.c_2<String> {

    private ComLightApplication app;

    /**
     * May be null. It is read inside the posted Runnable, so the listener that is set when the
     * Runnable runs gets the call, not the one set when the notification arrived.
     */
    private EaCallback callback;

    /**
     * Bound to the main looper, so onEaReceived always runs on the UI thread, whatever thread
     * delivers the notification.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static EaEventHandler getInstance() {
        return EaHolder.instance;
    }

    public void unregisterEvents() {
        app.a(this);
    }

    public void setCallback(EaCallback callback) {
        this.callback = callback;
    }

    private EaEventHandler(){
        // Throws ClassCastException if the application instance is not a ComLightApplication.
        app = (ComLightApplication) TelinkApplication.getInstance();
    }

    public void registerEaEvent(){
        app.a("com.telink.bluetooth.light.EVENT_GET_EA", this);
    }

    @Override
    public void a(com.telink.b.f.a_2<String> event) {
        String type = event.b();
        // Only the EA event name is routed on. Any other string from b() is ignored.
        switch (type){
            case "com.telink.bluetooth.light.EVENT_GET_EA":
                handleEaEvent((com.telink.a.e.e) event);
                break;
            default:
                break;
        }
    }

    private void handleEaEvent(com.telink.a.e.e le_data_event){
        NotificationInfo info = le_data_event.c();
        byte[] data = info.d;

        String type = le_data_event.b();
        switch (type){
            case "com.telink.bluetooth.light.EVENT_GET_EA":
                // The payload must hold at least three bytes. Only these exact signed values in
                // positions 0 to 2 trigger the callback; any other payload is dropped without a
                // call.
                if (data[0] == -86 && data[1] == 1 && data[2] == 85){

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null){
                                callback.onEaReceived();
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Class initialization of EaHolder runs once, on the first getInstance call, so concurrent
     * first callers all receive the same instance.
     */
    private static class EaHolder{
        private static EaEventHandler instance = new EaEventHandler();
    }

    public interface EaCallback{
        void onEaReceived();
    }
}
