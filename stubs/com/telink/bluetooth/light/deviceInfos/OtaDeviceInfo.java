// Stand-in for the Telink BLE mesh SDK (com.telink.*), written from the app's calls: the target
// and progress of a firmware update.
package com.telink.bluetooth.light.deviceInfos;

public class OtaDeviceInfo extends DeviceInfo {

    /**
     * The firmware image.
     */
    public byte[] b;
    /**
     * Progress in percent.
     */
    public int c;
}
