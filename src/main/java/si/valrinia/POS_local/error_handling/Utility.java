/*
 * Builds alert dialogs titled in Slovenian for errors and warnings; every public method funnels
 * into one private builder that adds an OK button and an optional dismiss callback.
 */
package si.valrinia.POS_local.error_handling;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Error and warning dialogs; callers may be worker threads, so the dialogs are posted to the UI thread. */
public class Utility {
    public static void showErrorDialog(Context context, String message, Exception e) {
        // The detail falls back to toString() when the exception has no message, and is empty when
        // there is no exception.
        String detail = e == null ? "" : (e.getMessage() == null ? e.toString() : e.getMessage());
        // The detail is appended after a blank line only when it adds something; if it is empty or
        // identical to the message, the message is shown alone.
        show(context, "Napaka", detail.isEmpty() || detail.equals(message) ? message : message + "\n\n" + detail, null);
    }

    public static void showWarningDialog(Context context, String message) {
        showWarningDialog(context, message, null);
    }

    public static void showWarningDialog(Context context, String message, Runnable onDismiss) {
        show(context, "Opozorilo", message, onDismiss);
    }

    private static void show(Context context, String title, String message, Runnable onDismiss) {
        // The callback hangs on the dismiss listener, not the button, so it runs however the
        // dialog closes.
        new Handler(Looper.getMainLooper()).post(() -> new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .setOnDismissListener(dialog -> { if (onDismiss != null) onDismiss.run(); })
                .show());
    }
}
