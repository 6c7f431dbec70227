/*
 * Lets the user draw a signature and, on confirm, writes it as a JPEG to a Signatures folder under
 * external storage. Every save uses the same file name, so a new signature replaces the previous
 * file, and the activity stays open afterwards.
 */
package si.valrinia.POS_local.signature;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.error_handling.Utility;

public class SignatureActivity extends AppCompatActivity {
    private SignatureView signatureView;
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);

        signatureView = findViewById(R.id.signature_view);
        confirmButton = findViewById(R.id.confirm_button);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSignature();
            }
        });
    }

    private void saveSignature() {
        // getBitmap may return null, in which case nothing is written and no message is shown.
        Bitmap bitmap = signatureView.getBitmap();
        if (bitmap != null) {
            saveBitmapToJPG(bitmap, "signature.jpg");
        }
    }

    private void saveBitmapToJPG(Bitmap bitmap, String imageFileName) {
        File path = new File(Environment.getExternalStorageDirectory().getPath() + "/Signatures/");
        if (!path.exists()) {
            // If the folder cannot be created, opening the stream below throws and the error
            // dialog is shown.
            path.mkdirs();
        }
        File file = new File(path, imageFileName);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting; compress writes straight into the open
            // stream.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        } catch (IOException e) {
            Utility.showErrorDialog(this, "Podpisa ni bilo mogoče shraniti.", e);
        } finally {
            // Close runs whether or not writing failed; an error on close is only printed.
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
