/*
 * Builds its view tree in code: a rounded, partly see-through box holding a ProgressBar above a
 * TextView. Every public show method goes through showState, which picks which of the two is
 * visible, colours the text, decides whether an outside touch closes the dialog, and then calls
 * Dialog.show. setOnDialogDismiss joins the dialog's dismiss and cancel callbacks into one
 * listener object. Sizes are in dp times density, so a 20 dp padding is 40 px at density 2.
 */
package com.dalvora.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dark box in the middle of the screen: a spinner while loading, or a line of text for a
 * success, a failure or a message. Back cancels it; a touch outside closes only a text box.
 */
public class LoadingDialog extends Dialog {

    private final ProgressBar progressBar;
    private final TextView textView;

    public LoadingDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        box.setMinimumWidth((int) (100 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        box.setBackground(background);
        progressBar = new ProgressBar(activity);
        textView = new TextView(activity);
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER);
        box.addView(progressBar);
        box.addView(textView);
        setContentView(box);
        // A transparent window background leaves only the rounded box visible, not the theme's
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Shows the spinner.
     */
    @Override
    public void show() {
        // A null message hides the TextView. Overriding show means a plain show() call, even on a
        // dialog last used for text, resets it to the spinner.
        showState(true, null, Color.WHITE);
    }

    /**
     * Cancels the dialog as back does, so the listener hears onCancel, then onDismiss.
     */
    public void cancelLoading() {
        cancel();
    }

    public void showSuccess(String msg) {
        showState(false, msg, 0xFF7CFC7C);
    }

    public void showFailure(String msg) {
        showState(false, msg, 0xFFFF7070);
    }

    public void showMessage(String msg) {
        showState(false, msg, Color.WHITE);
    }

    private void showState(boolean loading, String msg, int textColor) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        textView.setVisibility(msg == null ? View.GONE : View.VISIBLE);
        textView.setText(msg);
        textView.setTextColor(textColor);
        // While the spinner shows, outside touches are ignored. A text box closes on an outside
        // touch. Back still cancels in both cases.
        setCanceledOnTouchOutside(!loading);
        // This must be super.show(), because show() is overridden here and would reset the dialog
        // to the spinner state.
        super.show();
    }

    /**
     * This replaces any dismiss or cancel listener set earlier on this dialog. The listener is
     * called without a null check, so it must not be null.
     */
    public void setOnDialogDismiss(final OnDialogListener listener) {
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
    }

    public interface OnDialogListener {
        void onDismiss();

        void onCancel();
    }
}
