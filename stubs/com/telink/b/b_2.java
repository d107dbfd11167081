// Stand-in for the Telink BLE mesh SDK (com.telink.*), written from the app's calls: the id
// allocators. Each returns the lowest value not in the used list, or -1 when none is left.
package com.telink.b;

import java.util.List;

public class b_2 {

    /**
     * A device mesh address, 1..254: it must fit one byte and be non-zero.
     */
    public static int b(List<Integer> used) {
        return free(used, 1, 254);
    }

    /**
     * A group address, 0x8001..0x80FE.
     */
    public static int c(List<Integer> usedGroups) {
        return free(usedGroups, 0x8001, 0x80FE);
    }

    /**
     * A schedule id, 1..16.
     */
    public static int d(List<Integer> usedIds) {
        return free(usedIds, 1, 16);
    }

    private static int free(List<Integer> used, int from, int to) {
        for (int value = from; value <= to; value++) {
            if (used == null || !used.contains(value)) {
                return value;
            }
        }
        return -1;
    }
}
