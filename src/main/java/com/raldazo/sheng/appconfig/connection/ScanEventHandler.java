/*
 * Starts BLE scans for the current mesh and relays scan results. startScan reads the application's
 * mesh, swaps one mesh name for another, and hands a parameter object to ComLightService.
 * registerScanEvents subscribes the three scan event names. Each matching event is then posted to
 * the main looper and routed to the ScanCallback method for its type.
 */
package com.raldazo.sheng.appconfig.connection;

import android.os.Handler;
import android.os.Looper;

import com.raldazo.sheng.appconfig.ComLightApplication;
import com.raldazo.sheng.appconfig.ComLightService;
import com.raldazo.sheng.model.bean.light.Mesh;
import com.telink.TelinkApplication;
import com.telink.bluetooth.light.deviceInfos.DeviceInfo;

public class ScanEventHandler implements EventCallbackBase, com.telink.b.f.c_2<String> {

    private ScanCallback callback;
    private ComLightApplication app;

    /**
     * Main-looper handler, so every ScanCallback method runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static ScanEventHandler getInstance() {
        return ScanHolder.instance;
    }

    public void unregisterEvents() {
        app.a(this);
    }

    public interface ScanCallback {
        void onDeviceFound(DeviceInfo deviceInfo);

        void onScanTimeout();

        void onScanCompleted();
    }

    private ScanEventHandler() {
        app = (ComLightApplication) TelinkApplication.getInstance();
    }

    public void setCallback(ScanCallback callback) {
        this.callback = callback;
    }

    public void startScan(int timeoutSeconds) {
        Mesh mesh = app.getMesh();
        // With no current mesh, nothing is scanned and no callback ever fires for this call.
        if (mesh == null){
            return;
        }
        // A mesh named AURORA_NAME is scanned under RADIANT_NAME. Any other name is used
        // unchanged.
        String outOfMesh = mesh.name.equals(Mesh.AURORA_NAME)? Mesh.RADIANT_NAME : mesh.name;
        startScanOnMesh(timeoutSeconds, outOfMesh);
    }

    /**
     * meshName goes both to b_2.e().a and into the parameters. timeoutSeconds is passed through
     * unchanged, and the method returns no result.
     */
    public void startScanOnMesh(int timeoutSeconds, String meshName) {
        com.telink.a.b_2.e().a(meshName);
        com.telink.bluetooth.light.h.d_2 params = com.telink.bluetooth.light.h.d_2.d();
        params.f(meshName);
        params.a(false);
        params.a(timeoutSeconds);
        ComLightService.getInstance().d(params);
    }

    /**
     * These three names are exactly the types that a() routes. Until this has run, no ScanCallback
     * method is reached through this handler.
     */
    public void registerScanEvents() {
        app.a("com.telink.bluetooth.light.EVENT_LE_SCAN", this);
        app.a("com.telink.bluetooth.light.EVENT_LE_SCAN_TIMEOUT", this);
        app.a("com.telink.bluetooth.light.EVENT_LE_SCAN_COMPLETED", this);
    }

    @Override
    public void a(com.telink.b.f.a_2<String> event){
        String type = event.b();
        // All three scan types take the same path. The split into two cases has no effect on
        // behaviour, and other types are ignored.
        switch (type){
            case "com.telink.bluetooth.light.EVENT_LE_SCAN":
                dispatchScanEvent((com.telink.a.e.c_2) event);
                break;
            case "com.telink.bluetooth.light.EVENT_LE_SCAN_TIMEOUT":
            case "com.telink.bluetooth.light.EVENT_LE_SCAN_COMPLETED":
                dispatchScanEvent((com.telink.a.e.c_2) event);
                break;
            default:
            break;
        }
    }

    /**
     * The payload is read only when the Runnable runs on the main thread. Events are handled in
     * the order they were posted.
     */
    private void dispatchScanEvent(final com.telink.a.e.c_2 le_scanEvent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This cast runs for every type. Timeout and completion events must also carry a
                // DeviceInfo or null, or a ClassCastException is thrown on the main thread.
                DeviceInfo deviceInfo = (DeviceInfo) le_scanEvent.c();
                String type = (String) le_scanEvent.b();

                switch (type){
                    case "com.telink.bluetooth.light.EVENT_LE_SCAN_TIMEOUT":
                        // The callback is checked at run time, so a listener cleared between
                        // posting and running receives nothing.
                        if (callback != null){
                            callback.onScanTimeout();
                        }
                        break;
                    case "com.telink.bluetooth.light.EVENT_LE_SCAN_COMPLETED":
                        if (callback != null){
                            callback.onScanCompleted();
                        }
                        break;
                    case "com.telink.bluetooth.light.EVENT_LE_SCAN":
                        if (callback != null){
                            callback.onDeviceFound(deviceInfo);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private static class ScanHolder{
        private static ScanEventHandler instance = new ScanEventHandler();
    }
}
