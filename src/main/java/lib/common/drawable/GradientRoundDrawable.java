package lib.common.drawable;

import android.graphics.drawable.GradientDrawable;

/**
 * A rounded rectangle with a border (the "box" colour) and a fill (the "inner" colour). Sizes
 * are in px and colours are resolved colour values.
 */
public class GradientRoundDrawable extends GradientDrawable {

    /**
     * A one-pixel border.
     */
    public GradientRoundDrawable(int radius, int strokeColor, int fillColor) {
        this(1, radius, strokeColor, fillColor);
    }

    public GradientRoundDrawable(int strokeWidth, int radius, int strokeColor, int fillColor) {
        setCornerRadius(radius);
        setStroke(strokeWidth, strokeColor);
        setColor(fillColor);
    }
}
