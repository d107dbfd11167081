/*
 * Keeps the app's single Repeater list and finds a repeater by mesh address through the base
 * list's field-name lookup.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.appconfig.base.FieldLookupList;

import java.io.Serializable;

/**
 * One shared list of Repeater entries, with lookups by the meshAddress field.
 */
public class Repeaters extends FieldLookupList<Repeater> implements Serializable {
    private static final long serialVersionUID = 1L;
    private static volatile Repeaters mThis;

    private Repeaters() {
    }

    public static Repeaters getInstance() {
        if (mThis == null) {
            synchronized (Repeaters.class) {
                if (mThis == null) {
                    mThis = new Repeaters();
                }
            }
        }
        return mThis;
    }

    /**
     * The int is boxed before the reflective comparison; the result is null when no repeater
     * matches, or when Repeater has no public meshAddress field.
     */
    public Repeater getByMeshAddress(int meshAddress) {
        synchronized (this) {
            return get("meshAddress", meshAddress);
        }
    }
}
