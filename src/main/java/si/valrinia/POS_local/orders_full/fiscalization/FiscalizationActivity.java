/*
 * Screen that registers a business premise with FURS and records the result for the rest of the
 * app. onCreate wires helper objects to callbacks here. The permission handler calls
 * onReadyToStart, which renders and prefills the form. The register button starts a worker thread
 * that chooses a certificate, either one picked on the phone or the first .p12 found on the server
 * after the user confirms, and hands it to the registration helper. That helper reports back
 * through onRegisterSuccessful or onRegisterFailed. Success persists the fiscal data and the
 * pending starting numbers, then finishes with RESULT_REGISTRATION_OUTCOME set to true.
 * certificateUri, the pending numbers and the CONFIRMED_KEY preference are shared between these
 * steps.
 */
package si.valrinia.POS_local.orders_full.fiscalization;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.function.Consumer;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.common.GsonProvider;
import si.valrinia.POS_local.data.DataAccessorSingleton;
import si.valrinia.POS_local.data.persistent.GPersistentDobavnicaNumber;
import si.valrinia.POS_local.data.persistent.GPersistentFursData;
import si.valrinia.POS_local.data.persistent.GPersistentInvoiceNumber;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.error_handling.Utility;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_BusinessPremiseRequest;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_BusinessPremiseResponse;

public class FiscalizationActivity extends AppCompatActivity {
    public static final String PREFERENCES_NAME = "settings_preferences";
    /**
     * This flag is reset to false on every start and on a failed registration. It is set to true
     * after the register thread dispatches without throwing, and when persisting a successful
     * result fails.
     */
    public static final String CONFIRMED_KEY = "confirmed";
    public static final String RESULT_REGISTRATION_OUTCOME = "REG_OUTCOME";
    /**
     * The same result code is returned both on success and on back; only the
     * RESULT_REGISTRATION_OUTCOME extra tells them apart.
     */
    public static final int RESULT_CODE_FISCALIZATION_ACTIVITY = 1923;
    private SharedPreferences sharedPreferences;
    FiscalizationActivity_FilePicking filePicking;
    Uri certificateUri;
    FiscalizationActivity_View activityView;
    FiscalizationActivity_PermissionHandler permissionHandler;
    FiscalizationActivity_Registration registration;
    boolean isProduction = false;

