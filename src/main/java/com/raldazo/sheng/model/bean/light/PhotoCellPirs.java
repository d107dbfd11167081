/*
 * Holds one app-wide PhotoCellPir list, made on the first getInstance call and searched by its
 * meshAddress field.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.appconfig.base.FieldLookupList;

import java.io.Serializable;

/**
 * One shared list of PhotoCellPir entries, with lookups by the meshAddress field.
 */
public class PhotoCellPirs extends FieldLookupList<PhotoCellPir> implements Serializable {
    private static final long serialVersionUID = 1L;
    private static volatile PhotoCellPirs mThis;

    private PhotoCellPirs() {
    }

    /**
     * Checks twice: the unlocked test skips the lock once the list exists, and the second test
     * inside the lock stops two racing threads from each creating a list.
     */
    public static PhotoCellPirs getInstance() {
        if (mThis == null) {
            synchronized (PhotoCellPirs.class) {
                if (mThis == null) {
                    mThis = new PhotoCellPirs();
                }
            }
        }
        return mThis;
    }

    public PhotoCellPir getByMeshAddress(int meshAddress) {
        synchronized (this) {
            return get("meshAddress", meshAddress);
        }
    }
}
