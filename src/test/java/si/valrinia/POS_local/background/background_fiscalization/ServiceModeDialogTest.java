/*
 * Two Robolectric tests of the lock raised for unverified invoices. The first saves an invoice
 * dated 72 hours back with an empty EOR and expects the service to report it overdue. It then asks
 * for service mode with a typed password and expects service mode to stay off and the lock to show
 * again. The second points furs.url at a socket that accepts connections but never answers,
 * presses the dialog's positive button and expects the click to return within 5000 ms. It then
 * closes the socket and waits for a view with the text Pozor.
 */
package si.valrinia.POS_local.background.background_fiscalization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;

import furs.FursServer;
import si.valrinia.POS_local.TestDocs;
import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.orders_full.orders_activity.Till;

@RunWith(RobolectricTestRunner.class)
public class ServiceModeDialogTest {

    @Test
    public void overdueUnverifiedInvoiceKeepsTheTillLockedWhateverServicePasswordIsTyped() throws Exception {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        OrderStore.Factory.resetInstance();
        // 72 * 3600 * 1000 = 259200000 ms; the L suffix makes the product a long.
        String threeDaysAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 72L * 3600 * 1000));
        OrderViewModel invoice = TestDocs.save(activity, 1, threeDaysAgo, "1,22", "2");
        // save gave the invoice an EOR because its number is positive. Blanking the EOR and
        // updating the stored order makes it unverified.
        invoice.setEor(""); // never verified
        OrderStore.Factory.getStore(activity).updateOrder(invoice);

        FiscalizationEvent event = FiscalizationService.checkAndHandleUnfiscalizedInvoices(activity);
        assertEquals(1, event.overdue.size());
        // Consuming the event opens the lock dialog that the checks below read.
        new FiscalizationEventConsumer(activity).CunsumeEvent(event);
        AlertDialog lock = (AlertDialog) ShadowDialog.getLatestDialog();
        lock.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // VKLOPI SERVISNI NAČIN
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
        // Looks up the dialog's EditText through Till.find and types the password into it.
        Till.find(password.getWindow().getDecorView(), EditText.class, null).setText("1234");
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // With 1234 typed, service mode stays off.
        assertFalse(ServiceModeDialog.isServiceModeActive);
        assertTrue("the lock comes back", lock.isShowing());
    }

    @Test
    public void fiskalizirajLeavesTheScreenFreeWhileFursIsSlowToAnswer() throws Exception {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        OrderStore.Factory.resetInstance();
        // The server started here is stopped in finally, whatever the outcome.
        FursServer furs = Till.registerWithFurs(activity);
        OrderViewModel invoice = TestDocs.save(activity, 1, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "1,22", "2");
        invoice.setEor(""); // not yet verified
        invoice.setIzstavljalecTaxnum("12345678");
        OrderStore.Factory.getStore(activity).updateOrder(invoice);

        // Port 0 lets the system choose a free port. Connections wait in the socket's backlog, but
        // nothing reads them or replies.
        try (ServerSocket silent = new ServerSocket(0)) { // takes the request, never answers
            System.setProperty("furs.url", "http://127.0.0.1:" + silent.getLocalPort());
            new FiscalizationEventConsumer(activity).CunsumeEvent(FiscalizationService.checkAndHandleUnfiscalizedInvoices(activity));
            long start = System.currentTimeMillis();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Fiskaliziraj
            shadowOf(Looper.getMainLooper()).idle();
            // Wall-clock time, so this passes only if the click returns long before any answer
            // could arrive.
            assertTrue("the click does not wait for FURS", System.currentTimeMillis() - start < 5000);
            silent.close(); // now FURS is not there: the failure is shown
            Till.until(() -> Till.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "Pozor") != null, 30000);
        } finally {
            furs.stop();
            // Cleared, so later tests do not read the closed address.
            System.clearProperty("furs.url");
        }
    }
}
