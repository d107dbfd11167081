/*
 * Holds one shared Pirs list, created on the first getInstance call under a class lock with a
 * volatile double check. The constructor is private, so getInstance is the way to obtain the list.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.appconfig.base.FieldLookupList;
import com.telink.bluetooth.light.g.a_2;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class Pirs extends FieldLookupList<Pir> implements Serializable {
    private static final long serialVersionUID = 1L;
    private static volatile Pirs mThis;


    public static Pirs getInstance() {
        if (mThis == null) {
            synchronized (Pirs.class) {
                if (mThis == null) {
                    mThis = new Pirs();
                }
            }
        }
        return mThis;


    }

    public static void clearOffLinePirs(List<Pir> pirss) {
        // Entries whose status is OFFLINE are removed through the iterator, so the passed list
        // must allow removal. An entry with a null status stays in the list.
        Iterator<Pir> it = pirss.iterator();
        while (it.hasNext()) {
            Pir next = it.next();
            if (next.status == a_2.OFFLINE) {
                it.remove();
            }
        }
    }


    public boolean contains(int address) {
        // Locks on the instance, not on the class lock that getInstance uses.
        synchronized (this) {
            return contains("meshAddress", address);
        }
    }

    public Pir getByMeshAddress(int meshAddress) {
        synchronized (this) {
            return get("meshAddress", meshAddress);
        }
    }


    private Pirs() {

    }

}
