/*
 * Asks the user for the Bluetooth runtime permissions one after another and reports the overall
 * result through a callback. The constructor builds the permission list, hands it to a
 * SequentialPermissionRequester and starts requesting immediately, so creating the object already
 * starts the requests. The owning activity must forward its onRequestPermissionsResult calls to
 * this class. A permanent denial does not report denial to the owner; it shows a dialog that can
 * open this app's system settings page instead.
 */
package si.valrinia.POS_local.entry;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import si.valrinia.POS_local.printing.printer.SequentialPermissionRequester;

public class BluetoothPermissionHandler {

    private static final int REQUEST_BLUETOOTH_CONNECT_PERMISSION = 1001;
    private final Activity activity;
    SequentialPermissionRequester permissionRequester;
    /**
     * Request code given to the requester for its permission requests.
     */
    static final int REQUEST_COARSE_LOCATION_PERMISSION = 2;

    /**
     * Callback the owner implements: onPermissionGranted is called when the requester reports all
     * permissions granted, and onPermissionDenied on an ordinary denial.
     */
    public interface PermissionRequestResult {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    private final PermissionRequestResult permissionRequestResult;

    public BluetoothPermissionHandler(Activity activity, PermissionRequestResult permissionRequestResult) {
        this.activity = activity;
        List<String> permissionList = new ArrayList<>();

        // On Android 12 (API 31) and newer the Bluetooth permissions are requested at runtime; on
        // older versions nothing is added and the list stays empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // For Android 12 and above
            permissionList.add(Manifest.permission.BLUETOOTH_CONNECT);
            permissionList.add(Manifest.permission.BLUETOOTH_SCAN);
            permissionList.add(Manifest.permission.BLUETOOTH_ADMIN);
        }

        permissionRequester = new SequentialPermissionRequester(activity, permissionList, REQUEST_COARSE_LOCATION_PERMISSION, new SequentialPermissionRequester.SequentialPermissionResultListener() {
            @Override
            public void onAllPermissionsGranted() {
                // Uses the constructor parameter rather than the field, because the field is
                // assigned only after requesting has started.
                permissionRequestResult.onPermissionGranted();
            }

            @Override
            public void onPermissionDenied(String permission) {
                permissionRequestResult.onPermissionDenied();
            }

            @Override
            public void onPermissionDeniedPermanently(String permission) {
                showPermissionSettingsDialog(permission);
            }
        });
        permissionRequester.requestPermissionsSequentially();
        this.permissionRequestResult = permissionRequestResult;
    }

    /**
     * Passes the activity's permission results on unchanged to the requester; without this
     * forwarding the requester receives no results.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showPermissionSettingsDialog(String permission) {
        new AlertDialog.Builder(activity)
                .setMessage("This permission is essential for certain features. Please enable it in the app settings.")
                .setPositiveButton("Settings", (dialog, which) -> {
                    // Builds a package URI for this app so the system settings screen opens on
                    // this app's details page; the NEW_TASK flag starts that screen as a separate
                    // task.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .create().show();
    }
}
