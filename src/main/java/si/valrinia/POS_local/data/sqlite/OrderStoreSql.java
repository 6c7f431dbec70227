/*
 * Stores orders in SQLite: each order is one row in the orders table holding searchable columns
 * plus the full JSON, with order_items and payments as child rows keyed by order_id. Rows whose
 * archivedYear is null form the current set that most list, invoice-number and bulk-delete methods
 * filter on; archived rows carry a year code. All queries go straight to accessor.database, so
 * callers must have run accessor.ensureInitialized first, which OrderStoreDecorator does. Writing
 * an order inserts the orders row first, then uses the new id for its child rows.
 */
package si.valrinia.POS_local.data.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

/**
 * Order storage backed by a SQLite database.
 */
//TODO close db after using it
class OrderStoreSql {
    private static final String TABLE = "orders";
    /**
     * Filter for the current, non-archived rows; it is also applied to the ZObracun table.
     */
    private static final String ARCHIVED_NULL = "archivedYear IS NULL";

    /**
     * Public so OrderStoreDecorator can call ensureInitialized before each delegated call.
     */
    public final DatabaseAccessor accessor;

    OrderStoreSql(Context context) {
        this.accessor = new DatabaseAccessor(context);
    }

    public OrderViewModel getOrderById(int id) {
        // Returns null when no row matches; id is the value saveOrder took from insert.
        Cursor cursor = accessor.database.query(TABLE, null, "id=?", new String[]{id + ""}, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            OrderViewModel order = OrderCursorAdapter.createOrderFromCursor(cursor);
            cursor.close();
            return order;
        } else {
            return null;
        }
    }

    public Integer lastInvoiceNumber() {
        return getExtremeInvoiceNumber("DESC");
    }

    public Integer lowestInvoiceNumber() {
        return getExtremeInvoiceNumber("ASC");
    }

    /**
     * order is pasted into the ORDER BY and must be "ASC" or "DESC". The cast sorts numerically,
     * so among 9 and 10, DESC picks 10 even if the column holds text. With limit 1 the first row
     * is the answer, and 0 comes back when no current orders exist. Negative numbers count too, so
     * ASC can return a negative value.
     */
    public Integer getExtremeInvoiceNumber(String order) {
        int invoiceNumber = 0;
        Cursor cursor = accessor.database.query(
                TABLE,
                new String[]{"invoiceNumber"},
                ARCHIVED_NULL,
                null,
                null,
                null,
                "CAST(invoiceNumber AS INTEGER) " + order,
                "1"
        );

        if (cursor != null && cursor.moveToFirst()) {
            invoiceNumber = cursor.getInt(cursor.getColumnIndex("invoiceNumber"));
            cursor.close();
        }
        return invoiceNumber;
    }

