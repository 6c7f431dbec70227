package si.valrinia.POS_local.background.background_fiscalization;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

// Service mode lifts the 48-hour lock of unverified invoices with the support's password. That password is not
// part of this project, so no password is accepted: the lock stays and its dialog comes back.
public class ServiceModeDialog {
    /**
     * Public and static, so its value is shared by the whole process.
     */
    public static boolean isServiceModeActive = false;

    /**
     * Every OK shows the wrong-password toast. Any dismissal, by OK or PREKLIČI, brings lockDialog
     * back, so the lock cannot be left from here.
     */
    public void showServiceModePasswordDialog(Context context, DialogInterface lockDialog, Runnable onServiceModeActivated) {
        EditText password = new EditText(context);
        // Masks the typed characters.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(context)
                .setTitle("Servisni način")
                .setMessage("Vnesite geslo podpore:")
                .setView(password)
                .setPositiveButton("OK", (dialog, which) -> Toast.makeText(context, "Geslo ni pravilno!", Toast.LENGTH_LONG).show())
                .setNegativeButton("PREKLIČI", null)
                .setOnDismissListener(dialog -> ((Dialog) lockDialog).show())
                .setCancelable(false)
                .show();
    }
}
