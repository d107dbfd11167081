package com.raldazo.sheng.model.bean.share;

import java.io.Serializable;

/**
 * A device inside a shared room or accessory list: its name and its mesh address as a decimal
 * string. Gson writes the field names as the JSON keys.
 */
public class ShareLight implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceName;
    private String deviceAddress;

    public ShareLight() {}

    public ShareLight(String deviceName, String deviceAddress) {
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }
}