    public List<OrderViewModel> getAllOrders() {
        List<OrderViewModel> orders = new ArrayList<>();
        Cursor cursor = accessor.database.query(TABLE, null, ARCHIVED_NULL, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                OrderViewModel order = OrderCursorAdapter.createOrderFromCursor(cursor);
                orders.add(order);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return orders;
    }

    /**
     * Get paginated orders ordered by invoiceNumber
     *
     * @param page numeration from 1
     * @param itemsOnPage
     * @param isDobavnica delivery notes (negative numbers) instead of invoices
     */
    public List<OrderViewModel> getOrders(int page, int itemsOnPage, boolean isDobavnica) {
        return getOrders(page, itemsOnPage, isDobavnica, null);
    }

    public List<OrderViewModel> getOrders(int page, int itemsOnPage, boolean isDobavnica, String archiveYearCODE) {
        List<OrderViewModel> orders = new ArrayList<>();
        // page is 1-based: page 3 with 20 items gives offset 40, read as LIMIT 20 OFFSET 40.
        int offset = (page - 1) * itemsOnPage;
        // Delivery notes have negative numbers, so ascending puts the largest magnitude first,
        // mirroring descending invoices.
        String sortString = isDobavnica ? "CAST(invoiceNumber AS INTEGER) ASC" : "CAST(invoiceNumber AS INTEGER) DESC";
        String selection;
        String[] selectionArgs = null;

        if (archiveYearCODE != null) {
            // Zero matches neither side; the year code is bound as an argument rather than pasted
            // into the SQL.
            selection = "invoiceNumber" + (isDobavnica ? " < 0" : " > 0") + " AND archivedYear = ?";
            selectionArgs = new String[]{archiveYearCODE};
        } else {
            selection = "invoiceNumber" + (isDobavnica ? " < 0" : " > 0") + " AND archivedYear IS NULL";
        }

        Cursor cursor = accessor.database.query(
                TABLE,
                null,
                selection,
                selectionArgs,
                null,
                null,
                sortString,
                itemsOnPage + " OFFSET " + offset
        );
        if (cursor != null && cursor.moveToFirst()) {
            do {
                OrderViewModel order = OrderCursorAdapter.createOrderFromCursor(cursor);
                orders.add(order);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return orders;
    }

    public void saveOrder(OrderViewModel order) {
        ContentValues values = OrderCursorAdapter.getContentValuesForOrder(order);
        // insert returns -1 on failure, which becomes a RuntimeException before any child rows are
        // written.
        long id = accessor.database.insert(TABLE, null, values);

        if (id == -1) {
            throw new RuntimeException("Inserting record failed!");
        }
        // The id must be set here because the JSON was built before it, and both child writers key
        // their rows on it.
        order.setId((int) id);

        // Guardar os itens na tabela order_items
        saveOrderItems(order);
        savePayment(order);

    }

    private void saveOrderItems(OrderViewModel order) {
        // Skips orders without the original list or header; otherwise clears earlier items first,
        // so saving the same id twice leaves one set.
        if (order.getOriginalOrderList() == null || order.getOriginalHeaderRow() == null) return;
        accessor.database.delete("order_items", "order_id = ?", new String[]{String.valueOf(order.getId())});
        for (Row row : order.getOriginalOrderList()) {
            // Empty rows and SEPARATION marker rows carry no article.
            if (row.columns == null || row.columns.isEmpty() || row.columns.get(0).getValue().equals("SEPARATION")) {
                continue;
            }
            try {
                Row header = order.getOriginalHeaderRow();
                // true lets the header merely start or end with the label; the other calls need an
                // exact header match.
                String article_id = getColumnValue(row, header, "ifra artikla", true);
                String unit_price = getColumnValue(row, header, "Cena z davkom", false);
                String quantity = getColumnValue(row, header, "Koli", true);
                String discount = getColumnValue(row, header, "Popust", false);
                String comment = "";
                // A missing comment column yields "" anyway; this inner catch keeps the row even
                // if reading it fails.
                try {
                    comment = getColumnValue(row, header, "Komentar", false);
                } catch (Exception ignore) {
                }

                ContentValues values = new ContentValues();
                values.put("order_id", order.getId());
                values.put("article_id", article_id);
                // Quantity and price go through parseDouble; discount and comment are stored as
                // text.
                values.put("quantity", parseDouble(quantity));
                values.put("unit_price", parseDouble(unit_price));
                values.put("discount", discount);
                values.put("comment", comment);
                accessor.database.insert("order_items", null, values);
            } catch (Exception ignore) {
            }

        }
    }

    private void savePayment(OrderViewModel order) {
        // Without a payment method no payment row is written, and earlier ones stay.
        if (order.getPaymentMethod() == null)
            return;
        accessor.database.delete("payments", "order_id = ?", new String[]{String.valueOf(order.getId())});

        ContentValues values = new ContentValues();
        values.put("order_id", order.getId());
        values.put("method", order.getPaymentMethod());
        // The order total is stored as a number after the same cleanup as item prices.
        values.put("amount", parseDouble(order.getTotal()));
        values.put("date", order.getDateString());
        accessor.database.insert("payments", null, values);
    }

    /**
     * Turns commas into dots and strips everything but digits, dots and minus signs: "12,50 €"
     * becomes "12.50" and then 12.5. Null or empty input gives 0, but text left with no digits,
     * such as "abc", throws NumberFormatException.
     */
    private static double parseDouble(String s) {
        if (s == null || s.isEmpty()) return 0;
        String cleaned = s.replace(",", ".").replaceAll("[^\\d.\\-]", "");
        return Double.parseDouble(cleaned);
    }

    // Finds the header column matching label (prefix/suffix match if right, else exact) and returns the row's value there.
    private static String getColumnValue(Row row, Row header, String label, boolean right) {
        // The first header column that matches and exists in the row wins; a match beyond the
        // row's length is skipped, and "" is returned when nothing fits.
        for (int i = 0; i < header.columns.size(); i++) {
            String h = header.columns.get(i).getValue();
            boolean match = right ? (h.endsWith(label) || h.startsWith(label)) : h.equals(label);
            if (match && i < row.columns.size()) {
                return row.columns.get(i).getValue();
            }
        }
        return "";
    }

    public void saveEllySlip(int orderId, String ellySlipJson) {
        ContentValues values = new ContentValues();
        values.put("ellySlip", ellySlipJson);
        // Updates only the ellySlip column; an unknown id changes nothing.
        accessor.database.update("orders", values, "id = ?", new String[]{String.valueOf(orderId)});
    }

    public String getEllySlip(int orderId) {
        Cursor cursor = accessor.database.query("orders", new String[]{"ellySlip"}, "id = ?", new String[]{String.valueOf(orderId)}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Null when the id is unknown or no slip was saved.
            String ellySlip = cursor.getString(cursor.getColumnIndex("ellySlip"));
            cursor.close();
            return ellySlip;
        }
        return null;
    }

    public void saveSignature(int orderId, Bitmap signatureBitmap) {
        // Converter o Bitmap para byte[]
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        signatureBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        // Atualizar a coluna signature na tabela orders
        ContentValues values = new ContentValues();
        values.put("signature", byteArray);
        accessor.database.update("orders", values, "id = ?", new String[]{String.valueOf(orderId)});
    }

    public Bitmap getSignature(int orderId) {
        Cursor cursor = accessor.database.query("orders", new String[]{"signature"}, "id = ?", new String[]{String.valueOf(orderId)}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            byte[] imageBytes = cursor.getBlob(cursor.getColumnIndex("signature"));
            cursor.close();
            // Null or empty blobs give null; decodeByteArray itself returns null for undecodable
            // bytes.
            if (imageBytes != null && imageBytes.length > 0) {
                return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            }
        }
        return null;
    }

    public void updateOrder(OrderViewModel order) {
        ContentValues values = OrderCursorAdapter.getContentValuesForOrder(order);
        // Rewrites the searchable columns and the JSON; order_items and payments are left as they
        // were.
        accessor.database.update(TABLE, values, "id=?", new String[]{order.getId() + ""});
    }

    public void deleteOrder(int id) {
        // Child rows go first, then the order row, so no item or payment rows stay behind for a
        // removed order.
        accessor.database.delete("order_items", "order_id=?", new String[]{id + ""});
        accessor.database.delete("payments", "order_id=?", new String[]{id + ""});
        accessor.database.delete(TABLE, "id=?", new String[]{id + ""});
    }

    public void upsertOrder(OrderViewModel order) {
        ContentValues values = OrderCursorAdapter.getContentValuesForOrder(order);
        // A null id means a new order: insert, take the id, then write items and payment as
        // saveOrder does.
        if (order.getId() == null) {
            long id = accessor.database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_NONE);
            if (id == -1)
                throw new SQLiteException("Failed to insert order into the database");
            order.setId((int) id);

            saveOrderItems(order);
            savePayment(order);
            return;
        }

        // For an existing id only the orders row is rewritten; zero rows updated means the id is
        // unknown and raises SQLiteException.
        int rowsUpdated = accessor.database.updateWithOnConflict(TABLE, values, "id = ?", new String[]{String.valueOf(order.getId())}, SQLiteDatabase.CONFLICT_REPLACE);
        if (rowsUpdated == 0) {
            throw new SQLiteException("Order with ID " + order.getId() + " not found for update");
        }
    }

    public void deleteAllOrders() {
        // Delete filhos das orders
        Cursor cursor = accessor.database.query(TABLE, new String[]{"id"}, ARCHIVED_NULL, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int orderId = cursor.getInt(0);
                accessor.database.delete("order_items", "order_id=?", new String[]{orderId + ""});
                accessor.database.delete("payments", "order_id=?", new String[]{orderId + ""});
            }
            cursor.close();
        }
        // Delete das orders
        accessor.database.delete(TABLE, ARCHIVED_NULL, null);
    }

    public void deleteAllZObracun() {
        // Only non-archived ZObracun rows are removed.
        accessor.database.delete("ZObracun", ARCHIVED_NULL, null);
    }

    public boolean backupOrders(String backupFileName) {
        return accessor.backupDatabase(backupFileName);
    }

    public List<OrderViewModel> getOrdersByDateRange(String startDate, String endDate) {
        List<OrderViewModel> orders = new ArrayList<>();
        Cursor cursor = accessor.database.query(
                TABLE, null, "date >= ? AND date <= ?", new String[]{startDate, endDate}, null, null, "date ASC"
        );
        if (cursor != null && cursor.moveToFirst()) {
            do {
                OrderViewModel order = OrderCursorAdapter.createOrderFromCursor(cursor);
                orders.add(order);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return orders;
    }

    /**
     * Get all "main" orders (not archived and not exported).
     *
     * @return List of unexported orders
     */
    public List<OrderViewModel> getUnexportedOrders() {
        List<OrderViewModel> orders = new ArrayList<>();
        // where exported = 0, return main orders not yet exported
        Cursor cursor = accessor.database.query(TABLE, null, "exported = 0 AND " + ARCHIVED_NULL, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                OrderViewModel order = OrderCursorAdapter.createOrderFromCursor(cursor);
                orders.add(order);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return orders;
    }

    public List<String> getArchivedYearCodes() {
        return accessor.getArchivedYearCodes();
    }

    public List<OrderViewModel> getUnexportedOrdersFromArchive(String archiveYearCode) {
        List<OrderViewModel> orders = new ArrayList<>();
        // where exported = 0 and archivedYear = archiveYearCode
        Cursor cursor = accessor.database.query(TABLE, null, "exported = 0 AND archivedYear = ?", new String[]{archiveYearCode}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                OrderViewModel order = OrderCursorAdapter.createOrderFromCursor(cursor);
                orders.add(order);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return orders;
    }


    public void updateOrderInArchive(OrderViewModel order, String archiveYearCode) {
        ContentValues values = new ContentValues();
        // Sets only the exported column of the row with this id; the JSON in data keeps its old
        // flag, which createOrderFromCursor overrides from the column.
        values.put("exported", 1);
        accessor.database.update(TABLE, values, "id = ?", new String[]{String.valueOf(order.getId())});
    }

}
