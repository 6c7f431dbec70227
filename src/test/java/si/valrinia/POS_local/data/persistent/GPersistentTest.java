/*
 * Checks the key-value persistence helpers on a fresh Robolectric application for each test. It
 * covers the two document counters, the empty defaults for keys that were never set, where each
 * key's data lands on disk and how stored FURS data decides what each purpose gets. Every helper
 * is called statically without a context, so the only shared state is the global context set
 * before each test.
 */
package si.valrinia.POS_local.data.persistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import si.valrinia.POS_local.GGlobals;

@RunWith(RobolectricTestRunner.class)
public class GPersistentTest {

    @Before
    public void setUp() {
        // The persistent helpers take no context argument, so the static global must point at this
        // test's application before any Get or Set. Robolectric gives each test a new application,
        // so every test starts from empty preferences.
        GGlobals.APPLICATION_CONTEXT = RuntimeEnvironment.getApplication();
    }

    @Test
    public void invoiceNumbersRiseAndDeliveryNoteNumbersFallFromMinusOne() {
        // Nothing is stored yet, so the invoice counter starts at 1, and two Next calls bring it
        // to 3.
        assertEquals(1, GPersistentInvoiceNumber.Get());
        GPersistentInvoiceNumber.Next();
        GPersistentInvoiceNumber.Next();
        assertEquals(3, GPersistentInvoiceNumber.Get());

        // The delivery-note counter starts at -1, and Next moves it one step further from zero.
        assertEquals(-1, GPersistentDobavnicaNumber.Get());
        GPersistentDobavnicaNumber.Next();
        assertEquals(-2, GPersistentDobavnicaNumber.Get());
        // Set overrides the counter, and Next keeps counting down from the new value: -10 becomes
        // -11.
        GPersistentDobavnicaNumber.Set(-10); // the starting number chosen at FURS registration
        GPersistentDobavnicaNumber.Next();
        assertEquals(-11, GPersistentDobavnicaNumber.Get());
        // The invoice counter is unchanged at 3, which shows the two counters are kept under
        // separate keys.
        assertEquals(3, GPersistentInvoiceNumber.Get());
    }

    @Test
    public void valuesDefaultToEmptyAndEachKeyIsAFileNamedAfterIt() {
        // A key that was never written reads as an empty string, not null.
        assertEquals("", GPersistentString.Get("kamera"));
        // This two-argument form names both the preferences file and the key inside it.
        assertEquals("", GPersistentString.Get("last_login_user", "last_login_user"));
        assertTrue(PersistentMap.Get("persistInvoiceHeaderContent").isEmpty());
        // With nothing stored, the current table reads as 0.
        assertEquals(0, GPersistentCurrentTable.Get());

        GPersistentString.Set("last_login_user", "last_login_user", "blagajnik");
        Map<String, String> header = new LinkedHashMap<>();
        header.put("naziv", "Kavarna Demo d.o.o.");
        PersistentMap.Set("persistInvoiceHeaderContent", header);
        GPersistentInvoiceNumber.Next();
        GPersistentDobavnicaNumber.Next();
        GPersistentFursData.Set("{\"taxnum\":\"12345678\"}");

        assertEquals("blagajnik", GPersistentString.Get("last_login_user", "last_login_user"));
        assertEquals(header, PersistentMap.Get("persistInvoiceHeaderContent"));
        // DataBackup uploads and restores the map as the string of the same key
        assertEquals("{\"naziv\":\"Kavarna Demo d.o.o.\"}", GPersistentString.Get("persistInvoiceHeaderContent"));
        // the wipe on re-import keeps files by name: FURS data, both document counters, header
        List<String> files = Arrays.asList(new File(RuntimeEnvironment.getApplication().getFilesDir().getParent(), "shared_prefs").list());
        // Each helper writes to a preferences XML file named after its key, so these names must
        // show up under shared_prefs.
        for (String kept : new String[]{"PREF_FURS_DATA.xml", "PREF_CURRENT_INVOICE_NUMBER.xml",
                "PREF_CURRENT_INVOICE_NUMBER_DOBAVNICA.xml", "persistInvoiceHeaderContent.xml", "last_login_user.xml"}) {
            // The message lists the files that do exist, which helps when a file name changes.
            assertTrue(kept + " in " + files, files.contains(kept));
        }
    }

    @Test
    public void unregisteredDeviceGetsTestDataOnlyForPrinting() {
        // With no FURS data stored, Is reports that the device is not registered.
        assertFalse(GPersistentFursData.Is());
        // Printing is the only purpose that still gets an object, a placeholder whose tax number
        // is TEST. The loop below shows that every other purpose gets null.
        assertEquals("TEST", GPersistentFursData.Get("printing").getTaxnum());
        for (String purpose : new String[]{"fiscalization", "storno", "createInvoice", "backup"}) {
            assertNull(purpose, GPersistentFursData.Get(purpose));
        }

        // Once real JSON is stored, every purpose gets the parsed data, including its boolean
        // flag.
        GPersistentFursData.Set("{\"business_premise_id\":\"PP1\",\"electronic_device_id\":\"BL1\",\"taxnum\":\"12345678\",\"davcni_zavezanec\":true}");
        assertTrue(GPersistentFursData.Is());
        assertEquals("12345678", GPersistentFursData.Get("printing").getTaxnum());
        assertEquals("BL1", GPersistentFursData.Get("backup").getElectronicDeviceId());
        assertTrue(GPersistentFursData.Get("fiscalization").isDavcniZavezanec());
    }
}
