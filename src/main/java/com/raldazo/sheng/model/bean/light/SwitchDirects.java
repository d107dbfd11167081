/*
 * Keeps one list per process, made on the first getInstance call, and looks entries up while
 * holding the list's own monitor.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.appconfig.base.FieldLookupList;

import java.io.Serializable;

/**
 * One shared list of SwitchDirect entries, with lookups by the meshAddress field.
 */
public class SwitchDirects extends FieldLookupList<SwitchDirect> implements Serializable {
    private static final long serialVersionUID = 1L;
    private static volatile SwitchDirects mThis;

    private SwitchDirects() {
    }

    public static SwitchDirects getInstance() {
        if (mThis == null) {
            synchronized (SwitchDirects.class) {
                // The second null check inside the lock stops a thread that waited there from
                // making a second list, and volatile lets other threads see the finished one.
                if (mThis == null) {
                    mThis = new SwitchDirects();
                }
            }
        }
        return mThis;
    }

    public SwitchDirect getByMeshAddress(int meshAddress) {
        synchronized (this) {
            return get("meshAddress", meshAddress);
        }
    }
}
