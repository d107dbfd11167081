// Stand-in for the Telink BLE mesh SDK (com.telink.*), written from the app's calls: the parsers
// of scene and alarm notifications.
package com.telink.bluetooth.light.i;

import com.telink.bluetooth.light.deviceInfos.NotificationInfo;

import java.util.ArrayList;
import java.util.List;

public class c_2 {

    /**
     * The ids of a list page: d[0..8], ending at the first 0 (d[9] is the page marker).
     */
    public static List<Integer> b(NotificationInfo info) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < 9 && i < info.d.length && info.d[i] != 0; i++) {
            ids.add(info.d[i] & 0xFF);
        }
        return ids;
    }

    /**
     * One device's detail of a scene.
     */
    public static class a_2 {
        /**
         * Scene id.
         */
        public int a;
        /**
         * Brightness.
         */
        public int b;
        /**
         * Colour.
         */
        public int c;
        /**
         * Colour temperature.
         */
        public int d;
    }
}
