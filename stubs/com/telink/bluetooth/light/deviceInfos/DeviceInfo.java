// Stand-in for the Telink BLE mesh SDK (com.telink.*), written from the app's calls: the device
// descriptor carried by scan and status events.
package com.telink.bluetooth.light.deviceInfos;

import com.telink.bluetooth.light.g.b_2;

import java.io.Serializable;

public class DeviceInfo implements Cloneable, Serializable {

    public String macAddress;
    public int meshAddress;
    /**
     * In status events the connection state code; in scan results a g.a_2 value.
     */
    public int status;
    /**
     * The device type.
     */
    public int productUUID;
    public int manufacturerId;
    public int productId;
    public b_2 moduleType;
    public String moduleVersion;
    public String firmwareRevision;

    /**
     * The module as a label: "8266", "8269", or "X" when it is not known.
     */
    public String getModuleType() {
        return moduleType == b_2.MODULE_8266 ? "8266" : moduleType == b_2.MODULE_8269 ? "8269" : "X";
    }

    public String getModuleVersion() {
        return moduleVersion;
    }

    /**
     * A copy of the same class with the same field values.
     */
    public DeviceInfo copyNew_2() {
        try {
            return (DeviceInfo) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
