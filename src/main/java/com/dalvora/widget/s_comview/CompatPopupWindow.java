package com.dalvora.widget.s_comview;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow whose MATCH_PARENT height, shown as a drop-down, reaches from below the anchor to
 * the bottom of the screen; from API 24 on it would cover the anchor instead.
 */
public class CompatPopupWindow extends PopupWindow {

    private int mAppliedHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (Build.VERSION.SDK_INT >= 24 && (getHeight() == ViewGroup.LayoutParams.MATCH_PARENT
                || getHeight() == mAppliedHeight)) {
            Rect visible = new Rect();
            anchor.getGlobalVisibleRect(visible);
            mAppliedHeight = anchor.getResources().getDisplayMetrics().heightPixels - visible.bottom;
            setHeight(mAppliedHeight);
        }
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }
}
