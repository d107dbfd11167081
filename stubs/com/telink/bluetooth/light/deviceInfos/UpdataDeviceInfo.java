// Stand-in for the Telink BLE mesh SDK (com.telink.*), written from the app's calls: the target of
// a mesh name and password update.
package com.telink.bluetooth.light.deviceInfos;

public class UpdataDeviceInfo extends DeviceInfo {

    /**
     * Attempts, counted by the app.
     */
    public int b;
    /**
     * Done, marked by the app.
     */
    public boolean c;
}
