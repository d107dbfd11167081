/*
 * Builds a short Material snackbar on the given parent, then recolours its root view's background
 * and its message text before returning it; Snackbar.make does not show it, so the caller still
 * calls show().
 */
package com.dalvora.widget.snackbar;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.google.android.material.snackbar.Snackbar;

/**
 * A short snackbar in the given background and text colours.
 */
public class SnackbarHelper {

    public static Snackbar make(View parent, String msg, @ColorInt int backgroundColor, @ColorInt int textColor) {
        Snackbar snackbar = Snackbar.make(parent, msg, Snackbar.LENGTH_SHORT);
        View view = snackbar.getView();
        view.setBackgroundColor(backgroundColor);
        ((TextView) view.findViewById(com.google.android.material.R.id.snackbar_text)).setTextColor(textColor);
        return snackbar;
    }
}
