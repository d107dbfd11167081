package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.appconfig.base.FieldLookupList;
import com.telink.bluetooth.light.g.a_2;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * One shared list of the mesh lights, with lookups by the meshAddress field.
 */
public class Lights extends FieldLookupList<Light> implements Serializable {
    private static final long serialVersionUID = 1L;
    private static volatile Lights mThis;

    private Lights() {
    }

    public static Lights getInstance() {
        if (mThis == null) {
            synchronized (Lights.class) {
                if (mThis == null) {
                    mThis = new Lights();
                }
            }
        }
        return mThis;
    }

    public Light getByMeshAddress(int meshAddress) {
        synchronized (this) {
            return get("meshAddress", meshAddress);
        }
    }

    /**
     * Removes the offline devices (lights and scene sockets) from the given list in place; entries
     * with null status are kept.
     */
    public static void clearOffLineLight(List<IDevice> list) {
        Iterator<IDevice> it = list.iterator();
        while (it.hasNext()) {
            if (it.next().getStatus() == a_2.OFFLINE) {
                it.remove();
            }
        }
    }
}
