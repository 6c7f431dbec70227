/*
 * Drives FiscalizationActivity end to end against a local FursServer, whose address reaches the
 * code through the furs.url system property. setUp also gives the app external storage and the
 * all-files-access app op, so the screen can read a certificate file. tearDown stops the server
 * and clears the property so later tests do not see it. The helpers copy a test PKCS#12
 * certificate from the resources, fill the form, and check the result intent plus the persisted
 * fiscal data, password and certificate. One test picks the certificate from a file, one takes it
 * from a BiroboxServer, and one checks where denied storage permission leads on Android 10.
 */
package si.valrinia.POS_local.orders_full.fiscalization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import birobox.BiroboxServer;
import furs.FursServer;
import si.valrinia.POS_local.orders_full.orders_activity.Till;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.data.BiroboxDataAccessor;
import si.valrinia.POS_local.data.DataAccessorSingleton;
import si.valrinia.POS_local.data.persistent.GPersistentFursData;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.certificate.PersistedFiscallizationCertificate;

@RunWith(RobolectricTestRunner.class)
public class FiscalizationActivityTest {
    FursServer furs;

    @Before
    public void setUp() throws Exception {
        furs = new FursServer();
        System.setProperty("furs.url", furs.url());
        // the user allows "all files access" in the settings, as the screen asks
        ShadowEnvironment.addExternalDir("sdcard");
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // The app op check is keyed by uid and package, so the package must be listed for this uid
        // before the mode is set.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(Process.myUid(), app);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app, AppOpsManager.MODE_ALLOWED);
    }

    @After
    public void tearDown() {
        furs.stop();
        System.clearProperty("furs.url");
    }

    static File testCertificate(File folder) throws Exception {
        File file = new File(folder, "test_geslo123.p12");
        // The resource name carries the password the registration tests expect. REPLACE_EXISTING
        // lets repeated calls reuse the same folder, such as the shared cache directory.
        try (InputStream in = FiscalizationActivityTest.class.getResourceAsStream("/furs/test_geslo123.p12")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }


    // fills the form as a user would; premise type C (movable) needs no real-estate data
    static FiscalizationActivity openAndFill(String password) {
        // setupActivity takes the activity through create, start and resume, so its views exist
        // before they are filled.
        FiscalizationActivity activity = Robolectric.setupActivity(FiscalizationActivity.class);
        ((EditText) activity.findViewById(R.id.certifikat_geslo)).setText(password);
        ((EditText) activity.findViewById(R.id.tax_number)).setText("12345678");
        ((EditText) activity.findViewById(R.id.business_premise_id)).setText("PP1");
        ((EditText) activity.findViewById(R.id.electronic_device_id)).setText("BLAG1");
        ((Spinner) activity.findViewById(R.id.business_premise_type)).setSelection(3);
        return activity;
    }

    /**
     * Checks the result code and a true registration outcome. Then checks that tax number,
     * premise, device and premise type (C, from spinner index 3) were persisted as typed, the
     * password was stored, and a certificate instance can be loaded.
     */
    static void assertRegistered(FiscalizationActivity activity) {
        assertEquals(FiscalizationActivity.RESULT_CODE_FISCALIZATION_ACTIVITY, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(FiscalizationActivity.RESULT_REGISTRATION_OUTCOME, false));
        FursFiscalData data = GPersistentFursData.Get("fiscalization");
        assertEquals("12345678/PP1/BLAG1/C", data.getTaxnum() + "/" + data.getBusinessPremiseId() + "/" + data.getElectronicDeviceId() + "/" + data.getPremiseType());
        assertEquals("geslo123", GPersistentString.Get("CERTIFICATE_PASSWORD"));
        assertNotNull(PersistedFiscallizationCertificate.getInstance());
    }

    @Test
    public void registersPremiseWithCertificatePickedFromFile() throws Exception {
        FiscalizationActivity activity = openAndFill("geslo123");
        activity.findViewById(R.id.certifikat_button).performClick();
        // The file picker is not run. Its request intent is taken and answered with RESULT_OK and
        // a file Uri of the copied certificate, as a picker would.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(testCertificate(RuntimeEnvironment.getApplication().getCacheDir()))));

        activity.findViewById(R.id.business_premise_confirm_button).performClick();
        // Waits, up to the given limit, for the activity to finish before checking its result.
        Till.until(activity::isFinishing, 20000);
        assertRegistered(activity);
    }

    @Test
    public void storagePermissionDeniedBeforeAndroid11OpensTheAppSettings() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // Build.VERSION.SDK_INT is static, so it is forced to Q through reflection and restored in
        // finally. Otherwise later tests in the same JVM would see Android 10.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            FiscalizationActivity activity = Robolectric.setupActivity(FiscalizationActivity.class);
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            // Answers as denied, one entry for each of the two permissions passed back with the
            // request.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
            shadowOf(activity).clearNextStartedActivities(); // the permission requests
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Waits until some activity has been started, so the next assert does not read an
            // empty queue.
            Till.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void registersPremiseWithCertificateFromBirobox() throws Exception {
        BiroboxServer birobox = new BiroboxServer();
        try {
            File folder = Files.createTempDirectory("birobox").toFile();
            testCertificate(folder);
            // The seeded folder is served under this account name. The accessor built next for the
            // same name is handed DataAccessorSingleton::setInstance as its callback.
            birobox.seed("12345678_demo", folder);
            System.setProperty("birobox.url", birobox.url());
            new BiroboxDataAccessor("12345678_demo", DataAccessorSingleton::setInstance);

            FiscalizationActivity activity = openAndFill("");  // the password comes from the file name
            ((EditText) activity.findViewById(R.id.certifikat_geslo)).setText("x"); // the form wants the field filled
            activity.findViewById(R.id.business_premise_confirm_button).performClick();
            // Waits until an androidx AlertDialog is showing, then presses its positive button.
            Till.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 20000);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Till.until(activity::isFinishing, 20000);
            assertRegistered(activity);
        } finally {
            birobox.stop();
            // The server and the birobox.url property are released even if an assert fails, so
            // later tests do not reach this server.
            System.clearProperty("birobox.url");
        }
    }
}
