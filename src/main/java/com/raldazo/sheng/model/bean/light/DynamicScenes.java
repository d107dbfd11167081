/*
 * Keeps one shared list of DynamicScene records created lazily by getInstance. Its mesh-address
 * lookups synchronize on the list around the inherited field-name search, and a static helper
 * prunes offline scenes from a given list.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.appconfig.base.FieldLookupList;
import com.telink.bluetooth.light.g.a_2;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * <pre>
 *     desc   : 动态情景列表
 * </pre>
 */
public class DynamicScenes extends FieldLookupList<DynamicScene> implements Serializable {
    private static final long serialVersionUID = 1L;
    private static volatile DynamicScenes mThis = null;

    private DynamicScenes() {
        super();
    }

    /**
     * 获取唯一实例
     */
    public static DynamicScenes getInstance() {
        // Double-checked creation: the volatile field plus the second null test under the class
        // lock mean racing threads end up with a single instance.
        if (mThis == null) {
            synchronized (DynamicScenes.class) {
                if (mThis == null) {
                    mThis = new DynamicScenes();
                }
            }
        }
        return mThis;
    }

    /**
     * 是否包含mesh地址为meshAddress的动态情景
     */
    public boolean contains(int meshAddress) {
        synchronized (this) {
            return this.contains("meshAddress", meshAddress);
        }
    }

    /**
     * 获取mesh地址为meshAddress的动态情景
     */
    public DynamicScene getByMeshAddress(int meshAddress) {
        synchronized (this) {
            return this.get("meshAddress", meshAddress);
        }
    }


    /**
     * 清除列表中的离线的动态情景
     */
    public static void clearOffLineController(List<DynamicScene> list) {
        Iterator<DynamicScene> it = list.iterator();
        while (it.hasNext()) {
            DynamicScene temp = it.next();
            if (temp.status == a_2.OFFLINE) {
                // Uses the iterator's remove so the loop can drop entries without a
                // ConcurrentModificationException.
                it.remove();
            }
        }
    }
}
