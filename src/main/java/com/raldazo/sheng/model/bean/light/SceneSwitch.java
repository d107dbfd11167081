/*
 * Holds one scene switch's mesh address, name, icon id, mode, status, control address and a list
 * of integer scene indexes, exposed through the IDevice accessors. updateIcon picks the icon from
 * status alone.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.app.ui20.zense.R;
import com.telink.bluetooth.light.g.a_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SceneSwitch implements Serializable, IDevice {
    private static final long serialVersionUID = 1L;
    public String name;
    public int icon;
    public int meshAddress;
    public int mode;
    public a_2 status;
    /**
     * Starts at -1 and is volatile, so writes from another thread are visible without locking.
     */
    public volatile int ctrAddress = -1;

    /**
     * Both constructors create this list empty.
     */
    public List<Integer> mCtrSceneIndexList;

    /**
     * Calls this() first so mCtrSceneIndexList exists before the other fields are set.
     */
    public SceneSwitch(int meshAddress, String name, int icon) {
        this();
        this.meshAddress = meshAddress;
        this.name = name;
        this.icon = icon;
    }

    public SceneSwitch() {
        mCtrSceneIndexList = new ArrayList<>();
    }

    @Override
    public int getIcon() {
        return icon;
    }

    @Override
    public int getMeshAddress() {
        return meshAddress;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public a_2 getStatus() {
        return status;
    }

    @Override
    public void setIcon(int icon) {
        this.icon = icon;
    }

    @Override
    public void setMeshAddress(int meshAddress) {
        this.meshAddress = meshAddress;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setStatus(a_2 status) {
        this.status = status;
    }


    /**
     * Only OFFLINE selects the offline icon; every other status, null included, selects the
     * sceneswitch-on icon.
     */
    @Override
    public void updateIcon() {
        if (status == a_2.OFFLINE) {
            this.icon = R.drawable.ic_accessories_offline;
        } else {
            this.icon = R.drawable.ic_accessories_sceneswitch_on;
        }

    }
}
