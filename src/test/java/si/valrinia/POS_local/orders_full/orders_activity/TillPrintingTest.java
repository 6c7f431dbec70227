package si.valrinia.POS_local.orders_full.orders_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static si.valrinia.POS_local.orders_full.orders_activity.Till.find;
import static si.valrinia.POS_local.orders_full.orders_activity.Till.until;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Comparator;

import birobox.BiroboxServer;
import furs.FursServer;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.barcode_scanning.BarcodeGun;
import si.valrinia.POS_local.command_buttons.CommandButton;
import si.valrinia.POS_local.command_buttons.buttons.NaciniPlacilaSettings;
import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.order_finishing.printing.PrintOrderOperationTest;
import si.valrinia.POS_local.printing.printer.BondedPrinter;
import si.valrinia.POS_local.sifranti.sifrantpartnerjev.BuyersActivity;
import si.valrinia.POS_local.signature.SignatureActivityTest;
import si.valrinia.POS_local.signature.SignatureView;

/** The till of a device registered with FURS: NAREDI RAČUN, a payment method, then printing or a signature. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TillPrintingTest {
    BiroboxServer birobox;
    FursServer furs;
    OrdersActivity till;
    OrderStore store;

    @Before
    public void setUp() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        birobox = Till.login();
        furs = Till.registerWithFurs(ctx);
        OrdersActivity.ordersLock = false;
        till = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        store = OrderStore.Factory.getStore(till);
    }

    @After
    public void tearDown() throws Exception {
        Field looper = BarcodeGun.class.getDeclaredField("looper");
        looper.setAccessible(true);
        ((Thread) looper.get(null)).interrupt();
        furs.stop();
        birobox.stop();
        System.clearProperty("furs.url");
    }

    /** KAVA on the order, NAREDI RAČUN, the payment method, Ok; the document as stored. */
    OrderViewModel finish(String method) throws Exception {
        int documents = store.getAllOrders().size();
        till.onAddItemToOrderList("3830000000011");
        Till.pay(till, method);
        until(() -> store.getAllOrders().size() == documents + 1);
        return store.getAllOrders().stream().max(Comparator.comparingInt(OrderViewModel::getId)).get();
    }

    /** A delivery note needs its buyer: Partner → the buyers list → Novak s.p. */
    void pickBuyer() throws Exception {
        find(till.findViewById(R.id.OrdersTab_CommandButtons_Layout), CommandButton.class, "Partner").performClick();
        Till.idle(100);
        ShadowActivity.IntentForResult started = shadowOf(till).getNextStartedActivityForResult();
        Activity buyers = Robolectric.buildActivity(BuyersActivity.class, started.intent).setup().get();
        until(() -> find(buyers.getWindow().getDecorView(), TextView.class, "Novak s.p.") != null);
        ((View) find(buyers.getWindow().getDecorView(), TextView.class, "Novak s.p.").getParent()).performClick();
        shadowOf(till).receiveResult(started.intent, shadowOf(buyers).getResultCode(), shadowOf(buyers).getResultIntent());
        Till.idle(100);
    }

    @Test
    public void cashInvoicePrintsOnTheBondedPrinter() throws Exception {
        BondedPrinter printer = new BondedPrinter();
        PrintOrderOperationTest.header("Kavarna Lipa");

        OrderViewModel invoice = finish("Gotovina");
        until(() -> printer.text().contains("software by"));

        String printed = printer.text();
        invoice = store.getOrderById(invoice.getId());
        for (String line : new String[]{"Kavarna Lipa", "1000 Ljubljana", "RACUN PP1-BLAG1-" + invoice.getInvoiceNumber(), "KAVA",
                "\u001d!\u0001ZA PLACILO EUR:             1.50", "EOR: " + invoice.getEor(), "ZOI: " + invoice.getZoi(), "1P0" + invoice.getQrCode()})
            assertTrue(line + " in\n" + printed, printed.contains(line));
    }

    @Test
    public void deliveryNoteWithSignaturesOnStoresTheDrawnSignature() throws Exception {
        GPersistentString.Set(NaciniPlacilaSettings.NACIN_PLACILA_VKLOPI_PODPIS, "true");
        pickBuyer();

        OrderViewModel note = finish("Dobavnica");
        until(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), SignatureView.class, null) != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        SignatureActivityTest.sign(find(dialog, SignatureView.class, null));
        find(dialog, Button.class, "Potrdi").performClick();

        assertEquals("Dobavnica", note.getPaymentMethod());
        until(() -> store.getSignature(note.getId()) != null);
        assertTrue(SignatureActivityTest.hasInk(store.getSignature(note.getId())));
    }
}
