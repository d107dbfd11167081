package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.appconfig.base.FieldLookupList;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One shared list of the schedules, with lookups by the id field. The buffer map keeps schedules
 * by id while they are being read from or deleted on the mesh.
 */
public class Schedulings extends FieldLookupList<Scheduling> implements Serializable {
    private static final long serialVersionUID = 1L;
    private static volatile Schedulings mThis;

    private final Map<Integer, Scheduling> bufferMap = new HashMap<>();

    private Schedulings() {
    }

    public static Schedulings getInstance() {
        if (mThis == null) {
            synchronized (Schedulings.class) {
                if (mThis == null) {
                    mThis = new Schedulings();
                }
            }
        }
        return mThis;
    }

    public boolean contains(int id) {
        synchronized (this) {
            return contains("id", id);
        }
    }

    public Scheduling getById(int id) {
        synchronized (this) {
            return get("id", id);
        }
    }

    public Map<Integer, Scheduling> getBufferMap() {
        return bufferMap;
    }
}
