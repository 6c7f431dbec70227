/*
 * Checks that Utility's warning and error dialogs, requested from a worker thread, appear only
 * once the main looper runs. It also checks that the warning's callback fires after the dialog is
 * dismissed, and that the error dialog's message holds both the given text and the exception's
 * message.
 */
package si.valrinia.POS_local.error_handling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void dialogsFromWorkerThreadsAppearOnTheUiThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean dismissed = new AtomicBoolean();
        Thread worker = new Thread(() -> Utility.showWarningDialog(activity, "Plačilo ni bilo uspešno.", () -> dismissed.set(true)));
        worker.start();
        worker.join();
        // The worker has already finished here, yet no dialog exists: the request waits on the
        // main looper, which has not run yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertEquals("Plačilo ni bilo uspešno.", shadowOf(warning).getMessage().toString());
        // The callback must not fire merely because the dialog was shown.
        assertFalse(dismissed.get());
        warning.dismiss();
        // The looper is idled again because dismissal can reach the callback through a posted
        // message, so the flag is checked only afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dismissed.get());

        Thread failing = new Thread(() -> Utility.showErrorDialog(activity, "Registracija ni uspela.", new Exception("certifikat je potekel")));
        failing.start();
        failing.join();
        shadowOf(Looper.getMainLooper()).idle();
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.contains("Registracija ni uspela.") && message.contains("certifikat je potekel"));
    }
}
