package com.dalvora.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;

/**
 * Builds a borderless dialog around a layout. The caller fills its views, then shows it.
 */
public class DialogHelper {

    /**
     * The context's default dialog theme.
     */
    public static final int DEFAULT_THEME = 0;
    /**
     * The theme's own window animation.
     */
    public static final int DEFAULT_ANIMATION = 0;
    /**
     * As tall as the layout needs.
     */
    public static final int DIALOG_HEIGHT = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * A centred dialog that wraps its layout.
     */
    public static Dialog createDialog(Context context, @LayoutRes int layoutId) {
        return createDialog(context, layoutId, DEFAULT_THEME, DEFAULT_ANIMATION, ViewGroup.LayoutParams.WRAP_CONTENT, DIALOG_HEIGHT);
    }

    /**
     * A full-width dialog at the bottom of the screen that enters and leaves with animStyle.
     */
    public static Dialog createDialog(Context context, @LayoutRes int layoutId, @StyleRes int animStyle) {
        Dialog dialog = createDialog(context, layoutId, DEFAULT_THEME, animStyle, ViewGroup.LayoutParams.MATCH_PARENT, DIALOG_HEIGHT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    /**
     * A centred dialog of the given size in px (or a LayoutParams constant).
     */
    public static Dialog createDialog(Context context, @LayoutRes int layoutId, @StyleRes int theme,
                                      @StyleRes int animStyle, int width, int height) {
        Dialog dialog = new Dialog(context, theme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        Window window = dialog.getWindow();
        // The layout draws its own background and corners.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (animStyle != DEFAULT_ANIMATION) {
            window.setWindowAnimations(animStyle);
        }
        window.setLayout(width, height);
        return dialog;
    }
}
