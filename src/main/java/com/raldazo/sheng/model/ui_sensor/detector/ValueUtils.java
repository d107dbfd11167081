package com.raldazo.sheng.model.ui_sensor.detector;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Float arithmetic through the decimal text of each value, so that e.g. diff(0.3f, 0.1f) gives 0.2f
 * and not the binary rounding error.
 */
public class ValueUtils {

    public static float diff(float a, float b) {
        return new BigDecimal(Float.toString(a)).subtract(new BigDecimal(Float.toString(b))).floatValue();
    }

    /**
     * Rounded half up to scale decimal places, e.g. round(3.14159f, 2) gives 3.14f.
     */
    public static float round(float value, int scale) {
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }
}
