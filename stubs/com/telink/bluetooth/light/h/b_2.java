// Stand-in for the Telink BLE mesh SDK (com.telink.*), written from the app's calls: the OTA parameters
// given to LightService.c(b_2).
package com.telink.bluetooth.light.h;

import com.telink.bluetooth.light.deviceInfos.OtaDeviceInfo;

public class b_2 {

    public String meshName;
    public String password;
    public OtaDeviceInfo target;

    public static b_2 d() {
        return new b_2();
    }

    public void f(String meshName) {
        this.meshName = meshName;
    }

    public void g(String password) {
        this.password = password;
    }

    public void a(OtaDeviceInfo target) {
        this.target = target;
    }
}
