/*
 * Reads and writes private SharedPreferences strings through static calls that take the file name
 * on every call.
 */
package pritabex.notifybubble.whatschat.util;

import android.content.Context;

/**
 * String settings in SharedPreferences. An unset key reads as the key itself.
 */
public class Sp {

    public static void saveString(Context context, String prefName, String key, String value) {
        // apply() updates the in-memory value at once and writes to disk later, so a getString
        // right after it already sees the new value.
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String prefName, String key) {
        // The key doubles as the default: getString(ctx, p, "com.whatsapp") returns "com.whatsapp"
        // until something else is saved under that key.
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, key);
    }
}
