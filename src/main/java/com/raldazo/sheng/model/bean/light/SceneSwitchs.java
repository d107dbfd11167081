/*
 * Process-wide list of scene switches, built lazily with double-checked locking on a volatile
 * field, with lookups by the "meshAddress" field delegated to FieldLookupList under this
 * instance's lock. A static helper prunes offline switches from whatever list it is given.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.appconfig.base.FieldLookupList;
import com.telink.bluetooth.light.g.a_2;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class SceneSwitchs extends FieldLookupList<SceneSwitch> implements Serializable {
    private static final long serialVersionUID = 1L;

    private SceneSwitchs() {
    }

    private static volatile SceneSwitchs mThis;

    public static SceneSwitchs getInstance() {
        if (mThis == null) {
            synchronized (SceneSwitchs.class) {
                if (mThis == null) {
                    mThis = new SceneSwitchs();
                }
            }
        }
        return mThis;
    }

    public boolean contains(int meshAddress) {
        synchronized (this) {
            return super.contains("meshAddress", meshAddress);
        }
    }

    public SceneSwitch getByMeshAddress(int meshAddress) {
        synchronized (this) {
            return super.get("meshAddress", meshAddress);
        }
    }

    /**
     * 清空所有离线的情景开关
     */
    public static void clearOffLineSceneSwitch(List<SceneSwitch> daoSession) {
        // Removes through the iterator, which avoids ConcurrentModificationException while
        // walking; the list passed in must support removal, and only items whose status is OFFLINE
        // are dropped.
        Iterator<SceneSwitch> iterator = daoSession.iterator();
        while (iterator.hasNext()) {
            SceneSwitch item = iterator.next();
            if (item.status == a_2.OFFLINE) {
                iterator.remove();
            }
        }

    }
}
