package com.raldazo.sheng.model.bean.sqldata;

import org.litepal.crud.DataSupport;

/**
 * A room of an account: one row per account and group mesh address, with the group name and
 * its scene list as JSON (see GroupStorage).
 */
public class GroupData extends DataSupport {

    private String AccountName;
    private int meshAddress;
    private String name;
    private String strJsonScene;

    public int getMeshAddress() {
        return meshAddress;
    }

    public String getName() {
        return name;
    }

    public String getStrJsonScene() {
        return strJsonScene;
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

    public void setStrJsonScene(String strJsonScene) {
        this.strJsonScene = strJsonScene;
    }
}
