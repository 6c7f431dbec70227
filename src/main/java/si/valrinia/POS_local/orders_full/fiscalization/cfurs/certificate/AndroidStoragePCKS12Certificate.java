/*
 * Loads a PKCS#12 key store from an app-private file and keeps the first entry that holds a
 * private key, together with its certificate. The same password opens the store and the key. It is
 * also kept as a char array for callers that set up TLS.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.certificate;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;

// The PKCS#12 certificate for FURS, kept as a file in the app's internal storage
public class AndroidStoragePCKS12Certificate {
    boolean isProduction;
    KeyStore keyStore;
    char[] password;
    PrivateKey privateKey;
    X509Certificate certificate;

    public AndroidStoragePCKS12Certificate(boolean isProduction, Context context, String fileName, String password) throws Exception {
        this.isProduction = isProduction;
        // Stored as a char array because KeyStore and KeyManagerFactory take the password in that
        // form.
        this.password = password.toCharArray();
        keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = context.openFileInput(fileName)) {
            keyStore.load(in, this.password);
        }
        // Aliases are scanned in the store's order and the first key entry wins; entries that hold
        // only a certificate are skipped.
        for (String alias : Collections.list(keyStore.aliases())) {
            if (keyStore.isKeyEntry(alias)) {
                privateKey = (PrivateKey) keyStore.getKey(alias, this.password);
                certificate = (X509Certificate) keyStore.getCertificate(alias);
                break;
            }
        }
        // A store with no key entry is rejected, so a constructed instance always has both a key
        // and a certificate.
        if (privateKey == null || certificate == null) throw new Exception("Certifikat nima zasebnega ključa.");
    }

    public KeyStore getKeyStore() { return keyStore; }

    public char[] getPassword() { return password; }

    public PrivateKey getPrivateKey() { return privateKey; }

    public X509Certificate getCertificate() { return certificate; }

    public Date getCertificateExpirationDate() {
        return certificate.getNotAfter();
    }
}
