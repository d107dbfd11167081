package lib.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;

import java.lang.reflect.Field;

/**
 * Screen sizes, dp conversion, the app-wide font and a few device facts.
 */
public class DimensionUtils {

    private static Typeface typeface;

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Replaces the static Typeface field of that name (DEFAULT, MONOSPACE, SERIF, ...) with the
     * font in assets, so every view that uses that family draws with it.
     */
    public static void setFont(Context context, String typefaceFieldName, String assetPath) {
        typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
        try {
            Field field = Typeface.class.getDeclaredField(typefaceFieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The font last set by setFont.
     */
    public static Typeface getTypeface(Context context) {
        return typeface;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The device model, used to name shared files.
     */
    public static String getNamePrefix() {
        return Build.MODEL;
    }
}
