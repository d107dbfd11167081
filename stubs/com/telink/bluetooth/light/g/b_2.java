// Stand-in for the Telink BLE mesh SDK (com.telink.*), written from the app's calls: the chip
// module of a device or a firmware file.
package com.telink.bluetooth.light.g;

public enum b_2 {
    MODULE_8266, MODULE_8269, MODULE_NULL
}
