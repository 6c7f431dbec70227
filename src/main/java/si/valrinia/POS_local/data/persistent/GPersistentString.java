package si.valrinia.POS_local.data.persistent;

import android.content.Context;

import si.valrinia.POS_local.GGlobals;

/** One SharedPreferences file per key, named after the key (the wipe code filters the files by name). */
public class GPersistentString {
    public static String Get(String key) {
        // The key also names the preferences file.
        return Get(key, key);
    }

    public static String Get(String file, String key) {
        String value = GGlobals.APPLICATION_CONTEXT.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
        // Missing keys and stored nulls both read as "".
        return value == null ? "" : value;
    }

    public static void Set(String key, String value) {
        Set(key, key, value);
    }

    public static void Set(String file, String key, String value) {
        // commit() writes synchronously, so the value is on disk when Set returns.
        GGlobals.APPLICATION_CONTEXT.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
