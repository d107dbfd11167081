package lib.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the preferences file named by the caller ("mesh_data").
 */
public class SharedPrefs {

    private static Context context;

    public static void init(Context context) {
        SharedPrefs.context = context.getApplicationContext();
    }

    private static SharedPreferences prefs(String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * Booleans are stored as booleans, anything else as its string.
     */
    public static void put(String file, String key, Object value) {
        SharedPreferences.Editor editor = prefs(file).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.commit();
    }

    public static void putInt(String file, String key, int value) {
        prefs(file).edit().putInt(key, value).commit();
    }

    /**
     * "" when the key is absent.
     */
    public static String getString(String file, String key) {
        return prefs(file).getString(key, "");
    }

    /**
     * The default's type (Boolean or String) picks how the value is read.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String file, String key, T def) {
        if (def instanceof Boolean) {
            return (T) Boolean.valueOf(prefs(file).getBoolean(key, (Boolean) def));
        }
        return (T) prefs(file).getString(key, String.valueOf(def));
    }

    public static int getInt(String file, String key, int def) {
        return prefs(file).getInt(key, def);
    }
}
