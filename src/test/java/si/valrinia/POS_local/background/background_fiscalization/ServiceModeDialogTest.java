package si.valrinia.POS_local.background.background_fiscalization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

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
        String threeDaysAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 72L * 3600 * 1000));
        OrderViewModel invoice = TestDocs.save(activity, 1, threeDaysAgo, "1,22", "2");
        invoice.setEor(""); // never verified
        OrderStore.Factory.getStore(activity).updateOrder(invoice);

        FiscalizationEvent event = FiscalizationService.checkAndHandleUnfiscalizedInvoices(activity);
        assertEquals(1, event.overdue.size());
        new FiscalizationEventConsumer(activity).CunsumeEvent(event);
        AlertDialog lock = (AlertDialog) ShadowDialog.getLatestDialog();
        lock.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // VKLOPI SERVISNI NAČIN
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
        Till.find(password.getWindow().getDecorView(), EditText.class, null).setText("1234");
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ServiceModeDialog.isServiceModeActive);
        assertTrue("the lock comes back", lock.isShowing());
    }
}
