// Stand-in for the Telink BLE mesh SDK (com.telink.*), written from the app's calls: the SDK's
// logger, which writes through android.util.Log while it is enabled.
package com.telink.log;

import android.util.Log;

public class Logger {

    /**
     * Log switch; the application turns it off at start-up.
     */
    public static boolean enabled = true;

    /**
     * level is "d", "i" or "e"; anything else is written as debug.
     */
    public static void log(String level, String tag, String msg) {
        if (!enabled) {
            return;
        }
        if ("e".equals(level)) {
            Log.e(tag, msg);
        } else if ("i".equals(level)) {
            Log.i(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }
}
