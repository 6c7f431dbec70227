package si.valrinia.POS_local.orders_full.orders_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import birobox.BiroboxServer;
import elly.EllyGatewayServer;
import furs.FursServer;
import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.common.GsonProvider;
import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.DataAccessorSingleton;
import si.valrinia.POS_local.data.persistent.GPersistentApiKey;
import si.valrinia.POS_local.data.persistent.GPersistentFursData;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.ellypos.android.EllyPaySettings;
import si.valrinia.POS_local.entry.EntryActivity;
import si.valrinia.POS_local.entry.FetchAndStoreSifrant;
import si.valrinia.POS_local.orders_full.fiscalization.FursFiscalData;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.CFurs;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.certificate.PersistedFiscallizationCertificate;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.BusinessPremiseRequestAdapter;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.CFurs_BusinessPremise;

/** "NAREDI RAČUN" → "Kartica" on the till, with the Birobox, FURS and Elly stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class KarticaPaymentTest {
    BiroboxServer birobox;
    FursServer furs;
    EllyGatewayServer elly;
    OrdersActivity till;

    @Before
    public void setUp() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        birobox = new BiroboxServer();
        birobox.seed("12345678_demo", new File("stubs/birobox/demo"));
        furs = new FursServer();
        elly = new EllyGatewayServer("ECR-7", "s3cret", "T0001");
        System.setProperty("birobox.url", birobox.url());
        System.setProperty("furs.url", furs.url());

        // a till registered with FURS whose code lists were imported, operator logged in
        try (InputStream in = getClass().getResourceAsStream("/furs/test_geslo123.p12")) {
            PersistedFiscallizationCertificate.storeCertificate(ctx, Base64.encodeToString(in.readAllBytes(), Base64.NO_WRAP), "geslo123");
        }
        PersistedFiscallizationCertificate.initialize(ctx);
        new CFurs_BusinessPremise(new CFurs(GGlobals.IS_PRODUCTION, PersistedFiscallizationCertificate.getInstance()), ctx).FursBusinessPremise(
                new BusinessPremiseRequestAdapter("").go("12345678", "PP1", "1234", "56", "7", "Trg", "3", "Ljubljana", "Ljubljana", "1000", System.currentTimeMillis()));
        FursFiscalData fiscal = new FursFiscalData();
        fiscal.setTaxnum("12345678");
        fiscal.setBusinessPremiseId("PP1");
        fiscal.setElectronicDeviceId("BLAG1");
        GPersistentFursData.Set(GsonProvider.get().toJson(fiscal));
        GPersistentApiKey.Set("12345678_demo");
        till = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        assertTrue(await(() -> DataAccessorSingleton.getInstance() != null));
        EntryActivity.fetchAndStoreSifrant = new FetchAndStoreSifrant();
        EntryActivity.fetchAndStoreSifrant.fetchSifrantAndStoreToPersistentStorage(DataAccessorSingleton.getInstance(), "Art_", "artikli");
        EntryActivity.fetchAndStoreSifrant.fetchOperaters(DataAccessorSingleton.getInstance());
        GGlobals.vpisaniOperater = EntryActivity.fetchAndStoreSifrant.valriniaOperaters.get(0);

        // the Elly fields of the settings dialog
        GPersistentString.Set(EllyPaySettings.INTEGRACIJA_ELLYPOS, "true");
        GPersistentString.Set(EllyPaySettings.ELLYPOS_URL, elly.url());
        GPersistentString.Set(EllyPaySettings.TERMINAL_ID, "T0001");
        GPersistentString.Set(EllyPaySettings.ECR_ID, "ECR-7");
        GPersistentString.Set(EllyPaySettings.TIMEOUT, "30");
    }

    @After
    public void tearDown() {
        elly.stop();
        furs.stop();
        birobox.stop();
        System.clearProperty("birobox.url");
        System.clearProperty("furs.url");
    }

    static boolean await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(50))
            shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || ((TextView) v).getText().toString().equalsIgnoreCase(text))) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        return null;
    }

    /** Two articles on the order, NAREDI RAČUN, "Kartica", V REDU on the Elly dialog. */
    AlertDialog payByCard() throws Exception {
        till.onAddItemToOrderList("3830000000011"); // KAVA 1,50
        till.onAddItemToOrderList("3830000000042"); // SENDVIČ 3,90
        find(till.getWindow().getDecorView(), Button.class, "Naredi racun").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog method = ShadowDialog.getLatestDialog();
        Spinner methods = find(method.getWindow().getDecorView(), Spinner.class, null);
        assertNotNull(texts(method.getWindow().getDecorView()), methods);
        methods.setSelection(1);
        assertEquals("Kartica", methods.getSelectedItem());
        find(method.getWindow().getDecorView(), Button.class, "Ok").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog terminal = ShadowAlertDialog.getLatestAlertDialog();
        find(terminal.getWindow().getDecorView(), Button.class, "V REDU").performClick();
        return terminal;
    }

    @Test
    public void cardPaymentIsPolledToSuccessAndTheSlipIsStoredWithTheVerifiedInvoice() throws Exception {
        GPersistentString.Set(EllyPaySettings.ECR_SECRET, "s3cret");
        OrderStore store = OrderStore.Factory.getStore(till);
        int invoices = store.getAllOrders().size(); // the store outlives a test
        payByCard();

        assertTrue(await(() -> store.getAllOrders().size() == invoices + 1 && last(store).getEor() != null && !last(store).getEor().isEmpty()));
        OrderViewModel invoice = last(store);
        assertEquals("Kartica", invoice.getPaymentMethod());
        String slip = store.getEllySlip(invoice.getId());
        assertTrue(slip, slip.contains("5.40 EUR") && slip.contains("TERMINAL: T0001"));
        assertEquals(slip, invoice.getEllySlip());
        assertEquals("", GPersistentString.Get("CURR_ELLY_PAYMENT_ID"));
    }

    @Test
    public void wrongEcrSecretEndsInTheFailureMessageAndNoInvoice() throws Exception {
        GPersistentString.Set(EllyPaySettings.ECR_SECRET, "wrong");
        OrderStore store = OrderStore.Factory.getStore(till);
        int invoices = store.getAllOrders().size(); // the store outlives a test
        AlertDialog terminal = payByCard();

        View shown = terminal.getWindow().getDecorView();
        assertTrue(await(() -> texts(shown).contains("Invalid ECR identifier or secret")));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(invoices, store.getAllOrders().size());
    }

    static OrderViewModel last(OrderStore store) {
        return store.getAllOrders().stream().max(java.util.Comparator.comparingInt(OrderViewModel::getId)).get();
    }

    static String texts(View v) {
        StringBuilder s = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }
}
