package si.valrinia.POS_local.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        new BiroboxDataAccessor(DEMO, a -> accessor[0] = a);
        DataBackup backup = new DataBackup(context, accessor[0]);
        backup.Backup();
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertTrue(server.names(DEMO).contains(day + "part0.bak"));
        assertTrue(server.names(DEMO).contains(day + "_manifest.json"));

        OrderStore.Factory.getStore(context).deleteAllOrders();
        GPersistentString.Set("persistInvoiceHeaderContent", "");
        backup.Restore(day);

        OrderStore.Factory.resetInstance();
        assertEquals("7", OrderStore.Factory.getStore(context).getAllOrders().get(0).getInvoiceNumber());
        assertEquals("Trgovina Demo", GPersistentString.Get("persistInvoiceHeaderContent"));
    }
}
