package si.valrinia.POS_local.data.persistent;

/** The touchscreen definition of the import; "" when there is none. */
public class GPersistentTouchscreen {
    private static final String KEY = "TOUCHSCREEN";

    public static String Get() {
        // "" when no touchscreen was imported.
        return GPersistentString.Get(KEY);
    }

    public static void Set(String touchscreen) {
        GPersistentString.Set(KEY, touchscreen);
    }
}
