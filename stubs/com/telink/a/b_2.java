// Stand-in for the Telink BLE mesh SDK (com.telink.*), written from the app's calls: the
// Bluetooth-adapter helper. The mesh is simulated by LightService, so its radio is always present
// and switched on.
package com.telink.a;

import android.content.Context;

public class b_2 {

    private static final b_2 instance = new b_2();

    private boolean enabled = true;

    public static b_2 e() {
        return instance;
    }

    /**
     * Whether Bluetooth is on.
     */
    public boolean a() {
        return enabled;
    }

    /**
     * Whether the phone supports BLE.
     */
    public boolean c(Context context) {
        return true;
    }

    /**
     * Turns Bluetooth on.
     */
    public void a(Context context) {
        enabled = true;
    }

    /**
     * Names the mesh before a scan or login. The simulated radio takes the name from the scan and
     * login parameters, so nothing is kept here.
     */
    public void a(String meshName) {
    }
}
