/*
 * Keeps one shared list of ComboSwitch records, created lazily by getInstance. Lookups by mesh
 * address lock on the list, and a static helper prunes offline switches from any list it is given.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.appconfig.base.FieldLookupList;
import com.telink.bluetooth.light.g.a_2;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * <pre>
 *     desc   : 开关组合列表
 * </pre>
 */
public class ComboSwitchs extends FieldLookupList<ComboSwitch> implements Serializable {
    private static final long serialVersionUID = 1L;
    private volatile static ComboSwitchs mThis = null;

    private ComboSwitchs() {
        super();
    }

    /**
     * 获取唯一实例
     */
    public static ComboSwitchs getInstance() {
        // The outer check skips the lock once the instance exists; the inner check, under the
        // class lock, stops two threads that both saw null from each building an instance.
        if (mThis == null) {
            synchronized (ComboSwitchs.class) {
                if (mThis == null) {
                    mThis = new ComboSwitchs();
                }
            }
        }
        return mThis;
    }

    /**
     * 是否包含mesh地址为meshAddress的开关
     */
    public boolean contains(int meshAddress) {
        synchronized (this) {
            return this.contains("meshAddress", meshAddress);
        }
    }

    /**
     * 获取mesh地址为meshAddress的开关
     */
    public ComboSwitch getByMeshAddress(int meshAddress) {
        synchronized (this) {
            return this.get("meshAddress", meshAddress);
        }
    }


    /**
     * 清除列表中是离线状态的开关组合
     */
    public static void clearOffLineSwitchCombo(List<ComboSwitch> list) {
        Iterator<ComboSwitch> it = list.iterator();
        while (it.hasNext()) {
            ComboSwitch temp = it.next();
            if (temp.status == a_2.OFFLINE) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // list.remove would raise mid-loop; the list's iterator must support remove.
                it.remove();
            }
        }
    }
}
