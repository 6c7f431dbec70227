/*
 * Declares the order storage operations and hands out one shared implementation. Factory builds an
 * OrderStoreSql on the application context and wraps it in OrderStoreDecorator, so every caller
 * gets a store whose database is initialized before each call.
 */
package si.valrinia.POS_local.data.sqlite;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

import si.valrinia.POS_local.common.OrderViewModel;

public interface OrderStore {
    OrderViewModel getOrderById(int id);

    List<OrderViewModel> getAllOrders();

    /**
     * page counts from 1; isDobavnica picks negative invoice numbers instead of positive ones.
     */
    List<OrderViewModel> getOrders(int page, int count, boolean isDobavnica);

    List<OrderViewModel> getOrders(int page, int count, boolean isDobavnica, String year);

    public Integer lastInvoiceNumber();

    public Integer lowestInvoiceNumber();

    void saveOrder(OrderViewModel order);

    void updateOrder(OrderViewModel order);

    void upsertOrder(OrderViewModel order);

    void deleteOrder(int id);

    void deleteAllOrders();

    void deleteAllZObracun();

    void saveSignature(int orderId, Bitmap signature);

    Bitmap getSignature(int orderId);

    void saveEllySlip(int orderId, String ellySlipJson);

    String getEllySlip(int orderId);

    boolean backupOrders(String backupFileName);

    public List<OrderViewModel> getOrdersByDateRange(String startDate, String endDate);

    List<OrderViewModel> getUnexportedOrders();

    List<String> getArchivedYearCodes();

    List<OrderViewModel> getUnexportedOrdersFromArchive(String archiveYear);

    void updateOrderInArchive(OrderViewModel order, String archiveYear);

    class Factory {
        /**
         * Shared by all callers and guarded by the class lock in both static methods.
         */
        private static OrderStore instance;

        public static synchronized OrderStore getStore(Context ctx) {
            if (instance == null) {
                OrderStoreSql orderStoreSql = new OrderStoreSql(ctx.getApplicationContext());
                instance = new OrderStoreDecorator(orderStoreSql, ctx);
            }
            return instance;
        }

        /**
         * Reset the singleton so the next getStore call creates a new store.
         */
        public static synchronized void resetInstance() {
            // Callers already holding the old instance keep using it; only later getStore calls
            // get the new one.
            instance = null;
        }
    }

}
