package com.raldazo.sheng.model.bean.sqldata;

import org.litepal.crud.DataSupport;

/**
 * Stored name of a sensor-type device, one row per account, mesh address and mode.
 */
public class SensorData extends DataSupport {

    private String AccountName;
    private int meshAddress;
    private int mode;
    private String name;

    public String getName() {
        return name;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public void setMeshAddress(int meshAddress) {
        this.meshAddress = meshAddress;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }
}
