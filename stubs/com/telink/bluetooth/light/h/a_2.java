// Stand-in for the Telink BLE mesh SDK (com.telink.*), written from the app's calls: the auto-connect
// and login parameters given to LightService.a(a_2).
package com.telink.bluetooth.light.h;

public class a_2 {

    public String meshName;
    public String password;
    /**
     * Seconds to wait for a node of the mesh before the mesh is reported offline.
     */
    public int timeout = 15;
    public boolean autoConnect = true;

    public void f(String meshName) {
        this.meshName = meshName;
    }

    public void g(String password) {
        this.password = password;
    }

    public void a(int timeoutSeconds) {
        timeout = timeoutSeconds;
    }

    /**
     * A radio setting that the simulated mesh has no use for.
     */
    public void b(int value) {
    }

    public void a(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }
}
