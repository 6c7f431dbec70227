/*
 * Launches the system document picker and routes its result back to the screen.
 * FiscalizationActivity forwards its onActivityResult here, and a chosen Uri is passed to the
 * callback given in the constructor, which records the certificate.
 */
package si.valrinia.POS_local.orders_full.fiscalization;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.function.Consumer;

public class FiscalizationActivity_FilePicking {
    FiscalizationActivity activity;
    /**
     * Only results carrying this request code and RESULT_OK are handled; a cancel or any other
     * code is ignored without feedback.
     */
    final static int REQUEST_CODE_OPEN_CERTIFICATE = 1;
    Uri certificateUri = null;
    Consumer<Uri> onCertificatePicked;
    public FiscalizationActivity_FilePicking(FiscalizationActivity activity, Consumer<Uri> onCertificatePicked){
        this.activity = activity;
        this.onCertificatePicked = onCertificatePicked;
    }

    public void openFilePicker(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int reqCode, int resCode, Intent data) {
        try {
            handleOnActivityResult_ForPickingCertificateFileInFileDialogue(reqCode, resCode, data);
        }
        catch(Exception e){
            // Any exception from handling the result, including one thrown by the callback, is
            // reduced to a short toast with its message.
            Toast.makeText(activity.getApplicationContext(), "Error in onActivityResult: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void handleOnActivityResult_ForPickingCertificateFileInFileDialogue(int reqCode, int resCode, Intent data) throws Exception {
        if (reqCode == REQUEST_CODE_OPEN_CERTIFICATE && resCode == Activity.RESULT_OK) {
            // A null Intent is ignored silently, while an Intent without a Uri shows a toast.
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    onCertificatePicked.accept(uri);
                }
                else {
                    Toast.makeText(activity, "Error: file not found", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
