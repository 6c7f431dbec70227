/*
 * Runs the login screen, building its UI only after the Bluetooth permissions are granted. From
 * there the user can import server data with a tax number and password, or log in as an operator
 * and move on to the order list. The tax number and password are joined into one credential
 * string, used both for importing and for the MojBirobox screen. Operator login checks the
 * selected operator and password against the loaded operator list, loads the article and customer
 * code lists on a background thread and saves the operator as the last login. It then goes to the
 * orders screen, first starting a background export of archived orders that were never exported.
 */
package si.valrinia.POS_local.entry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;
import java.util.concurrent.Callable;

import si.valrinia.POS_local.BiroboxAlertDialogPrompt;
import si.valrinia.POS_local.BuildConfig;
import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.MojBirobox;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.background.background_newyearcheck.NewYearService;
import si.valrinia.POS_local.common.ApplicationStatusDisplayer;
import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.DataAccessorSingleton;
import si.valrinia.POS_local.data.persistent.GPersistentApiKey;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.error_handling.Utility;
import si.valrinia.POS_local.orders_full.exporting.racun.RacunExporter;

/**
 * A login screen that offers login via tax number/password and operator.
 */
public class EntryActivity extends AppCompatActivity {

    /**
     * Static, so it is shared across instances of this activity; it is created again each time
     * permissions are granted.
     */
    public static FetchAndStoreSifrant fetchAndStoreSifrant;
    public OrderListActivityTransition transition;
    static final String TAG = "LoginActivity_M";

