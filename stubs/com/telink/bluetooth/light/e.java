// Stand-in for the Telink BLE mesh SDK (com.telink.*), written from the app's calls: a global
// setting that the app applies, with its own current value, before an OTA. The simulated mesh has
// nothing to set, so both members do no more than that.
package com.telink.bluetooth.light;

public class e {

    private static final e current = new e();

    public static e e() {
        return current;
    }

    public static void a(e setting) {
    }
}
