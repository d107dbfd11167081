// Stand-in for the Telink BLE mesh SDK (com.telink.*), written from the app's calls: the parameters of
// a mesh name and password update, given to LightService.e(e).
package com.telink.bluetooth.light.h;

import com.telink.bluetooth.light.deviceInfos.UpdataDeviceInfo;

public class e {

    public String newName;
    public String newPassword;
    public String name;
    public String password;
    /**
     * Seconds to wait for the device before the update fails.
     */
    public int timeout = 10;
    public UpdataDeviceInfo target;

    public void f(String newName) {
        this.newName = newName;
    }

    public void g(String newPassword) {
        this.newPassword = newPassword;
    }

    public void h(String name) {
        this.name = name;
    }

    public void i(String password) {
        this.password = password;
    }

    public void a(int timeoutSeconds) {
        timeout = timeoutSeconds;
    }

    public void a(UpdataDeviceInfo target) {
        this.target = target;
    }
}
