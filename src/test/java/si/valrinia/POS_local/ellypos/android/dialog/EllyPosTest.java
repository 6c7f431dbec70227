/*
 * Drives the EllyPos card-payment dialog against a local gateway server started for each test.
 * setUp writes the gateway address, terminal, ECR credentials and timeout into the persisted Elly
 * settings, which the dialog reads. pay then opens the dialog and presses the positive button, and
 * the payment runs off the main thread while await pumps the main looper until the callback fires
 * or the dialog shows an error. The tests cover a payment left over from an earlier run, a
 * leftover id the gateway does not know, an error thrown by the invoice step after payment, and a
 * gateway that never answers.
 */
package si.valrinia.POS_local.ellypos.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import elly.EllyGatewayServer;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.ellypos.EllyConfigModel;
import si.valrinia.POS_local.ellypos.EllyConfigModelImpl;
import si.valrinia.POS_local.ellypos.EllyPaymentInfoModel;
import si.valrinia.POS_local.ellypos.EllyPaymentInfoModelImpl;
import si.valrinia.POS_local.ellypos.EllyService;
import si.valrinia.POS_local.ellypos.android.EllyPaySettings;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EllyPosTest {
    EllyGatewayServer gateway;
    Activity activity;
    /**
     * Receives the data the dialog hands to the next step. It stays null until a payment succeeds.
     */
    HashMap<String, String> saved;

    @Before
    public void setUp() throws Exception {
        // The ECR id, secret and terminal given here must match the settings written below, or
        // authentication fails.
        gateway = new EllyGatewayServer("ECR-7", "s3cret", "T0001");
        GPersistentString.Set(EllyPaySettings.INTEGRACIJA_ELLYPOS, "true");
        GPersistentString.Set(EllyPaySettings.ELLYPOS_URL, gateway.url());
        GPersistentString.Set(EllyPaySettings.TERMINAL_ID, "T0001");
        GPersistentString.Set(EllyPaySettings.ECR_ID, "ECR-7");
        GPersistentString.Set(EllyPaySettings.ECR_SECRET, "s3cret");
        GPersistentString.Set(EllyPaySettings.TIMEOUT, "30");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stops the gateway so its port is freed for the next test.
        gateway.stop();
    }

    // "Kartica" -> EllyPos dialog -> V REDU; the next operation (saving the invoice) gets the data
    private EllyPos pay(double amount) throws Exception {
        // The callback stands in for saving the invoice and only records the data it receives.
        EllyPos pos = new EllyPos(activity, amount, (data, ovm) -> saved = data);
        HashMap<String, String> data = new HashMap<>();
        data.put("paymentMethod", "Kartica");
        pos.Execute(data, null);
        // Pressing the positive button starts the payment, whose result arrives later on the main
        // looper.
        pos.dialog.getPositiveButton().performClick();
        return pos;
    }

    /**
     * Runs queued main-looper tasks every 50 ms until the condition holds or the deadline passes.
     * The last check means a success right at the deadline still counts.
     */
    private static boolean await(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    // a payment started earlier and never finished is cancelled (a POST with a body) before the new one
    @Test
    public void unfinishedPaymentLeftFromBeforeIsCancelledFirst() throws Exception {
        // Builds its own client with the same credentials, to start a payment outside the dialog.
        EllyConfigModel config = new EllyConfigModelImpl();
        config.setBaseUrl(gateway.url());
        config.setEcrIdentifier("ECR-7");
        config.setEcrSecret("s3cret");
        config.setTimeoutSeconds(30);
        EllyService elly = new EllyService(config);
        elly.authenticate();
        EllyPaymentInfoModel left = new EllyPaymentInfoModelImpl();
        left.setPaymentIdentifier(elly.generateIdentifier());
        left.setTerminalIdentifier("T0001");
        left.setCurrencyCode("EUR");
        left.setAmount("4.00");
        left.setTimeoutSeconds(30);
        elly.startPayment(left);
        // Saves that payment's id as the one currently in progress, so the dialog finds it as left
        // over from an earlier run.
        GPersistentString.Set("CURR_ELLY_PAYMENT_ID", left.getPaymentIdentifier());

        pay(12.50);

        assertTrue(await(() -> saved != null, 10000));
        // The dialog has cancelled the leftover payment: the gateway now reports it as FAILURE
        // with the reason CANCELLED.
        assertEquals("FAILURE", elly.getPaymentInfo(left.getPaymentIdentifier()).getStatus());
        assertEquals("CANCELLED", elly.getPaymentInfo(left.getPaymentIdentifier()).getFailureReason());
    }

    // a payment id left from before that the gateway no longer knows (404) is forgotten, not a stop to every card payment
    @Test
    public void leftPaymentTheGatewayNoLongerKnowsDoesNotStopTheNext() throws Exception {
        // This id was never started on the gateway.
        GPersistentString.Set("CURR_ELLY_PAYMENT_ID", "gone");

        pay(12.50);

        assertTrue(await(() -> saved != null, 10000));
    }

    // the card is charged but the invoice that follows fails: the error is shown, not dropped
    @Test
    public void invoiceFailingAfterThePaidCardIsShown() throws Exception {
        // The callback throws after the card has been charged, and the dialog has to show that
        // error.
        EllyPos pos = new EllyPos(activity, 12.50, (data, ovm) -> { throw new Exception("Disk full"); });
        pos.Execute(new HashMap<>(), null);
        pos.dialog.getPositiveButton().performClick();

        // The thrown message has to reach the latest alert dialog.
        assertTrue(await(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("Disk full"), 10000));
    }

    // TIMEOUT is in seconds: a gateway that never answers fails the payment after a second, not 1000
    @Test
    public void gatewayThatDoesNotAnswerFailsAfterTheTimeoutSetting() throws Exception {
        // Port 0 picks a free loopback port. Nothing ever reads from or answers on this socket, so
        // requests to it get no reply.
        try (ServerSocket silent = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            GPersistentString.Set(EllyPaySettings.ELLYPOS_URL, "http://127.0.0.1:" + silent.getLocalPort());
            // One second: the setting is read as seconds.
            GPersistentString.Set(EllyPaySettings.TIMEOUT, "1");
            long start = System.currentTimeMillis();
            EllyPos pos = pay(12.50);

            // The dialog shows an error within 8 seconds, well before a timeout read as 1000
            // seconds would end.
            assertTrue(await(() -> pos.dialog.errorTextView.getText().length() > 0, 8000));
            assertTrue(System.currentTimeMillis() - start < 8000);
            // A failed payment never reaches the next step.
            assertNull(saved);
        }
    }
}
