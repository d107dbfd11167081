/*
 * Holds a light sensor's mesh address, name, status and several lux and level readings or settings
 * as public fields. updateIcon picks the sensor's icon from its status and enable value, while the
 * getters and setters only read and write the matching fields.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.app.ui20.zense.R;
import com.telink.bluetooth.light.g.a_2;

import java.io.Serializable;

public class LightSensor implements Serializable, IDevice {
    private static final long serialVersionUID = 1L;
    /**
     * Defaults to -1 until assigned; userLum defaults to 1 and every other int to 0.
     */
    public int ctrAddress = -1;

    public int userLum = 1;
    public int lux;
    public int mode;

    public int setLux;
    public int enable;
    public int userLevel;
    public int userLux;
    public int userCurrentLux;

    public int meshAddress;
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

    public LightSensor() {
    }

    public LightSensor(int meshAddress, String name, int icon) {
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
        // OFFLINE takes priority over enable. A null status is not OFFLINE, so in that case the
        // enable test decides.
        if (this.status == a_2.OFFLINE) {
            this.icon = R.drawable.ic_accessories_offline;
        } else if (enable == 0) {
            this.icon = R.drawable.ic_accessories_lightsensor_off;
        } else if (enable == 0xFFFF) {
            this.icon = R.drawable.ic_accessories_lightsensor_on;
        } else {
            this.icon = R.drawable.ic_accessories_lightsensor_off;
        }
    }
}
