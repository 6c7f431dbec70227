/*
 * Makes sure the SQLite database is ready before any order operation runs. Every method first
 * calls ensureInitialized on the wrapped store's accessor, then passes its arguments and result
 * through unchanged, so OrderStoreSql can use accessor.database directly without checking it. The
 * decorator adds no other behavior; Factory in OrderStore is what puts it in front of the SQL
 * store.
 */
package si.valrinia.POS_local.data.sqlite;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

import si.valrinia.POS_local.common.OrderViewModel;

class OrderStoreDecorator implements OrderStore {
    /**
     * Typed as the concrete class rather than the interface, because the accessor field exists
     * only on OrderStoreSql.
     */
    private final OrderStoreSql wrappedOrderStore;
    /**
     * Kept as passed in; Factory passes the caller's context here, while the SQL store gets the
     * application context.
     */
    private final Context context;

    OrderStoreDecorator(OrderStoreSql wrapped, Context context) {
        this.wrappedOrderStore = wrapped;
        this.context = context;
    }


    @Override
    public OrderViewModel getOrderById(int id) {
        // Returns null when no order has this id.
        wrappedOrderStore.accessor.ensureInitialized();
        return wrappedOrderStore.getOrderById(id);
    }

    @Override
    public List<OrderViewModel> getAllOrders() {
        wrappedOrderStore.accessor.ensureInitialized();
        return wrappedOrderStore.getAllOrders();
    }

    @Override
    public List<OrderViewModel> getOrders(int page, int itemsOnPage, boolean isDobavnica) {
        // page starts at 1; for example, page 2 with 25 items skips the first 25 matching rows.
        wrappedOrderStore.accessor.ensureInitialized();
        return wrappedOrderStore.getOrders(page, itemsOnPage, isDobavnica);
    }

    @Override
    public List<OrderViewModel> getOrders(int page, int itemsOnPage, boolean isDobavnica, String archiveYearCODE) {
        wrappedOrderStore.accessor.ensureInitialized();
        return wrappedOrderStore.getOrders(page, itemsOnPage, isDobavnica, archiveYearCODE);
    }

    public Integer lastInvoiceNumber() {
        wrappedOrderStore.accessor.ensureInitialized();
        // Returns 0 when there are no non-archived orders.
        return wrappedOrderStore.lastInvoiceNumber();
    }

    @Override
    public Integer lowestInvoiceNumber() {
        wrappedOrderStore.accessor.ensureInitialized();
        return wrappedOrderStore.lowestInvoiceNumber();
    }

    public void saveOrder(OrderViewModel order) {
        wrappedOrderStore.accessor.ensureInitialized();
        // Assigns the new row id to order and also writes its item and payment rows; throws
        // RuntimeException if the insert fails.
        wrappedOrderStore.saveOrder(order);
    }

    public void updateOrder(OrderViewModel order) {
        wrappedOrderStore.accessor.ensureInitialized();
        wrappedOrderStore.updateOrder(order);
    }

    @Override
    public void upsertOrder(OrderViewModel order) {
        wrappedOrderStore.accessor.ensureInitialized();
        // Inserts when the id is null; otherwise updates, and throws SQLiteException when no row
        // has that id.
        wrappedOrderStore.upsertOrder(order);
    }

    public void deleteOrder(int id) {
        wrappedOrderStore.accessor.ensureInitialized();
        wrappedOrderStore.deleteOrder(id);
    }

    public void deleteAllOrders() {
        wrappedOrderStore.accessor.ensureInitialized();
        // Removes only non-archived orders with their item and payment rows; archived years stay.
        wrappedOrderStore.deleteAllOrders();
    }

    public void deleteAllZObracun() {
        wrappedOrderStore.accessor.ensureInitialized();
        wrappedOrderStore.deleteAllZObracun();
    }

    @Override
    public void saveSignature(int orderId, Bitmap signature) {
        wrappedOrderStore.accessor.ensureInitialized();
        wrappedOrderStore.saveSignature(orderId, signature);
    }

    @Override
    public Bitmap getSignature(int id) {
        wrappedOrderStore.accessor.ensureInitialized();
        // Returns null when the order or its stored signature is missing.
        return wrappedOrderStore.getSignature(id);
    }

    @Override
    public void saveEllySlip(int orderId, String ellySlipJson) {
        wrappedOrderStore.accessor.ensureInitialized();
        wrappedOrderStore.saveEllySlip(orderId, ellySlipJson);
    }

    @Override
    public String getEllySlip(int orderId) {
        wrappedOrderStore.accessor.ensureInitialized();
        return wrappedOrderStore.getEllySlip(orderId);
    }

    @Override
    public boolean backupOrders(String backupFileName) {
        wrappedOrderStore.accessor.ensureInitialized();
        // The result comes straight from the accessor's backup routine.
        return wrappedOrderStore.backupOrders(backupFileName);
    }

    public List<OrderViewModel> getOrdersByDateRange(String startDate, String endDate) {
        wrappedOrderStore.accessor.ensureInitialized();
        return wrappedOrderStore.getOrdersByDateRange(startDate, endDate);
    }

    @Override
    public List<OrderViewModel> getUnexportedOrders() {
        wrappedOrderStore.accessor.ensureInitialized();
        return wrappedOrderStore.getUnexportedOrders();
    }

    @Override
    public List<String> getArchivedYearCodes() {
        wrappedOrderStore.accessor.ensureInitialized();
        return wrappedOrderStore.getArchivedYearCodes();
    }


    @Override
    public List<OrderViewModel> getUnexportedOrdersFromArchive(String archiveYearCode) {
        wrappedOrderStore.accessor.ensureInitialized();
        return wrappedOrderStore.getUnexportedOrdersFromArchive(archiveYearCode);
    }

    @Override
    public void updateOrderInArchive(OrderViewModel order, String archiveYearCode) {
        wrappedOrderStore.accessor.ensureInitialized();
        wrappedOrderStore.updateOrderInArchive(order, archiveYearCode);
    }
}
