/*
 * Stores a PIR device's mesh address, name, status, enable code, time and on/off progress as
 * public fields. updateIcon derives the drawable from status and enable, and each of the remaining
 * methods reads or writes a single field.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.app.ui20.zense.R;
import com.telink.bluetooth.light.g.a_2;

import java.io.Serializable;

public class Pir implements Serializable, IDevice {
    private static final long serialVersionUID = 1L;
    /**
     * Starts at -1 until assigned, unlike the other ints, which start at 0.
     */
    public int ctrAddress = -1;
    public int meshAddress;
    public int enable;
    public int mode;


    public int time;
    public int OnProgress;
    public int OffProgress;

    public String name;
    public int icon;
    public a_2 status;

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

    public Pir() {
    }

    public Pir(int meshAddress, String name, int icon) {
        this.meshAddress = meshAddress;
        this.name = name;
        this.icon = icon;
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
    public void setMode(int meshType) {
        this.mode = meshType;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setStatus(a_2 status) {
        this.status = status;
    }

    @Override
    public void updateIcon() {
        // An OFFLINE status is checked first, and a null status goes on to the enable tests.
        if (this.status == a_2.OFFLINE) {
            this.icon = R.drawable.ic_accessories_offline;
        } else if (enable == 0x0b) {
            this.icon = R.drawable.ic_accessories_pir_off;
        } else if (enable == 0x0a) {
            this.icon = R.drawable.ic_accessories_pir_on;
        } else {
            this.icon = R.drawable.ic_accessories_pir_off;
        }
    }
}
