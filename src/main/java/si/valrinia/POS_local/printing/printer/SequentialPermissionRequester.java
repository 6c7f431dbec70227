package si.valrinia.POS_local.printing.printer;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests permissions one at a time in list order. The host Activity must pass its
 * onRequestPermissionsResult calls to this class.
 */
public class SequentialPermissionRequester {
    private final Activity activity;
    private final List<String> permissions;
    private final int requestCode;
    private int currentPermissionIndex = 0;
    private SequentialPermissionResultListener listener;

    public SequentialPermissionRequester(Activity activity, List<String> permissions, int requestCode, @NonNull SequentialPermissionResultListener listener) {
        this.activity = activity;
        // Copied so that later changes to the caller's list do not affect the order.
        this.permissions = new ArrayList<>(permissions);
        this.requestCode = requestCode;
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }
        this.listener =  listener;
    }


    public void setListener(SequentialPermissionResultListener listener) {
        this.listener = listener;
    }

    // Request permissions one by one sequentially
    public void requestPermissionsSequentially() {
        // An empty list reports all granted at once. The index is never reset, so later calls
        // after completion also report success without checking again.
        if (currentPermissionIndex >= permissions.size()) {
            // All permissions have been handled
            if (listener != null) {
                listener.onAllPermissionsGranted();
            }
            return;
        }

        String permission = permissions.get(currentPermissionIndex);
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            // Permission not granted, request it
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        } else {
            // Permission already granted, move to next one
            currentPermissionIndex++;
            // Each permission that is already granted adds one level of recursion.
            requestPermissionsSequentially(); // Move to next permission
        }
    }

    // Handle the result of the permission request
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with other request codes are ignored, so the code must be unique to this
        // requester.
        if (requestCode == this.requestCode) {
            // If permission is granted, move to the next one
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Only a grant advances the index. After a denial nothing more is requested, and
                // calling requestPermissionsSequentially again asks for the same permission.
                currentPermissionIndex++;
                requestPermissionsSequentially(); // Move to the next permission
            } else {
                // If permission is denied, check whether the user checked "Don't ask again"
                String permission = this.permissions.get(currentPermissionIndex);
                // Empty grantResults, meaning a cancelled request, counts as an ordinary denial
                // rather than a permanent one.
                if (grantResults.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    // User checked "Don't ask again" or selected deny
                    listener.onPermissionDeniedPermanently(permission);
                } else {
                    // User denied but didnt select "Don't ask again", or the request was cancelled (empty arrays)
                    listener.onPermissionDenied(permission);
                }
            }
        }
    }

    // Listener interface to notify when all permissions are granted or if any permission is denied
    public interface SequentialPermissionResultListener {
        void onAllPermissionsGranted();
        void onPermissionDenied(String permission);
        void onPermissionDeniedPermanently(String permission);
    }
}
