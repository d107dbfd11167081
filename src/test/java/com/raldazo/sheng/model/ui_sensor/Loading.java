package com.raldazo.sheng.model.ui_sensor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.dalvora.widget.dialog.LoadingDialog;

import org.robolectric.shadows.ShadowDialog;

/** The loading box of one screen; the screens below it keep theirs. */
public final class Loading {

    private Loading() {
    }

    /** The text that the screen's loading box shows, or null when it is not showing. */
    public static String of(Activity screen) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && context != screen) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog instanceof LoadingDialog && context == screen && dialog.isShowing()) {
                return Accessories.text(dialog.getWindow().getDecorView()).trim();
            }
        }
        return null;
    }
}
