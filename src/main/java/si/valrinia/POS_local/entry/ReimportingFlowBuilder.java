/*
 * Assembles the reimport chain: a DataStoreSetupBuilder that calls onGoToOrdersActivity when done,
 * and a DataReimportingFlow whose before-reimport hook depends on the build flavor. Flavors whose
 * name lacks "taxphone" show a dialog that gets deleteDataBirobox as the clearing step and the
 * import callable; taxphone flavors clear their preferences and start the import straight away. go
 * injects the credential and builds a fresh access manager on each call.
 */
package si.valrinia.POS_local.entry;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Function;

import si.valrinia.POS_local.BuildConfig;
import si.valrinia.POS_local.data.persistent.GPersistentApiKey;
import si.valrinia.POS_local.data.sqlite.OrderStore;

/***
 * Sets up a certain scenario for reimporting data.
 */
public class ReimportingFlowBuilder {
    EntryActivity activity;
    DataStoreSetupBuilder dataStoreSetupBuilder;
    DataReimportingFlow dataReimportingFlow;

    public ReimportingFlowBuilder(EntryActivity activity,
                                  FetchAndStoreSifrant fetchAndStoreSifrant,
                                  Runnable onGoToOrdersActivity,
                                  OrderListActivityTransition orderListActivityTransition) {
        dataStoreSetupBuilder = new DataStoreSetupBuilder(activity, fetchAndStoreSifrant, orderListActivityTransition)
                .setOnCompleted(() -> {onGoToOrdersActivity.run();});

        Consumer<Callable<Integer>> beforeReimportAction;
        if (!BuildConfig.FLAVOR.contains("taxphone")) {
            beforeReimportAction = (Callable<Integer> onConfirmImport) -> {
                // The dialog class receives both the clearing step and the import callable and
                // decides when each runs.
                new AlertDialogBeforeSharedPreferences(activity).alertDialogWarnUser_Before_ClearSharedPreferences(() -> deleteDataBirobox(activity), onConfirmImport);
            };
        } else {
            beforeReimportAction = (Callable<Integer> onConfirmImport) -> {
                try {
                    deleteDataTaxphone(activity);
                    onConfirmImport.call();
                } catch (Exception e) {
                    // Wrapped because Consumer.accept cannot throw checked exceptions, while
                    // Callable.call declares Exception.
                    throw new RuntimeException(e);
                }
            };
        }

        dataReimportingFlow = new DataReimportingFlow(activity, fetchAndStoreSifrant, orderListActivityTransition)
                .set_BeforeReimporting_Listener(beforeReimportAction);
    }

    public void go(String dataAccessCredential){
        this.dataStoreSetupBuilder.setDataAccessCredential(dataAccessCredential);
        this.dataReimportingFlow.set_DataStoreSetup(dataStoreSetupBuilder);
        EntryActivity_DataAccessorAccessManager dataAccessorAccessManager = dataReimportingFlow.build();
        String licence = GPersistentApiKey.Get();
        // With a stored API key, the before-reimport hook runs first and clears data or asks the
        // user; with no key, the data source is contacted directly and nothing is cleared.
        if(!licence.isEmpty()) {
            dataAccessorAccessManager.onReimportData(dataAccessCredential);
        } else {
            dataAccessorAccessManager.connectToDatasource(dataAccessCredential);
        }
    }

    /**
     * Keeps every preferences file whose name contains any listed substring and clears all others;
     * e.g. "ErrorLogs.xml" survives, while a file named "Other.xml" is emptied.
     */
    private static void deleteDataTaxphone(EntryActivity activity) {
        deleteAllSharedPrefs(activity, s -> (
                (s.contains("ErrorLogs")) ||
                        (s.contains("PREF_FURS_DATA")) ||
                        (s.contains("TABLE_COLOR")) ||
                        (s.contains("TABLE_IDX_TO_TABLE_NAME2")) ||
                        (s.contains("PREF_CURRENT_INVOICE_NUMBER")) ||
                        (s.contains("CERTIFICATE_PASSWORD")) ||
                        (s.contains("persistInvoiceFooterContent")) ||
                        (s.contains("persistInvoiceHeaderContent")) ||
                        (s.contains("INTEGRACIJA_ELLYPOS")) ||
                        (s.contains("ELLYPOS_URL")) ||
                        (s.contains("ECR_ID")) ||
                        (s.contains("ECR_SECRET")) ||
                        (s.contains("TERMINAL_ID")) ||
                        (s.contains("TIMEOUT")) ||
                        (s.contains("AppPrefs"))

                )
        );
    }

    /**
     * Uses the same keep-list as the taxphone variant, then also deletes every stored order.
     */
    private static void deleteDataBirobox(EntryActivity activity) {
        deleteAllSharedPrefs(activity, s -> (
                (s.contains("ErrorLogs")) ||
                        (s.contains("PREF_FURS_DATA")) ||
                        (s.contains("TABLE_COLOR")) ||
                        (s.contains("TABLE_IDX_TO_TABLE_NAME2")) ||
                        (s.contains("PREF_CURRENT_INVOICE_NUMBER")) ||
                        (s.contains("CERTIFICATE_PASSWORD")) ||
                        (s.contains("persistInvoiceFooterContent")) ||
                        (s.contains("persistInvoiceHeaderContent")) ||
                        (s.contains("INTEGRACIJA_ELLYPOS")) ||
                        (s.contains("ELLYPOS_URL")) ||
                        (s.contains("ECR_ID")) ||
                        (s.contains("ECR_SECRET")) ||
                        (s.contains("TERMINAL_ID")) ||
                        (s.contains("TIMEOUT")) ||
                        (s.contains("AppPrefs"))
                )
        );
        OrderStore store = OrderStore.Factory.getStore(activity.getApplicationContext());
        store.deleteAllOrders();
    }

    /**
     * Lists the shared_prefs directory beside the app's files directory. A true filter result
     * means skip, so the filter names the files to keep. Each other file is opened by its name
     * minus ".xml" and emptied with commit, which writes synchronously; files are cleared, not
     * deleted. Any exception only prints a stack trace, which can leave the clearing done for only
     * part of the files.
     */
    private static void deleteAllSharedPrefs(EntryActivity activity, Function<String, Boolean> enabledFilter) {
        try {
            File appDir = new File(activity.getApplicationContext().getFilesDir().getParent() + "/shared_prefs/");
            String[] children = appDir.list();
            if(children != null){
                for (String s : children) {
                    if (enabledFilter.apply(s)) continue;
                    SharedPreferences settings = activity.getApplicationContext().getSharedPreferences(s.replace(".xml", ""), Context.MODE_PRIVATE);
                    settings.edit().clear().commit();
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

}
