/*
 * Same layout as the articles list under the BUYERS_CODE_LIST_PAGE_ prefix: pages keyed by number,
 * and a COUNT key read back as 0 when missing.
 */
package si.valrinia.POS_local.data.persistent;

/** The imported buyers code list, page by page (pages count from 1). */
public class GPersistentBuyersCodeList {
    private static final String KEY = "BUYERS_CODE_LIST_PAGE_";

    public static void SetPages(int pages) {
        GPersistentString.Set(KEY + "COUNT", "" + pages);
    }

    public static int GetPages() {
        String value = GPersistentString.Get(KEY + "COUNT");
        // A non-numeric stored count throws NumberFormatException.
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    public static void Set(String pageJson, int page) {
        GPersistentString.Set(KEY + page, pageJson);
    }

    public static String Get(int page) {
        return GPersistentString.Get(KEY + page);
    }
}
