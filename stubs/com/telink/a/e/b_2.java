// Stand-in for the Telink BLE mesh SDK (com.telink.*), written from the app's calls: the device
// event (STATUS_CHANGED, CURRENT_CONNECT_CHANGED).
package com.telink.a.e;

import com.telink.b.f.a_2;
import com.telink.bluetooth.light.deviceInfos.DeviceInfo;

public class b_2 extends a_2<String> {

    private final DeviceInfo device;

    public b_2(String type, DeviceInfo device) {
        super(type);
        this.device = device;
    }

    public DeviceInfo c() {
        return device;
    }
}
