// Stand-in for the Telink BLE mesh SDK (com.telink.*), written from the app's calls: the on, off
// or offline state of a device.
package com.telink.bluetooth.light.g;

public enum a_2 {
    OFF(0), ON(1), OFFLINE(2);

    private final int value;

    a_2(int value) {
        this.value = value;
    }

    /**
     * The code carried in DeviceInfo.status of scan results.
     */
    public int getValue() {
        return value;
    }
}
