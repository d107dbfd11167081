/*
 * Holds the app's single Detector list, created on the first getInstance call, and finds a
 * detector by mesh address through the inherited reflective field lookup.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.appconfig.base.FieldLookupList;

import java.io.Serializable;

/**
 * One shared list of Detector entries, with lookups by the meshAddress field.
 */
public class Detectors extends FieldLookupList<Detector> implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Volatile, so a thread that skips the lock in getInstance still sees a fully built list.
     */
    private static volatile Detectors mThis;

    private Detectors() {
    }

    public static Detectors getInstance() {
        if (mThis == null) {
            synchronized (Detectors.class) {
                if (mThis == null) {
                    mThis = new Detectors();
                }
            }
        }
        return mThis;
    }

    public Detector getByMeshAddress(int meshAddress) {
        synchronized (this) {
            return get("meshAddress", meshAddress);
        }
    }
}
