/*
 * Exercises card payment from the till screen, with a logged-in BiroboxServer, a FURS
 * registration, and an EllyGatewayServer that knows one ECR id, secret and terminal. ellySettings
 * types those values into the settings dialog. payByCard puts two articles on the order, chooses
 * the card method and confirms the terminal dialog. One test checks the saved settings, and one
 * waits for a new fiscally verified invoice carrying the payment slip and for its print. A third
 * shows that a wrong secret ends in the error text with no invoice stored. tearDown interrupts the
 * barcode thread and stops all three servers.
 */
package si.valrinia.POS_local.orders_full.orders_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static si.valrinia.POS_local.orders_full.orders_activity.Till.find;
import static si.valrinia.POS_local.orders_full.orders_activity.Till.texts;
import static si.valrinia.POS_local.orders_full.orders_activity.Till.until;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.util.Comparator;

import birobox.BiroboxServer;
import elly.EllyGatewayServer;
import furs.FursServer;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.barcode_scanning.BarcodeGun;
import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.ellypos.android.EllyPaySettings;
import si.valrinia.POS_local.printing.ADocumentRenderer;

/** Card payment on the Elly terminal from the till: settings dialog, NAREDI RAČUN → "Kartica", with the Birobox, FURS and Elly stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class KarticaPaymentTest {
    BiroboxServer birobox;
    FursServer furs;
    EllyGatewayServer elly;
    OrdersActivity till;

    @Before
    public void setUp() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        birobox = Till.login();
        furs = Till.registerWithFurs(ctx);
        // These three values must match what ellySettings types in; the failure test types a
        // different secret.
        elly = new EllyGatewayServer("ECR-7", "s3cret", "T0001");

        // A static flag, so it is reset before each build in case an earlier test left it set.
        OrdersActivity.ordersLock = false;
        till = Robolectric.buildActivity(OrdersActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // BarcodeGun keeps its looper thread in a static field, read by reflection here and
        // interrupted at the end of each test.
        Field looper = BarcodeGun.class.getDeclaredField("looper");
        looper.setAccessible(true);
        ((Thread) looper.get(null)).interrupt();
        elly.stop();
        furs.stop();
        birobox.stop();
        System.clearProperty("furs.url");
    }

    static EditText field(View dialog, String label) {
        // The label and its field share a parent, so the field is the EditText found under the
        // label's parent.
        return find((View) find(dialog, TextView.class, label).getParent(), EditText.class, null);
    }

    /** The Elly part of the settings dialog (menu → Nastavitve), then "Nastavi". */
    void ellySettings(String secret) {
        till.findViewById(R.id.button_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with item 3, the settings entry, as a tap on it
        // would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(3));
        Till.idle(100);
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((CheckBox) find((View) find(d, TextView.class, "Omogoči integracijo z EllyPOS").getParent(), CheckBox.class, null)).setChecked(true);
        field(d, "EllyPOS URL").setText(elly.url());
        field(d, "Terminal ID").setText("T0001");
        field(d, "ECR ID").setText("ECR-7");
        field(d, "ECR Secret").setText(secret);
        field(d, "Timeout").setText("30");
        find(d, Button.class, "Nastavi").performClick();
        Till.idle(100);
    }

    /** KAVA 1,50 and SENDVIČ 3,90 on the order, NAREDI RAČUN, "Kartica", V REDU on the terminal dialog. */
    View payByCard() throws Exception {
        till.onAddItemToOrderList("3830000000011");
        till.onAddItemToOrderList("3830000000042");
        find(till.getWindow().getDecorView(), Button.class, "Naredi racun").performClick();
        Till.idle(100);
        View method = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Spinner methods = find(method, Spinner.class, null);
        // Index 1 of the method spinner is the card method. The next line checks the text, so a
        // change in the list's order fails here.
        methods.setSelection(1);
        assertEquals("Kartica", methods.getSelectedItem());
        find(method, Button.class, "Ok").performClick();
        Till.idle(100);
        View terminal = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(terminal, Button.class, "V REDU").performClick();
        // The terminal dialog view is returned so a caller can read the messages it shows later.
        return terminal;
    }

    static OrderViewModel last(OrderStore store) {
        // The newest order is the one with the highest id; get() assumes the store is not empty.
        return store.getAllOrders().stream().max(Comparator.comparingInt(OrderViewModel::getId)).get();
    }

    @Test
    public void ellyFieldsOfTheSettingsDialogAreSaved() {
        ellySettings("s3cret");
        assertEquals("true", GPersistentString.Get(EllyPaySettings.INTEGRACIJA_ELLYPOS));
        assertEquals(elly.url(), GPersistentString.Get(EllyPaySettings.ELLYPOS_URL));
        assertEquals("T0001", GPersistentString.Get(EllyPaySettings.TERMINAL_ID));
        assertEquals("ECR-7", GPersistentString.Get(EllyPaySettings.ECR_ID));
        assertEquals("s3cret", GPersistentString.Get(EllyPaySettings.ECR_SECRET));
        assertEquals("30", GPersistentString.Get(EllyPaySettings.TIMEOUT));
        assertTrue(EllyPaySettings.validateEllySettings());
    }

    @Test
    public void cardPaymentIsPolledToSuccessAndTheSlipIsStoredWithTheVerifiedInvoiceAndPrinted() throws Exception {
        ellySettings("s3cret");
        OrderStore store = OrderStore.Factory.getStore(till);
        int invoices = store.getAllOrders().size(); // the store outlives a test
        shadowOf(till).clearNextStartedActivities();
        payByCard();

        // The invoice counts only once it is stored and has a non-empty EOR, so the wait covers
        // both the card polling and the fiscal verification.
        until(() -> store.getAllOrders().size() == invoices + 1 && last(store).getEor() != null && !last(store).getEor().isEmpty());
        OrderViewModel invoice = last(store);
        assertEquals("Kartica", invoice.getPaymentMethod());
        String slip = store.getEllySlip(invoice.getId());
        // KAVA 1,50 plus SENDVIČ 3,90 is 5.40, the amount the slip must show.
        assertTrue(slip, slip.contains("NAKUP: 5.40 EUR") && slip.contains("TERMINAL: T0001"));
        assertEquals(slip, invoice.getEllySlip());
        // The current payment id is back to empty once the payment is done.
        assertEquals("", GPersistentString.Get("CURR_ELLY_PAYMENT_ID"));

        // no invoice header yet, so the print goes to the print screen: the invoice with the slip
        until(() -> shadowOf(till).peekNextStartedActivity() != null);
        Intent print = shadowOf(till).getNextStartedActivity();
        assertEquals(ADocumentRenderer.class.getName(), print.getComponent().getClassName());
        String printed = String.join("\n", print.getStringArrayListExtra("contentToPrint"));
        // The slip is printed last, after the invoice lines and the EOR.
        assertTrue(printed, printed.contains("KAVA") && printed.contains(invoice.getEor()) && printed.endsWith(slip));
    }

    @Test
    public void wrongEcrSecretEndsInTheFailureMessageAndNoInvoice() throws Exception {
        ellySettings("wrong");
        OrderStore store = OrderStore.Factory.getStore(till);
        int invoices = store.getAllOrders().size();
        View terminal = payByCard();

        until(() -> texts(terminal).contains("Invalid ECR identifier or secret"));
        // After the message shows, the test waits 1.5 s and drains the main looper, so any late
        // storing would have happened before the count is compared.
        Thread.sleep(1500);
        Till.idle(100);
        assertEquals(invoices, store.getAllOrders().size());
    }
}
