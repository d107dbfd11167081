// Stand-in for the Telink BLE mesh SDK (com.telink.*), written from the app's calls: the
// notification event (ONLINE_STATUS, GET_EA, GET_EB, GET_GROUP, GET_SCENE, GET_ALARM, GET_TIME).
package com.telink.a.e;

import com.telink.b.f.a_2;
import com.telink.bluetooth.light.deviceInfos.NotificationInfo;

public class e extends a_2<String> {

    private final NotificationInfo info;
    private final Object args;

    public e(String type, NotificationInfo info, Object args) {
        super(type);
        this.info = info;
        this.args = args;
    }

    public NotificationInfo c() {
        return info;
    }

    /**
     * The parsed payload: a record list, a group list, a scene detail or a Calendar, by type.
     */
    public Object d() {
        return args;
    }
}
