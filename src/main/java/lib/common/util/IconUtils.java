package lib.common.util;

import android.content.Context;

/**
 * Icons are stored by drawable name (Group.icon, Scene.icon, Scheduling.icon).
 */
public class IconUtils {

    /**
     * The drawable id for that name, or 0 when there is none.
     */
    public static int getIcon(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
