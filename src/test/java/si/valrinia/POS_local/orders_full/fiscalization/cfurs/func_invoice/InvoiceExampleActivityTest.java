/*
 * Opens InvoiceExampleActivity with a stored test certificate and a local FursServer, asks for the
 * example invoice again, and waits for its QR image. It then checks the image size, the 60-digit
 * QR text, and that the print screen was started. The server and furs.url are released in finally.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

import furs.FursServer;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.certificate.PersistedFiscallizationCertificate;
import si.valrinia.POS_local.printing.ADocumentRenderer;

@RunWith(RobolectricTestRunner.class)
public class InvoiceExampleActivityTest {

    @Test
    public void sendsExampleInvoiceAndShowsItsQrCode() throws Exception {
        FursServer furs = new FursServer();
        System.setProperty("furs.url", furs.url());
        try (InputStream in = getClass().getResourceAsStream("/furs/test_geslo123.p12")) {
            // The certificate and its password are stored as Base64 before the activity is
            // created.
            PersistedFiscallizationCertificate.storeCertificate(RuntimeEnvironment.getApplication(), Base64.encodeToString(in.readAllBytes(), Base64.DEFAULT), "geslo123");
            InvoiceExampleActivity activity = Robolectric.setupActivity(InvoiceExampleActivity.class);
            activity.findViewById(R.id.invoice_example_again).performClick();
            ImageView qr = activity.findViewById(R.id.qrimageview);
            // Polls at most 400 times, 50 ms apart (about 20 seconds), draining the main looper
            // each time so work posted back from the send can set the image.
            for (int i = 0; i < 400 && !(qr.getDrawable() instanceof BitmapDrawable); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals(256, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
            // 39 digits, a fixed eight-digit run and 13 more digits, 60 in all.
            assertTrue(activity.example.qrcode.matches("[0-9]{39}10051244[0-9]{13}"));
            assertEquals(ADocumentRenderer.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            furs.stop();
            System.clearProperty("furs.url");
        }
    }
}
