/*
 * Holds one HCL device as a serializable record together with two schedules of TimeBarSet entries:
 * a 13-slot map keyed 1 to 13 for 07:00 to 19:00, and a 24-slot map keyed 1 to 24 for 00:00 to
 * 23:00. The no-arg constructor builds both maps, and the three-argument constructor chains to it
 * first so the maps exist before identity fields are set. reset clears the configured control
 * address, run time and every slot's settings while keeping the slots themselves. updateIcon picks
 * among five icons from status, enable and mode.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.app.ui20.zense.R;
import com.telink.bluetooth.light.g.a_2;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Hcl implements Serializable, IDevice {
    private static final long serialVersionUID = 1L;
    public a_2 status;

    public String name;//设备名字，在界面上可以设置
    public int icon;//设备图标id
    public int meshAddress;//mesh地址
    public int mode;//设备模式

    /**
     * Starts at -1; reset puts it back to -1.
     */
    public int ctrAddress = -1;//已配置主设备的mesh地址
    public int time;//运行时间

    //保存时间条设置值的集合
    public Map<Integer, TimeBarSet> mTimeSetMaps = new ConcurrentHashMap<>();
    //24小时的时间条
    public Map<Integer, TimeBarSet> mTimeSetMaps24 = new ConcurrentHashMap<>();
    /**
     * updateIcon treats exactly 10 as on and every other value as off; reset leaves it unchanged.
     */
    public int enable;//开关状态：10为开启

    /**
     * 时间条类
     */
    public static class TimeBarSet implements Serializable {
        int index;
        int number;
        String timeShow;
        int barLumSet = 0;// 亮度
        int barTempSet = 0;// 色温

        boolean enable;//开关：false关闭状态，true开启状态

        /**
         * Leaves every field at its default: index and number 0, timeShow null, settings 0, enable
         * false.
         */
        public TimeBarSet() {
        }

        public int getBarLumSet() {
            return barLumSet;
        }

        public int getBarTempSet() {
            return barTempSet;
        }

        public int getIndex() {
            return index;
        }

        public int getNumber() {
            return number;
        }

        public String getTimeShow() {
            return timeShow;
        }

        public boolean isEnable() {
            return enable;
        }

        /**
         * Clears only the settings; index, number and timeShow stay, so the slot keeps its place
         * and label.
         */
        public void reset() {
            enable = false;
            barLumSet = 0;
            barTempSet = 0;
        }

        public void setBarLumSet(int barLumSet) {
            this.barLumSet = barLumSet;
        }

        public void setBarTempSet(int barTempSet) {
            this.barTempSet = barTempSet;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public void setTimeShow(String timeShow) {
            this.timeShow = timeShow;
        }

        /**
         * Sets only the flag and the two settings; index, number and timeShow stay at 0, 0 and
         * null until set.
         */
        public TimeBarSet(boolean enable, int barLumSet, int barTempSet) {
            super();
            this.enable = enable;
            this.barLumSet = barLumSet;
            this.barTempSet = barTempSet;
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

    public void reset() {
        ctrAddress = -1;
        time = 0;
        // Resets each slot in place rather than replacing or removing it, so both maps keep every
        // key.
        for (Integer key : mTimeSetMaps.keySet()) {
            mTimeSetMaps.get(key).reset();
        }
        for (Integer key : mTimeSetMaps24.keySet()) {
            mTimeSetMaps24.get(key).reset();
        }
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
        // Offline is tested first, so it overrides both enable and mode.
        if (status == a_2.OFFLINE) {
            icon = R.drawable.ic_accessories_offline;
        } else if (enable == 10) {
            // Mode 35 selects the hcl icon pair and any other mode selects the hcl24 pair. For
            // example, enable 10 with mode 35 gives ic_accessories_hcl_on, and enable 0 with mode
            // 3 gives ic_accessories_hcl24_off.
            if (mode == 35) {
                icon = R.drawable.ic_accessories_hcl_on;
            } else {
                icon = R.drawable.ic_accessories_hcl24_on;
            }
        } else {
            if (mode == 35) {
                icon = R.drawable.ic_accessories_hcl_off;
            } else {
                icon = R.drawable.ic_accessories_hcl24_off;
            }
        }
    }

    public Hcl() {
        super();
        //初始化13个时间段的值
        for (int i = 1; i < 14; i++) {
            TimeBarSet timeBarSet = new TimeBarSet();
            timeBarSet.setIndex(i - 1);
            timeBarSet.setNumber(i);
            switch (i) {
                case 1:
                    timeBarSet.setTimeShow("07:00");
                    break;
                case 2:
                    timeBarSet.setTimeShow("08:00");
                    break;
                case 3:
                    timeBarSet.setTimeShow("09:00");
                    break;
                case 4:
                    timeBarSet.setTimeShow("10:00");
                    break;
                case 5:
                    timeBarSet.setTimeShow("11:00");
                    break;
                case 6:
                    timeBarSet.setTimeShow("12:00");
                    break;
                case 7:
                    timeBarSet.setTimeShow("13:00");
                    break;
                case 8:
                    timeBarSet.setTimeShow("14:00");
                    break;
                case 9:
                    timeBarSet.setTimeShow("15:00");
                    break;
                case 10:
                    timeBarSet.setTimeShow("16:00");
                    break;
                case 11:
                    timeBarSet.setTimeShow("17:00");
                    break;
                case 12:
                    timeBarSet.setTimeShow("18:00");
                    break;
                case 13:
                    timeBarSet.setTimeShow("19:00");
                    break;
                default:
                    timeBarSet.setTimeShow("");
                    break;
            }
            // The map starts empty from its initializer, so after this loop it holds 13 entries.
            mTimeSetMaps.put(i, timeBarSet);
        }
        //初始化24个时间段的值
        for (int i = 1; i < 25; i++) {
            TimeBarSet timeBarSet = new TimeBarSet();
            timeBarSet.setIndex(i - 1);
            timeBarSet.setNumber(i);
            switch (i) {
                case 1:
                    timeBarSet.setTimeShow("00:00");
                    break;
                case 2:
                    timeBarSet.setTimeShow("01:00");
                    break;
                case 3:
                    timeBarSet.setTimeShow("02:00");
                    break;
                case 4:
                    timeBarSet.setTimeShow("03:00");
                    break;
                case 5:
                    timeBarSet.setTimeShow("04:00");
                    break;
                case 6:
                    timeBarSet.setTimeShow("05:00");
                    break;
                case 7:
                    timeBarSet.setTimeShow("06:00");
                    break;
                case 8:
                    timeBarSet.setTimeShow("07:00");
                    break;
                case 9:
                    timeBarSet.setTimeShow("08:00");
                    break;
                case 10:
                    timeBarSet.setTimeShow("09:00");
                    break;
                case 11:
                    timeBarSet.setTimeShow("10:00");
                    break;
                case 12:
                    timeBarSet.setTimeShow("11:00");
                    break;
                case 13:
                    timeBarSet.setTimeShow("12:00");
                    break;
                case 14:
                    timeBarSet.setTimeShow("13:00");
                    break;
                case 15:
                    timeBarSet.setTimeShow("14:00");
                    break;
                case 16:
                    timeBarSet.setTimeShow("15:00");
                    break;
                case 17:
                    timeBarSet.setTimeShow("16:00");
                    break;
                case 18:
                    timeBarSet.setTimeShow("17:00");
                    break;
                case 19:
                    timeBarSet.setTimeShow("18:00");
                    break;
                case 20:
                    timeBarSet.setTimeShow("19:00");
                    break;
                case 21:
                    timeBarSet.setTimeShow("20:00");
                    break;
                case 22:
                    timeBarSet.setTimeShow("21:00");
                    break;
                case 23:
                    timeBarSet.setTimeShow("22:00");
                    break;
                case 24:
                    timeBarSet.setTimeShow("23:00");
                    break;
                default:
                    timeBarSet.setTimeShow("");
                    break;
            }
            // These slots are separate TimeBarSet objects from those in the 13-slot map, so
            // settings in one schedule do not affect the other.
            mTimeSetMaps24.put(i, timeBarSet);
        }
    }

    public Hcl(int meshAddress, String name, int icon) {
        // this() must come first, so both maps are filled before meshAddress, name and icon are
        // assigned; the icon stored here stays until updateIcon overwrites it.
        this();//默认调用无参构造函数
        this.meshAddress = meshAddress;
        this.name = name;
        this.icon = icon;
    }


}
