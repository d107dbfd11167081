package com.raldazo.sheng.model.bean.light;

import com.telink.bluetooth.light.g.a_2;

/**
 * <pre>
 *     desc   : 设备接口
 * </pre>
 */
public interface IDevice {
    /**
     * 获取设备图标id
     */
    int getIcon();

    /**
     * 获取设备 mesh地址
     */
    int getMeshAddress();

    /**
     * 获取设备模式
     */
    int getMode();

    /**
     * 获取设备名字
     */
    String getName();

    /**
     * 获取设备状态
     */
    a_2 getStatus();

    /**
     * 设置设备图标
     */
    void setIcon(int icon);

    /**
     * 设置设备mesh 地址
     */
    void setMeshAddress(int meshAddress);

    /**
     * 设置设备模式
     */
    void setMode(int mode);

    /**
     * 设置设备名字
     */
    void setName(String name);

    /**
     * 设置设备状态
     */
    void setStatus(a_2 status);

    /**
     * 根据状态更新图标
     */
    void updateIcon();
}
