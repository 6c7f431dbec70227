/*
 * Drives the till's invoice finishing end to end, with the demo account logged in through
 * Till.login and a local FURS server on which setUp registers premise PP1. makeInvoice builds an
 * OrdersActivity, adds two articles, optionally sets a buyer and pays. waitForPrinting then drains
 * started activities until ADocumentRenderer receives the printable text, which ends the flow. The
 * tests cover cash invoices, delivery notes, stornos and the background FiscalizationService
 * retry, checking verification codes, Birobox uploads and printed text. They also check that each
 * finishing step shows the error thrown by the step after it.
 */
package si.valrinia.POS_local.order_finishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import birobox.BiroboxServer;
import furs.FursServer;
import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.background.background_fiscalization.FiscalizationService;
import si.valrinia.POS_local.common.GsonProvider;
import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.persistent.GPersistentDobavnicaNumber;
import si.valrinia.POS_local.data.persistent.GPersistentFursData;
import si.valrinia.POS_local.data.persistent.GPersistentInvoiceNumber;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.export.cumulative.VsiRacuniActivity;
import si.valrinia.POS_local.orders_full.fiscalization.FursFiscalData;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.CFurs;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.certificate.PersistedFiscallizationCertificate;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.BusinessPremiseRequestAdapter;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.CFurs_BusinessPremise;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;
import si.valrinia.POS_local.orders_full.orders_activity.Till;
import si.valrinia.POS_local.printing.ADocumentRenderer;

