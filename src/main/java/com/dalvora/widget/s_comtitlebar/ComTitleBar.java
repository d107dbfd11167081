/*
 * A title bar that inflates a fixed layout into itself and offers a left item, a center item and
 * two right text items, plus the container that holds them. Clicks on all four items go to one
 * optional listener. Each text setter makes its item visible and then fills it. The getters return
 * the views, so callers can style them in ways the setters here do not cover.
 */
package com.dalvora.widget.s_comtitlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvora.widget.R;

public class ComTitleBar extends LinearLayout implements View.OnClickListener {

    private OnTitleItemListener onTitleItemListener;

    private RelativeLayout titleContent;
    private TextView titleLeftTv;
    private TextView titleCenterTv;
    private TextView titleRight1Tv;
    private TextView titleRight2Tv;

    private View rootView;

    public ComTitleBar(Context context) {
        this(context, null);
    }

    public ComTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With attachToRoot true, inflate returns this bar itself, so rootView is the bar and the
        // lookups below search the children just added to it.
        rootView = LayoutInflater.from(context).inflate(R.layout.base_include_titlebar_layout, this, true);
        titleContent = rootView.findViewById(R.id.id_rl_base_title);
        titleLeftTv = rootView.findViewById(R.id.id_tv_base_titleleft);
        titleCenterTv = rootView.findViewById(R.id.id_tv_base_titlecenter);
        titleRight1Tv = rootView.findViewById(R.id.id_tv_base_titleright_1);
        titleRight2Tv = rootView.findViewById(R.id.id_tv_base_titleright_2);

        // The bar registers itself on all four items and relays every click through onClick, so
        // one OnTitleItemListener handles them all and tells them apart by the view it receives.
        titleLeftTv.setOnClickListener(this);
        titleCenterTv.setOnClickListener(this);
        titleRight1Tv.setOnClickListener(this);
        titleRight2Tv.setOnClickListener(this);


    }

    public RelativeLayout getTitleContentView() {
        return titleContent;
    }

    public TextView getTitleLeftTv() {
        return titleLeftTv;
    }

    public TextView getTitleCenterTv() {
        return titleCenterTv;
    }

    public TextView getTitleRight1Tv() {
        return titleRight1Tv;
    }

    public TextView getTitleRight2Tv() {
        return titleRight2Tv;
    }

    @Override
    public void onClick(View v) {
        // A click that arrives before a listener is set, or after the listener is set to null, is
        // ignored.
        if (onTitleItemListener != null) {
            onTitleItemListener.onClick(v);
        }
    }

    public void setOnTitleItemListener(OnTitleItemListener onTitleItemListener) {
        this.onTitleItemListener = onTitleItemListener;
    }

    /**
     * The argument is a color resource id, resolved through getResources for each view, and not a
     * packed color value.
     */
    public void setTitleAllTextColor(int color) {
        titleLeftTv.setTextColor(getResources().getColor(color));
        titleCenterTv.setTextColor(getResources().getColor(color));
        titleRight1Tv.setTextColor(getResources().getColor(color));
        titleRight2Tv.setTextColor(getResources().getColor(color));
    }

    public void setTitleCenter(String text) {
        // Setting text makes the item visible; no method in this class hides it again.
        if (titleCenterTv.getVisibility() != View.VISIBLE) {
            titleCenterTv.setVisibility(View.VISIBLE);
        }
        titleCenterTv.setText(text);
    }

    public void setTitleLeft(String text) {
        if (titleLeftTv.getVisibility() != View.VISIBLE) {
            titleLeftTv.setVisibility(View.VISIBLE);
        }
        titleLeftTv.setText(text);
    }

    /**
     * Makes the left item visible and places the drawable on its left side, sized from the
     * toolbar_left_img dimensions; any text already on the item stays.
     */
    public void setTitleLeftResource(int resId) {
        if (titleLeftTv.getVisibility() != View.VISIBLE) {
            titleLeftTv.setVisibility(View.VISIBLE);
        }

        Drawable drawable = getResources().getDrawable(resId);
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds
                (
                        0,
                        0,
                        (int) getResources().getDimension(R.dimen.toolbar_left_img_width),
                        (int) getResources().getDimension(R.dimen.toolbar_left_img_height)
                );

        // Passing null for the top, right and bottom slots clears any drawables set there earlier.
        titleLeftTv.setCompoundDrawables(drawable, null, null, null);
    }

    public void setTitleRight1(String text) {
        if (titleRight1Tv.getVisibility() != View.VISIBLE) {
            titleRight1Tv.setVisibility(View.VISIBLE);
        }
        titleRight1Tv.setText(text);
    }

    public void setTitleRight2(String text) {
        if (titleRight2Tv.getVisibility() != View.VISIBLE) {
            titleRight2Tv.setVisibility(View.VISIBLE);
        }
        titleRight2Tv.setText(text);
    }


    /**
     * Called for a click on any of the four title items, with the clicked view as the argument.
     */
    public interface OnTitleItemListener {
        void onClick(View view);
    }

}
