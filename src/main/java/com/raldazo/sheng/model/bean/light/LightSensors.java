/*
 * Keeps one shared LightSensors list, created lazily in getInstance by double-checked locking on a
 * volatile field, with a private constructor. Lookups by mesh address lock on that instance and
 * pass the field name meshAddress to the inherited contains and get.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.appconfig.base.FieldLookupList;
import com.telink.bluetooth.light.g.a_2;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class LightSensors extends FieldLookupList<LightSensor> implements Serializable {
    private static final long serialVersionUID = 1L;
    private static volatile LightSensors mThis;


    public static LightSensors getInstance() {
        if (mThis == null) {
            synchronized (LightSensors.class) {
                if (mThis == null) {
                    mThis = new LightSensors();
                }
            }
        }
        return mThis;


    }

    public static void clearOffLineSensor(List<LightSensor> sensors) {
        // Removing through the iterator avoids a ConcurrentModificationException. The list passed
        // in must support removal, and it need not be this instance.
        Iterator<LightSensor> it = sensors.iterator();
        while (it.hasNext()) {
            LightSensor next = it.next();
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

    public LightSensor getByMeshAddress(int meshAddress) {
        synchronized (this) {
            return get("meshAddress", meshAddress);
        }
    }

    private LightSensors() {

    }

}
