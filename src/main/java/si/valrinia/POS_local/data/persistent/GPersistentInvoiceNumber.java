/*
 * Persists the next invoice number as text, defaulting to 1 when nothing is stored.
 */
package si.valrinia.POS_local.data.persistent;

/** The number the next invoice gets (from 1 upwards). */
public class GPersistentInvoiceNumber {
    private static final String KEY = "PREF_CURRENT_INVOICE_NUMBER";

    public static synchronized int Get() {
        String value = GPersistentString.Get(KEY);
        return value.isEmpty() ? 1 : Integer.parseInt(value);
    }

    public static synchronized void Set(int number) {
        GPersistentString.Set(KEY, "" + number);
    }

    /**
     * All three methods lock the class, so the read and write in Next cannot interleave with
     * another Get, Set or Next in the same process.
     */
    public static synchronized void Next() {
        Set(Get() + 1);
    }
}