/** "NAREDI RAČUN" on the till with the demo account imported from the Birobox stand-in and a premise registered with the FURS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FiscalOrderFinishFlowTest {
    static final String DEMO = Till.DEMO;
    BiroboxServer birobox;
    FursServer furs;
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Till.login returns the Birobox server it started; tearDown stops it and clears both URL
        // properties.
        birobox = Till.login();
        furs = new FursServer();
        System.setProperty("furs.url", furs.url());

        // certificate and premise PP1 registered (FiscalizationActivity does this; FiscalizationActivityTest drives it)
        try (InputStream in = getClass().getResourceAsStream("/furs/test_geslo123.p12")) {
            // The PKCS#12 certificate from the test resources is stored Base64-encoded together
            // with its password before any FURS call is made.
            PersistedFiscallizationCertificate.storeCertificate(app, Base64.encodeToString(in.readAllBytes(), Base64.DEFAULT), "geslo123");
        }
        // PP1 is registered with this FURS server up front, so invoices from that premise are
        // accepted. A FursServer that never saw the registration refuses them, as the
        // background-check test shows.
        new CFurs_BusinessPremise(new CFurs(false, PersistedFiscallizationCertificate.getInstance()), app).FursBusinessPremise(
                new BusinessPremiseRequestAdapter("C").build("12345678", "PP1", "", "", "", "", "", "", "", "", Calendar.getInstance().getTimeInMillis()));
        FursFiscalData data = new FursFiscalData();
        data.setTaxnum("12345678");
        data.setBusinessPremiseId("PP1");
        // PP1 and BLAG1 become part of every uploaded file name, e.g. PP1-BLAG1-1-eslog.xml for
        // invoice 1.
        data.setElectronicDeviceId("BLAG1");
        data.setPremiseType("C");
        data.setDavcniZavezanec(true);
        GPersistentFursData.Set(GsonProvider.get().toJson(data));
        // Invoices are numbered from 1 and delivery notes from -1; the tests look documents up by
        // these numbers.
        GPersistentInvoiceNumber.Set(1);
        GPersistentDobavnicaNumber.Set(-1);
    }

    @After
    public void tearDown() {
        furs.stop();
        birobox.stop();
        System.clearProperty("furs.url");
        System.clearProperty("birobox.url");
    }


    // two articles on the order, "NAREDI RACUN", the payment method chosen in its dialog
    OrdersActivity makeInvoice(String paymentMethod, int buyer) throws Exception {
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        orders.onAddItemToOrderList("3830000000011");
        orders.onAddItemToOrderList("3830000000035");
        // Only a positive buyer is set on the open order cursor; the delivery note test passes 1.
        if (buyer > 0) GGlobals.SetBuyer(orders.orderCursor, buyer);
        Till.pay(orders, paymentMethod);
        return orders;
    }

    // the finishing flow ends in printing: with no receipt header set up, the document renderer gets the text
    static String waitForPrinting(Activity activity) throws Exception {
        // A one-element array holds the match because the lambda cannot assign a local variable.
        Intent[] printed = new Intent[1];
        Till.until(() -> {
            // Every started intent is consumed; intents for other activities are skipped, and the
            // last renderer intent seen is kept.
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(ADocumentRenderer.class.getName())) printed[0] = i;
            return printed[0] != null;
        }, 20000);
        return String.join("\n", printed[0].getStringArrayListExtra("contentToPrint"));
    }

    static boolean unverified(OrderViewModel o) {
        // An invoice counts as unverified when it has no EOR, whether null or empty.
        return o.getEor() == null || o.getEor().isEmpty();
    }

    /**
     * Returns the first stored order with that invoice number, or null when none matches.
     */
    OrderViewModel stored(String number) {
        for (OrderViewModel o : OrderStore.Factory.getStore(app).getAllOrders())
            if (o.getInvoiceNumber().equals(number)) return o;
        return null;
    }

    @Test
    public void cashInvoiceIsVerifiedExportedAndPrinted() throws Exception {
        OrdersActivity orders = makeInvoice("Gotovina", 0);
        String printed = waitForPrinting(orders);

        OrderViewModel invoice = stored("1");
        // The ZOI must be 32 hex characters, the EOR 36 hex digits and dashes, and the QR code 39
        // digits, then 12345678, then 13 more digits.
        assertTrue(invoice.getZoi().matches("[0-9a-f]{32}"));
        assertTrue(invoice.getEor().matches("[0-9a-f-]{36}"));
        assertTrue(invoice.getQrCode().matches("[0-9]{39}12345678[0-9]{13}"));
        assertTrue(invoice.getExported());
        // A fiscalized invoice uploads its e-SLOG together with both the FURS request and the
        // response, and the response holds the stored EOR.
        assertTrue(birobox.names(DEMO).containsAll(List.of("PP1-BLAG1-1-eslog.xml", "furs_PP1-BLAG1-1-request.xml", "furs_PP1-BLAG1-1-response.xml")));
        assertTrue(birobox.file(DEMO, "furs_PP1-BLAG1-1-response.xml").contains(invoice.getEor()));
        assertTrue(birobox.file(DEMO, "PP1-BLAG1-1-eslog.xml").contains("\"subtotal\":\"150\""));
        assertTrue(printed.contains(invoice.getEor()));
    }

    @Test
    public void deliveryNoteHasNegativeNumberAndNoFursCall() throws Exception {
        OrdersActivity orders = makeInvoice("Dobavnica", 1);
        waitForPrinting(orders);

        OrderViewModel note = stored("-1");
        // A delivery note gets neither ZOI nor EOR, and no furs_ file is uploaded, though its
        // e-SLOG goes up under number -1.
        assertTrue(note.getZoi() == null || note.getZoi().isEmpty());
        assertTrue(unverified(note));
        assertTrue(birobox.names(DEMO).contains("PP1-BLAG1--1-eslog.xml"));
        assertFalse(birobox.names(DEMO).stream().anyMatch(name -> name.startsWith("furs_")));
    }

    @Test
    public void stornoInVsiRacuniVerifiesNegativeCopyWithReference() throws Exception {
        waitForPrinting(makeInvoice("Gotovina", 0));
        OrderViewModel original = stored("1");
        original.setDateString("2026-01-02 03:04:05"); // issued earlier than the storno
        OrderStore.Factory.getStore(app).updateOrder(original);

        VsiRacuniActivity list = Robolectric.buildActivity(VsiRacuniActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.listViewOrders);
        Till.tap(rows.getAdapter().getView(0, null, rows)); // the invoice's row
        list.findViewById(R.id.btnStorno).performClick();
        // A storno also ends in printing, so waiting for the renderer covers the whole storno
        // flow.
        waitForPrinting(list);

        // The storno takes the next number, 2, and carries a negative total and its own EOR. Its
        // FURS request refers back to invoice 1 with the issue date set above.
        OrderViewModel storno = stored("2");
        assertTrue(storno.getIsStornoInvoice());
        assertEquals("1", storno.getOriginalOfStorno_InvoiceNumber());
        assertTrue(storno.getTotal().startsWith("-"));
        assertTrue(storno.getEor().matches("[0-9a-f-]{36}"));
        assertTrue(storno.getXmlFursRequest().contains("<fu:InvoiceAmount>-"));
        assertTrue(storno.getXmlFursRequest().matches("(?s).*<fu:ReferenceInvoice>.*<fu:InvoiceNumber>1</fu:InvoiceNumber>.*"));
        assertTrue(storno.getXmlFursRequest().contains("<fu:ReferenceInvoiceIssueDateTime>2026-01-02T03:04:05</fu:ReferenceInvoiceIssueDateTime>"));
        // The original is marked stornoed.
        assertTrue(stored("1").getIsStornoed());

        // once more on the stornoed invoice (now below its storno): the refusal is shown
        list = Robolectric.buildActivity(VsiRacuniActivity.class).setup().get();
        rows = list.findViewById(R.id.listViewOrders);
        // Row 1 is now the original invoice, and a storno there must be refused.
        Till.tap(rows.getAdapter().getView(1, null, rows));
        list.findViewById(R.id.btnStorno).performClick();
        told("Cannot storno an invoice that is already stornoed");
    }

    // "Fiskaliziraj" in the dialog of the background check, after FiscalizationService has looked for unverified invoices
    String backgroundCheckThenFiskaliziraj() throws Exception {
        // Resetting the dialogs keeps one from an earlier step from satisfying the wait below.
        ShadowDialog.reset();
        // Creating and starting the service runs its check for unverified invoices, which ends in
        // a dialog whose positive button is Fiskaliziraj.
        Robolectric.buildService(FiscalizationService.class).create().startCommand(0, 1);
        Till.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 20000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the result dialog, recognized by its "Pozor" text, and returns its message.
        Till.until(() -> Till.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "Pozor") != null, 20000);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void unverifiedInvoiceIsFoundByBackgroundCheckAndVerifiedWhenFursAccepts() throws Exception {
        // With FURS unreachable, the invoice still gets a ZOI and is printed, but it gets no EOR.
        System.setProperty("furs.url", "http://127.0.0.1:1"); // FURS unreachable
        OrdersActivity orders = makeInvoice("Gotovina", 0);
        waitForPrinting(orders);
        assertTrue(stored("1").getZoi().matches("[0-9a-f]{32}"));
        assertTrue(unverified(stored("1")));
        List<String> services = new ArrayList<>();
        // Drains every started service to confirm that the till queued FiscalizationService.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) if (i.getComponent() != null) services.add(i.getComponent().getClassName());
        assertTrue("the till starts the background check", services.contains(FiscalizationService.class.getName()));

        FursServer unaware = new FursServer(); // knows no premise: refuses the invoice
        try {
            System.setProperty("furs.url", unaware.url());
            // The unaware server refuses the invoice, so the partial-failure message appears and
            // the invoice stays unverified.
            assertEquals("Fiskalizacija nekaterih računov ni uspela.", backgroundCheckThenFiskaliziraj());
            assertTrue(unverified(stored("1")));
        } finally {
            unaware.stop();
        }

        System.setProperty("furs.url", furs.url());
        // The retry against the server that knows PP1 succeeds and gives the invoice its EOR.
        assertEquals("Preostali računi so bili uspešno fiskalizirani.", backgroundCheckThenFiskaliziraj());
        assertTrue(stored("1").getEor().matches("[0-9a-f-]{36}"));
        // its e-SLOG went up while FURS was down; now the FURS response follows it and the invoice is exported
        assertTrue(birobox.file(DEMO, "furs_PP1-BLAG1-1-response.xml").contains(stored("1").getEor()));
        assertTrue(stored("1").getExported());
    }

    // the step after the one tried fails: its error is shown to the user, who is then done with it
    static void told(String error) throws Exception {
        // Waits for a showing dialog that contains the error text, then dismisses it so the next
        // step starts with no dialog open.
        Till.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Till.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(error), 20000);
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void aFailingNextStepIsShownAfterSaveSignatureCommentAndDataAccessorCheck() throws Exception {
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        orders.onAddItemToOrderList("3830000000011");
        // Every step below gets this failing next operation, so each must catch the exception and
        // show its message.
        IFinishingOperation failing = (data, mdl) -> { throw new Exception("Tiskalnik ni dosegljiv"); };

        SaveOrderFromCursorOperation save = new SaveOrderFromCursorOperation(orders, failing);
        save.setIzstavljalec(GGlobals.vpisaniOperater);
        save.setOnSaveSuccessfulCallback(() -> { });
        save.setOnSuccessMsg("Seznam je bil shranjen");
        save.setCursor(orders.orderCursor);
        // The saved order is stored as invoice 1, which Signature then receives.
        save.Execute(new HashMap<>(), null);
        told("Tiskalnik ni dosegljiv");

        new Signature(orders, failing).Execute(new HashMap<>(), stored("1"));
        // Signature shows a dialog, and confirming it with Potrdi runs the failing next step.
        Till.until(() -> Till.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, "Potrdi") != null, 20000);
        Till.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, "Potrdi").performClick();
        told("Tiskalnik ni dosegljiv");

        new InputKomentar(orders, failing).Execute(new HashMap<>(), null);
        // Idling lets the comment dialog appear before its EditText is filled and Ok is pressed.
        Till.idle(100);
        Till.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class, null).setText("miza 4");
        Till.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, "Ok").performClick();
        told("Tiskalnik ni dosegljiv");

        // The guard's check is followed by the failing step, whose error must be shown like the
        // others.
        new DataAccessorInstantiatedGuard(orders, failing).Execute(new HashMap<>(), null);
        told("Tiskalnik ni dosegljiv");
    }
}
