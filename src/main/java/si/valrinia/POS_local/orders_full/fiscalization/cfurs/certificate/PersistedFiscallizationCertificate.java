/*
 * Keeps the fiscal certificate as one shared instance, rebuilt from internal storage. A new
 * certificate arrives as a content Uri or as Base64 text. It is checked by opening it with the
 * given password, written over the stored file, and then its password is saved and the instance
 * reloaded. getInstance returns null until initialize has succeeded.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.certificate;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.data.persistent.GPersistentString;

// The certificate chosen at the business premise registration: its file in internal storage, its password in CERTIFICATE_PASSWORD
public class PersistedFiscallizationCertificate {
    public static final String FILE_NAME = "fiscallization_certificate.crt";
    /**
     * Replaced only when a load succeeds, so a failed initialize keeps the previous instance.
     */
    private static AndroidStoragePCKS12Certificate instance;

    public static void initialize(Context context) throws Exception {
        instance = new AndroidStoragePCKS12Certificate(GGlobals.IS_PRODUCTION, context, FILE_NAME, GPersistentString.Get("CERTIFICATE_PASSWORD"));
    }

    public static AndroidStoragePCKS12Certificate getInstance() {
        return instance;
    }

    public static void storeCertificate(Context context, Uri certificate, String password) throws Exception {
        try (InputStream in = context.getContentResolver().openInputStream(certificate)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the stream in 4 KB chunks until read returns -1; the loop also stops on a
            // read of zero bytes.
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            store(context, bytes.toByteArray(), password);
        }
    }

    public static void storeCertificate(Context context, String base64Certificate, String password) throws Exception {
        // DEFAULT mode accepts line breaks in the text; malformed Base64 throws
        // IllegalArgumentException.
        store(context, Base64.decode(base64Certificate, Base64.DEFAULT), password);
    }

    private static void store(Context context, byte[] p12, String password) throws Exception {
        KeyStore.getInstance("PKCS12").load(new ByteArrayInputStream(p12), password.toCharArray()); // a wrong password fails here, before the stored one is replaced
        try (OutputStream out = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE)) {
            out.write(p12);
        }
        // The password is saved only after the file write succeeds, and initialize then reloads
        // from the new file so getInstance returns the replacement.
        GPersistentString.Set("CERTIFICATE_PASSWORD", password);
        initialize(context);
    }
}
