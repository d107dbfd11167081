/*
 * Holds one detector as a serializable device record plus a list of DetectorBean readings, each
 * with a date string, watt-hours, voltage and current. The IDevice getters and setters work on the
 * public fields directly, and updateIcon picks the icon from status only.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.app.ui20.zense.R;
import com.telink.bluetooth.light.g.a_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Detector implements Serializable, IDevice {
    private static final long serialVersionUID = 1L;
    public a_2 status;

    public String name;//设备名字，在界面上可以设置
    public int icon;//设备图标id
    public int meshAddress;//mesh地址
    public int mode;//设备模式
    /**
     * Created by the initializer, so it is non-null after either constructor unless a caller
     * reassigns it.
     */
    public List<DetectorBean> datas = new ArrayList<>();//数据

    /**
     * Reading record kept in the detector's list; its fields are public, and unset values stay at
     * null or 0.0.
     */
    public static class DetectorBean implements Serializable {
        public String date;//日期
        public float w;//瓦时
        public float v;//电压，伏特
        public float a;//当前电流

        @Override
        public String toString() {
            // Renders, for example, date "d", w 1.5, v 220.0, a 0.2 as DetectorBean{date='d',
            // w=1.5, v=220.0, a=0.2}; a null date prints as null inside the quotes.
            return "DetectorBean{"
                    + "date='"
                    + date
                    + '\''
                    + ", w="
                    + w
                    + ", v="
                    + v
                    + ", a="
                    + a
                    + '}';
        }
    }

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
        // Only a_2.OFFLINE gives the offline icon; every other status, null included, gives the
        // detector-on icon.
        if (status == a_2.OFFLINE) {
            icon = R.drawable.ic_accessories_offline;
        } else {
            icon = R.drawable.ic_accessories_detecter_on;
        }
    }

    public Detector() {
        super();
    }

    public Detector(int meshAddress, String name, int icon) {
        // Stores the given icon, which updateIcon later replaces based on status.
        super();
        this.meshAddress = meshAddress;
        this.name = name;
        this.icon = icon;
    }
}
