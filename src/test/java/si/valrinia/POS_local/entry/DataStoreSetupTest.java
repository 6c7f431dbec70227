/*
 * Runs the code-list import against a local Birobox server seeded from stub folders, with the URL
 * passed through the birobox.url system property. Each test starts EntryActivity, calls the import
 * with a credential and waits until the API key is stored (success) or a toast appears (failure).
 * It then checks what landed in persistent storage and in the static FetchAndStoreSifrant: article
 * and buyer pages, operators and the touchscreen layout.
 */
package si.valrinia.POS_local.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import birobox.BiroboxServer;
import si.valrinia.POS_local.orders_full.orders_activity.Till;
import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.common.elements_fragment.DataFactory;
import si.valrinia.POS_local.data.persistent.GPersistentApiKey;
import si.valrinia.POS_local.data.persistent.GPersistentArticlesCodeList;
import si.valrinia.POS_local.data.persistent.GPersistentBuyersCodeList;
import si.valrinia.POS_local.data.persistent.GPersistentTouchscreen;
import si.valrinia.POS_local.common.elements_fragment.pojos.Table;

/** The code-list import at login (ReimportingFlowBuilder -> BiroboxDataAccessor -> DataStoreSetup) against the Birobox stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataStoreSetupTest {
    /**
     * Used both as the name the server is seeded under and as the credential passed to the import.
     */
    static final String DEMO = "12345678_demo";
    BiroboxServer server;
    EntryActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new BiroboxServer();
        server.seed(DEMO, new File("stubs/birobox/demo"));
        // The import reads the server address from this system property, so it must be set before
        // the activity starts.
        System.setProperty("birobox.url", server.url());
        Application app = RuntimeEnvironment.getApplication();
        // Grants the Bluetooth permissions up front, before EntryActivity is created.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADMIN);
        activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }


    void importAndWaitForToastOrCompletion(String credential) throws InterruptedException {
        activity.dataReimportingFlow.go(credential);
        // Ends on either outcome: success stores the credential as the API key, and failure shows
        // a toast. Twenty seconds is the limit.
        Till.until(() -> credential.equals(GPersistentApiKey.Get()) || ShadowToast.getTextOfLatestToast() != null, 20000);
    }

    @Test
    public void importsTheDemoAccountsArticlesBuyersOperatorsAndTouchscreen() throws Exception {
        importAndWaitForToastOrCompletion(DEMO);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(DEMO, GPersistentApiKey.Get());

        // The demo has two article pages. Page 2 is stored exactly as the server's Art_2_2.json.
        assertEquals(2, GPersistentArticlesCodeList.GetPages());
        assertEquals(server.file(DEMO, "Art_2_2.json"), GPersistentArticlesCodeList.Get(2));
        FetchAndStoreSifrant sifrant = EntryActivity.fetchAndStoreSifrant;
        assertEquals(6, sifrant.sifrantArtiklovDataRows.size()); // header + both pages' articles
        // Barcode lookup searches the merged pages. Column 3 of the found row holds the price
        // 1000,00.
        assertEquals("1000,00", GGlobals.barkodaToRow("3830000000059").columns.get(3).getValue());

        assertEquals(1, GPersistentBuyersCodeList.GetPages());
        // Row 0 is the header, so row 1 is the first buyer.
        assertEquals("Kovač d.o.o.", sifrant.sifrantKupcev.rows.get(1).columns.get(1).getValue());

        assertEquals(2, sifrant.valriniaOperaters.size());
        assertEquals("blagajnik", sifrant.valriniaOperaters.get(0).username);
        // The first operator in the demo Users file has admin rights.
        assertTrue(sifrant.valriniaOperaters.get(0).admin);

        assertEquals(server.file(DEMO, "TouchScreen.json"), GPersistentTouchscreen.Get());
        // The demo touchscreen has two categories, numbered "0" and "1".
        assertEquals(2, DataFactory.getItemTypes().size());
        // Each touchscreen item's tag is a barcode, and its name must match column 2 of the
        // article row found for that barcode, ignoring case.
        for (int category = 0; category < 2; category++)
            for (Table item : DataFactory.getItems("" + category))
                assertTrue(item.getName().equalsIgnoreCase(GGlobals.barkodaToRow(item.getTag()).columns.get(2).getValue()));
    }

    @Test
    public void unknownAccountAndUnreachableServerShowTheirMessages() throws Exception {
        importAndWaitForToastOrCompletion("12345678_wrong");
        assertEquals("Napačno uporabniško ime ali geslo.", ShadowToast.getTextOfLatestToast());
        // A rejected account leaves the stored API key empty.
        assertEquals("", GPersistentApiKey.Get());

        // Clears the old toast, or the next wait would end at once on it.
        ShadowToast.reset();
        // Port 1 on loopback has no listener, so the connection fails.
        System.setProperty("birobox.url", "http://127.0.0.1:1");
        importAndWaitForToastOrCompletion(DEMO);
        assertEquals("Strežnik je nedostopen. Ali ste povezani na internet?", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountWithoutTouchscreenImportsTheCodeLists() throws Exception {
        // A temporary account with the article pages, buyer page and users file but no
        // TouchScreen.json.
        File folder = Files.createTempDirectory("account").toFile();
        for (String name : new String[]{"Art_1_2.json", "Art_2_2.json", "Par_1_1.json", "Users.txt"})
            Files.copy(new File("stubs/birobox/demo", name).toPath(), new File(folder, name).toPath());
        server.seed("87654321_x", folder);
        importAndWaitForToastOrCompletion("87654321_x");
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals("", GPersistentTouchscreen.Get()); // no touchscreen: the trimmed order screen
        // The same six rows as the demo: one header plus the articles from both pages.
        assertEquals(6, EntryActivity.fetchAndStoreSifrant.sifrantArtiklovDataRows.size());
    }
}
