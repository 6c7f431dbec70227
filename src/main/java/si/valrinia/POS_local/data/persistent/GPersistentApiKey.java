package si.valrinia.POS_local.data.persistent;

/** The taxnum_password credential of the last import. */
public class GPersistentApiKey {
    private static final String KEY = "API_KEY";

    public static String Get() {
        // "" when no import has stored a key.
        return GPersistentString.Get(KEY);
    }

    public static void Set(String apiKey) {
        GPersistentString.Set(KEY, apiKey);
    }
}
