/*
 * Keeps one shared list of Curtain records created lazily by getInstance. Its mesh-address lookups
 * hold the list's lock while delegating to the inherited field-name search on "meshAddress", and a
 * static helper strips offline curtains from a caller's list.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.appconfig.base.FieldLookupList;
import com.telink.bluetooth.light.g.a_2;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * <pre>
 *     desc   : 窗帘列表
 * </pre>
 */
public class Curtains extends FieldLookupList<Curtain> implements Serializable {
    private static final long serialVersionUID = 1L;
    private static volatile Curtains mThis = null;

    private Curtains() {
        super();
    }

    /**
     * 获取唯一实例
     */
    public static Curtains getInstance() {
        // Double-checked creation: the outer test avoids locking after creation, and the inner one
        // makes sure only one instance is built when threads race.
        if (mThis == null) {
            synchronized (Curtains.class) {
                if (mThis == null) {
                    mThis = new Curtains();
                }
            }
        }
        return mThis;
    }

    /**
     * 是否包含mesh地址为meshAddress的窗帘
     */
    public boolean contains(int meshAddress) {
        synchronized (this) {
            return this.contains("meshAddress", meshAddress);
        }
    }

    /**
     * 获取mesh地址为meshAddress的窗帘
     */
    public Curtain getByMeshAddress(int meshAddress) {
        synchronized (this) {
            return this.get("meshAddress", meshAddress);
        }
    }


    /**
     * 清除列表中是离线状态的窗帘
     */
    public static void clearOffLineCurtains(List<Curtain> list) {
        Iterator<Curtain> it = list.iterator();
        while (it.hasNext()) {
            Curtain temp = it.next();
            // A null status is kept, since only a_2.OFFLINE is removed.
            if (temp.status == a_2.OFFLINE) {
                it.remove();
            }
        }
    }
}
