/*
 * Static lookups that find the position of a named column in a header row, then read or write the
 * cell at that position in a matching data row. The three search methods scan left to right. They
 * return the first column whose text equals, starts with or ends with the given string, or -1 when
 * no column does.
 */
package si.valrinia.POS_local.orders_full.orders_activity.order_state;

import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class OrderListHelper {

    public static int parseColumnIndex(Row headerRow, String columnName) {
        for (int i = 0; i < headerRow.columns.size(); i++) {
            if (headerRow.columns.get(i).getValue().equals(columnName))
                return i;
        }
        return -1;
    }

    public static int parseColumnIndex_StartsWith(Row headerRow, String columnNamePart) {
        for (int i = 0; i < headerRow.columns.size(); i++) {
            if (headerRow.columns.get(i).getValue().startsWith(columnNamePart))
                return i;
        }
        return -1;
    }

    public static int parseColumnIndex_EndsWith(Row headerRow, String columnNamePart) {
        for (int i = 0; i < headerRow.columns.size(); i++) {
            if (headerRow.columns.get(i).getValue().endsWith(columnNamePart))
                return i;
        }
        return -1;
    }


    /**
     * The data row must line up with the header by position, and the name must exist in the
     * header, because the index found here goes straight into columns.get.
     */
    public static String GetValue_ByColumnName(Row kupec,
                                               Row headerKupec,
                                               String columnName) {
        int i = OrderListHelper.parseColumnIndex(headerKupec, columnName);
        return kupec.columns.get(i).getValue();
    }

    public static String GetValue_ByColumnNamePrefix(Row kupec,
                                                     Row headerKupec,
                                                     String columnNamePrefix) {
        // A prefix of "Cena" picks whichever header beginning with Cena comes first, for example
        // "Cena z davkom" if it precedes the others.
        int i = OrderListHelper.parseColumnIndex_StartsWith(headerKupec, columnNamePrefix);
        return kupec.columns.get(i).getValue();
    }

    public static void SetValue_ByColumnNamePrefix(Row kupec,
                                                     Row headerKupec,
                                                     String columnNamePrefix, String value) {
        int i = OrderListHelper.parseColumnIndex_StartsWith(headerKupec, columnNamePrefix);
        kupec.columns.get(i).setValue(value);
    }


    public static String GetValue_ByColumnNamePostfix(Row kupec,
                                                      Row headerKupec,
                                                      String columnNamePostfix) {
        int i = OrderListHelper.parseColumnIndex_EndsWith(headerKupec, columnNamePostfix);
        return kupec.columns.get(i).getValue();
    }


}
