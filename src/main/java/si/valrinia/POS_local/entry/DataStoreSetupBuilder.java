/*
 * Collects the pieces for a DataStoreSetup through chained setters and checks that the required
 * ones are present before creating it. The activity, code-list fetcher and transition come from
 * the constructor. The accessor, credential and completion callback must be set afterwards, or
 * build throws a RuntimeException.
 */
package si.valrinia.POS_local.entry;

import android.app.Activity;

import si.valrinia.POS_local.data.IDataAccessor;

class DataStoreSetupBuilder {

    Activity activity;
    FetchAndStoreSifrant fetchAndStoreSifrant;
    OrderListActivityTransition transition;
    IDataAccessor accessor;
    String dataAccessCredential;
    Runnable onCompleted;

    public DataStoreSetupBuilder (Activity activity,
                                                FetchAndStoreSifrant fetchAndStoreSifrant,
                                                OrderListActivityTransition transition) {
        this.activity = activity;
        this.fetchAndStoreSifrant = fetchAndStoreSifrant;
        this.transition = transition;
    }

    public DataStoreSetupBuilder setOnCompleted(Runnable onCompleted) {
        this.onCompleted = onCompleted;
        return this;
    }

    public DataStoreSetupBuilder setDataAccessor (IDataAccessor accessor) {
        this.accessor = accessor;
        return this;
    }

    public DataStoreSetupBuilder setDataAccessCredential (String dataAccessCredential) {
        this.dataAccessCredential = dataAccessCredential;
        return this;
    }

    /**
     * The checks run in the order accessor, onCompleted, credential, so the first missing one
     * names the exception. The activity and fetcher are not checked, and the transition is not
     * passed on.
     */
    public DataStoreSetup build () {
        if (accessor == null) {
            throw new RuntimeException("The data accessor has not been set! Cannot build a DataStoreSetup!");
        }
        if (onCompleted == null) {
            throw new RuntimeException("The onCompleted method has not been set! Cannot build a DataStoreSetup!");
        }
        if (dataAccessCredential == null) {
            throw new RuntimeException("The dataAccessCredential has not been set! Cannot build a DataStoreSetup!");
        }

        return new DataStoreSetup(activity,
                                  fetchAndStoreSifrant,
                                  accessor,
                                  dataAccessCredential,
                                  onCompleted);
    }
}
