/*
 * Holds one socket's mesh address, name, icon id, mode, live status and its on/off state within
 * the current scene, implementing both IDevice and a_2<SceneSocket>. updateIcon derives the icon
 * from status, and copy and copyNew produce a new instance carrying the same field values.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.app.ui20.zense.R;
import com.telink.bluetooth.light.deviceInfos.a_2;

import java.io.Serializable;

public class SceneSocket implements Serializable, IDevice, a_2<SceneSocket> {
    private static final long serialVersionUID = 1L;
    public int meshAddress;
    public String name;
    public int icon;
    public int mode;
    public com.telink.bluetooth.light.g.a_2 relaySceneStatus = com.telink.bluetooth.light.g.a_2.OFFLINE; // 表示插销当前场景的开关状态
    public com.telink.bluetooth.light.g.a_2 status;

    /**
     * Returns the result of copy(), typed as Object.
     */
    public Object copyNew() {
        return copy();
    }

    public SceneSocket(int meshAddress, String name, int icon) {
        this.meshAddress = meshAddress;
        this.name = name;
        this.icon = icon;
    }

    public SceneSocket() {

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
    public com.telink.bluetooth.light.g.a_2 getStatus() {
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
    public void setStatus(com.telink.bluetooth.light.g.a_2 status) {
        this.status = status;
    }

    /**
     * OFFLINE gives the offline icon, OFF the socket-off icon and ON the socket-on icon; any other
     * status, including null, leaves icon as it was.
     */
    @Override
    public void updateIcon() {
        if (status == com.telink.bluetooth.light.g.a_2.OFFLINE) {
            this.icon = R.drawable.ic_accessories_offline;
        } else {
            if (status == com.telink.bluetooth.light.g.a_2.OFF) {
                this.icon = R.drawable.ic_accessories_socket_off;
            } else if (status == com.telink.bluetooth.light.g.a_2.ON) {
                this.icon = R.drawable.ic_accessories_socket_on;
            }
        }
    }

    /**
     * Assigns all six instance fields to a fresh SceneSocket; the name and both status values are
     * the same references as in this object.
     */
    public SceneSocket copy() {
        SceneSocket sceneSocket = new SceneSocket();
        sceneSocket.meshAddress = this.meshAddress;
        sceneSocket.mode = this.mode;
        sceneSocket.status = this.status;
        sceneSocket.relaySceneStatus = this.relaySceneStatus;
        sceneSocket.name = this.name;
        sceneSocket.icon = this.icon;
        return sceneSocket;
    }
}
