/*
 * Tests DataBackup against a seeded local BiroboxServer. A backup of the order database and saved
 * settings must upload a day-stamped part file and manifest. A restore of that day must bring back
 * the order and the setting after both were cleared. A second test sets SDK_INT to Android Q and
 * checks that a database held open in write-ahead-logging mode still yields its latest invoice
 * after backup and restore.
 */
package si.valrinia.POS_local.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import birobox.BiroboxServer;
import si.valrinia.POS_local.TestDocs;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.data.sqlite.OrderStore;

/** DataBackup: the order database and settings go to the Birobox stand-in and come back. */
@RunWith(RobolectricTestRunner.class)
public class DataBackupTest {
    static final String DEMO = "12345678_demo";
    BiroboxServer server;

    @Before
    public void setUp() throws Exception {
        server = new BiroboxServer();
        server.seed(DEMO, new File("stubs/birobox/demo"));
        System.setProperty("birobox.url", server.url());
        // Reset for each test, so no order saved by another test reaches the store.
        OrderStore.Factory.resetInstance();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void backsTheDatabaseUpToTheServerAndRestoresIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestDocs.save(context, 7, "2026-03-14 10:15:00", "1,50", "2");
        GPersistentString.Set("persistInvoiceHeaderContent", "Trgovina Demo");

        IDataAccessor[] accessor = new IDataAccessor[1];
        // The accessor comes back through a callback. accessor[0] is used right after, so the
        // callback must have run by the time the constructor returns.
        new BiroboxDataAccessor(DEMO, a -> accessor[0] = a);
        DataBackup backup = new DataBackup(context, accessor[0]);
        backup.Backup();
        // The uploaded names start with the day as eight digits, year then month then day, which
        // is also the key Restore takes.
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertTrue(server.names(DEMO).contains(day + "part0.bak"));
        assertTrue(server.names(DEMO).contains(day + "_manifest.json"));

        // Both the order and the setting are cleared, so only the restore can bring them back.
        OrderStore.Factory.getStore(context).deleteAllOrders();
        GPersistentString.Set("persistInvoiceHeaderContent", "");
        backup.Restore(day);

        // The reset makes the next getStore open the restored data instead of the cached instance.
        OrderStore.Factory.resetInstance();
        assertEquals("7", OrderStore.Factory.getStore(context).getAllOrders().get(0).getInvoiceNumber());
        assertEquals("Trgovina Demo", GPersistentString.Get("persistInvoiceHeaderContent"));
    }

    @Test
    public void beforeAndroidRTheCopiedDatabaseHoldsTheLatestInvoice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // an open handle in WAL mode, as on a device: the invoice stays in the -wal file until a checkpoint
        context.openOrCreateDatabase("order_database", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING, null);
        TestDocs.save(context, 8, "2026-03-14 10:15:00", "1,50", "2");
        IDataAccessor[] accessor = new IDataAccessor[1];
        new BiroboxDataAccessor(DEMO, a -> accessor[0] = a);
        DataBackup backup = new DataBackup(context, accessor[0]);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static final field, so it is changed by reflection and restored in finally,
        // so other tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            backup.Backup(); // checkpoint and copy
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        backup.Restore(new SimpleDateFormat("yyyyMMdd").format(new Date()));

        OrderStore.Factory.resetInstance();
        // Invoice 8 comes back only if the copy made by Backup already held it.
        assertEquals("8", OrderStore.Factory.getStore(context).getAllOrders().get(0).getInvoiceNumber());
    }
}
