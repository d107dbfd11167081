// Stand-in for the Telink BLE mesh SDK (com.telink.*), written from the app's calls: the LE-scan
// parameters given to LightService.d(d_2).
package com.telink.bluetooth.light.h;

public class d_2 {

    public String meshName;
    public int timeout = 60;

    public static d_2 d() {
        return new d_2();
    }

    public void f(String meshName) {
        this.meshName = meshName;
    }

    /**
     * A scan setting that the simulated mesh has no use for.
     */
    public void a(boolean value) {
    }

    public void a(int timeoutSeconds) {
        timeout = timeoutSeconds;
    }
}
