/*
 * Exercises ZObracunActivity over Z reports created through ObracunRepository, using a local
 * Birobox server. setUp resets the order store, seeds the demo account, sets the Birobox URL and
 * API key, clears the data accessor and stores FURS premise data; tearDown stops the server. One
 * test creates two Z reports, then prints and exports the older one and checks the printed lines
 * and the uploaded file. The other test checks that fractional quantities are summed and that a
 * whole quantity prints without decimals.
 */
package si.valrinia.POS_local.obracun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static si.valrinia.POS_local.TestDocs.save;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

import birobox.BiroboxServer;
import si.valrinia.POS_local.orders_full.orders_activity.Till;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.data.DataAccessorSingleton;
import si.valrinia.POS_local.data.persistent.GPersistentApiKey;
import si.valrinia.POS_local.data.persistent.GPersistentFursData;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.printing.ADocumentRenderer;

@RunWith(RobolectricTestRunner.class)
public class ZObracunActivityTest {
    static final String ACCOUNT = "12345678_demo";
    BiroboxServer server;
    Application ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        OrderStore.Factory.resetInstance();
        server = new BiroboxServer();
        server.seed(ACCOUNT, new File("stubs/birobox/demo"));
        System.setProperty("birobox.url", server.url());
        GPersistentApiKey.Set(ACCOUNT);
        DataAccessorSingleton.setInstance(null);
        // The premise data is stored as a JSON string, the same form FiscalOrderFinishFlowTest
        // writes through Gson from a FursFiscalData.
        GPersistentFursData.Set("{\"taxnum\":\"12345678\",\"business_premise_id\":\"PP1\",\"electronic_device_id\":\"B1\",\"davcni_zavezanec\":true}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsBothZsAndPrintsAndExportsTheChosenOne() throws Exception {
        ObracunRepository repository = new ObracunRepository(ctx);
        save(ctx, 1, "2026-03-02 10:00:00", "1,22", "1");
        save(ctx, 2, "2026-03-02 11:00:00", "2,44", "1");
        // Each createNextZObracun covers the orders saved since the previous one: Z 1 spans
        // invoices 1 to 2, as its printed "Do računa 2," line confirms.
        repository.createNextZObracun();
        save(ctx, 3, "2026-03-03 10:00:00", "9,99", "1");
        repository.createNextZObracun();

        ZObracunActivity activity = Robolectric.buildActivity(ZObracunActivity.class).setup().get();
        assertEquals(2, activity.view.lvOrders.getAdapter().getCount());
        Till.tap(activity.view.lvOrders.getChildAt(1)); // Z 1: the list shows the newest first

        activity.findViewById(R.id.btnPrint).performClick();
        // Printing starts ADocumentRenderer with the lines in the contentToPrint extra, and the
        // test reads them from the started intent instead of printing.
        Intent print = shadowOf(activity).getNextStartedActivity();
        assertEquals(ADocumentRenderer.class.getName(), print.getComponent().getClassName());
        List<String> printed = print.getStringArrayListExtra("contentToPrint");
        assertTrue(printed.toString(), printed.contains("Z Obračun št.: 1"));
        assertTrue(printed.stream().anyMatch(l -> l.startsWith("Do računa 2,")));

        activity.findViewById(R.id.btnExport).performClick();
        // The export finishes asynchronously; the repository lists Z 1 at index 1, after the newer
        // Z 2.
        Till.until(() -> repository.getAllZObracun().get(1).isExported());
        String name = server.names(ACCOUNT).stream().filter(n -> n.startsWith("ZObracun-")).findFirst().get();
        // The uploaded name is "ZObracun-", the Z number, a dash, the Z's date string and ".txt".
        assertEquals("ZObracun-1-" + repository.getAllZObracun().get(1).getDateString() + ".txt", name);
        assertTrue(server.file(ACCOUNT, name).contains("Z Obračun št.: 1\nOd računa 1,"));
        // Only the chosen Z is exported; Z 2 at index 0 stays unexported.
        assertFalse(repository.getAllZObracun().get(0).isExported());
    }

    @Test
    public void decimalQuantitiesAreTotalledAndAWholeSumPrintsWhole() throws Exception {
        // Quantities 1.5 and 0.5 at 2,00 each add up to quantity 2 and total 4,00.
        save(ctx, 1, "2026-03-02 10:00:00", "2,00", "1.5");
        save(ctx, 2, "2026-03-02 11:00:00", "2,00", "0.5");
        new ObracunRepository(ctx).createNextZObracun();

        ZObracunActivity activity = Robolectric.buildActivity(ZObracunActivity.class).setup().get();
        Till.tap(activity.view.lvOrders.getChildAt(0));
        activity.findViewById(R.id.btnPrint).performClick();
        List<String> printed = shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("contentToPrint");
        // The row must show the quantity as a bare 2, followed by spaces and the total 4.00
        // formatted in the default locale.
        assertTrue(printed.toString(), printed.stream().anyMatch(l -> l.matches("2 +" + Pattern.quote(String.format("%.2f", 4.0)))));
    }
}
