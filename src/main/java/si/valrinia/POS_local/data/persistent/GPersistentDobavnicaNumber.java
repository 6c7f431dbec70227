package si.valrinia.POS_local.data.persistent;

/** The number the next delivery note gets: negative, from -1 downwards. */
public class GPersistentDobavnicaNumber {
    // holds PREF_CURRENT_INVOICE_NUMBER so the wipe keeps it, as it keeps the invoice number
    private static final String KEY = "PREF_CURRENT_INVOICE_NUMBER_DOBAVNICA";

    public static synchronized int Get() {
        String value = GPersistentString.Get(KEY);
        // None stored gives -1. Next turns -1 into -2.
        return value.isEmpty() ? -1 : Integer.parseInt(value);
    }

    public static synchronized void Set(int number) {
        GPersistentString.Set(KEY, "" + number);
    }

    /**
     * Synchronized on the class, so Get and Set do not interleave with other calls of this class.
     */
    public static synchronized void Next() {
        Set(Get() - 1);
    }
}
