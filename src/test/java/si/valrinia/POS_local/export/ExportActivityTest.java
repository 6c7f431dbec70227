/*
 * Drives ExportActivity against a local Birobox server and against an unreachable address. Each
 * test sets the Birobox URL and API key and resets the data accessor and order store singletons.
 * It then saves orders through TestDocs.save before building the activity, whose list is filled at
 * setup. The first test chooses two of three orders, exports them and waits until the store marks
 * both exported. The second checks that a failed export shows only the failure toast and leaves
 * the order unexported.
 */
package si.valrinia.POS_local.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static si.valrinia.POS_local.TestDocs.save;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import birobox.BiroboxServer;
import si.valrinia.POS_local.orders_full.orders_activity.Till;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.DataAccessorSingleton;
import si.valrinia.POS_local.data.persistent.GPersistentApiKey;
import si.valrinia.POS_local.data.sqlite.OrderStore;

@RunWith(RobolectricTestRunner.class)
public class ExportActivityTest {

    @Test
    public void exportsTheTwoChosenOrdersToBirobox() throws Exception {
        BiroboxServer server = new BiroboxServer();
        try {
            server.seed("12345678_demo", new File("stubs/birobox/demo"));
            System.setProperty("birobox.url", server.url());
            GPersistentApiKey.Set("12345678_demo");
            // Both singletons are reset before any order is saved, so this test starts from its
            // own store and accessor rather than ones left by an earlier test.
            DataAccessorSingleton.setInstance(null);
            OrderStore.Factory.resetInstance();
            Application ctx = RuntimeEnvironment.getApplication();
            save(ctx, 1, "2026-03-02 10:00:00", "1,22", "1");
            save(ctx, 2, "2026-03-02 11:00:00", "1,22", "1");
            // The negative-numbered document stays unchosen and must never reach the server.
            save(ctx, -1, "2026-03-02 12:00:00", "1,22", "1");

            ExportActivity activity = Robolectric.buildActivity(ExportActivity.class).setup().get();
            assertEquals(3, activity.lvOrders.getAdapter().getCount());
            // Tapping the first two rows chooses invoices 1 and 2; the third row is left unchosen.
            Till.tap(activity.lvOrders.getChildAt(0));
            Till.tap(activity.lvOrders.getChildAt(1));
            activity.findViewById(R.id.btnExport).performClick();

            OrderStore store = OrderStore.Factory.getStore(ctx);
            // The export finishes asynchronously, so the test polls the store until exactly two
            // orders carry the exported flag.
            Till.until(() -> store.getAllOrders().stream().filter(OrderViewModel::getExported).count() == 2);
            // Each chosen order is uploaded as a file named from its date string plus "-.txt" and
            // holding its document text; the unchosen order must have no file.
            assertEquals("Dokument 1", server.file("12345678_demo", "2026-03-02 10:00:00-.txt"));
            assertEquals("Dokument 2", server.file("12345678_demo", "2026-03-02 11:00:00-.txt"));
            assertNull(server.file("12345678_demo", "2026-03-02 12:00:00-.txt"));
            // The activity's own items must show the exported state too, not only the store, and
            // only for invoices 1 and 2.
            List<String> exported = activity.items.stream().filter(OrderViewModel::getExported).map(OrderViewModel::getInvoiceNumber).collect(Collectors.toList());
            assertEquals(Arrays.asList("1", "2"), exported);
        } finally {
            server.stop();
        }
    }

    @Test
    public void anExportThatFailsIsNotFollowedBySuccess() throws Exception {
        // Nothing listens on port 1 of the loopback address, so every upload attempt fails to
        // connect.
        System.setProperty("birobox.url", "http://127.0.0.1:1"); // Birobox unreachable
        GPersistentApiKey.Set("12345678_demo");
        DataAccessorSingleton.setInstance(null);
        OrderStore.Factory.resetInstance();
        Application ctx = RuntimeEnvironment.getApplication();
        save(ctx, 1, "2026-03-02 10:00:00", "1,22", "1");

        ExportActivity activity = Robolectric.buildActivity(ExportActivity.class).setup().get();
        Till.tap(activity.lvOrders.getChildAt(0));
        activity.findViewById(R.id.btnExport).performClick();

        Till.until(() -> ShadowToast.showedToast("Izvoz ni uspel! 0, "));
        // The pause and the extra idling give a late success toast time to appear, so the check
        // below would catch a success that follows the failure.
        Thread.sleep(500);
        Till.idle(100);
        assertEquals("Izvoz ni uspel! 0, ", ShadowToast.getTextOfLatestToast());
        // A failed export must leave the stored order unexported.
        assertFalse(OrderStore.Factory.getStore(ctx).getAllOrders().get(0).getExported());
    }
}
