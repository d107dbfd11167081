/*
 * Keeps one shared PirScenes list, built lazily by double-checked locking on a volatile field
 * behind a private constructor. Address lookups lock on the instance and pass the field name
 * meshAddress to the inherited contains and get.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.appconfig.base.FieldLookupList;
import com.telink.bluetooth.light.g.a_2;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class PirScenes extends FieldLookupList<PirScene> implements Serializable {
    private static final long serialVersionUID = 1L;
    private static volatile PirScenes mThis;


    public static PirScenes getInstance() {
        if (mThis == null) {
            synchronized (PirScenes.class) {
                if (mThis == null) {
                    mThis = new PirScenes();
                }
            }
        }
        return mThis;


    }

    public static void clearOffLinePirs(List<PirScene> pirss) {
        // Drops every OFFLINE entry from the given list through its iterator, so the list must
        // support removal; this method takes no lock.
        Iterator<PirScene> it = pirss.iterator();
        while (it.hasNext()) {
            PirScene next = it.next();
            if (next.status == a_2.OFFLINE) {
                it.remove();
            }
        }
    }


    public boolean contains(int address) {
        synchronized (this) {
            return contains("meshAddress", address);
        }
    }

    public PirScene getByMeshAddress(int meshAddress) {
        synchronized (this) {
            return get("meshAddress", meshAddress);
        }
    }

    private PirScenes() {

    }

}