    /**
     * Both numbers are captured when the button is clicked but written only after a successful
     * registration. The delivery-note number is stored negated, so an entry of 5 is saved as -5.
     */
    int pendingStartingInvoiceNumber = 1;
    int pendingStartingDobavnicaNumber = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isProduction = GGlobals.IS_PRODUCTION;
        filePicking = new FiscalizationActivity_FilePicking(this, (uri) -> onCertificatePicked(uri));
        activityView = new FiscalizationActivity_View(this, () -> filePicking.openFilePicker(FiscalizationActivity_FilePicking.REQUEST_CODE_OPEN_CERTIFICATE));
        permissionHandler = new FiscalizationActivity_PermissionHandler(this, () -> onReadyToStart());
        registration = new FiscalizationActivity_Registration(this, (request, response) -> onRegisterSuccessful(request, response), (e) -> onRegisterFailed(e), isProduction);
        // The permission check runs here and again in onResume, so onReadyToStart can run several
        // times, each time resetting CONFIRMED_KEY and rendering again.
        permissionHandler.ensureRequiredPermissions_Then_Start();
    }
    @Override protected void onResume() {
        super.onResume();
        permissionHandler.ensureRequiredPermissions_Then_Start();
    }

    //Done when permissions are sufficient to start
    private void onReadyToStart(){
        // sharedPreferences is assigned only here, so the button handler and the failure callbacks
        // that write to it rely on this method having run first.
        sharedPreferences = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(CONFIRMED_KEY, false).apply();

        Intent intent = getIntent();
        // When fiscal data is already stored and no refiscalization was requested, the method
        // returns before rendering the form.
        if(GPersistentFursData.Is() && !intent.getBooleanExtra("REFISCALIZE", false)) {
            return;
        }
        activityView.render(sharedPreferences, isProduction);
        // Refiscalization prefills and locks the ids from the "backup" copy; otherwise they come
        // from the restored JSON string, if there is one. In both cases a parse or read failure is
        // swallowed and the fields are left as rendered.
        if(intent.getBooleanExtra("REFISCALIZE", false)) {
            try {
                FursFiscalData fiscalData = GPersistentFursData.Get("backup");
                activityView.prefillAndLockIds(fiscalData);
            } catch (Exception e) {
            }
        } else {
            String oldFursData = GPersistentString.Get("PREF_FURS_DATA_RESTORED");
            if(!oldFursData.isEmpty()) {
                try {
                    FursFiscalData fiscalData = GsonProvider.get().fromJson(oldFursData, FursFiscalData.class);
                    activityView.prefillAndLockIds(fiscalData);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        filePicking.onActivityResult(reqCode, resCode, data);
    }



    @Override
    public void onBackPressed(){
        // Leaving by back reports an outcome of false under the same result code.
        Intent i = new Intent();
        i.putExtra(RESULT_REGISTRATION_OUTCOME, false);
        setResult(RESULT_CODE_FISCALIZATION_ACTIVITY, i);
        super.onBackPressed();
        finish();
    }

    /**
     * A picked certificate stops the server search in the register handler; the badge shows that a
     * certificate is set.
     */
    void onCertificatePicked(Uri certificateUri) {
        this.certificateUri = certificateUri;
        findViewById(R.id.badgeCertifikatNastavljen).setVisibility(View.VISIBLE);
    }

    void onRegisterStart_ButtonClick() {
        // Both numbers are read on the UI thread before the worker thread starts.
        pendingStartingInvoiceNumber = activityView.getStartingInvoiceNumber();
        pendingStartingDobavnicaNumber = -activityView.getStartingDobavnicaNumber();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String certificateBase64Content = null;
                String certificateName = "";
                try{
                    // The server is searched only when nothing was picked, and the first name
                    // returned by Search("", "p12") is used.
                    if (certificateUri == null){
                        String extension = "p12";
                        ArrayList<String> remoteCertificateFilenames = DataAccessorSingleton.getInstance().Search("", extension);
                        if(remoteCertificateFilenames.size() != 0) {
                            certificateBase64Content = DataAccessorSingleton.getInstance().DownloadBase64(remoteCertificateFilenames.get(0));
                            certificateName = remoteCertificateFilenames.get(0);
                        }
                    }

                    // A server certificate leads to the confirmation dialog. With neither a server
                    // certificate nor a picked file, a warning is shown. Otherwise the picked URI
                    // is used.
                    if (!certificateName.equals("")){
                        String finalCertificateName = certificateName;
                        String finalCertificateBase64Content = certificateBase64Content;
                        openDialogYouHaveLicenseOnBirobox(
                                () -> registerWithCertUri((e) -> showError(e)),
                                () -> registerWithBirobox(finalCertificateName, finalCertificateBase64Content, (e) -> showError(e))
                        );
                    } else
                        if (certificateUri == null){
                            showWarning("Certifikat ni bil najden. Prosimo, pokličite podporo strankam, da naložijo vaš certifikat na strežnik, ali pa ga izberite s telefona v registracijskem meniju. Nadaljevanje ni mogoče brez tega koraka");
                        }
                    else {
                            registerWithCertUri((e) -> showError(e));
                        }

                    // This runs whenever the branches above do not throw, including after the
                    // warning and before the dialog has been answered.
                    sharedPreferences.edit().putBoolean(CONFIRMED_KEY, true).apply();
                } catch(Exception e){
                    showError(e);
                    return;
                }

            }
        }).start();
    }

    /**
     * showError and showWarning post to the UI thread because they are called from worker threads,
     * and they re-enable the form fields so the user can retry.
     */
    private void showError(Exception e){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activityView.ableFields(true);
                Utility.showErrorDialog(FiscalizationActivity.this, "Registracija poslovnega prostora ni uspela!", e);
            }});
    }

    private void showWarning(String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activityView.ableFields(true);
                Utility.showWarningDialog(FiscalizationActivity.this, msg);
            }});
    }

    void registerWithCertUri(Consumer<Exception> error){
        try {
            // The password typed into the form is used for a certificate picked on the phone.
            String certificatePassword = activityView.certifikatGeslo.getText().toString();
            registration.sendFursRegistrationRequest(certificateUri, certificatePassword, activityView.adaptViewToBusinessPremiseRequest());
        } catch(Exception e){
            error.accept(e);
        }
    }

    void registerWithBirobox(String certificateName, String certificateBase64Content, Consumer<Exception> error){
        // The password comes from the text after the first underscore, so "firma_geslo.p12" gives
        // "geslo" and "a_b_c.p12" gives "b". A name with no underscore throws at the index, and
        // the catch passes that exception to error.
        try {
            // the certificate password is encoded in the file name after the underscore
            String certificatePassword = certificateName.split("[_]")[1].replace(".p12", "");
            registration.sendFursRegistrationRequest(certificateBase64Content, certificatePassword, activityView.adaptViewToBusinessPremiseRequest());
        }catch (Exception e){
            error.accept(e);
        }
    }

    void onRegisterSuccessful(SFurs_BusinessPremiseRequest businessPremiseRequest, SFurs_BusinessPremiseResponse response){
        try {
            // If persistFiscalData throws, the restored data is not cleared and the starting
            // numbers are not written. Clearing PREF_FURS_DATA_RESTORED on success stops later
            // starts from prefilling with it.
            registration.persistFiscalData(businessPremiseRequest, activityView.electronicDeviceId.getText().toString(), activityView.davcniZavezanec.isChecked());
            GPersistentString.Set("PREF_FURS_DATA_RESTORED","");
            GPersistentInvoiceNumber.Set(pendingStartingInvoiceNumber);
            GPersistentDobavnicaNumber.Set(pendingStartingDobavnicaNumber);

            Intent i = new Intent();
            i.putExtra(RESULT_REGISTRATION_OUTCOME, true);
            setResult(RESULT_CODE_FISCALIZATION_ACTIVITY, i);
            finish();
        } catch(Exception e){
            // A failure while persisting leaves the screen open, with CONFIRMED_KEY true and the
            // fields enabled again.
            sharedPreferences.edit().putBoolean(CONFIRMED_KEY, true).apply();
            Utility.showErrorDialog(FiscalizationActivity.this, "Registracija ni uspela.", e);
            activityView.ableFields(true);
        }
    }

    void onRegisterFailed(Exception e){
        // Posted to the UI thread so that the dialog and the field changes happen there whichever
        // thread reports the failure.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            sharedPreferences.edit().putBoolean(CONFIRMED_KEY, false).apply();
            Utility.showErrorDialog(FiscalizationActivity.this, "Registracija ni uspela.", e);
            activityView.ableFields(true);
            }});
    }

    void openDialogYouHaveLicenseOnBirobox(Runnable onNot, Runnable onYes){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each answer runs its callback on a new thread rather than on the UI
                        // thread that delivers the click. Dismissing the dialog in any other way
                        // runs neither callback.
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onYes.run();
                                    }
                                }).start();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onNot.run();
                                    }
                                }).start();
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(FiscalizationActivity.this);
                builder.setMessage("Na strežniku birobox imate shranjen certifikat za davčno potrjevanje. Ali naj uporabim tega?").setPositiveButton("DA", dialogClickListener)
                        .setNegativeButton("NE", dialogClickListener).create().show();
            }});
    }

}
