/*
 * Runs a start action only once storage access is in place. On Android 13 and later it checks
 * all-files access and, if it is missing, shows a dialog whose OK opens a settings screen and
 * whose Cancel triggers the activity's back action. On older versions it checks the read and write
 * external storage permissions and requests both at once if either is missing. The activity must
 * forward its permission-result callback to onRequestPermissionsResult, which runs the start
 * action if both are granted or shows the same dialog if not.
 */
package si.valrinia.POS_local.orders_full.fiscalization;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class FiscalizationActivity_PermissionHandler {
    FiscalizationActivity activity;
    Runnable onStart;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; the two
     * must stay equal or the result is ignored.
     */
    static final int EXTERNAL_STORAGE_PERMISSION_CODE = 0;
    ActivityResultLauncher<Intent> settingsResultLauncher;

    public FiscalizationActivity_PermissionHandler(FiscalizationActivity activity, Runnable onStart)
    {
        this.activity = activity;
        this.onStart = onStart;
    }

    public void ensureRequiredPermissions_Then_Start()
    {
        // From API 33 the legacy read/write grants are not checked; only all-files access decides
        // whether to start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!Environment.isExternalStorageManager()) showAlertDialog();
            else onStart.run();
        }
        else {
            int write = ContextCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE);
            // Both grants are required. If either is missing, both are requested together, and the
            // answer arrives later through onRequestPermissionsResult instead of here.
            if (ContextCompat.checkSelfPermission(activity, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && write == PackageManager.PERMISSION_GRANTED) {
                onStart.run();
            }
            else {
                ActivityCompat.requestPermissions(activity, new String[] { READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE }, EXTERNAL_STORAGE_PERMISSION_CODE);
            }
        }
    }

    private void showAlertDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle("Aplikacija potrebuje dodatno dovoljenje.");
        builder.setMessage("S pritiskom na OK se bodo odprle nastavitve dovoljenja za telefon. V nastavitvah prosimo izberite aplikacijo Taxphone in ji odobrite zahtevano dovoljenje, nato pa se vrnite v aplikacijo.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                showPermissionSettings();
            }
        });

        // Cancel leaves the screen through the activity's back action, so the start action is not
        // run.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                activity.onBackPressed();
            }
        });

        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showPermissionSettings()
    {
        // before Android 11 there is no all-files access; the storage permissions are granted in the app's settings
        Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                : new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        // If no activity handles the intent, the exception is only printed and the dialog is
        // already closed, so the start action does not run.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The grant results follow the requested order, so index 0 is read and index 1 is write. Other
     * request codes fall through the switch with no effect.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case EXTERNAL_STORAGE_PERMISSION_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                {
                    onStart.run();
                }
                else {
                    // A denial shows the explanation dialog again, which leads to the settings
                    // screen rather than a second runtime prompt.
                    showAlertDialog();
                }
                break;
        }
    }
}
