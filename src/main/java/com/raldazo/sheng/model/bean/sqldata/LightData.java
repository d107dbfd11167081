package com.raldazo.sheng.model.bean.sqldata;

import org.litepal.crud.DataSupport;

/**
 * Stored name of a light, one row per account and mesh address.
 */
public class LightData extends DataSupport {

    private String AccountName;
    private int meshAddress;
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

    public void setName(String name) {
        this.name = name;
    }
}
