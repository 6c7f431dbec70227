/*
 * Tests the SQLite order store against the database file that Robolectric sets up for each test.
 * Orders go in through saveOrder and are read back through the store's own queries, and some
 * checks open the same file directly to see the item and payment tables or to mark rows archived.
 * It covers the round trip of an order with its signature and card slip, updates and export state,
 * how invoice and delivery-note numbers are ordered, archived-year handling, and the Z and X
 * report rules in ObracunRepository.
 */
package si.valrinia.POS_local.data.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.obracun.ObracunRepository;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Column;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

@RunWith(RobolectricTestRunner.class)
public class OrderStoreTest {

    Application app;
    OrderStore store;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The Factory keeps a single store. Resetting it makes the store bind to this test's
        // application and not to one from an earlier test.
        OrderStore.Factory.resetInstance();
        store = OrderStore.Factory.getStore(app);
    }

    /**
     * Builds a Row whose column values are the given strings, in order. Every other Column
     * constructor argument is left empty or false.
     */
    static Row row(String... values) {
        Row r = new Row();
        r.columns = new ArrayList<>();
        for (String v : values) r.columns.add(new Column("", false, "", "", "", v, ""));
        return r;
    }

    /**
     * Builds an order with one line: article 7, Kava, 3 pieces at 1,22, giving the total 3,66.
     * Prices use a decimal comma, as the store's parsing expects.
     */
    static OrderViewModel order(String invoiceNumber, String paymentMethod) throws Exception {
        OrderViewModel o = new OrderViewModel();
        o.setInvoiceNumber(invoiceNumber);
        o.setPaymentMethod(paymentMethod);
        o.setDateString("2026-03-14 10:15:00");
        o.setTotal("3,66");
        o.setOriginalHeaderRow(row("Šifra artikla", "Naziv", "Cena z davkom", "Količina", "Popust"));
        o.setOriginalOrderList(new ArrayList<>(Collections.singletonList(row("7", "Kava", "1,22", "3", "0"))));
        return o;
    }

    /**
     * Keeps the order the query returned, so the assertions can check sort order as well as
     * contents.
     */
    List<String> numbers(List<OrderViewModel> orders) {
        List<String> result = new ArrayList<>();
        for (OrderViewModel o : orders) result.add(o.getInvoiceNumber());
        return result;
    }

    /**
     * Opens the store's database file directly by the name order_database. The caller must close
     * it.
     */
    SQLiteDatabase rawDatabase() {
        return SQLiteDatabase.openDatabase(app.getDatabasePath("order_database").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Test
    public void savedOrderReadsBackWithItsSignatureAndEllySlip() throws Exception {
        OrderViewModel saved = order("1", "Gotovina");
        store.saveOrder(saved);
        Bitmap signature = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        signature.setPixel(2, 1, Color.BLACK);
        // saveOrder has given the order its id by this point, and the signature and slip are keyed
        // by that id.
        store.saveSignature(saved.getId(), signature);
        store.saveEllySlip(saved.getId(), "{\"terminal\":\"T1\",\"amount\":\"3,66\"}");

        OrderViewModel read = store.getOrderById(saved.getId());
        assertEquals("1", read.getInvoiceNumber());
        assertEquals("Gotovina", read.getPaymentMethod());
        assertEquals("2026-03-14 10:15:00", read.getDateString());
        assertEquals("Kava", read.getOriginalOrderList().get(0).columns.get(1).getValue());
        Bitmap readSignature = store.getSignature(saved.getId());
        assertEquals(8, readSignature.getWidth());
        // The black pixel at (2,1) survives the round trip, so the bitmap is stored without losing
        // pixels.
        assertEquals(Color.BLACK, readSignature.getPixel(2, 1));
        assertEquals("{\"terminal\":\"T1\",\"amount\":\"3,66\"}", store.getEllySlip(saved.getId()));
        // An id that was never saved gives null, not an exception.
        assertNull(store.getOrderById(saved.getId() + 1));

        // the item and payment rows go to their own tables of the database file DataBackup copies
        SQLiteDatabase db = rawDatabase();
        // Each order line is written to order_items as separate columns, linked back to the order
        // by order_id.
        Cursor item = db.rawQuery("SELECT article_id, quantity, unit_price FROM order_items WHERE order_id = " + saved.getId(), null);
        assertTrue(item.moveToFirst());
        assertEquals("7", item.getString(0));
        // Quantity "3" is stored as the number 3.0, and the price text "1,22" as 1.22.
        assertEquals(3.0, item.getDouble(1), 0);
        assertEquals(1.22, item.getDouble(2), 1e-9);
        // The payment row holds the method and the total, where "3,66" becomes 3.66.
        Cursor payment = db.rawQuery("SELECT method, amount FROM payments WHERE order_id = " + saved.getId(), null);
        assertTrue(payment.moveToFirst());
        assertEquals("Gotovina", payment.getString(0));
        assertEquals(3.66, payment.getDouble(1), 1e-9);
        db.close();
    }

    @Test
    public void updatedOrderIsReadBackAndLeavesTheUnexported() throws Exception {
        OrderViewModel o = order("1", "Kartica");
        store.saveOrder(o);
        store.saveOrder(order("2", "Gotovina"));
        o.setEor("eor-123");
        o.setExported(true);
        // updateOrder writes the changed EOR and export flag back to the existing row.
        store.updateOrder(o);

        OrderViewModel read = store.getOrderById(o.getId());
        assertEquals("eor-123", read.getEor());
        assertTrue(read.getExported());
        // Only order 2 is still unexported after order 1 is marked exported.
        assertEquals(Collections.singletonList("2"), numbers(store.getUnexportedOrders()));
    }

    @Test
    public void invoiceNumbersRiseAndDeliveryNoteNumbersFall() throws Exception {
        // Numbers starting with a minus sign are saved as delivery notes (Dobavnica), and the rest
        // as cash invoices.
        for (String n : new String[]{"1", "-1", "2", "-2", "10"}) store.saveOrder(order(n, n.startsWith("-") ? "Dobavnica" : "Gotovina"));

        // The maximum is found numerically. Compared as strings, "2" would beat "10".
        assertEquals(Integer.valueOf(10), store.lastInvoiceNumber());
        // The lowest number is the newest delivery note, -2.
        assertEquals(Integer.valueOf(-2), store.lowestInvoiceNumber());
        // invoices newest first (numerically, 10 after 2); delivery notes from the lowest (newest) up
        assertEquals(Arrays.asList("10", "2", "1"), numbers(store.getOrders(1, 10, false)));
        assertEquals(Arrays.asList("-2", "-1"), numbers(store.getOrders(1, 10, true)));
        // Pages are numbered from 1. With a page size of 2, page 1 holds 10 and 2, so page 2 holds
        // only 1.
        assertEquals(Collections.singletonList("1"), numbers(store.getOrders(2, 2, false)));
    }

    @Test
    public void archivedRowsStayOutOfTheCurrentYear() throws Exception {
        store.saveOrder(order("5", "Gotovina"));
        OrderViewModel old = order("40", "Gotovina");
        store.saveOrder(old);
        SQLiteDatabase db = rawDatabase();
        // Marks one order as archived for 2025 by editing the row directly, the way a year-end
        // archive would leave it.
        db.execSQL("UPDATE orders SET archivedYear = '2025' WHERE id = " + old.getId());
        // Adds a Z report that belongs to the 2025 archive.
        db.execSQL("INSERT INTO ZObracun (startingInvoice, endInvoice, date, archivedYear) VALUES ('1', '40', '2025-12-31 20:00:00', '2025')");
        db.close();

        // The archived invoice 40 is ignored, so the highest current-year number is 5.
        assertEquals(Integer.valueOf(5), store.lastInvoiceNumber());
        assertEquals(Collections.singletonList("5"), numbers(store.getAllOrders()));
        // The overload that takes a year reads only that year's archived rows.
        assertEquals(Collections.singletonList("40"), numbers(store.getOrders(1, 10, false, "2025")));
        assertEquals(Collections.singletonList("2025"), store.getArchivedYearCodes());

        List<OrderViewModel> archived = store.getUnexportedOrdersFromArchive("2025");
        assertEquals(Collections.singletonList("40"), numbers(archived));
        // After updateOrderInArchive, the archived order no longer counts as unexported in 2025.
        store.updateOrderInArchive(archived.get(0), "2025");
        assertTrue(store.getUnexportedOrdersFromArchive("2025").isEmpty());

        store.deleteAllOrders();
        store.deleteAllZObracun();
        assertTrue(store.getAllOrders().isEmpty());
        // Both deletes clear only current-year rows. The archived order can still be read by id.
        assertNotNull(store.getOrderById(old.getId()));
        // the archived Z report does not count: the first Z of the new year starts at invoice 1
        store.saveOrder(order("1", "Gotovina"));
        ObracunRepository repository = new ObracunRepository(app);
        // The X report starts at 1 because the archived Z report that ended at 40 is ignored.
        assertEquals("1", repository.getXObracun().getStartingInvoiceNumber());
    }

    @Test
    public void noZReportWithoutNewDocuments() throws Exception {
        ObracunRepository repository = new ObracunRepository(app);
        store.saveOrder(order("1", "Gotovina"));
        // Closing a Z report right after the only invoice leaves no new documents behind it.
        repository.createNextZObracun();
        try {
            // getXObracun signals that case by throwing a RuntimeException with the message
            // checked below.
            repository.getXObracun();
            fail("a Z report without new documents");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("Nimamo nobenih novih dokumentov"));
        }
    }
}
