package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.appconfig.base.FieldLookupList;
import com.telink.bluetooth.light.deviceInfos.UpdataDeviceInfo;

import java.io.Serializable;

/**
 * A list of UpdataDeviceInfo entries with lookups by the meshAddress field. newInstance gives a
 * new list on every call, so each screen keeps its own.
 */
public class UpdataDeviceinfos extends FieldLookupList<UpdataDeviceInfo> implements Serializable {
    private static final long serialVersionUID = 1L;

    private UpdataDeviceinfos() {
    }

    public static UpdataDeviceinfos newInstance() {
        return new UpdataDeviceinfos();
    }

    public UpdataDeviceInfo getByMeshAddress(int meshAddress) {
        synchronized (this) {
            return get("meshAddress", meshAddress);
        }
    }
}
