package com.raldazo.sheng.model.bean.sqldata;

import org.litepal.crud.DataSupport;

/**
 * Stored name and icon name of a scene, one row per account, group mesh address and scene id.
 */
public class SceneData extends DataSupport {

    private String AccountName;
    private int groupMeshAddress;
    private int sceneId;
    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public void setGroupMeshAddress(int groupMeshAddress) {
        this.groupMeshAddress = groupMeshAddress;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
