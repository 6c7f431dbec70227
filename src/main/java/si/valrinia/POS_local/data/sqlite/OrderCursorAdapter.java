/*
 * Maps orders to and from rows of the orders table: a few fields go to their own columns, the
 * whole order goes through Gson as JSON, and reading rebuilds the order from that JSON.
 */
package si.valrinia.POS_local.data.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import si.valrinia.POS_local.common.GsonProvider;
import si.valrinia.POS_local.common.OrderViewModel;

class OrderCursorAdapter {
    // Searchable fields go into their own columns; the whole order is stored as JSON in "data".
    public static ContentValues getContentValuesForOrder(OrderViewModel order) {
        ContentValues cv = new ContentValues();
        cv.put("date", order.getDateString());
        cv.put("exported", order.getExported() ? 1 : 0);
        cv.put("invoiceNumber", order.getInvoiceNumber());
        cv.put("isStorno", order.getIsStornoInvoice() ? 1 : 0);
        cv.put("data", GsonProvider.get().toJson(order));
        return cv;
    }

    public static OrderViewModel createOrderFromCursor(Cursor cursor) {
        String data = cursor.getString(cursor.getColumnIndex("data"));
        OrderViewModel order = GsonProvider.get().fromJson(data, OrderViewModel.class);
        // The id and exported columns win over the JSON: saveOrder serializes before the id is
        // assigned, and updateOrderInArchive sets only the exported column.
        order.setId(cursor.getInt(cursor.getColumnIndex("id")));
        order.setExported(cursor.getInt(cursor.getColumnIndex("exported")) == 1 ? true : false);
        return order;
    }
}
