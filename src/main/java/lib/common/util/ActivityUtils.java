package lib.common.util;

import android.app.Activity;
import android.content.Intent;

import com.raldazo.sheng.app.ui20.zense.R;

public class ActivityUtils {

    /**
     * anim 1 uses the scale transition of the return to the login page, 0 the default one.
     * finishCaller closes the calling activity.
     */
    public static void startActivity(Activity from, Class<?> to, int anim, boolean finishCaller) {
        from.startActivity(new Intent(from, to));
        if (anim == 1) {
            from.overridePendingTransition(R.anim.ac_turn_scale_in_1, R.anim.ac_turn_scale_out_1);
        }
        if (finishCaller) {
            from.finish();
        }
    }
}
