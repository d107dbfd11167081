/*
 * Holds one repeater device's mesh address, name, icon id, mode, enable flag and status, and
 * exposes them through the IDevice getters and setters. updateIcon derives the icon from status,
 * enable and mode, so callers set those three first and then call it to refresh the icon.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.app.ui20.zense.R;
import com.telink.bluetooth.light.g.a_2;

import java.io.Serializable;

public class Repeater implements Serializable, IDevice {
    private static final long serialVersionUID = 1L;
    public String name;
    public int icon;
    public int meshAddress;
    public int mode;
    public int enable;
    public a_2 status;
    /**
     * Starts at -1 and is volatile, so a write from one thread is seen by other threads reading it
     * without locking.
     */
    public volatile int ctrAddress = -1;

    public Repeater(int meshAddress, String name, int icon) {
        this.meshAddress = meshAddress;
        this.name = name;
        this.icon = icon;
    }

    public Repeater() {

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
     * OFFLINE status takes priority; otherwise enable equal to 10 picks the on set and any other
     * enable picks the off set, each chosen by mode. For example, status not OFFLINE, enable 10
     * and mode 38 give ic_accessories_repeater_on, while enable 0 with mode 38 gives
     * ic_accessories_repeater_off; mode 46 gives the no_time_on drawable under either enable
     * value.
     */
    @Override
    public void updateIcon() {
        if (status == a_2.OFFLINE) {
            this.icon = R.drawable.ic_accessories_offline;
        } else if (enable == 10) {
            if (mode == 38) {
                this.icon = R.drawable.ic_accessories_repeater_on;
            } else if (mode == 46) {
                this.icon = R.drawable.ic_accessories_repeater_no_time_on;
            } else {
                this.icon = R.drawable.ic_accessories_repeater_has_time_on;
            }
        } else {
            if (mode == 38) {
                this.icon = R.drawable.ic_accessories_repeater_off;
            } else if (mode == 46) {
                this.icon = R.drawable.ic_accessories_repeater_no_time_on;
            } else {
                this.icon = R.drawable.ic_accessories_repeater_has_time_off;
            }
        }
    }
}
