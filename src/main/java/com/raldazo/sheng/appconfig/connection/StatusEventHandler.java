/*
 * Relays device status changes to a StatusCallback on the main thread, and starts firmware
 * updates. startOta builds parameters from the current mesh's name and password plus an
 * OtaDeviceInfo holding the target MAC and firmware bytes, and passes them to ComLightService.
 * After registerStatusEvent, each EVENT_STATUS_CHANGED event is posted to the main looper and
 * mapped by its status code to one callback method.
 */
package com.raldazo.sheng.appconfig.connection;

import android.os.Handler;
import android.os.Looper;

import com.raldazo.sheng.appconfig.ComLightApplication;
import com.raldazo.sheng.appconfig.ComLightService;
import com.raldazo.sheng.model.bean.light.Mesh;
import com.telink.TelinkApplication;
import com.telink.bluetooth.light.deviceInfos.DeviceInfo;
import com.telink.bluetooth.light.deviceInfos.OtaDeviceInfo;

public class StatusEventHandler implements EventCallbackBase, com.telink.b.f.c_2<String> {

    private ComLightApplication app;

    /**
     * Main-looper handler, so every StatusCallback method runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static StatusEventHandler getInstance(){
        return StatusHolder.instance;
    }

    public void unregisterEvents() {
        app.a(this);
    }

    public void setCallback(StatusCallback callback){
        this.callback = callback;
    }

    /**
     * Unlike the other handlers, this constructor is public. Instances besides the holder's can
     * exist, and each one keeps its own callback.
     */
    public StatusEventHandler(){
        this.app = (ComLightApplication) TelinkApplication.getInstance();
    }

    public void startOta(String mac, byte[] bytes){
        // There is no null check here, unlike ScanEventHandler.startScan, so a current mesh must
        // exist before this is called.
        Mesh mesh = app.getMesh();

        com.telink.bluetooth.light.h.b_2 address = com.telink.bluetooth.light.h.b_2.d();
        address.f(mesh.name);
        address.g(mesh.password);
        com.telink.bluetooth.light.e.a(com.telink.bluetooth.light.e.e());

        OtaDeviceInfo otaDeviceInfo = new OtaDeviceInfo();
        otaDeviceInfo.macAddress = mac;
        // The MAC address and the firmware bytes are stored unchanged on the OtaDeviceInfo, which
        // is attached to the parameters before they are handed to the service.
        otaDeviceInfo.b = bytes;

        address.a(otaDeviceInfo);

        ComLightService.getInstance().c(address);
    }

    /**
     * Read only inside the posted Runnable, so the listener present when the Runnable runs
     * receives the event.
     */
    private StatusCallback callback;

    public void registerStatusEvent(){
        app.a("com.telink.bluetooth.light.EVENT_STATUS_CHANGED", this);
    }

    public interface StatusCallback{
        void onOtaInfo(String mac, int meshAddress, String version);

        void onOtaInfoFailed(int meshAddress);

        void onOtaProgress(int meshAddress, int progress);

        void onOtaSuccess(int meshAddress);

        void onOtaFailed(int meshAddress);

        void onDeviceOnline(int meshAddress);

        void onDeviceOffline(int meshAddress);

        void onOtaStep(int meshAddress, int step);
    }

    @Override
    public void a(com.telink.b.f.a_2<String> deviceEvent){
        String type = deviceEvent.b();
        switch (type){
            case "com.telink.bluetooth.light.EVENT_STATUS_CHANGED":
                dispatchStatusEvent((com.telink.a.e.b_2) deviceEvent);
                break;
            default:
                break;
        }
    }

    private void dispatchStatusEvent(final com.telink.a.e.b_2 deviceEvent){

        handler.post(new Runnable() {
            @Override
            public void run() {
                String type = (String) deviceEvent.b();

                switch (type){
                    case "com.telink.bluetooth.light.EVENT_STATUS_CHANGED":
                        // The status is read from the DeviceInfo payload. For code 52 that same
                        // object is also cast to OtaDeviceInfo, so progress events must carry that
                        // subtype.
                        int statusCode = ((DeviceInfo) deviceEvent.c()).status;
                        DeviceInfo mDeviceInfo = (DeviceInfo) deviceEvent.c();

                        switch (statusCode){
                            case 52:
                                OtaDeviceInfo deviceInfo = (OtaDeviceInfo) deviceEvent.c();
                                if (callback != null){
                                    // The progress value passed on is the OtaDeviceInfo's c field,
                                    // taken as is.
                                    callback.onOtaProgress(mDeviceInfo.meshAddress, deviceInfo.c);
                                }
                                break;

                            case 50:
                                if (callback != null){
                                    callback.onOtaSuccess(mDeviceInfo.meshAddress);
                                }
                                break;
                            case 51:
                                if (callback != null){
                                    callback.onOtaFailed(mDeviceInfo.meshAddress);
                                }
                                break;
                            case 4:
                                if (callback != null){
                                    callback.onDeviceOffline(mDeviceInfo.meshAddress);
                                }
                                break;
                            case 3:
                                if (callback != null){
                                    callback.onDeviceOnline(mDeviceInfo.meshAddress);
                                }
                                break;
                            case 53:
                                if (callback != null){
                                    // Codes 53 to 55 all go to onOtaStep, with the code itself as
                                    // the step. A listener therefore receives the raw value 53, 54
                                    // or 55.
                                    callback.onOtaStep(mDeviceInfo.meshAddress, 53);
                                }
                                break;
                            case 54:
                                if (callback != null){
                                    callback.onOtaStep(mDeviceInfo.meshAddress, 54);
                                }
                                break;
                            case 55:
                                if (callback != null){
                                    callback.onOtaStep(mDeviceInfo.meshAddress, 55);
                                }
                                break;

                            case 60:
                                if (callback != null){
                                    // Passes the device's MAC address, mesh address and
                                    // firmwareRevision string, in that order.
                                    callback.onOtaInfo(mDeviceInfo.macAddress, mDeviceInfo.meshAddress, mDeviceInfo.firmwareRevision);
                                }
                                break;
                            case 61:
                                if (callback != null){
                                    callback.onOtaInfoFailed(mDeviceInfo.meshAddress);
                                }
                                break;
                            // Any status code not listed is dropped with no callback.
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Class initialization of the holder runs once, on the first getInstance call. Instances made
     * directly through the public constructor are separate from this one.
     */
    private static class StatusHolder{
        private static StatusEventHandler instance = new StatusEventHandler();
    }
}
