/*
 * Saves the current table number as text. Get returns 0 when nothing was saved, and a non-numeric
 * value throws NumberFormatException.
 */
package si.valrinia.POS_local.data.persistent;

public class GPersistentCurrentTable {
    private static final String KEY = "CURRENT_TABLE";

    public static int Get() {
        String value = GPersistentString.Get(KEY);
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    public static void Set(int table) {
        GPersistentString.Set(KEY, "" + table);
    }
}
