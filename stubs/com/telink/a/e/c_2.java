// Stand-in for the Telink BLE mesh SDK (com.telink.*), written from the app's calls: the LE-scan
// event (LE_SCAN, LE_SCAN_TIMEOUT, LE_SCAN_COMPLETED, AUTO_LE_SCAN).
package com.telink.a.e;

import com.telink.b.f.a_2;
import com.telink.bluetooth.light.deviceInfos.DeviceInfo;

public class c_2 extends a_2<String> {

    private final DeviceInfo device;

    public c_2(String type, DeviceInfo device) {
        super(type);
        this.device = device;
    }

    /**
     * The device found; null for the timeout and completed events.
     */
    public DeviceInfo c() {
        return device;
    }
}
