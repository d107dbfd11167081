// Stand-in for the Telink BLE mesh SDK (com.telink.*), written from the app's calls: the status refresh
// applied after login, given to LightService.b(c_2): after login the mesh reports the online
// status count times, interval ms apart.
package com.telink.bluetooth.light.h;

public class c_2 {

    public int count = 1;
    public int interval = 2000;

    public void b(int count) {
        this.count = count;
    }

    public void a(int intervalMs) {
        interval = intervalMs;
    }
}
