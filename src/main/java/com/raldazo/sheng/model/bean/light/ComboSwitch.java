/*
 * Holds one combo switch as a serializable device record. Public fields carry its name, icon id,
 * mesh address, mode, control address and a list of linked scene indexes, and the IDevice getters
 * and setters read and write those same fields directly. updateIcon derives the icon from status,
 * so it replaces whatever icon a constructor or setIcon stored.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.app.ui20.zense.R;
import com.telink.bluetooth.light.g.a_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ComboSwitch implements Serializable, IDevice {
    private static final long serialVersionUID = 1L;
    public a_2 status;

    public String name;//开关名字，在界面上可以设置
    public int icon;//开关图标id，在界面上根据控制的开关具体状态设置
    public int meshAddress;//mesh地址
    public int mode;//开关模式，指示用几路
    /**
     * Starts at -1 and is volatile, so a write from one thread is seen by reads on another thread
     * without locking.
     */
    public volatile int ctrAddress = -1;//控制地址，默认-1

    //开关组合上联动的情景的index集合
    public List<Integer> mCtrSceneIndexList;

    /**
     * 获取开关图标id
     */
    @Override
    public int getIcon() {
        return icon;
    }

    /**
     * 获取开关 mesh地址
     */
    @Override
    public int getMeshAddress() {
        return meshAddress;
    }

    /**
     * 获取开关模式
     */
    @Override
    public int getMode() {
        return mode;
    }

    /**
     * 获取开关名字
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * 获取开关状态
     */
    @Override
    public a_2 getStatus() {
        return status;
    }

    /**
     * 设置开关图标
     */
    @Override
    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * 设置开关mesh 地址
     */
    @Override
    public void setMeshAddress(int meshAddress) {
        this.meshAddress = meshAddress;
    }

    /**
     * 设置开关模式
     */
    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 设置开关名字
     */
    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置开关状态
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
        // Only a_2.OFFLINE picks the offline icon; every other value, null included, picks the
        // combo-switch-on icon.
        if (status == a_2.OFFLINE) {
            icon = R.drawable.ic_accessories_offline;
        } else {
            icon = R.drawable.ic_accessories_comboswitch_on;
        }
    }

    public ComboSwitch() {
        mCtrSceneIndexList = new ArrayList<>();
    }

    public ComboSwitch(int meshAddress, String name, int icon) {
        // Chains to the no-arg constructor so mCtrSceneIndexList is created before the other
        // fields are set, and is never null after construction.
        this();
        this.meshAddress = meshAddress;
        this.name = name;
        this.icon = icon;
    }


}