    /**
     * Null until permissions are granted; the click handlers and credential helpers read its
     * fields.
     */
    private EntryActivityGui gui;
    ReimportingFlowBuilder dataReimportingFlow;
    /**
     * Credential from the most recent import click.
     */
    private String dataAccessCredential;
    private BluetoothPermissionHandler bluetoothPermissionHandler;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Creating the handler already starts the permission requests, so the layout and GUI are
        // set up only in the granted callback.
        bluetoothPermissionHandler = new BluetoothPermissionHandler(this, new BluetoothPermissionHandler.PermissionRequestResult() {
            @Override
            public void onPermissionGranted() {
                fetchAndStoreSifrant = new FetchAndStoreSifrant();
                transition = new OrderListActivityTransition(EntryActivity.this);

                setContentView(R.layout.activity_login);
                gui = new EntryActivityGui(EntryActivity.this,
                        EntryActivity.this::onMojBiroboxClick,
                        EntryActivity.this::onVstopVProgramClick,
                        EntryActivity.this::onImportButtonClicked);
                gui.Create();
                // Receives onImportCompleted as its completion callback, so a finished import
                // re-renders the GUI.
                dataReimportingFlow = new ReimportingFlowBuilder(
                        EntryActivity.this,
                        fetchAndStoreSifrant,
                        EntryActivity.this::onImportCompleted,
                        transition);
            }

            @Override
            public void onPermissionDenied() {

            }
        });
        // The NewYearService start does not wait for permissions and is skipped only in the
        // birobox flavor.
        if (!BuildConfig.FLAVOR.equals("birobox")) {
            startService(new Intent(this, NewYearService.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are passed on to the handler, which hands them to its permission requester.
        bluetoothPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Closes any progress dialog left open, for example after returning from another screen;
        // exceptions from either close call are ignored.
        try{
            ApplicationStatusDisplayer.progressCloseOnUiThread(this);
        }
        catch (Exception e)
        {

        }
        try{
            ApplicationStatusDisplayer.progressClose();
        }
        catch (Exception ignored)
        {

        }
    }

    /**
     * Does nothing until an accessor has been installed in the singleton, for example by an
     * import.
     */
    private void startDeferredExportFromArchives() {

        if (DataAccessorSingleton.getInstance() == null) {
            return;
        }

        // Runs on a worker thread and walks every archived year, exporting that year's unexported
        // orders one by one.
        new Thread(() -> {
            try {
                OrderStore store = OrderStore.Factory.getStore(getApplicationContext());
                for (String year : store.getArchivedYearCodes()) {
                    List<OrderViewModel> orders = store.getUnexportedOrdersFromArchive(year);
                    for (OrderViewModel m : orders) {
                        try {
                            // Negative invoice numbers mark proforma invoices, so -5 exports as
                            // proforma and 12 as regular. A non-numeric number throws, and that
                            // order is skipped.
                            int invoiceNum = Integer.parseInt(m.getInvoiceNumber());
                            boolean isProforma = invoiceNum < 0;
                            RacunExporter exp = new RacunExporter(EntryActivity.this, DataAccessorSingleton.getInstance(), isProforma);
                            exp.Export(m);
                            // The order is marked exported and saved back to its archive year only
                            // after Export returns. Any failure leaves it unexported, and the loop
                            // goes on with the next order.
                            m.setExported(true);

                            store.updateOrderInArchive(m, year);
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e) {
            }
        }).start();
    }

    /**
     * Import needs both the tax number and the password; the credential built from them is handed
     * to the reimport flow.
     */
    public void onImportButtonClicked(View view) {

        if (!userPassAreFilled()) {
            showSnackbar("Vnesite uporabniško ime in geslo");
            return;
        }

        ApplicationStatusDisplayer.prosimoPocakajte(this, "Nalagam");
        dataAccessCredential = getDataAccessCredential();

        dataReimportingFlow.go(dataAccessCredential);
    }

    private void onImportCompleted() {
        gui.Rerender();
    }

    private void onMojBiroboxClick() {
        Intent intent = new Intent(EntryActivity.this, MojBirobox.class);
        // Prefers the typed tax number and password and otherwise falls back to the stored API
        // key. The user is told that login failed only when that key is empty too.
        String credential = userPassAreFilled() ? getDataAccessCredential() : (!GPersistentApiKey.Get().isEmpty() ? GPersistentApiKey.Get() : null);
        if (credential == null) {
            showSnackbar("Vpis ni uspel.");
            return;
        }
        intent.putExtra("credential", credential);
        startActivity(intent);
    }

    public void onVstop() {

        if ("taxphoneTest".contains("taxphone")) {
            try {
                String apiCredential = getDataAccessCredential();
                // The handler receives goToOrders as the step to run once it finishes; an
                // exception thrown while creating or running it is shown in an error dialog.
                TaxphoneVstopHandler vstopHandler = new TaxphoneVstopHandler(EntryActivity.this, this::goToOrders, apiCredential);
                vstopHandler.handle();
            }
            catch (Exception e) {
                Utility.showErrorDialog(this, e.getMessage(), e);
            }
            return;

        }
        goToOrders();
    }

    public void onVstopVProgramClick(View view) {

        //Preveri uporabnisko ime in geslo z operaterji
        try
        {
            // Operators are set up first so validation compares against the current list; a
            // failure here or in validation shows the toast and stops.
            fetchAndStoreSifrant.setupValriniaOperaters();
            GGlobals.vpisaniOperater = validateUserCredentials();
        }
        catch (Exception e)
        {
            Toast.makeText(this, "Uporabnisko ime ali geslo je napacno!", Toast.LENGTH_LONG).show();
            return;
        }

        ApplicationStatusDisplayer.prosimoPocakajte(this, "Nalagam");
        // The code lists load on a worker thread. When both are done, the progress dialog is
        // closed and onVstop is called back on the UI thread.
        new Thread(new Runnable() {
            public void run() {
                fetchAndStoreSifrant.setupSifrantArtiklov();
                fetchAndStoreSifrant.setupSifrantKupcev();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ApplicationStatusDisplayer.progressClose();
                        onVstop();
                    }
                });
            }
        }).start();

        // These writes run right after the worker thread starts, without waiting for the code
        // lists, and store the validated operator as the last login.
        GPersistentString.Set("last_login_user", "last_login_user", GGlobals.vpisaniOperater.username);
        GPersistentString.Set("last_login_user", "last_login_user_password", GGlobals.vpisaniOperater.password);
        GPersistentString.Set("last_login_user", "last_login_user_taxnum", GGlobals.vpisaniOperater.taxnum);
        GPersistentString.Set("last_login_user", "last_login_user_admin", GGlobals.vpisaniOperater.admin ? "true" : "false");
    }

    void goToOrders() {
        // The archive export starts before the move to the order list in both branches.
        startDeferredExportFromArchives();
        // When the article list has items without a price, the user must confirm the prompt before
        // the order list opens.
        if (FetchAndStoreSifrant.thereAreArticlesWithNoPrice) {
            new BiroboxAlertDialogPrompt().show(EntryActivity.this, "POZOR! V šifrantu artiklov so artikli brez cen. Teh artiklov v aplikaciji ne morete uporabljati! Nadaljujem?",
                    "", "", "", new Callable<Integer>() {
                        @Override
                        public Integer call() throws Exception {
                            transition.hideKeyboard();
                            transition.moveToOrderListActivity();
                            return null;
                        }
                    });
        } else {
            transition.hideKeyboard();
            transition.moveToOrderListActivity();
        }
    }

    public ValriniaOperater validateUserCredentials() {
        // The spinner selection supplies the username; with nothing selected, login fails the same
        // way as with a wrong password.
        Object selectedItemObj = gui.dataAccessCredentialOperater.getSelectedItem();
        if (selectedItemObj == null) {
            throw new RuntimeException("Username or password incorrect!");
        }
        // The spinner item's text is the operator's username
        String selectedUser = selectedItemObj.toString();

        // Retrieve the password entered by the user
        String enteredPassword = gui.dataAccessCredentialOperaterPassword.getText().toString();

        // Loop through your list of users to check for matching credentials
        for (ValriniaOperater operater : fetchAndStoreSifrant.valriniaOperaters) {
            // The username is compared ignoring case and the password exactly. For example, KASA1
            // with pw matches an operator kasa1 whose password is pw, but not one whose password
            // is PW.
            if (operater.username.equalsIgnoreCase(selectedUser) && operater.password.equals(enteredPassword)) {
                // If the username and password match, return the operator
                return operater;
            }
        }

        // If no match is found, fail
        throw new RuntimeException("Username or password incorrect!");
    }

    private String getDataAccessCredential() {
        String pass = gui.dataAccessCredentialTaxnumPassword.getText().toString();
        String taxnum = gui.dataAccessCredentialTaxnum.getText().toString();

        // Tax number and password are joined by an underscore; for example, 12345678 and pw give
        // 12345678_pw.
        return taxnum + "_" + pass;
    }

    /**
     * True only when both the password field and the tax number field are non-empty.
     */
    private boolean userPassAreFilled() {
        return !gui.dataAccessCredentialTaxnumPassword.getText().toString().isEmpty()
                &&
                !gui.dataAccessCredentialTaxnum.getText().toString().isEmpty();
    }

    private void showSnackbar(String msg) {
        Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).show();
    }

}
