/*
 * Starts the data import on background threads. onReimportData gives a Callable to the
 * beforeAttemptingReimport hook, which decides when to call it; that call records the credential
 * and connects. connectToDatasource builds a BiroboxDataAccessor on a new thread with this object
 * as caller. When the accessor reports back through onDataAccessorInstantiationCompleted, a second
 * thread hands it to the setup builder and runs the import.
 */
package si.valrinia.POS_local.entry;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

import si.valrinia.POS_local.common.ApplicationStatusDisplayer;
import si.valrinia.POS_local.data.BiroboxDataAccessor;
import si.valrinia.POS_local.data.IDataAccessor;
import si.valrinia.POS_local.data.IDataAccessorCaller;

/***
 * Manages access to the data source, before passing it to the data flow setup.
 */
class EntryActivity_DataAccessorAccessManager  implements IDataAccessorCaller {
    EntryActivity activity;
    Consumer<Callable<Integer>> beforeAttemptingReimport;
    DataStoreSetupBuilder setupBuilder;
    String dataAccessCredential;

    public EntryActivity_DataAccessorAccessManager(
            EntryActivity activity,
            Consumer<Callable<Integer>> beforeAttemptingReimport,
            DataStoreSetupBuilder setupBuilder) {
        this.activity = activity;
        this.beforeAttemptingReimport = beforeAttemptingReimport;
        this.setupBuilder = setupBuilder;
    }

    public void onReimportData(String dataAccessCredential) {
        beforeAttemptingReimport.accept(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Keeps the credential of the latest reimport the hook actually let through.
                EntryActivity_DataAccessorAccessManager.this.dataAccessCredential = dataAccessCredential;
                connectToDatasource(dataAccessCredential);
                return -1;
            }
        });
    }

    public boolean connectToDatasource(String dataAccessCredential) {
        //Use connectToDatasource() to communicate with DataAccessor instance
        //communication then receives through onDataAccessorInstantiationCompleted()
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new BiroboxDataAccessor(dataAccessCredential, EntryActivity_DataAccessorAccessManager.this);
                } catch (Exception e) {
                    ApplicationStatusDisplayer.progressClose();
                    ApplicationStatusDisplayer.displayError(activity, "Problem pri uvažanju. Ali ste povezani na internet?" + e.getMessage());
                }
            }
        }).start();

        // Returns true at once because connecting finishes on the worker thread; failures surface
        // only through the error display.
        return true;
    }

    @Override
    public void onDataAccessorInstantiationCompleted(IDataAccessor dataAccessor) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The accessor must be set before build, because the built setup uses it to
                // import.
                setupBuilder.setDataAccessor(dataAccessor);

                setupBuilder.build().importData();
            }
        }).start();
    }
}
