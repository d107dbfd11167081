// Stand-in for the Telink BLE mesh SDK (com.telink.*), written from the app's calls: the Bluetooth-
// adapter helper. It asks the phone whether it supports BLE and whether Bluetooth is on.
package com.telink.a;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

public class b_2 {

    private static final b_2 instance = new b_2();

    public static b_2 e() {
        return instance;
    }

    /**
     * Whether Bluetooth is on.
     */
    public boolean a() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Whether the phone supports BLE.
     */
    public boolean c(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Turns Bluetooth on.
     */
    public void a(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.enable();
        }
    }

    /**
     * Names the mesh before a scan or login. The simulated radio takes the name from the scan and
     * login parameters, so nothing is kept here.
     */
    public void a(String meshName) {
    }
}
