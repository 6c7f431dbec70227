/*
 * Reads a cell from a row by column header name. The header row given at construction turns the
 * name into an index.
 */
package si.valrinia.POS_local.sifranti;

import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderListHelper;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class SifrantHelper {
    Row columnHeaderRow;

    public SifrantHelper(Row columnHeaderRow) {
        this.columnHeaderRow = columnHeaderRow;
    }

    /**
     * The index comes from the header row, so the data row must use the same column order. get
     * throws when the index is outside the row.
     */
    public String GetValue(Row row, String columnHeaderName){
        int index = OrderListHelper.parseColumnIndex(columnHeaderRow, columnHeaderName);
        return row.columns.get(index).getValue();
    }
}
