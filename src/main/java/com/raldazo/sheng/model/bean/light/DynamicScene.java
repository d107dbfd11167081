/*
 * Holds one dynamic scene as a serializable device record: identity fields, a configured control
 * address, mode, speed, a list of ColorBean entries and an enable value. reset clears only the
 * configured parameters, and updateIcon maps status and enable to one of three icons.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.app.ui20.zense.R;
import com.telink.bluetooth.light.g.a_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DynamicScene implements Serializable, IDevice {
    private static final long serialVersionUID = 1L;
    public a_2 status;

    public String name;//设备名字，在界面上可以设置
    public int icon;//设备图标id
    public int meshAddress;//mesh地址
    public int mode;//设备模式
    public int ctrAddress = -1;//已配置主设备的mesh地址
    public int ctrMode = 0;//可配置参数：模式
    public List<ColorBean> ctrColorIndexs = new ArrayList<>();//颜色列表
    public int ctrSpeed = 0;//可配置参数：速度
    /**
     * updateIcon treats exactly 10 as on; any other value counts as off.
     */
    public int enable;//开关：10为开启状态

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

    /**
     * Returns ctrAddress, ctrMode, ctrSpeed and the colour list to their field-initializer
     * defaults, leaving name, meshAddress, mode, status, enable and icon untouched. The list is
     * cleared in place, so references held elsewhere see it empty.
     */
    public void reset() {
        ctrAddress = -1;
        ctrMode = 0;
        ctrSpeed = 0;
        ctrColorIndexs.clear();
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

    @Override
    public void updateIcon() {
        // Status is checked first, so an offline scene shows the offline icon even when enable is
        // 10.
        if (status == a_2.OFFLINE) {
            icon = R.drawable.ic_accessories_offline;
        } else if (enable == 10) {
            icon = R.drawable.ic_accessories_dynamic_scene_on;
        } else {
            icon = R.drawable.ic_accessories_dynamic_scene_off;
        }
    }

    public DynamicScene() {
        super();
    }

    public DynamicScene(int meshAddress, String name, int icon) {
        super();
        this.meshAddress = meshAddress;
        this.name = name;
        this.icon = icon;
    }


    /**
     * One colour entry; the constructor sets all three fields and there is no no-arg constructor.
     */
    public static class ColorBean implements Serializable {
        private static final long serialVersionUID = 1L;
        public int index;
        public int color;
        public boolean enable;//是否在编辑界面被选中

        public ColorBean(int index, int color, boolean enable) {
            this.index = index;
            this.color = color;
            this.enable = enable;
        }
    }
}
