/*
 * Holds one curtain as a serializable device record whose IDevice getters and setters read and
 * write its public fields directly. updateIcon chooses the icon from status alone and overwrites
 * any icon passed to the constructor or setIcon.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.app.ui20.zense.R;
import com.telink.bluetooth.light.g.a_2;

import java.io.Serializable;

public class Curtain implements Serializable, IDevice {
    private static final long serialVersionUID = 1L;
    public a_2 status;

    public String name;//设备名字，在界面上可以设置
    public int icon;//设备图标id
    public int meshAddress;//mesh地址
    public int mode;//设备模式
    /**
     * Defaults to -1 through this initializer, which both constructors keep because neither
     * assigns it.
     */
    public int ctrAddress = -1;//已配置主设备的mesh地址
    /**
     * Not read by updateIcon here, so changing it alone does not change the icon.
     */
    public int enable;//状态

    /**
     * 获取设备图标id
     */
    @Override
    public int getIcon() {
        return icon;
    }

    /**
     * 获取设备 mesh地址
     */
    @Override
    public int getMeshAddress() {
        return meshAddress;
    }

    /**
     * 获取设备模式
     */
    @Override
    public int getMode() {
        return mode;
    }

    /**
     * 获取设备名字
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * 获取设备状态
     */
    @Override
    public a_2 getStatus() {
        return status;
    }

    /**
     * 设置设备图标
     */
    @Override
    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * 设置设备mesh 地址
     */
    @Override
    public void setMeshAddress(int meshAddress) {
        this.meshAddress = meshAddress;
    }

    /**
     * 设置设备模式
     */
    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 设置设备名字
     */
    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置设备状态
     */
    @Override
    public void setStatus(a_2 status) {
        this.status = status;
    }

    /**
     * 根据状态更新图标
     */
    @Override
    public void updateIcon() {

        // Only a_2.OFFLINE yields the offline icon; any other status, including null, yields the
        // curtain-on icon.
        if (status == a_2.OFFLINE) {
            icon = R.drawable.ic_accessories_offline;
        } else {
            icon = R.drawable.ic_accessories_curtain_on;
        }
    }

    public Curtain() {
        super();
    }

    public Curtain(int meshAddress, String name, int icon) {
        // super() here is Object's constructor, so field initializers supply ctrAddress and the
        // remaining fields start at Java defaults.
        super();
        this.meshAddress = meshAddress;
        this.name = name;
        this.icon = icon;
    }
}
