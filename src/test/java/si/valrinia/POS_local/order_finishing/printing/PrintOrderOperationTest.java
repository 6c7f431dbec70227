/*
 * Runs the order print operation under Robolectric with no bonded printer, then checks what the
 * user sees and what follows. Static helpers build an invoice row by row and save it through
 * OrderStore, supply fiscal data, and store an invoice header in PersistentMap. setUp creates the
 * activity and the saved invoice before each test. The test starts the operation and drains the
 * main looper so its dialog appears. It confirms the dialog and drains again, then checks the
 * value handed to the callback and the copy counter re-read from the store.
 */
package si.valrinia.POS_local.order_finishing.printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.persistent.PersistentMap;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.orders_full.fiscalization.FursFiscalData;
import si.valrinia.POS_local.printing.printer.BondedPrinter;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Column;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

@RunWith(RobolectricTestRunner.class)
public class PrintOrderOperationTest {
    /**
     * Set as the invoice's QR code text; no assertion reads it.
     */
    static final String QR = "319250611969715048178968355446236339895104977491808291705126";
    Activity activity;
    OrderViewModel invoice;
    /**
     * Built by furs() when the test instance is created, so each test gets a fresh object.
     */
    FursFiscalData furs = furs();

    /**
     * Builds a Row with one Column per value, in the given order. Each value goes in as the sixth
     * constructor argument, and every other argument is empty or false.
     */
    static Row row(String... values) {
        Row r = new Row();
        r.columns = new ArrayList<>();
        for (String v : values) r.columns.add(new Column("", false, "", "", "", v, ""));
        return r;
    }

    /** Invoice 7 of premise P1, device B1: two coffees, fiscally verified. */
    public static OrderViewModel invoice(Activity activity) throws Exception {
        OrderViewModel o = new OrderViewModel();
        o.setInvoiceNumber("7");
        o.setDateString("2026-12-10 10:00:00");
        o.setPaymentMethod("Gotovina");
        o.setOriginalHeaderRow(row("Šifra artikla", "Barkoda", "Naziv", "Cena z davkom", "Količina", "Davek", "Popust", "Komentar", "Razvrstitev"));
        o.setOriginalOrderList(new ArrayList<>(Arrays.asList(row("1", "3830001", "Kava", "1,22", "2", "22,00", "0", "", ""))));
        o.setIzstavljalecUsername("blagajnik");
        o.setEor("a1b2c3d4-0000-4000-8000-123456789abc");
        o.setZoi("0123456789abcdef0123456789abcdef");
        o.setQrCode(QR);
        // Saving is needed because the test later reloads the invoice by getId() to read its copy
        // counter from the store.
        OrderStore.Factory.getStore(activity).saveOrder(o);
        return o;
    }

    public static FursFiscalData furs() {
        FursFiscalData furs = new FursFiscalData();
        furs.setTaxnum("12345678");
        furs.setDavcniZavezanec(true);
        furs.setBusinessPremiseId("P1");
        furs.setElectronicDeviceId("B1");
        return furs;
    }

    public static void header(String company) {
        Map<String, String> header = new HashMap<>();
        header.put("Ime podjetja", company);
        header.put("Naslov", "Cankarjeva 1");
        header.put("Poštna številka", "1000");
        header.put("Mesto", "Ljubljana");
        // Stored under the persistInvoiceHeaderContent key before the operation runs.
        PersistentMap.Set("persistInvoiceHeaderContent", header);
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(Activity.class);
        invoice = invoice(activity);
    }

    @Test
    public void withoutBondedPrinterItWarnsCountsNoCopyAndGoesOn() throws Exception {
        BondedPrinter.newRun();
        header("Kavarna Lipa");
        // A one-element array, so the lambda can write to it. It starts as the invoice, so a null
        // afterwards proves the callback ran and was handed null.
        OrderViewModel[] passedOn = {invoice};

        new PrintOrderOperation(activity, true, furs, (data, mdl) -> passedOn[0] = mdl).Execute(new HashMap<>(), invoice);
        // Runs the posted main-looper work so the warning dialog exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ni povezanega bluetooth printerja!", shadowOf(warning).getMessage().toString());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains the looper again so the click's follow-up, including the callback, has run before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the flow goes on without the printed order", passedOn[0]);
        Integer copies = OrderStore.Factory.getStore(activity).getOrderById(invoice.getId()).getStevilkaKopije();
        // A null counter and a zero both mean no copy was recorded.
        assertTrue("no copy counted", copies == null || copies == 0);
    }
}
