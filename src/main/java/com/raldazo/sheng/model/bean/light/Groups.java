/*
 * Keeps one app-wide Group list, built on the first getInstance call, and finds a group by its
 * meshAddress field through the base list's reflective lookup.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.appconfig.base.FieldLookupList;

import java.io.Serializable;

/**
 * One shared list of Group entries, with lookups by the meshAddress field.
 */
public class Groups extends FieldLookupList<Group> implements Serializable {
    private static final long serialVersionUID = 1L;
    private static volatile Groups mThis;

    private Groups() {
    }

    public static Groups getInstance() {
        if (mThis == null) {
            synchronized (Groups.class) {
                if (mThis == null) {
                    mThis = new Groups();
                }
            }
        }
        return mThis;
    }

    /**
     * Returns null when no group has that address; the lock on this instance makes concurrent
     * lookups run one at a time.
     */
    public Group getByMeshAddress(int meshAddress) {
        synchronized (this) {
            return get("meshAddress", meshAddress);
        }
    }
}
