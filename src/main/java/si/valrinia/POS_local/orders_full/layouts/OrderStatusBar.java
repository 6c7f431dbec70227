/*
 * Builds the status row for the current table from persistent state. It reads the current table
 * index, gets the article count and total from a new table cursor, and looks up a display name for
 * the index. It then fills a HorizontalStatusBar in the order the bar requires: left texts, right
 * texts, then createView.
 */
package si.valrinia.POS_local.orders_full.layouts;

import android.content.Context;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.data.persistent.GPersistentCurrentTable;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.full_activity.PersistentTableIdxToTableParams;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.ITableCursor;

public class OrderStatusBar {

    public HorizontalStatusBar create(Context context, int weight) throws Exception {
        String leftTitle,leftSubtitle,rightTitle,rightSubtitle, tableIdxString;
        int tableIdx = GPersistentCurrentTable.Get();
        ITableCursor tableCursor = GGlobals.tableCursorFactoryCreate();
        double sum = 0;
        int numArticles= 0;
        // If the cursor throws, the count and sum both stay 0, so the bar shows "0.00 €" and "0
        // izdelkov" instead of failing.
        try{
            numArticles = tableCursor.getOrderList().size();
            sum = tableCursor.getSumOfArticlesOnOrderList().doubleValue();
        } catch (Exception e ) { }
        tableIdxString = "" + tableIdx;
        PersistentTableIdxToTableParams list = new PersistentTableIdxToTableParams();

        // Uses the stored name when the index is a key in the list, otherwise the bare number. For
        // example, table 7 with no entry gives the title "7" and the subtitle "Seznam 7".
        leftTitle = list.Contains(""+tableIdx)? list.Get("" + tableIdx).getName() : tableIdxString;
        leftSubtitle = "Seznam " + tableIdx;
        // %.2f rounds to two decimals in the default locale, so a sum of 12.5 shows as "12.50 €",
        // or with a comma where that locale uses one.
        rightTitle = String.format("%.2f", sum) + " €";
        rightSubtitle = String.valueOf(numArticles) + " izdelkov";

        return new HorizontalStatusBar(context, weight)
                .setLeftViewDefault(leftTitle, leftSubtitle, false)
                .setRightViewDefault(rightTitle, rightSubtitle)
                .createView();
    }
}
